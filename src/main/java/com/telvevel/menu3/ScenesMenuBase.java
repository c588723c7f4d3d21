/*
 * Declares ScenesMenuBase, a subclass of ScreenFlowMenu that adds no fields or methods.
 */
package com.telvevel.menu3;

import com.telvevel.menu2.ScreenFlowMenu;

public class ScenesMenuBase extends ScreenFlowMenu {
}
