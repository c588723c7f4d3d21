/*
 * Plays the feature and, in one test, goes from the pop-up to Setup, picks an audio stream and
 * then two subtitle choices. Each choice is checked against PSR 1 and 2, the GPRs that keep it,
 * and the languages that DiscDescription lists for playlist 800. backToSetupOn presses Left and
 * checks that Setup is current with the focus on the button it was left from.
 */
package com.telvevel.menu2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.telvevel.DiscRun;
import com.telvevel.MenuXlet;
import com.telvevel.ui.Menu;

import org.junit.BeforeClass;
import org.junit.Test;

import standin.DiscDescription;

/**
 * Setup, Audio and Subtitles (SetupMenu, AudioMenu, SubtitleMenu) from the pop-up in the feature
 * on the player stand-in: the choices select the player's streams of those languages, the
 * registers keep them, and Left goes back to Setup with the focus where it was.
 */
public class SetupMenusTest {

	static MenuXlet xlet;

	@BeforeClass
	public static void start() throws Exception {
		xlet = DiscRun.start("disc.properties");
		assertTrue(DiscRun.playFeature(xlet));
	}

	private static Menu menu(String id) {
		return xlet.titleLayout.loadLayout(id);
	}

	/** The feature's streams as the player's disc describes them. */
	private static DiscDescription.PlaylistEntry feature() {
		return DiscDescription.current().playlists.get(800);
	}

	private static void backToSetupOn(String button) throws Exception {
		DiscRun.key(37);
		assertSame(menu("SetupMenu"), xlet.titleLayout.getCurrentLayout());
		assertTrue(menu("SetupMenu").findButtonByName(button).isSelected());
	}

	@Test
	public void audioAndSubtitlesSelectTheStreams() throws Exception {
		DiscRun.key(461);
		DiscRun.key(39);
		DiscRun.key(10);
		DiscRun.key(10);
		assertTrue(menu("AudioMenu").isRunning());
		DiscRun.key(40);
		DiscRun.key(10);
		assertEquals(2, DiscRun.psr(1));
		// PSR 1 counts streams from 1, so audio stream 2 is index 1 of the array.
		assertEquals("Spanish", "spa", feature().audio[DiscRun.psr(1) - 1]);
		assertEquals(2, DiscRun.gpr(1002));
		assertTrue(menu("AudioMenu").findIconByName("ind_Audio_2").isVisible());
		backToSetupOn("btn_Audio");

		DiscRun.key(40);
		DiscRun.key(10);
		assertTrue(menu("SubtitlesMenu").findButtonByName("btn_Off").isSelected());
		DiscRun.key(38);
		DiscRun.key(10);
		assertEquals("French, shown", 0x80000003, DiscRun.psr(2));
		// The low 12 bits of PSR 2 hold the stream number: 0x80000003 & 0xfff is 3, which is index
		// 2. GPR 1003 keeps that 3, and GPR 1004 is 1 while subtitles show and 0 after Off.
		assertEquals("fra", feature().subtitles[(DiscRun.psr(2) & 0xfff) - 1]);
		assertEquals(3, DiscRun.gpr(1003));
		assertEquals(1, DiscRun.gpr(1004));
		DiscRun.key(40);
		DiscRun.key(10);
		assertEquals("off, on the stream that audio 2 takes", 1, DiscRun.psr(2));
		assertEquals(0, DiscRun.gpr(1004));
		backToSetupOn("btn_Subtitles");
	}
}
