/*
 * Checks the voice-pack screen against a local HTTP server, started for each test, that serves
 * what the test puts in its temporary served folder. setUp points the app's download address at
 * that server before the activity is built, and tearDown stops it. A pack counts as installed when
 * its zip is in the pronunciation folder on external storage and its length equals the one
 * recorded in the download profile. The tests therefore change those files and build the row
 * again. The download runs off the main thread, so the test waits by sleeping and idling in turns.
 */
package com.zenvonor.ljpp;

import static com.zenvonor.ljpp.Support.click;
import static com.zenvonor.ljpp.Support.idle;
import static com.zenvonor.ljpp.Support.row;
import static com.zenvonor.ljpp.Support.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import com.zenvonor.ljpp.controller.VocabDownloadVoicesFragmentActivity;
import com.zenvonor.ljpp.handler.CompressHandler;
import com.zenvonor.ljpp.handler.FileHandler;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import stubs.StubServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class VoicePackTest {
	private StubServer stub;
	private File served;
	private File packs;
	private VocabDownloadVoicesFragmentActivity activity;
	private ActivityController<VocabDownloadVoicesFragmentActivity> controller;

	@Before
	public void setUp() throws Exception {
		Support.reset();
		served = Files.createTempDirectory("served").toFile();
		// Port 0 lets the system choose a free port; url() reports the one chosen.
		stub = new StubServer(served, 0);
		RuntimeEnvironment.getApplication().getSharedPreferences("ljpp", Context.MODE_PRIVATE).edit()
				.putString("download url", stub.url() + "files/").commit();
		packs = new File(Environment.getExternalStorageDirectory(), "LearningJapanese/pronunciation");
		controller = Robolectric.buildActivity(VocabDownloadVoicesFragmentActivity.class).setup();
		activity = controller.get();
	}

	@After
	public void tearDown() {
		stub.stop();
	}

	private static File write(File file, String content) throws Exception {
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(content.getBytes("UTF-8"));
		out.close();
		return file;
	}

	/**
	 * A fresh row on each call, so it reflects the files as they are now.
	 */
	private View row(int position) {
		ListView list = (ListView) activity.findViewById(R.id.list_view);
		return Support.row(list, position);
	}

	@Test
	public void downloadSavesRecordsAndUnpacksAPack() throws Exception {
		assertEquals("Voice packs", activity.getSupportActionBar().getTitle());
		for (int i = 0; i < 6; i++) {
			assertEquals("Not installed", text(row(i), R.id.check_update));
		}
		File words = Files.createTempDirectory("words").toFile();
		// Row 1 downloads JLPT_N5.zip, so the two-word pack is served under that name.
		CompressHandler.compress(new String[] { write(new File(words, "みず.mp3"), "water").getPath(),
				write(new File(words, "やま.mp3"), "mountain").getPath() }, new File(served, "JLPT_N5.zip").getPath());

		click(row(1).findViewById(R.id.download_btn));
		// The latest dialog after the tap is the download's progress dialog.
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		// Turning the device does not stop the download.
		Support.rotate(controller);
		// Waits at most 250 × 20 ms = 5 s, idling so that progress and completion posted to the
		// main thread are handled.
		for (int i = 0; i < 250 && progress.isShowing(); i++) {
			Thread.sleep(20);
			idle();
		}
		assertFalse(progress.isShowing());
		assertEquals(100, progress.getProgress());
		File zip = new File(packs, "JLPT_N5.zip");
		// The saved zip, the served zip and the recorded length must all agree.
		assertEquals(new File(served, "JLPT_N5.zip").length(), zip.length());
		assertEquals(zip.length(), new JSONObject(FileHandler.getStringFromFile(FileHandler.getDownloadProfile()))
				.getJSONObject("JLPT_N5.zip").getLong("length"));
		// Unpacked entries land directly in the pronunciation folder.
		assertEquals("mountain", new String(Files.readAllBytes(new File(packs, "やま.mp3").toPath()), "UTF-8"));
		assertEquals("Installed", text(row(1), R.id.check_update));
		assertTrue(text(row(1), R.id.download_date).matches("Downloaded \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
		assertEquals("Not installed", text(row(2), R.id.check_update));

		// A pack whose zip is cut short or removed is not installed.
		new RandomAccessFile(zip, "rw").setLength(zip.length() - 1);
		assertEquals("Not installed", text(row(1), R.id.check_update));
		zip.delete();
		assertEquals("Not installed", text(row(1), R.id.check_update));
	}

	@Test
	public void withoutNetworkOrStorageTheDialogShowsAndNothingIsDownloaded() throws Exception {
		write(new File(served, "category.zip"), "zip");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		click(row(0).findViewById(R.id.download_btn));
		assertEquals(activity.getString(R.string.sd_card_need_dialog), Support.dialogMessage());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// With no active network, the app must show the connection dialog instead of downloading.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		click(row(0).findViewById(R.id.download_btn));
		assertEquals(activity.getString(R.string.network_connect_dialog), Support.dialogMessage());
		// Gives any download that started time to write before checking that nothing arrived.
		Thread.sleep(100);
		idle();
		assertFalse(new File(packs, "category.zip").exists());
	}

	@Test
	public void aPackIsInstalledOnlyWithItsRecordedLength() throws Exception {
		File zip = write(new File(packs, "JLPT_N4.zip"), "12345");
		assertEquals("Not installed", text(row(2), R.id.check_update));
		// A recorded length of 4 for a 5-byte zip does not count; a length of 5 does.
		FileHandler.write(FileHandler.getDownloadProfile(), "{\"JLPT_N4.zip\":{\"length\":4}}");
		assertEquals("Not installed", text(row(2), R.id.check_update));
		FileHandler.write(FileHandler.getDownloadProfile(), "{\"JLPT_N4.zip\":{\"length\":5}}");
		assertEquals("Installed", text(row(2), R.id.check_update));
		// Row 3 belongs to another pack and stays not installed.
		assertEquals("Not installed", text(row(3), R.id.check_update));
		assertTrue(zip.delete());
	}

	@Test
	public void unpackingSkipsEntriesOutsideTheFolderAndKeepsFilesThere() throws Exception {
		File folder = Files.createTempDirectory("unpack").toFile();
		File zip = new File(folder.getParentFile(), folder.getName() + ".zip");
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		// ../outside.mp3 would resolve to the folder's parent; the first check after unpacking
		// asserts that nothing was written there.
		for (String name : new String[] { "../outside.mp3", "kept.mp3", "new.mp3" }) {
			out.putNextEntry(new ZipEntry(name));
			out.write(name.getBytes("UTF-8"));
			out.closeEntry();
		}
		out.close();
		// A file that already has an entry's name keeps its content, since unpacking does not
		// overwrite it.
		write(new File(folder, "kept.mp3"), "old");
		CompressHandler.uncompress(zip, folder.getPath());
		assertFalse(new File(folder.getParentFile(), "outside.mp3").exists());
		assertEquals("old", new String(Files.readAllBytes(new File(folder, "kept.mp3").toPath()), "UTF-8"));
		assertEquals("new.mp3", new String(Files.readAllBytes(new File(folder, "new.mp3").toPath()), "UTF-8"));
	}
}
