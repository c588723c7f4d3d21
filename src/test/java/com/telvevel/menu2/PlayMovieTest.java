/*
 * Runs three ordered tests on one disc start. The first Play goes through the DTS intro to the
 * rated feature, and the second resumes it without the intro. The third plays the unrated cut and
 * checks that the version menu reopens on it. openVersions presses Enter on the top menu and
 * checks the focused button and its indicator. topMenu records the feature's time before leaving
 * through the pop-up, so a later Play can be checked against it.
 */
package com.telvevel.menu2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;

import com.telvevel.DiscRun;
import com.telvevel.MenuXlet;
import com.telvevel.ui.Menu;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Play movie (800 to 802) and the version choice (PlayMovieMenu, RatingMenu) on the player
 * stand-in, whose player decodes DTS (PSR 15 of the disc's description): the intro plays once,
 * with the menus off the screen, GPR 25 picks the cut that plays, a second Play resumes where the
 * feature was left, and the menu reopens on the choice.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlayMovieTest {

	static MenuXlet xlet;
	static Menu versions;

	@BeforeClass
	public static void start() throws Exception {
		xlet = DiscRun.start("disc.properties");
		// openVersions' assertSame needs the current layout to be this very instance.
		versions = xlet.titleLayout.loadLayout("PlayMovieMenu");
	}

	/** Play on the top menu, then the version menu with the focus on the given button. */
	private static void openVersions(String focused) throws Exception {
		DiscRun.key(10);
		assertSame(versions, xlet.titleLayout.getCurrentLayout());
		assertTrue(versions.findButtonByName("btn_" + focused).isSelected());
		assertTrue(versions.findIconByName("ind_" + focused).isVisible());
	}

	/** The pop-up's Main Menu button, back to the top menu. */
	private static double topMenu() throws Exception {
		// Read before the pop-up opens, while the feature is still playing.
		double t = xlet.getVideoPlayer().getPlayer().getMediaTime().getSeconds();
		DiscRun.key(461);
		DiscRun.key(10);
		assertTrue(DiscRun.await(() -> xlet.titleLayout.loadLayout("MainMenu").isRunning(), 10000));
		return t;
	}

	@Test
	public void aRatedPlaysTheFeatureAfterTheDtsIntro() throws Exception {
		openVersions("Rated");
		DiscRun.key(10);
		assertEquals(0, DiscRun.gpr(25));
		assertTrue(DiscRun.playing(xlet, "DTSIntro", 5000));
		// PSR 4 reads 9 while the intro plays and 5 once the feature starts.
		assertTrue(DiscRun.await(() -> DiscRun.psr(4) == 9, 5000));
		// The pixel at (300, 950) must be black, so nothing of the closed menus is drawn over the
		// intro.
		assertEquals("no part of the closed menus stays over the intro", Color.black.getRGB(), DiscRun.screen().getRGB(300, 950));
		assertTrue(DiscRun.playing(xlet, "Feature", 10000));
		assertEquals(5, DiscRun.psr(4));
	}

	@Test
	public void bSecondPlayResumesWithoutTheIntro() throws Exception {
		Thread.sleep(1000);
		double left = topMenu();
		openVersions("Rated");
		DiscRun.key(10);
		assertTrue(DiscRun.playing(xlet, "Feature", 5000));
		// Resuming means the time is at least where topMenu left it, not back at the start.
		assertTrue(xlet.getVideoPlayer().getPlayer().getMediaTime().getSeconds() >= left);
	}

	@Test
	public void cUnratedPlaysThatCutAndReopensOnIt() throws Exception {
		topMenu();
		openVersions("Rated");
		// Down moves to Unrated, and Enter sets GPR 25 to 1 and plays that cut.
		DiscRun.key(40);
		DiscRun.key(10);
		assertEquals(1, DiscRun.gpr(25));
		assertTrue(DiscRun.playing(xlet, "FeatureUnrated", 5000));
		topMenu();
		openVersions("Unrated");
	}
}
