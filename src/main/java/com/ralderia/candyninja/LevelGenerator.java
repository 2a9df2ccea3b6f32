/*
 * Builds and plays back timed spawns for an endless run whose difficulty follows the inherited
 * combo counter. startStage resets the table clock and fills spawnRows: combos 0 to 2 get fixed
 * intro layouts, and later combos go through buildStageWave, which uses a scripted layout on
 * combos ending in 0 or 1 and otherwise buildLateWave or buildRandomWave, with odds that shift as
 * combo grows. Each builder asks a lane randomizer to fill the shared laneSources and laneTargets
 * scratch arrays, copies those slots into rows, and may turn rows into bombs with a warning time.
 * On each call, advance charges misses, refills lives, plays those warnings and spawns the row
 * whose time has come. initStage sets the starting counters and builds the first table.
 */
package com.ralderia.candyninja;

/**
 * Runs an endless stage from a ten-row spawn table. advance() plays the rows back in time order,
 * and once the last row has spawned, startStage() builds a new table for the next combo. The
 * inherited lives counter falls on misses, rises with score, and ends the run when it reaches 0.
 */
public class LevelGenerator extends GameStage
{
  /**
   * Index of the next row advance will spawn, from 0 to 9; it wraps to 0 when the table is
   * rebuilt.
   */
  private int patternIndex;
  /**
   * Time since the current table started, compared against each row's spawn time. startStage sets
   * it back to 0, so row times are offsets from the table's start rather than from the run's
   * start.
   */
  private int elapsedTime;
  /**
   * Number of world misses already taken off lives; initStage clears it together with the lives
   * counter.
   */
  private int chargedMisses;
  // Each row: spawn time, candy type, source lane, target lane, tier
  private int[][] spawnRows = new int[10][5];
  /**
   * Scratch pairs shared by the lane randomizers and the wave builders. A randomizer writes slots
   * 0 to n-1 with source and target lane numbers from 0 to 7, and the builder copies them into
   * rows right away. Slots past the last one written keep values from earlier calls, and the
   * builders here read only the slots the latest randomizer call filled. Six slots fit the widest
   * randomizer, randomizeSixLanes.
   */
  private int[] laneSources = new int[6];
  private int[] laneTargets = new int[6];
  /**
   * Score at the last life refill check; advance compares the current score with it to decide when
   * the next life is due.
   */
  private int lastLifeScore = 0;
  /**
   * Elapsed time at which the warning for a bomb in rows 0 to 4 plays; 0 means no warning is
   * pending. Builders set it to the bomb row's time minus spawnLeadDistance, and startStage clears
   * it before each build.
   */
  private int primaryEventTime = 0;
  /**
   * Same as primaryEventTime, but for a bomb placed in rows 5 to 9. advance checks it only when
   * the primary warning did not fire on that call.
   */
  private int secondaryEventTime = 0;
  // How long before a bomb spawns its warning sound plays
  private int spawnLeadDistance = 500;

  /**
   * Sets the inherited mode field after super() has run, so this value replaces anything the
   * superclass set. No table is built here; that waits for initStage.
   */
  public LevelGenerator()
  {
      super();
      mode = 0;
  }

  /**
   * Stores one row as time, type code, source lane, target lane and tier, in the column order
   * advance reads back. spawnIndex must be 0 to 9, or the array access throws.
   */
  private void setSpawnRow(int spawnIndex, int spawnTime, int typeCode, int laneA, int laneB, int tierCode)
  {
    this.spawnRows[spawnIndex][0] = spawnTime;
    this.spawnRows[spawnIndex][1] = typeCode;
    this.spawnRows[spawnIndex][2] = laneA;
    this.spawnRows[spawnIndex][3] = laneB;
    this.spawnRows[spawnIndex][4] = tierCode;
  }

  /**
   * Resets the run to combo 0 with three lives and no charged misses, then builds the first table.
   * The counters are set before startStage because startStage reads combo to pick the intro
   * layout.
   */
  @Override
  public void initStage()
  {
    this.patternIndex = 0;
    this.combo = 0;
    this.hasLives = true;
    // Three is also the ceiling that advance refills lives to.
    this.lives = 3;
    this.chargedMisses = 0;
    this.phase = 1;
    this.label = "APOCALYPSE";
    // This is the starting speed. buildStageWave adds drag once per table from combo 3 on, so
    // combo 3's table runs at 0.865 and combo 4's at 0.88, up to GameWorld.MAX_SPEED.
    this.world.speed = 0.85F;
    this.world.drag = 0.015F;
    startStage();
  }

  /**
   * Puts one source and target lane pair into slot 0. An argument of 0 draws from one set of four
   * pairs (0 to 3, 4 to 7, 2 to 5, 0 to 7), and any other value draws from a second set (0 to 2, 2
   * to 4, 5 to 7, 1 to 6). Every caller here passes 0.
   */
  public void randomizeLanePair(int mirrored)
  {
    switch (mirrored)
    {
    default:
      switch (this.random.nextInt(4))
      {
      case 0:
        this.laneSources[0] = 0;
        this.laneTargets[0] = 2;
        break;
      case 1:
        this.laneSources[0] = 2;
        this.laneTargets[0] = 4;
        break;
      case 2:
        this.laneSources[0] = 5;
        this.laneTargets[0] = 7;
        break;
      case 3:
        this.laneSources[0] = 1;
        this.laneTargets[0] = 6;
      }
      break;
    case 0:
      switch (this.random.nextInt(4))
      {
      case 0:
        this.laneSources[0] = 0;
        this.laneTargets[0] = 3;
        break;
      case 1:
        this.laneSources[0] = 4;
        this.laneTargets[0] = 7;
        break;
      case 2:
        this.laneSources[0] = 2;
        this.laneTargets[0] = 5;
        break;
      case 3:
        this.laneSources[0] = 0;
        this.laneTargets[0] = 7;
      }
    }
    // The pair is reversed half of the time. A roll of 1 returns with the pair as drawn, and a
    // roll of 0 swaps source and target, so 0 to 3 becomes 3 to 0.
    if (this.random.nextInt(2) != 0)
      return;
    int swap = this.laneSources[0];
    this.laneSources[0] = this.laneTargets[0];
    this.laneTargets[0] = swap;
  }

  /**
   * Fills all ten rows with one of four random layouts. Each layout is built from lane randomizer
   * calls and a time cursor that only grows, so row times stay in the non-decreasing order advance
   * relies on. Types come from the whole comboTable. Afterwards one of rows 0 to 4 may become a
   * bomb with chance primaryBombTrigger in 100, and one of rows 5 to 9 with chance
   * extraBombTrigger in 100. Reached only from buildStageWave, for combos 12 and up that do not
   * end in 0 or 1.
   */
  public void buildRandomWave()
  {
    int extraBombTrigger = 0;
    int primaryBombTrigger = 0;
    int waveSpacing = this.timeLimit;
    // The first group spawns timeLimit after the table starts, and sooner at high combos. With
    // timeLimit 1000, combos 21 to 27 give 850 and combo 28 or more gives 700. Later groups are
    // still spaced by the full timeLimit or a fifth of it.
    if (this.combo > 27)
      waveSpacing = (int)(this.timeLimit * 0.7F);
    else if (this.combo > 20)
      waveSpacing = (int)(this.timeLimit * 0.85F);
    int sizeA;
    int sizeB;
    int bombRow;
    // Each of the four layouts has equal odds, and each case sets its own bomb chances below.
    switch (this.random.nextInt(4))
    {
    case 0:
      randomizeFiveLanes(0);
      // Tiers drawn with randomTier(2) are 0 or 1. Rows drawn with randomTier(COLUMN_COUNT) can
      // reach higher tiers when COLUMN_COUNT allows it.
      setSpawnRow(0, waveSpacing, randomLength(this.comboTable.length), this.laneSources[0], this.laneTargets[0], randomTier(2));
      setSpawnRow(1, waveSpacing, randomLength(this.comboTable.length), this.laneSources[1], this.laneTargets[1], randomTier(2));
      setSpawnRow(2, waveSpacing, randomLength(this.comboTable.length), this.laneSources[2], this.laneTargets[2], randomTier(2));
      setSpawnRow(3, waveSpacing, randomLength(this.comboTable.length), this.laneSources[3], this.laneTargets[3], randomTier(2));
      setSpawnRow(4, waveSpacing, randomLength(this.comboTable.length), this.laneSources[4], this.laneTargets[4], randomTier(2));
      waveSpacing += this.timeLimit;
      randomizeTwoLanes(0);
      setSpawnRow(5, waveSpacing, randomLength(this.comboTable.length), this.laneSources[0], this.laneTargets[0], randomTier(this.COLUMN_COUNT));
      setSpawnRow(6, waveSpacing, randomLength(this.comboTable.length), this.laneSources[1], this.laneTargets[1], randomTier(this.COLUMN_COUNT));
      // Rows 7 and 8 come a fifth of timeLimit after rows 5 and 6, and row 9 another fifth later.
      // With timeLimit 1000 and combo under 21, rows 0 to 4 spawn at 1000, rows 5 and 6 at 2000,
      // rows 7 and 8 at 2200 and row 9 at 2400.
      sizeA = waveSpacing + this.timeLimit / 5;
      randomizeTwoLanes(0);
      setSpawnRow(7, sizeA, randomLength(this.comboTable.length), this.laneSources[0], this.laneTargets[0], randomTier(this.COLUMN_COUNT));
      setSpawnRow(8, sizeA, randomLength(this.comboTable.length), this.laneSources[1], this.laneTargets[1], randomTier(this.COLUMN_COUNT));
      sizeB = sizeA + this.timeLimit / 5;
      randomizeLanePair(0);
      setSpawnRow(9, sizeB, randomLength(this.comboTable.length), this.laneSources[0], this.laneTargets[0], randomTier(2));
      extraBombTrigger = 70;
      primaryBombTrigger = 30;
      break;
    case 1:
      randomizeSixLanes(0);
      // randomTier(1) returns 0 on every roll, so the six opening rows of this layout all use tier
      // 0.
      setSpawnRow(0, waveSpacing, randomLength(this.comboTable.length), this.laneSources[0], this.laneTargets[0], randomTier(1));
      setSpawnRow(1, waveSpacing, randomLength(this.comboTable.length), this.laneSources[1], this.laneTargets[1], randomTier(1));
      setSpawnRow(2, waveSpacing, randomLength(this.comboTable.length), this.laneSources[2], this.laneTargets[2], randomTier(1));
      setSpawnRow(3, waveSpacing, randomLength(this.comboTable.length), this.laneSources[3], this.laneTargets[3], randomTier(1));
      setSpawnRow(4, waveSpacing, randomLength(this.comboTable.length), this.laneSources[4], this.laneTargets[4], randomTier(1));
      setSpawnRow(5, waveSpacing, randomLength(this.comboTable.length), this.laneSources[5], this.laneTargets[5], randomTier(1));
      waveSpacing += this.timeLimit;
      randomizeFourLanes(0);
      setSpawnRow(6, waveSpacing, randomLength(this.comboTable.length), this.laneSources[0], this.laneTargets[0], randomTier(this.COLUMN_COUNT));
      setSpawnRow(7, waveSpacing, randomLength(this.comboTable.length), this.laneSources[1], this.laneTargets[1], randomTier(this.COLUMN_COUNT));
      sizeA = waveSpacing + this.timeLimit / 5;
      // Rows 8 and 9 reuse slots 2 and 3 of the same four-lane draw, a fifth of timeLimit after
      // rows 6 and 7.
      setSpawnRow(8, sizeA, randomLength(this.comboTable.length), this.laneSources[2], this.laneTargets[2], randomTier(2));
      setSpawnRow(9, sizeA, randomLength(this.comboTable.length), this.laneSources[3], this.laneTargets[3], randomTier(2));
      extraBombTrigger = 60;
      // With a chance of 0, nextInt(100) < 0 never holds, so this layout puts no bomb in rows 0 to
      // 4.
      primaryBombTrigger = 0;
      break;
    case 2:
      randomizeFiveLanes(0);
      // Both halves of this layout spawn five rows at once: the first at the opening spacing and
      // the second one timeLimit later.
      setSpawnRow(0, waveSpacing, randomLength(this.comboTable.length), this.laneSources[0], this.laneTargets[0], randomTier(2));
      setSpawnRow(1, waveSpacing, randomLength(this.comboTable.length), this.laneSources[1], this.laneTargets[1], randomTier(2));
      setSpawnRow(2, waveSpacing, randomLength(this.comboTable.length), this.laneSources[2], this.laneTargets[2], randomTier(2));
      setSpawnRow(3, waveSpacing, randomLength(this.comboTable.length), this.laneSources[3], this.laneTargets[3], randomTier(2));
      setSpawnRow(4, waveSpacing, randomLength(this.comboTable.length), this.laneSources[4], this.laneTargets[4], randomTier(2));
      waveSpacing += this.timeLimit;
      randomizeFiveLanes(0);
      setSpawnRow(5, waveSpacing, randomLength(this.comboTable.length), this.laneSources[0], this.laneTargets[0], randomTier(2));
      setSpawnRow(6, waveSpacing, randomLength(this.comboTable.length), this.laneSources[1], this.laneTargets[1], randomTier(2));
      setSpawnRow(7, waveSpacing, randomLength(this.comboTable.length), this.laneSources[2], this.laneTargets[2], randomTier(2));
      setSpawnRow(8, waveSpacing, randomLength(this.comboTable.length), this.laneSources[3], this.laneTargets[3], randomTier(2));
      setSpawnRow(9, waveSpacing, randomLength(this.comboTable.length), this.laneSources[4], this.laneTargets[4], randomTier(2));
      extraBombTrigger = 30;
      primaryBombTrigger = 30;
      break;
    case 3:
      randomizeFourLanes(0);
      setSpawnRow(0, waveSpacing, randomLength(this.comboTable.length), this.laneSources[0], this.laneTargets[0], randomTier(2));
      setSpawnRow(1, waveSpacing, randomLength(this.comboTable.length), this.laneSources[1], this.laneTargets[1], randomTier(2));
      setSpawnRow(2, waveSpacing, randomLength(this.comboTable.length), this.laneSources[2], this.laneTargets[2], randomTier(2));
      setSpawnRow(3, waveSpacing, randomLength(this.comboTable.length), this.laneSources[3], this.laneTargets[3], randomTier(2));
      waveSpacing += this.timeLimit;
      randomizeTwoLanes(0);
      setSpawnRow(4, waveSpacing, randomLength(this.comboTable.length), this.laneSources[0], this.laneTargets[0], randomTier(3));
      setSpawnRow(5, waveSpacing, randomLength(this.comboTable.length), this.laneSources[1], this.laneTargets[1], randomTier(3));
      waveSpacing += this.timeLimit;
      randomizeFourLanes(0);
      setSpawnRow(6, waveSpacing, randomLength(this.comboTable.length), this.laneSources[0], this.laneTargets[0], randomTier(2));
      setSpawnRow(7, waveSpacing, randomLength(this.comboTable.length), this.laneSources[1], this.laneTargets[1], randomTier(2));
      setSpawnRow(8, waveSpacing, randomLength(this.comboTable.length), this.laneSources[2], this.laneTargets[2], randomTier(2));
      setSpawnRow(9, waveSpacing, randomLength(this.comboTable.length), this.laneSources[3], this.laneTargets[3], randomTier(2));
      extraBombTrigger = 50;
      primaryBombTrigger = 50;
    }
    // Only the type column changes to GameWorld.TYPE_BOMB; the row keeps its time, lanes and tier.
    // This bomb goes in rows 0 to 4 and the second one in rows 5 to 9, so the two bombs never land
    // on the same row.
    if (this.random.nextInt(100) < primaryBombTrigger)
    {
      bombRow = this.random.nextInt(5);
      this.spawnRows[bombRow][1] = GameWorld.TYPE_BOMB;
      // The warning is due spawnLeadDistance before the bomb. A bomb row at 2000 sets the warning
      // time to 1500.
      this.primaryEventTime = (this.spawnRows[bombRow][0] - this.spawnLeadDistance);
    }
    // With extraBombTrigger 30, rolls from 30 to 99 return here, so a second bomb comes 30 times
    // in 100.
    if (this.random.nextInt(100) >= extraBombTrigger)
      return;
    // nextInt(5) plus 5 picks one of rows 5 to 9.
    bombRow = 5 + this.random.nextInt(5);
    this.spawnRows[bombRow][1] = GameWorld.TYPE_BOMB;
    this.secondaryEventTime = (this.spawnRows[bombRow][0] - this.spawnLeadDistance);
  }

  /**
   * Runs one step of play. Life bookkeeping comes first, so a run that has just reached 0 lives
   * ends before anything else spawns. Otherwise it advances the table clock, plays at most one
   * bomb warning and spawns at most one row, so rows that share a time come out on consecutive
   * calls. After row 9 spawns, it moves to the next combo and rebuilds the table.
   */
  @Override
  public void advance(float delta)
  {
    // Each new miss costs one from the counter. chargedMisses remembers how many misses were
    // already charged, so no miss is charged twice.
    if (this.world.missCount > this.chargedMisses)
    {
      AudioManager.playSound(AudioManager.lostLifeSound);
      // Subtracting the difference charges several misses at once. With chargedMisses 2 and
      // missCount 4, lives drops by 2 and the sound plays once for both.
      this.lives -= this.world.missCount - this.chargedMisses;
      this.chargedMisses = this.world.missCount;
    }
    // A life comes back each time the score has grown by more than 300 since lastLifeScore.
    // Starting from 0, a score of 301 triggers it, and the next one needs more than 601.
    if (this.world.score - this.lastLifeScore > 300)
    {
      // lastLifeScore moves even when lives is already 3, so points earned at full lives do not
      // count toward a later refill.
      this.lastLifeScore = this.world.score;
      if (this.lives < 3)
        this.lives += 1;
    }
    // When this world flag bit is set, the run ends on this call no matter how many lives are
    // left.
    if ((this.world.flags & GameWorld.FLAG_BIT_2) != 0)
      this.lives = 0;
    // At 0 lives or below, the run stops, the world gets FLAG_BIT_11 and the table is no longer
    // advanced.
    if (this.lives <= 0)
    {
      this.running = false;
      this.world.flags |= GameWorld.FLAG_BIT_11;
      // The best score and its hit count are saved together, and only on a strictly higher score,
      // so a tie keeps the older record.
      if (this.world.score > SaveData.bestSweetScore)
      {
        SaveData.bestSweetScore = this.world.score;
        SaveData.bestCandies = this.world.hitCount;
      }
    }
    else
    {
      // The sum is cast to int on every call, so the fractional part of delta is dropped each time
      // instead of carried over.
      this.elapsedTime = (int)(this.elapsedTime + delta);
      // A stored time of 0 means no warning. A nonzero time fires on the first call where the
      // clock is past it, then clears so that it plays only once. The secondary warning is checked
      // only when the primary did not fire on this call, so two warnings due together play on
      // consecutive calls.
      if ((this.primaryEventTime != 0) && (this.elapsedTime > this.primaryEventTime))
      {
        AudioManager.playSound(AudioManager.bombWarningSound);
        this.primaryEventTime = 0;
      }
      else if ((this.secondaryEventTime != 0) && (this.elapsedTime > this.secondaryEventTime))
      {
        AudioManager.playSound(AudioManager.bombWarningSound);
        this.secondaryEventTime = 0;
      }
      // Rows are taken in index order and only the current row is checked. This works because
      // every builder writes times that never decrease.
      if (this.elapsedTime < this.spawnRows[this.patternIndex][0])
        return;
      int typeCode = this.spawnRows[this.patternIndex][1];
      int laneA = this.spawnRows[this.patternIndex][2];
      int laneB = this.spawnRows[this.patternIndex][3];
      int tierIndex = this.spawnRows[this.patternIndex][4];
      // nextInt(10) - 5 ranges from -5 to 4, so the last argument lies between -0.05 and 0.04.
      float jitter = (this.random.nextInt(10) - 5) / 100.0F;
      // x is the source lane's column position and y is GameWorld.DESIGN_HEIGHT + 1300. The sixth
      // argument scales the lane distance by the tier's first spawnTable value, so lanes 0 to 7
      // give 7 times that value and the reversed pair gives -7 times it. The tier's second value
      // is passed unchanged, and columnPositions must cover lane numbers 0 to 7.
      this.world.spawn(typeCode, 0, this.columnPositions[laneA], GameWorld.DESIGN_HEIGHT + 1300, 0.0F, (laneB - laneA) * this.spawnTable[tierIndex][0], this.spawnTable[tierIndex][1], jitter);
      this.patternIndex += 1;
      if (this.patternIndex < this.spawnRows.length)
        return;
      // combo is raised before startStage because the builders read combo to choose the next
      // layout. startStage also resets the clock, so the new table's times count from 0 again.
      this.patternIndex = 0;
      this.combo += 1;
      startStage();
    }
  }

  /**
   * Fills slots 0 and 1 with one of four layouts of two lane pairs, then flips each pair's
   * direction independently.
   */
  public void randomizeTwoLanes(int mode)
  {
    int shuffle = 1;
    switch (this.random.nextInt(4))
    {
    case 0:
      this.laneSources[0] = 0;
      this.laneTargets[0] = 3;
      this.laneSources[1] = 4;
      this.laneTargets[1] = 7;
      break;
    case 1:
      this.laneSources[0] = 0;
      this.laneTargets[0] = 5;
      this.laneSources[1] = 2;
      this.laneTargets[1] = 7;
      break;
    case 2:
      this.laneSources[0] = 1;
      this.laneTargets[0] = 2;
      this.laneSources[1] = 5;
      this.laneTargets[1] = 6;
      break;
    case 3:
      this.laneSources[0] = 0;
      this.laneTargets[0] = 7;
      this.laneSources[1] = 2;
      this.laneTargets[1] = 5;
      break;
    case 4:
      this.laneSources[0] = 0;
      this.laneTargets[0] = 7;
      this.laneSources[1] = 7;
      this.laneTargets[1] = 0;
    case 5:
      this.laneSources[0] = 2;
      this.laneTargets[0] = 5;
      this.laneSources[1] = 5;
      this.laneTargets[1] = 2;
      shuffle = 0;
    }
    if (shuffle == 0)
      return;
    // Bit 0 clear reverses pair 0 and bit 1 clear reverses pair 1, so each of the four masks gives
    // a different direction combination. A mask of 2 reverses pair 0 only.
    int swapMask = this.random.nextInt(4);
    if ((swapMask & 0x1) == 0)
    {
      int swap0 = this.laneSources[0];
      this.laneSources[0] = this.laneTargets[0];
      this.laneTargets[0] = swap0;
    }
    if ((swapMask & 0x2) != 0)
      return;
    int swap1 = this.laneSources[1];
    this.laneSources[1] = this.laneTargets[1];
    this.laneTargets[1] = swap1;
  }

  /**
   * Fills all ten rows with one of four layouts, mostly runs of rows a fifth of timeLimit apart,
   * then places bombs by the same rules as buildRandomWave. Reached for every combo from 3 to 9,
   * and with falling odds at higher combos.
   */
  public void buildLateWave()
  {
    int extraBombTrigger = 0;
    int primaryBombTrigger = 0;
    int waveSpacing = this.timeLimit;
    // Only combos above 25 shorten the first gap, to about 0.85 of timeLimit; with timeLimit 1000
    // that is 850.
    if (this.combo > 25)
      waveSpacing = (int)(this.timeLimit * 0.85F);
    int sizeD;
    // The case labels run 0, 1, 3, 2, but each of the four layouts still has a one-in-four chance.
    switch (this.random.nextInt(4))
    {
    case 0:
      randomizeFourLanes(0);
      setSpawnRow(0, waveSpacing, randomLength(this.comboTable.length), this.laneSources[0], this.laneTargets[0], randomTier(2));
      setSpawnRow(1, waveSpacing, randomLength(this.comboTable.length), this.laneSources[1], this.laneTargets[1], randomTier(2));
      setSpawnRow(2, waveSpacing, randomLength(this.comboTable.length), this.laneSources[2], this.laneTargets[2], randomTier(2));
      setSpawnRow(3, waveSpacing, randomLength(this.comboTable.length), this.laneSources[3], this.laneTargets[3], randomTier(2));
      waveSpacing += this.timeLimit;
      randomizeTwoLanes(0);
      setSpawnRow(4, waveSpacing, randomLength(this.comboTable.length), this.laneSources[0], this.laneTargets[0], randomTier(this.COLUMN_COUNT));
      setSpawnRow(5, waveSpacing, randomLength(this.comboTable.length), this.laneSources[1], this.laneTargets[1], randomTier(this.COLUMN_COUNT));
      // This is integer division: with timeLimit 1003, a fifth is 200 and the remainder is
      // dropped.
      waveSpacing += this.timeLimit / 5;
      randomizeTwoLanes(0);
      setSpawnRow(6, waveSpacing, randomLength(this.comboTable.length), this.laneSources[0], this.laneTargets[0], randomTier(this.COLUMN_COUNT));
      setSpawnRow(7, waveSpacing, randomLength(this.comboTable.length), this.laneSources[1], this.laneTargets[1], randomTier(this.COLUMN_COUNT));
      waveSpacing += this.timeLimit / 5;
      randomizeTwoLanes(0);
      setSpawnRow(8, waveSpacing, randomLength(this.comboTable.length), this.laneSources[0], this.laneTargets[0], randomTier(2));
      setSpawnRow(9, waveSpacing, randomLength(this.comboTable.length), this.laneSources[1], this.laneTargets[1], randomTier(2));
      extraBombTrigger = 60;
      primaryBombTrigger = 0;
      break;
    case 1:
      randomizeFourLanes(0);
      setSpawnRow(0, waveSpacing, randomLength(this.comboTable.length), this.laneSources[0], this.laneTargets[0], randomTier(this.COLUMN_COUNT));
      setSpawnRow(1, waveSpacing, randomLength(this.comboTable.length), this.laneSources[1], this.laneTargets[1], randomTier(this.COLUMN_COUNT));
      waveSpacing += this.timeLimit / 5;
      setSpawnRow(2, waveSpacing, randomLength(this.comboTable.length), this.laneSources[2], this.laneTargets[2], randomTier(this.COLUMN_COUNT));
      setSpawnRow(3, waveSpacing, randomLength(this.comboTable.length), this.laneSources[3], this.laneTargets[3], randomTier(this.COLUMN_COUNT));
      waveSpacing += this.timeLimit / 5;
      randomizeLanePair(0);
      setSpawnRow(4, waveSpacing, randomLength(this.comboTable.length), this.laneSources[0], this.laneTargets[0], randomTier(2));
      waveSpacing += this.timeLimit;
      randomizeLanePair(0);
      setSpawnRow(5, waveSpacing, randomLength(this.comboTable.length), this.laneSources[0], this.laneTargets[0], randomTier(this.COLUMN_COUNT));
      waveSpacing += this.timeLimit / 5;
      randomizeTwoLanes(0);
      setSpawnRow(6, waveSpacing, randomLength(this.comboTable.length), this.laneSources[0], this.laneTargets[0], randomTier(this.COLUMN_COUNT));
      setSpawnRow(7, waveSpacing, randomLength(this.comboTable.length), this.laneSources[1], this.laneTargets[1], randomTier(this.COLUMN_COUNT));
      waveSpacing += this.timeLimit / 5;
      randomizeTwoLanes(0);
      setSpawnRow(8, waveSpacing, randomLength(this.comboTable.length), this.laneSources[0], this.laneTargets[0], randomTier(2));
      setSpawnRow(9, waveSpacing, randomLength(this.comboTable.length), this.laneSources[1], this.laneTargets[1], randomTier(2));
      extraBombTrigger = 30;
      primaryBombTrigger = 30;
      break;
    // Rows here spawn one at a time, each a fifth of timeLimit after the previous one. With
    // timeLimit 1000 and combo under 26, the times run 1000, 1200 and so on up to 2800 for row 9.
    case 3:
      randomizeFiveLanes(0);
      setSpawnRow(0, waveSpacing, randomLength(this.comboTable.length), this.laneSources[0], this.laneTargets[0], randomTier(this.COLUMN_COUNT));
      waveSpacing += this.timeLimit / 5;
      setSpawnRow(1, waveSpacing, randomLength(this.comboTable.length), this.laneSources[1], this.laneTargets[1], randomTier(this.COLUMN_COUNT));
      waveSpacing += this.timeLimit / 5;
      setSpawnRow(2, waveSpacing, randomLength(this.comboTable.length), this.laneSources[2], this.laneTargets[2], randomTier(this.COLUMN_COUNT));
      waveSpacing += this.timeLimit / 5;
      setSpawnRow(3, waveSpacing, randomLength(this.comboTable.length), this.laneSources[3], this.laneTargets[3], randomTier(this.COLUMN_COUNT));
      waveSpacing += this.timeLimit / 5;
      setSpawnRow(4, waveSpacing, randomLength(this.comboTable.length), this.laneSources[4], this.laneTargets[4], randomTier(this.COLUMN_COUNT));
      waveSpacing += this.timeLimit / 5;
      randomizeFiveLanes(0);
      setSpawnRow(5, waveSpacing, randomLength(this.comboTable.length), this.laneSources[0], this.laneTargets[0], randomTier(this.COLUMN_COUNT));
      waveSpacing += this.timeLimit / 5;
      setSpawnRow(6, waveSpacing, randomLength(this.comboTable.length), this.laneSources[1], this.laneTargets[1], randomTier(this.COLUMN_COUNT));
      waveSpacing += this.timeLimit / 5;
      setSpawnRow(7, waveSpacing, randomLength(this.comboTable.length), this.laneSources[2], this.laneTargets[2], randomTier(2));
      waveSpacing += this.timeLimit / 5;
      setSpawnRow(8, waveSpacing, randomLength(this.comboTable.length), this.laneSources[3], this.laneTargets[3], randomTier(2));
      waveSpacing += this.timeLimit / 5;
      setSpawnRow(9, waveSpacing, randomLength(this.comboTable.length), this.laneSources[4], this.laneTargets[4], randomTier(2));
      extraBombTrigger = 30;
      primaryBombTrigger = 30;
      break;
    case 2:
      randomizeThreeLanes(0);
      setSpawnRow(0, waveSpacing, randomLength(this.comboTable.length), this.laneSources[0], this.laneTargets[0], randomTier(2));
      setSpawnRow(1, waveSpacing, randomLength(this.comboTable.length), this.laneSources[1], this.laneTargets[1], randomTier(2));
      setSpawnRow(2, waveSpacing, randomLength(this.comboTable.length), this.laneSources[2], this.laneTargets[2], randomTier(2));
      waveSpacing += this.timeLimit;
      randomizeThreeLanes(0);
      setSpawnRow(3, waveSpacing, randomLength(this.comboTable.length), this.laneSources[0], this.laneTargets[0], randomTier(this.COLUMN_COUNT));
      waveSpacing += this.timeLimit / 5;
      setSpawnRow(4, waveSpacing, randomLength(this.comboTable.length), this.laneSources[1], this.laneTargets[1], randomTier(this.COLUMN_COUNT));
      setSpawnRow(5, waveSpacing, randomLength(this.comboTable.length), this.laneSources[2], this.laneTargets[2], randomTier(this.COLUMN_COUNT));
      waveSpacing += this.timeLimit;
      randomizeFourLanes(0);
      setSpawnRow(6, waveSpacing, randomLength(this.comboTable.length), this.laneSources[0], this.laneTargets[0], randomTier(this.COLUMN_COUNT));
      setSpawnRow(7, waveSpacing, randomLength(this.comboTable.length), this.laneSources[1], this.laneTargets[1], randomTier(this.COLUMN_COUNT));
      waveSpacing += this.timeLimit / 5;
      setSpawnRow(8, waveSpacing, randomLength(this.comboTable.length), this.laneSources[2], this.laneTargets[2], randomTier(2));
      setSpawnRow(9, waveSpacing, randomLength(this.comboTable.length), this.laneSources[3], this.laneTargets[3], randomTier(2));
      waveSpacing += this.timeLimit;
      // With 0 here, the check below returns on every roll. This layout therefore places at most
      // one bomb, in rows 0 to 4, with a chance of 60 in 100.
      extraBombTrigger = 0;
      primaryBombTrigger = 60;
    }
    if (this.random.nextInt(100) < primaryBombTrigger)
    {
      sizeD = this.random.nextInt(5);
      this.spawnRows[sizeD][1] = GameWorld.TYPE_BOMB;
      this.primaryEventTime = (this.spawnRows[sizeD][0] - this.spawnLeadDistance);
    }
    if (this.random.nextInt(100) >= extraBombTrigger)
      return;
    sizeD = 5 + this.random.nextInt(5);
    this.spawnRows[sizeD][1] = GameWorld.TYPE_BOMB;
    this.secondaryEventTime = (this.spawnRows[sizeD][0] - this.spawnLeadDistance);
  }

  /**
   * Fills slots 0 to 2 with one of four layouts of three lane pairs. The last layout keeps its
   * fixed directions, and the others have each pair flipped independently.
   */
  public void randomizeThreeLanes(int mode)
  {
    int shuffle = 1;
    switch (this.random.nextInt(4))
    {
    case 0:
      this.laneSources[0] = 0;
      this.laneTargets[0] = 2;
      this.laneSources[1] = 3;
      this.laneTargets[1] = 5;
      this.laneSources[2] = 6;
      this.laneTargets[2] = 7;
      break;
    case 1:
      this.laneSources[0] = 0;
      this.laneTargets[0] = 7;
      this.laneSources[1] = 1;
      this.laneTargets[1] = 3;
      this.laneSources[2] = 4;
      this.laneTargets[2] = 6;
      break;
    case 2:
      this.laneSources[0] = 1;
      this.laneTargets[0] = 2;
      this.laneSources[1] = 5;
      this.laneTargets[1] = 6;
      this.laneSources[2] = 1;
      this.laneTargets[2] = 6;
      break;
    case 3:
      this.laneSources[0] = 0;
      this.laneTargets[0] = 7;
      this.laneSources[1] = 7;
      this.laneTargets[1] = 0;
      this.laneSources[2] = 2;
      this.laneTargets[2] = 5;
      // This layout already holds both directions of the 0 to 7 pair, so no flipping is applied.
      shuffle = 0;
    }
    if (shuffle == 0)
      return;
    // Bit 0 set keeps pair 0 and bit 0 clear reverses it; bits 1 and 2 clear reverse pairs 1 and
    // 2. Both branches treat pairs 1 and 2 the same way, so a mask of 5 reverses only pair 1 and a
    // mask of 0 reverses all three.
    int swapMask = this.random.nextInt(8);
    if ((swapMask & 0x1) != 0)
    {
      if ((swapMask & 0x2) == 0)
      {
        int swap1 = this.laneSources[1];
        this.laneSources[1] = this.laneTargets[1];
        this.laneTargets[1] = swap1;
      }
      if ((swapMask & 0x4) != 0)
        return;
      int swap2 = this.laneSources[2];
      this.laneSources[2] = this.laneTargets[2];
      this.laneTargets[2] = swap2;
      return;
    }
    int swap0 = this.laneSources[0];
    this.laneSources[0] = this.laneTargets[0];
    this.laneTargets[0] = swap0;
    if ((swapMask & 0x2) == 0)
    {
      int swap1 = this.laneSources[1];
      this.laneSources[1] = this.laneTargets[1];
      this.laneTargets[1] = swap1;
    }
    if ((swapMask & 0x4) != 0)
      return;
    int swap2 = this.laneSources[2];
    this.laneSources[2] = this.laneTargets[2];
    this.laneTargets[2] = swap2;
  }

  /**
   * Chooses how to fill the table for combos 3 and up, then raises world speed. Combos ending in 0
   * or 1 (10, 11, 20, 21 and so on) get scripted layouts. These draw types from the first three
   * comboTable entries and tiers 0 or 1 at even odds, place no bomb rows, set no warning time, and
   * slow world.timeScale at some combos. All other combos go to buildLateWave or buildRandomWave.
   */
  public void buildStageWave()
  {
    int stageCode = this.combo;
    int sizeA;
    // Combo 10 runs at timeScale 0.85, and combos 20, 30 and so on run at 0.92. startStage set the
    // scale to 1.0 just before, so any table not changed here runs at 1.0.
    if (stageCode % 10 == 0)
    {
      if (stageCode < 15)
        this.world.timeScale = 0.85F;
      else
        this.world.timeScale = 0.92F;
      // These layouts start later, at one and a half timeLimit; with timeLimit 1000 that is 1500.
      sizeA = (int)(this.timeLimit * 1.5D);
      randomizeFourLanes(0);
      setSpawnRow(0, sizeA, randomLength(3), this.laneSources[0], this.laneTargets[0], this.random.nextInt(2));
      sizeA += this.timeLimit / 5;
      setSpawnRow(1, sizeA, randomLength(3), this.laneSources[1], this.laneTargets[1], this.random.nextInt(2));
      sizeA += this.timeLimit / 5;
      setSpawnRow(2, sizeA, randomLength(3), this.laneSources[2], this.laneTargets[2], this.random.nextInt(2));
      sizeA += this.timeLimit / 5;
      setSpawnRow(3, sizeA, randomLength(3), this.laneSources[3], this.laneTargets[3], this.random.nextInt(2));
      sizeA += this.timeLimit;
      randomizeTwoLanes(0);
      setSpawnRow(4, sizeA, randomLength(3), this.laneSources[0], this.laneTargets[0], this.random.nextInt(2));
      setSpawnRow(5, sizeA, randomLength(3), this.laneSources[1], this.laneTargets[1], this.random.nextInt(2));
      sizeA += this.timeLimit;
      randomizeFourLanes(0);
      setSpawnRow(6, sizeA, randomLength(3), this.laneSources[0], this.laneTargets[0], this.random.nextInt(2));
      sizeA += this.timeLimit / 5;
      setSpawnRow(7, sizeA, randomLength(3), this.laneSources[1], this.laneTargets[1], this.random.nextInt(2));
      sizeA += this.timeLimit / 5;
      setSpawnRow(8, sizeA, randomLength(3), this.laneSources[2], this.laneTargets[2], this.random.nextInt(2));
      sizeA += this.timeLimit / 5;
      setSpawnRow(9, sizeA, randomLength(3), this.laneSources[3], this.laneTargets[3], this.random.nextInt(2));
    }
    else if (stageCode % 10 == 1)
    {
      // Only combo 11 slows to 0.92; combos 21, 31 and later keep the 1.0 that startStage set.
      if (stageCode < 15)
        this.world.timeScale = 0.92F;
      sizeA = (int)(this.timeLimit * 1.5D);
      randomizeThreeLanes(0);
      setSpawnRow(0, sizeA, randomLength(3), this.laneSources[0], this.laneTargets[0], this.random.nextInt(2));
      sizeA += this.timeLimit / 5;
      setSpawnRow(1, sizeA, randomLength(3), this.laneSources[1], this.laneTargets[1], this.random.nextInt(2));
      sizeA += this.timeLimit / 5;
      setSpawnRow(2, sizeA, randomLength(3), this.laneSources[2], this.laneTargets[2], this.random.nextInt(2));
      sizeA += this.timeLimit;
      randomizeThreeLanes(0);
      // After the second randomizeThreeLanes call, row 3 takes slot 2 and rows 4 and 5 take slots
      // 0 and 1, so each of the three new pairs is used once.
      setSpawnRow(3, sizeA, randomLength(3), this.laneSources[2], this.laneTargets[2], this.random.nextInt(2));
      sizeA += this.timeLimit / 5;
      setSpawnRow(4, sizeA, randomLength(3), this.laneSources[0], this.laneTargets[0], this.random.nextInt(2));
      setSpawnRow(5, sizeA, randomLength(3), this.laneSources[1], this.laneTargets[1], this.random.nextInt(2));
      sizeA += this.timeLimit;
      randomizeFourLanes(0);
      setSpawnRow(6, sizeA, randomLength(3), this.laneSources[0], this.laneTargets[0], this.random.nextInt(2));
      sizeA += this.timeLimit / 5;
      setSpawnRow(7, sizeA, randomLength(3), this.laneSources[1], this.laneTargets[1], this.random.nextInt(2));
      sizeA += this.timeLimit / 5;
      setSpawnRow(8, sizeA, randomLength(3), this.laneSources[2], this.laneTargets[2], this.random.nextInt(2));
      setSpawnRow(9, sizeA, randomLength(3), this.laneSources[3], this.laneTargets[3], this.random.nextInt(2));
    }
    else if (stageCode < 10)
    {
      // Combos from 3 to 9 land here, since combos 0 to 2 never reach this method.
      buildLateWave();
    }
    else if (stageCode < 16)
    {
      // From combo 12 on, the share of late layouts falls. It is 60 in 100 up to combo 15, 40 up
      // to combo 19, and 20 from combo 22 on; the rest are random layouts.
      if (this.random.nextInt(100) < 60)
        buildLateWave();
      else
        buildRandomWave();
    }
    else if (stageCode < 20)
    {
      if (this.random.nextInt(100) < 40)
        buildLateWave();
      else
        buildRandomWave();
    }
    else if (this.random.nextInt(100) < 20)
      buildLateWave();
    else
      buildRandomWave();
    // Speed grows by drag once per built table and is clamped to MAX_SPEED.
    this.world.speed += this.world.drag;
    if (this.world.speed <= GameWorld.MAX_SPEED)
      return;
    this.world.speed = GameWorld.MAX_SPEED;
  }

  /**
   * Fills slots 0 to 3 with one of four layouts of four lane pairs. The mirrored layout keeps its
   * directions, and the others flip each pair independently using a four-bit mask.
   */
  public void randomizeFourLanes(int mode)
  {
    int shuffle = 1;
    switch (this.random.nextInt(4))
    {
    case 0:
      this.laneSources[0] = 0;
      this.laneTargets[0] = 1;
      this.laneSources[1] = 2;
      this.laneTargets[1] = 3;
      this.laneSources[2] = 4;
      this.laneTargets[2] = 5;
      this.laneSources[3] = 6;
      this.laneTargets[3] = 7;
      break;
    case 1:
      this.laneSources[0] = 0;
      this.laneTargets[0] = 3;
      this.laneSources[1] = 1;
      this.laneTargets[1] = 4;
      this.laneSources[2] = 2;
      this.laneTargets[2] = 5;
      this.laneSources[3] = 3;
      this.laneTargets[3] = 6;
      break;
    case 2:
      this.laneSources[0] = 0;
      this.laneTargets[0] = 7;
      this.laneSources[1] = 2;
      this.laneTargets[1] = 5;
      this.laneSources[2] = 1;
      this.laneTargets[2] = 3;
      this.laneSources[3] = 4;
      this.laneTargets[3] = 6;
      break;
    case 3:
      this.laneSources[0] = 0;
      this.laneTargets[0] = 7;
      this.laneSources[1] = 7;
      this.laneTargets[1] = 0;
      this.laneSources[2] = 2;
      this.laneTargets[2] = 3;
      this.laneSources[3] = 5;
      this.laneTargets[3] = 4;
      // This layout already holds both directions of the 0 to 7 pair, so its directions are kept
      // as written.
      shuffle = 0;
    }
    if (shuffle == 0)
      return;
    // Bit 0 set keeps pair 0 and bit 0 clear reverses it; bits 1, 2 and 3 clear reverse pairs 1, 2
    // and 3. A mask of 9 keeps pairs 0 and 3 and reverses pairs 1 and 2.
    int swapMask = this.random.nextInt(16);
    if ((swapMask & 0x1) != 0)
    {
      if ((swapMask & 0x2) == 0)
      {
        int swap1 = this.laneSources[1];
        this.laneSources[1] = this.laneTargets[1];
        this.laneTargets[1] = swap1;
      }
      if ((swapMask & 0x4) == 0)
      {
        int swap2 = this.laneSources[2];
        this.laneSources[2] = this.laneTargets[2];
        this.laneTargets[2] = swap2;
      }
      if ((swapMask & 0x8) != 0)
        return;
      int swap3 = this.laneSources[3];
      this.laneSources[3] = this.laneTargets[3];
      this.laneTargets[3] = swap3;
      return;
    }
    int swap0 = this.laneSources[0];
    this.laneSources[0] = this.laneTargets[0];
    this.laneTargets[0] = swap0;
    if ((swapMask & 0x2) == 0)
    {
      int swap1 = this.laneSources[1];
      this.laneSources[1] = this.laneTargets[1];
      this.laneTargets[1] = swap1;
    }
    if ((swapMask & 0x4) == 0)
    {
      int swap2 = this.laneSources[2];
      this.laneSources[2] = this.laneTargets[2];
      this.laneTargets[2] = swap2;
    }
    if ((swapMask & 0x8) != 0)
      return;
    int swap3 = this.laneSources[3];
    this.laneSources[3] = this.laneTargets[3];
    this.laneTargets[3] = swap3;
  }

  /**
   * Starts a new table by clearing the clock, time scale and pending warnings, then building rows
   * for the current combo. Combos 0 to 2 get fixed intro layouts built inline, each with a bomb at
   * row 5 and its warning; later combos go to buildStageWave. advance calls this after the last
   * row of a table spawns, and initStage calls it once at the start.
   */
  public void startStage()
  {
    int comboIndex = this.combo;
    this.elapsedTime = 0;
    this.world.timeScale = 1.0F;
    // Warnings are cleared before building, so a builder that places no bomb leaves none pending
    // from the previous table.
    this.primaryEventTime = 0;
    this.secondaryEventTime = 0;
    // The intro layouts stop at combo 2. Speed rises only from combo 3 on, because only
    // buildStageWave adds drag.
    if (comboIndex > 2)
    {
      buildStageWave();
    }
    else
    {
      // This local shadows the elapsedTime field and is only the time cursor for the rows being
      // written; the field was reset to 0 above.
      int elapsedTime;
      if (comboIndex == 0)
      {
        // Combo 0 uses the first two comboTable entries and tier 0 throughout. With timeLimit
        // 1000, the row times are 600, 1600, 2600, 2800, 3800, 4800, 5800, 6000, 7000 and 7000,
        // with the bomb at 4800 and its warning at 4300.
        elapsedTime = 600;
        randomizeLanePair(0);
        setSpawnRow(0, elapsedTime, randomLength(2), this.laneSources[0], this.laneTargets[0], 0);
        elapsedTime += this.timeLimit;
        randomizeLanePair(0);
        setSpawnRow(1, elapsedTime, randomLength(2), this.laneSources[0], this.laneTargets[0], 0);
        elapsedTime += this.timeLimit;
        randomizeTwoLanes(0);
        setSpawnRow(2, elapsedTime, randomLength(2), this.laneSources[0], this.laneTargets[0], 0);
        elapsedTime += this.timeLimit / 5;
        setSpawnRow(3, elapsedTime, randomLength(2), this.laneSources[1], this.laneTargets[1], 0);
        elapsedTime += this.timeLimit;
        randomizeLanePair(0);
        setSpawnRow(4, elapsedTime, randomLength(2), this.laneSources[0], this.laneTargets[0], 0);
        elapsedTime += this.timeLimit;
        randomizeLanePair(0);
        // Row 5 is forced to a bomb, and its warning is due spawnLeadDistance earlier.
        setSpawnRow(5, elapsedTime, GameWorld.TYPE_BOMB, this.laneSources[0], this.laneTargets[0], 0);
        this.primaryEventTime = (elapsedTime - this.spawnLeadDistance);
        elapsedTime += this.timeLimit;
        randomizeTwoLanes(0);
        setSpawnRow(6, elapsedTime, randomLength(2), this.laneSources[0], this.laneTargets[0], 0);
        elapsedTime += this.timeLimit / 5;
        setSpawnRow(7, elapsedTime, randomLength(2), this.laneSources[1], this.laneTargets[1], 0);
        elapsedTime += this.timeLimit;
        randomizeTwoLanes(0);
        setSpawnRow(8, elapsedTime, randomLength(2), this.laneSources[0], this.laneTargets[0], 0);
        setSpawnRow(9, elapsedTime, randomLength(2), this.laneSources[1], this.laneTargets[1], 0);
        elapsedTime += this.timeLimit;

      }
      else if (comboIndex == 1)
      {
        // Combo 1 uses the first three comboTable entries, with tiers 0 or 1 at even odds, and
        // starts at timeLimit. Some gaps are a third or a quarter of timeLimit, so with timeLimit
        // 1000 rows 1 and 2 share 1333 and the bomb in row 5 lands at 2783.
        elapsedTime = this.timeLimit;
        randomizeThreeLanes(0);
        setSpawnRow(0, elapsedTime, randomLength(3), this.laneSources[0], this.laneTargets[0], this.random.nextInt(2));
        elapsedTime += this.timeLimit / 3;
        setSpawnRow(1, elapsedTime, randomLength(3), this.laneSources[1], this.laneTargets[1], this.random.nextInt(2));
        setSpawnRow(2, elapsedTime, randomLength(3), this.laneSources[2], this.laneTargets[2], this.random.nextInt(2));
        elapsedTime += this.timeLimit;
        randomizeThreeLanes(0);
        setSpawnRow(3, elapsedTime, randomLength(3), this.laneSources[0], this.laneTargets[0], this.random.nextInt(2));
        elapsedTime += this.timeLimit / 5;
        setSpawnRow(4, elapsedTime, randomLength(3), this.laneSources[1], this.laneTargets[1], this.random.nextInt(2));
        elapsedTime += this.timeLimit / 4;
        setSpawnRow(5, elapsedTime, GameWorld.TYPE_BOMB, this.laneSources[2], this.laneTargets[2], this.random.nextInt(2));
        this.primaryEventTime = (elapsedTime - this.spawnLeadDistance);
        elapsedTime += this.timeLimit;
        randomizeFourLanes(0);
        setSpawnRow(6, elapsedTime, randomLength(3), this.laneSources[0], this.laneTargets[0], this.random.nextInt(2));
        elapsedTime += this.timeLimit / 5;
        setSpawnRow(7, elapsedTime, randomLength(3), this.laneSources[1], this.laneTargets[1], this.random.nextInt(2));
        elapsedTime += this.timeLimit / 5;
        setSpawnRow(8, elapsedTime, randomLength(3), this.laneSources[2], this.laneTargets[2], this.random.nextInt(2));
        elapsedTime += this.timeLimit / 5;
        setSpawnRow(9, elapsedTime, randomLength(3), this.laneSources[3], this.laneTargets[3], this.random.nextInt(2));
      }
      else
      {
        // Any combo below 0 returns here and leaves the previous table in place.
        if (comboIndex != 2)
          return;
        elapsedTime = this.timeLimit;
        randomizeThreeLanes(0);
        // Combo 2 uses four entries and picks tiers uniformly below COLUMN_COUNT, unlike the weighted
        // randomTier().
        setSpawnRow(0, elapsedTime, randomLength(4), this.laneSources[0], this.laneTargets[0], this.random.nextInt(this.COLUMN_COUNT));
        setSpawnRow(1, elapsedTime, randomLength(4), this.laneSources[1], this.laneTargets[1], this.random.nextInt(this.COLUMN_COUNT));
        setSpawnRow(2, elapsedTime, randomLength(4), this.laneSources[2], this.laneTargets[2], this.random.nextInt(this.COLUMN_COUNT));
        elapsedTime += this.timeLimit;
        randomizeThreeLanes(0);
        setSpawnRow(3, elapsedTime, randomLength(4), this.laneSources[0], this.laneTargets[0], this.random.nextInt(this.COLUMN_COUNT));
        setSpawnRow(4, elapsedTime, randomLength(4), this.laneSources[1], this.laneTargets[1], this.random.nextInt(this.COLUMN_COUNT));
        elapsedTime += this.timeLimit / 5;
        setSpawnRow(5, elapsedTime, GameWorld.TYPE_BOMB, this.laneSources[2], this.laneTargets[2], this.random.nextInt(this.COLUMN_COUNT));
        this.primaryEventTime = (elapsedTime - this.spawnLeadDistance);
        elapsedTime += this.timeLimit;
        randomizeTwoLanes(0);
        setSpawnRow(6, elapsedTime, randomLength(4), this.laneSources[0], this.laneTargets[0], this.random.nextInt(this.COLUMN_COUNT));
        setSpawnRow(7, elapsedTime, randomLength(4), this.laneSources[1], this.laneTargets[1], this.random.nextInt(this.COLUMN_COUNT));
        randomizeTwoLanes(0);
        elapsedTime += this.timeLimit / 5;
        setSpawnRow(8, elapsedTime, randomLength(4), this.laneSources[0], this.laneTargets[0], this.random.nextInt(this.COLUMN_COUNT));
        setSpawnRow(9, elapsedTime, randomLength(4), this.laneSources[1], this.laneTargets[1], this.random.nextInt(this.COLUMN_COUNT));
      }

    }
  }

  /**
   * Fills slots 0 to 4 with one of six layouts of five lane pairs, then reverses all five pairs
   * together half of the time, so the directions within a layout stay consistent with each other.
   */
  public void randomizeFiveLanes(int mode)
  {
    switch (this.random.nextInt(6))
    {
    case 0:
      this.laneSources[0] = 0;
      this.laneTargets[0] = 1;
      this.laneSources[1] = 1;
      this.laneTargets[1] = 2;
      this.laneSources[2] = 3;
      this.laneTargets[2] = 4;
      this.laneSources[3] = 5;
      this.laneTargets[3] = 6;
      this.laneSources[4] = 6;
      this.laneTargets[4] = 7;
      break;
    case 1:
      this.laneSources[0] = 7;
      this.laneTargets[0] = 6;
      this.laneSources[1] = 6;
      this.laneTargets[1] = 5;
      this.laneSources[2] = 4;
      this.laneTargets[2] = 3;
      this.laneSources[3] = 2;
      this.laneTargets[3] = 1;
      this.laneSources[4] = 1;
      this.laneTargets[4] = 0;
      break;
    case 2:
      this.laneSources[0] = 6;
      this.laneTargets[0] = 1;
      this.laneSources[1] = 4;
      this.laneTargets[1] = 7;
      this.laneSources[2] = 1;
      this.laneTargets[2] = 2;
      this.laneSources[3] = 5;
      this.laneTargets[3] = 6;
      this.laneSources[4] = 0;
      this.laneTargets[4] = 3;
      break;
    case 3:
      this.laneSources[0] = 0;
      this.laneTargets[0] = 7;
      this.laneSources[1] = 7;
      this.laneTargets[1] = 0;
      this.laneSources[2] = 1;
      this.laneTargets[2] = 6;
      this.laneSources[3] = 6;
      this.laneTargets[3] = 1;
      this.laneSources[4] = 3;
      this.laneTargets[4] = 4;
      break;
    case 4:
      this.laneSources[0] = 7;
      this.laneTargets[0] = 0;
      this.laneSources[1] = 6;
      this.laneTargets[1] = 1;
      this.laneSources[2] = 3;
      this.laneTargets[2] = 2;
      this.laneSources[3] = 5;
      this.laneTargets[3] = 4;
      this.laneSources[4] = 4;
      this.laneTargets[4] = 3;
      break;
    case 5:
      this.laneSources[0] = 0;
      this.laneTargets[0] = 2;
      this.laneSources[1] = 1;
      this.laneTargets[1] = 3;
      this.laneSources[2] = 7;
      this.laneTargets[2] = 5;
      this.laneSources[3] = 6;
      this.laneTargets[3] = 4;
      this.laneSources[4] = 6;
      this.laneTargets[4] = 7;
    }
    // nextInt(2) is already 0 or 1, so the mask changes nothing. A 1 keeps the layout, and a 0
    // reverses every pair, which turns case 0's chain starting 0 to 1 into one starting 1 to 0.
    int keepOrder = this.random.nextInt(2) & 0x1;
    if (keepOrder != 0)
      return;
    int swap0 = this.laneSources[0];
    this.laneSources[0] = this.laneTargets[0];
    this.laneTargets[0] = swap0;
    int swap1 = this.laneSources[1];
    this.laneSources[1] = this.laneTargets[1];
    this.laneTargets[1] = swap1;
    int swap2 = this.laneSources[2];
    this.laneSources[2] = this.laneTargets[2];
    this.laneTargets[2] = swap2;
    int swap3 = this.laneSources[3];
    this.laneSources[3] = this.laneTargets[3];
    this.laneTargets[3] = swap3;
    int swap4 = this.laneSources[4];
    this.laneSources[4] = this.laneTargets[4];
    this.laneTargets[4] = swap4;
  }

  /**
   * Fills all six slots with one of four layouts of six lane pairs. As in randomizeFiveLanes,
   * every pair is reversed together half of the time.
   */
  public void randomizeSixLanes(int mode)
  {
    switch (this.random.nextInt(4))
    {
    case 0:
      this.laneSources[0] = 0;
      this.laneTargets[0] = 1;
      this.laneSources[1] = 1;
      this.laneTargets[1] = 2;
      this.laneSources[2] = 2;
      this.laneTargets[2] = 3;
      this.laneSources[3] = 4;
      this.laneTargets[3] = 5;
      this.laneSources[4] = 5;
      this.laneTargets[4] = 6;
      this.laneSources[5] = 6;
      this.laneTargets[5] = 7;
      break;
    case 1:
      this.laneSources[0] = 0;
      this.laneTargets[0] = 3;
      this.laneSources[1] = 1;
      this.laneTargets[1] = 4;
      this.laneSources[2] = 2;
      this.laneTargets[2] = 5;
      this.laneSources[3] = 3;
      this.laneTargets[3] = 6;
      this.laneSources[4] = 4;
      this.laneTargets[4] = 7;
      this.laneSources[5] = 7;
      this.laneTargets[5] = 0;
      break;
    case 2:
      this.laneSources[0] = 0;
      this.laneTargets[0] = 7;
      this.laneSources[1] = 7;
      this.laneTargets[1] = 0;
      this.laneSources[2] = 1;
      this.laneTargets[2] = 6;
      this.laneSources[3] = 6;
      this.laneTargets[3] = 1;
      this.laneSources[4] = 2;
      this.laneTargets[4] = 3;
      this.laneSources[5] = 5;
      this.laneTargets[5] = 4;
      break;
    case 3:
      this.laneSources[0] = 0;
      this.laneTargets[0] = 4;
      this.laneSources[1] = 7;
      this.laneTargets[1] = 3;
      this.laneSources[2] = 5;
      this.laneTargets[2] = 1;
      this.laneSources[3] = 2;
      this.laneTargets[3] = 6;
      this.laneSources[4] = 6;
      this.laneTargets[4] = 2;
      this.laneSources[5] = 1;
      this.laneTargets[5] = 5;
    }
    int keepOrder = this.random.nextInt(2) & 0x1;
    if (keepOrder != 0)
      return;
    int swap0 = this.laneSources[0];
    this.laneSources[0] = this.laneTargets[0];
    this.laneTargets[0] = swap0;
    int swap1 = this.laneSources[1];
    this.laneSources[1] = this.laneTargets[1];
    this.laneTargets[1] = swap1;
    int swap2 = this.laneSources[2];
    this.laneSources[2] = this.laneTargets[2];
    this.laneTargets[2] = swap2;
    int swap3 = this.laneSources[3];
    this.laneSources[3] = this.laneTargets[3];
    this.laneTargets[3] = swap3;
    int swap4 = this.laneSources[4];
    this.laneSources[4] = this.laneTargets[4];
    this.laneTargets[4] = swap4;
    int swap5 = this.laneSources[5];
    this.laneSources[5] = this.laneTargets[5];
    this.laneTargets[5] = swap5;
  }

  /**
   * Returns a random entry from the first bound entries of comboTable, which is used as a row's
   * type code. bound must be positive and no larger than comboTable.length, or nextInt or the
   * array access throws.
   */
  public int randomLength(int bound)
  {
    return this.comboTable[this.random.nextInt(bound)];
  }

  // Half of the rolls give tier 0; higher tiers only when allowed by maxTier
  public int randomTier(int maxTier)
  {
    int tier = 0;
    int roll = this.random.nextInt(100);
    // For rolls 0 to 99: maxTier 1 or less gives 0 on every roll, and maxTier 2 gives tier 1 for
    // 50 to 74 and 0 otherwise. maxTier 3 gives 1 for 50 to 74, 2 for 75 to 89 and 0 for 90 to 99.
    // maxTier 4 or more gives tiers 0 to 3 with odds of 50, 25, 15 and 10 in 100.
    if (roll >= 50)
      if ((roll < 75) && (maxTier > 1))
        tier = 1;
      else if ((roll < 90) && (maxTier > 2))
        tier = 2;
      else if (maxTier > 3)
        tier = 3;
    // For maxTier of at least 1, the result stays below maxTier, and it is below 4 in every case.
    // advance uses it as a spawnTable row index.
    return tier;
  }
}
