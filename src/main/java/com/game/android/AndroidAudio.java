/*
 * Creates music tracks backed by MediaPlayer, and short sounds loaded into one shared SoundPool,
 * both from raw resource ids.
 */
package com.game.android;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;

import com.game.core.AudioFactory;
import com.game.core.Music;
import com.game.core.Sound;

public class AndroidAudio implements AudioFactory {
	ScreenActivity activity;
	SoundPool soundPool;
	
	public AndroidAudio(ScreenActivity activity){
		
		this.activity = activity;
		// Makes the hardware volume keys adjust the music stream, which is the stream the
		// SoundPool plays on.
		this.activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// At most 16 sounds can play at once.
		this.soundPool = new SoundPool(16, AudioManager.STREAM_MUSIC, 0);
	}

	@Override
	public Music newMusic(int rid) {
		Music m = null;
		AssetFileDescriptor assetFileDescriptor = activity.getResources().openRawResourceFd(rid);
		// On a null descriptor it logs and returns null, so callers must check the result.
		if (assetFileDescriptor == null) {
			Log.e("UgeAudio","fail to create music.");
		} else {
			m = new AndroidMusic(assetFileDescriptor);
		}
		return m;
	}

	@Override
	public Sound newSound(int rid) {
		// SoundPool loads asynchronously, so the returned sound may not be playable straight away.
		int soundId = soundPool.load(activity.getViewContext(), rid, 1);
		return new AndroidSound(soundPool,soundId);
	}
}
