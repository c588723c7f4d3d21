/*
 * Drives a five-button pop-up bar drawn along the bottom of a 1920x1080 screen, where each button
 * holds a slot index into its own table of bounds. onRefresh turns those indices into positions
 * and opacities, and moveLeft and moveRight shift every index together, animate the buttons from
 * their old to their new bounds, then reapply them. onMove handles the arrow keys: it moves focus
 * (subBar) one button along the ring or hands off to onSelect, whose return code tells the caller
 * which button was chosen. discMenuPressed carries a disc-menu choice from onSelect to a later
 * buildLayout call, and returnToSf is read and cleared by onStop and onStart. Drawing goes through
 * refresh, which redraws and blits only the area held in clipRect.
 */
package com.telvevel.menu3;

import com.telvevel.menu.TitleLayout;
import com.telvevel.menu2.ScreenFlowMenu;
import com.telvevel.B.A.A.fade.HorizontalSlideAnimator;
import com.telvevel.B.A.A.fade.MainMenuAnimation;
import com.telvevel.debug.DebugLog;
import com.telvevel.ui.GraphicButton;
import com.telvevel.ui.Menu;
import com.telvevel.ui.SoundManager;
import com.telvevel.ui.StaticIcon;

import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

/**
 * Pop-up bar whose buttons rotate left and right through a fixed set of slots.
 */

@SuppressWarnings({"all"})
public class PopUpMenu extends Menu {

	// Static flag shared by all instances. When onStop finds it set while the layout manager is
	// not ready, focus goes back to btn_sf and the flag is cleared; onStart also clears it.
	static public boolean returnToSf = false;
	
    // Set by onSelect when the disc-menu button is chosen. buildLayout consumes it once the menu
    // is no longer visible, and hideElements resets it.
    protected boolean discMenuPressed 		= false;
    
    // Slot tables: each button reads one table, indexed by its current slot 0..4, all on row y=932
    // with height 20. Widths are fixed per table (200 here, then 315, 125, 327 and 28 in the next
    // four), so only x changes as a button rotates.
    protected Rectangle[] labelBounds 		= {new Rectangle(194, 932, 200, 20),
			    							   new Rectangle(354, 932, 200, 20),
			    							   new Rectangle(813, 932, 200, 20),
			    							   new Rectangle(1075, 932, 200, 20),
			    							   new Rectangle(1526, 932, 200, 20)};
    protected Rectangle[] expandedBounds 	= {new Rectangle(195, 932, 315, 20),
			   								   new Rectangle(527, 932, 315, 20),
			   								   new Rectangle(687, 932, 315, 20),
			   								   new Rectangle(1147, 932, 315, 20),
			   								   new Rectangle(1408, 932, 315, 20)};
    protected Rectangle[] narrowBounds 		= {new Rectangle(194, 932, 125, 20),
			   								   new Rectangle(645, 932, 125, 20),
			   								   new Rectangle(978, 932, 125, 20),
			   								   new Rectangle(1137, 932, 125, 20),
			   								   new Rectangle(1597, 932, 125, 20)};
    protected Rectangle[] sfBounds 			= {new Rectangle(193, 932, 327, 20),
			   								   new Rectangle(454, 932, 327, 20),
			   								   new Rectangle(905, 932, 327, 20),
			   								   new Rectangle(1236, 932, 327, 20),
			   								   new Rectangle(1397, 932, 327, 20)};
    protected Rectangle[] iconBounds 		= {new Rectangle(192, 932, 28, 20),
    									   	   new Rectangle(653, 932, 28, 20),
    									   	   new Rectangle(913, 932, 28, 20),
    									   	   new Rectangle(1365, 932, 28, 20),
    									   	   new Rectangle(1696, 932, 28, 20)};
    
    // Opacity per slot, read with the same index as the bounds. onRefresh reads only entries 0..4,
    // and all are 100, so rotation does not change opacity.
    protected int[] alphas 					= {100, 100, 100, 100, 100, 100};
    // Slot index per button. The defaults 0..4 are restored by show and onDestroy, and each
    // rotation steps all five through the same wrapIndex call.
    protected int discIndex					= 0;
    protected int scenesIndex				= 1;
    protected int setupIndex				= 2;
    protected int sfIndex					= 3;
    protected int closeIndex				= 4;
    
    public String focusName = null;
    public int menuState = 0;
    
    // Starts with the full-screen clip, so the first refresh covers the whole 1920x1080 area.
    public PopUpMenu() {
		navigator = new MainMenuAnimation();
		clipRect = new Rectangle(0, 0, 1920, 1080);
    }

    // Changes the existing clipRect in place rather than replacing it. Callers use it to narrow
    // redraws to the bar strip (0, 925, 1920, 116), which covers the button row from y=932 to 952.
    public void setClipRectBounds(int x,int y,int width,int height){
    	clipRect.x=x;
    	clipRect.y=y;
    	clipRect.width=width;
    	clipRect.height=height;
    }
    
    // Draws the BookmarksNotify layout, only while it is visible, before the menu's own elements.
    public void renderAll(){
    	if (layoutManager.loadLayout("BookmarksNotify").isVisible2()) {
    		layoutManager.loadLayout("BookmarksNotify").renderAll();
    	}
    	super.renderAll();
    }
    
    // Calls applyValues on each icon and button before making it invisible, then lets the base
    // class hide the menu itself.
    public void hide() {
	    for (int i = 0; i < getIcons2().size(); i++) {
			((StaticIcon)getIcons2().get(i)).applyValues();
			((StaticIcon)getIcons2().get(i)).setVisible(false);
	    }
	    for (int i = 0; i < getButtons().size(); i++) {
			((GraphicButton)getButtons().get(i)).applyValues();
			((GraphicButton)getButtons().get(i)).setVisible(false);
	    }
	    super.hide();
    }
    // Resets selection and disc-menu state and stops the navigator animation. Any exception is
    // logged instead of being passed to the caller.
    public void hideElements() {
		try {
		    super.hideElements();
		    setVisible(false);
		    if (subBar != null) {
				subBar.setSelected(false);
				subBar.setActivated(false);
		    }
		
		    discMenuPressed = false;
		    navigator.stop();
	
		} catch (Exception e) {
		    DebugLog.log("PopUpMenu.instantHide(): "+e);
		}
    }

    // When the menu is visible, it is marked running and onStart redraws it. Otherwise it stops
    // running and, if onSelect left discMenuPressed set, the disc-menu action runs here exactly
    // once.
    public void buildLayout() {
		setSuspended(false);
		if (isVisible2()) {
		    DebugLog.log("PopUpMenu.ready");
		    setRunning(true);
		    onStart();
	
		} else {
		    setRunning(false);
	
		    if (discMenuPressed) {
			    keySoundEnabled = false;
			    SoundManager.playActivate();
				// Cleared before the player state call so the next buildLayout does not repeat the
				// action.
				discMenuPressed = false;
				((TitleLayout) layoutManager).getPlayerState().onKey(layoutManager, 0);
		    }
		}
    }

    // Shows the bar with btn_sf at slot 0 and activated, with every icon and button made visible,
    // and leaves the menu not running. onRefresh then places sf at x=193, close at 653, disc at
    // 813, scenes at 1147 and setup at 1597.
    public void showAtSf() {
    	setVisible(true);
        setRunning(false);
        for (int i = 0; i < getIcons2().size(); i++) {
    		((StaticIcon)getIcons2().get(i)).applyValues();
    		((StaticIcon)getIcons2().get(i)).setVisible(true);
        }
        for (int i = 0; i < getButtons().size(); i++) {
    		((GraphicButton)getButtons().get(i)).applyValues();
    		((GraphicButton)getButtons().get(i)).setVisible(true);
        }

    	
        // Still uses each slot once: sf 0, close 1, disc 2, scenes 3, setup 4.
        sfIndex					= 0;
        scenesIndex				= 3;
        discIndex				= 2;
        setupIndex				= 4;
        closeIndex				= 1;
        onRefresh();

    	subBar = findButtonByName("btn_sf");
    	subBar.setActivated(true);
    	refresh();
    }
    
    // Lays out, renders and blits only within clipRect, so its current value decides how much of
    // the screen is repainted.
    public void refresh() {
		layoutManager.handleBounds(clipRect);
		renderAll();
		canvas.blitRect(clipRect);
    }
	
    // Marks the focused button as activated, redraws the bar strip, then maps the button to a
    // result: 2 for setup, 3 for scenes, 4 for sf after closing the SFMenu layout, and -1 for disc
    // menu, close or any other focus. Disc menu and close also hide the menu.
    public int onSelect() {

		subBar.setActivated(true);
		subBar.setSelected(false);
    	setClipRectBounds(0, 925, 1920, 116);

		refresh();
	
		if (subBar == findButtonByName("btn_discmenu")) {
		    try {
				// Let the selected button be displayed for a while
				Thread.sleep(200);
		    } catch (InterruptedException ie) {}
		
		    // buildLayout reads this flag once the menu is hidden, and that is where the disc-menu
		    // action happens.
		    discMenuPressed = true;
		    hide();		 
		} else if (subBar == findButtonByName("btn_setup")) {
			DebugLog.log("btn_setup");
			return 2;
		} else if (subBar == findButtonByName("btn_scenes")) {
			DebugLog.log("btn_scenes");
			return 3;
		} else if (subBar == findButtonByName("btn_sf")) {
			DebugLog.log("btn_sf");
			((ScreenFlowMenu)layoutManager.loadLayout("SFMenu")).onClose();
			return 4;
		} else if (subBar == findButtonByName("btn_close")) {
		    try {
				// Let the selected button be displayed for a while
				Thread.sleep(200);
		    } catch (InterruptedException ie) {}
		    discMenuPressed = false;
		    hide();
		    return -1;
		}
		return -1;
    }

    // Places each button from its own table at its current slot and sets its opacity from alphas
    // at that slot. With the default indices 0..4: disc at x=194 width 200, scenes at 527 width
    // 315, setup at 978 width 125, sf at 1236 width 327, and close at 1696 width 28.
    public void onRefresh() {
    	applyBounds(findButtonByName("btn_discmenu"),	labelBounds[discIndex]);	
	    applyBounds(findButtonByName("btn_scenes"),		expandedBounds[scenesIndex]);

	    applyBounds(findButtonByName("btn_setup"),		narrowBounds[setupIndex]);
	    applyBounds(findButtonByName("btn_sf"),			sfBounds[sfIndex]);

	    applyBounds(findButtonByName("btn_close"),		iconBounds[closeIndex]);

	    findButtonByName("btn_discmenu").setOpacity(alphas[discIndex]);
	    findButtonByName("btn_scenes").setOpacity(alphas[scenesIndex]);
	    
	    findButtonByName("btn_setup").setOpacity(alphas[setupIndex]);
	    findButtonByName("btn_sf").setOpacity(alphas[sfIndex]);

	    findButtonByName("btn_close").setOpacity(alphas[closeIndex]);
    }
    
    // Builds three parallel lists in the same button order (disc, scenes, setup, sf, close): the
    // buttons, their bounds before the step, and their bounds after it. The bounds lists must be
    // captured on either side of the wrapIndex calls, because each index is stepped there with
    // wrapIndex(index, 4, 5). After the slide, onRefresh reapplies the table bounds.
    public void moveRight() {
	
			ArrayList buttons = new ArrayList();
		    buttons.add(findButtonByName("btn_discmenu"));	
		    buttons.add(findButtonByName("btn_scenes"));

		    buttons.add(findButtonByName("btn_setup"));
		    buttons.add(findButtonByName("btn_sf"));

		    buttons.add(findButtonByName("btn_close"));

		    ArrayList<Rectangle> sources = new ArrayList<Rectangle>();
		    sources.add(labelBounds[discIndex]);
		    sources.add(expandedBounds[scenesIndex]);

		    sources.add(narrowBounds[setupIndex]);
		    sources.add(sfBounds[sfIndex]);

		    sources.add(iconBounds[closeIndex]);


		    // Update the special button properties
		    discIndex		= wrapIndex(discIndex, 4, 5);
		    scenesIndex		= wrapIndex(scenesIndex, 4, 5);
		    setupIndex		= wrapIndex(setupIndex, 4, 5);
		    sfIndex			= wrapIndex(sfIndex, 4, 5);
		    closeIndex		= wrapIndex(closeIndex, 4, 5);

		    ArrayList<Rectangle> targets = new ArrayList<Rectangle>();
		    targets.add(labelBounds[discIndex]);
		    targets.add(expandedBounds[scenesIndex]);

		    targets.add(narrowBounds[setupIndex]);
		    targets.add(sfBounds[sfIndex]);

		    targets.add(iconBounds[closeIndex]);


		    setClipRectBounds(0, 925, 1920, 116);

		    HorizontalSlideAnimator.animateSlideLeft(this, buttons, sources, targets, 0, 1920);
		    
		    
		    setClipRectBounds(0, 925, 1920, 116);
		    onRefresh();
		}
		
		
		
	
		// Works like moveRight, but steps each index with wrapIndex(index, 1, 5) and animates with
		// animateSlideRight.
		public void moveLeft() {
			
			ArrayList buttons = new ArrayList();
		     buttons.add(findButtonByName("btn_discmenu"));			   
		    buttons.add(findButtonByName("btn_scenes"));

		    buttons.add(findButtonByName("btn_setup"));
		    buttons.add(findButtonByName("btn_sf"));

		    buttons.add(findButtonByName("btn_close"));


		    ArrayList<Rectangle> sources = new ArrayList<Rectangle>();
		    sources.add(labelBounds[discIndex]);
		    sources.add(expandedBounds[scenesIndex]);

		    sources.add(narrowBounds[setupIndex]);
		    sources.add(sfBounds[sfIndex]);

		    sources.add(iconBounds[closeIndex]);


		    // Update the special button properties
		    discIndex		= wrapIndex(discIndex, 1, 5);
		    scenesIndex		= wrapIndex(scenesIndex, 1, 5);
		    setupIndex		= wrapIndex(setupIndex, 1, 5);
		    sfIndex			= wrapIndex(sfIndex, 1, 5);
		    closeIndex		= wrapIndex(closeIndex, 1, 5);

		    ArrayList<Rectangle> targets = new ArrayList<Rectangle>();
		    targets.add(labelBounds[discIndex]);
		    targets.add(expandedBounds[scenesIndex]);

		    targets.add(narrowBounds[setupIndex]);
		    targets.add(sfBounds[sfIndex]);

		    targets.add(iconBounds[closeIndex]);


		    setClipRectBounds(0, 925, 1920, 116);

		    HorizontalSlideAnimator.animateSlideRight(this, buttons, sources, targets, 0, 1920);

		    setClipRectBounds(0, 925, 1920, 116);
		    onRefresh();
		}

		// Resets the bar to its default order and selects btn_discmenu before the base class shows
		// it. A null clipRect is first replaced with the full screen.
		public void show() {
			DebugLog.log("PopUpMenu.show()");
			if (clipRect == null) {clipRect = new Rectangle(0, 0, 1920, 1080);}
		
			discIndex		= 0;
			scenesIndex		= 1;
			setupIndex		= 2;
				sfIndex			= 3;
				closeIndex		= 4;
		
			subBar = findButtonByName("btn_discmenu");
			subBar.setSelected(true);
			onRefresh();
			
			super.show();
		}

	    // Clears returnToSf and redraws with the current clipRect.
	    public void onStart() {
	    	DebugLog.log("PopUpMenu.initFocus");
			returnToSf = false;
			
			refresh();
	    }
	
	    // Drops selection and activation from the focused button and returns every button to its
	    // default slot.
	    public void onDestroy() {
	    	if (subBar != null) {
	    		subBar.setSelected(false);
	    		subBar.setActivated(false);
	    	}
		    discIndex				= 0;
		    scenesIndex				= 1;
		    setupIndex				= 2;
		    sfIndex					= 3;
		    closeIndex				= 4;
		    onRefresh();
		}
	
	    // Reactivates the menu when control comes back to it. If the layout manager allows showing
	    // this layout, focus resets to btn_discmenu and the highlight is cleared. Then the menu
	    // hides if the manager is ready; otherwise focus moves to btn_sf when returnToSf is set,
	    // or the current focus is reselected and redrawn.
	    public void onStop() {
		DebugLog.log("PopUpMenu.returnFocus()");
	
		if (clipRect == null) {
		    clipRect = new Rectangle(0, 0, 1920, 1080);
		}
		setRunning(true);
		// subBar must be non-null here, since it is used without a check.
		subBar.setActivated(false);
	
		if (layoutManager.canShowLayout(this)) {
			subBar.setSelected(false);
			subBar = findButtonByName("btn_discmenu");
			layoutManager.setHighlighted(false);
		}
		
		DebugLog.log("PopUpMenu.returnFocus() hidePopup: " + layoutManager.isReady());
		if (layoutManager.isReady()) {
				layoutManager.setInteractive(false);
				hide();
		} else {
			if (returnToSf) {
				returnToSf = false;
				subBar = findButtonByName("btn_sf");
				subBar.setSelected(true);
				onStart();
			} else {
				subBar.setSelected(true);
				refresh();
			}
		}
    }
    
    // Only the enabled case changes anything: it makes the named icon visible. Either way, the
    // clip area is redrawn.
    public void setButtonEnabled(boolean enabled, String name) {
    	if (enabled) {
    		findIconByName(name).setVisible(true);
    	}
    	refresh();
    }
    
    // Returns -1 unless Up triggers onSelect. Keys other than the four arrows still restore the
    // focused button's size, reselect it and redraw the full screen without rotating.
    public int onMove(int keyCode) {
		// "Up" selects the focused button (except on the outer ones), "down" hides the menu;
		// left and right restore the focused button's size and rotate the bar
		if (keyCode == KeyEvent.VK_UP) {
		    if (subBar == findButtonByName("btn_discmenu")) {
				keySoundEnabled = false;
				return -1;
		    } else if (subBar == findButtonByName("btn_close")) {
		    	keySoundEnabled = false;
		    	return -1;
		    } else {
		    	return onSelect();
		    }
		} else if (keyCode == KeyEvent.VK_DOWN) {
		    keySoundEnabled = false;
		    layoutManager.setHighlighted(false);    
		    hide();
		    return -1;
		} else if (subBar != null) {
		    	subBar.setSelected(false);
				
				// Every rectangle in a table has the same size, so entry 1 gives the button's
				// normal size: 200x20 for disc, 315x20 for scenes, 327x20 for sf, 125x20 for setup
				// and 28x20 for close.
				if (subBar == findButtonByName("btn_discmenu")) {
					subBar.setHeight(labelBounds[1].height);
					subBar.setWidth(labelBounds[1].width);
				} else if (subBar == findButtonByName("btn_scenes")) {
					subBar.setHeight(expandedBounds[1].height);
					subBar.setWidth(expandedBounds[1].width);
				} else if (subBar == findButtonByName("btn_sf")) {
					subBar.setHeight(sfBounds[1].height);
					subBar.setWidth(sfBounds[1].width);
				} else if (subBar == findButtonByName("btn_setup")) {
					subBar.setHeight(narrowBounds[1].height);
					subBar.setWidth(narrowBounds[1].width);
				} else if (subBar == findButtonByName("btn_close")) {
					subBar.setHeight(iconBounds[1].height);
					subBar.setWidth(iconBounds[1].width);

				}
				refresh();
		}
	
		switch (keyCode) {
		    
		case KeyEvent.VK_LEFT:
			    
			    moveLeft();
			    // Moves focus one step back along disc, scenes, setup, sf, close, wrapping from
			    // disc to close. For example, focus on sf moves to setup.
			    if (subBar == findButtonByName("btn_discmenu")) {
			    	subBar = findButtonByName("btn_close");
				} else if (subBar == findButtonByName("btn_scenes")) {
					subBar = findButtonByName("btn_discmenu");
				} else if (subBar == findButtonByName("btn_sf")) {
				    subBar = findButtonByName("btn_setup");
				} else if (subBar == findButtonByName("btn_setup")) {
				    subBar = findButtonByName("btn_scenes");
				} else if (subBar == findButtonByName("btn_close")) {
				    subBar = findButtonByName("btn_sf");
				}
				
			    break;
			    
			    
			case KeyEvent.VK_RIGHT:
	
			    moveRight();
			    
			    // Moves focus one step forward along the same ring, wrapping from close to disc.
			    if (subBar == findButtonByName("btn_discmenu")) {
			    	subBar = findButtonByName("btn_scenes");
			    } else if (subBar == findButtonByName("btn_scenes")) {
				    subBar = findButtonByName("btn_setup");
				} else if (subBar == findButtonByName("btn_setup")) {
				    subBar = findButtonByName("btn_sf");
				} else if (subBar == findButtonByName("btn_sf")) {
				    subBar = findButtonByName("btn_close");
				} else if (subBar == findButtonByName("btn_close")) {
				    subBar = findButtonByName("btn_discmenu");
				}
			    break;
			}
	
		if (subBar != null) {
		    subBar.setSelected(true);
		}
		
		// Uses the full-screen clip, so the redraw after the move covers the whole screen and not
		// only the bar strip.
		setClipRectBounds(0, 0, 1920, 1080);

		refresh();
	
		return -1;

    }

 }
