/*
 * Starts the disc once and runs seven ordered tests on title changes and playlist ends. feature
 * plays the feature from the top menu and lets it run for a second. playerTopMenu dispatches a T
 * key press to the Screen as the player's own Top Menu key. DiscRun.end finishes the current
 * playlist so the next one in the chain starts. Each test leaves the disc where the next begins,
 * most often at the top menu.
 */
package com.telvevel.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;

import com.telvevel.DiscRun;
import com.telvevel.MenuXlet;
import com.telvevel.media.TitleChanger;

import org.bluray.system.RegisterAccess;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import standin.Screen;

/**
 * Title changes and playlist ends on the player stand-in: TitleBoundXlet reports a title change
 * that the player makes to MenuXlet (the overlays close, the feature's time is kept, the title's
 * own playlist starts), and TitleActions chains the next playlist when one ends.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TitleChangesTest {

	static MenuXlet xlet;

	@BeforeClass
	public static void start() throws Exception {
		xlet = DiscRun.start("disc.properties");
	}

	/** Play on the top menu, once it shows; true once the feature has started. */
	static boolean feature() throws Exception {
		assertTrue(DiscRun.atTopMenu(xlet));
		boolean playing = DiscRun.playFeature(xlet);
		Thread.sleep(1000);
		return playing;
	}

	/** The player's own Top Menu key (T on the stand-in's screen): it jumps to the top menu title. */
	static boolean playerTopMenu() throws Exception {
		Screen.get().dispatchEvent(new KeyEvent(Screen.get(), KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_T, 't'));
		// True only when TopMenu plays within 5 s and PSR 4 reads 0.
		return DiscRun.playing(xlet, "TopMenu", 5000) && DiscRun.psr(4) == 0;
	}

	@Test
	public void aIntroEndsInTheTopMenu() throws Exception {
		// Without any key, the intro plays out and the TopMenu playlist follows within 12 s.
		assertTrue(DiscRun.playing(xlet, "TopMenu", 12000));
		assertTrue(xlet.titleLayout.loadLayout("MainMenu").isRunning());
	}

	@Test
	public void bPlayerTitleChangeClosesThePopupAndKeepsTheFeatureTime() throws Exception {
		assertTrue(feature());
		DiscRun.key(461);
		// The feature's time with the pop-up open: the player's title change must close the
		// pop-up, and a later Play must resume no earlier than this.
		long left = xlet.getVideoPlayer().getPlayer().getMediaNanoseconds();
		assertTrue(playerTopMenu());
		assertFalse(xlet.titleLayout.loadLayout("PopupMenu").isVisible2());
		assertTrue(feature());
		assertTrue(xlet.getVideoPlayer().getPlayer().getMediaNanoseconds() >= left);
	}

	@Test
	public void cArgRegisterAboveOneStillStartsTheTopMenu() throws Exception {
		// With GPR 10 at 2, the top menu title still starts and leaves the register at 1.
		RegisterAccess.getInstance().setGPR(10, 2);
		assertTrue(playerTopMenu());
		assertEquals(1, DiscRun.gpr(10));
	}

	@Test
	public void dFeatureEndsThroughEndPlayInTheTopMenu() throws Exception {
		assertTrue(feature());
		DiscRun.end(xlet);
		assertTrue(DiscRun.playing(xlet, "EndPlay", 5000));
		// EndPlay plays with PSR 4 at 9 and then returns to TopMenu.
		assertEquals(9, DiscRun.psr(4));
		assertTrue(DiscRun.playing(xlet, "TopMenu", 10000));
	}

	@Test
	public void eTrailerChain() throws Exception {
		// Trailer3 is queued and title 6 is started; each playlist end plays the next trailer
		// until the chain returns to TopMenu.
		xlet.getVideoPlayer().queuePlaylist("Trailer3");
		TitleChanger.changeTitle(xlet.getXletContext(), 6);
		for (String next : new String[] { "Trailer3", "Trailer4", "HDNetTrailer", "TopMenu" }) {
			assertTrue(next, DiscRun.playing(xlet, next, 5000));
			DiscRun.end(xlet);
		}
	}

	@Test
	public void fExtraFromTheFeatureEndsBackInTheFeature() throws Exception {
		assertTrue(feature());
		DiscRun.key(461);
		DiscRun.key(39);
		DiscRun.key(39);
		DiscRun.key(39);
		DiscRun.key(10);
		// The second Enter in special features plays Bonus300, and its end goes back to the
		// feature, not to the top menu.
		DiscRun.key(10);
		assertTrue(DiscRun.playing(xlet, "Bonus300", 5000));
		DiscRun.end(xlet);
		assertTrue(DiscRun.playing(xlet, "Feature", 5000));
	}

	@Test
	public void gDisclaimerFirstThenTheParkedExtra() throws Exception {
		// With GPR 27 at 0, action 404 plays BonusDisclaimer first and parks 404 in GPR 28. The
		// disclaimer's end then plays Bonus404 and sets GPR 27 to 1.
		RegisterAccess.getInstance().setGPR(27, 0);
		xlet.getTitleActions().onKey(xlet.titleLayout, 404);
		assertTrue(DiscRun.playing(xlet, "BonusDisclaimer", 5000));
		assertEquals(404, DiscRun.gpr(28));
		DiscRun.end(xlet);
		assertTrue(DiscRun.playing(xlet, "Bonus404", 5000));
		assertEquals(1, DiscRun.gpr(27));
	}
}
