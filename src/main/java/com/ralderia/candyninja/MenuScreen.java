/*
 * Main menu: draws the menu art and the music and sound off markers, and responds to taps on fixed
 * button rectangles. load registers buttonBounds as hit regions and starts the theme if it is not
 * already playing. onRegionTouch acts on presses only: it toggles settings, opens outside pages or
 * queues a GameScreen. A queued screen is not shown right away. queueScreen stores it in
 * pendingScreen, and the next render draws a dimmed "LOADING..." overlay before calling setScreen
 * and clearing the field. This screen relies on LogoScreen having already set
 * AudioManager.roundedFont and backgroundMusic.
 */
package com.ralderia.candyninja;

import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import com.game.core.Game;
import com.game.core.Graphics;
import com.game.core.Image;
import com.game.core.Screen;

public class MenuScreen extends Screen {
	private Image menuImage;		
	private Image soundIcon;	
	private Paint paint;
	private String version;
	/**
	 * Non-null only between a play tap and the next render. render switches to it and sets it back
	 * to null, so the switch happens once.
	 */
	private Screen pendingScreen;
	
	
	/**
	 * Four numbers per button. The row order matches the cases in onRegionTouch, so row 0 is Start
	 * Game and row 3 is the sound switch.
	 */
	private int[][] buttonBounds = {
			//Start Game
			{130, 245, 270, 270},
			
			//Outbreak
			{460, 280, 270, 270},
			
			//Music Switch---------------
			{1035, 10, 110, 120},
			
			//Sound Switch---------------
			{1155, 10, 110, 120},
			
			//Beaver Builder Image
			{284, 615, 95, 95},
			
			//TicTacNinja Image
			{401, 615, 100, 95},
			
			//CheckersNinja Image
			{518, 615, 100, 95},
			
			//Developer Image
			{635, 615, 100, 95},
			
			//Like Us Image
			{752, 615, 100, 95},
			
			//SkyBender Image
			{115, 535, 140, 170}
	};
	
	public MenuScreen(Game game) {
		super(game);
		pendingScreen = null;
		version = "1.0.1";
		paint = new Paint();
		// roundedFont must already exist, which LogoScreen ensures before it creates this screen.
		paint.setTypeface(AudioManager.roundedFont);
		paint.setAntiAlias(true);
		paint.setTextAlign(Paint.Align.LEFT);
	}
	
	/**
	 * Wraps the game screen in a TutorialScreen, which later switches to it, when tutorial is true
	 * and the tutorial has not been completed; otherwise it queues the screen directly. Hit
	 * regions are cleared so the menu buttons stop responding while the switch is pending.
	 */
	private void queueScreen(Screen screen, boolean tutorial) {
		setHitRegions(null);
		// The tutorial is inserted only until TutorialScreen sets tutorialDone after the first
		// successful cut.
		if (tutorial && !SaveData.tutorialDone) {
			pendingScreen = new TutorialScreen(game, screen);
		}
		else {
			pendingScreen = screen;
		}
		setHitRegions(null);
	}
	
	@Override
	public void load() {
		
		setHitRegions(buttonBounds);
		menuImage = game.getGraphics().newImage(R.drawable.menu, true);
		
		soundIcon = game.getGraphics().newImage(R.drawable.sndoff, true);
		
		game.getAdController().setBannerGravity(17);
		
		//Play soundtrack
		if (!AudioManager.backgroundMusic.isPlaying()){
			AudioManager.playMusic(AudioManager.backgroundMusic, true, null);
		}

	}

	@Override
	public void update(float deltaTime) {
		
	}

	@Override
	public boolean onRegionTouch(MotionEvent event, int hitRegion) {
		// Only the press acts. Moves and releases fall through but are still reported as handled
		// by the return of true.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			switch(hitRegion){
			case 0:
				//Start Classic Game
				AudioManager.playSound(AudioManager.tapSound); 
				queueScreen(new GameScreen(game, new LevelGenerator()), true);
				break;
			case 1:
				//Start Outbreak level
				AudioManager.playSound(AudioManager.tapSound); 
				queueScreen(new GameScreen(game, new OutbreakLevel()), true);
				break;
			case 2:
				//Music OnOff Switch!
				AudioManager.playSound(AudioManager.tapSound);
				AudioManager.toggleMusic(true);
				SaveData.saveSettings(game);
				break;
			case 3:
				//Sound OnOff Switch!
				AudioManager.tapSound.play();
				SaveData.soundEnabled = !SaveData.soundEnabled;
				SaveData.saveSettings(game);
				break;
			case 4:
				//Open Beaver Builder
				AudioManager.playSound(AudioManager.tapSound); 
				game.openStorePage("com.ralderia.beaverbuilder");	
				break;
			case 5:
				//Open TicTacNinja
				AudioManager.playSound(AudioManager.tapSound); 
				game.openStorePage("com.ralderia.tictacninja");		
				break;
			case 6:
				//Open CheckersNinja
				AudioManager.playSound(AudioManager.tapSound); 
				game.openStorePage("com.ralderia.checkersninja");		
				break;			
			case 7:
				//Open developer page
				AudioManager.playSound(AudioManager.tapSound); 
				game.openDeveloperPage("EXAMPLE+STUDIO");	
				break;			
			case 8:
				//Open the Like Us page
				AudioManager.playSound(AudioManager.tapSound); 
				game.openFacebookPage("YOUR_PAGE_ID", "Example-Studio");
				break;			
			case 9:
				//Open SkyBender
				AudioManager.playSound(AudioManager.tapSound); 
				game.openStorePage("com.ralderia.skybender");		
				break;			
			}
		}
		return true;
	}

	@Override
	public void unload() {
		if (menuImage != null){
			menuImage.dispose();
		}
		if (soundIcon != null){
			soundIcon.dispose();
		}		
		System.gc();
	}

	@Override
	public void render(float deltaTime) {
		Graphics g = game.getGraphics();
		g.clear(0);
				
		g.drawImage(menuImage, 0, 0);

		// Size, colour and alignment are set again every frame because the loading overlay below
		// changes them on the same paint.
		paint.setTextSize(g.scaleSize(16f));
		paint.setColor(0xFFBC5DC6);
		paint.setTextAlign(Paint.Align.LEFT);
		g.drawText(version, 0,  16, paint);
		
		// soundIcon marks a switch as off. It is drawn at (1041,20) for music and at (1155,20) for
		// sound, only while the matching setting is false.
		if (!SaveData.musicEnabled) {
			g.drawImage(soundIcon, 1041, 20);
		}

		if(!SaveData.soundEnabled){
			g.drawImage(soundIcon, 1155, 20);
		}
		
		paint.setTextSize(g.scaleSize(24f));
		paint.setColor(0xFFFFBB00);
		g.drawText("NEW", 254, 567, paint);
		paint.setColor(Color.GREEN);
		g.drawText("FREE", 254, 591, paint);
		

		//Show loading message and load what is pending
		if (pendingScreen != null){
			g.drawRect(0, 0, g.getWidth(), g.getHeight(), 0x70000000);		
			g.drawRect(0, 0, 1, 1, Color.GRAY);
			paint.setTextSize(g.scaleSize(38f));
			paint.setTextAlign(Paint.Align.CENTER);
			paint.setColor(Color.WHITE);
			g.drawText("LOADING...", g.getWidth() / 2, 380, paint);
			
			//Set pending screen as active
			game.setScreen(pendingScreen);
			pendingScreen = null;
		}
		
	}

	/**
	 * Music pauses and resumes together with this screen's pause and resume calls.
	 */
	@Override
    public void pause() {
		AudioManager.pauseMusic();
    }

    @Override
    public void resume() {
    	AudioManager.resumeMusic();
    }
}
