/*
 * Plays one SoundPool sample and keeps the stream id of the last play.
 */
package com.game.android;

import android.media.SoundPool;

import com.game.core.Sound;

public class AndroidSound implements Sound {
	int streamId;
	int soundId;
	SoundPool soundPool;
	float volume = 1.0f;
	
	public AndroidSound(SoundPool soundPool, int soundId) {
		streamId = -1;
		this.soundPool = soundPool;
		this.soundId = soundId;
	}

	@Override
	public void play() {
		// Uses the stored volume, which is 1.0 unless changed.
		play(volume);
	}

	public void play(float volume) {
		// Equal left and right volume, priority 0, no loop, normal rate. streamId is 0 when the
		// pool could not play.
		streamId = this.soundPool.play(this.soundId, volume, volume, 0,0, 1);
	}
	
	
}
