/*
 * Spinner adapter that builds each row in code as a centered black TextView with text size 25,
 * instead of inflating a layout. getItem returns the string and getItemId returns its position.
 */
package com.zenvonor.ljpp.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class SpinnerAdapter extends BaseAdapter {
	private Context context;
	private String[] values;

	public SpinnerAdapter(Context context, String[] values) {
		this.values = values;
		this.context = context;
	}

	@Override
	public int getCount() {
		return values.length;
	}

	@Override
	public Object getItem(int i) {
		return values[i];
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	@TargetApi(Build.VERSION_CODES.FROYO)
	public View getView(int i, View view, ViewGroup viewGroup) {
		TextView textView;
		if (view == null) {
			AbsListView.LayoutParams params;
			// MATCH_PARENT exists from Froyo on and has the same value as FILL_PARENT, so both
			// branches give a full-width row.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
				params = new AbsListView.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
			} else {
				params = new AbsListView.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
			}
			textView = new TextView(context);
			// The one-argument setTextSize reads the value as scaled pixels.
			textView.setTextSize(25);
			textView.setLayoutParams(params);
			textView.setGravity(Gravity.CENTER);
			textView.setTextColor(Color.BLACK);
		} else {
			// A recycled view is cast straight to TextView, which holds because this method
			// creates every row.
			textView = (TextView) view;
		}
		textView.setText(values[i]);
		return textView;
	}
}
