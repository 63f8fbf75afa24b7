/*
 * Renders the side-menu rows, each showing an entry's text and the image whose resource id the
 * entry stores as a string. The position given to setSelected and the mode given to setType decide
 * a row's background and, for position 0, its icon. Both values are static, so every adapter
 * instance shares them. setSelected redraws the list, while setType only stores the mode for the
 * next redraw.
 */
package com.fentadex.crazygo.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentadex.crazygo.R;

import java.util.List;

class SlidingLeftAdapter extends BaseAdapter {

    private List<LeftItemInfo> listData = null;

    private Context mContext = null;

    private static int type = 1;

    public void setType(int type) {
        SlidingLeftAdapter.type = type;
    }

    private static int selectId = -1;

    /**
     * Keeps the caller's list itself, so getView reads entries from it directly.
     */
    public SlidingLeftAdapter(Context context, List<LeftItemInfo> data) {
        mContext = context;
        listData = data;
    }

    public void setSelected(int id) {
        selectId = id;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private View mView = null;

    private ViewHolder mViewHolder = null;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A ViewHolder is built once per inflated row and kept as the view's tag, so a recycled
        // row skips the findViewById lookups. mView and mViewHolder are only working variables for
        // the current call.
        mView = convertView;
        if (mView == null) {
            mView = LayoutInflater.from(mContext).inflate(R.layout.frag_sliding_left_item, null);

            mViewHolder = new ViewHolder();
            mViewHolder.text = (TextView) mView.findViewById(R.id.text);
            mViewHolder.img = (ImageView) mView.findViewById(R.id.img);
            mViewHolder.image_line = (ImageView) mView.findViewById(R.id.image_line);
            mViewHolder.image_top = (ImageView) mView.findViewById(R.id.image_top);

            mView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) mView.getTag();
        }

        LeftItemInfo info = listData.get(position);

        mViewHolder.text.setText(info.getText());

        // Type 1: the selected row gets the sliding_left_top background, and when it is row 0 its
        // icon becomes sliding_left_home. Unselected rows are white and show their stored image.
        if (type == 1) {
            if (selectId == position){
                mView.setBackgroundResource(R.color.sliding_left_top);
                mViewHolder.text.setTextColor(mContext.getResources().getColor(R.color.sliding_left_text));
                switch (selectId) {
                    case 0:
                        mViewHolder.img.setBackgroundResource(R.drawable.sliding_left_home);
                        break;

                    default:
                        break;
                }
            }else{
                mView.setBackgroundResource(R.color.white);
                mViewHolder.text.setTextColor(mContext.getResources().getColor(R.color.sliding_left_text));
                // parseInt turns the stored string back into the drawable id; a stored value that
                // is not a number makes it throw NumberFormatException.
                mViewHolder.img.setBackgroundResource(Integer.parseInt(info.getImg()));
            }
       }else{
           // Type 2: no row gets the highlight background, and a selected row 0 shows
           // sliding_left_home_press, the same drawable its entry stores.
           if (selectId == position){
               mView.setBackgroundResource(R.color.white);
               mViewHolder.text.setTextColor(mContext.getResources().getColor(R.color.sliding_left_text));
               switch (selectId) {
                   case 0:
                       mViewHolder.img.setBackgroundResource(R.drawable.sliding_left_home_press);
                       break;

                   default:
                       break;
               }
           }else{
               mView.setBackgroundResource(R.color.white);
               mViewHolder.text.setTextColor(mContext.getResources().getColor(R.color.sliding_left_text));
               mViewHolder.img.setBackgroundResource(Integer.parseInt(info.getImg()));
           }
       }

        return mView;
    }

    private static class ViewHolder {
        TextView text;

        ImageView img;

        ImageView image_line;

        ImageView image_top;
    }
}
