/*
 * Tutorial shown before the first game: a hand sprite sweeps across the screen while the player
 * swipes to cut an object spawned in the shared GameWorld. onTouch feeds finger positions into
 * world.trails. update advances the world and watches world.hitCount. render draws the background,
 * the sprites, the trails and a looping hand animation. After the first hit, update marks
 * tutorialDone and saves it. render then shows "SWEET!!!" for a while, draws the loading overlay
 * and switches to the screen passed to the constructor. SaveData.currentWorld must already exist,
 * which LogoScreen ensures.
 */
package com.ralderia.candyninja;

import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import com.game.core.Game;
import com.game.core.Graphics;
import com.game.core.Image;
import com.game.core.Screen;

public class TutorialScreen extends Screen {
	private Image backgroundImage;
	private Image handImage;
	private Image[] effectImages = new Image[3];
	private String tutorialText;
	private Paint titlePaint;
	private Paint labelPaint;
	/**
	 * Accumulated deltaTime that drives the hand animation; it wraps to 0 once it passes 4000.
	 */
	private float elapsed;
	/**
	 * 0 until the first hit. It then starts at 1 and grows in render until it passes 1200 and the
	 * next screen is set.
	 */
	private float sweetTimer;
	private GameWorld world;
	private Screen nextScreen;
	private Image[] fruitImages = null;

	public TutorialScreen(Game game, Screen next) {
		super(game);
		
		elapsed = 0;
		sweetTimer = 0;
		nextScreen = next;
		
		titlePaint = new Paint();
		titlePaint.setTypeface(AudioManager.roundedFont);
		titlePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		titlePaint.setTextAlign(Paint.Align.LEFT);
		titlePaint.setTextSize(game.getGraphics().scaleSize(70f));
		titlePaint.setColor(Color.BLACK);
		
		labelPaint = new Paint(); 
		labelPaint.setTypeface(AudioManager.roundedFont);
		labelPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		labelPaint.setTextAlign(Paint.Align.CENTER);
		labelPaint.setTextSize(game.getGraphics().scaleSize(25f));
		labelPaint.setColor(Color.WHITE);
		
		// The shared world is reset and its gravity set to 0 before the spawn, which places the
		// target 62% across and 51% down the design area.
		world = SaveData.currentWorld;
		world.reset();
		world.gravity = 0; //no gravity to keep the sprite still on the animation
		world.spawn(3, 0, GameWorld.DESIGN_WIDTH * 0.62F,
				GameWorld.DESIGN_HEIGHT * 0.51F, 0, 0, 0, 0);
	}
	
    /**
     * Walks the world's sprite list from head through next and draws only two types; every other
     * type is ignored.
     */
    private void drawSprites(Graphics g){
    	for (Fruit fruit = world.head; fruit != null; fruit = fruit.next){
    		
    		//Slice trail
    		if (fruit.type == GameWorld.TYPE_SLICE_TRAIL){
    			// The frame index comes from age: an age of 150 gives 150/60 = 2. Once age reaches
    			// 600 the index is 10, past the ten loaded images, and the piece is no longer
    			// drawn.
    			int ind = fruit.age/60;
    			if (ind < this.fruitImages.length) {
    				float w = 1F * this.fruitImages[ind].getWidth(); 
	    			float h = 1F * this.fruitImages[ind].getHeight(); 
	    			float y = 0;
	    			// Indices 5 to 9 get an extra vertical offset; indices 0 to 4 keep y = 0.
	    			switch(ind){
	    			case 5:
	    				y = 124;
	    				break;
	    			case 6:
	    				y = 251;
	    				break;
	    			case 7:
	    				y = 406;
	    				break;
	    			case 8:
	    				y = 540;
	    				break;
	    			case 9:
	    				y = 688;
	    				break;
	    			
	    			}	    			
	    			// Drawn at native size and centred horizontally on the scaled world position.
	    			g.drawScaledImage(this.fruitImages[ind], fruit.posX * world.scaleX - w/2, fruit.posY * world.scaleY - 177 + y, w, h);
    			}
    		}
    		
    		//Cut Effect
    		else if (fruit.type == 3){
    			// fruit.state indexes effectImages, so it must be 0, 1 or 2. The image is centred
    			// on the scaled position.
    			g.drawImage(effectImages[fruit.state], 
    					fruit.posX * world.scaleX - effectImages[fruit.state].getWidth()/2, 
    					fruit.posY * world.scaleY - effectImages[fruit.state].getHeight()/2);
    		}
    		
    	}
   	 }

	@Override
	public void load() {
		backgroundImage = game.getGraphics().newImage(R.drawable.back, true);
		handImage = game.getGraphics().newImage(R.drawable.hand, true);
		for (int i = 0; i < effectImages.length; i++) {
			// Relies on explosion1 and the next two drawables having consecutive resource ids.
			effectImages[i] = game.getGraphics().newImage(R.drawable.explosion1 + i, true, 1.25F);
		}
		//Preloading all the fruit images
		fruitImages = new Image[10];
		for (int i = 0; i < fruitImages.length; i++) {
			// Likewise relies on ten consecutive drawable ids starting at fruit_orange.
			fruitImages[i] = game.getGraphics().newImage(R.drawable.fruit_orange + i, true);
        } 
		tutorialText = game.getResources().getString(R.string.tutorial);
	}

	@Override
	public void update(float deltaTime) {
		
		elapsed += deltaTime;
		
		world.update(deltaTime);
		
		// The sweetTimer check makes this run once. Saving tutorialDone stops MenuScreen from
		// queueing the tutorial again.
		if (world.hitCount > 0 && sweetTimer == 0){
			sweetTimer = 1;
			AudioManager.playSound(AudioManager.popSound);
			world.flags = 0;
			SaveData.tutorialDone = true;
			SaveData.saveSettings(game);
		}
		
		// Restarts the animation cycle. For example, elapsed of 4016 becomes 0, so the hand
		// reappears once elapsed passes 300 again.
		if (elapsed > 4000){
			elapsed = 0;
		}
		
	}

	@Override
	public boolean onRegionTouch(MotionEvent event, int hitRegion) {	
		if (event.getAction() == MotionEvent.ACTION_DOWN) { 
		}
		return true;
	}

	@Override
	public void unload() {
		if (backgroundImage != null){
			backgroundImage.dispose();
		}
		if (handImage != null){
			handImage.dispose();
		}
		for (int i = 0; i < effectImages.length; i++) {
			if (effectImages[i] != null) {
				effectImages[i].dispose();
			}
		}
		if (fruitImages != null){
			for (int i = 0; i < fruitImages.length; i++) {
				if (fruitImages[i] != null) {
					fruitImages[i].dispose();
				}
	        }
		}
		System.gc();
	}

	@Override
	public boolean onTouch(MotionEvent event) {
		
		// Masking drops the pointer index bits, so extra fingers report POINTER_DOWN and
		// POINTER_UP.
		int action = event.getAction()&MotionEvent.ACTION_MASK;
		if (action == MotionEvent.ACTION_POINTER_DOWN
				|| action == MotionEvent.ACTION_DOWN
				){			
			// Pointer ids at or above trails.length get no trail. They are skipped here and in the
			// loop below.
			int pointerId = event.getPointerId(event.getActionIndex());
			if (pointerId < world.trails.length
					){
				//Reset trail
				world.trails[pointerId].resetAt(0);
				
			}
		}
		else if (action == MotionEvent.ACTION_POINTER_UP
				|| action == MotionEvent.ACTION_UP
			){ 
			int pointerId = event.getPointerId(event.getActionIndex());
			if (pointerId < world.trails.length) {
				// The swipe sound plays only when the lifted trail holds more than 4 points.
				if (world.trails[pointerId].count > 4) {
					
					AudioManager.playSound(AudioManager.swipeSound);	
				}
			}			
		}
		
		//Collects all trails under screen touch
		for (int i = 0; i < event.getPointerCount(); i++){
			
			int id = event.getPointerId(i);
			
			if (id < world.trails.length){
				world.trails[id].addPoint(game.getGraphics().toVirtualX(event.getX(i)) / world.scaleX, 
										  game.getGraphics().toVirtualY(event.getY(i)) / world.scaleY, 
										  world.elapsedTime); 
			}
		}
		
		return true;
	}

	@Override
	public void render(float deltaTime) {
		Graphics g = game.getGraphics();
		g.drawImage(backgroundImage, 0, 0);
		
		drawSprites(g);
		
		// This branch returns early, so the tutorial text, trails and hand are not drawn while
		// SWEET is shown.
		if (sweetTimer > 0){
			//Draw success text
			labelPaint.setColor(Color.WHITE);
			labelPaint.setTextAlign(Paint.Align.CENTER);
			labelPaint.setTextSize(game.getGraphics().scaleSize(90f));
			g.drawText("SWEET!!!", g.getWidth() / 2, 280, labelPaint);
			// The timer advances here in render, not in update. With a deltaTime of 16 per frame,
			// it takes 75 frames to go from 1 past 1200 (1 + 16 × 75 = 1201).
			sweetTimer += deltaTime;
			
			if (sweetTimer > 1200) {
				
				//Clear touch regions before moving to next
				setHitRegions(null);
				
				g.drawRect(0, 0, g.getWidth(), g.getHeight(), 0x70000000);		
				g.drawRect(0, 0, 1, 1, Color.GRAY);
				labelPaint.setTextSize(game.getGraphics().scaleSize(38f));
				labelPaint.setColor(Color.LTGRAY);
				g.drawText("LOADING...", g.getWidth() / 2, 380, labelPaint);
				// nextScreen is the screen MenuScreen.queueScreen wrapped in this tutorial.
				game.setScreen(nextScreen);
				
			}			
			return;
		}
		
		//Text
		g.drawText(tutorialText, g.getWidth() / 2, 700, labelPaint);			
		g.drawText("SWIPE", 350, 260, titlePaint);
		g.drawText("TO CUT", 350, 335, titlePaint);		
		// Twelve bars, 50 apart, under the title, running from x 350 to x 900.
		for (int i = 0; i < 12; i++) {
			g.drawRect(350 + i * 50, 365, 30, 12, Color.BLACK);
		}
		
		//Display the swipe trails
        GameScreen.drawTrails(g);  

		// The hand shows while elapsed is between 300 and 1900 and moves right one unit for every
		// 5 of elapsed. At 1300 it sits at x 690 + 1000/5 = 890, tilted -30.
		if (elapsed > 300 && elapsed < 1900) {
			
			//Display ninja's hand
			g.drawRotatedImage(handImage, 690F +(elapsed-300)/5, 320F, -30F);

		}
	}
	
	@Override
    public boolean onBackPressed() {
		return true;
	}

}
