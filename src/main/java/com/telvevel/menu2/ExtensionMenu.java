package com.telvevel.menu2;

import com.telvevel.debug.DebugLog;
import com.telvevel.B.A.A.fade.FadeAnimation3;
import com.telvevel.ui.GraphicButton;
import com.telvevel.ui.Menu;
import com.telvevel.ui.StaticIcon;
import com.telvevel.ui.TextField;

import java.awt.event.KeyEvent;

/**
 * Commentary menu. Element names carry the extension suffix, so one class serves each named set.
 * onSelect() returns 108 for the commentary-off button and 107 for any other.
 */
public class ExtensionMenu extends Menu {

	/** Set once a commentary button has been selected. */
	protected static boolean commentaryToggled = false;
	
	/** Index position holder toward the pool of button elements. */
	protected int focusIndex = 0;

	/** Menu title variant. */
	public static int titleVariant = 1;
	
	/** Extension to the element and menu names. */
	protected String extension = "";

	
	public ExtensionMenu() {
		super();
		navigator = new FadeAnimation3();
	}
	

	protected void onLoaded() {
		// Title x is (NavBar width - title width) / 2 + NavBar x. A 300-wide title over an
		// 800-wide NavBar at x 100 starts at 350.
		setClipRectBounds(0, 0, 1920, 1080);
		//center the title icon over the NavBar
		int titleX = (findIconByName("NavBar" + extension).getWidth() - 
				findIconByName("Title" + titleVariant + extension).getWidth()) / 2
				+ findIconByName("NavBar" + extension).getPosX();
		findIconByName("Title" + titleVariant + extension).setStartX(titleX);
		
	}
	
	
	public void buildLayout() {

		//stop the paused flag
		setSuspended(false);
		//if the ***MENU*** needs to be visible
		if(isVisible2() == true) {
			setRunning(true);
			onStart();
		}
		else {
			setRunning(false);
			if(subBar != null) {
				subBar.setActivated(false);
				subBar.setSelected(false);
			}
			//initialize the subBar reference
			subBar = null;

			//turn off the title image
			findIconByName("Title" + titleVariant + extension).setVisible(false);
			
			layoutManager.onActivate();

			// When the layout is ready, control passes to the layout's own onStop() and the
			// ScreenFlow menu is not reloaded.
			if(layoutManager.isReady() == true) {						
				
				layoutManager.setCurrentLayout((Menu)null);
				layoutManager.setHighlighted(false);
				layoutManager.createLayout().onStop();

				return;
			}
			else {
				// substring drops the first character of a non-empty extension; an empty extension
				// yields plain "BonusMenu".
				DebugLog.log("extension: " + extension.substring(extension.length() > 0 ? 1 : 0));
				//initialize the return-focus flag
				ScreenFlowMenu.returnFocusPending = 98;
				//set the render flag to false explicitly
				layoutManager.loadLayout("BonusMenu" + extension.substring(extension.length() > 0 ? 1 : 0)).setNeedsRedraw(false);
				layoutManager.loadLayout("BonusMenu" + extension.substring(extension.length() > 0 ? 1 : 0)).onStop();
			}					
		}
	}
	
	public int onSelect() {
		//activate the focused button
		subBar.setActivated(true);
		subBar.setSelected(false);
		commentaryToggled = true;
		//handle the button change
		refresh();
		//set wait 200 miliseconds
		try {
			Thread.sleep(200);
		} catch(InterruptedException ie){}
		
		if(subBar.getElementId().startsWith("btn_Commentary_Off" + extension)) {
			return 108;
		}
		else {
			return 107;

		}
	}
	
	/**
	 * A fresh animator is made on every show, so no state from an earlier run carries over. show()
	 * starts it with setPaused(true), hide() with setPaused(false).
	 */
	public void show() {
		setSuspended(true);
		setVisible(true);

		//reconstruct the animator
		navigator = null;
		navigator = new FadeAnimation3();
				
		//apply the value of the icons
		for(int i = 0; i < getIcons2().size(); i++)
			((StaticIcon)getIcons2().get(i)).applyValues();
		
		for(int i = 0; i < getButtons().size(); i++) {
			((GraphicButton)getButtons().get(i)).applyValues();
			((GraphicButton)getButtons().get(i)).setVisible(true);
		}
		for(int i = 0; i < getTextFields().size(); i++) {
			((TextField)getTextFields().get(i)).applyDefaults();
		}
		//turn on the title image
		findIconByName("Title" + titleVariant + extension).setVisible(true);
		findIconByName("CommentaryCredits" + extension).setVisible(true);
		focusAudioButton();
		navigator.setPaused(true);
		navigator.start(this);
	}	
	

	/**
	 * Method hide
	 * Performs the actual animation
	 * 	steps to hide the menu. <P>
	 */
	public void hide() {
		setSuspended(true);
		setVisible(false);
		setRunning(false);

		navigator.setPaused(false);
		navigator.start(this);
	}
	
	/**
	 * Focuses the button matching the current audio preference.
	 */
	public synchronized void focusAudioButton() {
		if(subBar != null) {
			subBar.setSelected(false);
			subBar.setActivated(false);			
		}
			
		// The value is the audio preference plus 100, and only 107 (preference 7) focuses button
		// 0. No session, or a failed read, keeps 101 and focuses button 1, so at least two buttons
		// are required.
		int audioValue = 101;
		//try and read the current audio preference
		if(layoutManager.getSession() != null) {
			try {
				audioValue = layoutManager.getSession().getFeatureAudio() + 100;
			} catch(Exception e) { }
		}
		
		DebugLog.log("AUDIO PREF: " + audioValue);
		switch(audioValue) {
		case 107:
			focusIndex = 0;
			subBar = (GraphicButton)getButtons().get(focusIndex);
			break;
		default:
			focusIndex = 1;
			subBar = (GraphicButton)getButtons().get(focusIndex);
			break;
		}			
		subBar.setSelected(true);
	}
	
	
	/**
	 * Re-applies the audio preference focus and redraws.
	 */
	public synchronized void refocusAudioButton() {
		focusAudioButton();	
		refresh();
	}	
	
	public void onStart() {
		refresh();
	}
	
	public void refresh() {
		// Draw order matters: ScreenFlow menu first, then the underlying layout, then this menu on
		// top, all inside clipRect.
		canvas.clearRect(clipRect);
		//render the ScreenFlow menu and the underlying layout, then this menu above
		layoutManager.loadLayout("BonusMenu" + extension.substring(extension.length() > 0 ? 1 : 0)).renderAll();
		layoutManager.createLayout().renderAll();
		renderAll();
		//ALWAYS Redraw...
		setNeedsRedraw(true);

		canvas.blitRect(clipRect);
	}

	
	public int onMove(int key) {
		//left and right arrows leave the menu
		if(key == KeyEvent.VK_LEFT
				|| key == KeyEvent.VK_RIGHT) {
			hide();
			return -1;
		}
		else {
			subBar.setSelected(false);
			
			//cursor arrows: up/down
			if(key == KeyEvent.VK_DOWN) {
				// Up and down wrap. With two buttons, down from 1 goes to 0 and up from 0 goes to
				// 1.
				focusIndex++;
				if(focusIndex >= getButtons().size()) 
					focusIndex = 0;
				subBar = (GraphicButton)getButtons().get(focusIndex);
			}
			else if(key == KeyEvent.VK_UP) {
				focusIndex--;
				if(focusIndex < 0) 
					focusIndex = getButtons().size()-1;
				subBar = (GraphicButton)getButtons().get(focusIndex);
			}
			
			subBar.setSelected(true);

			refresh();
					
			return -1;
		}
	}

	public void onStop() {
	}
	
}
