/*
 * Plays the app end to end. Each test gets a new Host, which resets the static SaveData and
 * AudioManager state and starts CandyNinja. The test then taps and swipes in logical units and
 * waits until drawn text, pixels, static settings or the saved file show the result. Waits poll
 * the main looper while the game's render thread draws on its own, so most checks run inside
 * host.waitFor rather than once.
 */
package com.ralderia.candyninja;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.android.Host;
import com.game.android.HostDisplay;
import com.game.core.Music;
import com.google.ads.AdView;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * One test a job of JOBS.md, each through CandyNinja as Android starts it, driven by the touches
 * and keys a player uses, and checked by what the player sees or what is kept.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Host.QUALIFIERS, shadows = HostDisplay.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JobsTest {
	private Host host;

	@Before
	public void launch() {
		host = new Host();
	}

	@After
	public void close() {
		// Ending the activity stops its render thread, so it cannot keep drawing during the next
		// test.
		host.close();
	}

	private String text(int x, int y) {
		// Host keys texts by the rounded logical x and y of each drawText, so a lookup needs the
		// exact place the game draws to.
		return host.texts.get(x + "," + y);
	}

	private void waitForText(int x, int y, String text) {
		host.waitFor(() -> text.equals(text(x, y)));
	}

	/** The saved settings: version, sound, music, tutorial done, then the four best counts. */
	private DataInputStream saved() throws IOException {
		// The file layout, from the reads below, is an int version, three booleans for sound,
		// music and tutorial, then four ints. Skipping 7 bytes reaches the best score and candies;
		// skipping 15 reaches the best time score.
		File file = new File(Environment.getExternalStorageDirectory(), SaveData.getStoragePath(host.activity) + "candyninja.dat");
		return new DataInputStream(new FileInputStream(file));
	}

	private String nextLink() {
		// Takes the next started activity off the shadow's queue, so each call sees a new link or
		// null.
		Intent intent = shadowOf(host.activity).getNextStartedActivity();
		return intent == null ? null : intent.getDataString();
	}

	/** Starts a game from the menu with the tutorial already done, as on a later start. */
	private GameWorld startGame(float x, float y) {
		host.waitForScreen(MenuScreen.class);
		// Set after the menu shows, because a fresh Host starts with the tutorial undone and the
		// tap would otherwise open the tutorial.
		SaveData.tutorialDone = true;
		host.tap(x, y);
		host.waitForScreen(GameScreen.class);
		return SaveData.currentWorld;
	}

	/** Swipes across the first uncut candy on screen until one is cut. */
	private void cutOne(GameWorld world) {
		int before = world.hitCount;
		host.waitFor(() -> {
			for (Fruit candy = world.head; candy != null; candy = candy.next) {
				// Positions are converted from world units to logical units. State 0 is the uncut
				// state seen in CuttingTest, and the bounds keep the swipe, which starts 200 units
				// to the left, on screen.
				float x = candy.posX * world.scaleX, y = candy.posY * world.scaleY;
				if (candy.type < GameWorld.TYPE_SLICE_TRAIL && candy.state == 0 && y > 150 && y < 650 && x > 250 && x < 1100) {
					host.swipe(x, y);
					break;
				}
			}
			// Candies move between polls, so a swipe that misses is tried again on the next poll.
			return world.hitCount > before;
		});
	}

	private void endRun(GameWorld world, String panel) {
		// Clearing texts keeps a panel title drawn earlier from ending the wait.
		host.texts.clear();
		host.waitFor(() -> {
			// Reapplied on every poll until the panel appears. Three misses use up the three lives
			// a new run starts with, as LevelsTest counts.
			world.missCount = Math.max(world.missCount, 3);
			return panel.equals(text(640, 217));
		});
	}

	private boolean red(int color) {
		// A strong red with little green marks a switch as off.
		return Color.red(color) > 200 && Color.green(color) < 80;
	}

	@Test
	public void launchShowsTheLogoThenTheMenu() throws IOException {
		long start = System.nanoTime();
		// The two logo lines and then a colour with red above 200 and blue above 120 all appear
		// while LogoScreen is current. The menu comes at least 2400 ms after launch.
		waitForText(640, 646, host.activity.getString(R.string.logomsg1));
		waitForText(640, 675, host.activity.getString(R.string.logomsg2));
		host.waitFor(() -> Color.red(host.pixel(640, 300)) > 200 && Color.blue(host.pixel(640, 300)) > 120);
		assertTrue(host.activity.getCurrentScreen() instanceof LogoScreen);
		host.waitForScreen(MenuScreen.class);
		assertTrue((System.nanoTime() - start) / 1000000 >= 2400);
		assertNotNull(AudioManager.roundedFont);
		assertNotNull(SaveData.currentWorld);
		host.waitFor(() -> AudioManager.backgroundMusic.isPlaying());
		assertEquals(1, saved().readInt());
		// Another track takes over from the one that plays.
		Music jingle = host.activity.getAudioFactory().newMusic(R.raw.sweet);
		// Starting another track through playMusic stops the theme.
		AudioManager.playMusic(jingle, false, null);
		assertTrue(jingle.isPlaying());
		assertFalse(AudioManager.backgroundMusic.isPlaying());
		// A new start releases the theme that it loads again.
		Music first = AudioManager.backgroundMusic;
		host.close();
		host = new Host();
		host.waitForScreen(MenuScreen.class);
		// After a new launch, the first run's theme player is released and its shadow state is
		// END.
		assertEquals(ShadowMediaPlayer.State.END, Host.state(first));
	}

	@Test
	public void settingsSwitchesShowTheOffMarkAndAreSavedAndReadBack() throws IOException {
		host.waitForScreen(MenuScreen.class);
		// The sound switch, then the music switch. Each shows a red mark, and the file then holds
		// both as false; the new Host reads them back even though its constructor set both true.
		host.tap(1090, 70);
		host.waitFor(() -> red(host.pixel(1091, 70)));
		host.tap(1210, 70);
		host.waitFor(() -> red(host.pixel(1205, 70)));
		DataInputStream in = saved();
		assertEquals(1, in.readInt());
		assertFalse(in.readBoolean());
		assertFalse(in.readBoolean());
		host.close();
		host = new Host();
		assertFalse(SaveData.soundEnabled);
		assertFalse(SaveData.musicEnabled);
	}

	@Test
	public void menuIconsOpenTheStoreOrThePageAndFallBackToTheWeb() {
		host.waitForScreen(MenuScreen.class);
		// Each icon is tapped once and the link of the activity it starts is compared. The sixth
		// icon sits apart from the row of five.
		float[][] icons = { { 331, 662 }, { 451, 662 }, { 568, 662 }, { 685, 662 }, { 802, 662 }, { 185, 620 } };
		String[] links = { "market://details?id=com.ralderia.beaverbuilder", "market://details?id=com.ralderia.tictacninja",
				"market://details?id=com.ralderia.checkersninja", "market://search?q=pub:EXAMPLE+STUDIO",
				"fb://page/YOUR_PAGE_ID", "market://details?id=com.ralderia.skybender" };
		for (int i = 0; i < icons.length; i++) {
			host.tap(icons[i][0], icons[i][1]);
			assertEquals(links[i], nextLink());
		}
		// No app takes market:// or fb:// links: the web addresses open instead.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		String[] web = { "http://play.google.com/store/apps/details?id=com.ralderia.beaverbuilder",
				"http://play.google.com/store/apps/developer?id=EXAMPLE+STUDIO",
				"http://www.facebook.com/pages/Example-Studio/YOUR_PAGE_ID" };
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "browser.Main";
		for (String address : web) {
			shadowOf(host.activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(address)), browser);
		}
		float[][] fallbacks = { icons[0], icons[3], icons[4] };
		for (int i = 0; i < fallbacks.length; i++) {
			host.tap(fallbacks[i][0], fallbacks[i][1]);
			assertEquals(web[i], nextLink());
		}
	}

	@Test
	public void firstGameStartsWithTheTutorialAndLaterOnesDoNot() throws IOException {
		host.waitForScreen(MenuScreen.class);
		// Host reset tutorialDone to false, so the first game started from the menu opens
		// TutorialScreen.
		host.tap(265, 380);
		host.waitForScreen(TutorialScreen.class);
		host.activity.onBackPressed();
		assertFalse(host.activity.isFinishing());
		GameWorld world = SaveData.currentWorld;
		// A second finger leaves the first finger's trail as it is.
		host.secondFingerDown(300, 900, 600);
		assertEquals(3, world.trails[0].count);
		host.controller.resume();
		// Swipes at one place until a cut lands. "SWEET!!!" then shows and the game screen
		// follows.
		host.waitFor(() -> {
			host.swipe(793, 367);
			return world.hitCount > 0;
		});
		waitForText(640, 280, "SWEET!!!");
		host.waitForScreen(GameScreen.class);
		DataInputStream in = saved();
		in.readInt();
		in.readBoolean();
		in.readBoolean();
		// The fourth field, tutorial done, was saved as true.
		assertTrue(in.readBoolean());
		host.activity.onBackPressed();
		host.waitForScreen(MenuScreen.class);
		host.tap(265, 380);
		// A second start from the same button skips the tutorial and opens GameScreen.
		host.waitFor(() -> !(host.activity.getCurrentScreen() instanceof MenuScreen));
		assertTrue(host.activity.getCurrentScreen() instanceof GameScreen);
	}

	@Test
	public void classicGameCutsMissesAndEndsWithTheGameOverPanel() throws IOException {
		GameWorld world = startGame(265, 380);
		waitForText(640, 360, "Ready?");
		waitForText(640, 360, "Go!");
		// The pixel at 157, 618 is white once play starts and changes after a miss, as the later
		// wait shows.
		host.waitFor(() -> host.pixel(157, 618) == Color.WHITE);
		cutOne(world);
		assertEquals(1, world.hitCount);
		assertTrue(world.score >= 1);
		host.waitFor(() -> world.missCount > 0 && host.pixel(157, 618) != Color.WHITE);
		// The panel's last line is drawn after its title, in the same frame.
		host.waitFor(() -> "Game Over".equals(text(640, 217)) && text(1040, 490) != null);
		assertTrue(world.missCount >= 3);
		// The panel's column at x 1040 lists score, candies cut, misses and best score, in rows 61
		// units apart from 307 down to 490.
		assertEquals(String.valueOf(world.score), text(1040, 307));
		assertEquals("1", text(1040, 368));
		assertEquals(String.valueOf(world.missCount), text(1040, 429));
		assertEquals(String.valueOf(world.score), text(1040, 490));
		assertEquals(world.score, SaveData.bestSweetScore);
		DataInputStream in = saved();
		// 4 + 1 + 1 + 1 = 7 bytes lead to the best score, which is followed by the best candy
		// count.
		in.skipBytes(7);
		assertEquals(world.score, in.readInt());
		assertEquals(1, in.readInt());
	}

	@Test
	public void outbreakCountsDownAndEndsWithTimeOut() throws IOException {
		// The second menu button starts Outbreak, whose clock at 74, 65 shows 1:59.
		GameWorld world = startGame(595, 415);
		waitForText(74, 65, "1:59");
		cutOne(world);
		// A second finger's touch and lift act on its own trail, not on the first finger's.
		host.secondFingerDown(300, 900, 600);
		assertEquals(3, world.trails[0].count);
		// Both cursors are set to 3 so the lift's effect shows. Finger 1's lift sets its own
		// trail's cursor to -5000 and leaves trail 0's at 3.
		world.trails[0].cursor = world.trails[1].cursor = 3;
		host.touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 400, 600, 900, 600);
		assertEquals(3, world.trails[0].cursor);
		assertEquals(-5000, world.trails[1].cursor);
		host.controller.resume();
		host.waitFor(() -> {
			// The clock is pushed to 119000 ms on each poll, one second short of the 120000 limit
			// LevelsTest checks, so the run times out quickly.
			if (world.elapsedTime < 119000) {
				world.elapsedTime = 119000;
			}
			return "Time Out".equals(text(640, 217)) && text(1040, 490) != null;
		});
		assertEquals("0:00", text(74, 65));
		assertTrue(world.score > 0);
		assertEquals(world.score, SaveData.bestTimeScore);
		assertEquals(String.valueOf(world.score), text(1040, 490));
		DataInputStream in = saved();
		// 7 + 8 = 15 bytes lead to the best time score.
		in.skipBytes(15);
		assertEquals(world.score, in.readInt());
	}

	@Test
	public void pauseMenuRunsEachOfItsButtons() throws IOException {
		GameWorld world = startGame(265, 380);
		waitForText(640, 360, "Go!");
		host.waitFor(() -> world.objectCount > 0);
		host.tap(1222, 47);
		waitForText(640, 227, "Pause");
		double frozen = world.elapsedTime;
		// Seeing "Pause" drawn again after the clear shows that frames still render while the
		// world's clock stays frozen.
		host.texts.clear();
		waitForText(640, 227, "Pause");
		assertEquals(frozen, world.elapsedTime, 0);
		// The panel's two switches turn music and sound off, and the file is written at once.
		host.tap(761, 312);
		host.tap(881, 312);
		assertFalse(SaveData.musicEnabled);
		assertFalse(SaveData.soundEnabled);
		DataInputStream in = saved();
		in.readInt();
		assertFalse(in.readBoolean());
		assertFalse(in.readBoolean());
		host.tap(820, 442);
		assertEquals("market://search?q=pub:SAMPLE+STUDIO", nextLink());
		host.tap(820, 550);
		assertEquals("market://details?id=com.samplestudio.candyninja", nextLink());
		// The left buttons resume, restart from "Ready?" and leave to the menu, from top to
		// bottom. The later two each reopen the pause panel first.
		host.tap(465, 332);
		host.waitFor(() -> world.elapsedTime > frozen);
		host.tap(1222, 47);
		host.texts.clear();
		host.tap(465, 435);
		waitForText(640, 360, "Ready?");
		host.tap(1222, 47);
		host.tap(465, 538);
		host.waitForScreen(MenuScreen.class);
	}

	@Test
	public void gameOverPanelRunsEachOfItsButtons() {
		GameWorld world = startGame(265, 380);
		endRun(world, "Game Over");
		// On the Game Over panel, two buttons start store links and a third opens a share dialog
		// whose text ends with the best Sweet Mode score.
		host.tap(1030, 185);
		assertEquals("market://search?q=pub:SAMPLE+STUDIO", nextLink());
		host.tap(375, 537);
		assertEquals("market://details?id=com.samplestudio.candyninja", nextLink());
		host.tap(870, 550);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		TextView post = (TextView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(host.activity.getString(R.string.post_name) + "\n" + host.activity.getString(R.string.post_description)
				+ " \"Sweet Mode\" record: " + SaveData.bestSweetScore, post.getText().toString());
		host.texts.clear();
		// Retry starts a new run, and endRun ends it again so the menu button can be tried.
		host.tap(380, 322);
		waitForText(640, 360, "Ready?");
		endRun(world, "Game Over");
		host.tap(380, 425);
		host.waitForScreen(MenuScreen.class);
	}

	@Test
	public void backAndLifecyclePauseResumeLeaveAndEnd() {
		GameWorld world = startGame(265, 380);
		AdView banner = host.banner();
		host.waitFor(() -> banner.getVisibility() == View.VISIBLE && AudioManager.backgroundMusic.isPlaying());
		// Pausing stops the theme and the render thread, and the world's clock does not advance
		// until resume.
		host.controller.pause();
		assertFalse(AudioManager.backgroundMusic.isPlaying());
		assertFalse(host.rendering());
		double paused = world.elapsedTime;
		host.controller.resume();
		host.waitFor(() -> AudioManager.backgroundMusic.isPlaying() && world.elapsedTime > paused);
		// Back during a game goes to the menu and hides the banner. Back in the menu finishes the
		// activity and shows a dialog.
		host.activity.onBackPressed();
		host.waitForScreen(MenuScreen.class);
		host.waitFor(() -> banner.getVisibility() == View.GONE);
		assertFalse(host.activity.isFinishing());
		host.activity.onBackPressed();
		assertTrue(host.activity.isFinishing());
		host.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void bannerSitsOverTheGameViewAtTopInMenuAndBottomInGame() {
		AdView banner = host.banner();
		assertNotNull(banner);
		host.waitForScreen(MenuScreen.class);
		// In the menu the banner is full width at the top. In a game it sits at the parent's
		// bottom, still full width.
		host.waitFor(() -> banner.getVisibility() == View.VISIBLE && banner.isLaidOut() && banner.getTop() == 0);
		RelativeLayout.LayoutParams place = (RelativeLayout.LayoutParams) banner.getLayoutParams();
		assertEquals(RelativeLayout.LayoutParams.MATCH_PARENT, place.width);
		startGame(265, 380);
		View parent = (View) banner.getParent();
		host.waitFor(() -> banner.getVisibility() == View.VISIBLE && banner.getBottom() == parent.getHeight() && banner.getTop() > 0);
		assertEquals(parent.getWidth(), banner.getWidth());
	}
}
