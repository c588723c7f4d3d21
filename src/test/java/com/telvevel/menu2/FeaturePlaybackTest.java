/*
 * Starts the disc once, plays the feature and runs its tests in name order, each building on the
 * state the last one left. That state includes audio stream 4 with subtitles on, then the unrated
 * cut chosen through GPR 25 in d. slider casts a loaded layout to ChapterMenu, and control fetches
 * a player control by its class name. sliderGone waits up to 10 s for the slider's own timeout to
 * hide it, so each test ends with the slider down before the next one presses 425.
 */
package com.telvevel.menu2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.telvevel.DiscRun;
import com.telvevel.MenuXlet;
import com.telvevel.menu.TitleActions;

import org.bluray.media.PiPControl;
import org.bluray.media.PrimaryAudioControl;
import org.bluray.media.SubtitlingControl;
import org.bluray.system.RegisterAccess;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Feature playback on the player stand-in: the slider (425, a rate change, the panels after the
 * player changes a stream, the cut's own timeline) and the PiP state that the player reports in
 * the Bonus View menu.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FeaturePlaybackTest {

	static MenuXlet xlet;

	@BeforeClass
	public static void start() throws Exception {
		xlet = DiscRun.start("disc.properties");
		assertTrue(DiscRun.playFeature(xlet));
	}

	/**
	 * The cast holds only for slider layouts, so the ids passed here must name one.
	 */
	static ChapterMenu slider(String id) {
		return (ChapterMenu) xlet.titleLayout.loadLayout(id);
	}

	static Object control(String name) {
		return xlet.getVideoPlayer().getPlayer().getControl(name);
	}

	static boolean sliderGone() throws Exception {
		return DiscRun.await(() -> !slider("Slider").isVisible2(), 10000);
	}

	@Test
	public void aNextKeyShowsTheSliderWithProgressAndChapters() throws Exception {
		DiscRun.key(425);
		assertTrue(slider("Slider").isRunning());
		assertEquals(16, slider("Slider").chapters.size());
		// Progress rises only while the feature plays, so a positive value within 2 s shows that
		// the slider follows the playback time.
		assertTrue(DiscRun.await(() -> slider("Slider").progress > 0, 2000));
		assertTrue(sliderGone());
	}

	@Test
	public void bPlayerStreamChangesShowTheirPanels() throws Exception {
		((PrimaryAudioControl) control("org.bluray.media.PrimaryAudioControl")).selectStreamNumber(4);
		assertTrue(DiscRun.await(() -> ChapterMenu.audioShowing, 3000));
		assertEquals(4, DiscRun.gpr(1002));
		((SubtitlingControl) control("org.bluray.media.SubtitlingControl")).setSubtitling(true);
		assertTrue(DiscRun.await(() -> ChapterMenu.subtitleShowing, 3000));
		assertTrue(sliderGone());
		DiscRun.key(425);
		assertTrue("the slider on the feature's last audio stream", slider("Slider").isRunning());
		// The slider's audio icon follows the stream selected above, so AudioTrack4 is the one
		// shown.
		assertTrue(slider("Slider").findIconByName("AudioTrack4").isVisible());
		assertTrue(sliderGone());
	}

	@Test
	public void cRateChangeShowsTheSlider() throws Exception {
		// A rate of 2 alone brings the slider up; setting 1 again lets it time out.
		xlet.getVideoPlayer().getPlayer().setRate(2.0f);
		assertTrue(DiscRun.await(() -> slider("Slider").isVisible2(), 3000));
		xlet.getVideoPlayer().getPlayer().setRate(1.0f);
		assertTrue(sliderGone());
	}

	@Test
	public void dUnratedCutHasItsOwnSliderAndBookmarkMarks() throws Exception {
		// GPR 25 at 1 picks the unrated cut, so action 800 plays FeatureUnrated instead of
		// Feature.
		RegisterAccess.getInstance().setGPR(25, 1);
		xlet.getTitleActions().onKey(xlet.titleLayout, 800);
		assertTrue(DiscRun.playing(xlet, "FeatureUnrated", 10000));
		Thread.sleep(1000);
		DiscRun.key(425);
		assertTrue(slider("SliderUnrated").isRunning());
		// In the unrated cut only SliderUnrated opens, and the feature's Slider stays hidden.
		assertFalse(slider("Slider").isVisible2());
		assertEquals("FeatureUnrated", slider("SliderUnrated").title);
		// Key 404 adds one bookmark to the cut's slider; test e then checks that the title change
		// hides its notification.
		DiscRun.key(404);
		assertEquals(1, slider("SliderUnrated").bookmarks.size());
	}

	@Test
	public void ePipStateReachesTheBonusViewMenu() throws Exception {
		// GPR 25 back at 0 makes action 800 play the rated Feature again.
		RegisterAccess.getInstance().setGPR(25, 0);
		xlet.getTitleActions().onKey(xlet.titleLayout, 800);
		assertTrue(DiscRun.playing(xlet, "Feature", 10000));
		// the title change hides the bookmark notification of the cut before
		assertFalse(xlet.titleLayout.loadLayout("BookmarksNotify").findIconByName("notification").isVisible());
		Thread.sleep(1000);
		// as the pop-up's goto_BonusViewMenu would open it
		TitleActions.gotoTarget = "BonusViewMenu";
		xlet.getTitleActions().onKey(xlet.titleLayout, 66666);
		final BonusViewMenu bonusView = (BonusViewMenu) xlet.titleLayout.loadLayout("BonusViewMenu");
		assertTrue(bonusView.isRunning());
		// Key 442 turns PiP display on at the player. The menu's ON button must then follow, and
		// after setDisplay(false) only the OFF button may show as activated.
		DiscRun.key(442);
		assertTrue(((PiPControl) control("org.bluray.media.PiPControl")).getDisplay());
		assertTrue(DiscRun.await(() -> bonusView.findButtonByName("btn_bonusViewON").isActivated(), 3000));
		((PiPControl) control("org.bluray.media.PiPControl")).setDisplay(false);
		assertTrue(DiscRun.await(() -> bonusView.findButtonByName("btn_bonusViewOFF").isActivated()
				&& !bonusView.findButtonByName("btn_bonusViewON").isActivated(), 3000));
		// Left closes the Bonus View menu.
		DiscRun.key(37);
		assertTrue(DiscRun.await(() -> !bonusView.isVisible2(), 3000));
	}
}
