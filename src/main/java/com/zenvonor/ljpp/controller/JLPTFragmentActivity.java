/*
 * Drives the JLPT vocabulary screens inside one content frame. The flow runs from a level list to
 * a lesson list for the chosen level, then to either a random test or a word list, with a result
 * screen after any test. Each screen is built in code and given a listener that builds the next
 * one, so all navigation lives in these nested callbacks. Every screen after the first is pushed
 * on the back stack, and the result screen is pushed under the name "fragment result", which
 * onBackPressed checks. The menu's test item works from mVocabListFragment, the word list opened
 * last.
 */
package com.zenvonor.ljpp.controller;

import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.zenvonor.base.BaseTestFragment;
import com.zenvonor.ljpp.R;
import com.zenvonor.ljpp.constant.AppConstants;
import com.zenvonor.ljpp.fragment.JLPTListFragment;
import com.zenvonor.ljpp.fragment.LessonListFragment;
import com.zenvonor.ljpp.fragment.VocabFavoriteListFragment;
import com.zenvonor.ljpp.fragment.VocabTestFragment;
import com.zenvonor.ljpp.fragment.VocabTestResultFragment;

import java.util.ArrayList;

public class JLPTFragmentActivity extends SherlockFragmentActivity {

    /**
     * Last word list opened from a lesson; the do_test item builds its test from this list's data
     * sources, and the test runs only while the list has words.
     */
    private VocabFavoriteListFragment mVocabListFragment;
    private JLPTListFragment mJLPTListFragment;
    private LessonListFragment mLessonListFragment;
    private VocabTestFragment mVocabTestFragment;
    private VocabTestResultFragment mVocabTestResultFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Saved fragments are not restored: their listeners are set only in code, so a restored
        // activity starts again from its first screen.
        super.onCreate(null);
        setContentView(R.layout.fragment_activity_common_container);
        // Volume keys control the music stream while this activity is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle("JLPT");

        // Fields start null on each new activity instance, so this branch runs and the level list
        // and its listener chain are built once per instance.
        if (mJLPTListFragment == null) {
            mJLPTListFragment = new JLPTListFragment();
            mJLPTListFragment
                    .setmOnItemSelectedListener(new JLPTListFragment.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(int position) {
                            // The lesson list and its listener are built on the first level pick
                            // and then reused; later picks only hand it new arguments.
                            if (mLessonListFragment == null) {
                                mLessonListFragment = new LessonListFragment();
                                mLessonListFragment
                                        .setOnItemJlptSelectedListener(new LessonListFragment.OnJLPTItemSelectedListener() {
                                            @Override
                                            public void onItemSelected(
                                                    int position,
                                                    int level) {
                                                // Row 0 of the lesson list starts a random test over
                                                // the whole level; any other row opens one page of
                                                // the word list.
                                                if (position == 0) {
                                                    BaseTestFragment.OnTestFinishedListener listener = new BaseTestFragment.OnTestFinishedListener() {
                                                        @Override
                                                        public void onTestFinished(
                                                                ArrayList kanaList,
                                                                ArrayList<Integer> wrongIndexs) {
                                                            // The test's words and the indexes answered wrongly
                                                            // go to the result screen as serializable arguments.
                                                            mVocabTestResultFragment = new VocabTestResultFragment();
                                                            Bundle args = new Bundle();
                                                            args.putSerializable("wrong indexs", wrongIndexs);
                                                            args.putSerializable("result word", kanaList);
                                                            mVocabTestResultFragment.setArguments(args);

                                                            FragmentManager fm = getSupportFragmentManager();
                                                            FragmentTransaction ft = fm.beginTransaction();
                                                            ft.replace(R.id.content_frame, mVocabTestResultFragment);
                                                            // This name lets onBackPressed recognise the result
                                                            // entry and leave the test beneath it as well.
                                                            ft.addToBackStack("fragment result");
                                                            ft.commit();
                                                        }
                                                    };

                                                    mVocabTestFragment = new VocabTestFragment();
                                                    Bundle bundle = new Bundle();
                                                    // This test draws its own words from the jlpt table
                                                    // at the chosen level, shuffled, instead of being
                                                    // handed a word list.
                                                    bundle.putString("table", "jlpt");
                                                    bundle.putInt("level", level);
                                                    bundle.putBoolean("random", Boolean.TRUE);
                                                    mVocabTestFragment.setArguments(bundle);
                                                    mVocabTestFragment.setOnTestFinishedListener(listener);

                                                    FragmentManager fm = getSupportFragmentManager();
                                                    FragmentTransaction ft = fm.beginTransaction();
                                                    ft.replace(R.id.content_frame, mVocabTestFragment);
                                                    // Left unnamed, so Back during a running test pops
                                                    // only this entry and the lesson list returns.
                                                    ft.addToBackStack(null);
                                                    ft.commit();

                                                } else {
                                                    mVocabListFragment = new VocabFavoriteListFragment();
                                                    Bundle bundle = new Bundle();
                                                    bundle.putInt("type", AppConstants.ARG_TYPE_JLPT);
                                                    bundle.putInt("level", level);
                                                    // Rows after the first map to zero-based pages, so
                                                    // row 3 gives page index 2.
                                                    bundle.putInt("page index", position - 1);
                                                    mVocabListFragment.setArguments(bundle);

                                                    FragmentManager fm = getSupportFragmentManager();
                                                    FragmentTransaction ft = fm
                                                            .beginTransaction();
                                                    ft.replace(
                                                            R.id.content_frame,
                                                            mVocabListFragment,
                                                            "mVocabListFragment");
                                                    ft.addToBackStack(null);
                                                    ft.commit();
                                                    // Running the commit at once lets
                                                    // onCreateOptionsMenu find the new list in
                                                    // content_frame, so the rebuilt menu shows the test
                                                    // item.
                                                    fm.executePendingTransactions();
                                                    invalidateOptionsMenu();
                                                }
                                            }
                                        });
                            }
                            Bundle args = new Bundle();
                            // Levels run opposite to rows: row 0 gives level 5 and row 4 gives
                            // level 1.
                            args.putSerializable("level", 5 - position);
                            args.putSerializable("table", "jlpt");
                            args.putSerializable("type", "vocabulary");
                            mLessonListFragment.setArguments(args);

                            FragmentManager fm = getSupportFragmentManager();
                            FragmentTransaction ft = fm.beginTransaction();
                            ft.replace(R.id.content_frame, mLessonListFragment);
                            ft.addToBackStack(null);
                            ft.commit();
                            fm.executePendingTransactions();
                            invalidateOptionsMenu();
                        }
                    });
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // The level list is the root screen and is kept off the back stack, so Back from it falls
        // through to the default behaviour and leaves the activity.
        ft.replace(R.id.content_frame, mJLPTListFragment).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportMenuInflater().inflate(R.menu.vocab, menu);
        MenuItem item = menu.findItem(R.id.do_test);
        Fragment f = getSupportFragmentManager().findFragmentById(
                R.id.content_frame);
        // The test item is visible only while a VocabFavoriteListFragment fills content_frame; any
        // other screen, or an empty frame, hides it.
        item.setVisible((f != null && f instanceof VocabFavoriteListFragment));
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        BaseTestFragment.OnTestFinishedListener listener;
        switch (item.getItemId()) {
            // Home finishes the activity from any depth instead of popping a single screen.
            case android.R.id.home:
                finish();
                break;
            case R.id.do_test:
                // A test starts only when the last opened list has at least one word; otherwise
                // the tap is still consumed and nothing changes.
                if (mVocabListFragment != null && mVocabListFragment.getDataSources() != null
                        && mVocabListFragment.getDataSources().size() > 0) {
                    listener = new BaseTestFragment.OnTestFinishedListener() {
                        @Override
                        public void onTestFinished(ArrayList kanaList, ArrayList<Integer> wrongIndexs) {
                            mVocabTestResultFragment = new VocabTestResultFragment();
                            Bundle args = new Bundle();
                            args.putSerializable("wrong indexs", wrongIndexs);
                            args.putSerializable("result word", kanaList);
                            mVocabTestResultFragment.setArguments(args);

                            FragmentManager fm = getSupportFragmentManager();
                            FragmentTransaction ft = fm.beginTransaction();
                            ft.replace(R.id.content_frame, mVocabTestResultFragment);
                            ft.addToBackStack("fragment result");
                            ft.commit();
                        }
                    };
                    mVocabTestFragment = new VocabTestFragment();
                    Bundle bundle = new Bundle();
                    // Unlike the level test, this test is fed the exact words of the last opened
                    // list.
                    bundle.putSerializable("dataSources", mVocabListFragment.getDataSources());
                    mVocabTestFragment.setArguments(bundle);
                    mVocabTestFragment.setOnTestFinishedListener(listener);

                    FragmentManager fm = getSupportFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.replace(R.id.content_frame, mVocabTestFragment);
                    ft.addToBackStack(null);
                    ft.commit();
                    // Executing at once and rebuilding the menu hides the test item, because the
                    // frame now holds the test instead of a list.
                    fm.executePendingTransactions();
                    invalidateOptionsMenu();
                }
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
        // With the named result on top and another entry beneath it, one entry is popped here and
        // the base handler pops another, so the result and the test under it both leave and the
        // screen that opened the test returns.
        if (fm.getBackStackEntryCount() > 1 && "fragment result".equals(fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 1).getName())) {
            fm.popBackStack();
        }
        super.onBackPressed();
        // Rebuilding the menu makes the test item match whatever screen the frame now holds.
        invalidateOptionsMenu();
    }
}
