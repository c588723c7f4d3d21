package com.telvevel.B.A.A.scenes;

import com.telvevel.menu2.SetupMenu;

public class ToolbarHeader extends SetupMenu {
    protected void onLoaded() {
        // Set before super.onLoaded() so the base load runs with this suffix.
        extension = "_HDR";

        super.onLoaded();
    }
}
