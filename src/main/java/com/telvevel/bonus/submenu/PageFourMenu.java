/*
 * Drives a three-page button menu that turns the focused button into a numeric result code and,
 * when the menu is shown again, puts focus back on the button that was last activated. onSelect
 * records focusIndex in lastActivatedIndex and returns 400 plus that index. show,
 * reenterWithNavBar and instantShow each check returnFocusPending; if it is positive, they work
 * out which page holds that button, focus it and clear both counters. show and reenterWithNavBar
 * reveal the menu through a paused OpacityFade held in navigator, while instantShow draws
 * everything at once.
 */
package com.telvevel.bonus.submenu;

import com.telvevel.debug.DebugLog;
import com.telvevel.menu2.ScreenFlowMenu;
import com.telvevel.ui.GraphicButton;
import com.telvevel.ui.StaticIcon;
import com.telvevel.ui.TextField;
import com.telvevel.B.A.A.fade.OpacityFade;

public class PageFourMenu extends ScreenFlowMenu {
	
// ******************************************     Constructor Section     ******************************************

	public PageFourMenu ()
	{
		// The page fields are assigned after super(), so these values are the ones in force once
		// construction ends.
		super();

		// Pages start at button indices 6 and 12, as show counts them when it restores focus.
		pageCount = 3;
		page2Start = 6;
		page3Start = 12;
	}
	
	
//******************************************     Layout Code     ******************************************
	
	/** Positions and aligns the GraphicButton objects of this menu  */
	protected void layoutButtons()
	{
		// Layout is left entirely to ScreenFlowMenu.
		super.layoutButtons();

	}
	
	
//******************************************     Overridden Methods     ******************************************
	


	/** Begins animation to reveal this ScreenFlowMenu object  */
	public void show()
	{
		// Visibility is set while the menu is suspended, and the reveal itself is left to the
		// paused OpacityFade started at the end.
		setSuspended(true);	
		setVisible(true);
		
		// Icons, buttons and text fields get their values reapplied first, so the focus changes
		// below act on freshly reset widgets.
		for (int i = 0; i < getIcons2().size(); i++) ((StaticIcon) getIcons2().get(i)).applyValues();
		for (int i = 0; i < getButtons().size(); i++) ((GraphicButton) getButtons().get(i)).applyValues();
		for (int i = 0; i < getTextFields().size(); i++) ((TextField) getTextFields().get(i)).applyDefaults();
		
		// The button focused on the last visit is deactivated and deselected, and subBar is nulled
		// so the code below can tell whether focus was restored.
		if (subBar != null)
		{
			subBar.setActivated(false);
			subBar.setSelected(false);
			subBar = null;
		}
		
		findIconByName("SelectTop").setVisible(true);
		findIconByName("SelectBottom").setVisible(true);

		
		findIconByName("NavBar" + menuSuffix).setVisible(true);
	
		// CommentaryCredits may be missing from the layout, so it is null-checked; the other icons
		// looked up here have no check, and a null result for any of them would throw on
		// setVisible.
		if (findIconByName("CommentaryCredits") != null)
		{
			findIconByName("CommentaryCredits").setVisible(true);
		}
		
		findIconByName("ArrowDown").setVisible(false);
		findIconByName("ArrowUp").setVisible(false);
		
		
		// A positive returnFocusPending means focus should go back to the button recorded by
		// onSelect.
		if (returnFocusPending > 0)
		{
			DebugLog.log("RETURN FOCUS: " + returnFocusPending);
			DebugLog.log("SF.show() -> clipRect = " + clipRect);
			DebugLog.log("SF.show() -> lastActivatedButton = " + lastActivatedIndex);			
			// restore the page that holds the last activated button
			switch (lastActivatedIndex)
			{
				case 0:
				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
					currentPage = 1;
					break;
				case 6:
				case 7:
				case 8:
				case 9:
				case 10:
				case 11:
					currentPage = 2;
					break;
				default:
					currentPage = 3;
					break;				
			}
			// getButtons().get fails on an index outside the list, so lastActivatedIndex must be a
			// valid button index here.
			subBar = (GraphicButton) getButtons().get(lastActivatedIndex);
			focusIndex = lastActivatedIndex;
			// Both counters are cleared after use, so a later show with no pending return starts
			// at button 0.
			returnFocusPending = 0;
			lastActivatedIndex = 0;
		}	
		backFromSubmenu = false;
		// updatePage runs after currentPage is chosen, so the page holding the restored button is
		// the one displayed.
		updatePage();

		// menuName comes from the session's current playlist, which must be available at this
		// point.
		menuName = layoutManager.getSession().getCurrentPlaylist().getName();	
		
		// With no pending return, focus falls back to the first button.
		if (subBar == null)
		{
			focusIndex = 0;
			subBar = (GraphicButton) getButtons().get(focusIndex);
		}	
		
		subBar.setSelected(true);
		setSelectBounds(focusIndex);
		setNeedsRedraw(true);
	
		navigator = null;
		// show builds a new OpacityFade on each call, replacing any earlier one, and starts it
		// paused.
		navigator = new OpacityFade();
		navigator.setPaused(true);
		navigator.start(this);
	}
	
	
	/**
	 * Repeats show's reset and focus restore, but also reveals the Title icon, leaves
	 * CommentaryCredits and the arrows untouched, and reuses the existing navigator instead of
	 * building one, so navigator must already be set, for example by an earlier show.
	 */
	protected void reenterWithNavBar()
	{
		setSuspended(true);	
		setVisible(true);
		
		for (int i = 0; i < getIcons2().size(); i++) ((StaticIcon) getIcons2().get(i)).applyValues();
		for (int i = 0; i < getButtons().size(); i++) ((GraphicButton) getButtons().get(i)).applyValues();
		for (int i = 0; i < getTextFields().size(); i++) ((TextField) getTextFields().get(i)).applyDefaults();
		
		if (subBar != null)
		{
			subBar.setActivated(false);
			subBar.setSelected(false);
			subBar = null;
		}

		findIconByName("NavBar" + menuSuffix).setVisible(true);
		findIconByName("Title" + menuSuffix).setVisible(true);
		
		findIconByName("SelectTop").setVisible(true);
		findIconByName("SelectBottom").setVisible(true);
	
		
		if (returnFocusPending > 0)
		{
			DebugLog.log("RETURN FOCUS: " + returnFocusPending);
			DebugLog.log("SF.show() -> clipRect = " + clipRect);
			DebugLog.log("SF.show() -> lastActivatedButton = " + lastActivatedIndex);
			// restore the page that holds the last activated button
			switch (lastActivatedIndex)
			{
				case 0:
				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
					currentPage = 1;
					break;
				case 6:
				case 7:
				case 8:
				case 9:
				case 10:
				case 11:
					currentPage = 2;
					break;
				default:
					currentPage = 3;
					break;				
			}		
			subBar = (GraphicButton) getButtons().get(lastActivatedIndex);
			focusIndex = lastActivatedIndex;
			returnFocusPending = 0;
			lastActivatedIndex = 0;
		}	
		backFromSubmenu = false;
		updatePage();
		
		menuName = layoutManager.getSession().getCurrentPlaylist().getName();
		if (subBar == null)
		{
			subBar = (GraphicButton) getButtons().get(0);
			focusIndex = 0;
		}
		
		subBar.setSelected(true);
		setSelectBounds(focusIndex);
		setNeedsRedraw(true);

		// The fade is restarted paused on the current navigator; a null navigator here would
		// throw.
		navigator.setPaused(true);
		navigator.start(this);
	}
	
	
	
	
	 /** Immediately reveals this ScreenFlowMenu object. */
	public void instantShow()
    {
        // Unlike show, the menu is set running rather than suspended, no fade is used, and
        // menuName and backFromSubmenu are left unchanged.
        setVisible(true);
        setRunning(true);
        
        // The old focus is cleared before values are reapplied, the reverse of show's order.
        if (subBar != null)
		{
			subBar.setActivated(false);
			subBar.setSelected(false);
			subBar = null;
		}
        
        for (int i = 0; i < getIcons2().size(); i++) ((StaticIcon) getIcons2().get(i)).applyValues();
		for (int i = 0; i < getButtons().size(); i++) ((GraphicButton) getButtons().get(i)).applyValues();
		for (int i = 0; i < getTextFields().size(); i++) ((TextField) getTextFields().get(i)).applyDefaults();
	
		findIconByName("NavBar" + menuSuffix).setVisible(true);
		findIconByName("Title" + menuSuffix).setVisible(true);
		findIconByName("SelectTop").setVisible(true);
		findIconByName("SelectBottom").setVisible(true);
	
				
		if (returnFocusPending > 0)
		{
			DebugLog.log("RETURN FOCUS: " + returnFocusPending);
			DebugLog.log("SF.show() -> clipRect = " + clipRect);
			DebugLog.log("SF.show() -> lastActivatedButton = " + lastActivatedIndex);
			// restore the page that holds the last activated button
			switch (lastActivatedIndex)
			{
				case 0:
				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
					currentPage = 1;
					break;
				case 6:
				case 7:
				case 8:
				case 9:
				case 10:
				case 11:
					currentPage = 2;
					break;
				default:
					currentPage = 3;
					break;				
			}
			subBar = (GraphicButton) getButtons().get(lastActivatedIndex);
			focusIndex = lastActivatedIndex;
			returnFocusPending = 0;
			lastActivatedIndex = 0;
		}	
		
		if (subBar == null)
		{
			subBar = (GraphicButton) getButtons().get(0);
			focusIndex = 0;
		}
		
		subBar.setSelected(true);
		// updatePage runs here after the button is selected, later than in show, but still after
		// currentPage has been restored.
		updatePage();
		setSelectBounds(focusIndex);
		setNeedsRedraw(true);
		
		// renderAll and then refreshScreen draw the whole menu at once in place of the fade.
		renderAll();
		refreshScreen();
    }
	
		
	/** Activates the focused button  <P> Returns an <code>int</code> value to execute system- or game-wide behaviors, or -1 */
	public int onSelect()
	{
		// prevents selection if already highlighted
		if (subBar.isHighlighted())
		{
			// A highlighted focused button yields -1, and nothing is activated or recorded.
			return -1;
		}
		else
		{
			// refresh draws the activated state, then the sleep blocks the calling thread for 200
			// ms so that state stays on screen before the code is returned; an interrupt only ends
			// the wait early.
			subBar.setActivated(true);	
			refresh();
			
			try { Thread.sleep(200); } catch (InterruptedException e) {}
	
			// The index is recorded before the switch so that show can restore focus to this
			// button when returnFocusPending is later set.
			lastActivatedIndex = focusIndex;
			
 			try
			{
 				// Indices 0 to 14 map to 400 plus the index; for example, focusIndex 7 returns
 				// 407.
 				switch (focusIndex)
				{
					case 0: return 400;
		
					case 1: return 401;

					case 2: return 402;
	
					case 3: return 403;
	
					case 4: return 404;
						
					case 5: return 405;
	
					case 6: return 406;
						
					case 7: return 407;
						
					case 8: return 408;
	
					case 9: return 409;	
		
					case 10: return 410;					

					case 11: return 411;
	
					case 12: return 412;
					
					case 13: return 413;
					
					case 14: return 414;					

					default:
	
						// Any other index is not remembered: lastActivatedIndex drops back to 0
						// and the method returns -1.
						lastActivatedIndex = 0;
						break;	
				}
	
				return -1;
 			}
 			catch (Exception e)
			{
 				// Any exception is printed and reported to the caller as -1.
 				e.printStackTrace();
 				return -1;
			}
		}		
	}

}
