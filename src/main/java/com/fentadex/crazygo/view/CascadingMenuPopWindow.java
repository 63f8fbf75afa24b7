package com.fentadex.crazygo.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fentadex.crazygo.R;
import com.fentadex.crazygo.back.CascadingMenuViewOnSelectListener;
import com.fentadex.crazygo.info.ProductSelectInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Two-level drop-down menu: the items on the left, the chosen item's childMenuItems on the right.
 * Picking a child closes the menu and hands the child to the listener. The item list is kept by
 * reference and read again each time the menu is shown, so the caller may refill it.
 */
public class CascadingMenuPopWindow extends PopupWindow {
	private Context context;
	private ArrayList<ProductSelectInfo> menuItems;
	private ArrayList<ProductSelectInfo> children = new ArrayList<ProductSelectInfo>();
	private int selected = 0;
	private MenuAdapter parentAdapter, childAdapter;
	private CascadingMenuViewOnSelectListener listener;

	public CascadingMenuPopWindow(Context context, ArrayList<ProductSelectInfo> menuItems) {
		super(context);
		this.context = context;
		this.menuItems = menuItems;
		LinearLayout layout = new LinearLayout(context);
		ListView parentList = new ListView(context);
		ListView childList = new ListView(context);
		parentList.setBackgroundResource(R.color.menu_parent_bg);
		childList.setBackgroundResource(R.color.menu_child_bg);
		parentAdapter = new MenuAdapter(menuItems, true);
		childAdapter = new MenuAdapter(children, false);
		parentList.setAdapter(parentAdapter);
		childList.setAdapter(childAdapter);
		parentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selected = position;
				showChildren();
			}
		});
		childList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dismiss();
				listener.getValue(children.get(position));
			}
		});
		layout.addView(parentList, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
		layout.addView(childList, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
		setContentView(layout);
		setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
		setHeight(context.getResources().getDimensionPixelSize(R.dimen.cascading_menu_height));
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.menu_child_bg)));
	}

	public void setMenuViewOnSelectListener(CascadingMenuViewOnSelectListener listener) {
		this.listener = listener;
	}

	@Override
	public void showAsDropDown(View anchor) {
		showChildren();
		super.showAsDropDown(anchor);
	}

	private void showChildren() {
		if (selected >= menuItems.size()) {
			selected = 0;
		}
		children.clear();
		if (selected < menuItems.size() && menuItems.get(selected).getChildMenuItems() != null) {
			children.addAll(menuItems.get(selected).getChildMenuItems());
		}
		parentAdapter.notifyDataSetChanged();
		childAdapter.notifyDataSetChanged();
	}

	/** One row per item: "name (num)"; on the left the chosen item is highlighted. */
	private class MenuAdapter extends BaseAdapter {
		private List<ProductSelectInfo> items;
		private boolean isParent;

		MenuAdapter(List<ProductSelectInfo> items, boolean isParent) {
			this.items = items;
			this.isParent = isParent;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView view = (TextView) convertView;
			if (view == null) {
				view = new TextView(context);
				int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
				view.setPadding(pad, pad, pad, pad);
				view.setTextColor(context.getResources().getColor(R.color.menu_text));
			}
			ProductSelectInfo item = items.get(position);
			view.setText(item.getName() + " (" + item.getNum() + ")");
			view.setBackgroundResource(isParent && position == selected ? R.color.menu_child_bg : 0);
			return view;
		}
	}
}
