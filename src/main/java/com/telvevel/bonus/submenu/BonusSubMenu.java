package com.telvevel.bonus.submenu;

/**
 * The commentary bonus submenu, built for the id "BonusSubMenuCommentary" and opened by response
 * 30 in place of BonusSubMenu. It is the same screen as BonusMenuScreen and shares its static focus
 * state (savedFocusIndex); as its own class the menu that started an extra can be told apart from
 * BonusSubMenu when the extra ends.
 */
public class BonusSubMenu extends BonusMenuScreen
{
}
