/*
 * Drives a horizontal menu bar of four buttons (Play, Scenes, Setup, sf) that slide between four
 * slot positions when left and right are pressed. Each button's slot is held in playIndex,
 * scenesIndex, setupIndex and sfIndex, which pick its rectangle from its bounds array and its
 * opacity from buttonAlphas; onRefresh applies them. The focused button is kept in subBar, and
 * onStop treats the button in slot 0 as focused. Choosing Play sets launchPending and hides the
 * menu, and buildLayout hands the launch to the player state once the menu is no longer visible.
 */
package com.telvevel.app.menu.layouts.main;

import com.telvevel.debug.DebugLog;
import com.telvevel.media.ImageBufferManager;
import com.telvevel.media.XmlElement;
import com.telvevel.B.A.A.fade.HorizontalSlideAnimator;
import com.telvevel.B.A.A.fade.MainMenuAnimation;
import com.telvevel.menu.TitleLayout;
import com.telvevel.menu2.ScreenFlowMenu;
import com.telvevel.ui.GraphicButton;
import com.telvevel.ui.LayoutManager;
import com.telvevel.ui.Menu;
import com.telvevel.ui.SoundManager;
import com.telvevel.ui.StaticIcon;
import com.telvevel.drawing.SimulatorDrawingEngine;

import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

public class MainMenu extends Menu {
	
	/**
	 * One-shot flags that onStop reads and clears when focus returns; relaunch is checked first,
	 * so if both are set only relaunch is cleared that time.
	 */
	public static boolean 		relaunchOnReturn = false;
	public static boolean 		resetOnReturn = false;
	public static boolean		showPopupOnReturn = false;
	
	public String currentButton = null;
	
	public int menuState = 0;
	
	public static int launchCount = 0;
	
	public static int 			designWidth = 1920;
	/**
	 * Set when Play is chosen in onSelect or when the layout manager is ready in onStop;
	 * buildLayout consumes it once, and only on its not-visible branch.
	 */
	private boolean launchPending = false;
	
	// x, y, width, height	
	private Rectangle[]	playButtonBounds = {
												new Rectangle(246, 907, 246, 50),
												new Rectangle(729,907,246,50),
												new Rectangle(968,907,246,50),
												new Rectangle(1431,907,246,50),
												
												new Rectangle(246, 907, 246, 50),
												new Rectangle(246, 907, 246, 50),
											};
	
	/**
	 * As with the Play array, entries 0 to 3 are the four slots on the y=907 row, with slot 3
	 * ending near x=1677 (here 1307+370); entries 4 and 5 repeat slot 0. Every entry in one array
	 * has the same size, so onMove can read the unfocused size from entry 1 alone.
	 */
	private Rectangle[] scenesButtonBounds = { 
												new Rectangle(246,907,370,50),
												new Rectangle(585,907,370,50),
												new Rectangle(1068,907,370,50),
												new Rectangle(1307,907,370,50),
												
												new Rectangle(246,907,370,50),
												new Rectangle(246,907,370,50)
												};
	
	private Rectangle[] setupButtonBounds = {
												new Rectangle(246,907,147,50),
												new Rectangle(709,907,147,50),
												new Rectangle(1048,907,147,50),
												new Rectangle(1531,907,147,50),
												
												new Rectangle(246,907,147,50),
												new Rectangle(246,907,147,50)
												};	
	
	private Rectangle[] sfButtonBounds =   {
												new Rectangle(246,907,391,50),
												new Rectangle(485,907,391,50),
												new Rectangle(948,907,391,50),
												new Rectangle(1287,907,391,50),
												
												new Rectangle(246,907,391,50),
												new Rectangle(246,907,391,50)
												};
	
	
	/**
	 * Indexed by the slot indices, so those must stay within 0 to 3 even though the bounds arrays
	 * have six entries.
	 */
	private int[]	buttonAlphas = {100, 100, 100, 100};
	
	// the current state of each button.  Determines the position and alpha values to use
	private int 	playIndex = 0;
	/**
	 * The four indices must stay a permutation of 0 to 3 so no two buttons share a slot;
	 * resetFocus restores this default order.
	 */
	private int 	scenesIndex = 1;
	private int 	setupIndex = 2;
	private int 	sfIndex = 3;
	
	
	/**
	 * Starts with the full 1920x1080 clip and MainMenuAnimation as the navigator.
	 */
	public MainMenu() {
		
		super(); 
		
		navigator = new MainMenuAnimation();
		clipRect = new Rectangle(0, 0, 1920, 1080);
	}
	
	public void init(XmlElement element, ImageBufferManager imageBufferManager, SimulatorDrawingEngine drawingEngine, LayoutManager lm) {
		
		// The base init runs first, so icons and buttons exist before the onLoaded hook runs.
		super.init(element, imageBufferManager, drawingEngine, lm);
		
		this.onLoaded();
	}
	
	
	protected void onLoaded() {}
	
	
	/**
	 * Clears only clipRect, renders every element, then blits that same rectangle, so narrowing
	 * clipRect with setClipRectBounds limits how much of the screen each repaint touches.
	 */
	public void refresh() {
		
		DebugLog.log("MainMenu.renderToScreen");
		super.canvas.clearRect( super.clipRect );
		
		super.renderAll();
		
		super.canvas.blitRect( super.clipRect );
	}
	
	
	/**
	 * 
	 * @param x
	 * @param y
	 * @param w
	 * @param h
	 */
	public void setClipRectBounds(int x, int y, int w, int h) {
		
		// The inherited Rectangle is changed in place rather than replaced.
		super.clipRect.x = x;
		super.clipRect.y = y;
		super.clipRect.width = w;
		super.clipRect.height = h;
	}
	
	
	public void buildLayout() {
		
		// The suspended flag is cleared whichever branch follows.
		super.setSuspended(false);
		
		// activate this layout - enable interaction.
		if ( isVisible2() ) {
			// Visible means the layout has just come in: running is enabled, and onStart restores
			// key sound and repaints.
			DebugLog.log("MainMenu.ready");
			this.setRunning(true);
			this.onStart();
		}
		else {
			DebugLog.log("MainMenu.ready - shutting down");
			super.setRunning(false); 
		
			// clear out this layout
			layoutManager.drawingEngine.paintRegion(TitleLayout.originX, TitleLayout.originY, TitleLayout.screenWidth3, TitleLayout.screenHeight);
			// Only a pending Play launch continues: key sound is muted, the activation sound
			// plays, and the flag is cleared before the player state gets key code 800, so a
			// repeated buildLayout call does not launch twice.
			if (launchPending) { 
				keySoundEnabled = false;
				SoundManager.playActivate();
				
				launchPending = false;
				((TitleLayout)layoutManager)
					.getPlayerState()
					.onKey(layoutManager, 800);
			}
			
		}
	}
	
	
	public void instantShow() {
		
		// NavBar values are applied and focus reset to Play before the base show, so the menu
		// appears with the default slot layout.
		findIconByName("NavBar").applyValues();

		// now update the values based on state
		resetFocus();
		
		super.instantShow();
		
		this.setRunning(true);
		this.onStart();

	}
	
	
	public void hide() {
		
		// hide everything
		for (int i = 0; i < super.getIcons2().size(); i++ ) { ( (StaticIcon) super.getIcons2().get( i ) ).setVisible( false ); }
		for ( int i = 0; i < super.getButtons().size(); i++ ) { ( (GraphicButton) super.getButtons().get( i ) ).setVisible( false ); }
		
		// The layout manager's region bookkeeping runs after every icon and button is hidden and
		// before the base hide.
		layoutManager.onActivate();
		layoutManager.releaseRegions();
		
		super.hide();
	}
	
	
	/**
	 * Flashes the focused button as activated, then maps it to a result: Setup returns 2, Scenes
	 * 3, sf 4 after closing the SFMenu layout, and Play or any other button returns -1.
	 */
	public int onSelect() {
		
		super.subBar.setActivated( true );
		super.subBar.setSelected( false );
		 
		refresh();
		
  
        // Play returns no code; after a 200 ms pause it sets launchPending, restores the
        // full-screen clip so the hide repaints everything, and hides, leaving the launch to
        // buildLayout.
        if( subBar == findButtonByName("btn_play") ) {
        	
        	// delay for a moment before hiding
        	try { Thread.sleep( 200 ); } catch (InterruptedException e){}
        	
			launchPending = true;
			// hide animation 
			setClipRectBounds(0, 0, 1920, 1080);
			hide();   		
        }
        else if ( subBar == findButtonByName("btn_setup") ) {
   
        	DebugLog.log("btn_setup");
        	
			return 2;      		
        }
        else if ( subBar == findButtonByName("btn_scenes") ) {
        
			return 3;        		
        }
        else if ( subBar == findButtonByName("btn_sf") ) {
        	
			( (ScreenFlowMenu) layoutManager.loadLayout("SFMenu") ).onClose();
        
			return 4;
        }
        
        return -1;
	}
	
	
	
	/**
	 * Each button takes the rectangle and opacity of its current slot; for example, after
	 * resetFocus Play uses playButtonBounds[0] (246,907,246,50) and buttonAlphas[0]=100.
	 */
	public void onRefresh() {

		applyBounds(this.findButtonByName("btn_play"), playButtonBounds[ playIndex ] );
		applyBounds(this.findButtonByName("btn_scenes"), scenesButtonBounds[ scenesIndex ] );
		applyBounds(this.findButtonByName("btn_setup"), setupButtonBounds[ setupIndex ] );
		applyBounds(this.findButtonByName("btn_sf"), sfButtonBounds[ sfIndex ] );
		
		findButtonByName("btn_play").setOpacity( buttonAlphas[ playIndex ] );
		findButtonByName("btn_scenes").setOpacity( buttonAlphas[ scenesIndex ] );
		findButtonByName("btn_setup").setOpacity( buttonAlphas[ setupIndex ] );
		findButtonByName("btn_sf").setOpacity( buttonAlphas[ sfIndex ] );
		
	}
	
	
	public void show() {
		
		// Focus is reset before the base show, and onStart repaints afterwards.
		resetFocus();
		super.show();
		onStart();
	}
	
	
	/**
	 * Turns key sound back on after onMove or buildLayout muted it.
	 */
	public void onStart() {
	
		keySoundEnabled = true;
		refresh();
	}
	
	
	public void resetFocus() {
	
		// first un-highlight anything that is currently active.
		if (subBar != null) {
			subBar.setSelected(false);
			subBar.setActivated(false);
		}

		// reset menu state to defaults 
		playIndex = 0;
		scenesIndex = 1;
		setupIndex = 2;
		sfIndex = 3;
		
		// then load in the defaults and highlight the the Play button.
		onRefresh();
		
		// onRefresh runs before Play is selected, and Play then sits in slot 0, the position
		// onStop treats as focused.
		subBar = this.findButtonByName("btn_play");
		subBar.setSelected(true);
		
	}
	
	
	
	/**
	 * Runs when focus comes back to this menu: it restores visibility, the full clip and the
	 * focused button's size, then either hides again to launch or reselects and repaints.
	 */
	public void onStop() {
		
		
		setVisible(true);
		setRunning(true);

		// reset the clipping rect size
		setClipRectBounds(0, 0, 1920, 1080);

		// ensure button is in correct size
		if (this.subBar == this.findButtonByName("btn_play")) {
			// Each case puts the focused button at its slot-0 rectangle, x=246 on the y=907 row.
			applyBounds(this.findButtonByName("btn_play"), playButtonBounds[ 5 ] );
		}
		else if (this.subBar == this.findButtonByName("btn_scenes")) {
			applyBounds(this.findButtonByName("btn_scenes"), scenesButtonBounds[ 0 ] );
		}
		else if (this.subBar == this.findButtonByName("btn_sf")) {
			applyBounds(this.findButtonByName("btn_sf"), sfButtonBounds[ 0 ] );
		}
		else if ( this.subBar == this.findButtonByName("btn_setup") ) {
			applyBounds(this.findButtonByName("btn_setup"), setupButtonBounds[ 0 ] );
		}
		
		// deactivate the currently selected button
		subBar.setActivated(false);
		
		
		// When the layout manager allows this layout, subBar is taken from whichever button holds
		// slot 0, and layout highlighting is turned off.
		if (layoutManager.canShowLayout(this)) {
			// set the new subBar
			if (playIndex == 0) {
				subBar = this.findButtonByName("btn_play");
			}
			else if (scenesIndex == 0) {
				subBar = this.findButtonByName("btn_scenes");
			}
			else if (setupIndex == 0) {
				subBar = this.findButtonByName("btn_setup");
			}
			else if (sfIndex == 0) {
				subBar = this.findButtonByName("btn_sf");
			}
	
			
			layoutManager.setHighlighted(false);
		}
		
	
		DebugLog.log("MainMenu.returnFocus(): hidePopup: " + layoutManager.isReady() );
		// A ready layout manager means the Play launch goes ahead: launchPending is set,
		// interaction is disabled and the menu hides, so buildLayout's not-visible branch can
		// launch.
		if ( layoutManager.isReady() ) {
			
			launchPending = true;
			layoutManager.setInteractive( false );
			this.hide();
		}
		else {
			
			subBar.setSelected( true );
			
			// Otherwise the one-shot return flags decide the repaint: relaunch keeps the current
			// slots, reset restores the default order first, and with neither set the menu simply
			// repaints.
			if (relaunchOnReturn) {
				relaunchOnReturn = false;
				onStart();
			}
			else if (resetOnReturn) {
				resetOnReturn = false;
				resetFocus();
				onStart();
			}
			else {
				refresh();
			}
		}
		
	}
	
	
	public void moveRight() {
		
		// Old rectangles are captured before the indices change, so the animator gets before and
		// after bounds in one button order (Play, Scenes, Setup, sf).
		ArrayList oldButtons = new ArrayList();
		oldButtons.add( findButtonByName("btn_play") );
		oldButtons.add( findButtonByName("btn_scenes") );
		oldButtons.add( findButtonByName("btn_setup") );
		oldButtons.add( findButtonByName("btn_sf") );
		
		ArrayList oldRects = new ArrayList();
		oldRects.add( playButtonBounds[ playIndex ] );
		oldRects.add( scenesButtonBounds[ scenesIndex ] );
		oldRects.add( setupButtonBounds[ setupIndex ] );
		oldRects.add( sfButtonBounds[ sfIndex ] );
		
		
		playIndex = wrapIndex(playIndex, 3, 4);
		scenesIndex = wrapIndex(scenesIndex, 3, 4);
		setupIndex = wrapIndex(setupIndex, 3, 4);
		sfIndex = wrapIndex(sfIndex, 3, 4);
		
		ArrayList newRects = new ArrayList();
		newRects.add( playButtonBounds[ playIndex ] );
		newRects.add( scenesButtonBounds[ scenesIndex ] );
		newRects.add( setupButtonBounds[ setupIndex ] );
		newRects.add( sfButtonBounds[ sfIndex ] );
		
		
		
		// This clip spans x 233 to 1691 and y 880 to 982, which holds every slot rectangle (x 246
		// to 1678, y 907 to 957), so the slide repaints only the nav strip.
		this.setClipRectBounds(233, 880, 1458, 102);
		HorizontalSlideAnimator.animateSlideLeft(this, oldButtons, oldRects, newRects, 
													   findIconByName("NavBar").getPosX(), 
													   findIconByName("NavBar").getPosX() + findIconByName("NavBar").getWidth());

		
		// The final bounds and opacity are then applied from the new indices.
		onRefresh();
	}
	
	
	public void moveLeft() {
		
		// Mirrors moveRight, with a wrap step of 1 instead of 3 and the right-slide animation; the
		// same capture order applies.
		ArrayList oldButtons = new ArrayList();
		oldButtons.add( findButtonByName("btn_play") );
		oldButtons.add( findButtonByName("btn_scenes") );
		oldButtons.add( findButtonByName("btn_setup") );
		oldButtons.add( findButtonByName("btn_sf") );
		
		ArrayList oldRects = new ArrayList();
		oldRects.add( playButtonBounds[ playIndex ] );
		oldRects.add( scenesButtonBounds[ scenesIndex ] );
		oldRects.add( setupButtonBounds[ setupIndex ] );
		oldRects.add( sfButtonBounds[ sfIndex ] );
		
		
		playIndex = wrapIndex(playIndex, 1, 4);
		scenesIndex = wrapIndex(scenesIndex, 1, 4);
		setupIndex = wrapIndex(setupIndex, 1, 4);
		sfIndex = wrapIndex(sfIndex, 1, 4);
		
		ArrayList newRects = new ArrayList();
		newRects.add( playButtonBounds[ playIndex ] );
		newRects.add( scenesButtonBounds[ scenesIndex ] );
		newRects.add( setupButtonBounds[ setupIndex ] );
		newRects.add( sfButtonBounds[ sfIndex ] );
		
		
		
		this.setClipRectBounds(233, 880, 1458, 102);
		HorizontalSlideAnimator.animateSlideRight(this, oldButtons, oldRects, newRects, 
													    findIconByName("NavBar").getPosX(), 
														findIconByName("NavBar").getWidth());
														
		onRefresh();
	}
	
	
	/**
	 * Shows the menu without running it, makes every icon and button visible, and sets sf up as
	 * the activated focus.
	 */
	public void autoLaunchSF()
	{ 
		// make the MainMenu visible
		setVisible( true );
		setRunning( false );
		 
		// render the menu elements
		for ( int i = 0; i < super.getIcons2().size(); i++ )
		{ final StaticIcon icon = (StaticIcon) super.getIcons2().get(i);
		  icon.applyValues();
		  icon.setVisible(true);
		}
		for ( int i = 0; i < super.getButtons().size(); i++ ) 
		{ final GraphicButton button = (GraphicButton) super.getButtons().get(i);
		  button.applyValues();
		  button.setVisible(true); 
		}
		
		// initialize the menu values
		playIndex = 1;
		// This is the default order rotated so sf is in slot 0, followed by Play, Scenes and Setup
		// in the same cyclic order.
		scenesIndex = 2;
		sfIndex = 0;
		setupIndex = 3;
		onRefresh();
		
		// initialize the focus on the sf section
		subBar = this.findButtonByName("btn_sf");
		subBar.setActivated(true);
		
		applyBounds(this.findButtonByName("btn_sf"), sfButtonBounds[ 5 ] );
		// make sure clip rect is defined
		if( this.clipRect == null )
		{ DebugLog.log("MainMenu.autoLaunchSF - clipRect = null.  WTF?");
		  this.clipRect = new Rectangle( 0, 0, 1920, 1080 );
		}
		// render the menu
		this.renderAll();
	}
	
	
	public void refreshNavShadow() {
		
		DebugLog.log("MainMenu.navShadowIsVisible");
		refresh();
	}
	
	public void onNavShown() {} 
	
	public void onNavHidden() {} 
	
	public void onPopupClosed() {}  
	 
	
	/**
	 * Only a true value changes the icon, but either value triggers a repaint.
	 */
	public void setIconVisible(boolean isVisible, final String ID) {
		
		if (isVisible) {
			findIconByName(ID).setVisible(true);
		}
		
		refresh();
	}
	
	
	
	
	
	/**
	 * Handles arrow keys and returns -1, except when Up selects a button other than Play, where
	 * onSelect's code is returned.
	 */
	public int onMove(int kc) {
		
		// Up on Play and any Down are ignored with key sound muted; Up on any other button acts as
		// select.
		if ( kc == KeyEvent.VK_UP ) { 
			if( subBar == findButtonByName("btn_play") ) {
				keySoundEnabled = false;
				return -1;
			}
			return onSelect();
		} 
		else if ( kc == KeyEvent.VK_DOWN ) { 
			keySoundEnabled = false;
			return -1;
		}
		
		
		// the left and right key strokes perform the slide animation
		final GraphicButton oldSubBar = super.subBar;
		
		// reset the current subBar to the non-selected state
		if ( oldSubBar != null )
		{
			// Before sliding, the old focus is deselected and reset to its unfocused size, read
			// from entry 1 of its bounds array.
			oldSubBar.setSelected( false );
			
			if (oldSubBar == this.findButtonByName("btn_play")) {
				oldSubBar.setHeight( playButtonBounds[1].height );
				oldSubBar.setWidth( playButtonBounds[1].width );
			}
			else if (oldSubBar == this.findButtonByName("btn_scenes")) {
				
				oldSubBar.setHeight( scenesButtonBounds[1].height );
				oldSubBar.setWidth( scenesButtonBounds[1].width );
			}
			else if (oldSubBar == this.findButtonByName("btn_sf")) {
				
				oldSubBar.setHeight( sfButtonBounds[1].height );
				oldSubBar.setWidth( sfButtonBounds[1].width );
			}
			else if (oldSubBar == this.findButtonByName("btn_setup")) {
				oldSubBar.setHeight( setupButtonBounds[1].height );
				oldSubBar.setWidth( setupButtonBounds[1].width );
			}
			
			refresh();
		}
		
		switch ( kc ) { 
		
			case KeyEvent.VK_LEFT:
			
				// After the slide, left moves focus Play to sf, sf to Setup, Setup to Scenes and
				// Scenes to Play; the else-if chain makes only one reassignment.
				moveLeft();
				
				// set the new subBar
				if (subBar == this.findButtonByName("btn_play")) {
					
					subBar = this.findButtonByName("btn_sf");
				}
				else if (subBar == this.findButtonByName("btn_scenes")) {
					subBar = this.findButtonByName("btn_play");
				}
				else if (subBar == this.findButtonByName("btn_sf")) {
					subBar = this.findButtonByName("btn_setup");
				}
				else if (subBar == this.findButtonByName("btn_setup")) {
					subBar = this.findButtonByName("btn_scenes");
				}
			
				break;
			
			case KeyEvent.VK_RIGHT:
			
				// Right moves focus the other way: Play to Scenes, Scenes to Setup, Setup to sf
				// and sf to Play.
				moveRight();
				
				// set the new subBar
				if (subBar == this.findButtonByName("btn_play")) {
					
					subBar = this.findButtonByName("btn_scenes");
				}
				else if (subBar == this.findButtonByName("btn_setup")) {
					subBar = this.findButtonByName("btn_sf");
				}
				else if (subBar == this.findButtonByName("btn_sf")) {
					subBar = this.findButtonByName("btn_play");
				}
				else if (subBar == this.findButtonByName("btn_scenes")) {	
					subBar = this.findButtonByName("btn_setup");
				}
							
				break;
			
		}
		
		
		// set the new graphic as Active/highlighted
		if (subBar != null) {
			// Other keys skip both cases but still reselect the current button and repaint.
			subBar.setSelected( true );
		}		
		
		DebugLog.log("UPDATE FOCUS: " + subBar.getElementId());
		
		refresh();
			
		return -1;
	}
	
}
