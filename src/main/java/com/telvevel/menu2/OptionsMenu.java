/*
 * Drives an options menu with an fx slider button and a pair of sound on/off buttons of which only
 * one is visible at a time. show() slides the buttons in from the left and hide() slides them out,
 * each snapping the buttons back to their startX attribute afterwards. Key handling depends on
 * subBar: a button reference routes arrows between buttons, while null means slider mode, where
 * left/right step the SimulatorDrawingEngine threshold between 0 and 8. Selecting a sound button
 * flips SoundManager and the stored preference, and updateSoundToggle() then swaps which button is
 * visible and may switch secondary audio on the player.
 */
package com.telvevel.menu2;

import com.telvevel.drawing.SimulatorDrawingEngine;
import com.telvevel.media.PreferencesManager;
import com.telvevel.media.SecondaryAudioUtility;
import com.telvevel.debug.DebugLog;
import com.telvevel.B.A.A.fade.ButtonToggleAnimation;
import com.telvevel.B.A.A.fade.SlideAnimations;
import com.telvevel.ui.GraphicButton;
import com.telvevel.ui.Menu;
import com.telvevel.ui.SoundManager;
import com.telvevel.ui.StaticIcon;

import java.awt.Rectangle;
import java.awt.event.KeyEvent;

import javax.media.Player;

public class OptionsMenu extends Menu {

	private GraphicButton focusedButton = null;
	
	/**
	 * Current fx level.
	 */
	private int volumeLevel = 8;
	
	/**
	 * Number of fx steps on the slider.
	 */
	private int volumeSteps = 8;
	
	public OptionsMenu() {
		super();
		//-create the Move Animator for this Menu-
		navigator = new ButtonToggleAnimation();
		// Area that refresh() clears and blits: x 120, y 660, width 430, height 570.
		clipRect = new Rectangle(120, 660, 430, 570);
	}
	
	/**
	 * When visible it starts the menu; when hidden it hands control back to the SetupMenu layout.
	 */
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

				// hide() puts btn_fx back into subBar when it is null, so this branch has a button
				// after a hide.
				subBar.setSelected(false);

				layoutManager.onActivate();

				//revert to the setup menu
				layoutManager.loadLayout("SetupMenu").onStop();
			}
	}
	


	public void show() {
					if(subBar != null)
						subBar.setActivated(false);

					// The menu is marked visible before buildLayout() below, so buildLayout()
					// takes its visible branch and runs onStart().
					super.setSuspended(true);
					super.setVisible(true);
					//apply stuff
						for(int i = 0; i < getButtons().size(); i++) {
							((GraphicButton)getButtons().get(i)).applyValues();
						}
		
						for(int i = 0; i < getIcons2().size(); i++)
							((StaticIcon)getIcons2().get(i)).applyValues();

					//find the leftmost position and the widest button
					int temp = ((GraphicButton)getButtons().get(0)).getPosX();
					int minPos = temp;
					int minWidth = 0;
					for(int i = 0; i < getButtons().size(); i++) {
						int pos = ((GraphicButton)getButtons().get(i)).getPosX();
						if(pos < minPos)
							minPos = pos;
						int width = ((GraphicButton)getButtons().get(i)).getWidth();
						if(width > minWidth)
							minWidth = width;
					}

					//set the buttons to the left of the screen
					int offsetX = minPos - minWidth;
					// Every button is parked at offsetX; the slide distance passed below is
					// offsetX - temp, -340 in the example.
					for(int i = 0; i < getButtons().size(); i++)
						((GraphicButton)getButtons().get(i)).setPosX(offsetX);

					buildLayout();

					//slide in the buttons
					SlideAnimations.animateItemsSlide(this, getButtons(), offsetX - temp);

					StaticIcon backArrow = findIconByName("back_arrow");
					backArrow.setVisible(true);
				
					//send them back to their positions
					for(int i = 0; i < getButtons().size(); i++) {
						// After the animation each button is restored to its startX attribute, so
						// the final layout does not depend on where the animation left it.
						GraphicButton buttonref = (GraphicButton)getButtons().get(i);
						buttonref.setPosX(buttonref.getAttribute("startX"));
					}
										
					refresh();
		}


	

	public void hide() {
		// Null subBar means slider mode; focus goes back to btn_fx and the slider icons are hidden
		// so the sizing loop below has a focused button.
		if(subBar == null) {

			//set subBar to fx button
			subBar = findButtonByName("btn_fx");
			subBar.setActivated(false);

				//reset the bar/marker images
				StaticIcon sliderBar = findIconByName("fx_bar");
				sliderBar.setVisible(false);

				StaticIcon sliderMarker = findIconByName("fx_marker");
				sliderMarker.setVisible(false);

		}

				int temp = ((GraphicButton)getButtons().get(0)).getPosX();
				// minPos starts 500 left of the first button. Example: first x 200, widest 300
				// gives minPos -300 and offsetX -600, so the slide distance temp - offsetX is 800.
				int minPos = temp - 500;
				int minWidth = 0;
				for(int i = 0; i < getButtons().size(); i++) {
					int pos = ((GraphicButton)getButtons().get(i)).getPosX();
					if(pos < minPos)
						minPos = pos;
					int width = ((GraphicButton)getButtons().get(i)).getWidth();
					if(width > minWidth)
						minWidth = width;
				}
				//offset to the left of the screen
				int offsetX = minPos - minWidth;
				
				
				StaticIcon backArrow = findIconByName("back_arrow");
				backArrow.setVisible(false);
				
				setRunning(true);
				
				for(int i = 0; i < getButtons().size(); i++) {
					GraphicButton buttonref = (GraphicButton)getButtons().get(i);
					// Focused button keeps its start size at full alpha; others shrink, with the
					// cast truncating, e.g. startW 150 becomes 127.
					if(subBar == buttonref)
					{
						//focused button keeps its full size
						buttonref.setWidth(buttonref.getAttribute("startW"));
						buttonref.setHeight(buttonref.getAttribute("startH"));
						buttonref.setOpacity(100);

					}
					else {
						//shrink the others to 85% of their original size
						buttonref.setWidth((int)(buttonref.getAttribute("startW")*.85));
						buttonref.setHeight((int)(buttonref.getAttribute("startH")*.85));
						buttonref.setOpacity(50);

					}
				}
				
				DebugLog.log("MenuOptions.initFocus()");
				refresh();
				
				DebugLog.log("Options rate: " + SimulatorDrawingEngine.getThreshold());
				// The slide-out only plays when the threshold is above 1; otherwise the buttons go
				// straight back to startX.
				if(SimulatorDrawingEngine.getThreshold() > 1)
					SlideAnimations.animateItemsSlide(this, getButtons(), temp - offsetX);
				
				for(int k = 0; k < getButtons().size(); k++) {
					GraphicButton buttonref = (GraphicButton)getButtons().get(k);
					buttonref.setPosX(buttonref.getAttribute("startX"));
				}

				super.hide();

	}
	
	public int onSelect() {
		// Entering slider mode hides btn_fx and both sound buttons and sets subBar to null, so
		// onMove() sends arrows to the slider branch.
		if(subBar == findButtonByName("btn_fx")) {
			subBar.setActivated(true);
			subBar.setSelected(false);

			subBar.setVisible(false);
			findButtonByName("btn_sounds_on").setVisible(false);
			findButtonByName("btn_sounds_off").setVisible(false);
			
			//set subBar to null, the fx slider takes the keys
			subBar = null;
			//reset/update the value
			updateVolumeMarker();
		}
		else if(subBar == findButtonByName("btn_sounds_on")) {
			// Turning sounds off stores preference 0 and moves focus to the off button;
			// updateSoundToggle() then makes it the visible one.
			SoundManager.setEnabled(false);
			PreferencesManager.setSoundPrefGpr(0);

			subBar.setSelected(false);
			subBar = findButtonByName("btn_sounds_off");			

			subBar.setSelected(true);

			updateSoundToggle();

		}
		else if(subBar == findButtonByName("btn_sounds_off")) {
			// Mirror case: sounds back on with preference 1 and focus on the on button.
			SoundManager.setEnabled(true);
			PreferencesManager.setSoundPrefGpr(1);

			subBar.setSelected(false);
			subBar = findButtonByName("btn_sounds_on");			

			subBar.setSelected(true);

			updateSoundToggle();

		}
		else if(subBar == null) {
			//re-select the FX/DSP button
			subBar = findButtonByName("btn_fx");
			// Leaving slider mode; onStart() hides the slider again and focuses btn_fx.
			subBar.setActivated(false);
			subBar.setVisible(true);
			StaticIcon sliderBar = findIconByName("fx_bar");
			sliderBar.setVisible(false);
			StaticIcon sliderMarker = findIconByName("fx_marker");
			sliderMarker.setVisible(false);
			onStart();
		}
		
		// In slider mode subBar is null, so every button drops to alpha 50.
		for(int i = 0; i < getButtons().size(); i++) {
			GraphicButton buttonref = (GraphicButton)getButtons().get(i);
			
			if(subBar == buttonref) {
				buttonref.setOpacity(100);				
			}
			else {
				buttonref.setOpacity(50);
			}
		}

		refresh();
		
		return -1;

	}
	
	private void updateVolumeMarker() {
		StaticIcon sliderBar = findIconByName("fx_bar");
		sliderBar.setVisible(true);
				
		StaticIcon sliderMarker = findIconByName("fx_marker");
		// The level is read back from the engine threshold, keeping this field in step with any
		// change made elsewhere.
		volumeLevel = SimulatorDrawingEngine.getThreshold();
		
		int fxSteps = volumeSteps;
		//place the marker along the bar by the current level
		int posX = sliderMarker.getAttribute("startX") + (volumeLevel* ((sliderMarker.getAttribute("endX") - sliderMarker.getAttribute("startX"))/fxSteps));
		int posY = sliderMarker.getAttribute("startY"); 
		sliderMarker.setPosX(posX);
		sliderMarker.setPosY(posY);
		
		sliderMarker.setVisible(true);				
	}
	
	
	private void updateSoundToggle() {

		// Any exception from the session lookups or the audio calls lands in the catch, which
		// shows only the off button.
		try {
			String menuName = layoutManager.getSession().getCurrentPlaylist().getName();
			Player player = layoutManager.getSession().getPlayer();

		if(SoundManager.isEnabled() == true) {
			findButtonByName("btn_sounds_on").setVisible(true);
			findButtonByName("btn_sounds_off").setVisible(false);
			// Names match ignoring case; with sounds on, secondary audio is turned off on these
			// two playlists, and turned on in the else branch.
			if("TopMenu".equalsIgnoreCase(menuName)
					|| "TopMenuIntro".equalsIgnoreCase(menuName)) {
				SecondaryAudioUtility.disableSecondaryAudio(player);
			}
			
		}
		else {
			//reset to 0 gpr
			PreferencesManager.setSoundPrefGpr(0);
			
			findButtonByName("btn_sounds_on").setVisible(false);
			findButtonByName("btn_sounds_off").setVisible(true);

			if("TopMenu".equalsIgnoreCase(menuName)
					|| "TopMenuIntro".equalsIgnoreCase(menuName)) {
				SecondaryAudioUtility.enableSecondaryAudio(player);
			}
		}

		} catch(Exception e) {
			DebugLog.log("handleSoundSetting: " + e);

			findButtonByName("btn_sounds_on").setVisible(false);
			findButtonByName("btn_sounds_off").setVisible(true);

		}
	}
	
	/**
	 * Resets to the non-slider state: slider hidden, btn_fx focused and the sound button matching
	 * SoundManager shown.
	 */
	public void onStart() {
		
		updateSoundToggle();
		
		StaticIcon sliderBar = findIconByName("fx_bar");
		sliderBar.setVisible(false);
		
		StaticIcon sliderMarker = findIconByName("fx_marker");
		sliderMarker.setVisible(false);

		//set subBar to fx button
		subBar = findButtonByName("btn_fx");

		subBar.setSelected(true);
		subBar.setVisible(true);

		//focused button full alpha, the others 50
		for(int i = 0; i < getButtons().size(); i++) {
			GraphicButton buttonref = (GraphicButton)getButtons().get(i);
			if(subBar == buttonref)
			{
				buttonref.setOpacity(100);
			}
			else {

				buttonref.setOpacity(50);
			}
		}
		
		DebugLog.log("MenuOptions.initFocus()");
		refresh();

	}

	
	/**
	 * Draws the layout from createLayout() beneath, then this menu only if needsRedraw is set, and
	 * forces the flag on so the next refresh draws it.
	 */
	public void refresh() {
		canvas.clearRect(clipRect);
		
		layoutManager.createLayout().renderAll();

		//draw over it all
		if(needsRedraw == true)
			renderAll();

		//always redraw it...
		setNeedsRedraw(true);
		canvas.blitRect(clipRect);
		
	}
	
	public int onMove(int keyCode) {
		
		// The old focus is cleared first; whatever subBar ends up as is reselected after the
		// switch.
		if(subBar != null)
			subBar.setSelected(false);

		if(subBar == findButtonByName("btn_fx")) {
			switch(keyCode){
			//left: exit
			case KeyEvent.VK_LEFT:
				hide();
				return -1;
			//up/down
			case KeyEvent.VK_UP:
			case KeyEvent.VK_DOWN:
					// Up/down from btn_fx go to whichever sound button is visible; right enters
					// slider mode through onSelect().
					if(findButtonByName("btn_sounds_on").isVisible())
						subBar = findButtonByName("btn_sounds_on");			
					else if(findButtonByName("btn_sounds_off").isVisible())
						subBar = findButtonByName("btn_sounds_off");			
			break;
			//right
			case KeyEvent.VK_RIGHT:
				return onSelect();
			default:
				break;
			} //end switch(keyCode)

		} //end if(subBar == btn_fx) {
		else if(subBar == findButtonByName("btn_sounds_on")) {
			switch(keyCode){
			//left/right: exit
			case KeyEvent.VK_LEFT:
			case KeyEvent.VK_RIGHT:
				hide();	
				return -1;
			//up/down
			case KeyEvent.VK_UP:
			case KeyEvent.VK_DOWN:
				subBar = findButtonByName("btn_fx");			
			break;
			default:
				break;
			} //end switch(keyCode)


		} //end else if == btn_sounds_on
		else if(subBar == findButtonByName("btn_sounds_off")) {
			switch(keyCode){
			//left/right: exit
			case KeyEvent.VK_LEFT:
			case KeyEvent.VK_RIGHT:
				hide();	
				return -1;
			//up/down
			case KeyEvent.VK_UP:
			case KeyEvent.VK_DOWN:
				subBar = findButtonByName("btn_fx");			
			break;
			default:
				break;
			} //end switch(keyCode)


		} //end else if == btn_sounds_off

		else if(subBar == null) {
		//here's where we apply the adjustment to the fx slider 
			switch(keyCode){
			//left
			case KeyEvent.VK_LEFT:
					// Steps down to 0 at the lowest; at the limit only keySoundEnabled is cleared
					// and the marker is still redrawn.
					if(volumeLevel > 0) {
						volumeLevel--;
						SimulatorDrawingEngine.setThreshold(volumeLevel);
					}
					else {
						keySoundEnabled = false;
					}
				
				updateVolumeMarker();
				break;
			//up/down
			case KeyEvent.VK_UP:
			case KeyEvent.VK_DOWN:
	
					// Up/down leave slider mode and return focus to btn_fx, as selecting in slider
					// mode does.
					subBar = findButtonByName("btn_fx");			
					subBar.setActivated(false);
					subBar.setVisible(true);

					StaticIcon sliderBar = findIconByName("fx_bar");
					sliderBar.setVisible(false);
					StaticIcon sliderMarker = findIconByName("fx_marker");
					sliderMarker.setVisible(false);
					
				updateSoundToggle();
				
			break;
			case KeyEvent.VK_RIGHT:
					// The upper bound 8 equals volumeSteps, so the marker's farthest spot is endX
					// when the span divides evenly.
					if(volumeLevel < 8) {
						volumeLevel++;
						SimulatorDrawingEngine.setThreshold(volumeLevel);
					}
					else {
						keySoundEnabled = false;
					}
				
				updateVolumeMarker();
				  
				break;
	
			default:
				break;
			} //end switch(keyCode)
		
		} //end if (subBar == null)
		
		if(subBar != null)
			subBar.setSelected(true);

		//focused button full alpha, the others 50
			for(int i = 0; i < getButtons().size(); i++) {
				// Same alpha rule as onStart(): focused 100, others 50, all 50 while the slider
				// has the keys.
				GraphicButton buttonref = (GraphicButton)getButtons().get(i);
				if(subBar == buttonref)
				{
					buttonref.setOpacity(100);
				}
				else {
	
					buttonref.setOpacity(50);
				}
			}
		
		refresh();
		
		return -1;
	}

	public void onStop() {
	}	

}
