/*
 * Shows the time vocabulary list and an explanation screen opened from the menu. The explanation
 * fragment is created once and added off the back stack. Each menu tap first detaches it through
 * cleanAllFragment and then attaches it again on a new back-stack entry. Back pops one entry per
 * press and finishes the activity when the stack is empty.
 */
package com.zenvonor.ljpp.controller;

import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.zenvonor.ljpp.R;
import com.zenvonor.ljpp.constant.AppConstants;
import com.zenvonor.ljpp.fragment.ExplainFragment;
import com.zenvonor.ljpp.fragment.VocabListFragment;

public class TimeFragmentActivity extends SherlockFragmentActivity {

    private VocabListFragment mVocabListFragment;
    private ExplainFragment mExplainFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Saved fragments are not restored: their listeners are set only in code, so a restored
        // activity starts again from its first screen.
        super.onCreate(null);
        setContentView(R.layout.fragment_activity_common_container);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        getSupportActionBar().setTitle(R.string.title_activity_time_list);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        if (mVocabListFragment == null) {
            mVocabListFragment = new VocabListFragment();
            Bundle bundle = new Bundle();
            // The list picks its time entries from this type code.
            bundle.putInt("type", AppConstants.ARG_VOCAB_TYPE_TIME);
            mVocabListFragment.setArguments(bundle);
            FragmentManager fm = getSupportFragmentManager();
            fm.beginTransaction().replace(R.id.content_frame, mVocabListFragment).commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportMenuInflater().inflate(R.menu.time, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.explain:
                // Runs before the null check: on the first tap the fragment is still null, so only
                // an empty transaction is committed.
                cleanAllFragment();
                if (mExplainFragment == null) {
                    FragmentManager fm1 = getSupportFragmentManager();
                    FragmentTransaction ft1 = fm1.beginTransaction();
                    mExplainFragment = new ExplainFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("explain_content", "time");
                    mExplainFragment.setArguments(bundle);
                    // Adding off the back stack keeps the fragment registered after later pops, so
                    // it is created only once per activity.
                    ft1.add(R.id.content_frame, mExplainFragment);
                    ft1.commit();
                }
                FragmentManager fm1 = getSupportFragmentManager();
                FragmentTransaction ft1 = fm1.beginTransaction();
                // Paired with the detach in cleanAllFragment, each tap leaves exactly one
                // back-stack entry that attaches the explanation.
                ft1.attach(mExplainFragment);
                ft1.addToBackStack(null);
                ft1.commit();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        int count = fm.getBackStackEntryCount();
        if (count > 0) {
            // One press undoes the entry of one menu tap.
            fm.popBackStack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Detaches the explanation if it is already added; with nothing to detach, it commits an empty
     * transaction.
     */
    private void cleanAllFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (mExplainFragment != null && mExplainFragment.isAdded()) {
            ft.detach(mExplainFragment);
        }
        ft.commit();
    }
}
