package com.telvevel.B.A.A.scenes;

import com.telvevel.menu2.BookmarksMenu2;

public class SubtitleHeader extends BookmarksMenu2 {
    protected void onLoaded() {
        // Set before super.onLoaded() so the base load runs with this suffix.
        navBarSuffix = "_HDR";

        super.onLoaded();
    }
}
