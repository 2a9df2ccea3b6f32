/*
 * Runs LevelGenerator and OutbreakLevel on a bare GameWorld. It sets the world's counters by hand,
 * calls update, and reads lives, the running flag, end flags, spawned objects, speed and the
 * static best scores in SaveData.
 */
package com.ralderia.candyninja;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The classic game's lives and tables, and Outbreak's time out and waves. */
@RunWith(RobolectricTestRunner.class)
public class LevelsTest {
	private final GameWorld world = new GameWorld(1280, 720);

	@Before
	public void quietSounds() {
		// Sound has one method, so empty lambdas can fill both sound fields. The bests are reset
		// because SaveData's fields are static and shared between tests.
		AudioManager.lostLifeSound = AudioManager.bombWarningSound = () -> { };
		SaveData.bestSweetScore = SaveData.bestCandies = SaveData.bestTimeScore = SaveData.bestTimeCandies = 0;
	}

	@Test
	public void missesCostLivesScoreGainsThemUpToThreeAndNoneEndsTheRun() {
		LevelGenerator level = new LevelGenerator();
		level.attachWorld(world);
		assertEquals(3, level.lives);
		world.missCount = 1;
		// One miss takes a life, 3 to 2.
		level.update(1);
		assertEquals(2, level.lives);
		world.score = 301;
		// Score 301 wins a life back, up to 3; at 700 the count stays at 3.
		level.update(1);
		assertEquals(3, level.lives);
		world.score = 700;
		level.update(1);
		assertEquals(3, level.lives);
		world.missCount = 2;
		world.score = 1000;
		level.update(1);
		// A second miss at score 1000 drops the count to 2.
		assertEquals(2, level.lives);
		world.hitCount = 12;
		world.missCount = 4;
		// Four misses with 12 cuts end the run with FLAG_BIT_11 and record 1000 and 12 as the new
		// bests.
		level.update(1);
		assertFalse(level.running);
		assertTrue((world.flags & GameWorld.FLAG_BIT_11) != 0);
		assertEquals(1000, SaveData.bestSweetScore);
		assertEquals(12, SaveData.bestCandies);
	}

	@Test
	public void aCutBombEndsTheRunButALowerScoreKeepsTheRecord() {
		SaveData.bestSweetScore = 50;
		SaveData.bestCandies = 9;
		LevelGenerator level = new LevelGenerator();
		level.attachWorld(world);
		world.score = 40;
		world.flags |= GameWorld.FLAG_BIT_2;
		// FLAG_BIT_2, the flag a cut bomb sets, ends the run. A score of 40, below the best of 50,
		// leaves both records as they were.
		level.update(1);
		assertFalse(level.running);
		assertEquals(50, SaveData.bestSweetScore);
		assertEquals(9, SaveData.bestCandies);
	}

	@Test
	public void everyTableWritesItsRowsInTimeOrderWithinTheLanesAndTiers() throws Exception {
		LevelGenerator level = new LevelGenerator();
		level.attachWorld(world);
		Field table = LevelGenerator.class.getDeclaredField("spawnRows");
		table.setAccessible(true);
		for (int round = 0; round < 20; round++) {
			for (int combo = 0; combo < 40; combo++) {
				int[][] rows = (int[][]) table.get(level);
				for (int[] row : rows) {
					// -1 marks each row as unwritten, so any row that startStage skips fails the
					// first check.
					row[0] = -1;
				}
				level.combo = combo;
				level.startStage();
				for (int i = 0; i < rows.length; i++) {
					// Every table writes all its rows afresh.
					assertTrue(rows[i][0] > 0);
					assertTrue(i == 0 || rows[i - 1][0] <= rows[i][0]);
					// Columns 2 and 3 index columnPositions and column 4 indexes spawnTable, while
					// the times in column 0 rise or stay the same.
					assertTrue(rows[i][2] >= 0 && rows[i][2] < GameStage.columnPositions.length);
					assertTrue(rows[i][3] >= 0 && rows[i][3] < GameStage.columnPositions.length);
					assertTrue(rows[i][4] >= 0 && rows[i][4] < GameStage.spawnTable.length);
				}
			}
		}
	}

	@Test
	public void outbreakEndsAfterTheTimeLimitAndKeepsTheBestTimeScore() {
		OutbreakLevel level = new OutbreakLevel();
		level.attachWorld(world);
		world.score = 12;
		world.hitCount = 7;
		// At 119999 ms the run continues; 120000 ends it with FLAG_BIT_12 and saves 12 and 7 as
		// the time bests.
		world.elapsedTime = 119999;
		level.update(1);
		assertTrue(level.running);
		world.elapsedTime = 120000;
		level.update(1);
		assertFalse(level.running);
		assertTrue((world.flags & GameWorld.FLAG_BIT_12) != 0);
		assertEquals(12, SaveData.bestTimeScore);
		assertEquals(7, SaveData.bestTimeCandies);
	}

	@Test
	public void outbreakWavesSpawnAndSpeedUpFromTheFourthUpToTheCap() {
		OutbreakLevel level = new OutbreakLevel();
		level.attachWorld(world);
		for (int row = 0; row < 29; row++) {
			// Each update of 100000 adds one object here: 29 calls give 29 objects and a speed of
			// 0.8501.
			level.update(100000);
		}
		assertEquals(29, world.objectCount);
		assertEquals(0.8501f, world.speed, 1e-6);
		level.update(100000);
		// The 30th wave adds 0.02 to the speed.
		assertEquals(0.8701f, world.speed, 1e-6);
		// From 95000 ms, ten waves add only 0.032 together, 0.0032 each. A thousand more end
		// exactly at MAX_SPEED.
		world.elapsedTime = 95000;
		for (int row = 0; row < 10; row++) {
			level.update(100000);
		}
		assertEquals(0.9021f, world.speed, 1e-6);
		for (int row = 0; row < 1000; row++) {
			level.update(100000);
		}
		assertEquals(GameWorld.MAX_SPEED, world.speed, 0);
	}
}
