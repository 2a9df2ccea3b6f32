package com.ralderia.candyninja;

import android.graphics.Bitmap;

import com.game.android.Host;
import com.game.android.HostDisplay;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: Android's part is to launch CandyNinja; here Robolectric does, the game's own render
 * thread runs until the menu shows, and the frame on screen is written to target/screen.png.
 * Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Host.QUALIFIERS, shadows = HostDisplay.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartGame {
	@Test
	public void start() throws Exception {
		Host host = new Host();
		host.waitForScreen(MenuScreen.class);
		host.waitFor(() -> host.texts.containsKey("0,16"));
		host.controller.pause();
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			host.display().frame().compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
