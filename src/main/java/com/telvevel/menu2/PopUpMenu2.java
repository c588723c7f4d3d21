/*
 * Runs the pop-up menu at full screen around a video window. show clips to 1920x1080, resets the
 * three slot positions and selects the disc-menu button. When a background is available, it also
 * displays the MovieBox frame and moves the player window into it. buildLayout either starts the
 * menu or, once the menu is no longer visible, puts the player window back and clears the
 * background. hideElements does that restoration too before handing off to the parent class, and
 * the branches for log level 1 skip the player-window calls.
 */
package com.telvevel.menu2;

import com.telvevel.menu.TitleLayout;
import com.telvevel.player.VideoPlayer;
import com.telvevel.debug.DebugLog;
import com.telvevel.ui.BackgroundManager;
import com.telvevel.ui.GraphicButton;
import com.telvevel.ui.SoundManager;
import com.telvevel.ui.StaticIcon;
import com.telvevel.ui.TextField;

import java.awt.Rectangle;

public class PopUpMenu2 extends PopUpMenu {
	
	public void hideElements() {
		// Any failure while restoring the player or clearing the background is logged and
		// swallowed, and super.hideElements is then skipped as well.
		try {
			((VideoPlayer)layoutManager.getSession()).restoreWindow();
			if (BackgroundManager.enabled)	layoutManager.getEventHandler().clearBackground();
			
			super.hideElements();
		} catch (Exception e) {
			DebugLog.log("PopUpMenu.instantHide(): " + e);
		}
	}

	/**
	 * The ready Function for the PopUp Menu
	 */
	public void buildLayout() {
		setSuspended(false);
		if (isVisible2()) {
			DebugLog.log("PopUpMenuProfile2.ready");

			setRunning(true);

			onStart();

		} else {
			
			DebugLog.log("PopUpMenuProfile2.ready() isVisible(false)");
			setRunning(false);

			if (DebugLog.getLogLevel() != 1) {
				((VideoPlayer)layoutManager.getSession()).restoreWindow();
				findIconByName("MovieBox").setVisible(false);
				setClipRectBounds(0, 0, 1920, 1080);
				refresh();
				if (BackgroundManager.enabled)	layoutManager.getEventHandler().clearBackground();
			}
			
			// closing marks a pending close and is consumed once here: key sounds go off, the
			// activate sound plays, the flag is cleared and key code 0 is passed to the player
			// state.
			if (closing){
				keySoundEnabled = false;
				SoundManager.playActivate();
				closing = false;
				((TitleLayout)layoutManager).getPlayerState().onKey(layoutManager, 0);
			}
			DebugLog.log("PopUpMenuProfile2.ready() isVisible(false) - END");
			
		}

	} //end ready
	
	/**
	 * Shows the pop-up menu at full screen.
	 */
	public void show() {
		DebugLog.log("PopUpMenuProfile2.show()");

		if (clipRect == null){
			clipRect = new Rectangle(0, 0, 1920, 1080);
		} else {
			setClipRectBounds(0, 0, 1920, 1080);
		}
		slotOrder[0] = 0;
		slotOrder[1] = 1;
		slotOrder[2] = 2;
		
		
		subBar = findButtonByName("btn_discmenu");
		subBar.setSelected(true);

		if (DebugLog.getLogLevel() == 1) {

			findIconByName("MovieBox").setVisible(true);
			DebugLog.log("PopupMenu.show(): Profile 2");
		} else if (BackgroundManager.enabled && layoutManager.getEventHandler().available){

			DebugLog.log("PopupMenu.show(): Profile 2");
			// Shows the MovieBox frame and the background image, then places the player window 14
			// px right and 10 px below the frame's corner, so a frame at (100, 200) puts the
			// window at (114, 210).
			findIconByName("MovieBox").setVisible(true);
			layoutManager.getEventHandler().showImage();
			((VideoPlayer)layoutManager.getSession()).setWindowAt(findIconByName("MovieBox").getPosX() + 14, findIconByName("MovieBox").getPosY()+ 10);

		}
		onRefresh();
		
		setSuspended(true);
		setVisible(true);
		
		for (int i = 0; i < getIcons2().size(); i++) {
			((StaticIcon)(getIcons2().get(i))).applyValues();
		}

		for (int i = 0; i < getButtons().size(); i++) {
			((GraphicButton)(getButtons().get(i))).applyValues();
		}

		for (int i = 0; i < getTextFields().size(); i++) {
			((TextField)(getTextFields().get(i))).applyDefaults();
		}
		navigator.setPaused(true);
		navigator.start(this);
		
	}//end show()
	
	/**
	 * The initFocus function for PopUpMenuProfile2
	 */
	public void onStart(){
		DebugLog.log("PopUpMenu.initFocus");

		sfFocusPending = false;


		
		// The player window is shrunk only on the background path; under log level 1 it is left as
		// it is.
		if (DebugLog.getLogLevel() != 1 && BackgroundManager.enabled){
			((VideoPlayer)layoutManager.getSession()).setWindowSmall();
		}
		refresh();

	} //end initFocus


}//end PopupMenuProfile2 class
