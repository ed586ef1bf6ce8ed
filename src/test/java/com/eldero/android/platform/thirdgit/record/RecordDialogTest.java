package com.eldero.android.platform.thirdgit.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.eldero.platform.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * RecordDialog: record with AudioRecorder, finish, play the saved file with AudioPlayer, complete.
 * A plain Application: the dialog needs none of the app's start-up.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RecordDialogTest {

	@Test
	public void recordThenPlayThenComplete() throws Exception {
		// Marked mounted so the recording has external storage to be written to.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The media the player is asked to open, with a 3 s length (Robolectric has no decoder).
		final List<DataSource> opened = new ArrayList<DataSource>();
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			@Override
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				opened.add(source);
				// A 3000 ms duration and no preparation delay, whatever file is asked for.
				return new ShadowMediaPlayer.MediaInfo(3000, 0);
			}
		});
		// A one-element array lets the anonymous callback hand the path back through a final
		// local.
		final String[] reported = new String[1];
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		RecordDialog dialog = new RecordDialog(activity, new RecordDialog.RecordCallback() {
			@Override
			public void onRecordComplete(String recordPath) {
				reported[0] = recordPath;
			}
		});
		dialog.show();
		View recordButton = dialog.findViewById(R.id.iv_btn_record);
		TextView lengthText = (TextView) dialog.findViewById(R.id.tv_length);
		TextView positionText = (TextView) dialog.findViewById(R.id.tv_position);

		// Record for two seconds by the dialog's 100 ms ticks, then tap again to finish.
		recordButton.performClick();
		// 2500 ms of looper time gives more than twenty 100 ms ticks, so the length reads 00:02
		// and stays short of 3 s.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
		recordButton.performClick();
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.layout_listen).getVisibility());
		assertEquals("00:02", lengthText.getText().toString());
		File[] saved = new File(RecordStorage.getRecordDir()).listFiles();
		assertEquals(1, saved.length);
		File recording = saved[0];
		assertTrue(recording.getName().endsWith(".m4a"));

		// Play it: the player opens the saved file and the position runs until the end.
		recordButton.performClick();
		// The player is opened while the test waits in real time, so this polls the wall clock for
		// up to 5 s instead of idling the looper.
		long waitUntil = System.currentTimeMillis() + 5000;
		while (opened.isEmpty() && System.currentTimeMillis() < waitUntil) {
			Thread.sleep(10);
		}
		// Extra time after the source is recorded, before the looper is run on.
		Thread.sleep(100);
		assertEquals(DataSource.toDataSource(recording.getPath()), opened.get(0));
		// 1600 ms into the 3000 ms media the text reads 00:01.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
		assertEquals("00:01", positionText.getText().toString());
		// 3600 ms in all, past the 3000 ms end, and the text is back at 00:00.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		assertEquals("00:00", positionText.getText().toString());

		// Complete: the callback gets the saved file, which is still there.
		dialog.findViewById(R.id.btn_record_complete).performClick();
		// Checked first so a callback that never ran fails here rather than in the path
		// comparison.
		assertNotNull(reported[0]);
		assertEquals(recording.getPath(), reported[0]);
		assertTrue(new File(reported[0]).exists());
	}
}
