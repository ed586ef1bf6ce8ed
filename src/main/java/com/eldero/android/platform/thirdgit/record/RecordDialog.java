/*
 * Shows a full-width dialog at the bottom of the screen that records audio for up to three
 * minutes. Once recording stops, the user can play it back, discard it, or hand its .m4a path to a
 * RecordCallback. An int state drives each tap on the record button: 0 idle, 1 recording, 2
 * recorded, 3 playing, 4 paused. Playback completion puts the state back to 2. A Handler timer
 * adds 100 ms per tick to a static counter that feeds the on-screen clock and the recorded length.
 * Dismissing the dialog always stops the timer and recorder and releases the player.
 */
package com.eldero.android.platform.thirdgit.record;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldero.platform.R;

public class RecordDialog extends AlertDialog implements View.OnClickListener {

	/**
	 * Static, so every dialog instance shares one counter; it is zeroed when recording starts and
	 * on reset.
	 */
	private static int elapsedMillis = 0;
	
	// 属性
	private Context context;
	// 当前状态是（0:未开始、1:录制中、2:录制完成、3:播放中、4:暂停中）
	private int state = 0;
	/**
	 * Timer ticks run on the thread that created the dialog, so they may touch views directly.
	 */
	private Handler handler = new Handler();
	private Runnable timerRunnable;
	private RecordCallback callback;
	private String filePath;
	
	// UI组件
	private TextView timeText;
	private ImageView recordButton;
	private TextView continueText;
	private View resetButton;
	private View completeButton;
	private LinearLayout bottomLayout;
	private TextView tipsText;
	private AudioRecorder recorder;
	private AudioPlayer player;
	private LinearLayout	listenLayout;	// 录制完成后试听布局
	private TextView		lengthText;		// 录音总时长
	private TextView		positionText;	// 录音播放当前时间点
	
	public RecordDialog(Context context, RecordCallback callback) {
		super(context);
		this.context = context;
		this.callback = callback;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.record_layout);

		// 获取Window对象
		Window window = this.getWindow();
		// 设置位置
		window.setGravity(Gravity.BOTTOM);
		// 设置动画
		window.setWindowAnimations(R.style.DialogAnimation);
		// 获取屏幕的宽、高
		Display d = window.getWindowManager().getDefaultDisplay();
		// Widening the window to the display width makes the bottom sheet span the screen.
		WindowManager.LayoutParams p = window.getAttributes();
		// 设置窗体的初始宽度
		p.width = d.getWidth();
		window.setAttributes(p);
		
		// 对话框消失时，停止计时和播放
		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// stopTimer also stops the recorder, so dismissing mid-recording ends it.
				stopTimer();
				player.release();
			}
		});
		
		initViews();
	}
	
	public void initViews() {
		// A millisecond timestamp string serves as the base file name; RecordStorage adds the
		// directory and extension.
		filePath = TimeFormat.currentTimestamp();

		recorder = new AudioRecorder(context, filePath);
		timeText = (TextView) findViewById(R.id.tv_time);
		recordButton = (ImageView) findViewById(R.id.iv_btn_record);
		continueText = (TextView) findViewById(R.id.record_continue_txt);
		resetButton = findViewById(R.id.btn_record_reset);
		completeButton = findViewById(R.id.btn_record_complete);
		bottomLayout = (LinearLayout) findViewById(R.id.bottom_linear);
		tipsText = (TextView) findViewById(R.id.tipsTv);
		recordButton.setOnClickListener(this);
		resetButton.setOnClickListener(this);
		completeButton.setOnClickListener(this);
		
		listenLayout = (LinearLayout) findViewById(R.id.layout_listen);
		lengthText = (TextView) findViewById(R.id.tv_length);
		positionText = (TextView) findViewById(R.id.tv_position);
		player = new AudioPlayer(positionText);
		player.setListener(new PlaybackListener() {
			@Override
			public void onPrepared() {
			}
			
			@Override
			public void onCompletion() {
				// Returning to state 2 means the next tap reloads the file and plays from the
				// start.
				state = 2;
				positionText.setText("00:00");
				continueText.setBackgroundResource(R.drawable.record_audio_play);
			}
		});
	}
	
	/**
	 * Needs initViews to have run, which onCreate does before any click can arrive.
	 */
	public void onRecordClick() {
		switch (state) {
		case 0:
			this.setCanceledOnTouchOutside(false);
			tipsText.setText("点击完成录音");
			// 未开始录制
			recorder.start();
			recordButton.setBackgroundResource(R.drawable.record_round_red_bg);
			state = 1;
			// 开始计时
			elapsedMillis = 0;
			startTimer();
			break;
		case 1:
			// 录制中
			finishRecording();
			break;
		case 2:
			// 录制完成
			// 播放
			player.load(RecordStorage.getM4aPath(filePath));
			continueText.setBackgroundResource(R.drawable.record_audio_play_pause);
			state = 3;
			break;
		case 3:
			// 播放中
			player.pause();
			continueText.setBackgroundResource(R.drawable.record_audio_play);
			state = 4;
			break;
		case 4:
			// 暂停中
			player.play();
			continueText.setBackgroundResource(R.drawable.record_audio_play_pause);
			state = 3;
			break;
		default:
			break;
		}
	}
	
	/**
	 * Safe to call repeatedly: the runnable is removed only when one exists, and it is then
	 * nulled.
	 */
	public void stopTimer() {
		recorder.stop();
		if (this.handler != null && this.timerRunnable != null) {
			this.handler.removeCallbacks(this.timerRunnable);
			this.timerRunnable = null;
		}
	}
	
	public void finishRecording() {
		stopTimer();
		// The timer and recorder are stopped before save so the saved file is complete.
		recorder.save();
		state = 2;
		showListenLayout();
	}
	
	/**
	 * setBackground needs API level 16, hence the lint suppression.
	 */
	@SuppressLint("NewApi")
	public void reset() {
		player.release();
		stopTimer();
		// Discards the recorded file; state 0 then starts a fresh recording under the same file
		// name.
		recorder.delete();
		state = 0;
		elapsedMillis = 0;
		timeText.setTextColor(Color.GRAY);
		timeText.setText(TimeFormat.formatDuration(elapsedMillis));
		continueText.setBackground(null);
		continueText.setVisibility(View.GONE);
		listenLayout.setVisibility(View.GONE);
		timeText.setVisibility(View.VISIBLE);
		recordButton.setBackgroundResource(R.drawable.record_round_blue_bg);
	}
	
	private void startTimer() {
		timerRunnable = new Runnable() {
			@Override
			public void run() {
				// 开始计时，每隔100毫秒更改界面上的Text
				elapsedMillis += 100;
				// 170000 ms is 2:50, so the clock turns red for the last ten seconds.
				if (elapsedMillis >= 170000) {
					// 接近3分钟时显示红色
					timeText.setTextColor(Color.parseColor("#ff7676"));
				} else {
					timeText.setTextColor(Color.GRAY);
				}
				// At 180000 the clock still shows "03:00" and reposts; the 180100 tick finishes
				// recording without reposting.
				if (elapsedMillis > 180000) {
					// 3分钟后停止
					finishRecording();
				} else {
					timeText.setText(TimeFormat.formatDuration(elapsedMillis));
					handler.postDelayed(this, 100); // 每隔100毫秒执行一次runnable
				}
			}
		};
		handler.postDelayed(timerRunnable, 100);
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_btn_record) {
			onRecordClick();
		} else if (v.getId() == R.id.btn_record_reset) {
			// The dismiss listener runs stopTimer and release again afterwards; both tolerate
			// already-stopped objects.
			reset();
			dismiss();
		} else if (v.getId() == R.id.btn_record_complete) {
			callback.onRecordComplete(RecordStorage.getM4aPath(filePath));
			dismiss();
		}
	}
	
	private void showListenLayout() {
		listenLayout.setVisibility(View.VISIBLE);
		// The shown length comes from the timer count, not from the saved file.
		lengthText.setText(TimeFormat.formatDuration(elapsedMillis));
		timeText.setVisibility(View.GONE);
		resetButton.setVisibility(View.VISIBLE);
		completeButton.setVisibility(View.VISIBLE);
		continueText.setVisibility(View.VISIBLE);
		positionText.setText("00:00");
		recordButton.setBackgroundResource(R.drawable.record_round_blue_bg);
		continueText.setBackgroundResource(R.drawable.record_audio_play);
		bottomLayout.setVisibility(View.VISIBLE);
		tipsText.setVisibility(View.GONE);
	}
	
	public interface RecordCallback {
		void onRecordComplete(String recordPath);
	}
}
