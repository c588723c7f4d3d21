/*
 * Drives the disc's top menu through the shared DiscRun harness and checks what reaches the screen
 * and which menu layout is current. One layout and its MainMenu are loaded once, and the tests run
 * in name order over that shared state: test a leaves BonusMenu open, b and c start from whatever
 * menu is then current, and e changes PlayMovieMenu's id last. The d tests build fresh
 * MainMenuScreen rows or a separate drawing engine, so they stay apart from the shared menus.
 */
package com.telvevel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Rectangle;

import javax.media.Player;

import com.telvevel.DiscRun;
import com.telvevel.drawing.SimulatorDrawingEngine;
import com.telvevel.MenuXlet;
import com.telvevel.menu.TitleLayout;
import com.telvevel.menu2.MainMenuScreen;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The top menu (MainMenu, MainMenuScreen) on the player stand-in: Left/Right slide the row, Enter
 * opens what each button's code names, a closed menu leaves the screen, a key that no menu takes
 * leaves the screen as it is, and the loop of the top menu's playlist leaves the open menu open. In
 * package ui for the layout's image loader and the menu id, which the rules below need.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TopMenuTest {

	/**
	 * Set once in start and shared by every test, so a menu one test leaves open is the starting
	 * state of the next.
	 */
	static TitleLayout layout;
	static Menu top;

	@BeforeClass
	public static void start() throws Exception {
		layout = DiscRun.start("disc.properties").titleLayout;
		top = layout.loadLayout("MainMenu");
	}

	/**
	 * Sends key 10, then requires that the layout for id is current and running and that the top
	 * menu has stopped. assertSame holds only if loadLayout returns the instance already loaded
	 * for that id.
	 */
	private static void opens(String id) throws Exception {
		DiscRun.key(10);
		assertSame(layout.loadLayout(id), layout.getCurrentLayout());
		assertTrue(id, layout.getCurrentLayout().isRunning());
		assertFalse(top.isRunning());
	}

	@Test
	public void aButtonsSlideAndOpenTheirMenus() throws Exception {
		GraphicButton setup = top.findButtonByName("btn_Setup");
		int x = top.findButtonByName("btn_Play").getPosX();
		// Key 39 moves the selection from Play to Setup, and the row slides so that Setup lands at
		// Play's old x.
		DiscRun.key(39);
		assertTrue(setup.isSelected());
		assertEquals("Setup slid into Play's place", x, setup.getPosX());
		// the row's images may still be decoding when the key's time is up
		assertTrue(DiscRun.await(() -> DiscRun.screen().getRGB(594, 944) != Color.black.getRGB(), 2000));
		int focused = DiscRun.screen().getRGB(594, 944);
		DiscRun.key(53);
		assertEquals("a key that the menu ignores leaves it on the screen", focused, DiscRun.screen().getRGB(594, 944));
		opens("SetupMenu");
		DiscRun.key(53);
		assertNotEquals("Setup stays on the screen over an ignored key", Color.black.getRGB(), DiscRun.screen().getRGB(300, 400));
		// Key 37 closes Setup and returns control to the top menu, which must be running again.
		DiscRun.key(37);
		assertTrue(top.isRunning());
		assertEquals("the closed Setup column leaves the screen", Color.black.getRGB(), DiscRun.screen().getRGB(300, 400));
		DiscRun.key(39);
		opens("ScenesMenu");
		DiscRun.key(37);
		DiscRun.key(37);
		DiscRun.key(37);
		opens("PlayMovieMenu");
		DiscRun.key(37);
		DiscRun.key(37);
		opens("BonusMenu");
	}

	@Test
	public void bBookmarksAndBonusPartCodesOpenTheirMenus() throws Exception {
		layout.getPlayerState().onKey(layout, 9);
		assertSame(layout.loadLayout("BookmarksMenu"), layout.getCurrentLayout());
		assertTrue(layout.getCurrentLayout().isRunning());
		assertTrue(layout.loadLayout("BonusMenu").isVisible2());
		// Each part code opens the bonus part numbered code minus 20, so 22 opens BonusMenuPart2
		// and 26 opens BonusMenuPart6.
		for (int code : new int[] { 22, 23, 25, 26 }) {
			layout.getPlayerState().onKey(layout, code);
			assertSame(layout.loadLayout("BonusMenuPart" + (code - 20)), layout.getCurrentLayout());
			assertTrue(layout.getCurrentLayout().isRunning());
		}
	}

	@Test
	public void cTopMenuLoopKeepsTheOpenMenu() throws Exception {
		MenuXlet xlet = DiscRun.menuXlet();
		Menu open = layout.getCurrentLayout();
		Player player = xlet.getVideoPlayer().getPlayer();
		DiscRun.end(xlet);
		// Passes once the player's media time falls between 2.5 s and 10 s within the 10 s wait.
		assertTrue(DiscRun.await(() -> player.getMediaTime().getSeconds() > 2.5 && player.getMediaTime().getSeconds() < 10, 10000));
		assertSame(player, xlet.getVideoPlayer().getPlayer());
		assertSame(open, layout.getCurrentLayout());
		assertTrue(open.isRunning());
		assertFalse(top.isRunning());
	}

	@Test
	public void dTwoButtonRowHasASlotPerButton() {
		MainMenuScreen two = new MainMenuScreen();
		two.initFromId("MainMenu", layout.assetLoader, layout.drawingEngine, layout);
		// Leaves only Play and Setup, so the row has two slots.
		two.getButtons().subList(2, two.getButtons().size()).clear();
		((Menu) two).onLoaded();
		two.onDestroy();
		GraphicButton play = (GraphicButton) two.getButtons().get(0);
		GraphicButton setup = (GraphicButton) two.getButtons().get(1);
		int x = play.getPosX();
		// Setup starts wholly to the right of Play, so the later equality shows that it moved.
		assertTrue(setup.getPosX() > x + play.getWidth());
		two.onMove(39);
		assertEquals(x, setup.getPosX());
		assertEquals("two buttons: Setup opens the bonus submenu", 29, two.onSelect());
	}

	@Test
	public void dWrappingButtonComesBackInFromTheRightEdge() throws Exception {
		MainMenuScreen row = new MainMenuScreen();
		row.initFromId("MainMenu", layout.assetLoader, layout.drawingEngine, layout);
		((Menu) row).onLoaded();
		row.onDestroy();
		GraphicButton play = (GraphicButton) row.getButtons().get(0);
		int[] furthest = { play.getPosX() };
		// Samples Play's x every 2 ms while onMove runs, and keeps the largest value seen.
		Thread watch = new Thread(() -> {
			try {
				while (true) {
					furthest[0] = Math.max(furthest[0], play.getPosX());
					Thread.sleep(2);
				}
			} catch (InterruptedException e) {
				// the slide is over
			}
		});
		watch.start();
		row.onMove(39);
		watch.interrupt();
		watch.join();
		// A peak above the final x shows that Play passed through positions to the right of where
		// it ended.
		assertTrue("Play leaves on the left and slides into the last slot from the right", furthest[0] > play.getPosX());
	}

	@Test
	public void dDirtyAreaPastTheLeftEdgeIsCutThere() {
		// a button slid to x -168: only its part on the screen is cleared and shown again
		Rectangle dirty = new Rectangle(-168, 900, 300, 50);
		new SimulatorDrawingEngine().markDirty(dirty);
		// Starting at -168 with width 300, the rectangle reaches 132, so clipping at 0 leaves x 0
		// and width 132.
		assertEquals(new Rectangle(0, 900, 132, 50), dirty);
	}

	@Test
	public void ePlayWithoutVersionMenuEntersThePlayerOnce() throws Exception {
		// Gives PlayMovieMenu the id "none", so selecting Play cannot open it.
		layout.loadLayout("PlayMovieMenu").menuId = "none";
		top.onDestroy();
		assertEquals("buildLayout already sent 800", -1, top.onSelect());
		// Polls psr(4) for up to 10000 ms until it reads 5.
		assertTrue(DiscRun.await(() -> DiscRun.psr(4) == 5, 10000));
	}
}
