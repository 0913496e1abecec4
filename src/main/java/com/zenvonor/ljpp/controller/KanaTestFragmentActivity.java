/*
 * Runs the kana test screens: a test list whose choice opens a pronounce or listen test, and a
 * result screen once that test ends. Test screens are added on top of the list instead of
 * replacing it, so the list stays in content_frame beneath them. Each test gets a listener, set
 * before the test is shown, that swaps it for a result screen on a back-stack entry named
 * "fragment result". onBackPressed looks for that name to leave both the result and the finished
 * test in one step, which brings back the list.
 */
package com.zenvonor.ljpp.controller;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.zenvonor.base.BaseTestFragment;
import com.zenvonor.ljpp.R;
import com.zenvonor.ljpp.fragment.KanaListenTestFragment;
import com.zenvonor.ljpp.fragment.KanaPronounceTestFragment;
import com.zenvonor.ljpp.fragment.KanaTestListFragment;
import com.zenvonor.ljpp.fragment.KanaTestResultFragment;

import java.util.ArrayList;

public class KanaTestFragmentActivity extends SherlockFragmentActivity {

    private KanaPronounceTestFragment mKanaPronounceTestFragment;
    private KanaListenTestFragment mKanaListenTestFragment;
    private KanaTestListFragment mKanaTestListFragment;
    private KanaTestResultFragment mKanaTestResultFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Saved fragments are not restored: their listeners are set only in code, so a restored
        // activity starts again from its first screen.
        super.onCreate(null);
        setContentView(R.layout.fragment_activity_common_container);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(R.string.title_activity_kana_test_list);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        if (mKanaTestListFragment == null) {
            mKanaTestListFragment = new KanaTestListFragment();
            // The list calls this when its mistake section is empty; the dialog's only button just
            // closes it.
            mKanaTestListFragment.setOnMistakeSectionEmptyListener(new KanaTestListFragment.OnMistakeSectionEmptyListener() {
                @Override
                public void onMistakeSectionEmpty() {
                    AlertDialog alertDialog = new AlertDialog.Builder(
                            KanaTestFragmentActivity.this)
                            .setTitle(R.string.alert)
                            .setMessage(R.string.no_mistake_kana_dialog)
                            .setPositiveButton(
                                    getString(R.string.ok),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            // Do nothing but close the dialog
                                        }
                                    }).create();
                    alertDialog.show();
                }
            });
            mKanaTestListFragment.setOnItemSelectedListener(new KanaTestListFragment.OnItemSelectedListener() {
                @Override
                public void onItemSelected(String testType, String testMethod) {
                    // Both test kinds read the same two extras, so one bundle serves either
                    // branch.
                    Bundle bundle = new Bundle();
                    bundle.putString("test type", testType);
                    bundle.putString("test method", testMethod);

                    // Only "pronounce" and "listen" open a test; any other method string leaves
                    // the list as it is.
                    if (testMethod.equals("pronounce")) {
                        mKanaPronounceTestFragment = new KanaPronounceTestFragment();
                        mKanaPronounceTestFragment.setOnTestFinishedListener(new BaseTestFragment.OnTestFinishedListener() {
                            @Override
                            public void onTestFinished(ArrayList kanaList, ArrayList<Integer> wrongIndexs) {
                                mKanaTestResultFragment = new KanaTestResultFragment();
                                Bundle args = new Bundle();
                                args.putSerializable("wrong indexs", wrongIndexs);
                                args.putSerializable("result word", kanaList);
                                mKanaTestResultFragment.setArguments(args);

                                FragmentManager fm = getSupportFragmentManager();
                                FragmentTransaction ft = fm.beginTransaction();
                                // The test is removed first because replace skips every second
                                // fragment in content_frame; popping the entry puts both back.
                                ft.remove(mKanaPronounceTestFragment);
                                ft.replace(R.id.content_frame, mKanaTestResultFragment);
                                ft.addToBackStack("fragment result");
                                ft.commit();
                            }
                        });
                        mKanaPronounceTestFragment.setArguments(bundle);

                        FragmentManager fm = getSupportFragmentManager();
                        FragmentTransaction ft = fm.beginTransaction();
                        // Added rather than replaced, so the list stays underneath and shows again
                        // once this entry is popped.
                        ft.add(R.id.content_frame, mKanaPronounceTestFragment);
                        ft.addToBackStack(null);
                        ft.commit();

                    } else if (testMethod.equals("listen")) {
                        mKanaListenTestFragment = new KanaListenTestFragment();
                        mKanaListenTestFragment.setOnTestFinishedListener(new BaseTestFragment.OnTestFinishedListener() {
                            @Override
                            public void onTestFinished(ArrayList kanaList, ArrayList<Integer> wrongIndexs) {
                                mKanaTestResultFragment = new KanaTestResultFragment();
                                Bundle args = new Bundle();
                                args.putSerializable("wrong indexs", wrongIndexs);
                                args.putSerializable("result word", kanaList);
                                mKanaTestResultFragment.setArguments(args);

                                FragmentManager fm = getSupportFragmentManager();
                                FragmentTransaction ft = fm.beginTransaction();
                                ft.remove(mKanaListenTestFragment);
                                ft.replace(R.id.content_frame, mKanaTestResultFragment);
                                // Named so onBackPressed pops this result together with the
                                // listen test below it.
                                ft.addToBackStack("fragment result");
                                ft.commit();
                            }
                        });
                        mKanaListenTestFragment.setArguments(bundle);

                        FragmentManager fm = getSupportFragmentManager();
                        FragmentTransaction ft = fm.beginTransaction();
                        ft.add(R.id.content_frame, mKanaListenTestFragment);
                        ft.addToBackStack(null);
                        ft.commit();
                    }
                }
            });
        }

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // The list is the base screen and stays off the back stack, so Back with an empty stack
        // leaves the activity.
        ft.add(R.id.content_frame, mKanaTestListFragment);
        ft.commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu is inflated here; the action bar carries only the home button.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            // Home closes the activity whatever test or result is showing.
            case android.R.id.home:
                finish();
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        // More than one entry means a test entry sits under the named result; both are popped at
        // once, so the finished test is not built again and the list shows.
        if (fm.getBackStackEntryCount() > 1 && "fragment result".equals(fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 1).getName())) {
            // Example: with the stack holding a test entry and then the result, index 0 is the
            // test's entry, and popping its id inclusively empties the stack.
            fm.popBackStack(fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 2).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } else {
            // In any other case a single entry is popped, for example leaving a running test, or
            // the activity finishes when the stack is empty.
            super.onBackPressed();
        }
    }
}
