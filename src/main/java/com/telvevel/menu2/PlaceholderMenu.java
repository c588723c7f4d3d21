/*
 * Declares an empty menu that inherits everything from ScreenFlowMenu.
 */
package com.telvevel.menu2;

public class PlaceholderMenu
  extends ScreenFlowMenu
{
}
