/*
 * Shows an explanation text: when the view is created it reads the "explain_content" argument and,
 * if it is non-empty, looks up the string resource named after it with an "_explain" suffix and
 * puts it into explain_text. resetExplainContentFromResourceName can later swap that text.
 */
package com.zenvonor.ljpp.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.zenvonor.ljpp.R;

public class ExplainFragment extends SherlockFragment {
	
	private View mRootView;
	
	private Context mContext;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.fragment_explain, container, false);
		mContext = getSherlockActivity();
		Bundle bundle = getArguments();
		if (bundle != null) {
			String explainContent = bundle.getString("explain_content");
			if (explainContent != null && !explainContent.equals("")) {
				this.resetExplainContentFromResourceName(explainContent);
			}
		}
		return mRootView;
	}
	
	/**
	 * Does nothing until onCreateView has set mRootView, so callers must wait for the view to
	 * exist; mContext is set in the same step.
	 */
	public void resetExplainContentFromResourceName(String resourceName) {
		/*
		 * look up the "<resourceName>_explain" string resource
		 */
		if (mRootView != null) {
			TextView explainTextView = (TextView)mRootView.findViewById(R.id.explain_text);
			explainTextView.setText(getResources().getIdentifier(resourceName + "_explain", "string", mContext.getPackageName()));
		}
	}
}
