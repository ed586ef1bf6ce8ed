/*
 * Plays one audio file through an Android MediaPlayer and reports progress. load() resets the
 * player, sets the path and prepares it on a pooled background thread. The prepared callback then
 * starts playback and tells the PlaybackListener. A Handler-posted runnable polls the play
 * position every 500 ms into the position field and the optional TextView. pause() stops that
 * polling, and play() restarts both polling and playback. release() stops and nulls the player and
 * shuts the pool, and load() rebuilds both if called again afterwards.
 */
package com.eldero.android.platform.thirdgit.record;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Handler;
import android.widget.TextView;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 
 * @类名 AudioPlayer
 */
public class AudioPlayer implements OnBufferingUpdateListener, OnCompletionListener, OnPreparedListener {

	public	MediaPlayer		mediaPlayer;
	private TextView		positionText;
	/**
	 * Last polled playback position in milliseconds, written only by updateProgress.
	 */
	public int position = 0;

	/**
	 * Ten-thread pool that runs the blocking prepare; release() shuts it down and load() replaces
	 * it.
	 */
	private ExecutorService executor = Executors.newFixedThreadPool(10);
	/**
	 * The no-argument Handler binds to the constructing thread's Looper, so the progress runnable
	 * and its TextView updates run on that thread.
	 */
	final Handler handler = new Handler();
	Runnable progressRunnable;



	private PlaybackListener listener;
	
	// 播放过程中更新播放进度
	private void startProgressUpdates() {
		this.progressRunnable = new Runnable() {
			@Override
			public void run() {
				// The runnable reposts itself only while the player exists, so nulling it in
				// release() ends the loop; while paused it keeps ticking but skips the update.
				if (mediaPlayer != null) {
					if (mediaPlayer != null && mediaPlayer.isPlaying()) {
						updateProgress();
					}
					handler.postDelayed(this, 500);
				}
			}
		};
		handler.postDelayed(progressRunnable, 0);
	}

	/**
	 * Needs a non-null mediaPlayer; e.g. a position of 75000 ms shows as "01:15".
	 */
	public void updateProgress() {
		int current = mediaPlayer.getCurrentPosition();
		position = current;

		if (positionText != null) {
			positionText.setText(TimeFormat.formatDuration(current));
		}
	}
	/**
	 * 描述：初始化mediaPlayer.
	 */
	public AudioPlayer() {
		initPlayer();
	}

	public AudioPlayer(TextView time){

		this.positionText = time;
		initPlayer();

	}

	/**
	 * All three callbacks point back to this object, which is how a finished prepare turns into
	 * playback in onPrepared.
	 */
	private void initPlayer(){
		try {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			// 监听缓冲更新
			mediaPlayer.setOnBufferingUpdateListener(this);
			// 监听准备开始时间
			mediaPlayer.setOnPreparedListener(this);
			// 监听播放完成
			mediaPlayer.setOnCompletionListener(this);
		} catch (Exception e) {

		}
	}
	
	public void setListener(PlaybackListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Resumes after pause(); polling must be restarted because pause() removed the runnable.
	 */
	public void play() {
		startProgressUpdates();
		mediaPlayer.start();
	}
	
	/**
	 * 描述：加载并播放音频.
	 * 
	 * @param path
	 *            the path
	 */
	public void load(final String path) {
		// After release() the player is null, so a later load builds a new one.
		if (mediaPlayer == null) {
			initPlayer();
		}
		if (executor.isShutdown()) {
			executor = Executors.newFixedThreadPool(10);
		}
		startProgressUpdates();
		executor.submit(new Runnable() {
			@Override
			public void run() {
				try {
					// reset() returns a reused player to the idle state, the only state in which
					// setDataSource is accepted; errors are printed and playback never starts.
					mediaPlayer.reset();
					mediaPlayer.setDataSource(path);
					mediaPlayer.prepare();// 准备
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 描述：暂停播放.
	 */
	public void pause() {
		handler.removeCallbacks(progressRunnable);
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		}
	}

	/**
	 * 描述：释放资源.
	 */
	public void release() {
		handler.removeCallbacks(progressRunnable);
		// shutdown() lets a queued prepare finish but refuses new tasks, hence the isShutdown
		// check in load.
		executor.shutdown();
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	/**
	 * 描述：准备播放（完成）.
	 * 
	 * @param mp
	 *            the mp
	 */
	@Override
	public void onPrepared(MediaPlayer mp) {
		// load only prepares; starting here is what makes load also play.
		mp.start();
		if (listener != null) {
			this.listener.onPrepared();
		}
		
	}

	/**
	 * 描述：播放完成.
	 * 
	 * @param mp
	 *            the mp
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		if (listener != null) {
			this.listener.onCompletion();
		}
		mediaPlayer.stop();
	}

	/**
	 * 描述：网络流媒体的缓冲大小改变时的回调，percent:0-100.
	 * 
	 * @param mp
	 *            the MediaPlayer the update pertains to
	 * @param percent
	 *            the percentage (0-100) of the content that has been buffered
	 *            or played thus far
	 */
	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
	}

}
