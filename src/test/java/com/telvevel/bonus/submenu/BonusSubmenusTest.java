/*
 * The class start opens the bonus submenu with a fixed key path from the top menu. The tests must
 * run in name order because each one starts where the previous one left the focus and menus.
 * action sends a response code straight into TitleActions, the way a menu button would. focused
 * also waits for GPR 1005 to be 0, so checks run only after an extra's return has finished.
 */
package com.telvevel.bonus.submenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.telvevel.DiscRun;
import com.telvevel.MenuXlet;
import com.telvevel.menu2.ScreenFlowMenu;
import com.telvevel.ui.GraphicButton;
import com.telvevel.ui.Menu;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The bonus submenus on the player stand-in: an extra from BonusSubMenu (special features, More
 * Extras), the disclaimer before the first one, the focus on the item after each; the menus that
 * send the same codes (the commentary submenu, BonusMenuPart3) get their own extras back; Down
 * stops on the last of BonusMenuPart3's plain buttons.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BonusSubmenusTest {

	static MenuXlet xlet;

	@BeforeClass
	public static void start() throws Exception {
		xlet = DiscRun.start("disc.properties");
		DiscRun.keys(39, 3);
		DiscRun.key(10);
		DiscRun.keys(40, 3);
		DiscRun.key(10);
	}

	static Menu menu(String id) {
		return xlet.titleLayout.loadLayout(id);
	}

	/** The button has the focus, and the return of an extra (GPR 1005) is done. */
	static boolean focused(String menu, String button) throws Exception {
		final GraphicButton b = menu(menu).findButtonByName(button);
		// Selected, visible and not highlighted together mean the focus rests on the button with
		// no press under way.
		return DiscRun.await(() -> menu(menu).isRunning() && b.isSelected() && b.isVisible()
				&& !b.isHighlighted() && DiscRun.gpr(1005) == 0, 15000);
	}

	static void action(int code) {
		xlet.getTitleActions().onKey(xlet.titleLayout, code);
	}

	@Test
	public void aDisclaimerThenTheExtraThenItsItem() throws Exception {
		// Five Downs from the first item reach btn_Bonus_6.
		DiscRun.keys(40, 5);
		assertTrue(focused("BonusSubMenu", "btn_Bonus_6"));
		DiscRun.key(10);
		assertTrue(DiscRun.playing(xlet, "BonusDisclaimer", 5000));
		// While the disclaimer plays, GPR 28 holds 405, the extra that follows it.
		assertEquals(405, DiscRun.gpr(28));
		assertTrue(DiscRun.playing(xlet, "Bonus405", 10000));
		// Test b relies on GPR 27 staying at 1, which lets the next extra start without the
		// disclaimer.
		assertEquals(1, DiscRun.gpr(27));
		assertTrue(focused("BonusSubMenu", "btn_Bonus_6"));
	}

	@Test
	public void bLaterExtrasStartAtOnce() throws Exception {
		DiscRun.key(40);
		DiscRun.key(10);
		assertTrue(DiscRun.playing(xlet, "Bonus406", 3000));
		assertTrue(focused("BonusSubMenu", "btn_Bonus_7"));
	}

	@Test
	public void cCommentarySubmenuGetsItsExtraBack() throws Exception {
		action(30);
		// The commentary id builds its own class, so the extra's return can tell it from
		// BonusSubMenu.
		assertTrue(menu("BonusSubMenuCommentary") instanceof BonusSubMenu);
		assertTrue(focused("BonusSubMenuCommentary", "btn_Bonus_2"));
		DiscRun.keys(40, 3);
		DiscRun.key(10);
		assertTrue(DiscRun.playing(xlet, "Bonus404", 3000));
		assertTrue(focused("BonusSubMenuCommentary", "btn_Bonus_5"));
		// Only the menu that started the extra comes back.
		assertFalse(menu("BonusSubMenu").isRunning());
	}

	@Test
	public void dPartThreeGetsItsExtraBackAndStopsOnItsLastButton() throws Exception {
		DiscRun.key(37);
		DiscRun.key(37);
		((ScreenFlowMenu) menu("BonusMenuPart3")).onClose();
		action(23);
		DiscRun.keys(40, 6);
		DiscRun.key(10);
		assertTrue(DiscRun.playing(xlet, "Bonus506", 3000));
		assertTrue(focused("BonusMenuPart3", "btn_Bonus_7"));
		assertFalse(menu("BonusSubMenu2").isRunning());
		// Two Downs from btn_Bonus_7 stop on btn_Bonus_8; a third button would be reached if Down
		// wrapped or went on.
		DiscRun.keys(40, 2);
		assertTrue(focused("BonusMenuPart3", "btn_Bonus_8"));
		DiscRun.key(38);
		assertTrue(focused("BonusMenuPart3", "btn_Bonus_7"));
	}
}
