/*
 * Records microphone audio with a MediaRecorder that writes through the descriptor of a
 * RandomAccessFile opened on RecordStorage's path. Every exit goes through release: stop, save,
 * delete and a failed start. release frees the recorder before closing the file, so the instance
 * can be started again afterwards.
 */
package com.eldero.android.platform.thirdgit.record;

import android.content.Context;
import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 录音：用MediaRecorder把麦克风的声音录成AAC编码的m4a文件，路径为RecordStorage.getM4aPath(fileName)。
 * stop()在未开始或已停止时什么也不做；save()结束录音并留下m4a文件；delete()删除它。
 */
public class AudioRecorder {

	private String fileName;
	private MediaRecorder mediaRecorder;
	/** MediaRecorder写入的文件，停止录音后关闭 */
	private RandomAccessFile outputFile;

	/**
	 * @param context 调用方的Context（MediaRecorder不需要）
	 * @param fileName 文件名（不含目录和扩展名）
	 */
	public AudioRecorder(Context context, String fileName) {
		this.fileName = fileName;
	}

	/** 开始录音 */
	public void start() {
		// Ends any earlier recording first, so calling start twice does not leave a recorder
		// running.
		stop();
		try {
			outputFile = new RandomAccessFile(RecordStorage.getM4aPath(fileName), "rw");
			// Truncates an older recording with the same name before new data is written.
			outputFile.setLength(0);
			mediaRecorder = new MediaRecorder();
			mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			// The recorder writes through this descriptor, so outputFile has to stay open until
			// the recorder is released.
			mediaRecorder.setOutputFile(outputFile.getFD());
			mediaRecorder.prepare();
			mediaRecorder.start();
		} catch (IOException | RuntimeException e) {
			// No microphone, no permission or no storage: nothing is recorded.
			e.printStackTrace();
			release();
		}
	}

	/** 停止录音，可以重复调用 */
	public void stop() {
		if (mediaRecorder != null) {
			try {
				mediaRecorder.stop();
			} catch (RuntimeException e) {
				// stop() right after start() has no data to write; the file stays empty.
				e.printStackTrace();
			}
		}
		release();
	}

	/** 结束录音，保留m4a文件 */
	public void save() {
		stop();
	}

	/** 结束录音并删除录音文件 */
	public void delete() {
		stop();
		// Deletes the file only after stop has closed it.
		new File(RecordStorage.getM4aPath(fileName)).delete();
	}

	private void release() {
		if (mediaRecorder != null) {
			mediaRecorder.release();
			mediaRecorder = null;
		}
		if (outputFile != null) {
			try {
				outputFile.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			outputFile = null;
		}
	}
}
