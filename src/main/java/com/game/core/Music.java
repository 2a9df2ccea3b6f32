/*
 * Controls one music track; the completion listener is a Screen.
 */
package com.game.core;

public interface Music {
	void play();
	void setVolume(float volume);
	void setLooping(boolean loop);
	void setCompletionListener(Screen screen);
	void stop();
	void pause();
	boolean isPlaying();
	void dispose();
}
