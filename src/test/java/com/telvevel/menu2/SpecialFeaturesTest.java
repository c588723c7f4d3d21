/*
 * Starts the disc and opens special features from the top menu with three Rights and Enter. Four
 * ordered tests then cover an extra, the submenu, the way back and the HDR variant inside the
 * feature. focused waits up to 15 s until the named menu is running with the button both selected
 * and visible, so a button on a page not yet shown does not count.
 */
package com.telvevel.menu2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.telvevel.DiscRun;
import com.telvevel.MenuXlet;
import com.telvevel.media.DiscMenuConfig;
import com.telvevel.menu.TitleActions;
import com.telvevel.ui.GraphicButton;
import com.telvevel.ui.Menu;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Special features (top menu code 4, "BonusMenu", a ScreenFlowMenu with commentary credits over
 * its first pair and three pages) on the player stand-in: an extra and the focus on its return,
 * the bonus submenu and back, closing it, and the HDR menu on a UHD disc.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SpecialFeaturesTest {

	static MenuXlet xlet;

	@BeforeClass
	public static void start() throws Exception {
		xlet = DiscRun.start("disc.properties");
		DiscRun.key(39);
		DiscRun.key(39);
		DiscRun.key(39);
		DiscRun.key(10);
	}

	static Menu menu(String id) {
		return xlet.titleLayout.loadLayout(id);
	}

	static boolean focused(String menu, String button) throws Exception {
		final GraphicButton b = menu(menu).findButtonByName(button);
		return DiscRun.await(() -> menu(menu).isRunning() && b.isSelected() && b.isVisible(), 15000);
	}

	@Test
	public void aExtraOnPageTwoComesBackToItsButton() throws Exception {
		assertTrue(focused("BonusMenu", "btn_Bonus_1"));
		// Six Downs from button 1 reach button 7, which is on page two.
		DiscRun.keys(40, 6);
		assertTrue(focused("BonusMenu", "btn_Bonus_7"));
		DiscRun.key(10);
		assertTrue(DiscRun.await(() -> "Bonus306".equals(xlet.getVideoPlayer().getCurrentPlaylist().getName()), 5000));
		// GPR 1005 keeps the playing extra's number, 306.
		assertEquals(306, DiscRun.gpr(1005));
		// The extra plays in the title that DiscMenuConfig.vamTitle names, and the menu comes back
		// focused on the button that started it.
		assertEquals(DiscMenuConfig.vamTitle, DiscRun.psr(4));
		assertTrue(focused("BonusMenu", "btn_Bonus_7"));
	}

	@Test
	public void bSubmenuGivesTheFocusBack() throws Exception {
		// Three Ups from button 7 land on button 4, whose Enter opens the submenu; Left returns
		// with button 4 still focused.
		DiscRun.keys(38, 3);
		DiscRun.key(10);
		assertTrue(focused("BonusSubMenu", "btn_Bonus_1"));
		DiscRun.key(37);
		assertTrue(focused("BonusMenu", "btn_Bonus_4"));
	}

	@Test
	public void cClosingGivesTheKeysToTheTopMenu() throws Exception {
		DiscRun.key(37);
		assertTrue(focused("MainMenu", "btn_Bonus"));
	}

	@Test
	public void dHdrMenuInTheFeatureOfAUhdDisc() throws Exception {
		DiscRun.keys(37, 3);
		assertTrue(DiscRun.playFeature(xlet));
		// The static UHD flag must be on before the goto, so the HDR layout is the one that opens.
		DiscMenuConfig.isUhd = true;
		DiscRun.key(461);
		TitleActions.gotoTarget = "BonusMenuHDR";
		xlet.getTitleActions().onKey(xlet.titleLayout, TitleActions.GOTO_NAMED_LAYOUT);
		assertTrue(focused("BonusMenuHDR", "btn_Bonus_1"));
		assertTrue(menu("BonusMenuHDR").findIconByName("NavBar_HDR").isVisible());
		DiscRun.keys(40, 3);
		assertTrue(focused("BonusMenuHDR", "btn_Bonus_4"));
		DiscRun.key(37);
		// Left closes the HDR menu while the feature, with PSR 4 at 5, keeps playing.
		assertTrue(DiscRun.await(() -> !menu("BonusMenuHDR").isVisible2(), 5000));
		assertEquals(5, DiscRun.psr(4));
	}
}
