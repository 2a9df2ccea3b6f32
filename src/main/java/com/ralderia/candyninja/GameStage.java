/*
 * Base for game stages: attachWorld resets a GameWorld and calls the subclass's initStage, after
 * which update passes scaled time to advance. Static tables give 8 column x-positions and spawn
 * parameters.
 */
package com.ralderia.candyninja;

import java.util.Random;

// Subclass to create each new game stage
public abstract class GameStage {
	public GameWorld world;
    // Event flags
    public boolean hasLives;
    public int lives;
    public int endTime;
    public int combo = 0;
    public int comboTable[] = { 0, 1, 2, 3, 4, 5, 6, 7 };
    public boolean running = false;
    public int timeLimit = 45 * 60;
    public int phase = 0;
    public String label = "";
    public Random random = new Random();
    public int mode = 0;
    
    public static int DEFAULT_WIDTH = 1100;
    /**
     * 17777 / 8 = 2222 by integer division, so columns run from 1100 to 1100 + 7 × 2222 = 16654.
     */
    public static int CELL_WIDTH = GameWorld.DESIGN_WIDTH / 8;
    public static int columnPositions[] = {
    	DEFAULT_WIDTH + CELL_WIDTH * 0,
    	DEFAULT_WIDTH + CELL_WIDTH * 1,
    	DEFAULT_WIDTH + CELL_WIDTH * 2,
    	DEFAULT_WIDTH + CELL_WIDTH * 3,
    	DEFAULT_WIDTH + CELL_WIDTH * 4,
    	DEFAULT_WIDTH + CELL_WIDTH * 5,
    	DEFAULT_WIDTH + CELL_WIDTH * 6,
    	DEFAULT_WIDTH + CELL_WIDTH * 7
    };
    /**
     * Half of the 8 positions, so 4.
     */
    public static int COLUMN_COUNT = columnPositions.length / 2;
    public static float[][] spawnTable = new float[][] {
    	{ 8480f/16000f, -14.1f },
    	{ 10640f/16000f, -12.5f },
    	{ 12128f/16000f, -11.7f },
    	{ 13728f/16000f, -10.9f },
    	{ 9504f/16000f, -13.3f }
    };

	protected abstract void advance(float elapsedSeconds);
	protected abstract void initStage();
	
    public void update(float deltaTime) {
    	// running starts false and only attachWorld sets it here, so update stays idle until a
    	// world is attached.
    	if (!running) {
    		return;
    	}
		
		advance(deltaTime * world.speed);
    }
    
	public void attachWorld(GameWorld world) {
		this.world = world;
		hasLives = false;
		lives = 0;
		endTime = 0;
		running = true;
		combo = 0;
		// reset clears the object list, so initStage runs after it to keep anything it spawns.
		this.world.reset();
		
		initStage();
	}
}
