/*
 * Opens the commentary submenu from the feature by keys and checks PSR 1 after each of its four
 * buttons. The feature's audio is set to stream 2 first, so OFF has a known stream to give back.
 */
package com.telvevel.menu2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.telvevel.DiscRun;
import com.telvevel.MenuXlet;

import org.junit.Test;

/**
 * Commentary on/off in the feature on the player stand-in (BonusSubMenu's commentary buttons,
 * reached from the pop-up's special features): ON selects the commentary stream, which the disc
 * puts at disc.feature.commentary (and the next), OFF gives back the stream chosen before.
 */
public class CommentaryTest {

	@Test
	public void onSelectsTheCommentaryOffRestores() throws Exception {
		MenuXlet xlet = DiscRun.start("disc.properties");
		assertTrue(DiscRun.playFeature(xlet));
		xlet.getVideoPlayer().setFeatureAudio(2);
		DiscRun.key(461);
		for (int key : new int[] { 39, 39, 39, 10, 40, 40, 40, 10 }) {
			DiscRun.key(key);
		}
		assertTrue(DiscRun.await(() -> xlet.titleLayout.loadLayout("BonusSubMenu").isRunning(), 5000));
		// Expected PSR 1 for each button: 1 and 3 select a commentary stream (3, then 4), while 2
		// and 4 give back the 2 set above. So OFF restores the same stream after either
		// commentary.
		int[] streams = { 3, 2, 4, 2 };
		for (int i = 0; i < streams.length; i++) {
			if (i > 0) {
				DiscRun.key(40);
			}
			DiscRun.key(10);
			assertEquals("button " + (i + 1), streams[i], DiscRun.psr(1));
		}
	}
}
