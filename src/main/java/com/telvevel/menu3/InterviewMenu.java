/*
 * Runs a small sub-menu of text buttons (btn_1_Text, btn_3_Text, btn_4_Text): up and down cycle
 * through them, while left or right hides the menu and drops the layout manager's highlight. The
 * enabled flag, cleared when BDProperties reports no BD-Live capability, picks the navigator and
 * decides whether a suspended menu repaints from a cached snapshot or renders afresh. hide
 * suspends the menu, repaints once and starts the navigator; buildLayout later either restarts the
 * menu when it is visible or tears it down and stops BonusMenu. Every repaint renders BonusMenu
 * and the created layout on top.
 */
package com.telvevel.menu3;

import com.telvevel.media.BDProperties;
import com.telvevel.debug.DebugLog;
import com.telvevel.B.A.A.fade.SubBarAnimation;
import com.telvevel.B.A.A.fade.SubBarSlide;
import com.telvevel.ui.GraphicButton;
import com.telvevel.ui.Menu;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;

public class InterviewMenu extends Menu {

	
	
	/**
	 * show reads this and resets it to 0, so a return-focus value lasts for one show only.
	 */
	public static int interviewReturnFocus = 0;
	
	public int[] popupBounds = { 0, 0, 478, 478 };
	
	public int[] buttonWidths = { 996, 996, 996, 996 };
	
	/**
	 * Selects which buttons updateButtonVisibility shows; buildLayout's teardown and hideElements
	 * reset it to 1.
	 */
	private int focusIndex = 1;
	
	/**
	 * Set by hide so the next renderSnapshot skips focus setup once; renderSnapshot clears it
	 * again.
	 */
	private boolean skipFocusInit = false;
	
	/**
	 * While true, refresh returns without drawing anything.
	 */
	public static boolean skipRender = false;
	
	public InterviewMenu(){
		super();
		
		// Without BD-Live the menu is disabled, which sends suspended repaints through fresh
		// rendering and makes hide hide every button.
		if (!BDProperties.isBDLiveCapable()) {
			enabled = false;
			
			// use default animator
			this.navigator = new SubBarSlide();
		}
		else {
			this.navigator = new SubBarAnimation();
		}
		
		clipRect = new Rectangle(1170, 623, 1679, 1030);
	}

	
	
	public void buildLayout() {
		
		super.setSuspended(false);
		
		// turn on this layout
		if (isVisible2()) {
			this.setRunning(true);
			this.onStart();
		}
		else {
			// Teardown: the focus is deselected, the cached snapshot dropped so the next suspended
			// refresh rebuilds it, focusIndex reset to 1, and BonusMenu stopped.
			super.setRunning(false);
			super.subBar.setSelected( false );
			
			super.layoutManager.onActivate();
			super.cachedImage = null;
			
			// reset the focus...
			this.focusIndex = 1;
			super.layoutManager.loadLayout("BonusMenu").onStop();
		}
		
	}
	
	
	
	
	public void show() {
		
		
		// Clearing subBar makes the next onStart or renderSnapshot fall back to btn_1_Text.
		if (subBar != null) {
			subBar.setActivated( false );
			subBar.setSelected( false );
			subBar = null;
		}
		
		// check for return to interview
		if (interviewReturnFocus > 0) {
			DebugLog.log("INTERVIEW RETURN FOCUS: " + interviewReturnFocus);
			int returnFocus = interviewReturnFocus;
			interviewReturnFocus = 0;
		}
		
		super.show();
		setNeedsRedraw( true );
	}
	
	
	/**
	 * Shows the activated state for 200 ms and then clears it; only -1 is returned.
	 */
	public int onSelect() {
		
		super.subBar.setActivated( true );
		super.subBar.setSelected( false );
		refresh();
		try {
			Thread.sleep( 200 );
		} catch (InterruptedException e) {}
		super.subBar.setActivated( false );
  
        return -1;
	}


	public void onStart() {
	
		DebugLog.log("INTERVIEWMenu.initFocus()");
		
		findIconByName("SubBar").setVisible( true );
		updateButtonVisibility();
		// btn_1_Text becomes the focus only when none is set, so an existing focus survives a
		// restart.
		if ( super.subBar == null ) { super.subBar = findButtonByName("btn_1_Text"); }
		super.subBar.setSelected( true );
		refresh();
	}
	
	
	public void onStop() {
		
		// A null focus defaults to btn_1_Text so the deactivation below has a button to act on.
		if ( super.subBar == null ) { super.subBar = findButtonByName("btn_1_Text"); }
		super.subBar.setActivated( false );
		
		// if we're switching sub-menus...hide first
		if (layoutManager.canShowLayout(this)) {
			// When the layout manager allows this layout the menu hides; otherwise it is shown
			// again with focus forced back to btn_1_Text.
			this.hide();
		}
		else {
			this.show();
			// show has just cleared subBar, so it is set again here.
			super.subBar = findButtonByName("btn_1_Text");
			super.setRunning(true);
			super.subBar.setSelected(true);
			refresh();
		}
		
	}
	
	
	private void updateButtonVisibility() {
		
		// Every button is hidden first; only focusIndex 1 then shows three text buttons, and any
		// other value leaves them all hidden.
		for (int i = 0; i < super.getButtons().size(); i++ ) { ( (GraphicButton) super.getButtons().get( i ) ).setVisible( false ); }
		
		if (focusIndex == 1) {
			findButtonByName("btn_1_Text").setVisible(true);
			findButtonByName("btn_3_Text").setVisible(true);
			findButtonByName("btn_4_Text").setVisible(true);
		}
		
		if (focusIndex == 2) {
		}
		
	}
	
	
	
	public void refresh() {
	
		if ( skipRender ) { return; } 
		
		// Suspended and enabled: the cached snapshot is drawn into the canvas buffer with Src
		// compositing, which replaces pixels including alpha, offset horizontally by
		// selectedIndex.
		if ( super.isSuspended() && enabled ) {
			
			// render the existing BG snapshot
			Graphics2D g2 = (Graphics2D) super.getCanvas().getBuffer().getGraphics();
			g2.setComposite( AlphaComposite.Src );
						
			if( super.cachedImage == null )
			{
				DebugLog.log("SetupMenu.renderToScreen(): this.intermediateImage = null");
				super.getSnapshot();
			}
			
			// draw the pre-compiled background.
			g2.drawImage( super.cachedImage, super.selectedIndex, 0, null );
		
			
			// give the ScreenFlow Menu (subMenu) a chance to draw it's background to the 
			// snapshot image...
			layoutManager.loadLayout("BonusMenu").renderAll(); 
			
			
			// In every branch, BonusMenu and then the created layout render over this menu before
			// the clip is blitted.
			layoutManager.createLayout().renderAll();
			
			super.canvas.blitRect( super.clipRect );
			
			g2.dispose();
		}
		else if ( super.isSuspended() ) {

			// Suspended but disabled: no snapshot is used, and the menu renders afresh after the
			// layout manager's onActivate.
			layoutManager.onActivate();
			this.renderAll();
			
			// give the ScreenFlow Menu (subMenu) a chance to draw it's background
			layoutManager.loadLayout("BonusMenu").renderAll(); 
			layoutManager.createLayout().renderAll();
			
			super.canvas.blitRect( super.clipRect );
		}
		else {
			layoutManager.handleBounds(super.clipRect);
			// While running, the snapshot is discarded so a later suspended repaint takes a new
			// one.
			super.cachedImage = null;
			this.renderAll(); 
			
			// NOTE:  rendering ordering is important here!
			layoutManager.loadLayout("BonusMenu").renderAll(); 
			
			layoutManager.createLayout().renderAll();
		
			super.canvas.blitRect( super.clipRect );
		}
		
	}
	
	
	
	
	/**
	 * Down cycles btn_1 to btn_3 to btn_4 to btn_1 and up reverses it; left or right hides the
	 * menu and returns before reselecting anything.
	 */
	public int onMove(int kc) {
		
		super.subBar.setSelected( false );
		
		// handle free-form movement - subBar moves around
		if ( super.subBar == findButtonByName("btn_1_Text") ) {
			
			switch (kc) {
			
				case KeyEvent.VK_UP:
					super.subBar = findButtonByName("btn_4_Text");
					break;
					
				case KeyEvent.VK_DOWN:
					super.subBar = findButtonByName("btn_3_Text");
					break;
					
				case KeyEvent.VK_LEFT:
					layoutManager.setHighlighted( false );
					this.hide();
					return -1;
				
				case KeyEvent.VK_RIGHT:
					layoutManager.setHighlighted( false );
					this.hide();
					return -1;
			}
			
		}
		else if ( super.subBar == findButtonByName("btn_3_Text") ) {

			switch (kc) {
			
				case KeyEvent.VK_UP:
					super.subBar = findButtonByName("btn_1_Text");
					break;
					
				case KeyEvent.VK_DOWN:
					super.subBar = findButtonByName("btn_4_Text");
					break;
					
				case KeyEvent.VK_LEFT:
					layoutManager.setHighlighted( false );
					this.hide();
					return -1;
				
				case KeyEvent.VK_RIGHT:
					layoutManager.setHighlighted( false );
					this.hide();
					return -1;	
			}
			
		}
		else if ( super.subBar == findButtonByName("btn_4_Text") ) {

			switch (kc) {
			
				case KeyEvent.VK_UP:
					super.subBar = findButtonByName("btn_3_Text");
					break;
					
				case KeyEvent.VK_DOWN:
					super.subBar = findButtonByName("btn_1_Text");
					break;
					
				case KeyEvent.VK_LEFT:
					layoutManager.setHighlighted( false );
					this.hide();
					return -1;
				
				case KeyEvent.VK_RIGHT:
					layoutManager.setHighlighted( false );
					this.hide();
					return -1;		
			}
			
		}
		
		
		// activate the new button
		super.subBar.setSelected( true );
		refresh();
		
		return -1;
	}
	
	
	/**
	 * Ignores both arguments and reselects the current focus.
	 */
	public int onFocusChange( int buttonID, boolean focused ) {
		
		super.subBar.setSelected( true );
		
		return -1;
	}
	
	
	public void hideElements() {
		
			// The focus group returns to 1 before the base hides the elements.
			focusIndex = 1;
			super.hideElements();
	}
	
	
	public void hide() {
		
		// Suspended is set first, so the refresh below takes one of the suspended branches.
		super.setSuspended(true);
		
		super.setVisible(false);
		super.setRunning(false);
		
		skipFocusInit = true;
				
		if (!enabled) {
			for ( int i = 0; i < super.getButtons().size(); i++ ) { ( (GraphicButton) super.getButtons().get( i ) ).setVisible( false ); }
		}
		
		this.refresh();
		// The navigator is unpaused and started only after the final repaint.
		super.navigator.setPaused( false );
		super.navigator.start( this );
	}
	
	
	public void onInterviewEnd() {}
	
	
	
	
	/**
	 * Focus setup is skipped once right after hide, but the current button is still reselected
	 * before the base draws the snapshot.
	 */
	public void renderSnapshot( Graphics2D g ) {
		
		// the focus is re-initialised unless hide() has just run
		if (!skipFocusInit) {
			
			DebugLog.log("INTERVIEWMenu.initFocus()");
		
			// make sure the right subBar button is visible
			updateButtonVisibility();
			
			// subBar should only be inited once
			if ( super.subBar == null ) { super.subBar = findButtonByName("btn_1_Text"); }
			
			
		}
		
		skipFocusInit = false;
		
		if ( super.subBar != null ) { super.subBar.setSelected( true ); }
		
		super.renderSnapshot( g );
		
	}
	
}
