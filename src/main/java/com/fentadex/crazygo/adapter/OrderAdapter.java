/*
 * Renders a list of orders as rows showing submit time, flow number, amount and a status label
 * chosen from the numeric status string. Each getView call inflates a fresh row. For order type
 * "2" it loads the order image and, when the online end time is still ahead of now, starts a
 * per-row countdown whose remaining time fills the leave-time field. The timer is stored as the
 * row's tag so that, if the row comes back as convertView, its countdown is cancelled. The fields
 * mc and num are overwritten on each call and describe only the last row built.
 */
package com.fentadex.crazygo.adapter;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentadex.crazygo.R;
import com.fentadex.crazygo.base.BaseActivity;
import com.fentadex.crazygo.http.AppUrl;
import com.fentadex.crazygo.info.OrderInfo;
import com.fentadex.crazygo.utils.FomitTime;
import com.fentadex.crazygo.utils.GetTime;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

public class OrderAdapter extends BaseAdapter {
	Context context;
	private List<OrderInfo> listData;
	private ViewHolder myHolder;
	View view;
	/**
	 * Holds the timer most recently started by countStart; getView tags the row with it right
	 * after that call, so those two steps must stay in that order.
	 */
	private MyCountTimer mc = null; 
	int num = 0;

	public OrderAdapter(Context context, List<OrderInfo> listData) {
		this.context = context;
		this.listData = listData;
	}

	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is not reused here, so every call inflates a new row and builds a new holder.
		// It is a row the list no longer shows, so its countdown stops.
		if (convertView != null && convertView.getTag() instanceof MyCountTimer) {
			((MyCountTimer) convertView.getTag()).cancel();
		}
		view = View.inflate(context, R.layout.adapter_my_order, null);
		myHolder = new ViewHolder();
		myHolder.txt_commit_time = (TextView) view
				.findViewById(R.id.txt_commit_time);
		myHolder.txt_leave_time = (TextView) view
				.findViewById(R.id.txt_leave_time);
		myHolder.txt_order_num = (TextView) view
				.findViewById(R.id.txt_order_num);
		myHolder.txt_order_money = (TextView) view
				.findViewById(R.id.txt_order_money);
		myHolder.txt_order_status = (TextView) view
				.findViewById(R.id.txt_order_status);
		myHolder.image = (ImageView) view.findViewById(R.id.image);
		myHolder.linear = (LinearLayout) view.findViewById(R.id.linear009);

		final OrderInfo data = listData.get(position);
		myHolder.txt_commit_time.setText(data.getSaleOrderTime());
		myHolder.txt_order_num.setText(data.getSaleFlowNumber());
		myHolder.txt_order_money.setText(data.getOrderMoney());
		// Status "1" shows the linear section, but order type "1" below hides it again, so that
		// later check wins.
		if(data.getStatus().equals("1")){
			myHolder.linear.setVisibility(View.VISIBLE);
		}else {
			myHolder.linear.setVisibility(View.GONE);
		}
		
		// Integer.valueOf throws NumberFormatException for a non-numeric status; codes outside 1
		// to 11 leave the status text as the layout set it.
		switch (Integer.valueOf(data.getStatus())) {
		case 1:
			myHolder.txt_order_status.setText("待付款");
			break;
		case 2:
			myHolder.txt_order_status.setText("已付款");
			break;
		case 3:
			myHolder.txt_order_status.setText("待发货");
			break;
		case 4:
			myHolder.txt_order_status.setText("已发货");
			break;
		case 5:
			myHolder.txt_order_status.setText("已完成");
			break;
		case 6:
			myHolder.txt_order_status.setText("退货中");
			break;
		case 7:
			myHolder.txt_order_status.setText("退货未处理");
			break;
		case 8:
			myHolder.txt_order_status.setText("退回已完成");
			break;
		case 9:
			myHolder.txt_order_status.setText("退款中");
			break;
		case 10:
			myHolder.txt_order_status.setText("退款成功");
			break;
		case 11:
			myHolder.txt_order_status.setText("退货被拒绝");
			break;

		default:
			break;
		}

		// Type "1" uses a fixed drawable with no countdown, type "2" loads APP_PIC_URL plus the
		// order image path, and any other type leaves both untouched.
		if (data.getOrderType().equals("1")) {
			myHolder.image.setBackgroundResource(R.drawable.image_o2o);
			myHolder.linear.setVisibility(View.GONE);
		} else if (data.getOrderType().equals("2")) {
			BaseActivity.imageLoader.displayImage(
					AppUrl.APP_PIC_URL + data.getOrderImg(), myHolder.image,
					BaseActivity.options_new);

			// Both timestamps are parsed with the same pattern so their millisecond values compare
			// directly; a ParseException is only printed, leaving the leave-time field empty.
			DateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				Long millionSeconds_now = fmt.parse(GetTime.currentTime())
						.getTime();
				Long millionSeconds_end = fmt.parse(data.getOnlineEndtime())
						.getTime();
				if (millionSeconds_end > millionSeconds_now) {
					// Whole seconds remain, e.g. an end 90,500 ms ahead gives 90; the string round
					// trip turns the long into an int.
					Long seconds = (millionSeconds_end - millionSeconds_now) / 1000;
					num = Integer.valueOf(seconds + "");
					countStart(num, myHolder.txt_leave_time);
					// This tag is what the cancel check at the top of getView finds when this row
					// is passed back as convertView.
					view.setTag(mc);
				}else {
					myHolder.txt_leave_time.setText("已过期");
				}
				
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		return view;
	}

	private void countStart(int num, TextView view) {
		// Seconds go back to milliseconds with one tick per second, so 90 gives 90,000 ms and
		// about 90 ticks.
		mc = new MyCountTimer(num * 1000L, 1000, view);
		mc.start();
	}

	class MyCountTimer extends CountDownTimer {
		TextView view;

		public MyCountTimer(long millisInFuture, long countDownInterval,
				TextView view) {
			super(millisInFuture, countDownInterval);
			this.view = view;
		}

		@Override
		public void onTick(long millisUntilFinished) {
			view.setText(FomitTime.cal5(Integer
					.valueOf((millisUntilFinished / 1000) + "")));
		}

		@Override
		public void onFinish() {
			// Ends on the same label the row shows when the end time is already past.
			view.setText("已过期");
		}
	}

	public class ViewHolder {

		TextView txt_commit_time;
		TextView txt_leave_time;
		TextView txt_order_num;
		TextView txt_order_money;
		TextView txt_order_status;
		ImageView image;
		LinearLayout linear;
	}

}
