package com.telvevel.B.A.A.scenes;

import com.telvevel.app.menus.menu2.BasicMenu;

public class MenuHeader extends BasicMenu {
    protected void onLoaded() {
        // Set before super.onLoaded() so the base load runs with this suffix.
        suffix = "_HDR";

        super.onLoaded();
    }
}
