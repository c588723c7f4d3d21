/*
 * Plays the feature once and runs six ordered tests on the pop-ups, each starting where the last
 * one stopped. video reads the video's destination rectangle from the player's
 * AWTVideoSizeControl. background returns true while the event handler's imageShown flag is false.
 * closed waits up to 3 s for three things at once: the pop-up hidden, the video back to 1920 wide
 * and imageShown set again. The last test restarts the app, so xlet and popup are reassigned
 * there.
 */
package com.telvevel.menu2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;

import javax.tv.media.AWTVideoSizeControl;

import com.telvevel.DiscRun;
import com.telvevel.MenuXlet;
import com.telvevel.ui.BackgroundManager;
import com.telvevel.ui.GraphicButton;
import com.telvevel.ui.Menu;

import org.bluray.system.RegisterAccess;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The feature pop-up (PopupMenu, PopUpMenu) and the extras pop-up (PopupMenuSF, PauseMenu) on the
 * player stand-in: the video in its box over background.jpg, rotation, a goto target, close, the
 * 15 s timeout, Resume from an extra and the top menu.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PopupMenusTest {

	static MenuXlet xlet;
	static Menu popup;

	@BeforeClass
	public static void start() throws Exception {
		xlet = DiscRun.start("disc.properties");
		popup = xlet.titleLayout.loadLayout("PopupMenu");
		assertTrue(DiscRun.playFeature(xlet));
	}

	static Rectangle video() {
		return ((AWTVideoSizeControl) xlet.getVideoPlayer().getPlayer().getControl("javax.tv.media.AWTVideoSizeControl"))
				.getSize().getDestination();
	}

	static boolean background() {
		return !xlet.titleLayout.getEventHandler().imageShown;
	}

	static boolean closed() throws Exception {
		return DiscRun.await(() -> !popup.isVisible2() && video().width == 1920 && !background(), 3000);
	}

	@Test
	public void aPopupBoxesTheVideoRotatesAndCloses() throws Exception {
		DiscRun.key(461);
		assertSame(popup, xlet.titleLayout.getCurrentLayout());
		// With the pop-up open, the video is scaled to 960 by 540 and placed at (574, 160).
		assertEquals(new Rectangle(574, 160, 960, 540), video());
		assertTrue(background());
		// Right from the first button reaches Setup; two Lefts from there pass the first button
		// and wrap round to Close.
		DiscRun.key(39);
		assertTrue(popup.findButtonByName("btn_setup").isSelected());
		DiscRun.key(37);
		DiscRun.key(37);
		assertTrue(popup.findButtonByName("btn_Close").isSelected());
		DiscRun.key(10);
		assertTrue(closed());
	}

	@Test
	public void bSceneThroughItsGotoClosesThePopupAndClearsTheFlag() throws Exception {
		DiscRun.key(461);
		// Two Rights and Enter open ScenesMenu; Down and Enter then jump to chapter 2 and close
		// the pop-up.
		DiscRun.key(39);
		DiscRun.key(39);
		DiscRun.key(10);
		assertTrue(xlet.titleLayout.loadLayout("ScenesMenu").isRunning());
		DiscRun.key(40);
		DiscRun.key(10);
		assertTrue(DiscRun.await(() -> DiscRun.psr(5) == 2, 3000));
		assertTrue(closed());
		// The jump also clears the layout's ready flag.
		assertFalse(xlet.titleLayout.isReady());
	}

	@Test
	public void cNineOpensItAndFifteenSecondsWithoutAKeyCloseIt() throws Exception {
		// Key 57 opens the pop-up just as 461 does.
		DiscRun.key(57);
		assertTrue(popup.isRunning());
		// The pop-up must still be visible after 13 s and closed within 3 s more, which brackets
		// the 15 s timeout.
		assertFalse(DiscRun.await(() -> !popup.isVisible2(), 13000));
		assertTrue(closed());
		Thread.sleep(200); // the synthesized 461 opens the 100 ms debounce
	}

	@Test
	public void dExtrasPopupResumesTheFeature() throws Exception {
		DiscRun.key(461);
		DiscRun.key(39);
		DiscRun.key(39);
		DiscRun.key(39);
		DiscRun.key(10);
		// Read after the first Enter opens special features and before the second plays Bonus300:
		// this is the feature time that Resume must not go back past.
		long left = xlet.getVideoPlayer().getPlayer().getMediaNanoseconds();
		DiscRun.key(10);
		assertTrue(DiscRun.playing(xlet, "Bonus300", 5000));
		// In an extra, the pop-up key opens PopupMenuSF with Resume focused.
		DiscRun.key(461);
		Menu sf = xlet.titleLayout.loadLayout("PopupMenuSF");
		assertTrue(sf.isRunning());
		assertTrue(sf.findButtonByName("btn_Resume").isSelected());
		// Resume on the left, 150 px before Main Menu in the centre
		GraphicButton resume = sf.findButtonByName("btn_Resume");
		assertEquals(sf.findButtonByName("btn_Main_Menu").getPosX() - 150, resume.getPosX() + resume.getWidth());
		DiscRun.key(10);
		assertTrue(DiscRun.playing(xlet, "Feature", 5000));
		assertEquals(5, DiscRun.psr(4));
		// left > 0 shows that the feature had played; the resumed time must not be earlier than
		// it.
		assertTrue(left > 0 && xlet.getVideoPlayer().getPlayer().getMediaNanoseconds() >= left);
	}

	@Test
	public void eMainMenuButtonGoesToTheTopMenu() throws Exception {
		// Enter on the pop-up's focused button leaves the feature for the TopMenu playlist, and
		// PSR 4 becomes 0.
		DiscRun.key(461);
		DiscRun.key(10);
		assertTrue(DiscRun.playing(xlet, "TopMenu", 5000));
		assertTrue(DiscRun.await(() -> xlet.titleLayout.loadLayout("MainMenu").isRunning(), 5000));
		assertEquals(0, DiscRun.psr(4));
	}

	@Test
	public void fOnAProfileTwoPlayerItClosesToo() throws Exception {
		// PSR 31 is set to 0x00020000 before the restart, so the new app starts as on a profile 2
		// player.
		RegisterAccess.getInstance().setPSR(31, 0x00020000);
		BackgroundManager.imageLoaded = false; // a fresh app: nothing is loaded without LayoutManager.start
		DiscRun.restart();
		xlet = DiscRun.menuXlet();
		// On this start ResumeMenu comes up first; Right and Enter reach the top menu.
		assertTrue(DiscRun.await(() -> xlet.titleLayout.loadLayout("ResumeMenu").isRunning(), 30000));
		DiscRun.key(39);
		DiscRun.key(10);
		assertTrue(DiscRun.atTopMenu(xlet));
		assertTrue(DiscRun.playFeature(xlet));
		Thread.sleep(1000);
		popup = xlet.titleLayout.loadLayout("PopupMenu");
		DiscRun.key(461);
		assertTrue(popup.isRunning());
		// A second pop-up key closes it, so it must both stop running and hide.
		DiscRun.key(461);
		assertTrue(DiscRun.await(() -> !popup.isRunning() && !popup.isVisible2(), 3000));
	}
}
