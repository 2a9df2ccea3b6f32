/*
 * Tests single engine pieces against a small bitmap, a temporary folder or the launched game:
 * AndroidGraphics' pixel-to-logical mapping and its tint, Screen's hit-region dispatch,
 * AndroidFileIO's folder calls and AndroidAdController's banner rules. Only the banner test starts
 * the activity through Host, and it closes it at the end so its render thread stops.
 */
package com.game.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.game.core.Game;
import com.game.core.Screen;
import com.ralderia.candyninja.MenuScreen;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The engine's rules: logical coordinates, hit regions, files and the banner's gravity flags. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Host.QUALIFIERS, shadows = HostDisplay.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EngineTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Before setLogicalSize the logical size equals this pixel size, as the first assertion shows.
	 */
	private static AndroidGraphics graphics(int width, int height) {
		return new AndroidGraphics(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888), null);
	}

	@Test
	public void logicalSizeMapsPixelsAndLengthsPerAxisOrUniformlyWithFlagOne() {
		AndroidGraphics g = graphics(640, 480);
		assertEquals(640, g.getWidth());
		// Flag 0 scales each axis on its own, x by 640/1280 = 0.5 and y by 480/720. So pixel 320
		// is logical 640, pixel 240 is logical 360, and a 50-pixel length is 100 units.
		g.setLogicalSize(1280, 720, 0);
		assertEquals(1280, g.getWidth());
		assertEquals(720, g.getHeight());
		assertEquals(640, g.toVirtualX(320));
		assertEquals(360, g.toVirtualY(240));
		assertEquals(100, g.scaleX(50));
		// Under flag 0 a size of 10 comes out as 7. With flag 1 below it is 5, which is 10 times
		// the shared ratio 0.5.
		assertEquals(7, g.scaleSize(10));
		// Flag 1 fits the whole area at the smaller ratio and centres it on the other axis.
		AndroidGraphics uniform = graphics(640, 480);
		// The shared ratio min(0.5, 0.667) = 0.5 gives a 640 by 360 area with (480 - 360) / 2 = 60
		// pixels above it. So pixel y 60 is logical 0 and pixel 240 is (240 - 60) / 0.5 = 360.
		uniform.setLogicalSize(1280, 720, 1);
		assertEquals(360, uniform.toVirtualY(240));
		assertEquals(0, uniform.toVirtualY(60));
		assertEquals(5, uniform.scaleSize(10));
		AndroidGraphics wide = graphics(1280, 480);
		// The ratio min(1.0, 0.667) leaves about 213 pixels to the left of an 853-pixel-wide area.
		// So pixel 213 is logical 0 and pixel 640 is (640 - 213.3) × 1.5 = 640.
		wide.setLogicalSize(1280, 720, 1);
		assertEquals(360, wide.toVirtualY(240));
		assertEquals(0, wide.toVirtualX(213));
		assertEquals(640, wide.toVirtualX(640));
	}

	@Test
	public void aTintColoursTheImagesDrawnAfterItAndZeroClearsIt() {
		AndroidGraphics g = graphics(20, 10);
		Bitmap white = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
		white.eraseColor(Color.WHITE);
		AndroidImage image = new AndroidImage(white, 10, 10, 10, 10);
		// Each drawImage takes the tint set last, so after setTint(0) the second copy, ten pixels
		// to the right, keeps its white.
		g.setTint(Color.RED);
		g.drawImage(image, 0, 0);
		g.setTint(0);
		g.drawImage(image, 10, 0);
		assertEquals(Color.RED, g.bitmap.getPixel(5, 5));
		assertEquals(Color.WHITE, g.bitmap.getPixel(15, 5));
	}

	@Test
	public void touchRegionsAreTriedFromTheLastWithInclusiveEdges() {
		AndroidGraphics g = graphics(1280, 720);
		// The proxy answers getGraphics with g and every other Game method with null.
		Game game = (Game) Proxy.newProxyInstance(Game.class.getClassLoader(), new Class<?>[] { Game.class },
				(proxy, method, args) -> method.getName().equals("getGraphics") ? g : null);
		List<Integer> tried = new ArrayList<Integer>();
		Screen screen = new Screen(game) {
			public void load() { }
			public void update(float deltaTime) { }
			public void render(float deltaTime) { }
			public void unload() { }
			@Override
			public boolean onRegionTouch(MotionEvent ev, int idx) {
				tried.add(idx);
				return idx == 0;
			}
		};
		assertFalse(screen.onTouchRegions(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 75, 75, 0)));
		// Regions are x, y, width, height, so the second one spans 50 to 150 on both axes. With no
		// regions set, the first touch reached no handler; now 75, 75 lies in both.
		screen.setHitRegions(new int[][] { { 0, 0, 100, 100 }, { 50, 50, 100, 100 } });
		assertTrue(screen.onTouchRegions(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 75, 75, 0)));
		// The last region is tried first. Its handler returns false, so the first region is tried
		// too, and its true ends the search.
		assertEquals(List.of(1, 0), tried);
		tried.clear();
		// The far corner 150, 150 still counts as inside. At 151 no region holds the touch and no
		// handler runs.
		assertFalse(screen.onTouchRegions(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 150, 150, 0)));
		assertEquals(List.of(1), tried);
		tried.clear();
		assertFalse(screen.onTouchRegions(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 151, 150, 0)));
		assertTrue(tried.isEmpty());
	}

	@Test
	public void existsIsForFoldersAndMakeDirectoryMakesOnlyANewLastOne() throws Exception {
		AndroidFileIO files = new AndroidFileIO(RuntimeEnvironment.getApplication());
		String root = folder.getRoot().getAbsolutePath() + File.separator;
		folder.newFile("plain");
		assertFalse(files.exists(root + "plain", false));
		assertFalse(files.exists(root + "saves", false));
		assertTrue(files.makeDirectory(root + "saves", false));
		assertTrue(files.exists(root + "saves", false));
		// A folder that already exists is not made again, and neither is one whose parent is
		// missing.
		assertFalse(files.makeDirectory(root + "saves", false));
		assertFalse(files.makeDirectory(root + "missing/saves", false));
	}

	@Test
	public void bannerGravityFlagsPickOneEdgeOfEachAxisOrTheFullWidth() {
		Host host = new Host();
		// Idling the main looper runs pending tasks, so the banner is placed before its rules are
		// changed.
		host.waitForScreen(MenuScreen.class);
		shadowOf(Looper.getMainLooper()).idle();
		AndroidAdController ads = (AndroidAdController) host.activity.getAdController();
		RelativeLayout.LayoutParams place = (RelativeLayout.LayoutParams) host.banner().getLayoutParams();
		// The same LayoutParams object is changed in place. Flags 1 and 4 pin the banner top and
		// left, 8 alone pins it bottom and right, and 0 drops the side rules and makes it full
		// width.
		ads.applyGravity(1 | 4);
		int[] rules = place.getRules();
		assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_TOP]);
		assertEquals(0, rules[RelativeLayout.ALIGN_PARENT_BOTTOM]);
		assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_LEFT]);
		assertEquals(0, rules[RelativeLayout.ALIGN_PARENT_RIGHT]);
		ads.applyGravity(8);
		rules = place.getRules();
		assertEquals(0, rules[RelativeLayout.ALIGN_PARENT_TOP]);
		assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_BOTTOM]);
		assertEquals(0, rules[RelativeLayout.ALIGN_PARENT_LEFT]);
		assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_RIGHT]);
		ads.applyGravity(0);
		rules = place.getRules();
		assertEquals(RelativeLayout.LayoutParams.MATCH_PARENT, place.width);
		assertEquals(0, rules[RelativeLayout.ALIGN_PARENT_LEFT]);
		assertEquals(0, rules[RelativeLayout.ALIGN_PARENT_RIGHT]);
		host.close();
	}
}
