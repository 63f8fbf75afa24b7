/*
 * Shows a single "about" image loaded from the server. onCreateView adds an ImageView to the
 * layout's linear container and calls center(), which fetches the image path from SET_PIC and
 * hands it to the shared image loader. Without a network connection, only a toast is shown and the
 * image stays empty.
 */
package com.fentadex.crazygo.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;

import com.fentadex.crazygo.R;
import com.fentadex.crazygo.base.BaseActivity;
import com.fentadex.crazygo.base.BaseFragment;
import com.fentadex.crazygo.http.AppUrl;
import com.fentadex.crazygo.http.Http;
import com.fentadex.crazygo.http.NetWork;
import com.fentadex.crazygo.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SlidingAbout extends BaseFragment {
	LinearLayout linear;	
	ImageView image=null;
	int sWidth=0;
	/**
	 * Factory that stores index in the arguments bundle; this class never reads that argument
	 * back.
	 */
	public static SlidingAbout newInstance(int index) {
	    SlidingAbout content = new SlidingAbout();
		    Bundle args = new Bundle();
		    args.putInt("index", index);
		    content.setArguments(args);
		return content;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view =inflater.inflate(R.layout.sliding_about, null);	
		linear=(LinearLayout) view.findViewById(R.id.linear);
		WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		// Screen width in pixels, taken from the default display.
		sWidth = wm.getDefaultDisplay().getWidth();
		image=new ImageView(getActivity());
		@SuppressWarnings("unused")
		LinearLayout.LayoutParams rlParmas = new LinearLayout.LayoutParams(sWidth,(int) (sWidth * 1.4));
		// FIT_XY stretches the image to the view's bounds without keeping its aspect ratio.
		image.setScaleType(ScaleType.FIT_XY);
		linear.addView(image);
		center();
	return view;
	}
	/**
	 * Checks connectivity first, and the request sends no parameters. On status 200, "rows" is a
	 * single object, not an array, and its aboutUrl is appended to APP_PIC_URL to form the image
	 * address; any other status leaves the image blank.
	 */
	public void center() {
		if (!NetWork.isNetworkAvailable(getActivity())){
			ToastUtil.showShortToast(getActivity(),R.string.network);
		}else{
		Map<String, Object> map = new HashMap<String, Object>();
		Http.request(AppUrl.SET_PIC, map, new Http.ProgressableJsonHttpEventHandler(getActivity().getApplicationContext(),
                R.string.req_loading, R.string.req_loading, R.string.req_error) {

					@Override
					public void onFail(Exception ex) {
						super.onFail(ex);
						ToastUtil.showShortToast(getActivity(),R.string.req_error);
					}

					@Override
					public void onSuccess(JSONObject data) {
						super.onSuccess(data);
						try {
							if (data.getInt("status") == 200) {
							JSONObject obj = data.getJSONObject("rows");
							BaseActivity.imageLoader.displayImage(AppUrl.APP_PIC_URL
									+ obj.getString("aboutUrl"), image,
									BaseActivity.options_new);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});
		}
	}
}
