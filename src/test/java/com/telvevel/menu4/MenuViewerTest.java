/*
 * Runs the viewer's main with no arguments and drives it through its own key listener. It waits up
 * to 10 s, in 100 tries of 100 ms, for the top menu to run, then checks that Right moves the focus
 * to Setup and Enter makes the setup menu current.
 */
package com.telvevel.menu4;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.telvevel.ui.Menu;

import java.awt.event.KeyEvent;

import org.junit.Test;

/**
 * The viewer's start as its main joins it (config/ as the disc, under Xvfb in CI): the top menu
 * comes up, Right moves the focus to Setup and Enter opens the setup menu.
 */
public class MenuViewerTest {

	private static void press(int code) throws InterruptedException {
		// the window's key listener is the viewer itself; 200 ms clears the 100 ms key debounce
		MenuViewer.getInstance().keyPressed(new KeyEvent(MenuViewer.container, KeyEvent.KEY_PRESSED,
				System.currentTimeMillis(), 0, code, KeyEvent.CHAR_UNDEFINED));
		Thread.sleep(200);
	}

	@Test
	public void topMenuThenSetup() throws Exception {
		MenuViewer.main(new String[0]);
		Menu top = MenuViewer.getInstance().titleLayout.loadLayout("MainMenu");
		// Stops polling as soon as the menu runs; after 100 tries the assert below reports a start
		// that took over 10 s.
		for (int i = 0; i < 100 && !top.isRunning(); i++) {
			Thread.sleep(100);
		}
		assertTrue("top menu running", top.isRunning());

		press(KeyEvent.VK_RIGHT);
		assertTrue("focus on Setup", top.findButtonByName("btn_Setup").isSelected());

		press(KeyEvent.VK_ENTER);
		assertSame(MenuViewer.getInstance().titleLayout.loadLayout("SetupMenu"),
				MenuViewer.getInstance().titleLayout.getCurrentLayout());
	}
}
