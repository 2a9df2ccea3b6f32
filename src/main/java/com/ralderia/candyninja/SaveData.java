/*
 * Holds settings and best scores in static fields shared across screens, and saves them as a small
 * binary record. loadSettings reads the record and rewrites it when the version differs or reading
 * fails; saveSettings writes the current values. Both find their folder through getStoragePath,
 * and writeSettings and readSettings must keep the same field order: version int, three booleans,
 * four ints. currentWorld also lives here, so GameScreen and its static drawTrails reach the same
 * world.
 */
package com.ralderia.candyninja;

import android.os.Bundle;
import android.util.Log;

import com.game.core.Game;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SaveData {
	private static String fileName = "candyninja.dat";
	/**
	 * Written first; a mismatching value makes readSettings skip the rest and loadSettings rewrite
	 * the file with the current values.
	 */
	private static int saveVersion = 1;
	/**
	 * The save methods neither write nor read this field.
	 */
	public static boolean hintsEnabled = true;
	public static boolean soundEnabled = true;
	public static boolean musicEnabled = true;
	public static boolean tutorialDone = false;
	public static int bestSweetScore = 0;
	public static int bestCandies = 0;
	public static int bestTimeScore = 0;
	public static int bestTimeCandies = 0;
	
	public static GameWorld currentWorld = null;
	public static int bannerTop = 770;
	public static int bannerLeft = 110;
	public static String postName = null;
	public static String postDescription = null;
	/**
	 * Prefers an app folder inside Android/data and creates it if needed, falling back to
	 * Android/data itself or to a top-level folder; any non-empty result ends in "/" so the file
	 * name can be appended.
	 */
	public static String getStoragePath(Game game)
	{
		String storage = "";
		if (game.getFileIO().exists("Android/data", true))
		{
			if (game.getFileIO().exists("Android/data/"+"com.samplestudio", true))
				storage = "Android/data/"+"com.samplestudio"+"/";
			else if (game.getFileIO().makeDirectory("Android/data/"+"com.samplestudio", true))
				storage = "Android/data/"+"com.samplestudio"+"/";
			else
				storage = "Android/data/";
		} else {
			if (game.getFileIO().exists("com.samplestudio", true))
				storage = "com.samplestudio"+"/";
			else if (game.getFileIO().makeDirectory("com.samplestudio", true))
				storage = "com.samplestudio"+"/";
		}
		return storage;
	}
	
	public static void shareRecord(Game game, String mode, int score) {
		// The post strings are read from resources once and kept in the static fields.
		if (postName == null) {
			postName = game.getResources().getString(R.string.post_name);
			postDescription = game.getResources().getString(R.string.post_description);
		}
        Bundle params = new Bundle();
        params.putString("name", postName);
        params.putString("description", postDescription+" "+mode+" record: "+score);
        params.putString("link", "https://play.google.com/store/apps/developer?id=SAMPLE+STUDIO");
        params.putString("picture", "http://imageshack.com/a/img594/5756/jk8m.png");
        game.postToFacebook(params);
	}
	
	public static void readExtra(DataInputStream in) {
		
	}
	
	public static boolean readSettings(InputStream stream) throws IOException {
		DataInputStream in = new DataInputStream(stream);
		
		// Returning true tells loadSettings to rewrite the file; false means the fields were
		// loaded.
		if (in.readInt() != saveVersion) {
			readExtra(in);
			return true;
		}
		
		soundEnabled = in.readBoolean();
		musicEnabled = in.readBoolean();
		tutorialDone = in.readBoolean();
		bestSweetScore = in.readInt();
		bestCandies = in.readInt();
		bestTimeScore = in.readInt();
		bestTimeCandies = in.readInt();
		return false;
	}
	
	public static boolean writeSettings(OutputStream stream) throws IOException {
		DataOutputStream out = new DataOutputStream(stream);
		out.writeInt(saveVersion);
		out.writeBoolean(soundEnabled);
		out.writeBoolean(musicEnabled);
		out.writeBoolean(tutorialDone);
		out.writeInt(bestSweetScore);
		out.writeInt(bestCandies);
		out.writeInt(bestTimeScore);
		out.writeInt(bestTimeCandies);
		return true;
	}
	
	public static boolean loadSettings(Game game) {
		boolean updated = true;
		String path = getStoragePath(game);
		InputStream stream = null;
		try {
			stream = game.getFileIO().openRead(path+fileName, true);
		    // On a version mismatch, the defaults or earlier values stay in place and are saved
		    // over the old file.
		    if (readSettings(stream)) {
		    	stream.close();
		    	stream = null;
		    	saveSettings(game);
		    } else stream.close();
		} catch(IOException e) {
			Log.e("FIO","fail to open read "+e.getMessage());
			updated = false;
			// A read that fails partway leaves the stream open: it is closed before the rewrite.
			try {
				if (stream != null) stream.close();
			} catch (IOException closeError) {
			}
			saveSettings(game);
		}
		
		return updated;
	}
	
	/**
	 * Returns false when opening or writing fails; the stream is then closed if it had been
	 * opened.
	 */
	public static boolean saveSettings(Game game) {
		boolean created = true;
		String path = getStoragePath(game);
		OutputStream stream = null;
		try {
			stream = game.getFileIO().openWrite(path+fileName, true);
		    writeSettings(stream);
		    stream.close();
		    stream = null;
		} catch(IOException e) {
			Log.e("FIO","fail to save: "+e.getMessage());
			created = false;
			try {
				if (stream != null) stream.close();
			} catch (IOException closeError) {
			}
		}
		return created;
	}
}
