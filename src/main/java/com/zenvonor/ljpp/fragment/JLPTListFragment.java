/*
 * Shows the five JLPT levels as a plain text list and reports the position of a tapped row to the
 * registered listener. The hosting code must call setmOnItemSelectedListener before the first tap,
 * because the click handler calls the listener directly.
 */
package com.zenvonor.ljpp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragment;
import com.zenvonor.ljpp.R;

/**
 * Lists the JLPT levels from N5 at position 0 down to N1 at position 4.
 */
public class JLPTListFragment extends SherlockFragment {
	private OnItemSelectedListener mOnItemSelectedListener;

	public interface OnItemSelectedListener {
		public void onItemSelected(int position);
	}

	public void setmOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
		mOnItemSelectedListener = onItemSelectedListener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_jlpt_list, container, false);
		// Callers receive the index into this array, so the order fixes the meaning: 0 is N5 and 4
		// is N1.
		String[] levels = { "JLPT N5", "JLPT N4", "JLPT N3", "JLPT N2", "JLPT N1" };
		ListView listView = (ListView) rootView.findViewById(R.id.list_view);
		listView.setAdapter(new ArrayAdapter<String>(getSherlockActivity(), android.R.layout.simple_list_item_1, levels));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only the position is passed, never the label, so a tap on "JLPT N3" reports 2.
				mOnItemSelectedListener.onItemSelected(position);
			}
		});
		return rootView;
	}
}
