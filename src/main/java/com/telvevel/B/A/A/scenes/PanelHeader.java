/*
 * Sets idSuffix to "_HDR" before ChapterMenu's own onLoaded runs.
 */
package com.telvevel.B.A.A.scenes;

import com.telvevel.menu2.ChapterMenu;

public class PanelHeader extends ChapterMenu {
    public void onLoaded() {
        idSuffix = "_HDR";

        super.onLoaded();
    }
}
