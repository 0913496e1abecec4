/*
 * Shows the number vocabulary list and lets the menu switch between a numbers screen and an
 * explanation screen over it. Each of these two fragments is created on first use by a transaction
 * that adds and then detaches it, kept off the back stack. Later taps detach the other fragment
 * and attach the chosen one in a single back-stack entry. Back unwinds all such swaps in one press
 * and finishes the activity only when none are stacked.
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
import com.zenvonor.ljpp.fragment.NumbersFragment;
import com.zenvonor.ljpp.fragment.VocabListFragment;

public class NumberFragmentActivity extends SherlockFragmentActivity {

    private VocabListFragment mVocabListFragment;
    private ExplainFragment mExplainFragment;
    private NumbersFragment mNumbersFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Saved fragments are not restored: their listeners are set only in code, so a restored
        // activity starts again from its first screen.
        super.onCreate(null);
        setContentView(R.layout.fragment_activity_common_container);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(R.string.title_activity_number_list);

        if (mVocabListFragment == null) {
            mVocabListFragment = new VocabListFragment();
            FragmentManager fm = getSupportFragmentManager();
            Bundle bundle = new Bundle();
            // The list decides what it shows from this type code.
            bundle.putInt("type", AppConstants.ARG_VOCAB_TYPE_NUMBER);
            mVocabListFragment.setArguments(bundle);
            // The list is the root screen and is kept off the back stack.
            fm.beginTransaction().replace(R.id.content_frame, mVocabListFragment).commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportMenuInflater().inflate(R.menu.number, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.numbers:
                // Created once: adding and detaching in the same transaction registers the
                // fragment in a detached state, ready for the attach below.
                if (mNumbersFragment == null) {
                    FragmentManager fm = getSupportFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();
                    mNumbersFragment = new NumbersFragment();
                    ft.add(R.id.content_frame, mNumbersFragment);
                    ft.detach(mNumbersFragment);
                    ft.commit();
                }
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                // The explanation is detached only while it is attached, so after this swap just
                // the numbers screen of the two is attached.
                if (mExplainFragment != null && !mExplainFragment.isDetached()) {
                    ft.detach(mExplainFragment);
                }
                ft.attach(mNumbersFragment);
                // Each swap is its own entry, so popping it undoes that attach and detach.
                ft.addToBackStack(null);
                ft.commit();
                break;
            case R.id.explain:
                if (mExplainFragment == null) {
                    FragmentManager fm1 = getSupportFragmentManager();
                    FragmentTransaction ft1 = fm1.beginTransaction();
                    mExplainFragment = new ExplainFragment();
                    Bundle bundle = new Bundle();
                    // The explanation fragment picks its content by this key.
                    bundle.putString("explain_content", "number");
                    mExplainFragment.setArguments(bundle);
                    ft1.add(R.id.content_frame, mExplainFragment);
                    ft1.detach(mExplainFragment);
                    ft1.commit();
                }
                FragmentManager fm1 = getSupportFragmentManager();
                FragmentTransaction ft1 = fm1.beginTransaction();
                // Mirror of the numbers case: the numbers screen is detached only while it is
                // attached.
                if (mNumbersFragment != null && !mNumbersFragment.isDetached()) {
                    ft1.detach(mNumbersFragment);
                }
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
        if(fm.getBackStackEntryCount() > 0) {
            // popBackStack only queues a pop, so the count stays the same during the loop and one
            // pop is queued per entry; for example, three swaps queue three pops and the plain
            // list returns.
            for (int i = 0; i < fm.getBackStackEntryCount(); i++) {
                fm.popBackStack();
            }
        } else {
            super.onBackPressed();
        }
    }
}
