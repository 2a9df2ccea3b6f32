/*
 * Runs a timed mode by filling a ten-row table of spawn events and firing those rows in order as
 * time passes. Each row holds a delay from the start of the wave, an object type from comboTable,
 * a start and an end column, and a spawnTable row. advance adds each frame's delta to waveTime
 * and, once it reaches the current row's delay, spawns one object from that row. After the tenth
 * row, waveCycle goes up and buildWave refills the table. Cycles 0, 1 and 2 have fixed layouts;
 * later cycles pick one of five layouts at random and also raise world.speed. The shuffle methods
 * write column pairs into slotFrom and slotTo, and buildWave copies them into rows straight away.
 */
package com.ralderia.candyninja;

import android.util.Log;

//  OUTBREAK mode — scripted waves with gradual speed increase

public class OutbreakLevel extends GameStage {
    /**
     * Zeroed by buildWave at the start of each wave, so row delays count from the start of the
     * wave, not the start of the run.
     */
    private float waveTime;	                  //  Time within current wave step
	private int rowIndex;	                  //  Current row in spawnRows
	private int waveCycle;	                  //  Wave cycle counter
	/**
	 * Row layout: [0] delay, [1] type, [2] start column, [3] end column, [4] spawnTable row. The
	 * ten rows are also the wave length that advance checks.
	 */
	private int[][] spawnRows;	              //  5-col wave table
	private int[] slotFrom;                   //  Pair-swap source column (up to 6 entries)
	private int[] slotTo;	                  //  Pair-swap target column


    public OutbreakLevel() {
		spawnRows = new int[10][5];
		slotFrom = new int[6];
		slotTo = new int[6];
		waveTime = 0;
		
		mode = 1;
	}

    //  Write one wave spawn row into spawnRows
	private void setSpawn(int slot, int delay, int type, int colFrom, int colTo, int tier) {
		spawnRows[slot][0] = delay;
		spawnRows[slot][1] = type;
		spawnRows[slot][2] = colFrom;
		spawnRows[slot][3] = colTo;
		spawnRows[slot][4] = tier;
	}

    @Override
    public void initStage() {
		// waveCycle must be 0 before buildWave, which reads it to choose the opening wave.
		rowIndex = 0;
		waveCycle = 0;
		// advance tests elapsedTime > endTime, so the run ends on the first frame where elapsed
		// time exceeds 119999.
		endTime = 119999;
		waveTime = 0;
		
		phase = 1;
		label = "OUTBREAK";
		
		// Speed climbs by world.drag only from waveCycle 3 onward. drag is reset to 0.02 here
		// because buildWave may have raised it to 0.032 in an earlier run.
		world.speed = 0.8501F;
		world.drag = 0.02F;
		
		buildWave();
	}

    //  Prepare one pair of column indices for a two-ninja swap pattern.
	//  pattern selects which columns are involved; random swap of from/to.
	public void pickSwapPair(int pattern) {
		switch (pattern) {
		case 0:
			switch (random.nextInt(4)) {
			case 0:
				slotFrom[0] = 0;
				slotTo[0] = 3;
				break;
			case 1:
				slotFrom[0] = 4;
				slotTo[0] = 7;
				break;
			case 2:
				slotFrom[0] = 2;
				slotTo[0] = 5;
				break;
			case 3:
				slotFrom[0] = 0;
				slotTo[0] = 7;
				break;
			}
			break;
		default:
			switch (random.nextInt(4)) {
			case 0:
				slotFrom[0] = 0;
				slotTo[0] = 2;
				break;
			case 1:
				slotFrom[0] = 2;
				slotTo[0] = 4;
				break;
			case 2:
				slotFrom[0] = 5;
				slotTo[0] = 7;
				break;
			case 3:
				slotFrom[0] = 1;
				slotTo[0] = 6;
				break;
			}
			break;
		}
		if (random.nextInt(2) == 0) {
			int temp = slotFrom[0];
			slotFrom[0] = slotTo[0];
			slotTo[0] = temp;
		}
	}

    //  Build the wave table for the current phase and cycle
	public void buildWave() {
		// This local shadows the phase field set in initStage and holds the wave cycle, so layout
		// 0 runs once, then 1, then 2, and every later cycle takes the random branch.
		int phase = waveCycle;
		// advance checks only the current row against waveTime, so delays must not decrease from
		// one row to the next.
		waveTime = 0;
		// Worked example, if timeLimit were 1000: the delays come out as 200, 1200, 1400, 2400,
		// 2400, 3400, 3600, 3800, 4000, 4000. timeLimit / 5 uses integer division, so it
		// truncates.
		if (phase == 0) {
			pickSwapPair(0);
			setSpawn(0, 200, randomType(2), slotFrom[0], slotTo[0], 0);
			
			int delay = 200 + timeLimit;
			shufflePairs2(0);
			setSpawn(1, delay, randomType(2), slotFrom[0], slotTo[0], 0);
			
			delay += timeLimit / 5;
			setSpawn(2, delay, randomType(2), slotFrom[1], slotTo[1], 0);
			
			delay += timeLimit;
			shufflePairs2(0);
			setSpawn(3, delay, randomType(2), slotFrom[0], slotTo[0], 0);
			setSpawn(4, delay, randomType(2), slotFrom[1], slotTo[1], 0);
			
			delay += timeLimit;
			shufflePairs3(0);
			setSpawn(5, delay, randomType(2), slotFrom[0], slotTo[0], 0);
			
			delay += timeLimit / 5;
			setSpawn(6, delay, randomType(2), slotFrom[1], slotTo[1], 0);
			
			delay += timeLimit / 5;
			setSpawn(7, delay, randomType(2), slotFrom[2], slotTo[2], 0);
			
			delay += timeLimit / 5;
			shufflePairs2(0);
			setSpawn(8, delay, randomType(2), slotFrom[0], slotTo[0], 0);
			setSpawn(9, delay, randomType(2), slotFrom[1], slotTo[1], 0);
		} else {
			int delay = timeLimit;
			if (phase == 1) {
				shufflePairs3(0);
				// random.nextInt(2) limits these rows to spawnTable rows 0 and 1.
				setSpawn(0, delay, randomType(3), slotFrom[0], slotTo[0], random.nextInt(2));
				setSpawn(1, delay, randomType(3), slotFrom[1], slotTo[1], random.nextInt(2));
				setSpawn(2, delay, randomType(3), slotFrom[2], slotTo[2], random.nextInt(2));
				
				delay += timeLimit;
				shufflePairs3(0);
				setSpawn(3, delay, randomType(3), slotFrom[0], slotTo[0], random.nextInt(2));
				
				delay += timeLimit / 5;
				setSpawn(4, delay, randomType(3), slotFrom[1], slotTo[1], random.nextInt(2));
				setSpawn(5, delay, randomType(3), slotFrom[2], slotTo[2], random.nextInt(2));
				
				delay += timeLimit / 5;
				shufflePairs4(0);
				setSpawn(6, delay, randomType(3), slotFrom[0], slotTo[0], random.nextInt(2));
				setSpawn(7, delay, randomType(3), slotFrom[1], slotTo[1], random.nextInt(2));
				
				delay += timeLimit / 5;
				setSpawn(8, delay, randomType(3), slotFrom[2], slotTo[2], random.nextInt(2));
				setSpawn(9, delay, randomType(3), slotFrom[3], slotTo[3], random.nextInt(2));
			} else if (phase == 2) {
				shufflePairs3(0);
				setSpawn(0, delay, randomType(4), slotFrom[0], slotTo[0], randomTier(3));
				setSpawn(1, delay, randomType(4), slotFrom[1], slotTo[1], randomTier(3));
				setSpawn(2, delay, randomType(4), slotFrom[2], slotTo[2], randomTier(3));
				
				delay += timeLimit;
				shufflePairs4(0);
				// randomTier never returns more than 3, so when COLUMN_COUNT is above 3
				// spawnTable needs at least four rows.
				setSpawn(3, delay, randomType(4), slotFrom[0], slotTo[0], randomTier(COLUMN_COUNT));
				
				delay += timeLimit / 5;
				setSpawn(4, delay, randomType(4), slotFrom[1], slotTo[1], randomTier(COLUMN_COUNT));
				
				delay += timeLimit / 5;
				setSpawn(5, delay, randomType(4), slotFrom[2], slotTo[2], randomTier(COLUMN_COUNT));
				
				delay += timeLimit / 5;
				setSpawn(6, delay, randomType(4), slotFrom[3], slotTo[3], randomTier(COLUMN_COUNT));
				
				delay += timeLimit / 5;
				shufflePairs3(0);
				setSpawn(7, delay, randomType(4), slotFrom[0], slotTo[0], randomTier(COLUMN_COUNT));
				
				delay += timeLimit / 5;
				setSpawn(8, delay, randomType(4), slotFrom[1], slotTo[1], randomTier(2));
				
				delay += timeLimit / 5;
				setSpawn(9, delay, randomType(4), slotFrom[2], slotTo[2], randomTier(2));
			} else {
				// One layout out of five (0 to 4) is drawn per wave; the final else handles 4.
				// From here on, types come from the whole of comboTable rather than its first few
				// entries.
				int pattern = random.nextInt(5);
				if (pattern == 0) {
					shufflePairs4(0);
					setSpawn(0, delay, randomType(comboTable.length), slotFrom[0], slotTo[0], randomTier(2));
					setSpawn(1, delay, randomType(comboTable.length), slotFrom[1], slotTo[1], randomTier(2));
					setSpawn(2, delay, randomType(comboTable.length), slotFrom[2], slotTo[2], randomTier(2));
					setSpawn(3, delay, randomType(comboTable.length), slotFrom[3], slotTo[3], randomTier(2));
					
					delay += timeLimit;
					shufflePairs4(0);
					setSpawn(4, delay, randomType(comboTable.length), slotFrom[0], slotTo[0], randomTier(COLUMN_COUNT));
					
					setSpawn(5, delay, randomType(comboTable.length), slotFrom[1], slotTo[1], randomTier(COLUMN_COUNT));
					
					delay += timeLimit / 5;
					setSpawn(6, delay, randomType(comboTable.length), slotFrom[2], slotTo[2], randomTier(COLUMN_COUNT));
					
					setSpawn(7, delay, randomType(comboTable.length), slotFrom[3], slotTo[3], randomTier(COLUMN_COUNT));
					
					shufflePairs2(0);
					delay += timeLimit / 5;
					setSpawn(8, delay, randomType(comboTable.length), slotFrom[0], slotTo[0], randomTier(2));
					setSpawn(9, delay, randomType(comboTable.length), slotFrom[1], slotTo[1], randomTier(2));
				} else if (pattern == 1) {
					shuffleFive(0);
					setSpawn(0, delay, randomType(comboTable.length), slotFrom[0], slotTo[0], random.nextInt(2));
					setSpawn(1, delay, randomType(comboTable.length), slotFrom[1], slotTo[1], random.nextInt(2));
					setSpawn(2, delay, randomType(comboTable.length), slotFrom[2], slotTo[2], random.nextInt(2));
					setSpawn(3, delay, randomType(comboTable.length), slotFrom[3], slotTo[3], random.nextInt(2));
					setSpawn(4, delay, randomType(comboTable.length), slotFrom[4], slotTo[4], random.nextInt(2));
					
					shuffleFive(0);
					// The sum is computed in double and truncated back to int; with delay 1000 and
					// timeLimit 1000 this gives 1700.
					delay = (int)(delay + timeLimit * 0.7);
					setSpawn(5, delay, randomType(comboTable.length), slotFrom[0], slotTo[0], random.nextInt(COLUMN_COUNT));
					setSpawn(6, delay, randomType(comboTable.length), slotFrom[1], slotTo[1], random.nextInt(COLUMN_COUNT));
					
					delay += timeLimit / 5;
					setSpawn(7, delay, randomType(comboTable.length), slotFrom[2], slotTo[2], random.nextInt(COLUMN_COUNT));
					setSpawn(8, delay, randomType(comboTable.length), slotFrom[3], slotTo[3], random.nextInt(COLUMN_COUNT));
					
					delay += timeLimit / 5;
					setSpawn(9, delay, randomType(comboTable.length), slotFrom[4], slotTo[4], random.nextInt(2));
				} else if (pattern == 2) {
					shuffleSix(0);
					setSpawn(0, delay, randomType(comboTable.length), slotFrom[0], slotTo[0], random.nextInt(2));
					setSpawn(1, delay, randomType(comboTable.length), slotFrom[1], slotTo[1], random.nextInt(2));
					setSpawn(2, delay, randomType(comboTable.length), slotFrom[2], slotTo[2], random.nextInt(2));
					setSpawn(3, delay, randomType(comboTable.length), slotFrom[3], slotTo[3], random.nextInt(2));
					setSpawn(4, delay, randomType(comboTable.length), slotFrom[4], slotTo[4], random.nextInt(2));
					setSpawn(5, delay, randomType(comboTable.length), slotFrom[5], slotTo[5], random.nextInt(2));
					
					delay = (int)(delay + timeLimit * 0.7);
					shufflePairs4(0);
					// These rows read slots 1 to 4. shufflePairs4 writes only slots 0 to 3, so
					// slot 4 still holds the pair that shuffleSix wrote above.
					setSpawn(6, delay, randomType(comboTable.length), slotFrom[1], slotTo[1], random.nextInt(COLUMN_COUNT));
					setSpawn(7, delay, randomType(comboTable.length), slotFrom[2], slotTo[2], random.nextInt(COLUMN_COUNT));
					
					delay += timeLimit / 5;
					setSpawn(8, delay, randomType(comboTable.length), slotFrom[3], slotTo[3], random.nextInt(2));
					setSpawn(9, delay, randomType(comboTable.length), slotFrom[4], slotTo[4], random.nextInt(2));
				} else if (pattern == 3) {
					shuffleSix(0);
					setSpawn(0, delay, randomType(comboTable.length), slotFrom[0], slotTo[0], random.nextInt(2));
					setSpawn(1, delay, randomType(comboTable.length), slotFrom[1], slotTo[1], random.nextInt(2));
					setSpawn(2, delay, randomType(comboTable.length), slotFrom[2], slotTo[2], random.nextInt(2));
					setSpawn(3, delay, randomType(comboTable.length), slotFrom[3], slotTo[3], random.nextInt(2));
					setSpawn(4, delay, randomType(comboTable.length), slotFrom[4], slotTo[4], random.nextInt(2));
					setSpawn(5, delay, randomType(comboTable.length), slotFrom[5], slotTo[5], random.nextInt(2));
					
					delay = (int)(delay + timeLimit * 0.7);
					shufflePairs4(0);
					// Slot 0 from shufflePairs4 is skipped, and slot 4 is read again from the
					// earlier shuffleSix.
					setSpawn(6, delay, randomType(comboTable.length), slotFrom[1], slotTo[1], random.nextInt(2));
					setSpawn(7, delay, randomType(comboTable.length), slotFrom[2], slotTo[2], random.nextInt(2));
					setSpawn(8, delay, randomType(comboTable.length), slotFrom[3], slotTo[3], random.nextInt(2));
					setSpawn(9, delay, randomType(comboTable.length), slotFrom[4], slotTo[4], random.nextInt(2));
				} else {
					shuffleSix(0);
					// Rows 0 and 1 share a delay, so advance fires them on consecutive frames.
					setSpawn(0, delay, randomType(comboTable.length), slotFrom[0], slotTo[0], random.nextInt(COLUMN_COUNT));
					setSpawn(1, delay, randomType(comboTable.length), slotFrom[1], slotTo[1], random.nextInt(COLUMN_COUNT));
					
					delay += timeLimit / 5;
					setSpawn(2, delay, randomType(comboTable.length), slotFrom[2], slotTo[2], random.nextInt(COLUMN_COUNT));
					setSpawn(3, delay, randomType(comboTable.length), slotFrom[3], slotTo[3], random.nextInt(COLUMN_COUNT));
					
					delay += timeLimit / 5;
					setSpawn(4, delay, randomType(comboTable.length), slotFrom[4], slotTo[4], random.nextInt(COLUMN_COUNT));
					setSpawn(5, delay, randomType(comboTable.length), slotFrom[5], slotTo[5], random.nextInt(COLUMN_COUNT));
					
					delay += timeLimit / 5;
					// After this, rows 8 and 9 read slot 4, which shufflePairs4 does not write, so
					// it keeps shuffleSix's pair.
					shufflePairs4(0);
					setSpawn(6, delay, randomType(comboTable.length), slotFrom[1], slotTo[1], random.nextInt(2));
					setSpawn(7, delay, randomType(comboTable.length), slotFrom[2], slotTo[2], random.nextInt(2));
					
					delay += timeLimit / 5;
					setSpawn(8, delay, randomType(comboTable.length), slotFrom[3], slotTo[3], random.nextInt(2));
					setSpawn(9, delay, randomType(comboTable.length), slotFrom[4], slotTo[4], random.nextInt(2));
				}

	            //  Past 90000 elapsed, raise the speed step; then speed up, capped at the maximum
				if (world.elapsedTime > 90000) {
					// The step stays at 0.032 for the rest of the run; only initStage puts it back
					// to 0.02.
					world.drag = 0.032F;
				}
				// Applied once per wave from cycle 3 on. Starting at 0.8501 with drag 0.02, the
				// wave built for cycle 3 runs at 0.8701, and the one for cycle 4 at 0.8901.
				world.speed += world.drag;
				// Capping after the add means speed never stays above MAX_SPEED, even when the
				// last step overshoots.
				if (world.speed > GameWorld.MAX_SPEED) {
					Log.e("game", "maxspeed");
					world.speed = GameWorld.MAX_SPEED;
				}
			}
		}
	}

    @Override
	public void advance(float delta) {
		// The end check runs before any spawn, so no row fires on the frame the run ends. Each
		// frame after that returns here again.
		if (world.elapsedTime > endTime) {
			running = false;
			world.flags |= GameWorld.FLAG_BIT_12;
			
			// A strictly greater score is needed, so a tie keeps the stored record. The candy
			// count is saved together with the score it belongs to.
			if (world.score > SaveData.bestTimeScore) {
				SaveData.bestTimeScore = world.score;
				SaveData.bestTimeCandies = world.hitCount;
			}
			
			return;
		}
		waveTime += delta;
		// At most one row fires per call. Rows that share a delay, such as 3 and 4 in cycle 0,
		// therefore fire on consecutive frames, because waveTime already meets the next row's
		// delay.
		if (waveTime >= spawnRows[rowIndex][0]) {
			int slotType = spawnRows[rowIndex][1];
			int col = spawnRows[rowIndex][2];
			int colEnd = spawnRows[rowIndex][3];
			
			// The object starts at the start column's x position, 1300 above DESIGN_HEIGHT. The
			// sixth argument scales spawnTable's first value by the column distance, so 2→5 gives
			// +3 times that value and 5→2 gives -3 times; equal columns give 0. The last argument
			// is one of -0.05 to 0.04. Columns reach 7, so columnPositions needs at least eight
			// entries.
			world.spawn(slotType, 0, 
					columnPositions[col], 
					GameWorld.DESIGN_HEIGHT + 1300, 
					0, 
					spawnTable[spawnRows[rowIndex][4]][0] * (colEnd - col), 
					spawnTable[spawnRows[rowIndex][4]][1], 
					(random.nextInt(10) - 5) / 100.0F);
			
			rowIndex++;
			// buildWave zeroes waveTime, so time left over past the tenth row's delay is dropped,
			// not carried into the next wave.
			if (rowIndex >= spawnRows.length) {
				rowIndex = 0;
				// The cycle is raised before buildWave, because buildWave picks its layout from
				// waveCycle.
				waveCycle++;
				buildWave();
			}
		}
	}

    //  2-pair shuffle: populates slotFrom/slotTo with up to two independent column pairs
	public void shufflePairs2(int pattern) {
		// Pairs whose direction is fixed by design clear this so the random flips below are
		// skipped.
		boolean useYoyo = true;
		switch (random.nextInt(4)) {
		case 0:
			slotFrom[0] = 0;
			slotTo[0] = 3;
			
			slotFrom[1] = 4;
			slotTo[1] = 7;
			break;
		case 1:
			slotFrom[0] = 0;
			slotTo[0] = 5;
			
			slotFrom[1] = 2;
			slotTo[1] = 7;
			break;
		case 2:
			slotFrom[0] = 1;
			slotTo[0] = 2;
			
			slotFrom[1] = 5;
			slotTo[1] = 6;
			break;
		case 3:
			slotFrom[0] = 0;
			slotTo[0] = 7;
			
			slotFrom[1] = 2;
			slotTo[1] = 5;
			break;
		case 4:
			slotFrom[0] = 0;
			slotTo[0] = 7;
			
			slotFrom[1] = 7;
			slotTo[1] = 0;
		case 5:
			slotFrom[0] = 2;
			slotTo[0] = 5;
			
			slotFrom[1] = 5;
			slotTo[1] = 2;
			
			useYoyo = false;
			break;
		}
		
		if (useYoyo) {
			// Each of the two low bits flips one pair on its own. With reverse 2 (binary 10), bit
			// 0 is 0, so pair 0 swaps; bit 1 is 1, so pair 1 keeps its direction.
			int reverse = random.nextInt(4);	
			if (((reverse >> 0) & 1) == 0) {
				int temp = slotFrom[0];
				slotFrom[0] = slotTo[0];
				slotTo[0] = temp;
			}
			
			if (((reverse >> 1) & 1) == 0) {
				int temp = slotFrom[1];
				slotFrom[1] = slotTo[1];
				slotTo[1] = temp;
			}
		}
	}

    //  3-pair shuffle
	public void shufflePairs3(int pattern) {
		boolean useYoyo = true;
		switch (random.nextInt(4)) {
		case 0:
			slotFrom[0] = 0;
			slotTo[0] = 2;
			
			slotFrom[1] = 3;
			slotTo[1] = 5;
			
			slotFrom[2] = 6;
			slotTo[2] = 7;
			break;
		case 1:
			slotFrom[0] = 0;
			slotTo[0] = 7;
			
			slotFrom[1] = 1;
			slotTo[1] = 3;
			
			slotFrom[2] = 4;
			slotTo[2] = 6;
			break;
		case 2:
			slotFrom[0] = 1;
			slotTo[0] = 2;
			
			slotFrom[1] = 5;
			slotTo[1] = 6;
			
			slotFrom[2] = 1;
			slotTo[2] = 6;
			break;
		case 3:
			slotFrom[0] = 0;
			slotTo[0] = 7;
			
			slotFrom[1] = 7;
			slotTo[1] = 0;
			
			slotFrom[2] = 2;
			slotTo[2] = 5;
			
			// Pairs 0 and 1 are already mirrored (0→7 and 7→0), so flipping them would only trade
			// their places.
			useYoyo = false;
			break;
		}
		
		if (useYoyo) {
			// The three bits of a value from 0 to 7 decide the three pairs independently, so each
			// pair flips with probability one half.
			int reverse = random.nextInt(8);
			if (((reverse >> 0) & 1) == 0) {
				int temp = slotFrom[0];
				slotFrom[0] = slotTo[0];
				slotTo[0] = temp;
			}
			
			if (((reverse >> 1) & 1) == 0) {
				int temp = slotFrom[1];
				slotFrom[1] = slotTo[1];
				slotTo[1] = temp;
			}
			
			if (((reverse >> 2) & 1) == 0) {
				int temp = slotFrom[2];
				slotFrom[2] = slotTo[2];
				slotTo[2] = temp;
			}
		}
	}

    //  4-pair shuffle
	public void shufflePairs4(int pattern) {
		boolean useYoyo = true;
		switch (random.nextInt(4)) {
		case 0:
			slotFrom[0] = 0;
			slotTo[0] = 1;
							
			slotFrom[1] = 2;
			slotTo[1] = 3;
							
			slotFrom[2] = 4;
			slotTo[2] = 5;
							
			slotFrom[3] = 6;
			slotTo[3] = 7;
			break;
		case 1:
			slotFrom[0] = 0;
			slotTo[0] = 3;
				
			slotFrom[1] = 1;
			slotTo[1] = 4;
				
			slotFrom[2] = 2;
			slotTo[2] = 5;
				
			slotFrom[3] = 3;
			slotTo[3] = 6;
			break;
		case 2:
			slotFrom[0] = 0;
			slotTo[0] = 7;
				
			slotFrom[1] = 2;
			slotTo[1] = 5;
				
			slotFrom[2] = 1;
			slotTo[2] = 3;
				
			slotFrom[3] = 4;
			slotTo[3] = 6;
			break;
		case 3:
			slotFrom[0] = 0;
			slotTo[0] = 7;
				
			slotFrom[1] = 7;
			slotTo[1] = 0;
				
			slotFrom[2] = 2;
			slotTo[2] = 3;
				
			slotFrom[3] = 5;
			slotTo[3] = 4;
			
			// Here pairs 0 and 1 already cross in both directions, so the flips are skipped.
			useYoyo = false;
			break;
		}
		
		if (useYoyo) {
			// The four bits of a value from 0 to 15 each decide the direction of one pair.
			int reverse = random.nextInt(16);
			if (((reverse >> 0) & 1) == 0) {
				int temp = slotFrom[0];
				slotFrom[0] = slotTo[0];
				slotTo[0] = temp;
			}
			
			if (((reverse >> 1) & 1) == 0) {
				int temp = slotFrom[1];
				slotFrom[1] = slotTo[1];
				slotTo[1] = temp;
			}
			
			if (((reverse >> 2) & 1) == 0) {
				int temp = slotFrom[2];
				slotFrom[2] = slotTo[2];
				slotTo[2] = temp;
			}
			
			if (((reverse >> 3) & 1) == 0) {
				int temp = slotFrom[3];
				slotFrom[3] = slotTo[3];
				slotTo[3] = temp;
			}
		}
		
	}

    //  5-pair shuffle: fills slotFrom/slotTo with 5 column pairs, all reversed together at random
	public void shuffleFive(int pattern) {
		// Six fixed layouts of five pairs; every entry lies in columns 0 to 7.
		switch (random.nextInt(6)) {
		case 0:
			slotFrom[0] = 0;
			slotTo[0] = 1;
			
			slotFrom[1] = 1;
			slotTo[1] = 2;
			
			slotFrom[2] = 3;
			slotTo[2] = 4;
			
			slotFrom[3] = 5;
			slotTo[3] = 6;
			
			slotFrom[4] = 6;
			slotTo[4] = 7;
			break;
		case 1:
			slotFrom[0] = 7;
			slotTo[0] = 6;
			
			slotFrom[1] = 6;
			slotTo[1] = 5;
			
			slotFrom[2] = 4;
			slotTo[2] = 3;
			
			slotFrom[3] = 2;
			slotTo[3] = 1;
			
			slotFrom[4] = 1;
			slotTo[4] = 0;
			break;
		case 2:
			slotFrom[0] = 6;
			slotTo[0] = 1;
			
			slotFrom[1] = 4;
			slotTo[1] = 7;
			
			slotFrom[2] = 1;
			slotTo[2] = 2;
			
			slotFrom[3] = 5;
			slotTo[3] = 6;
			
			slotFrom[4] = 0;
			slotTo[4] = 3;
			break;
		case 3:
			slotFrom[0] = 0;
			slotTo[0] = 7;
			
			slotFrom[1] = 7;
			slotTo[1] = 0;
			
			slotFrom[2] = 1;
			slotTo[2] = 6;
			
			slotFrom[3] = 6;
			slotTo[3] = 1;
			
			slotFrom[4] = 3;
			slotTo[4] = 4;
			break;
		case 4:
			slotFrom[0] = 7;
			slotTo[0] = 0;
			
			slotFrom[1] = 6;
			slotTo[1] = 1;
			
			slotFrom[2] = 3;
			slotTo[2] = 2;
			
			slotFrom[3] = 5;
			slotTo[3] = 4;
			
			slotFrom[4] = 4;
			slotTo[4] = 3;
			break;
		case 5:
			slotFrom[0] = 0;
			slotTo[0] = 2;
			
			slotFrom[1] = 1;
			slotTo[1] = 3;
			
			slotFrom[2] = 7;
			slotTo[2] = 5;
			
			slotFrom[3] = 6;
			slotTo[3] = 4;
			
			slotFrom[4] = 6;
			slotTo[4] = 7;
			break;
		}
		
		// One coin flip decides for all five pairs together, so a layout's pairs keep their
		// directions relative to each other.
		int reverse = random.nextInt(2) & 1;
		if ((reverse & 1) == 0) {
			int temp = slotFrom[0];
			slotFrom[0] = slotTo[0];
			slotTo[0] = temp;
			
			temp = slotFrom[1];
			slotFrom[1] = slotTo[1];
			slotTo[1] = temp;
			
			temp = slotFrom[2];
			slotFrom[2] = slotTo[2];
			slotTo[2] = temp;
			
			temp = slotFrom[3];
			slotFrom[3] = slotTo[3];
			slotTo[3] = temp;
			
			temp = slotFrom[4];
			slotFrom[4] = slotTo[4];
			slotTo[4] = temp;
		}
		
	}

    //  6-pair shuffle: fills all 6 slots, all reversed together at random
	public void shuffleSix(int pattern) {

        // Four fixed layouts, each filling all six slots with columns 0 to 7.
        switch (random.nextInt(4)) {
		case 0:
			slotFrom[0] = 0;
			slotTo[0] = 1;
			
			slotFrom[1] = 1;
			slotTo[1] = 2;
			
			slotFrom[2] = 2;
			slotTo[2] = 3;
			
			slotFrom[3] = 4;
			slotTo[3] = 5;
			
			slotFrom[4] = 5;
			slotTo[4] = 6;
			
			slotFrom[5] = 6;
			slotTo[5] = 7;
			break;
		case 1:
			slotFrom[0] = 0;
			slotTo[0] = 3;
			
			slotFrom[1] = 1;
			slotTo[1] = 4;
			
			slotFrom[2] = 2;
			slotTo[2] = 5;
			
			slotFrom[3] = 3;
			slotTo[3] = 6;
			
			slotFrom[4] = 4;
			slotTo[4] = 7;
				
			slotFrom[5] = 7;
			slotTo[5] = 0;
			break;
		case 2:
			slotFrom[0] = 0;
			slotTo[0] = 7;
				
			slotFrom[1] = 7;
			slotTo[1] = 0;
			
			slotFrom[2] = 1;
			slotTo[2] = 6;
				
			slotFrom[3] = 6;
			slotTo[3] = 1;
				
			slotFrom[4] = 2;
			slotTo[4] = 3;
				
			slotFrom[5] = 5;
			slotTo[5] = 4;
			break;
		case 3:
			slotFrom[0] = 0;
			slotTo[0] = 4;
				
			slotFrom[1] = 7;
			slotTo[1] = 3;
				
			slotFrom[2] = 5;
			slotTo[2] = 1;
				
			slotFrom[3] = 2;
			slotTo[3] = 6;
				
			slotFrom[4] = 6;
			slotTo[4] = 2;
				
			slotFrom[5] = 1;
			slotTo[5] = 5;
			break;
		}
		
		// As in shuffleFive, a single flip reverses all six pairs together.
		int reverse = random.nextInt(2) & 1;
		if ((reverse & 1) == 0) {
			int temp = slotFrom[0];
			slotFrom[0] = slotTo[0];
			slotTo[0] = temp;
			
			temp = slotFrom[1];
			slotFrom[1] = slotTo[1];
			slotTo[1] = temp;
			
			temp = slotFrom[2];
			slotFrom[2] = slotTo[2];
			slotTo[2] = temp;
			
			temp = slotFrom[3];
			slotFrom[3] = slotTo[3];
			slotTo[3] = temp;
			
			temp = slotFrom[4];
			slotFrom[4] = slotTo[4];
			slotTo[4] = temp;
			
			temp = slotFrom[5];
			slotFrom[5] = slotTo[5];
			slotTo[5] = temp;
		}
	}

    //  Return a random element from the first limit entries of comboTable
	public int randomType(int limit) {
        // limit must be at least 1 and no more than comboTable.length. buildWave passes 2, 3 or 4
        // in the early cycles, so those waves draw only from the first entries, and comboTable
        // needs at least four.
        return comboTable[random.nextInt(limit)];
	}

    //  Weighted random value below max: 1 (25%), 2 (15%), 3 (10%), otherwise 0
	public int randomTier(int max) {
        // Rolls beyond the range of max fall through to 0. With max 2, a roll of 80 fails the < 75
        // test and the max > 2 test, so it returns 0; overall max 2 gives 0 about 75% of the time
        // and 1 about 25%.
        int roll = random.nextInt(100);
        if (roll < 50) {
            return 0;
        } else if (roll < 75 && max > 1) {
            return 1;
        } else if (roll < 90 && max > 2) {
            return 2;
        } else if (max > 3) {
            return 3;
        }
        return 0;
	}
}
