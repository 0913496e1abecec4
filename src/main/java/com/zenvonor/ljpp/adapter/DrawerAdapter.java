/*
 * Adapter for the navigation drawer list. Each row is inflated from customize_drawer_item_view and
 * labeled from the string array, and the first four positions get fixed icons. setSelectedIndex
 * marks one row with a gray background and a visible flag, and the change shows on the next
 * getView call.
 */
package com.zenvonor.ljpp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvonor.ljpp.R;

public class DrawerAdapter extends BaseAdapter {
	private Context mContext;
	private String[] mItems;
	private int mSelectedIndex;

	public DrawerAdapter(Context context, String[] items) {
		mContext = context;
		mItems = items;
		// -1 means no row is selected, so getView leaves the background and the flag as the layout
		// sets them.
		mSelectedIndex = -1;
	}

	public void setSelectedIndex(int position) {
		mSelectedIndex = position;
	}

	@Override
	public int getCount() {
		return mItems.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.customize_drawer_item_view, null);
		}
		
		LinearLayout container = (LinearLayout) convertView.findViewById(R.id.container);
		TextView title = (TextView) convertView.findViewById(R.id.title);
		View selectedFlag = convertView.findViewById(R.id.selected_flag);

		// Once an index is set, every row is painted one way or the other, so a recycled view
		// loses any highlight it had at an earlier position.
		if (mSelectedIndex > -1) {
			if (mSelectedIndex == position){
				container.setBackgroundResource(R.color.gray_5);
				selectedFlag.setVisibility(View.VISIBLE);
			}else{
				container.setBackgroundResource(R.color.black_2);
				selectedFlag.setVisibility(View.INVISIBLE);
			}
		}
		
		// Only the last row gets zero margins, which replaces whatever margins the layout gave the
		// container.
		if(position == getCount() - 1){
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(0,0,0,0);
			container.setLayoutParams(layoutParams);
		}
		
		title.setText(mItems[position]);
		// Icons are tied to positions 0 to 3, and other positions get no icon set here.
		switch (position) {
		case 0:
			title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_home_kana, 0, 0, 0);
			break;
		case 1:
			title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_home_calendar, 0, 0, 0);
			break;
		case 2:
			title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_home_book, 0, 0, 0);
			break;
		case 3:
			title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_home_more, 0, 0, 0);
			break;
		default:
			break;
		}
		return convertView;
	}
}
