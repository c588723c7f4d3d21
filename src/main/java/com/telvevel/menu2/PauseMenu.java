/*
 * Shows a row of pause-menu buttons (Main Menu, Close and, when enabled, Resume) that slides
 * sideways as the selection moves. Each button has an array of candidate bounds and an index that
 * picks its current slot; show() sets the slot x positions, navigateLeft and navigateRight move
 * the indices and animate between old and new bounds, and onRefresh applies the final bounds.
 * onSelect records which button was chosen and hides the menu; buildLayout later sends the player
 * state a code for that choice. subBar holds the selected button and is moved by onMove.
 */
package com.telvevel.menu2;

import com.telvevel.debug.DebugLog;
import com.telvevel.media.ImageBufferManager;
import com.telvevel.menu.TitleLayout;
import com.telvevel.B.A.A.fade.HorizontalSlideAnimator;
import com.telvevel.B.A.A.fade.MainMenuAnimation;
import com.telvevel.menu4.MenuViewer;
import com.telvevel.ui.GraphicButton;
import com.telvevel.ui.Menu;
import com.telvevel.ui.StaticIcon;
import com.telvevel.ui.TextField;

import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

public class PauseMenu extends Menu
{
    /**
     * Static flag read and cleared by onStop; when set, the next onStop resets the slot indices
     * through onDestroy and redraws through onStart instead of doing a plain refresh.
     */
    public static boolean focusPending = false;
    
    /**
     * Set by onSelect; buildLayout reads these once the menu is hidden, sends the matching code to
     * the player state and clears the flag, so each choice is sent once.
     */
    private boolean mainMenuSelected = false;
    private boolean resumeSelected = false;
    
	/**
	 * Decided in show() each time the menu opens; when false, Resume is hidden, left out of every
	 * slide, never selected, and a two-button layout is used.
	 */
	private boolean resumeEnabled = false;
	
    public static boolean lastActionDone = false;
    public static boolean lastActionPending = false;

    private int selectedIndex3 = 0;
    
	int buttonSpacing = 749;
	final int gap = 150;
	int centerX = 0;
	
	
    //left,right positions for all mainIndex values
    private Rectangle[] mainMenuBounds = { new Rectangle(0,0,0,0), new Rectangle(0,0,0,0), new Rectangle(0,0,0,0), new Rectangle(0,0,0,0) };
	
	//left,right positions for each index
    private Rectangle[] resumeBounds = { new Rectangle(0,0,0,0), new Rectangle(0,0,0,0), new Rectangle(0,0,0,0), new Rectangle(0,0,0,0) };
	
	//left,right positions for each index
    private Rectangle[] closeBounds = { new Rectangle(0,0,0,0), new Rectangle(0,0,0,0), new Rectangle(0,0,0,0), new Rectangle(0,0,0,0) };
	
	
    //buttons currently on screen
    private int mainIndex = 1;          //SHOW Main Menu is visible
    /**
     * Each index picks the slot in that button's bounds array. With Resume, show() builds three
     * arrangements, each centring one button at slot 1 with the other two at slots 0 and 2; for
     * example Main 1, Resume 0, Close 2 puts Main in the middle, Resume to its left and Close to
     * its right.
     */
    private int resumeIndex = 0;        //SHOW Resume is visible
    private int closeIndex = 2;         //SHOW Close is visible

	/**
	 * Centres every button vertically in the first icon, then copies each button's y, width and
	 * height into every rect of its bounds array so that only x differs between slots, and seeds x
	 * values that show() reassigns when the menu opens.
	 */
	protected void onLoaded()
	{
		centerButtons();
		
		navigator = new MainMenuAnimation();
		
		for (int i = 0; i < getButtons().size(); ++i)
		{
		    GraphicButton btn = ((GraphicButton)getButtons().get(i));
		    // Ids are matched without regard to case; any other button gets no bounds here.
		    if (btn.getElementId().equalsIgnoreCase("btn_Main_Menu"))
		    {
		        for (int p = 0; p < mainMenuBounds.length; ++p)
		        {
    		        mainMenuBounds[p].y = btn.getPosY();
    		        mainMenuBounds[p].width = btn.getWidth();
    		        mainMenuBounds[p].height = btn.getHeight();
		        }
		    }
		    else if (btn.getElementId().equalsIgnoreCase("btn_Resume"))
		    {
		        for (int p = 0; p < resumeBounds.length; ++p)
		        {
                    resumeBounds[p].y = btn.getPosY();
                    resumeBounds[p].width = btn.getWidth();
                    resumeBounds[p].height = btn.getHeight();
		        }
		    }
		    else if (btn.getElementId().equalsIgnoreCase("btn_Close"))
		    {
		        for (int p = 0; p < closeBounds.length; ++p)
		        {
    		        closeBounds[p].y = btn.getPosY();
    		        closeBounds[p].width = btn.getWidth();
    		        closeBounds[p].height = btn.getHeight();
                }
		    }
		}
		
		
		// (1920 - width) / 2 centres a button in a 1920-wide span: a 400-wide button gets x = 760.
		mainMenuBounds[1].x = (1920 - findButtonByName("btn_Main_Menu").getWidth()) / 2;
		resumeBounds[0].x = (findButtonByName("btn_Resume").getPosX() + resumeBounds[0].width) - mainMenuBounds[1].x - 60; 
		closeBounds[2].x = mainMenuBounds[1].x + mainMenuBounds[1].width + 60;
		buttonSpacing = (mainMenuBounds[1].x - resumeBounds[0].x + resumeBounds[0].width); 
			
		mainMenuBounds[0].x = findButtonByName("btn_Resume").getPosX();
		closeBounds[1].x = (1920 - findButtonByName("btn_Close").getWidth()) / 2;
		resumeBounds[2].x = closeBounds[2].x;

		closeBounds[0].x = findButtonByName("btn_Resume").getPosX();
		resumeBounds[1].x = (1920 - findButtonByName("btn_Resume").getWidth()) / 2;
		mainMenuBounds[2].x = closeBounds[2].x; 

		centerX = (1920 - findButtonByName("btn_Main_Menu").getWidth() + findButtonByName("btn_Close").getWidth()) / 2;
	}


	/**
	 * Resume is hidden before every full draw while the feature is off, so no redraw path can show
	 * it.
	 */
	public void renderAll()
	{
	    if ( ! resumeEnabled)
	        findButtonByName("btn_Resume").setVisible(false);
		super.renderAll();
	}
	
	/**
	 * With the menu visible this takes focus and draws. Once it is hidden, it stops running and
	 * sends the player state 0 after Main Menu or 800 after Resume. Close sets neither flag, so
	 * nothing is sent for it.
	 */
	public void buildLayout()
	{
        setSuspended(false);
        if (isVisible2())
        {
            setRunning(true);
            onStart();

        }
        else
        {
            setRunning(false);
            
            if (mainMenuSelected)
            {
                mainMenuSelected = false;
                ((TitleLayout)layoutManager).getPlayerState().onKey(layoutManager, 0);
            }
            else if (resumeSelected)
            {
                resumeSelected = false;
                ((TitleLayout)layoutManager).getPlayerState().onKey(layoutManager, 800);
            }
            
        }
	}
		
	/**
	 * Draws the chosen button as activated over the full 1920 by 1080 area. It then waits 200 ms
	 * so that look stays on screen, records the choice and hides the menu. It always returns -1.
	 */
	public int onSelect()
	{
        setClipRectBounds(0, 0, 1920, 1080);
        subBar.setActivated(true);
	    refresh();
	    
        //pause for the graphic updates
        try { Thread.sleep(200); } catch(InterruptedException e) {}
        
        if (subBar == findButtonByName("btn_Main_Menu"))
        {
            mainMenuSelected = true;
            hide();
        }
        else if (subBar == findButtonByName("btn_Resume"))
        {
            resumeSelected = true;
            hide();
        }
        else if (subBar == findButtonByName("btn_Close"))
        {
            // Close leaves both flags unset, so buildLayout sends no code when the menu is hidden.
            mainMenuSelected = false;
            hide();
        }
        
		return -1;
	}

	
	/**
	 * Moves each button to the rect its current slot index picks. Resume is skipped while the
	 * feature is off, so its bounds stay untouched.
	 */
	public void onRefresh()
	{
		applyBounds(findButtonByName("btn_Main_Menu"), mainMenuBounds[mainIndex]); 
		applyBounds(findButtonByName("btn_Close"), closeBounds[closeIndex]);
		if (resumeEnabled)
		{
		    applyBounds(findButtonByName("btn_Resume"), resumeBounds[resumeIndex]);
		}
	}

		
	/**
	 * Slides the row left. It gathers the buttons and their current bounds in the same order (Main
	 * Menu, Resume if enabled, Close) so the animator can pair them by position. It then moves
	 * each slot index, gathers the new bounds in that order and animates from one set to the
	 * other.
	 */
	public void navigateRight()
	{
        ArrayList buttonsBeforeSlide = new ArrayList();
        buttonsBeforeSlide.add(findButtonByName("btn_Main_Menu"));
        if (resumeEnabled)
        {
            buttonsBeforeSlide.add(findButtonByName("btn_Resume"));
        }
        buttonsBeforeSlide.add(findButtonByName("btn_Close"));
        
        ArrayList boundsBeforeSlide = new ArrayList();
        boundsBeforeSlide.add(mainMenuBounds[mainIndex]);
        if (resumeEnabled)
        {
            boundsBeforeSlide.add(resumeBounds[resumeIndex]);
        }
        boundsBeforeSlide.add(closeBounds[closeIndex]);
        
		if (resumeEnabled)
		{
		    // With three buttons every index moves through three slots; this direction passes a
		    // step of 2 and navigateLeft a step of 1.
		    mainIndex = wrapIndexFor(findButtonByName("btn_Main_Menu"), mainIndex, 2, 3);
		    resumeIndex = wrapIndexFor(findButtonByName("btn_Resume"), resumeIndex, 2, 3); 
		    closeIndex = wrapIndexFor(findButtonByName("btn_Close"), closeIndex, 2, 3);
		}
		else
		{
		    // Without Resume only two buttons and two slots take part.
		    mainIndex = wrapIndex(mainIndex, 1, 2);
		    closeIndex = wrapIndex(closeIndex, 1, 2);
		}
		
        ArrayList boundsAfterSlide = new ArrayList();
        boundsAfterSlide.add(mainMenuBounds[mainIndex]);
        if (resumeEnabled)
        {
            boundsAfterSlide.add(resumeBounds[resumeIndex]);
        }
        boundsAfterSlide.add(closeBounds[closeIndex]);
        
        // Limits redrawing to the NavBar strip during the slide, so the rest of the screen is not
        // repainted each frame.
        setClipRectBounds(0, findIconByName("NavBar").getPosY(), 1920, findIconByName("NavBar").getHeight());
		HorizontalSlideAnimator.animateSlideLeft(this, buttonsBeforeSlide, boundsBeforeSlide, boundsAfterSlide, 0, 1920);		
		// The full clip is restored before onRefresh snaps the buttons to their final slot bounds.
		clipRect = new Rectangle(0, 0, 1920, 1080);
		
		onRefresh();
	}

		
	/**
	 * Mirrors navigateRight with the same list order, a step of 1 for the slot indices, and a
	 * rightward slide.
	 */
	public void navigateLeft()
	{
        ArrayList buttonsBeforeSlide = new ArrayList();
        buttonsBeforeSlide.add(findButtonByName("btn_Main_Menu"));
        if (resumeEnabled)
        {
            buttonsBeforeSlide.add(findButtonByName("btn_Resume"));
        }
        buttonsBeforeSlide.add(findButtonByName("btn_Close"));
        
        ArrayList boundsBeforeSlide = new ArrayList();
        boundsBeforeSlide.add(mainMenuBounds[mainIndex]);
        if (resumeEnabled)
        {
            boundsBeforeSlide.add(resumeBounds[resumeIndex]);
        }
        boundsBeforeSlide.add(closeBounds[closeIndex]);
        
        if (resumeEnabled)
        {
            mainIndex = wrapIndexFor(findButtonByName("btn_Main_Menu"), mainIndex, 1, 3);
            resumeIndex = wrapIndexFor(findButtonByName("btn_Resume"), resumeIndex, 1, 3); 
            closeIndex = wrapIndexFor(findButtonByName("btn_Close"), closeIndex, 1, 3);
        }
        else
        {
		    mainIndex = wrapIndex(mainIndex, 1, 2);
    		closeIndex = wrapIndex(closeIndex, 1, 2);
        }

        
        ArrayList boundsAfterSlide = new ArrayList();
        boundsAfterSlide.add(mainMenuBounds[mainIndex]);
        if (resumeEnabled)
        {
            boundsAfterSlide.add(resumeBounds[resumeIndex]);
        }
        boundsAfterSlide.add(closeBounds[closeIndex]);

        setClipRectBounds(0, findIconByName("NavBar").getPosY(), 1920, findIconByName("NavBar").getHeight());
        HorizontalSlideAnimator.animateSlideRight(this, buttonsBeforeSlide, boundsBeforeSlide, boundsAfterSlide, 0, 1920);
        setClipRectBounds(0, 0, 1920, 1080);
		onRefresh();
	}
	
	
	/**
	 * Prepares the menu each time it opens. It reads the Resume setting, reapplies every element's
	 * values, resets the slot indices and x positions, selects the starting button, and starts the
	 * animator paused.
	 */
	public void show()
	{
	    ImageBufferManager.logUsage();
	    
		setSuspended(true);
		setVisible(true);
		setClipRectBounds(0, 0, 1920, 1080);

		// The player state decides Resume, but at debug log level 1 MenuViewer.autoPlay overrides
		// it.
		resumeEnabled = ((TitleLayout)layoutManager).getPlayerState().resumeFeature;
		if (DebugLog.getLogLevel() == 1)
		{
		    resumeEnabled = MenuViewer.autoPlay;
		}
		
		for (int i = 0; i < getIcons2().size(); ++i)
            ((StaticIcon)getIcons2().get(i)).applyValues();
		for (int i = 0; i < getButtons().size(); ++i)
            ((GraphicButton)getButtons().get(i)).applyValues();
		for (int i = 0; i < getTextFields().size(); ++i)
            ((TextField)getTextFields().get(i)).applyDefaults();

            
        // These two-button starting indices are replaced below when Resume is enabled.
        mainIndex = 0;
        closeIndex = 1;
        
        if(resumeEnabled)
        {
            mainIndex = 1;          //SHOW Main Menu is visible
            resumeIndex = 0;        //SHOW Resume is visible
            closeIndex = 2;         //SHOW Close is visible
            subBar = findButtonByName("btn_Resume");

    		// Each arrangement puts the outer buttons 150 px from the centred one. With Main Menu
    		// 400 wide and Resume 300 wide, Main sits at 760, Resume at 760 - 300 - 150 = 310 and
    		// Close at 760 + 400 + 150 = 1310.
    		mainMenuBounds[1].x = (1920 - findButtonByName("btn_Main_Menu").getWidth()) / 2;
    		resumeBounds[0].x = mainMenuBounds[1].x - resumeBounds[0].width - 150; 
    		closeBounds[2].x = mainMenuBounds[1].x + mainMenuBounds[1].width + 150;
    		buttonSpacing = (mainMenuBounds[1].x - resumeBounds[0].x + resumeBounds[0].width); 
    			
    		closeBounds[1].x = (1920 - findButtonByName("btn_Close").getWidth()) / 2;
    		mainMenuBounds[0].x = closeBounds[1].x - mainMenuBounds[0].width - 150;
    		resumeBounds[2].x = closeBounds[1].x + closeBounds[1].width + 150;
		  
    		resumeBounds[1].x = (1920 - findButtonByName("btn_Resume").getWidth()) / 2;
    		closeBounds[0].x = resumeBounds[1].x - closeBounds[0].width - 150;
    		mainMenuBounds[2].x = resumeBounds[1].x + resumeBounds[1].width + 150;
    		
        }
        else
        {
            subBar = findButtonByName("btn_Main_Menu");

    		// The two-button layout uses fixed x values. At the starting indices Main is at 684
    		// and Close at 684 + 549 = 1233. At the other pair of slots Main is at 1233 - 100 =
    		// 1133 and Close is at 684.
    		mainMenuBounds[0].x = 684;
    		closeBounds[1].x = mainMenuBounds[0].x + 549;
    		mainMenuBounds[1].x = closeBounds[1].x - 100;
    		
    		closeBounds[0].x = mainMenuBounds[0].x; 
        }
	    
		// The highlight and slot bounds are applied before the animator starts, so the first
		// animated frame already shows them.
		subBar.setSelected(true);
		onRefresh();
        navigator.setPaused(true);
		navigator.start(this);
	}
		

	/**
	 * Hides Resume again when disabled before drawing, as renderAll also does.
	 */
	public void onStart()
	{
        if ( ! resumeEnabled)
            findButtonByName("btn_Resume").setVisible(false);
		refresh();
	}

	/**
	 * Clears, draws and copies out only the current clip area, so callers choose the redrawn
	 * region by setting the clip first.
	 */
	public void refresh()
	{
		canvas.clearRect(clipRect);
		renderAll();
		canvas.blitRect(clipRect);
	}
	
	/**
	 * Removes the highlight and activation from the current button. It then puts the slot indices
	 * back to fixed values (Main 0, Close 1; with Resume, Main 0, Resume 1, Close 2) and reapplies
	 * the bounds.
	 */
	public void onDestroy()
	{
		if (subBar != null)
		{
			subBar.setSelected(false);
			subBar.setActivated(false);
		}
		mainIndex = 0;
        closeIndex = 1;
		if (resumeEnabled)
		{
            resumeIndex = 1;
            closeIndex = 2;
		}
    
        onRefresh();
	}
	
	/**
	 * Takes focus back. subBar must already be set, as show() does. If the layout manager can show
	 * this layout, the selection resets to Main Menu. If the manager is ready, the menu disables
	 * input and hides. Otherwise the current button is reselected and either reset through
	 * onDestroy and onStart when focusPending is set, or simply redrawn.
	 */
	public void onStop()
	{
	    setRunning(true);
	    subBar.setActivated(false);
			
		if (layoutManager.canShowLayout(this) == true)
		{
			subBar.setSelected(false);
			subBar = findButtonByName("btn_Main_Menu");
			layoutManager.setHighlighted(false);
		}
			
		// if the layout is ready, close this menu
		if (layoutManager.isReady())
		{
			layoutManager.setInteractive(false);
			hide();
			
		}
		else
		{
		    subBar.setSelected(true);
		    if (focusPending == true)
		    {
		        focusPending = false;
                onDestroy();
    			onStart();
			}
			else
			{
				refresh();
			}
		}
	}
	
    /**
     * Up is ignored with the key sound off, and Down hides the menu. Left and Right slide the row
     * and move the selection. Left goes Main Menu to Resume to Close to Main Menu, and Right goes
     * the other way, skipping Resume when it is disabled. It always returns -1.
     */
    public int onMove(int keyCode)
    {
    	if (keyCode == KeyEvent.VK_UP)
    	{
    		keySoundEnabled = false;
    		return -1;
    	}
    	else if (keyCode == KeyEvent.VK_DOWN)
    	{
    		keySoundEnabled = false;
    		layoutManager.setHighlighted(false);
    		hide();
    		return -1;
    	}
    	
        // The highlight is removed first and restored on the resulting button after the switch, so
        // other keys just redraw the same selection.
        subBar.setSelected(false);
        switch (keyCode)
        {
        case KeyEvent.VK_LEFT:
            navigateLeft();
			// Only one branch of this else-if chain runs, so each Left moves the selection by
			// exactly one button.
			if (subBar == findButtonByName("btn_Main_Menu"))
			{
				if (resumeEnabled)
				{
    				subBar = findButtonByName("btn_Resume"); 
				}
				else
				{
    				subBar = findButtonByName("btn_Close");		
				}
			}
			else if (subBar == findButtonByName("btn_Resume"))
					subBar = findButtonByName("btn_Close");		
				else if (subBar == findButtonByName("btn_Close"))
						subBar = findButtonByName("btn_Main_Menu");		
            break;
        
		case KeyEvent.VK_RIGHT:
            navigateRight();
			// Right reverses the Left cycle: Main Menu goes to Close, Close to Resume (or Main
			// Menu without it), and Resume to Main Menu.
			if (subBar == findButtonByName("btn_Main_Menu"))
					subBar = findButtonByName("btn_Close"); 
				else if (subBar == findButtonByName("btn_Close"))
					{
						if (resumeEnabled)
						{
    						subBar = findButtonByName("btn_Resume"); 
						}
						else
						{
    					subBar = findButtonByName("btn_Main_Menu"); 
						}
					}
					else if (subBar == findButtonByName("btn_Resume"))
							subBar = findButtonByName("btn_Main_Menu"); 
            break;
        }
        
    	if (subBar != null)
    		subBar.setSelected(true);
    	refresh();
        return -1;
    }
    
    /**
     * Centres each button vertically inside the first icon. For an icon 100 high at y 900 and a
     * button 60 high, startY = (100 - 60) / 2 + 900 = 920.
     */
    protected void centerButtons()
    {
        int iconHeight = ((StaticIcon)getIcons2().get(0)).getHeight();
        for (int i = 0; i < getButtons().size(); ++i)
        {
            int spaceNeeded = 0;
            // center each button vertically inside the first icon
            int startY = (iconHeight - ((GraphicButton)getButtons().get(i)).getHeight()) / 2 + ((StaticIcon)getIcons2().get(0)).getPosY();
            ((GraphicButton)getButtons().get(i)).setStartY(startY);
        }
    }
}
