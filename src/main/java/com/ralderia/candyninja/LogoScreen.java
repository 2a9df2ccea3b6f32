/*
 * Shows a logo splash while the game's shared assets load over several frames, then hands control
 * to MenuScreen. load records the start time and fetches the logo, two messages and saved
 * settings. render draws the logo and moves stage from 0 to 1 only after its first draw, so the
 * logo is on screen before any loading starts. Each later update call advances one stage: first
 * fonts and the text paint, then sounds, looping music and the shared GameWorld. Screens switch
 * only after that work is done, which MenuScreen needs because it reads roundedFont and
 * backgroundMusic.
 */
package com.ralderia.candyninja;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import com.game.core.Game;
import com.game.core.Graphics;
import com.game.core.Image;
import com.game.core.Screen;

public class LogoScreen extends Screen {
	Image logoImage;
	long startTime;
	/**
	 * 0 until the first render, 1 while fonts are pending, 2 while sounds are pending, 3 once
	 * everything is loaded.
	 */
	int stage = 0;
	String message1, message2;
	/**
	 * Stays null until stage 1 finishes, so render skips the messages on the earliest frames.
	 */
	Paint paint = null;
	
	public LogoScreen(Game game) {
		super(game);
	}

	@Override
	public void load() {
		startTime = game.getNanoTime();
		logoImage = game.getGraphics().newImage(R.drawable.logo_landscape, true);
		message1 = game.getResources().getString(R.string.logomsg1);
		message2 = game.getResources().getString(R.string.logomsg2);
		SaveData.loadSettings(game);
	}

	@Override
	public void update(float deltaTime) {
		
		//Load basic assets
		if (stage == 1) {
			// Advancing stage here, together with the else-if below, makes fonts and sounds load
			// in separate update calls.
			stage = 2;			
			AudioManager.impactFont = Typeface.createFromAsset(game.getAssets(), "fonts/impact.ttf");
	    	AudioManager.arialFont = Typeface.createFromAsset(game.getAssets(), "fonts/arial.ttf");
	    	AudioManager.arialBoldFont = Typeface.createFromAsset(game.getAssets(), "fonts/arialbold.ttf");
	    	AudioManager.arialBlackFont = Typeface.createFromAsset(game.getAssets(), "fonts/arialblack.ttf");
	    	AudioManager.roundedFont = Typeface.createFromAsset(game.getAssets(), "fonts/arlrdbd.ttf");
	    	AudioManager.candyFont = Typeface.createFromAsset(game.getAssets(), "fonts/candy.ttf");
			// The paint is built only after the fonts exist, because it uses roundedFont.
			paint = new Paint();
			paint.setTypeface(AudioManager.roundedFont);
			paint.setAntiAlias(true);
			paint.setTextSize(game.getGraphics().scaleSize(24F));
		    paint.setTextAlign(Paint.Align.CENTER);
		    paint.setColor(Color.WHITE);
        }
		
		//Delay the sounds loading after showing logo
		else if (stage == 2) {
			stage = 3;
			AudioManager.tapSound = game.getAudioFactory().newSound(R.raw.button);
			AudioManager.bombWarningSound = game.getAudioFactory().newSound(R.raw.bombeffect);
			AudioManager.lostLifeSound = game.getAudioFactory().newSound(R.raw.lostlife2);
			AudioManager.bombSound = game.getAudioFactory().newSound(R.raw.bomb);
			AudioManager.swipeSound = game.getAudioFactory().newSound(R.raw.sword);			
			AudioManager.popSound = game.getAudioFactory().newSound(R.raw.pop2);
			AudioManager.wowSound = game.getAudioFactory().newSound(R.raw.wow);
			AudioManager.sweetSound = game.getAudioFactory().newSound(R.raw.sweet);
			AudioManager.sugarSound = game.getAudioFactory().newSound(R.raw.sugar);
			AudioManager.candySound = game.getAudioFactory().newSound(R.raw.candy);
			// The theme of an earlier start is released before a new one replaces it.
			if (AudioManager.backgroundMusic != null) {
				AudioManager.backgroundMusic.dispose();
				AudioManager.currentMusic = null;
			}
			AudioManager.backgroundMusic = game.getAudioFactory().newMusic(R.raw.theme);
			AudioManager.backgroundMusic.setLooping(true);
			AudioManager.backgroundMusic.setVolume(0.5F);
			// The world is sized from the current graphics size and kept in SaveData.currentWorld,
			// which TutorialScreen later resets and reuses.
			SaveData.currentWorld = new GameWorld(game.getGraphics().getWidth(), game.getGraphics().getHeight());
        }
		
		//Remove logo sometime later
		if ((stage > 2) && (game.getNanoTime() - startTime > 2500 || game.isRunning())) {
			switchToMenu();
		}
		
	}

	@Override
	public void unload() {
		if (logoImage != null) {
			logoImage.dispose();
		}
		System.gc();
	}

	public void switchToMenu(){
		if (game.isRunning()){
			game.setScreen(new MenuScreen(game));
		}
		else {
			game.setScreen(new MenuScreen(game));
		}
	}
	
	@Override
	public void render(float deltaTime) {
		Graphics g = game.getGraphics();
		g.clear(Color.BLACK);
		g.drawImage(logoImage, 0, 0);
		if (paint != null) {
			// The paint is centre-aligned, so both messages are centred horizontally at fixed
			// heights.
			g.drawText(message1, g.getWidth() / 2, 646, paint);
			g.drawText(message2, g.getWidth() / 2, 675, paint);
		}
		if (stage == 0) stage = 1; 		//Delay the fonts loading after displaying logo
	}
}
