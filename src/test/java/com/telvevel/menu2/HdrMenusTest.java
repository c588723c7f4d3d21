/*
 * Plays the feature, then sets the static DiscMenuConfig.isUhd so the HDR layouts apply, and runs
 * two ordered tests. popUpGoesTo opens the pop-up, sets the static TitleActions.gotoTarget and
 * only then sends the named-layout action, because onKey reads the target at that moment. It then
 * checks that the named menu is the current layout.
 */
package com.telvevel.menu2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.telvevel.DiscRun;
import com.telvevel.MenuXlet;
import com.telvevel.media.DiscMenuConfig;
import com.telvevel.menu.TitleActions;
import com.telvevel.ui.Menu;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The HDR menus in the feature of a UHD disc (startup.properties' disc.is_uhd, set here after the
 * start) on the player stand-in: ScenesMenuHDR, and Setup with its HDR Audio and Subtitles.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class HdrMenusTest {

	static MenuXlet xlet;

	@BeforeClass
	public static void start() throws Exception {
		xlet = DiscRun.start("disc.properties");
		assertTrue(DiscRun.playFeature(xlet));
		// Set after the start and playFeature, so only what the tests open afterwards runs with
		// the flag on.
		DiscMenuConfig.isUhd = true;
	}

	private static Menu menu(String id) {
		return xlet.titleLayout.loadLayout(id);
	}

	/** The pop-up's link to a menu, as a UHD disc's pop-up names the HDR ones. */
	private static void popUpGoesTo(String id) throws Exception {
		DiscRun.key(461);
		TitleActions.gotoTarget = id;
		xlet.getTitleActions().onKey(xlet.titleLayout, TitleActions.GOTO_NAMED_LAYOUT);
		assertSame(menu(id), xlet.titleLayout.getCurrentLayout());
	}

	@Test
	public void aScenesStepBothWaysAndJump() throws Exception {
		popUpGoesTo("ScenesMenuHDR");
		Menu scenes = menu("ScenesMenuHDR");
		// Down, Down, Up from chapter 1 leaves the focus on chapter 2, and Enter jumps there,
		// making PSR 5 equal 2.
		DiscRun.key(40);
		DiscRun.key(40);
		DiscRun.key(38);
		assertEquals("2", scenes.findTextFieldByName("ChapterName_HDR").getValue());
		DiscRun.key(10);
		assertEquals(2, DiscRun.psr(5));
		assertFalse(scenes.isVisible2());
		// Opening the HDR menu must not move the standard SceneMenu's static thumbnail slots: slot
		// 3 stays at y 906 and slot 4 at -89.
		assertEquals("the standard menu's slots stay", 906, SceneMenu.thumbRects[3].y);
		assertEquals(-89, SceneMenu.thumbRects[4].y);
	}

	@Test
	public void bSetupAudioAndSubtitles() throws Exception {
		popUpGoesTo("SetupMenuHDR");
		DiscRun.key(10);
		assertSame(menu("AudioMenuHDR"), xlet.titleLayout.getCurrentLayout());
		// Down then Enter picks the second audio stream, so PSR 1 becomes 2; Left then returns to
		// Setup on btn_Audio_HDR.
		DiscRun.key(40);
		DiscRun.key(10);
		assertEquals(2, DiscRun.psr(1));
		DiscRun.key(37);
		assertTrue(menu("SetupMenuHDR").findButtonByName("btn_Audio_HDR").isSelected());
		DiscRun.key(40);
		DiscRun.key(10);
		assertSame(menu("SubtitlesMenuHDR"), xlet.titleLayout.getCurrentLayout());
		// Up then Enter in the subtitles menu gives PSR 2 the value 0x80000003, stream 3 with the
		// top bit set, which SetupMenusTest reads as French shown.
		DiscRun.key(38);
		DiscRun.key(10);
		assertEquals(0x80000003, DiscRun.psr(2));
		DiscRun.key(37);
		assertTrue(menu("SetupMenuHDR").findButtonByName("btn_Subtitles_HDR").isSelected());
	}
}
