/*
 * Services a screen reaches through its game: screen switching, audio, files, graphics, ads,
 * timing, resources, and store and social pages.
 */
package com.game.core;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;

public interface Game {
	
	public Screen getScreen();
	public void setScreen(Screen screen);
	public AudioFactory getAudioFactory();
	public FileIO getFileIO();
	public Graphics getGraphics();
	public AdController getAdController();
	public void logMemory();
	public long getNanoTime();
	public AssetManager getAssets();
	public boolean isRunning();
	void openFacebookPage(String pageId, String pageName);
	Resources getResources();
	int openDeveloperPage(String developer);
	int openStorePage(String packageName);
	void postToFacebook(Bundle post);
}
