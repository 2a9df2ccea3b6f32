/*
 * Runs one play session. load builds the sprites and starts the Ready/Go intro. update advances
 * the shared GameWorld and the GameStage. render draws whichever phase is active, chosen by
 * paused, showingGameOver, fadingOut, celebrating and stageTimer. stageTimer advances only in
 * render, so intro, fade and celebration timing follow drawn frames, while update holds back stage
 * logic until the timer is 0 again. GameWorld reports events through bit flags, which
 * handleWorldFlags clears one per update and turns into sounds, message timers or phase changes;
 * touches feed per-pointer trails in world units, and button taps go through hit regions swapped
 * by setPaused, resetStage and showGameOver.
 */
package com.ralderia.candyninja;

import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.view.MotionEvent;

import com.game.core.Game;
import com.game.core.Graphics;
import com.game.core.Image;
import com.game.core.Screen;

public class GameScreen extends Screen {
	/**
	 * The single row makes the pause button the only region during play, matched by case 0 in the
	 * playing branch of onRegionTouch.
	 */
	private int pauseRect[][] = {
			{1177, 10, 90, 75}, //pause menu
	};
	/**
	 * Rows follow the order of the paused-branch cases in onRegionTouch, from 0 for resume to 6
	 * for rate.
	 */
	private int menuButtonRects[][] = {
			{290, 285, 350, 95}, {290, 388, 350, 95}, {290, 491, 350, 95}, //Resume, Restart, Main Menu
			{705,250,113,125}, {825,250,113,125}, {760,390,120,105}, //  music - sound - developer page
			{685,500,270,100}, // rate
	};
	/**
	 * Active after showGameOver; the row order matches the game-over cases 0 to 4 in
	 * onRegionTouch.
	 */
	private int gameOverButtonRects[][] = {
			{205, 275, 350, 95}, {205, 378, 350, 95}, {230, 490, 290, 95}, //Restart, Main Menu, Rate
			{975,130, 110,110}, {670,510,400,80}, // developer page, post record
	};
	
	private Image backSprite = null, pointsSprite = null;
	private Image pauseButtonSprite = null;
	/**
	 * Indexed [candy type][state]; load fills 8 types by 3 states from consecutive drawable ids.
	 */
	private Image candySprites[][] = null;
	private Image numberSprites[] = null;
	private Image bombSprites[] = null;
	private Image lifeSprite = null;
	private Image timeSprite = null;
	private Image pauseSprite = null;
	private Image gameOverSprite = null;
	private Image soundOffSprite = null;
	
	private float globalTimer = 0;
	
	private Paint fillPaint, textPaint;
	private Graphics canvas;
	/**
	 * resetStage clears all four phase flags. render checks showingGameOver first, then the
	 * pre-stage phases in the order readyStage, fadingOut, celebrating.
	 */
	private boolean paused = false, showingGameOver = false, fadingOut = false, celebrating = false;
	/**
	 * 0 once play has started; 1 and 2 both show "Ready?", and 3 shows "Go!" (see drawReady).
	 */
	private int readyStage = 0;
	/**
	 * stageTimer uses deltaTime units (3000 is 3 sec per the message timers). A value of 0 means
	 * normal play; a positive value is the time spent in the current intro, fade or celebration,
	 * started at 1 so the > 0 test holds from the first frame. The four message timers count down
	 * in drawEffects.
	 */
	private float stageTimer = 0, wowTimer = 0, sweetTimer = 0, sugarTimer = 0, candyTimer = 0;
	private GameStage level;
	private GameWorld world;
	
	public GameScreen(Game game, GameStage level) {
		super(game);
		canvas = game.getGraphics();
        fillPaint = new Paint();
        fillPaint.setTypeface(AudioManager.roundedFont);
        fillPaint.setAntiAlias(true);
        fillPaint.setTextAlign(Align.LEFT);
        textPaint = new Paint();
        textPaint.setTypeface(AudioManager.candyFont);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Align.CENTER);
        this.level = level;
        // The world is read from SaveData.currentWorld, so that field must be set before this
        // screen is built.
        world = SaveData.currentWorld;
	}
	
	/**
	 * Draws each touch trail as a tapering line. It walks the trail's ring buffer backwards from
	 * the newest point (head-1, wrapping to the end) over at most 15 points, and stops at the
	 * first point more than 400 ms older than world time.
	 */
	public static void drawTrails(Graphics canvas) {
		GameWorld world = SaveData.currentWorld;
		for (int i = 0; i < world.trails.length; i++) {
			TouchTrail trail = world.trails[i];
			int cursor = trail.head-1;
			if (cursor < 0) cursor = trail.xs.length - 1;
			int count = trail.count;
			if (count > 15) count = 15;
			int color = 220;
			int last = -1;
			int step = 0;
			// step spreads the width drop over the drawn points: count 15 gives step 1 and widths
			// 19 down to 6, and count 5 gives step 3 and widths 17, 14, 11, 8. With count 0, step
			// stays 0 and the loop does nothing.
			if (count != 0) step = 19/count;
			for (int t=0;t<count;t++) {
				// Re-wraps after each decrement so the walk can pass index 0.
				if ((cursor) < 0) cursor = trail.xs.length - 1;
				if (world.elapsedTime > trail.times[cursor] + 400.0) break;
				// The blue channel drops 7 per step from 220 while red and green stay full, so the
				// trail goes from near white at the newest point toward yellow; alpha is added at
				// the draw call.
				color = ((220-t*7)) | 0xffff00;
				// A segment needs two points, so nothing is drawn for t = 0.
				if (last >= 0) {
					// Trail points are stored in world units (onTouch divides by the scale), so
					// they are scaled back to screen space here.
					canvas.drawLine(trail.xs[last] * world.scaleX, trail.ys[last] * world.scaleY, trail.xs[cursor] * world.scaleX, trail.ys[cursor] * world.scaleY, color|0xff000000, 20 - t*step, 10);
				}
				last = cursor;
				cursor = cursor - 1;
			}
		}
	}
	
	/**
	 * Swaps the hit regions so taps map either to the pause menu buttons or back to the single
	 * pause button.
	 */
	private void setPaused(boolean paused) {
		this.paused = paused;
		if (this.paused) { // set new hit regions based on state
			setHitRegions(menuButtonRects);
		} else {
			setHitRegions(pauseRect);
		}
	}
	
	/**
	 * Re-attaches the world to the level and re-enters the Ready/Go intro; used by load and by
	 * both restart buttons.
	 */
	private void resetStage() {
		setHitRegions(pauseRect);
		level.attachWorld(world);
		stageTimer = 0;
		fadingOut = false;
		showingGameOver = false;
		celebrating = false;
		paused = false;
		wowTimer = 0; sweetTimer = 0; sugarTimer = 0; candyTimer = 0;
		readyStage = 1;
		// A nonzero stageTimer keeps update from running stage logic and routes render into
		// drawReady until the timer passes 2000.
		stageTimer = 1; // 2seconds to show Ready, Go!
	}
	
	/**
	 * Starting at 1 makes render take the pre-stage branch, where drawFade keys its colours off
	 * stageTimer.
	 */
	private void startFadeOut() {
		fadingOut = true;
		stageTimer = 1;
	}
	
	/**
	 * Starts the celebration phase, which render ends with showGameOver once stageTimer passes
	 * 1600.
	 */
	private void startBonus() {
		celebrating = true;
		stageTimer = 1;
	}
	
	/**
	 * Switches taps to the game-over buttons and saves settings and best scores; once this flag is
	 * set, render draws only drawGameOver until resetStage.
	 */
	private void showGameOver() {
		setHitRegions(gameOverButtonRects);
		showingGameOver = true;
		SaveData.saveSettings(game);
	}
	
	/**
	 * Makes the same state change as startBonus, reached from a different world flag.
	 */
	private void startFanfare() {
		celebrating = true;
		stageTimer = 1;
	}
	
	/**
	 * Handles at most one world flag per call, in the order dead, bonus, fanfare, then the four
	 * praise messages; other set flags wait for later updates. XOR clears each handled bit, since
	 * the bit was just tested as set.
	 */
	private void handleWorldFlags() {
		// GameWorld has event notifications
		if ((world.flags & GameWorld.FLAG_BIT_2) != 0) { //world flag 2 indicates dead
			// show fade out and game over
			startFadeOut();
			world.flags ^= GameWorld.FLAG_BIT_2;
			AudioManager.playSound(AudioManager.bombSound);
		} else if ((world.flags & GameWorld.FLAG_BIT_11) != 0) {
			// While fading out, the bonus bit stays set and no lower-priority flag is handled on
			// this call.
			if (!fadingOut) {
				world.flags ^= GameWorld.FLAG_BIT_11;
				startBonus();
			}
		} else if ((world.flags & GameWorld.FLAG_BIT_12) != 0) {
			world.flags ^= GameWorld.FLAG_BIT_12;
			startFanfare();
		} else if ((world.flags & GameWorld.FLAG_BIT_3) != 0) {
			world.flags ^= GameWorld.FLAG_BIT_3;
			AudioManager.playSound(AudioManager.wowSound);
			wowTimer = 3000; // display wow message for 3 sec
		} else if ((world.flags & GameWorld.FLAG_BIT_4) != 0) {
			world.flags ^= GameWorld.FLAG_BIT_4;
			AudioManager.playSound(AudioManager.sweetSound);
			sweetTimer = 3000; // display sweet message for 3 sec
		} else if ((world.flags & GameWorld.FLAG_BIT_5) != 0) {
			world.flags ^= GameWorld.FLAG_BIT_5;
			AudioManager.playSound(AudioManager.sugarSound);
			sugarTimer = 3000; // display sugar message for 3 sec
		} else if ((world.flags & GameWorld.FLAG_BIT_6) != 0) {
			world.flags ^= GameWorld.FLAG_BIT_6;
			AudioManager.playSound(AudioManager.candySound);
			candyTimer = 3000; // display candy message for 3 sec
		}
	}
	
	private void drawHud() {
		//draw score label
		canvas.drawImage(pointsSprite, 912, 5);
		textPaint.setTextAlign(Align.CENTER);
		textPaint.setColor(0xfffffffe);
		textPaint.setTextSize(canvas.scaleSize(68));
		canvas.drawText(String.valueOf(world.score), 1040, 67, textPaint);
		if (level.hasLives) {
			// Up to 3 icons, 66 px apart, only when level.hasLives.
			for (int i=0; i < level.lives && i < 3; i++) {
				canvas.drawImage(lifeSprite,i*66-5, 588);
			}
		}
		//draw time left label
		if (level.endTime > 0) {
			// The text is narrowed for the timer only and restored to 1.0 below.
			textPaint.setTextScaleX(0.9f);
			canvas.drawImage(timeSprite, 7, 5);
			//draw remaining time
			int t = (int)((level.endTime - world.elapsedTime)/1000.0);
			if (t < 0) t = 0;
			int m = t/60;
			int s = t%60;
			canvas.drawText(String.valueOf(m)+":"+(s>=10?String.valueOf(s):("0"+s)), 74, 65, textPaint);
		}
		
		textPaint.setTextScaleX(1.0f);
		
		
		// While paused, the pause menu takes the place of the pause button.
		if (paused) {
			drawPauseMenu();
		} else {
			canvas.drawImage(pauseButtonSprite, 1173, 5);
		}
	}
	
	private void drawCandies() {
		// The bomb frame cycles 0, 1, 2, 1, changing every 70 units of world time: the 4-step
		// count folds 3 back to 1.
		int cycle = (int)(world.elapsedTime/70.0)%4;
		if (cycle == 3) cycle = 1;
		for (Fruit candy = world.head; candy != null; candy = candy.next) {
			if (candy.type == GameWorld.TYPE_SLICE_TRAIL) {
				int slice = 0;
				// Slice-trail entries pick a number sprite from their age: index 0 until age 115,
				// then one more per 60. Example: age 415 gives (415-55)/60 = 6. Once the index
				// reaches 10 the entry is skipped.
				if (candy.age > 55) slice = (candy.age - 55) / 60;
				if (slice >= numberSprites.length) continue;
				float w = numberSprites[slice].getWidth() * 1.0f;
				float h = numberSprites[slice].getHeight() * 1.0f;
				float row = 0;
				// Vertical offset per sprite; slices 0 to 4 get none, and the result is shifted up
				// by 177 from the entry's scaled y.
				switch (slice) {
				case 9: row = 688; break;
				case 8: row = 540; break;
				case 7: row = 406; break;
				case 6: row = 251; break;
				case 5: row = 124; break;
				}

				canvas.drawScaledImage(numberSprites[slice], candy.posX*world.scaleX-w/2, (row+((candy.posY*world.scaleY)-177)), w, h);
			} else if (candy.type == GameWorld.TYPE_BOMB) {
				// Bombs are centred using the scaled frame size; candies below centre on the raw
				// size of type 0's sprite for the given state, so all candy types share one
				// offset.
				canvas.drawRotatedImage(bombSprites[cycle], candy.posX*world.scaleX-canvas.scaleX(bombSprites[cycle].getWidth())/2, candy.posY*world.scaleY-canvas.scaleY(bombSprites[cycle].getHeight())/2, candy.angle);
			} else {
				// States 3 and above draw nothing, and candySprites has 8 rows, so candy.type must
				// stay below 8 here.
				if (candy.state < 3) {
					canvas.drawRotatedImage(candySprites[candy.type][candy.state], candy.posX*world.scaleX-candySprites[0][candy.state].getWidth()/2, candy.posY*world.scaleY-candySprites[0][candy.state].getHeight()/2, candy.angle);
				}
				if (candy.flags != 0) {
					// The pop sound plays once per set bit; clearing the bit here stops a repeat
					// on the next frame.
					if ((candy.flags&GameWorld.FLAG_BIT_0) != 0) {
						candy.flags ^= GameWorld.FLAG_BIT_0;
						AudioManager.playSound(AudioManager.popSound);
					}
				}
			}
		}
	}
	
	private void drawFade() {
		int color = 0;
		// f counts 60-unit steps of stageTimer. Steps 0 to 24 raise the white alpha by 10 per step
		// to 240, 25 to 39 hold opaque white, 40 to 64 lower it from 255 by 10 per step, and later
		// steps draw no white.
		int f = (int)(stageTimer/60);
		if (f < 25) {
			color = 0xffffff | ((f*10) << 24);
		} else if (f < 40) {
			color = 0xffffffff;
		} else {
			int fade = f - 40;
			if (fade < 25) {
				color = 0xffffff | ((255-(fade*10)) << 24);
			} else {
				color = 0;
			}
		}
		// color 0 marks the fully faded case, so no white rectangle is drawn.
		if (color != 0) {
			canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), color);
			canvas.drawRect(0, 0, 1, 1, 0xffaa00ff);
		}
		
		for (Fruit candy = world.head; candy != null; candy = candy.next) {
			if (candy.type == GameWorld.TYPE_BOMB) {
				canvas.drawRotatedImage(bombSprites[0], candy.posX*world.scaleX-canvas.scaleX(bombSprites[0].getWidth())/2, candy.posY*world.scaleY-canvas.scaleY(bombSprites[0].getHeight())/2, candy.angle);
			}
		}
		
		// From step 40 a black layer darkens by 10 alpha per step; at step 52 (stageTimer 3120)
		// showGameOver runs and the layer is drawn at alpha 0x78. Example: stageTimer 3000 gives f
		// 50 and fade 10, so white alpha 155 and black alpha 100.
		if (f >= 40) {
			int fade = f - 40; 
			if (fade < 12) {
				color = (fade*10) << 24;
			} else {
				showGameOver();
				color = 0x78000000;
			}
			canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), color);
			canvas.drawRect(0, 0, 1, 1, 0xff666666);
		}
	}
	
	@Override
	public void load() {
		// Hit regions start as the pause button; resetStage at the end sets them again and starts
		// the intro.
		setHitRegions(pauseRect);
		backSprite = canvas.newImage(R.drawable.back, true);
		pauseButtonSprite = canvas.newImage(R.drawable.pausebt, true);
		pointsSprite = canvas.newImage(R.drawable.points, true);
		lifeSprite = canvas.newImage(R.drawable.life, true);
		timeSprite = canvas.newImage(R.drawable.time, true);
		pauseSprite = canvas.newImage(R.drawable.pause, true);
		gameOverSprite = canvas.newImage(R.drawable.gameover, true);
		soundOffSprite = canvas.newImage(R.drawable.sndoff, true);
		
		// Loading relies on consecutive drawable ids after fruit1, numbers and bomb0: candy type i
		// uses ids fruit1 + 3i through fruit1 + 3i + 2.
		candySprites = new Image[8][3];
		for (int i=0;i<candySprites.length;i++) {
			candySprites[i][0] = canvas.newImage(R.drawable.fruit1+i*3, true);
			candySprites[i][1] = canvas.newImage(R.drawable.fruit1+i*3+1, true);
			candySprites[i][2] = canvas.newImage(R.drawable.fruit1+i*3+2, true);
		}
		
		numberSprites = new Image[10];
		for (int i=0;i<numberSprites.length;i++) {
			numberSprites[i] = canvas.newImage(R.drawable.numbers+i, true);
		}
		
		bombSprites = new Image[3];
		for (int i=0;i<bombSprites.length;i++) {
			bombSprites[i] = canvas.newImage(R.drawable.bomb0+i, true);
		}
		
		// initialize sound and music
		if (!AudioManager.backgroundMusic.isPlaying())
			AudioManager.playMusic(AudioManager.backgroundMusic, true, null);

		game.logMemory();
		resetStage();
		game.getAdController().setBannerGravity(18);
		game.getAdController().showBanner();
	}

	@Override
	public void update(float deltaTime) {
		// Nothing moves while paused, on the game-over screen or during the death fade. During the
		// intro and the celebration the world still updates, but the level and the world flags
		// wait until stageTimer is 0.
		if (paused || showingGameOver || fadingOut) return;
		world.update(deltaTime);
		// update world actions
		if (stageTimer > 0) {
			// pre-stage animation runs in render
		} else {
			level.update(deltaTime);
			if (world.flags != 0) handleWorldFlags();
		}
	}
	
	/**
	 * Converts a touch to virtual coordinates; onTouch calls it only on a first-finger press while
	 * hints are enabled.
	 */
	public void touchPoint(MotionEvent event)
	{
		float tx = canvas.toVirtualX((int)event.getX());
		float ty = canvas.toVirtualY((int)event.getY());
	}
	
	@Override
	public boolean onRegionTouch(MotionEvent event, int id) {
		// Only presses act, and every event is reported as handled.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// The game-over buttons are checked before the pause menu, so the same id means a
			// different button in each state.
			if (showingGameOver) {
				switch (id) {
				case 0:
					AudioManager.playSound(AudioManager.tapSound);
					resetStage();
					break;
				case 1:
					AudioManager.playSound(AudioManager.tapSound);
					onBackPressed();
					break;
				case 2:
					AudioManager.playSound(AudioManager.tapSound);
					game.openStorePage("com.samplestudio.candyninja");
					break;
				case 3:
					AudioManager.playSound(AudioManager.tapSound);
					game.openDeveloperPage("SAMPLE+STUDIO");
					break;
				case 4:
					// mode 0 selects Sweet Mode, otherwise Time Mode, as in drawGameOver.
					SaveData.shareRecord(game, level.mode == 0?"\"Sweet Mode\"":"\"Time Mode\"", level.mode == 0?SaveData.bestSweetScore:SaveData.bestTimeScore);
					break;
				}
			} else if (paused) {
				switch (id) {
				case 0: // resume
					AudioManager.playSound(AudioManager.tapSound);
					setPaused(false);
					break;
				case 1: // restart
					AudioManager.playSound(AudioManager.tapSound);
					resetStage();
					break;
				case 2:
					AudioManager.playSound(AudioManager.tapSound);
					onBackPressed();
					break;
				case 3:
					AudioManager.playSound(AudioManager.tapSound);
					AudioManager.toggleMusic(true);
					SaveData.saveSettings(game);
					break;
				case 4:
					AudioManager.tapSound.play();
					SaveData.soundEnabled = !SaveData.soundEnabled;
					SaveData.saveSettings(game);
					break;
				case 5:
					AudioManager.playSound(AudioManager.tapSound);
					game.openDeveloperPage("SAMPLE+STUDIO");
					break;
				case 6:
					AudioManager.playSound(AudioManager.tapSound);
					game.openStorePage("com.samplestudio.candyninja");
					break;
				}
			} else {
				switch (id) {
				case 0: // pause
					AudioManager.playSound(AudioManager.tapSound);
					setPaused(true);
					break;
				}
			}
		}
		return true;
	}
	
	@Override
	public void unload() {
		if (backSprite != null) backSprite.dispose();
		if (pauseButtonSprite != null) pauseButtonSprite.dispose();
		if (pointsSprite != null) pointsSprite.dispose();
		if (lifeSprite != null) lifeSprite.dispose();
		if (timeSprite != null) timeSprite.dispose();
		if (pauseSprite != null) pauseSprite.dispose();
		if (gameOverSprite != null) gameOverSprite.dispose();
		if (soundOffSprite != null) soundOffSprite.dispose();
		if (candySprites != null) {
			for (int i=0;i<candySprites.length;i++) {
				for (int j=0;j<candySprites[0].length;j++) {
					if (candySprites[i][j] != null) candySprites[i][j].dispose();
				}
			}
		}
		if (numberSprites != null) {
			for (int i=0;i<numberSprites.length;i++) {
				if (numberSprites[i] != null) numberSprites[i].dispose();
			}
		}
		if (bombSprites != null) {
			for (int h=0;h<bombSprites.length;h++) {
				if (bombSprites[h] != null) bombSprites[h].dispose();
			}
		}
		System.gc();
	}
	
	/**
	 * Draws the active praise messages right-aligned near the right edge, stacked 80 px apart from
	 * y 225 in the order Wow, Sweet, Sugar, Candy, and counts each timer down by deltaTime.
	 */
	public void drawEffects(float deltaTime) {
		int stack = 0;
		textPaint.setTextAlign(Align.RIGHT);
		textPaint.setTextSize(canvas.scaleSize(76));
		textPaint.setColor(0xffffffff);
		
		if (wowTimer > 0) {
			// In the last 250 of a timer's 3000, the text slides right 40 px per 50 elapsed: a
			// timer of 100 gives off 2 and a shift of 80, pushing the text past the edge.
			int off = (int)wowTimer/50;
			if (off < 5) canvas.drawText("Wow!", canvas.getWidth()-15+(4-off)*40, 225+(stack*80), textPaint);
			else canvas.drawText("Wow!", canvas.getWidth()-15, 225+(stack*80), textPaint);
			wowTimer -= deltaTime;
			stack++;
		}
		
		if (sweetTimer > 0) {
			int off = (int)sweetTimer/50;
			if (off < 5) canvas.drawText("Sweet!", canvas.getWidth()-15+(4-off)*40, 225+(stack*80), textPaint);
			else canvas.drawText("Sweet!", canvas.getWidth()-15, 225+(stack*80), textPaint);
			sweetTimer -= deltaTime;
			stack++;
		}
		if (sugarTimer > 0) {
			int off = (int)sugarTimer/50;
			if (off < 5) canvas.drawText("Sugar!", canvas.getWidth()-15+(4-off)*40, 225+(stack*80), textPaint);
			else canvas.drawText("Sugar!", canvas.getWidth()-15, 225+(stack*80), textPaint);
			sugarTimer -= deltaTime;
			stack++;
		}
		if (candyTimer > 0) {
			int off = (int)candyTimer/50;
			if (off < 5) canvas.drawText("Candy!", canvas.getWidth()-15+(4-off)*40, 225+(stack*80), textPaint);
			else canvas.drawText("Candy!", canvas.getWidth()-15, 225+(stack*80), textPaint);
			candyTimer -= deltaTime;
			stack++;
		}
		
	}
	
	@Override
	public boolean onTouch(MotionEvent event) {
		// Masking keeps only the action type, so a second finger's down and up events are handled
		// like the first finger's.
		final int action = event.getAction()&MotionEvent.ACTION_MASK;
		int id = -1;
		// Touches are ignored on the game-over screen, during any intro, fade or celebration, and
		// while paused.
		if (showingGameOver || stageTimer > 0 || paused) return true;
		if (action == MotionEvent.ACTION_POINTER_DOWN || action == MotionEvent.ACTION_DOWN)
		{
			id = event.getPointerId(event.getActionIndex());
			// A new press restarts that pointer's trail at the current world time; pointer ids at
			// or beyond the trail count are ignored throughout.
			if (id < world.trails.length) world.trails[id].resetAt(world.elapsedTime);
			if (action == MotionEvent.ACTION_DOWN) {
				if (SaveData.hintsEnabled) touchPoint(event);	
			}
		} else if (action == MotionEvent.ACTION_POINTER_UP || action == MotionEvent.ACTION_UP) {
			// touch has been released
			id = event.getPointerId(event.getActionIndex());
			if (id < world.trails.length) {
				// A release after more than 4 points plays the swipe sound. A trail whose cursor
				// has passed 2 is scored, then its cursor is set to -TIME_LIMIT.
				if (world.trails[id].count > 4) AudioManager.playSound(AudioManager.swipeSound);
				if (world.trails[id].cursor > 2) {
					world.scoreCombo(world.trails[id]);
					world.trails[id].cursor = -GameWorld.TIME_LIMIT;
				}
			}
		}
		
		// Every event, moves included, appends each live pointer's position to its trail,
		// converted from virtual pixels to world units by dividing by the world scale; drawTrails
		// multiplies it back.
		for (int i = 0; i < event.getPointerCount(); i++) {
            id = event.getPointerId(i);
            if (id < world.trails.length) {
                float x = canvas.toVirtualX(event.getX(i));
                float y = canvas.toVirtualY(event.getY(i));
                world.trails[id].addPoint(x / world.scaleX, y / world.scaleY, world.elapsedTime);
            }
        }

		return true;
	}
	
	/**
	 * Text positions line up with the rows of menuButtonRects; the sound-off icon covers the music
	 * or sound button when that setting is off.
	 */
	public void drawPauseMenu() {
		canvas.drawImage(pauseSprite, (canvas.getWidth()-pauseSprite.getWidth())/2, 117);
		textPaint.setTextAlign(Align.CENTER);
		textPaint.setTextSize(canvas.scaleSize(90));
		textPaint.setColor(0xff000000);
		canvas.drawText("Pause", canvas.getWidth()/2, 227, textPaint);
		textPaint.setTextSize(canvas.scaleSize(52));
		canvas.drawText("Resume", 465, 349, textPaint);
		canvas.drawText("Restart", 465, 452, textPaint);
		canvas.drawText("Main Menu", 465, 555, textPaint);
		if (!SaveData.musicEnabled) canvas.drawImage(soundOffSprite, 710, 267);
		if (!SaveData.soundEnabled) canvas.drawImage(soundOffSprite, 834, 267);
		textPaint.setTextSize(canvas.scaleSize(42));
		textPaint.setColor(0xfff83900);
		canvas.drawText("Rate our App", 823, 577, textPaint);
	}
	
	@Override
	public void render(float deltaTime) {
		canvas.drawImage(backSprite, 0,0);
		if (showingGameOver) {
			drawGameOver();
		} else if (stageTimer > 0) {
			// stageTimer advances only here, so intro, fade and celebration timing follow rendered
			// frames.
			stageTimer += deltaTime; // update stage timer
			// show Ready, Go indicators
			if (readyStage > 0) {
				drawTrails(canvas);
				drawHud();
				drawReady();
			} else if (fadingOut) {
				drawFade();
				drawTrails(canvas);
			} else if (celebrating) {
				drawCandies();
				drawHud();
				drawEffects(deltaTime);
				// The celebration ends 1600 units after startBonus or startFanfare set stageTimer
				// to 1.
				if (stageTimer > 1600) {
					showGameOver();
				}
			}
		} else {
			// normal gameplay drawing
			drawCandies();
			drawTrails(canvas);
			drawEffects(deltaTime);
			drawHud();
		}
	}
	
	/**
	 * Mode 0 shows "Game Over" with the Sweet Mode record; any other mode shows "Time Out" with
	 * the Time Mode record. The record values come from SaveData, not from this run's score.
	 */
	public void drawGameOver() {
		canvas.drawImage(gameOverSprite, (canvas.getWidth()-gameOverSprite.getWidth())/2, 107);
		textPaint.setTextAlign(Align.CENTER);
		textPaint.setTextSize(canvas.scaleSize(90));
		textPaint.setColor(0xff000000);
		canvas.drawText(level.mode == 0?"Game Over":"Time Out", canvas.getWidth()/2, 217, textPaint);
		textPaint.setTextSize(canvas.scaleSize(52));
		canvas.drawText("Restart", 375, 339, textPaint);
		canvas.drawText("Main Menu", 375, 442, textPaint);
		textPaint.setTextAlign(Align.LEFT);
		
		//draw stats
		canvas.drawText("Points:", 685, 307, textPaint);
		canvas.drawText("Candies:", 685, 368, textPaint);
		canvas.drawText("Lost:", 685, 429, textPaint);
		canvas.drawText("Record:", 685, 490, textPaint);
		canvas.drawText("Post Record...", 685, 557, textPaint);
		textPaint.setTextAlign(Align.RIGHT);
		textPaint.setTextSize(canvas.scaleSize(66));
		canvas.drawText(String.valueOf(world.score), 1040, 307, textPaint);
		textPaint.setTextSize(canvas.scaleSize(48));
		canvas.drawText(String.valueOf(world.hitCount), 1040, 368, textPaint);
		canvas.drawText(String.valueOf(world.missCount), 1040, 429, textPaint);
		canvas.drawText(String.valueOf(level.mode == 0?SaveData.bestSweetScore:SaveData.bestTimeScore), 1040, 490, textPaint);
		textPaint.setTextSize(canvas.scaleSize(42));
		textPaint.setTextAlign(Align.CENTER);
		textPaint.setColor(0xffdb5d60);
		canvas.drawText("Rate our App", 371, 567, textPaint);
	}
	
	/**
	 * Drives the intro: "Ready?" until stageTimer passes 1200 (readyStage moves from 1 to 2 at 400
	 * but the text stays), then "Go!" until 2000. After that it clears stageTimer and readyStage
	 * and sets level.running, which hands control to normal play in update and render.
	 */
	public void drawReady() {
		if (stageTimer > 2000) {
			// let the game run
			stageTimer = 0;
			readyStage = 0;
			level.running = true;
		} else {
			if (stageTimer > 400 && readyStage == 1) {
				readyStage = 2;
			}
			if (stageTimer > 1200 && readyStage == 2) {
				readyStage = 3;
			}
			// draw ready, go indicator at the center of the screen
			textPaint.setTextAlign(Align.CENTER);
			textPaint.setTextSize(canvas.scaleSize(80));
			textPaint.setColor(0xffffffff);
			if (readyStage == 3) {
				canvas.drawText("Go!", canvas.getWidth()/2, canvas.getHeight()/2, textPaint);
			} else {
				canvas.drawText("Ready?", canvas.getWidth()/2, canvas.getHeight()/2, textPaint);
			}
		}
	}
	
	@Override
	public void pause() {
		AudioManager.pauseMusic();
	}

	@Override
	public void resume() {
		AudioManager.resumeMusic();
	}
	
	/**
	 * Leaves for the menu and hides the ad banner that load showed.
	 */
	@Override
	public boolean onBackPressed() {
		game.getAdController().hideBanner();
		game.setScreen(new MenuScreen(game));
		return true;
	}
}
