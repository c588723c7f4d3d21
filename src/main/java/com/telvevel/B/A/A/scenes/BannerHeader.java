/*
 * Sets extension to "_HDR" before ExtensionMenu's own onLoaded runs.
 */
package com.telvevel.B.A.A.scenes;

import com.telvevel.menu2.ExtensionMenu;

public class BannerHeader extends ExtensionMenu {
    protected void onLoaded() {
        extension = "_HDR";

        super.onLoaded();
    }
}
