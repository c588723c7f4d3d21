package com.telvevel.B.A.A.scenes;

import com.telvevel.menu2.ScreenFlowMenu;

public class TitleHeader extends ScreenFlowMenu {
    protected void onLoaded() {
        // Set before super.onLoaded() so the base load runs with this suffix.
        menuSuffix = "_HDR";

        super.onLoaded();
    }
}
