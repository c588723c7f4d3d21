/*
 * Sets suffix to "_HDR" before SubtitleMenu's own onLoaded runs.
 */
package com.telvevel.B.A.A.scenes;

import com.telvevel.menu2.SubtitleMenu;

public class MenuHeader extends SubtitleMenu {
    protected void onLoaded() {
        suffix = "_HDR";

        super.onLoaded();
    }
}
