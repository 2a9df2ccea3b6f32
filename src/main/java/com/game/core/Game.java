package com.game.core;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;

/**
 * Services a Screen reaches through its game field: graphics, audio, files, ads and resources.
 */
public interface Game {
	
	public Screen getScreen();
	public void setScreen(Screen screen);
	public AudioFactory getAudioFactory();
	public FileIO getFileIO();
	public Graphics getGraphics();
	public AdController getAdController();
	public void finish2();
	public long getNanoTime();
	public AssetManager getAssets2();
	public boolean isRunning();
	void putString(String key, String message);
	Resources getResources();
	int getDrawableId(String name);
	int getRawId(String name);
	void saveState(Bundle outState);
}
