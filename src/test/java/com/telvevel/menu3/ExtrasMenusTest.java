/*
 * Starts the disc once and runs three ordered tests. They open menus either through TitleActions
 * codes, via action, or through the pop-up's goto links, via link, which sets the static
 * gotoTarget before the named-layout action. Each test begins where the last ended: a leaves the
 * top menu focused on Bonus, b leaves Setup, and c plays the feature and ends back in the top menu
 * title. focused polls up to 5 s for the menu to run with the button selected.
 */
package com.telvevel.menu3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.telvevel.DiscRun;
import com.telvevel.MenuXlet;
import com.telvevel.drawing.SimulatorDrawingEngine;
import com.telvevel.menu.TitleActions;
import com.telvevel.ui.Menu;
import com.telvevel.ui.SoundManager;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The menus that only the extras' codes and the pop-up's links open, on the player stand-in: the
 * sub-bars over special features and the top menu, the options under Setup, and in the feature
 * the slideshow's page bar and the family tree, whose pages are the playing playlist's marks.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ExtrasMenusTest {

	static MenuXlet xlet;

	@BeforeClass
	public static void start() throws Exception {
		xlet = DiscRun.start("disc.properties");
	}

	static Menu menu(String id) {
		return xlet.titleLayout.loadLayout(id);
	}

	static void action(int code) {
		xlet.getTitleActions().onKey(xlet.titleLayout, code);
	}

	/** A pop-up's goto_ link: TitleActions opens the named layout. */
	static void link(String id) {
		TitleActions.gotoTarget = id;
		action(TitleActions.GOTO_NAMED_LAYOUT);
	}

	static boolean focused(String menu, String button) throws Exception {
		return DiscRun.await(() -> menu(menu).isRunning() && menu(menu).findButtonByName(button).isSelected(), 5000);
	}

	@Test
	public void aSubBarsGiveTheFocusBackToTheirMenu() throws Exception {
		DiscRun.key(39);
		DiscRun.key(39);
		DiscRun.key(39);
		DiscRun.key(10);
		// Action 10 opens DSMenu over special features. Up from the first button wraps to the
		// fifth, and Left returns to BonusMenu on its first button.
		action(10);
		assertTrue(focused("DSMenu", "btn_1_Text"));
		DiscRun.key(38);
		assertTrue(focused("DSMenu", "btn_5_Text"));
		DiscRun.key(37);
		assertTrue(focused("BonusMenu", "btn_Bonus_1"));
		// Codes 18 and 19 open BlooperMenu and EasterEggMenu2; leaving either, by Down or by Left,
		// gives the focus back to the menu under it.
		action(18);
		assertTrue(focused("BlooperMenu", "btn_Dummy1"));
		DiscRun.key(40);
		assertTrue(focused("BonusMenu", "btn_Bonus_1"));
		link("InterviewMenu");
		assertTrue(focused("InterviewMenu", "btn_1_Text"));
		// In InterviewMenu, Down goes from button 1 to button 3, and Right returns to BonusMenu.
		DiscRun.key(40);
		assertTrue(focused("InterviewMenu", "btn_3_Text"));
		DiscRun.key(39);
		assertTrue(focused("BonusMenu", "btn_Bonus_1"));
		DiscRun.key(37);
		action(19);
		assertTrue(focused("EasterEggMenu2", "btn_Dummy1"));
		DiscRun.key(37);
		assertTrue(focused("MainMenu", "btn_Bonus"));
	}

	@Test
	public void bOptionsSetSpeedAndSoundsAndGoBackToSetup() throws Exception {
		// Two Lefts from the top menu's Bonus button reach Setup, and Enter opens it.
		DiscRun.key(37);
		DiscRun.key(37);
		DiscRun.key(10);
		assertTrue(focused("SetupMenu", "btn_Audio"));
		link("OptionsMenu");
		assertTrue(focused("OptionsMenu", "btn_fx"));
		// The drawing engine's threshold before the change; Right then Left on the fx row leaves
		// it one lower.
		int speed = SimulatorDrawingEngine.getThreshold();
		DiscRun.key(39);
		DiscRun.key(37);
		assertEquals(speed - 1, SimulatorDrawingEngine.getThreshold());
		DiscRun.key(38);
		DiscRun.key(40);
		// The focused sounds button depends on the current state, so Enter toggles it either way.
		// GPR 21 then ends at 0 when sounds were on and at 1 when they were off.
		boolean on = SoundManager.isEnabled();
		assertTrue(focused("OptionsMenu", on ? "btn_sounds_on" : "btn_sounds_off"));
		DiscRun.key(10);
		assertEquals(!on, SoundManager.isEnabled());
		assertEquals(on ? 0 : 1, DiscRun.gpr(21));
		DiscRun.key(37);
		assertTrue(focused("SetupMenu", "btn_Audio"));
	}

	@Test
	public void cPageBarAndFamilyTreeShowTheirPagesInTheFeature() throws Exception {
		DiscRun.key(37);
		DiscRun.key(37);
		assertTrue(DiscRun.playFeature(xlet));
		DiscRun.key(461);
		link("SlideshowNavigation");
		((BooksMenu3) menu("SlideshowNavigation")).setPageCount(3);
		assertTrue(focused("SlideshowNavigation", "btn_Books_Next"));
		DiscRun.key(10);
		assertEquals(2, DiscRun.psr(5));
		DiscRun.key(10);
		assertEquals(3, DiscRun.psr(5));
		assertTrue(focused("SlideshowNavigation", "btn_Books_SpecialFeatures"));
		// Left and Enter step back a page, to 2.
		DiscRun.key(37);
		DiscRun.key(10);
		assertEquals(2, DiscRun.psr(5));
		link("FamilyTreeNavigation");
		// In the family tree, Right and Enter move to page 3, where Index is focused and its Enter
		// returns to page 1. Up and Enter then leave for the top menu title, with PSR 4 at 0.
		DiscRun.key(39);
		DiscRun.key(10);
		assertEquals(3, DiscRun.psr(5));
		assertTrue(focused("FamilyTreeNavigation", "btn_Slide2_Index"));
		DiscRun.key(10);
		assertEquals(1, DiscRun.psr(5));
		DiscRun.key(38);
		DiscRun.key(10);
		assertTrue(DiscRun.await(() -> DiscRun.psr(4) == 0, 10000));
	}
}
