package com.telvevel.menu2;

import com.telvevel.debug.DebugLog;
import com.telvevel.menu.TitleLayout;
import com.telvevel.B.A.A.fade.HorizontalSlideAnimator;
import com.telvevel.B.A.A.fade.MainMenuAnimation;
import com.telvevel.ui.GraphicButton;
import com.telvevel.ui.Menu;
import com.telvevel.ui.SoundManager;

import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

/**
 * Pop-up row of up to three buttons (disc menu, resume, close) that slide between fixed slots.
 * Resume takes part only when the player state reports a resume point, or when the debug log level
 * is 1.
 */
public class DiscMenuPopUp extends Menu{
	
	/**
	 * When set, onStop() resets and restarts
	 * this menu instead of only refreshing it.
	 */
	public static boolean reopenPending = false;
	
	/** DiscMenu element clicked flag. */
	private boolean discMenuChosen = false;

	/** Resume element clicked flag. */
	private boolean resumeChosen = false;
	
	/** Resume availability flag. */
	private boolean resumeAvailable = false;
	
	/** Element rectangle boundaries. <p> */
	private int xLeft = 62;
	private int xCenter = 298;
	private int xRight = 533;
	private int buttonY = 409;
	private int buttonWidth = 121;
	private int buttonHeight = 36;
	
	/**
	 * The disc menu position.
	 */
	private Rectangle[] discRects = {
		new Rectangle(xLeft, buttonY, buttonWidth, buttonHeight) //left
		, new Rectangle(xCenter, buttonY, buttonWidth, buttonHeight) //center
		, new Rectangle(xRight, buttonY, buttonWidth, buttonHeight) //right
		, new Rectangle(xLeft, buttonY, buttonWidth, buttonHeight) //wrap around left
	};
	
	/**
	 * The resume position.
	 */
	private Rectangle[] resumeRects = {
		new Rectangle(xLeft, buttonY, buttonWidth, buttonHeight) //left
		, new Rectangle(xCenter, buttonY, buttonWidth, buttonHeight) //center
		, new Rectangle(xRight, buttonY, buttonWidth, buttonHeight) //right
		, new Rectangle(xLeft, buttonY, buttonWidth, buttonHeight) //wrap around left
	};
	
	/**
	 * The close position.
	 */
	private Rectangle[] closeRects = {
		new Rectangle(xLeft, buttonY, buttonWidth, buttonHeight) //left
		, new Rectangle(xCenter, buttonY, buttonWidth, buttonHeight) //center
		, new Rectangle(xRight, buttonY, buttonWidth, buttonHeight) //right
		, new Rectangle(xLeft, buttonY, buttonWidth, buttonHeight) //wrap around left
	};
	
	/** Alpha per position index. */
	private int[] buttonAlphas = {
		100,
		100,
		100
		};

	/**
	 * Slot of each button: 0 left, 1 center, 2 right. Slots also index buttonAlphas, which has
	 * only three entries, so every index must stay within 0..2.
	 */
	private int discIndex = 0;
	private int resumeIndex = 1;
	private int closeIndex = 2;
	
	public DiscMenuPopUp() {
		super();
		//-create the Move Animator for this Menu-
		navigator = new MainMenuAnimation();
		
		//disable verbose debug logging
		verbose = false;
	}
	
	/**
	 * Resume is hidden on every render as well as in onStart(). Without a resume point it cannot
	 * appear, whatever else made it visible.
	 */
	public void renderAll() {
		//if no resume point, forcibly prevent the resume button from being shown
		if(resumeAvailable == false) {
			findButtonByName("btn_resume").setVisible(false);
		}
		super.renderAll();
	}
	
	/**
	 * The whole teardown sits in one try block. An exception stops the remaining steps and is only
	 * logged.
	 */
	public void hideElements() {
		//wrap the process in exception since there is the possibility
		//that the menu will suddenly be hidden before everything is finished rendering.
		try {
			
			super.hideElements();
			
			setVisible(false);
			//clean up whatever might have been set
			if(subBar != null) {
				subBar.setSelected(false);
				subBar.setActivated(false);
			}
			discMenuChosen = false;
			navigator.stop(); 

		} catch(Exception e) {
			DebugLog.log("PopUpMenu720.instantHide(): "+e);
		}
	}
	
	/**
	 * Runs after a show or a hide. When hidden, it acts on the choice recorded by onSelect(). The
	 * disc menu and resume choices differ only in the second argument to showLayout(): 0 versus
	 * 800.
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
	
				//act on the choice made before the menu was hidden
				if(discMenuChosen == true) {
					//play a selection sound.
					keySoundEnabled = false;
					SoundManager.playActivate();
					//reset the flag
					discMenuChosen = false;
					((TitleLayout)layoutManager).getPlayerState().onKey(layoutManager, 0);
				}
				else if (resumeChosen ==  true) {
					//play a selection sound.
					keySoundEnabled = false;
					SoundManager.playActivate();
					//reset the flag
					resumeChosen = false;
					((TitleLayout)layoutManager).getPlayerState().onKey(layoutManager, 800);
				}
			}
			
		}

	
	/**
	 * Processes an element selected event.
	 */
	public int onSelect() {
		//activate the focused button
		subBar.setActivated(true);
		//handle the button change
		refresh();

		// subBar must be non-null here; show() sets it. Each branch pauses 200 ms on the calling
		// thread, so the activated state drawn by refresh() is seen before hide(). The method
		// always returns -1.
		if(subBar == findButtonByName("btn_discmenu")) {
			//set wait 200 miliseconds
			try {
				Thread.sleep(200);
			} catch(InterruptedException ie){}
			//flag is read and reset by buildLayout() once the menu is hidden
			discMenuChosen = true;
			hide();
		}
		else if (subBar == findButtonByName("btn_resume")) {
			//set wait 200 miliseconds
			try {
				Thread.sleep(200);
			} catch(InterruptedException ie){}
			//flag is read and reset by buildLayout() once the menu is hidden
			resumeChosen = true;
			hide();
		}
		
		else if (subBar == findButtonByName("btn_close")) {		
			//set wait 200 miliseconds
			try {
				Thread.sleep(200);
			} catch(InterruptedException ie){}
			//no selection was made
			discMenuChosen = false;
			// Close records no choice, so buildLayout() only stops the menu once it is hidden.
			hide();

		}
		
		return -1;
	}

	/**
	 * Refresh the GraphicButton positions and alpha.
	 */
	public void onRefresh() {
		// Resume is placed only when available; otherwise its slot index is not used.
		applyBounds(findButtonByName("btn_discmenu"), discRects[discIndex]);
		applyBounds(findButtonByName("btn_close"), closeRects[closeIndex]);
		
		findButtonByName("btn_discmenu").setOpacity(buttonAlphas[discIndex]);
		findButtonByName("btn_close").setOpacity(buttonAlphas[closeIndex]);
		
		if(resumeAvailable == true) {
			applyBounds(findButtonByName("btn_resume"), resumeRects[resumeIndex]);
			findButtonByName("btn_resume").setOpacity(buttonAlphas[resumeIndex]);
		}
		
	}
	
	/**
	 * The three lists are built in the same order. Entry i of the button list pairs with entry i
	 * of the old and new rectangle lists, and resume is left out of all three together.
	 */
	public void moveFocusRight() {
		//temporary list of the menu items
		ArrayList<GraphicButton> oldMenuList = new ArrayList<GraphicButton>();
		oldMenuList.add(findButtonByName("btn_discmenu"));
		if(resumeAvailable == true)
			oldMenuList.add(findButtonByName("btn_resume"));
		oldMenuList.add(findButtonByName("btn_close"));
		//list of the old rectangle positions
		ArrayList<Rectangle> oldRectList = new ArrayList<Rectangle>();
		oldRectList.add(discRects[discIndex]);
		if(resumeAvailable == true)
			oldRectList.add(resumeRects[resumeIndex]);
		oldRectList.add(closeRects[closeIndex]);			
		//advance the indexes (wrapped around)
		if(resumeAvailable == true) {
			// Right steps 2 of 3 slots and left steps 1. With wrap-around, 2 of 3 lands where one
			// step back would, so the two keys move the row opposite ways. With two slots a single
			// step serves both.
			discIndex = wrapIndex(discIndex, 2, 3);
			resumeIndex = wrapIndex(resumeIndex, 2, 3);
			closeIndex = wrapIndex(closeIndex, 2, 3);
		}
		else {
			discIndex = wrapIndex(discIndex, 1, 2);
			closeIndex = wrapIndex(closeIndex, 1, 2);        	
		}
		//list of the new rectangle positions
		ArrayList<Rectangle> newRectList = new ArrayList<Rectangle>();
		newRectList.add(discRects[discIndex]);
		if(resumeAvailable == true)
			newRectList.add(resumeRects[resumeIndex]);
		newRectList.add(closeRects[closeIndex]);
		//set the clip rect to the area around the PopUpMenu...
		clipRect = new Rectangle(0, 439, 854, 18);
        // Focus moving right slides the row left. onRefresh() then applies the final slot
        // rectangles and alphas.
        HorizontalSlideAnimator.animateSlideLeft(this, oldMenuList, oldRectList, newRectList, 158, 1123);
        onRefresh();
	}
	
	public void moveFocusLeft() {
		//temporary list of the menu items
		ArrayList<GraphicButton> oldMenuList = new ArrayList<GraphicButton>();
		oldMenuList.add(findButtonByName("btn_discmenu"));
		if(resumeAvailable == true)
			oldMenuList.add(findButtonByName("btn_resume"));
		oldMenuList.add(findButtonByName("btn_close"));
		//list of the old rectangle positions
		ArrayList<Rectangle> oldRectList = new ArrayList<Rectangle>();
		oldRectList.add(discRects[discIndex]);
		if(resumeAvailable == true)
			oldRectList.add(resumeRects[resumeIndex]);
		oldRectList.add(closeRects[closeIndex]);
		//advance the indexes (wrapped around)
		if(resumeAvailable == true) {
			discIndex = wrapIndex(discIndex, 1, 3);
			resumeIndex = wrapIndex(resumeIndex, 1, 3);
			closeIndex = wrapIndex(closeIndex, 1, 3);
		}
		else {
			discIndex = wrapIndex(discIndex, 1, 2);
			closeIndex = wrapIndex(closeIndex, 1, 2);        	
		}
		//list of the new rectangle positions
		ArrayList<Rectangle> newRectList = new ArrayList<Rectangle>();
		newRectList.add(discRects[discIndex]);
		if(resumeAvailable == true)
			newRectList.add(resumeRects[resumeIndex]);
		newRectList.add(closeRects[closeIndex]);
		//set the clip rect to the area around the PopUpMenu...
		clipRect = new Rectangle(0, 439, 854, 18);
        HorizontalSlideAnimator.animateSlideRight(this, oldMenuList, oldRectList, newRectList, 158, 1123);
		onRefresh();
	}
	
	
	
	/**
	 * resumeAvailable is set first because onRefresh(), renderAll() and onStart() all read it.
	 */
	public void show() {
		resumeAvailable = ((TitleLayout)layoutManager).getPlayerState().resumeFeature;

		//debug log level 1 always offers resume
		if(DebugLog.getLogLevel() == 1)
			resumeAvailable = true;

		//set the region to erase...
		canvas.clearRegion(0, 0, 854, 480);		
		DebugLog.log("PopUpMenuSF720.show()");
		//reset the index to the first index
		discIndex = 0;
		closeIndex = 1;
		//if leading with resume set.
		if(resumeAvailable == true) {
			// With resume, slots start as resume 0 (left), close 1 (center), disc menu 2 (right).
			// Without it, disc menu is 0 and close is 1. Either way the focused button starts on
			// the left slot.
			discIndex = 2;
			resumeIndex = 0;
			closeIndex = 1;
		}
		subBar = findButtonByName("btn_discmenu");
		//if leading with resume set.
		if(resumeAvailable == true)
			subBar = findButtonByName("btn_resume");		
		subBar.setSelected(true);
		onRefresh();
		super.show();
	}
	
	public void onStart() {
		//if no resume point, hide the resume button
		if(resumeAvailable == false) {
			findButtonByName("btn_resume").setVisible(false);
		}
		refresh();
	}
	
	/**
	 * Puts the slots back to the layout show() sets, using resumeAvailable as computed by the last
	 * show().
	 */
	public void onDestroy() {
		if(subBar != null) { 
			subBar.setSelected(false);
			subBar.setActivated(false);
		}

		//set those indexes back to initialized states...
		discIndex = 0;
		closeIndex = 1;
		//if leading with resume set.
		if(resumeAvailable == true) {
			discIndex = 2;
			resumeIndex = 0;
			closeIndex = 1;
		}
		onRefresh();		
	}
	
	/**
	 * subBar is dereferenced without a check, so show() must have run first.
	 */
	public void onStop() {
		setRunning(true);
		subBar.setActivated(false);

		if(layoutManager.canShowLayout(this) == true) {
			//turn off the highlighted button
			subBar.setSelected(false);
			//set the new subBar
			subBar = findButtonByName("btn_discmenu");
			layoutManager.setHighlighted(false);
		}

		if (layoutManager.isReady() == true) {
			//turn off interactivity
			layoutManager.setInteractive(false);
			hide();
		}
		else {
			subBar.setSelected(true);
			// reopenPending is static and shared by all instances. It is cleared before
			// onDestroy() and onStart(), so one request restarts the menu once.
			if (reopenPending == true) {
				//clear the pending flag
				reopenPending = false;
				//reset the menu and bring it back up fresh
				onDestroy();
				onStart();
			}

			else {
				refresh();
			}
		}

	}

	
	/**
	 * Up is swallowed with no effect, down closes the pop-up, and left and right move focus. Every
	 * key returns -1.
	 */
	public int onMove(int key) {
		if(key == KeyEvent.VK_UP) {
			keySoundEnabled = false;
			return -1;
		} else if(key == KeyEvent.VK_DOWN) {
			keySoundEnabled = false;
			//turn off the 'current menu' highlighted button...
			layoutManager.setHighlighted(false);
			hide();
			return -1;
		}
		else {
			GraphicButton previousBar = subBar;
			if(previousBar != null)
				previousBar.setSelected(false);

			refresh();

			switch (key) {					
				case KeyEvent.VK_LEFT: //left arrow
					moveFocusLeft();
					// Left cycles disc menu to close to resume to disc menu; right runs the
					// reverse. Resume is skipped when unavailable.
					if (subBar == findButtonByName("btn_discmenu")) {
						subBar = findButtonByName("btn_close");
					}
					else if (subBar == findButtonByName("btn_resume")) {
						subBar = findButtonByName("btn_discmenu");
					}
					else if (subBar == findButtonByName("btn_close")) {
						if(resumeAvailable == true)
							subBar = findButtonByName("btn_resume");
						else
							subBar = findButtonByName("btn_discmenu");
					}
					break;
				case KeyEvent.VK_RIGHT: //right arrow
					moveFocusRight();
					if (subBar == findButtonByName("btn_discmenu")) {
						if(resumeAvailable == true)
							subBar = findButtonByName("btn_resume");
						else
							subBar = findButtonByName("btn_close");
					}
					else if (subBar == findButtonByName("btn_close")) {
						subBar = findButtonByName("btn_discmenu");
					}
					else if (subBar == findButtonByName("btn_resume")) {
						subBar = findButtonByName("btn_close");
					}
					break;
				default:			
					break;					
			}

			if(previousBar != null)
				previousBar.setSelected(false);
			if(subBar != null)
				subBar.setSelected(true);
			
			//clipping for the rendered background image
			clipRect = new Rectangle(0, 439, 854, 18);
			
			refresh();
		}
		
		//consume the key press
		return -1;
	}
	
}
