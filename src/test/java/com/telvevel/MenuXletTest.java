/*
 * Starts the main disc once and checks two things: the top-menu layout is running, and PSR 4, the
 * current title number, is 0.
 */
package com.telvevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Disc start on the player stand-in: first play, the logo, then the top menu of title 0. */
public class MenuXletTest {

	@Test
	public void firstPlayEndsOnTheTopMenu() throws Exception {
		MenuXlet xlet = DiscRun.start("disc.properties");
		assertTrue(xlet.titleLayout.loadLayout("MainMenu").isRunning());
		assertEquals(0, DiscRun.psr(4));
	}
}
