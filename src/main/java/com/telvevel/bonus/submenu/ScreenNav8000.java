package com.telvevel.bonus.submenu;

import com.telvevel.menu2.ScreenFlowMenu;
import com.telvevel.B.A.A.fade.OpacityFade;
import com.telvevel.ui.GraphicButton;
import com.telvevel.ui.StaticIcon;
import com.telvevel.ui.TextField;
import com.telvevel.debug.DebugLog;

/**
 * Bonus submenu screen with a single page of buttons. onSelect() turns each button's position into
 * a fixed action id.
 */
public class ScreenNav8000 extends ScreenFlowMenu
{
	public ScreenNav8000()
	{
		super();
		
		// a single page in the menu
		this.pageCount = 1;
		// pageCount is 1, so neither later page has a start index and both stay -1.
		this.page2Start = -1;
		this.page3Start = -1;
	}

	protected void layoutButtons()
	{
		super.layoutButtons();
		
		DebugLog.log("page3Start: " + page3Start);
	}
	
	/**
	 * Shows the menu and runs a new in effect
	 */
	public void show()
	{
		setSuspended(true);
        setVisible(true);
        
        //
        // reset button images to default values
        //
        for (int i = 0; i < getIcons2().size(); i++)
        {
        	((StaticIcon)getIcons2().get(i)).applyValues();
        }

        for (int i = 0; i < getButtons().size(); i++)
        {
        	((GraphicButton)getButtons().get(i)).applyValues();
        }
        
        for (int i = 0; i < getTextFields().size(); i++)
        {
        	((TextField)getTextFields().get(i)).applyDefaults();
        }
        
        
        
        // Deactivate and deselect the button left focused from the last visit, then drop it, so
        // only one button ends up selected below.
        if (subBar != null)
        {
        	subBar.setActivated(false);
        	subBar.setSelected(false);
        	subBar = null;
        }
        
        //
        // show the top and bottom select images
        //
		StaticIcon iconTmp = findIconByName("SelectTop");
		iconTmp.setVisible(true);
		
		iconTmp = findIconByName("SelectBottom");
		iconTmp.setVisible(true);
		
		iconTmp = findIconByName("NavBar" + menuSuffix);
		iconTmp.setVisible(true);
		
		if (findIconByName("CommentaryCredits") != null)
			findIconByName("CommentaryCredits").setVisible(true);
		// hide the up & down arrows
		findIconByName("ArrowDown").setVisible(false);
		findIconByName("ArrowUp").setVisible(false);
        
		//
		// resume the card if we are returning from the tab flow
		//
		if (returnFocusPending > 0)
		{
			DebugLog.log("RETURN FOCUS: " + returnFocusPending);
			
			DebugLog.log("SF.show() -> clipRect = " + clipRect);
			DebugLog.log("SF.show() -> lastActivatedButton = " + lastActivatedIndex);
			
			// Six buttons per page: indexes 0 to 5 give page 1, 6 to 11 give page 2, and anything
			// else, 12 included, gives page 3. For example, index 7 sets currentPage to 2.
			switch(lastActivatedIndex)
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
    		
			// Refocus the button that was activated before leaving, so the menu resumes on it.
			subBar = (GraphicButton)getButtons().get(lastActivatedIndex);
			focusIndex = lastActivatedIndex;
			
			// Clear both so the restore runs once. A later show with no pending return falls back
			// to button 0.
			returnFocusPending = 0;
			lastActivatedIndex = 0;
			
		}
		
		backFromSubmenu = false;
		
		// Must come after the page choice above, so the page shown holds the restored button.
		updatePage();
		
		// cache the menu name
		menuName = layoutManager.getSession().getCurrentPlaylist().getName();
		
		if (subBar == null)
		{
			focusIndex = 0;
			subBar = ((GraphicButton)getButtons().get(focusIndex));
		}
		
		subBar.setSelected(true);
		
		setSelectBounds(focusIndex);
		
		setNeedsRedraw(true);
		
		//
		// set up and run the in effect
		//
		navigator = null;
		// A new fade is built on every show. reenterWithNavBar() reuses this instance.
		navigator = new OpacityFade();
		navigator.setPaused(true);
        navigator.start(this);
        
	}
	
	/**
	 * Re-enters the menu with the navbar and title visible,
	 * running the existing in effect again
	 */
	protected void reenterWithNavBar()
	{
		setSuspended(true);
        setVisible(true);
        
        //
        // reset button images to default values
        //
        for (int i = 0; i < getIcons2().size(); i++)
        {
        	((StaticIcon)getIcons2().get(i)).applyValues();
        }

        for (int i = 0; i < getButtons().size(); i++)
        {
        	((GraphicButton)getButtons().get(i)).applyValues();
        }
        
        for (int i = 0; i < getTextFields().size(); i++)
        {
        	((TextField)getTextFields().get(i)).applyDefaults();
        }
        
        
        
        // Same clearing as in show(), so only one button stays selected.
        if (subBar != null)
        {
        	subBar.setActivated(false);
        	subBar.setSelected(false);
        	subBar = null;
        }
        
        //
        // show the navbar, title and the top and bottom select images
        //
		StaticIcon iconTmp = findIconByName("NavBar" + menuSuffix);
		iconTmp.setVisible(true);
		
		iconTmp = findIconByName("Title" + menuSuffix);
		iconTmp.setVisible(true);
		
		iconTmp = findIconByName("SelectTop");
		iconTmp.setVisible(true);
		
		iconTmp = findIconByName("SelectBottom");
		iconTmp.setVisible(true);
	
		//
		// resume the card if we are returning from the tab flow
		//
		if (returnFocusPending > 0)
		{
			DebugLog.log("RETURN FOCUS: " + returnFocusPending);
			
			DebugLog.log("SF.show() -> clipRect = " + clipRect);
			DebugLog.log("SF.show() -> lastActivatedButton = " + lastActivatedIndex);
			
			// Same index-to-page rule as in show().
			switch(lastActivatedIndex)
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
    		
			subBar = (GraphicButton)getButtons().get(lastActivatedIndex);
			focusIndex = lastActivatedIndex;
			
			returnFocusPending = 0;
			lastActivatedIndex = 0;
			
		}
		
		backFromSubmenu = false;
		
		updatePage();
		
		// cache the menu name
		menuName = layoutManager.getSession().getCurrentPlaylist().getName();
		
		if (subBar == null)
		{
			subBar = ((GraphicButton)getButtons().get(0));
			focusIndex = 0;
		}
		
		subBar.setSelected(true);
		
		setSelectBounds(focusIndex);
		
		setNeedsRedraw(true);
		
		//
		// set up and run the in effect
		//
		navigator.setPaused(true);
        // Reuses the fade made by show(), so show() must have run at least once before this.
        navigator.start(this);
	}
	
	/**
	 * Instantly show the submenu with no animation,
	 * with the navbar and title visible
	 */
	public void instantShow()
	{
		setVisible(true);
		// Marked running rather than suspended, since no fade is started here.
		setRunning(true);
        
        if (subBar != null)
        {
        	subBar.setActivated(false);
        	subBar.setSelected(false);
        	subBar = null;
        }
        
        //
        // set the button images to their default value
        //
        for (int i = 0; i < getIcons2().size(); i++)
        {
        	((StaticIcon)getIcons2().get(i)).applyValues();
        }
      
        for (int i = 0; i < getButtons().size(); i++)
        {
        	((GraphicButton)getButtons().get(i)).applyValues();
        }
        
        for (int i = 0; i < getTextFields().size(); i++)
        {
        	((TextField)getTextFields().get(i)).applyDefaults();
        }
        
        //
        // unhide the navbar and title images
        //
		StaticIcon iconTmp = findIconByName("NavBar" + menuSuffix);
		iconTmp.setVisible(true);
		
		iconTmp = findIconByName("Title" + menuSuffix);
		iconTmp.setVisible(true);
		
        //
        // show the top and bottom select images
        //
		iconTmp = findIconByName("SelectTop");
		iconTmp.setVisible(true);
		
		iconTmp = findIconByName("SelectBottom");
		iconTmp.setVisible(true);

        //
		// resume the card if we are returning from the tab flow
		//
		if (returnFocusPending > 0)
		{
			DebugLog.log("RETURN FOCUS: " + returnFocusPending);
			
			DebugLog.log("SF.show() -> clipRect = " + clipRect);
			DebugLog.log("SF.show() -> lastActivatedButton = " + lastActivatedIndex);
			
			switch(lastActivatedIndex)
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
    		
			subBar = (GraphicButton)getButtons().get(lastActivatedIndex);
			focusIndex = lastActivatedIndex;
			
			returnFocusPending = 0;
			lastActivatedIndex = 0;
		}
		
		subBar.setSelected(true);
		
		updatePage();
		
		setSelectBounds(focusIndex);
		
		setNeedsRedraw(true);
        
        // With no fade, the menu is drawn and pushed to the screen at once.
        renderAll();
        refreshScreen();
	}
	
   /**
    * Handle the selection of the focused button
    * 
    * @return the action id of the focused button, or -1
    */
    public int onSelect()
    {
    	// A highlighted button gives -1 without activating it or recording its index.
    	if (subBar.isHighlighted())
			return -1;
		
		// activate the subbar image before we move on
		subBar.setActivated(true);
		// Redraw with the activated image, then hold it for 200 ms so it is seen before the caller
		// moves on. An interrupt just ends the pause early.
		refresh();
		
		try
		{
			Thread.sleep(200);
		}
		catch (InterruptedException e)
		{}
    	
    	// Remembered so show() can refocus this button when a return is pending.
    	lastActivatedIndex = focusIndex;
    	
    	try {
    		switch(focusIndex) {
	    		// Indexes 0 to 2 give 8000 to 8002, and indexes 3 to 12 give 803 to 812.
	    		case 0: return 8000;
	    		case 1: return 8001;
	    		case 2: return 8002;
	    		case 3: return 803;
	    		case 4: return 804;
	    		case 5: return 805;
	    		case 6: return 806;
	    		case 7: return 807;
	    		case 8: return 808;
	    		case 9: return 809;
	    		case 10:return 810;
	    		case 11:return 811;
	    		case 12:return 812;
	    		default: 
	    		{
			    	// An index past 12 leaves nothing to restore later and returns -1.
			    	lastActivatedIndex = 0;
			    	break;
	    		}
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	return -1;

    }
    
}
