/*
 * Simulates the sliceable objects in a fixed 17777 by 10000 design space and scores touch-trail
 * slices against them. Objects live in a doubly linked list of Fruit nodes from head to tail;
 * spawn appends and removeObject unlinks. Each update advances time, moves every node, bounces
 * fruit off the side margins, tests unsliced fruit against the 3 TouchTrail ring buffers through
 * slice, removes nodes that leave, then marks trail points consumed in decayTrails. A hit splits
 * the fruit along trajectoryTable offsets rotated by its angle, raises score and hitCount, and
 * reports events to callers through bits in flags.
 */
package com.ralderia.candyninja;

public class GameWorld {
    public static int DESIGN_WIDTH = 16000 + 1777;
    public static int DESIGN_HEIGHT = 10000;
    public static float MAX_SPEED = 2.0f;
    /**
     * slice sets bits 0 and 1 on the fruit and bits 2 and 8 on the world; scoreCombo sets bits 3
     * to 6 on the world.
     */
    public static int FLAG_BIT_0        = 1;
    public static int FLAG_BIT_1        = 2;
    public static int FLAG_BIT_2        = 4;
    public static int FLAG_BIT_3        = 8;
    public static int FLAG_BIT_4        = 16;
    public static int FLAG_BIT_5        = 32;
    public static int FLAG_BIT_6        = 64;
    public static int FLAG_BIT_7        = 128;
    public static int FLAG_BIT_8        = 256;
    public static int FLAG_BIT_9        = 512;
    public static int FLAG_BIT_10       = 1024;
    public static int FLAG_BIT_11       = 2048;
    public static int FLAG_BIT_12       = 4096;
    /**
     * Types below 20 are regular fruit for miss counting, so trail objects (20) and bombs (21)
     * never count as misses.
     */
    public static int TYPE_SLICE_TRAIL =  20;
    public static int TYPE_BOMB =  21;
    /**
     * Fruit centres are held between 1100 and 17777 - 1100 = 16677 horizontally.
     */
    public static int MARGIN = 1100;
    /**
     * Combo slots start at -5000, so the first slice, at elapsedTime 0, sees a gap of 5000 and
     * earns no bonus.
     */
    public static int TIME_LIMIT = 5 * 1000; 
    public static int SCORE_PER_HIT = 1;
    public static int BONUS_POINTS = 5;
    public static int BONUS_BASE = 3;
    
    public Fruit head;
    public Fruit tail;
    public int objectCount;
    public float gravity;
    public float scaleX;
    public float scaleY;
    public double elapsedTime;
    public int hitCount;
    public int missCount;
    public int flags;
    public float speed;
	public TouchTrail[] trails;
	public int score;
	public int[] comboTimes;
	public int comboIndex;
	public float drag;
	public float timeScale;
	/**
	 * Per fruit type: row 0 is a zero offset, and rows 1 and 2 are mirrored offsets (x, y, velX,
	 * velY, spin) for the two pieces of a slice; types 8 and above, including trails and bombs,
	 * use type 0.
	 */
	private float[][][] trajectoryTable = {
            {
                {0.0f, 0.0f, 0.0f, 0.0f, 0.0f},
                {-130.0f, 40.0f, -0.5f, 0.2f, -0.015f},
                {130.0f, -40.0f, 0.5f, -0.2f, 0.015f}
            },
            
            {
                {0.0f, 0.0f, 0.0f, 0.0f, 0.0f},
                {-120.0f, -60.0f, -0.5f, -0.2f, -0.015f},
                {120.0f, 60.0f, 0.5f, 0.2f, 0.015f}
            },
            
            {
                {0.0f, 0.0f, 0.0f, 0.0f, 0.0f},
                {-200.0f, 0.0f, -0.5f, 0.2f, -0.015f},
                {200.0f, 0.0f, 0.5f, -0.2f, 0.015f}
            },
            
            {
                {0.0f, 0.0f, 0.0f, 0.0f, 0.0f},
                {-120.0f, 60.0f, -0.5f, 0.2f, -0.015f},
                {120.0f, -60.0f, 0.5f, -0.2f, 0.015f}
            },
            
            {
                {0.0f, 0.0f, 0.0f, 0.0f, 0.0f},
                {0.0f, -200.0f, 0.2f, -1.0f, 0.015f},
                {0.0f, 200.0f, -0.2f, 1.0f, -0.015f}
            },
            
            {
                {0.0f, 0.0f, 0.0f, 0.0f, 0.0f},
                {0.0f, -200.0f, -0.2f, -1.0f, -0.015f},
                {0.0f, 200.0f, 0.2f, 1.0f, 0.015f}
            },
            
            {
                {0.0f, 0.0f, 0.0f, 0.0f, 0.0f},
                {-130.0f, -40.0f, -0.5f, -0.2f, -0.015f},
                {130.0f, 40.0f, 0.5f, 0.2f, 0.015f}
            },
            
            {
                {0.0f, 0.0f, 0.0f, 0.0f, 0.0f},
                {-120.0f, -60.0f, -0.5f, -0.2f, -0.015f},
                {120.0f, 60.0f, 0.5f, 0.2f, 0.015f}
            }
	};
	{
		// The initializer runs before the constructor body, so trails already has 3 empty slots
		// when the constructor fills them.
		head = null;
		tail = null;
		objectCount = 0;
		gravity = 0.0f;
		scaleX = 1.0f;
		scaleY = 1.0f;
		elapsedTime = 0.0;
	    hitCount = 0;
	    missCount = 0;
	    flags = 0;
	    speed = 0.60f;
	    trails = new TouchTrail[3];
	    score = 0;
	    comboTimes = new int[]{
	    	-TIME_LIMIT,
	    	-TIME_LIMIT,
	    	-TIME_LIMIT,
	    	-TIME_LIMIT
	    };
	    comboIndex = 0;
	    drag = 0.045f;
	    timeScale = 1.0f;
	}
	
	public GameWorld(int width, int height) {
		// A width of 1280 gives scaleX = 1280 / 17777 ≈ 0.072.
		scaleX = ((float)width) / DESIGN_WIDTH;
		scaleY = ((float)height) / DESIGN_HEIGHT;
		for (int i = 0; i < trails.length; i++) {
			trails[i] = new TouchTrail();
		}
	}
	
	/**
	 * Tests one unsliced fruit against every trail, walking back from each trail's newest point
	 * over at most 15 unconsumed points to find one inside the fruit's box centred on posX, posY;
	 * the first hit splits the fruit and returns.
	 */
	private void slice(Fruit fruit) {
        // Contagem de cortes por "tentativa"
        int consumedCount;
        float cos;
        float sin;
        
        double elapsed;
        
        int cursor;
        int lastComboIdx = -1;
        
        // Qualquer um dos trilos colidiu?
        for (int i = 0; i < trails.length; i++) {
            TouchTrail trail = trails[i];
            consumedCount = 0;
            
            elapsed = elapsedTime - trail.lastTime;
            
            // A trail idle for more than 2000 time units with over 2 slices is paid out through
            // scoreCombo, and its slice counter is pushed to -5000 so it is not paid again.
            if (elapsed > 2000 && trail.cursor > 2) {
            	scoreCombo(trail);
            	trail.cursor = -TIME_LIMIT;
            }
            cursor = trail.head - 1;
            
            // Número máximo de segmentos a procurar...
            int maxSegs = trail.count;
            if (maxSegs > 15) {
            	maxSegs = 15;
            }
            
            for (int j = 0; j < maxSegs; j++) {
            	// Loop ao contrário...
            	if (cursor < 0) {
            		// The index wraps from 0 to 19 because the trail is a ring buffer written
            		// forward from head.
            		cursor = trail.xs.length - 1;
            	}
            	// Pixel consumido...?
                if (trail.consumed[cursor]) {
                    break;
                }
               
                // Bounds are strict: for a 2100-wide fruit at posX 8000, x must lie strictly
                // between 6950 and 9050.
                if (trail.xs[cursor] > fruit.posX - fruit.width / 2 && trail.xs[cursor] < fruit.posX + fruit.width / 2) {
                	if (trail.ys[cursor] > fruit.posY - fruit.height / 2 && trail.ys[cursor] < fruit.posY + fruit.height / 2) {
                		consumedCount++;
                		int lower = cursor;
                		// The loop below extends the hit backwards over older consecutive points
                		// still inside the box; lower ends at the oldest of them and consumedCount
                		// counts them.
                		int upper = lower;
                		// PASS_EXTRA
                		for (int k = j + 1; k < maxSegs; k++) {
                			// Algum amigo atrás poderia estar ajudando?
                			upper--;
                        	if (upper < 0) {
                        		upper = trail.xs.length - 1;
                        	}
                        	
                        	if (trail.consumed[upper]) {
                        		// Não! Esse aí não vale...
                        		break;
                        	}
                        	
                        	if (trail.xs[upper] < fruit.posX - fruit.width / 2 || trail.xs[upper] > fruit.posX + fruit.width / 2) {
                        		break;
                        	}

                        	if (trail.ys[upper] < fruit.posY - fruit.height / 2 || trail.ys[upper] > fruit.posY + fruit.height / 2) {
                        		break;
                        	}
                        	
                        	// OK, bora incluir mais cursores...
                            consumedCount++;
                            lower = upper;
                        }
                		
                        // saca até o meio do trilho... :-)
                        if (lower == cursor) {
                            // This check acts only when lastComboIdx is negative, meaning the hit
                            // is the newest point; a lone hit then ends this trail's search when
                            // consumedCount reaches maxSegs or the point behind it is consumed.
                            if (lastComboIdx >= 0) {
                                if (cursor + 1 >= trail.xs.length) {
                                	
                                }
                            } else {
                                if (consumedCount >= maxSegs || trail.consumed[upper]) {
                                    break;
                                }
                            }
                        }
                        
                        // BOMBA?
                        if (fruit.type == TYPE_BOMB) {
                            // A bomb only raises bit 2 and stops this trail's search; its state
                            // stays 0, so later trails and frames test it again.
                            flags = flags | FLAG_BIT_2;
                            break;
                        }

                        int lastCombo = 0;
                        // Cortes muito próximos?
                        if (elapsedTime - comboTimes[comboIndex] < 1000) {
                            score += BONUS_POINTS;
                            lastCombo += BONUS_POINTS;
                            flags |= FLAG_BIT_8;
                            // Evitar combos malucos...
                            comboTimes[comboIndex] = 0;
                        } else {
                            comboTimes[comboIndex] = (int) elapsedTime;
                            comboIndex++;
                            if (comboIndex >= comboTimes.length) {
                                comboIndex = 0;
                            }
                        }

                        // trail.cursor counts slices made by this trail; scoreCombo reads it once
                        // the trail goes idle.
                        trail.cursor++;
                        
                        sin = (float) Math.sin(fruit.angle * Math.PI / 180.0);
                        cos = (float) Math.cos(fruit.angle * Math.PI / 180.0);

                        hitCount++;
                        score += SCORE_PER_HIT;
                        fruit.flags = fruit.flags | FLAG_BIT_0;
                        fruit.flags = fruit.flags | FLAG_BIT_1;
                        // State 1 stops update from calling slice on this fruit again and from
                        // counting it as a miss.
                        fruit.state = 1;

						// The new piece takes row 2 and state 2, and the trail object takes
						// lastCombo (0 or 5) as its state; both are appended at tail, so update
						// reaches them later in this same pass.
						spawnFrom(fruit, 2);
						spawnTrailFrom(fruit, lastCombo);

						int fruitType = fruit.type;
						if (fruitType >= trajectoryTable.length) {
							fruitType = 0;
						}
						// The original fruit becomes the other piece by adding row 1 rotated by
						// its angle: offset (a, b) becomes (a·cos − b·sin, b·cos + a·sin), so for
						// type 0 at 90 degrees (-130, 40) becomes (-40, -130).
						fruit.posX += (trajectoryTable[fruitType][1][0] * cos) + (trajectoryTable[fruitType][1][1] * (-sin));
						fruit.posY += (trajectoryTable[fruitType][1][1] * cos) + (trajectoryTable[fruitType][1][0] * sin);
						fruit.velX += (trajectoryTable[fruitType][1][2] * cos) + (trajectoryTable[fruitType][1][3] * (-sin));
						fruit.velY += (trajectoryTable[fruitType][1][3] * cos) + (trajectoryTable[fruitType][1][2] * sin);
						fruit.spin += (trajectoryTable[fruitType][1][4]);

						// Seta para removido...
                        return;
                    }
                }
                // A missed point is skipped and the cursor moves to the next older one;
                // lastComboIdx records it, so the lone-hit check above does not act.
                consumedCount++;
                lastComboIdx = cursor;
                cursor--;
            }
        }
    }
    
    /**
     * Marks the newest point of each trail consumed, so slice does not test it against fruit
     * again.
     */
    private void decayTrails() {
        for (int i = 0; i < trails.length; i++) {
            TouchTrail trail = trails[i];
            int cursor = trail.head - 1;
            
            // Número máximo de segmentos a procurar...
            int maxSegs = trail.count;
            if (maxSegs < 15) {
            	maxSegs = 15;
            }
            
            for (int j = 0; j < maxSegs; j++) {
            	// Loop ao contrário...
            	if (cursor < 0) {
            		cursor = trail.xs.length - 1;
            	}
            	// Pixel consumido...?
                if (trail.consumed[cursor]) {
                    break;
                }
                
                trail.consumed[cursor] = true;
            }
        }
    }
	
    /**
     * Unlinks obj but keeps obj.next, which lets update continue from a removed node; objectCount
     * never drops below 0.
     */
    private void removeObject(Fruit obj) {
        if (obj == head) {
            head = obj.next;
        }
        if (obj == tail) {
            tail = obj.prev;
        }
        if (obj.prev != null) {
            obj.prev.next = obj.next;
        }
        if (obj.next != null) {
            obj.next.prev = obj.prev;
        }
        if (objectCount > 0) {
            objectCount--;
        }
    }
	
	/**
	 * Trails lose only count. Combo slots go back to -TIME_LIMIT, as in a new world.
	 */
	public void reset() {
		head = null;
		tail = null;
		objectCount = 0;
	    elapsedTime = 0.0;
	    hitCount = 0;
	    score = 0;
	    missCount = 0;
	    flags = 0;
	    // gravity becomes 0.01 here while a fresh world starts at 0.0; speed, drag, timeScale and
	    // comboIndex keep their values.
	    gravity = 0.01f;
	    for (int i = 0; i < trails.length; i++)  {
	    	trails[i].count = 0;
	    }
	    for (int i = 0; i < comboTimes.length; i++)  {
	    	comboTimes[i] = -TIME_LIMIT;
	    }
	    System.gc();
	}
	
	/**
	 * elapsedTime grows by the raw deltaSec, while motion uses dt = speed × deltaSec × timeScale;
	 * with speed 0.6 and timeScale 1, deltaSec 16 gives dt 9.6.
	 */
	public void update(float deltaSec) {
        Fruit fruit = head;
        
        elapsedTime += deltaSec;
        
        float velScale = speed;
        
        float dt = velScale * deltaSec * timeScale;
        
		while (fruit != null) {
			if (fruit.type == TYPE_SLICE_TRAIL) {
				// Slice-trail objects move at a fifth of the fruit rate and are removed once age
				// exceeds 1500.
				fruit.velY += (gravity * dt);
				
				// Aplica a velocidade!
			    fruit.posX += fruit.velX * (dt / 5.0f);
			    fruit.posY += fruit.velY * (dt / 5.0f);
			    fruit.angle += fruit.spin * dt;

			    if (fruit.age > 1500) {
					removeObject(fruit);
			    }
			} else {
				// Horizontal speed scales with 1 + (10000 - posY) / 10000: 1 at posY 10000, 1.5 at
				// 5000 and 2 at 0.
				fruit.velY += (gravity * dt);
				
				// Aplica a velocidade!
				fruit.posX += fruit.velX * dt * (1.0f + ((DESIGN_HEIGHT - fruit.posY) / DESIGN_HEIGHT));
				fruit.posY += fruit.velY * dt;
				fruit.angle += fruit.spin * dt;
				
				// At a side margin the position is clamped and velX turned inward; a velocity
				// already pointing inward is kept.
				if (fruit.posX < MARGIN) {
					fruit.posX = MARGIN;
					if (fruit.velX < 0.0f) {
						fruit.velX *= -1.0f;
					}
				} else if (fruit.posX > DESIGN_WIDTH - MARGIN) {
					fruit.posX = DESIGN_WIDTH - MARGIN;
					if (fruit.velX > 0.0f) {
						fruit.velX *= -1.0f;
					}
				}
				
				if (fruit.state == 0) {
					slice(fruit);
				}
				
				// Removal needs the object beyond DESIGN_HEIGHT and still moving further out; one
				// there with negative velY stays until it turns.
				if (fruit.posY > DESIGN_HEIGHT && fruit.velY > 0.0f) {
					// Fora da tela!
					if (fruit.type < TYPE_SLICE_TRAIL) {
						// Only an unsliced regular fruit counts as a miss, and it also zeroes the
						// current combo slot.
						if (fruit.state == 0) {
							missCount++;
							comboTimes[comboIndex] = 0;
						}
					}
					
					removeObject(fruit);
				}
			}
			
			// The compound assignment narrows the float sum back to the int age.
			fruit.age += deltaSec;
			fruit = fruit.next;
		}
		
		// Dar uma secada nas trilhas de novo...
		decayTrails();
	}
	
	/**
	 * kind becomes the new object's state, so kind 0 makes a sliceable fruit; bombs get a 1500 by
	 * 1700 box in place of 2100 by 2700.
	 */
	public void spawn(int type, int kind, float posX, float posY, float angle, float velX, float velY, float velAngular) {
		Fruit fruit = new Fruit(this);
		fruit.velX = velX;
		fruit.velY = velY;
		fruit.spin = velAngular;
		fruit.posX = posX;
		fruit.posY = posY;
		fruit.next = null;
		fruit.type = type;
		fruit.state = kind;
		fruit.angle = angle;
		
		if (fruit.type == TYPE_BOMB) {
			fruit.width = 1500;
			fruit.height = 1700;
		}
		
		// Append
		if (tail != null) {
			fruit.prev = tail;
			tail.next = fruit;
		} else {
			fruit.prev = null;
			head = fruit;
		}
		
		tail = fruit;
		objectCount++;
	}
	
	/**
	 * Pays out a trail by its slice count: 3 gives 3 points, 4 gives 4, 5 gives 6 and 6 gives 8,
	 * each with its own flag bit; other counts give nothing.
	 */
	public void scoreCombo(TouchTrail trail) {
		switch (trail.cursor) {
		case 3:
        	score += BONUS_BASE;
        	flags |= FLAG_BIT_3;
			break;
		case 4:
        	score += BONUS_BASE+1;
        	flags |= FLAG_BIT_4;
			break;
		case 5:
        	score += BONUS_BASE+3;
        	flags |= FLAG_BIT_5;
			break;
		case 6:
        	score += BONUS_BASE+5;
        	flags |= FLAG_BIT_6;
			break;
		}
	}
	
	/**
	 * Spawns a piece offset from fruit by row kind of its type's table, rotated by the fruit's
	 * angle as in slice; kind 0 copies the fruit's position, velocity and spin.
	 */
	public void spawnFrom(Fruit fruit, int kind) {
		int fruitType = fruit.type;
		if (fruitType >= trajectoryTable.length) {
			fruitType = 0;
		}
		
		float sin = (float)Math.sin(fruit.angle * Math.PI / 180.0);  
		float cos = (float)Math.cos(fruit.angle * Math.PI / 180.0);  
		
		float posX = fruit.posX + ((trajectoryTable[fruitType][kind][0] * cos) + (trajectoryTable[fruitType][kind][1] * (-sin)));
		float posY = fruit.posY + ((trajectoryTable[fruitType][kind][1] * cos) + (trajectoryTable[fruitType][kind][0] * sin));
		
		float velX = fruit.velX + ((trajectoryTable[fruitType][kind][2] * cos) + (trajectoryTable[fruitType][kind][3] * (-sin)));
		float velY = fruit.velY + ((trajectoryTable[fruitType][kind][3] * cos) + (trajectoryTable[fruitType][kind][2] * sin));
		
		spawn(fruit.type, kind, posX, posY, fruit.angle, velX, velY, fruit.spin + (trajectoryTable[fruitType][kind][4]));
	}
	
	/**
	 * Creates a trail object at the fruit's position and velocity with angle and spin 0, storing
	 * kind as its state.
	 */
	public void spawnTrailFrom(Fruit fruit, int kind) {
		spawn(TYPE_SLICE_TRAIL, kind, fruit.posX, fruit.posY, 0, fruit.velX, fruit.velY, 0.0f);
	}	
}
