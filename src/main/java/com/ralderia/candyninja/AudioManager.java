/*
 * Holds the app's typefaces, sound effects and music tracks in static fields, and plays them
 * through methods that check the sound and music switches in SaveData. currentMusic remembers the
 * track last passed to playMusic, and the pause, toggle and resume methods act on that track.
 * Every field starts null, so it must be assigned before playSound or playMusic receives it;
 * playSound calls play on its argument with no null check.
 */
package com.ralderia.candyninja;

import android.graphics.Typeface;

import com.game.core.Music;
import com.game.core.Screen;
import com.game.core.Sound;

public class AudioManager {
    public static Typeface impactFont = null;
    public static Typeface arialFont = null;
    public static Typeface arialBoldFont = null;
    public static Typeface arialBlackFont = null;
    public static Typeface roundedFont = null;
    public static Typeface candyFont = null;

	public static Sound tapSound = null;
	public static Sound bombWarningSound = null;
	public static Sound lostLifeSound = null;
	public static Sound bombSound = null;
	public static Sound swipeSound = null;
	public static Sound popSound = null;
	public static Sound wowSound = null;
	public static Sound sweetSound = null;
	public static Sound sugarSound = null;
	public static Sound candySound = null;

	public static Music backgroundMusic = null;

	public static Music currentMusic = null;

    public static void pauseMusic() {
		if (currentMusic != null) {
			currentMusic.stop();
		}
	}

    public static void playMusic(Music music, boolean looping, Screen screen) {
		// A different track stops the current one first. The same track starts only when it is not
		// playing, and otherwise carries on.
		if (currentMusic != null && currentMusic != music) {
			currentMusic.stop();
		}
		// The previous track's state is read here, after any stop above, so a different track
		// counts as new once the old one has stopped.
		boolean isNew = currentMusic == null || !currentMusic.isPlaying();
		if (SaveData.musicEnabled && isNew) {
			music.play();
			music.setLooping(looping);
			if (screen != null) {
				music.setCompletionListener(screen);
			}
		}

		// This is recorded even when music is disabled, so a later toggleMusic or resumeMusic can
		// start the track.
		currentMusic = music;
	}

    //  Play sound effect if not muted
	public static void playSound(Sound sound) {
		if (SaveData.soundEnabled) {
			sound.play();
		}
	}

    //  Toggle music
	public static void toggleMusic(boolean state) {
		// The argument is not read; the stored flag is inverted, then a playing track pauses, or a
		// stopped one restarts with looping on if music is now enabled.
		SaveData.musicEnabled = !SaveData.musicEnabled;
		if (currentMusic != null) {
			if (currentMusic.isPlaying()) {
				currentMusic.pause();
            } else if (SaveData.musicEnabled) {
				currentMusic.play();
				currentMusic.setLooping(true);
			}
		}
	}

    public static void resumeMusic() {
		if (SaveData.musicEnabled && currentMusic != null) {
			currentMusic.play();
		}
	}
}
