/*
 * Tests how SaveData writes, reads, loads and places its settings file, running under Robolectric
 * so external storage and the application context exist. Each test first sets SaveData's static
 * fields through a helper that also serializes them, so the expected bytes and the in-memory state
 * always match. The tests share those static fields, so each one sets every field before relying
 * on any.
 */
package com.ralderia.candyninja;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.game.android.AndroidFileIO;
import com.game.core.FileIO;
import com.game.core.Game;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The settings file: its layout, its round trip, the rewrite of another version and its folder. */
@RunWith(RobolectricTestRunner.class)
public class SaveDataTest {
	private final FileIO files = new AndroidFileIO(RuntimeEnvironment.getApplication());
	/**
	 * A Game proxy that answers only getFileIO, with the Android file IO above; every other method
	 * returns null, so SaveData may only reach the game through that call.
	 */
	private final Game game = (Game) Proxy.newProxyInstance(Game.class.getClassLoader(), new Class<?>[] { Game.class },
			(proxy, method, args) -> method.getName().equals("getFileIO") ? files : null);

	/**
	 * Sets all seven static fields, then returns what writeSettings makes of them, which is the
	 * expected byte image for later comparisons.
	 */
	private byte[] settings(boolean sound, boolean music, boolean tutorial, int sweet, int candies, int time, int timeCandies) throws IOException {
		SaveData.soundEnabled = sound;
		SaveData.musicEnabled = music;
		SaveData.tutorialDone = tutorial;
		SaveData.bestSweetScore = sweet;
		SaveData.bestCandies = candies;
		SaveData.bestTimeScore = time;
		SaveData.bestTimeCandies = timeCandies;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		SaveData.writeSettings(out);
		return out.toByteArray();
	}

	@Test
	public void settingsReadBackWhatWasWrittenAndAnotherVersionIsNotRead() throws IOException {
		byte[] saved = settings(false, true, true, 120, 40, 300, 90);
		assertEquals(23, saved.length);
		byte[] other = saved.clone();
		// Changes one byte of a copy, which makes it a file readSettings treats as another
		// version.
		other[3] = 2;
		// Resets every field so the values checked below can only have come from reading saved.
		settings(true, false, false, 0, 0, 0, 0);
		// True here pairs with no fields taken: bestSweetScore stays at the 0 just set.
		assertTrue(SaveData.readSettings(new ByteArrayInputStream(other)));
		assertEquals(0, SaveData.bestSweetScore);
		assertFalse(SaveData.readSettings(new ByteArrayInputStream(saved)));
		assertFalse(SaveData.soundEnabled);
		assertTrue(SaveData.musicEnabled);
		assertTrue(SaveData.tutorialDone);
		assertEquals(120, SaveData.bestSweetScore);
		assertEquals(40, SaveData.bestCandies);
		assertEquals(300, SaveData.bestTimeScore);
		assertEquals(90, SaveData.bestTimeCandies);
	}

	@Test
	public void loadingCreatesAMissingFileAndRewritesOneOfAnotherVersion() throws IOException {
		byte[] current = settings(true, true, false, 5, 2, 0, 0);
		File file = new File(Environment.getExternalStorageDirectory(), SaveData.getStoragePath(game) + "candyninja.dat");
		// False with no file on disk, and the file then holds exactly the bytes of the current
		// fields.
		assertFalse(SaveData.loadSettings(game));
		assertArrayEquals(current, Files.readAllBytes(file.toPath()));
		try (FileOutputStream out = new FileOutputStream(file)) {
			// Five bytes, far short of the 23-byte layout, as a file of another version.
			out.write(new byte[] { 0, 0, 0, 7, 1 });
		}
		assertTrue(SaveData.loadSettings(game));
		assertArrayEquals(current, Files.readAllBytes(file.toPath()));
	}

	@Test
	public void settingsGoUnderAndroidDataWhenItExists() {
		// With no Android/data folder, the path is just the package folder.
		assertEquals("com.samplestudio/", SaveData.getStoragePath(game));
		new File(Environment.getExternalStorageDirectory(), "Android/data").mkdirs();
		// Once Android/data exists, the path moves under it and the call itself creates the
		// package folder.
		assertEquals("Android/data/com.samplestudio/", SaveData.getStoragePath(game));
		assertTrue(new File(Environment.getExternalStorageDirectory(), "Android/data/com.samplestudio").isDirectory());
	}
}
