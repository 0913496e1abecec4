/*
 * Runs a vocabulary-test flow inside one content frame: a test list, then for some choices a
 * lesson list, then a test, then a result screen. The listeners set up in onCreate chain these
 * screens. Each selection builds a new fragment whose Bundle names a table and optionally a level,
 * a lesson or a random flag, then replaces the frame and adds the step to the back stack. The
 * result step is named "fragment result" so that onBackPressed can recognise it on top of the
 * stack. The fields hold the most recently created fragment of each kind.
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
import com.zenvonor.ljpp.fragment.LessonListFragment;
import com.zenvonor.ljpp.fragment.VocabTestFragment;
import com.zenvonor.ljpp.fragment.VocabTestListFragment;
import com.zenvonor.ljpp.fragment.VocabTestResultFragment;

import java.util.ArrayList;

public class VocabTestFragmentActivity extends SherlockFragmentActivity {
	private VocabTestListFragment mVocabTestListFragment;
	private LessonListFragment mLessonListFragment;
	private VocabTestFragment mVocabTestFragment;
	private VocabTestResultFragment mVocabTestResultFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Saved fragments are not restored: their listeners are set only in code, so a restored
		// activity starts again from its first screen.
		super.onCreate(null);
		setContentView(R.layout.fragment_activity_common_container);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setTitle(R.string.title_activity_vocabulary_test);
		
		// On a new instance the field is still null, so this block always runs and builds the
		// whole listener chain.
		if (mVocabTestListFragment == null) {
			mVocabTestListFragment  = new VocabTestListFragment();
			
			// Raised by the list fragment when the mistake section is chosen but empty; the OK
			// button only dismisses the dialog.
			mVocabTestListFragment.setOnMistakeSectionEmptyListener(new VocabTestListFragment.OnMistakeSectionEmptyListener() {
				
				@Override
				public void onMistakeSectionEmpty() {
					new AlertDialog.Builder(VocabTestFragmentActivity.this)
							.setTitle(R.string.alert)
							.setMessage(R.string.no_mistake_vocab_dialog)
							.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
								}
							}).create().show();	
				}
			});
			
			mVocabTestListFragment.setmOnItemSelectedListener(new VocabTestListFragment.OnItemSelectedListener() {
				
				public void onItemSelected(int id) {
					
					// One finish listener is shared by every test fragment started from this
					// selection. It packs the wrong indexes and result words under the keys "wrong
					// indexs" and "result word", which the result fragments read back.
					BaseTestFragment.OnTestFinishedListener onTestFinishedListener = new BaseTestFragment.OnTestFinishedListener() {
						
						@Override
						public void onTestFinished(ArrayList result, ArrayList<Integer> wrongIndexs) {
							mVocabTestResultFragment = new VocabTestResultFragment();
							
							Bundle args = new Bundle();
							args.putSerializable("wrong indexs", wrongIndexs);
							args.putSerializable("result word", result);
							mVocabTestResultFragment.setArguments(args);
							
							FragmentManager fragmentManager = getSupportFragmentManager();
							FragmentTransaction ft = fragmentManager.beginTransaction();
							ft.replace(R.id.content_frame, mVocabTestResultFragment);
							// This name is what onBackPressed compares against the top back-stack
							// entry.
							ft.addToBackStack("fragment result");
							ft.commit();
							
						}
					};
					
					// Mapping of list ids: 0 opens the category_vocab lesson list, 1 to 4 open a
					// JLPT lesson list, 5 starts a test on mistake_vocab directly, and any other
					// id does nothing.
					switch (id) {
					case 0:
						mLessonListFragment = new LessonListFragment();
						Bundle bundle = new Bundle();
						bundle.putString("table", "category_vocab");
						
						mLessonListFragment.setOnItemSelectedListener(new LessonListFragment.OnItemSelectedListener() {
							
							public void onItemSelected(int id) {
								mVocabTestFragment = new VocabTestFragment();
								Bundle bundle = new Bundle();
								bundle.putString("table", "category_vocab");
								
								// Lesson id 0 asks for a random test; any other id is passed on as
								// the lesson number.
								if (id == 0) {
									bundle.putBoolean("random", true);
								} else {
									bundle.putInt("lesson", id);
								}
								mVocabTestFragment.setArguments(bundle);
								mVocabTestFragment.setOnTestFinishedListener(onTestFinishedListener);
								
								FragmentManager fragmentManager = getSupportFragmentManager();
								FragmentTransaction ft = fragmentManager.beginTransaction();
								ft.replace(R.id.content_frame, mVocabTestFragment);
								ft.addToBackStack(null);
								ft.commit();
								
							}
						});
						
						mLessonListFragment.setArguments(bundle);
						FragmentManager fragmentManager = getSupportFragmentManager();
						FragmentTransaction ft = fragmentManager.beginTransaction();
						ft.replace(R.id.content_frame, mLessonListFragment);
						ft.addToBackStack(null);
						ft.commit();
						
						break;
					// bundle, fragmentManager and ft are declared in case 0, and all cases share
					// one scope, so later cases must assign them fresh.
					case 5:
						mVocabTestFragment = new VocabTestFragment();
						bundle = new Bundle();
						bundle.putString("table", "mistake_vocab");
						mVocabTestFragment.setArguments(bundle);
						mVocabTestFragment.setOnTestFinishedListener(onTestFinishedListener);
						fragmentManager = getSupportFragmentManager();
						ft = fragmentManager.beginTransaction();
						ft.replace(R.id.content_frame, mVocabTestFragment);
						ft.addToBackStack(null);
						ft.commit();
						
						break;
					case 1:
					case 2:
					case 3:
					case 4:
						mLessonListFragment = new LessonListFragment();
						bundle = new Bundle();
						// The JLPT level runs opposite to the list id: id 1 gives level 5 and id 4
						// gives level 2.
						int jlptLevel =  5 - id + 1;
						bundle.putString("table", "jlpt");
						bundle.putInt("level", jlptLevel);
						
						// The level reaches this callback as a parameter rather than from
						// jlptLevel above.
						mLessonListFragment.setOnItemJlptSelectedListener(new LessonListFragment.OnJLPTItemSelectedListener() {
							
							@Override
							public void onItemSelected(int id, int level) {
								mVocabTestFragment = new VocabTestFragment();
								Bundle bundle = new Bundle();
								bundle.putString("table", "jlpt");
								bundle.putInt("level", level);
								
								if (id == 0) {
									bundle.putBoolean("random", true);
								} else {
									bundle.putInt("lesson", id);
								}
								mVocabTestFragment.setArguments(bundle);
								mVocabTestFragment.setOnTestFinishedListener(onTestFinishedListener);
								
								FragmentManager fragmentManager = getSupportFragmentManager();
								FragmentTransaction ft = fragmentManager.beginTransaction();
								ft.replace(R.id.content_frame, mVocabTestFragment);
								ft.addToBackStack(null);
								ft.commit();
								
							}
						});
						
						mLessonListFragment.setArguments(bundle);
						fragmentManager = getSupportFragmentManager();
						ft = fragmentManager.beginTransaction();
						ft.replace(R.id.content_frame, mLessonListFragment);
						ft.addToBackStack(null);
						ft.commit();
						
						break;
					
					default:
						break;
					}
				}
			});
			// The first screen is not added to the back stack, so Back from it leaves the back
			// stack empty and ends the activity.
			FragmentManager fragmentManager = getSupportFragmentManager();
			fragmentManager.beginTransaction()
			.replace(R.id.content_frame, 
					mVocabTestListFragment)
					.commit();
		}
		
		
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home finishes the whole activity whatever the back-stack depth.
		switch (item.getItemId()) {
		// Respond to the action bar's Up/Home button
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	@Override
	public void onBackPressed() {
	    FragmentManager mgr = getSupportFragmentManager();
	    
	    // Check if we are at the Result screen.
	    // If so, pop the result screen off the backstack before the standard
	    // back press, so the user is not taken back from the results screen
	    // to the previous quiz screen.
	    if (  !(mgr.getBackStackEntryCount()>1)  ) {
	        // ok to do full back press.  
	    }
	    else {   
	        // The top entry is at count - 1. The count is above 1 whenever a result screen is
	        // showing, because the test that led to it sits beneath it.
	        FragmentManager.BackStackEntry bse =
	        		mgr.getBackStackEntryAt(mgr.getBackStackEntryCount()-1);
	        String name = bse.getName();
	        if("fragment result".equals(name)){
	            // at the result screen: pop it off the top of the backstack first.
	            mgr.popBackStack();
	        }
	    }
		// With the stack empty this finishes the activity; otherwise it pops one more entry.
		super.onBackPressed();
	}

}
