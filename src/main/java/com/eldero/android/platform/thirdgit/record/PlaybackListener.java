/*
 * Receives the player's prepared and playback-finished events.
 */
package com.eldero.android.platform.thirdgit.record;

public interface PlaybackListener {
	
	public void onPrepared();
	public void onCompletion();
}
