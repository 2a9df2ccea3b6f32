/*
 * Drives GameWorld directly in world units, with no Android or renderer. Strokes are fed as points
 * into trail 0, and one update per frame does the cutting, scoring and removal. The assertions
 * then read the world's counters, flags and object list.
 */
package com.ralderia.candyninja;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** GameWorld's cutting, bonuses, misses and bombs, and the TouchTrail that strokes are kept in. */
public class CuttingTest {
	private final GameWorld world = new GameWorld(1280, 720);

	/** A stroke that ends on x, y, coming from 3000 units above it, then one frame. */
	private void stroke(float x, float y) {
		// Two points 3000 units apart at the same instant make the stroke, and the single update
		// cuts whatever it crosses.
		world.trails[0].addPoint(x, y - 3000, world.elapsedTime);
		world.trails[0].addPoint(x, y, world.elapsedTime);
		world.update(16);
	}

	@Test
	public void aStrokeCutsACandyInTwoButATapDoesNot() {
		world.spawn(0, 0, 8000, 5000, 0, 0, 0, 0);
		Fruit candy = world.head;
		// A touch in place, then a 100-unit move, cut nothing: hitCount stays 0 until the long
		// stroke arrives.
		world.trails[0].addPoint(8000, 5000, 0);
		world.update(16);
		world.trails[0].addPoint(8100, 5000, 16);
		world.update(16);
		assertEquals(0, world.hitCount);
		stroke(8000, 5000);
		assertEquals(1, world.hitCount);
		assertEquals(1, world.score);
		// The cut candy stays in the list with state 1 and is followed by a piece with state 2. A
		// slice trail is appended last, so there are three objects.
		assertEquals(1, candy.state);
		assertEquals(3, world.objectCount);
		assertEquals(2, candy.next.state);
		assertEquals(GameWorld.TYPE_SLICE_TRAIL, world.tail.type);
	}

	@Test
	public void aCutWithinASecondOfTheFourthCutBeforeItEarnsTheBonus() {
		for (int i = 0; i < 5; i++) {
			world.spawn(i, 0, 2000 + i * 3000, 5000, 0, 0, 0, 0);
		}
		for (int i = 0; i < 4; i++) {
			stroke(2000 + i * 3000, 5000);
		}
		// Four cuts, one frame apart, score a point each with no bonus. The fifth adds
		// BONUS_POINTS and sets FLAG_BIT_8.
		assertEquals(4, world.score);
		assertEquals(0, world.flags & GameWorld.FLAG_BIT_8);
		stroke(14000, 5000);
		assertEquals(5, world.hitCount);
		assertEquals(5 + GameWorld.BONUS_POINTS, world.score);
		assertTrue((world.flags & GameWorld.FLAG_BIT_8) != 0);
	}

	@Test
	public void strokesOfThreeToSixCutsPayTheComboTable() {
		int[] pay = { 0, 3, 4, 6, 8, 0 };
		int[] flag = { 0, GameWorld.FLAG_BIT_3, GameWorld.FLAG_BIT_4, GameWorld.FLAG_BIT_5, GameWorld.FLAG_BIT_6, 0 };
		for (int cuts = 2; cuts <= 7; cuts++) {
			world.score = 0;
			world.flags = 0;
			// The cursor is set to the cut count. Read at index cuts - 2, the table pays nothing
			// for 2 cuts; 3, 4, 5 and 6 cuts pay 3, 4, 6 and 8 with one flag each; 7 pay nothing.
			world.trails[0].cursor = cuts;
			world.scoreCombo(world.trails[0]);
			assertEquals(pay[cuts - 2], world.score);
			assertEquals(flag[cuts - 2], world.flags);
		}
	}

	@Test
	public void onlyAnUncutCandyFallingOutCountsAsAMiss() {
		// The spawns are a candy, a candy spawned with 2 and a bomb, all starting at 9995, plus a
		// candy at 10500 with -1. One frame leaves one object and one miss.
		world.spawn(0, 0, 8000, 9995, 0, 0, 1, 0);
		world.spawn(0, 2, 8000, 9995, 0, 0, 1, 0);
		world.spawn(GameWorld.TYPE_BOMB, 0, 8000, 9995, 0, 0, 1, 0);
		world.spawn(0, 0, 8000, 10500, 0, 0, -1, 0);
		world.update(16);
		assertEquals(1, world.missCount);
		assertEquals(1, world.objectCount);
	}

	@Test
	public void cuttingABombFlagsTheEndAndScoresNothing() {
		world.spawn(GameWorld.TYPE_BOMB, 0, 8000, 5000, 0, 0, 0, 0);
		stroke(8000, 5000);
		assertTrue((world.flags & GameWorld.FLAG_BIT_2) != 0);
		assertEquals(0, world.score);
		assertEquals(0, world.hitCount);
	}

	@Test
	public void trailKeepsTheLastTwentyPointsInARing() {
		TouchTrail trail = new TouchTrail();
		for (int i = 0; i < 25; i++) {
			trail.addPoint(i * 10, 0, i);
		}
		// Twenty-five points fill a ring of 20. Head is 25 mod 20 = 5, and point 24 (x 240) sits
		// in slot 4.
		assertEquals(20, trail.count);
		assertEquals(5, trail.head);
		assertEquals(240, trail.xs[4], 0);
		trail.resetAt(30);
		assertEquals(0, trail.count);
		assertEquals(0, trail.head);
	}

	@Test
	public void trailAddsAPointBetweenFarApartPointsUnlessThePreviousIsUsed() {
		TouchTrail trail = new TouchTrail();
		trail.addPoint(0, 0, 0);
		trail.addPoint(2200, 0, 1);
		assertEquals(2, trail.count);
		// The jump from 2200, 0 to 5000, 1000 is long enough to add the midpoint 3600, 500 first;
		// the 2200 step before it was not. With the last point marked consumed, the far point
		// added next comes alone.
		trail.addPoint(5000, 1000, 2);
		assertEquals(4, trail.count);
		assertEquals(3600, trail.xs[2], 0);
		assertEquals(500, trail.ys[2], 0);
		assertFalse(trail.consumed[2]);
		trail.consumed[3] = true;
		trail.addPoint(0, 0, 3);
		assertEquals(5, trail.count);
	}
}
