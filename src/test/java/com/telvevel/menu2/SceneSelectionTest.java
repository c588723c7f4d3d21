/*
 * Starts the disc once and runs two ordered tests on ScenesMenu. The first opens it from the top
 * menu and starts the feature at chapter 2. The second opens it from the pop-up within that
 * feature. chapter reads the menu's ChapterName field, which shows the number of the focused
 * chapter.
 */
package com.telvevel.menu2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.telvevel.DiscRun;
import com.telvevel.MenuXlet;
import com.telvevel.ui.Menu;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Scene selection (ScenesMenu, SceneMenu) on the player stand-in: Up/Down scroll the chapters,
 * Enter on the top menu starts the feature at that chapter, in the feature it jumps there.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SceneSelectionTest {

	static MenuXlet xlet;
	static Menu scenes;

	@BeforeClass
	public static void start() throws Exception {
		xlet = DiscRun.start("disc.properties");
		scenes = xlet.titleLayout.loadLayout("ScenesMenu");
	}

	private static String chapter() {
		return scenes.findTextFieldByName("ChapterName").getValue();
	}

	@Test
	public void aTopMenuSceneStartsTheFeatureThere() throws Exception {
		DiscRun.key(39);
		DiscRun.key(39);
		DiscRun.key(10);
		assertSame(scenes, xlet.titleLayout.getCurrentLayout());
		assertEquals("1", chapter());
		// Down, Down, Up from chapter 1 ends on 2.
		DiscRun.key(40);
		DiscRun.key(40);
		DiscRun.key(38);
		assertEquals("2", chapter());
		DiscRun.key(10);
		// Enter starts the feature, with PSR 4 reaching 5, at the chosen chapter held in PSR 5.
		assertTrue(DiscRun.await(() -> DiscRun.psr(4) == 5, 10000));
		assertEquals(2, DiscRun.psr(5));
	}

	@Test
	public void bFeatureSceneJumpsThere() throws Exception {
		DiscRun.key(461);
		DiscRun.key(39);
		DiscRun.key(39);
		DiscRun.key(10);
		assertTrue(scenes.isRunning());
		// The menu opens on PSR 5's chapter, 2, so one Down and Enter jump to 3 and close the
		// pop-up.
		assertEquals("opens on the playing chapter", "2", chapter());
		DiscRun.key(40);
		DiscRun.key(10);
		assertEquals(3, DiscRun.psr(5));
		assertFalse(xlet.titleLayout.loadLayout("PopupMenu").isVisible2());
	}
}
