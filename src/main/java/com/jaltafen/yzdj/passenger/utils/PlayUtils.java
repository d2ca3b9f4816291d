/*
 * Plays audio files through one static MediaPlayer that onPlay creates and stopPlaying releases,
 * so both methods work on the most recent player only.
 */
package com.jaltafen.yzdj.passenger.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.widget.Toast;

/**
 * 语音播放
 */
public class PlayUtils {

	private static MediaPlayer mPlayer = null;

	/**
	 * 播放语音文件
	 */
	public static void onPlay(Context context, String path) {
		mPlayer = new MediaPlayer();
		try {
			mPlayer.setDataSource(path);
			// prepare() is the blocking form, so start() can follow at once.
			mPlayer.prepare();
			mPlayer.start();
		} catch (Exception e) {
			e.printStackTrace();
			// Released and cleared on failure so a later stopPlaying finds nothing to release.
			mPlayer.release();
			mPlayer = null;
			Toast.makeText(context, "播放失败", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 停止播放
	 */
	public static void stopPlaying() {
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
	}
}
