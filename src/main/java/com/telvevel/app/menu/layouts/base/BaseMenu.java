/*
 * Repaints by painting the canvas full screen; its layout, start and stop hooks are empty.
 */
package com.telvevel.app.menu.layouts.base;

import com.telvevel.ui.Menu;

public class BaseMenu extends Menu { 

	
	public void refresh() {
		
		canvas.paintFullScreen();
	}
	
	
	public void buildLayout() {}
	
	public void onStart() {}
	
	public void onStop() {}
	
}
