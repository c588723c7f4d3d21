/*
 * Drives a horizontal carousel menu of two to six buttons on a 1920 by 1080 canvas. onLoaded
 * centers the row and stores, for every button, one rectangle per row position; the slot fields
 * record which position each button holds now. Left and right keys move the selection index, shift
 * every button one position with an animated slide, then snap each button onto the rectangle of
 * its new slot through onRefresh. Up, or a direct onSelect, turns the selected button into an
 * integer code for the caller, and some branches load and close a sub-layout first. onDestroy and
 * applyScreenLayout reset or restore slots and selection, while pendingReturn, pendingReset and
 * pendingMovie carry requests into later onStop and buildLayout calls. onLoaded must run before
 * any refresh, slide or select, since they all read the rectangles it builds.
 */
package com.telvevel.menu2;

import com.telvevel.bonus.submenu.BonusMenuScreen;
import com.telvevel.bonus.submenu.PageFourMenu;
import com.telvevel.bonus.submenu.PageThreeMenu;
import com.telvevel.bonus.submenu.ScreenNav700;
import com.telvevel.bonus.submenu.ScreenNav8000;
import com.telvevel.B.A.A.fade.HorizontalSlideAnimator;
import com.telvevel.B.A.A.fade.MainMenuAnimation;
import com.telvevel.debug.DebugLog;
import com.telvevel.media.DiscMenuConfig;
import com.telvevel.media.PreferencesManager;
import com.telvevel.menu.TitleLayout;
import com.telvevel.ui.CharacterNavigableButton;
import com.telvevel.ui.GraphicButton;
import com.telvevel.ui.Menu;
import com.telvevel.ui.SoundManager;
import com.telvevel.ui.StaticIcon;
import com.telvevel.ui.TextField;

import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

/**
 * Every button is cast to GraphicButton for reading and to CharacterNavigableButton for
 * positioning, so each one must be both types. The first icon is the band the row is centered in
 * vertically.
 */
public class MainMenuScreen extends Menu
{
    /**
     * Read and cleared by onStop, which then runs onStart: key sound back on and a redraw. It is
     * checked before pendingReset, so when both are set only this one is consumed on that call.
     */
    public static boolean pendingReturn = false;
    /**
     * Read and cleared by onStop when pendingReturn is not set; the slots go back to their home
     * positions through onDestroy before onStart runs.
     */
    public static boolean pendingReset = false;
    public static boolean pendingHighlight = false;
    public String lastButtonName = null;
    public int savedIndex = 0;
    /**
     * Total width of the button row including the gaps between buttons, recomputed on each
     * layoutButtons call.
     */
    private int popupLength = 0;
    /**
     * Passed as the x of the clip rectangle that both slide methods set for their animation.
     */
    public static int highlightY = 0;
    /**
     * Width of that animation clip; layoutButtons and the full-screen clips use the literal 1920
     * instead of this field.
     */
    public static int screenWidth = 1920;
    private Rectangle navBarRect = new Rectangle(334, 738, 1253, 325);

    /**
     * Set when the movie button is chosen without a PlayMovieMenu layout, or when onStop finds the
     * layout manager ready. The hidden branch of the next buildLayout consumes it once.
     */
    private boolean pendingMovie = false;

    /**
     * Rectangles for button 0, one per row position. These six zero-size placeholders are replaced
     * in onLoaded by an array sized to the button count; the five arrays below work the same for
     * buttons 1 to 5, and arrays for buttons that do not exist keep their placeholders.
     */
    private Rectangle[] button1Rects = {
        new Rectangle(0,0,0,0),
        new Rectangle(0,0,0,0),
        new Rectangle(0,0,0,0),
        new Rectangle(0,0,0,0),
        new Rectangle(0,0,0,0),
        new Rectangle(0,0,0,0)        
    };

    private Rectangle[] button2Rects = {
        new Rectangle(0,0,0,0),
        new Rectangle(0,0,0,0),
        new Rectangle(0,0,0,0),
        new Rectangle(0,0,0,0),
        new Rectangle(0,0,0,0),
        new Rectangle(0,0,0,0)        
    };

    private Rectangle[] button3Rects = {
        new Rectangle(0,0,0,0),
        new Rectangle(0,0,0,0),
        new Rectangle(0,0,0,0),
        new Rectangle(0,0,0,0),
        new Rectangle(0,0,0,0),
        new Rectangle(0,0,0,0)        
    };

    private Rectangle[] button4Rects = {
        new Rectangle(0,0,0,0),
        new Rectangle(0,0,0,0),
        new Rectangle(0,0,0,0),
        new Rectangle(0,0,0,0),
        new Rectangle(0,0,0,0),
        new Rectangle(0,0,0,0)        
    };

    private Rectangle[] button5Rects = {
        new Rectangle(0,0,0,0),
        new Rectangle(0,0,0,0),
        new Rectangle(0,0,0,0),
        new Rectangle(0,0,0,0),
        new Rectangle(0,0,0,0),
        new Rectangle(0,0,0,0)        
    };

    private Rectangle[] button6Rects = {
        new Rectangle(0,0,0,0),
        new Rectangle(0,0,0,0),
        new Rectangle(0,0,0,0),
        new Rectangle(0,0,0,0),
        new Rectangle(0,0,0,0),
        new Rectangle(0,0,0,0)        
    };

    /**
     * Row position held by each button: slot1 belongs to button 0, slot6 to button 5. Position 0
     * is the leftmost, at the row's laid-out start, and these starting values leave every button
     * in its laid-out place.
     */
    private int slot1 = 0;
    private int slot2 = 1;
    private int slot3 = 2;
    private int slot4 = 3;
    private int slot5 = 4;
    private int slot6 = 5;

    private boolean armed = false;
    protected static int pendingTimeout = 0;

	private int selectedIndex2= 0;                        
    
    protected int[] slotOrder = { 0, 1, 2, 3, 4, 5 };   // slot1→button slot1, slot2→button slot2, etc.
    /**
     * Stays null until onLoaded fills it with each button's own index.
     */
    protected int[] itemOrder = null;
    
	/**
	 * Needs at least two buttons, since the gap is measured between buttons 0 and 1. Order
	 * matters: gap first, then the re-centering, then the rectangles copied from the re-centered
	 * buttons.
	 */
	protected void onLoaded() {

		navigator = new MainMenuAnimation();		
				
		// Drawing and blitting cover the full screen by default; the slides and onStop narrow this
		// clip for a while.
		clipRect = new Rectangle(0, 0, 1920, 1080);
		
		// Measured from the positions the buttons had before layoutButtons moves them, so the
		// designed spacing survives the re-centering. Example: button 0 at x 300 with width 200
		// and button 1 at x 540 give a gap of 40.
		int gap=((GraphicButton)getButtons().get(1)).getPosX()-(((GraphicButton)getButtons().get(0)).getPosX()+((GraphicButton)getButtons().get(0)).getWidth());
		DebugLog.log("button_gap: "+gap);
		
		itemOrder = new int[getButtons().size()];               // One entry per button
		// Runs before the rectangles are recorded, so their y, width and height are the centered
		// values.
		layoutButtons(gap);  
		
        /**
         * For each button, one rectangle per slot is stored: the y, width and height come from the
         * laid-out button, the x of each slot is filled in below.
         */
 		
		for(int i=0; i < getButtons().size(); i++) {
			
			itemOrder[i]=i;

			GraphicButton b2 = (GraphicButton) getButtons().get(i);
			
			if( i==0 ) {
				
		        // A fresh array's entries are all null, so the check below creates every
		        // rectangle. Only buttons 0 to 5 get an array; any later button gets none.
		        button1Rects = new Rectangle[getButtons().size()];

		        for (int j = 0; j < button1Rects.length; j++) {

		            if (button1Rects[j] == null) {
		                button1Rects[j] = new Rectangle(0,0,0,0);
		            }

		            // preserve x unless we're explicitly recalculating inner slot x positions

		            button1Rects[j].y = b2.getPosY();
		            button1Rects[j].width = b2.getWidth();
		            button1Rects[j].height = b2.getHeight();
		        }
							
			} else if( i==1 ) {

		        button2Rects = new Rectangle[getButtons().size()];

		        for (int j = 0; j < button2Rects.length; j++) {

		            if (button2Rects[j] == null) {
		                button2Rects[j] = new Rectangle(0,0,0,0);
		            }

		            // preserve x unless we're explicitly recalculating inner slot x positions

		            button2Rects[j].y = b2.getPosY();
		            button2Rects[j].width = b2.getWidth();
		            button2Rects[j].height = b2.getHeight();
		        }	
		        
			} else if( i==2 ) {

		        button3Rects = new Rectangle[getButtons().size()];

		        for (int j = 0; j < button3Rects.length; j++) {

		            if (button3Rects[j] == null) {
		                button3Rects[j] = new Rectangle(0,0,0,0);
		            }

		            // preserve x unless we're explicitly recalculating inner slot x positions

		            button3Rects[j].y = b2.getPosY();
		            button3Rects[j].width = b2.getWidth();
		            button3Rects[j].height = b2.getHeight();
		        }								
			} else if( i==3 ) {

		        button4Rects = new Rectangle[getButtons().size()];	

		        for (int j = 0; j < button4Rects.length; j++) {

		            if (button4Rects[j] == null) {
		                button4Rects[j] = new Rectangle(0,0,0,0);
		            }

		            // preserve x unless we're explicitly recalculating inner slot x positions

		            button4Rects[j].y = b2.getPosY();
		            button4Rects[j].width = b2.getWidth();
		            button4Rects[j].height = b2.getHeight();
		        }		

			} else if( i==4 ) {

		        button5Rects = new Rectangle[getButtons().size()];				

		        for (int j = 0; j < button5Rects.length; j++) {

		            if (button5Rects[j] == null) {
		                button5Rects[j] = new Rectangle(0,0,0,0);
		            }

		            // preserve x unless we're explicitly recalculating inner slot x positions

		            button5Rects[j].y = b2.getPosY();
		            button5Rects[j].width = b2.getWidth();
		            button5Rects[j].height = b2.getHeight();
		        }

			} else if( i==5 ) {

		        button6Rects = new Rectangle[getButtons().size()];	

		        for (int j = 0; j < button6Rects.length; j++) {

		            if (button6Rects[j] == null) {
		                button6Rects[j] = new Rectangle(0,0,0,0);
		            }

		            // preserve x unless we're explicitly recalculating inner slot x positions

		            button6Rects[j].y = b2.getPosY();
		            button6Rects[j].width = b2.getWidth();
		            button6Rects[j].height = b2.getHeight();
		        }
		       
			} 

	    }	

		// Fills every x. buttonNRects[p].x is where button N-1 is drawn when the row is rotated so
		// that it sits at position p. Each block below is one rotation: it starts at button 0's
		// laid-out x and adds the width of each earlier button plus the gap. Widths differ, so a
		// position's x depends on which buttons come before it. Example: widths 200, 300 and 250,
		// gap 40, row laid out at 545; the rotation starting with button 1 gives 545, 885 and
		// 1175. Counts of two to six are handled here.
		switch(getButtons().size()) {

		// With two buttons the only other rotation puts button 1 at the row start and button 0 one
		// width plus gap after it.
		case 2:

			button1Rects[0].x=((GraphicButton)getButtons().get(0)).getPosX();
			button2Rects[1].x=((GraphicButton)getButtons().get(1)).getPosX();

			button2Rects[0].x=((GraphicButton)getButtons().get(0)).getPosX();
			button1Rects[1].x=button2Rects[0].x+button2Rects[0].width+gap;

			break;

		case 3:

			// The first rotation in each case is the laid-out row itself, so each button's own
			// position just copies its current x.
			button1Rects[0].x=((GraphicButton)getButtons().get(0)).getPosX();
			button2Rects[1].x=((GraphicButton)getButtons().get(1)).getPosX();
			button3Rects[2].x=((GraphicButton)getButtons().get(2)).getPosX();

			button2Rects[0].x=((GraphicButton)getButtons().get(0)).getPosX();
			button3Rects[1].x=button2Rects[0].x+button2Rects[0].width+gap;		
			button1Rects[2].x=button3Rects[1].x+button3Rects[0].width+gap;			

			button3Rects[0].x=((GraphicButton)getButtons().get(0)).getPosX();
			button1Rects[1].x=button3Rects[0].x+button3Rects[0].width+gap;
			button2Rects[2].x=button1Rects[1].x+button1Rects[0].width+gap;						

			break;
			
		case 4:

				button1Rects[0].x=((GraphicButton)getButtons().get(0)).getPosX();
				button2Rects[1].x=((GraphicButton)getButtons().get(1)).getPosX();
				button3Rects[2].x=((GraphicButton)getButtons().get(2)).getPosX();
				button4Rects[3].x=((GraphicButton)getButtons().get(3)).getPosX();

				button2Rects[0].x=((GraphicButton)getButtons().get(0)).getPosX();
				button3Rects[1].x=button2Rects[0].x+button2Rects[0].width+gap;		
				button4Rects[2].x=button3Rects[1].x+button3Rects[0].width+gap;			
				button1Rects[3].x=button4Rects[2].x+button4Rects[0].width+gap;			

				button3Rects[0].x=((GraphicButton)getButtons().get(0)).getPosX();
				button4Rects[1].x=button3Rects[0].x+button3Rects[0].width+gap;
				button1Rects[2].x=button4Rects[1].x+button4Rects[0].width+gap;						
				button2Rects[3].x=button1Rects[2].x+button1Rects[0].width+gap;						

				button4Rects[0].x=((GraphicButton)getButtons().get(0)).getPosX();
				button1Rects[1].x=button4Rects[0].x+button4Rects[0].width+gap;
				button2Rects[2].x=button1Rects[1].x+button1Rects[0].width+gap;
				button3Rects[3].x=button2Rects[2].x+button2Rects[0].width+gap;						

			break;
			
		case 5:

				button1Rects[0].x=((GraphicButton)getButtons().get(0)).getPosX();
				button2Rects[1].x=((GraphicButton)getButtons().get(1)).getPosX();
				button3Rects[2].x=((GraphicButton)getButtons().get(2)).getPosX();
				button4Rects[3].x=((GraphicButton)getButtons().get(3)).getPosX();
				button5Rects[4].x=((GraphicButton)getButtons().get(4)).getPosX();

				button2Rects[0].x=((GraphicButton)getButtons().get(0)).getPosX();
				button3Rects[1].x=button2Rects[0].x+button2Rects[0].width+gap;		
				button4Rects[2].x=button3Rects[1].x+button3Rects[0].width+gap;			
				button5Rects[3].x=button4Rects[2].x+button4Rects[0].width+gap;			
				button1Rects[4].x=button5Rects[3].x+button5Rects[0].width+gap;					

				button3Rects[0].x=((GraphicButton)getButtons().get(0)).getPosX();
				button4Rects[1].x=button3Rects[0].x+button3Rects[0].width+gap;
				button5Rects[2].x=button4Rects[1].x+button4Rects[0].width+gap;						
				button1Rects[3].x=button5Rects[2].x+button5Rects[0].width+gap;		
				button2Rects[4].x=button1Rects[3].x+button1Rects[0].width+gap;							

				button4Rects[0].x=((GraphicButton)getButtons().get(0)).getPosX();
				button5Rects[1].x=button4Rects[0].x+button4Rects[0].width+gap;
				button1Rects[2].x=button5Rects[1].x+button5Rects[0].width+gap;
				button2Rects[3].x=button1Rects[2].x+button1Rects[0].width+gap;		
				button3Rects[4].x=button2Rects[3].x+button2Rects[0].width+gap;								
		
				button5Rects[0].x=((GraphicButton)getButtons().get(0)).getPosX();
				button1Rects[1].x=button5Rects[0].x+button5Rects[0].width+gap;
				button2Rects[2].x=button1Rects[1].x+button1Rects[0].width+gap;
				button3Rects[3].x=button2Rects[2].x+button2Rects[0].width+gap;						
				button4Rects[4].x=button3Rects[3].x+button3Rects[0].width+gap;						

			break;
		
			case 6:

				button1Rects[0].x=((GraphicButton)getButtons().get(0)).getPosX();
				button2Rects[1].x=((GraphicButton)getButtons().get(1)).getPosX();
				button3Rects[2].x=((GraphicButton)getButtons().get(2)).getPosX();
				button4Rects[3].x=((GraphicButton)getButtons().get(3)).getPosX();
				button5Rects[4].x=((GraphicButton)getButtons().get(4)).getPosX();
				button6Rects[5].x=((GraphicButton)getButtons().get(5)).getPosX();

				button2Rects[0].x=((GraphicButton)getButtons().get(0)).getPosX();
				button3Rects[1].x=button2Rects[0].x+button2Rects[0].width+gap;		
				button4Rects[2].x=button3Rects[1].x+button3Rects[0].width+gap;			
				button5Rects[3].x=button4Rects[2].x+button4Rects[0].width+gap;	
				button6Rects[4].x=button5Rects[3].x+button5Rects[0].width+gap;	
				button1Rects[5].x=button6Rects[4].x+button6Rects[0].width+gap;					

				button3Rects[0].x=((GraphicButton)getButtons().get(0)).getPosX();
				button4Rects[1].x=button3Rects[0].x+button3Rects[0].width+gap;
				button5Rects[2].x=button4Rects[1].x+button4Rects[0].width+gap;						
				button6Rects[3].x=button5Rects[2].x+button5Rects[0].width+gap;		
				button1Rects[4].x=button6Rects[3].x+button6Rects[0].width+gap;							
				button2Rects[5].x=button1Rects[4].x+button1Rects[0].width+gap;		

				button4Rects[0].x=((GraphicButton)getButtons().get(0)).getPosX();
				button5Rects[1].x=button4Rects[0].x+button4Rects[0].width+gap;
				button6Rects[2].x=button5Rects[1].x+button5Rects[0].width+gap;
				button1Rects[3].x=button6Rects[2].x+button6Rects[0].width+gap;		
				button2Rects[4].x=button1Rects[3].x+button1Rects[0].width+gap;								
				button3Rects[5].x=button2Rects[4].x+button2Rects[0].width+gap;								
		
				button5Rects[0].x=((GraphicButton)getButtons().get(0)).getPosX();
				button6Rects[1].x=button5Rects[0].x+button5Rects[0].width+gap;
				button1Rects[2].x=button6Rects[1].x+button6Rects[0].width+gap;
				button2Rects[3].x=button1Rects[2].x+button1Rects[0].width+gap;		
				button3Rects[4].x=button2Rects[3].x+button2Rects[0].width+gap;	
				button4Rects[5].x=button3Rects[4].x+button3Rects[0].width+gap;													

				button6Rects[0].x=((GraphicButton)getButtons().get(0)).getPosX();
				button1Rects[1].x=button6Rects[0].x+button6Rects[0].width+gap;
				button2Rects[2].x=button1Rects[1].x+button1Rects[0].width+gap;
				button3Rects[3].x=button2Rects[2].x+button2Rects[0].width+gap;						
				button4Rects[4].x=button3Rects[3].x+button3Rects[0].width+gap;	
				button5Rects[5].x=button4Rects[4].x+button4Rects[0].width+gap;															

			break;		

		}  

	}

	/**
	 * Redraws only the clip rectangle: it is cleared, every element is rendered, and only that
	 * area is copied to the screen. With verbose debug logging the whole screen is painted
	 * instead.
	 */
	public void refresh() {
		
		canvas.clearRect(clipRect);
		renderAll();

		if(DebugLog.isVerbose()==false) 
			canvas.blitRect(clipRect);
		else
			canvas.paintFullScreen();
		
	}

	/**
	 * Ends suspension. When isVisible2 reports true it resumes running and redraws; otherwise it
	 * stops, repaints the title area and hands on any pending movie request.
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

            layoutManager.drawingEngine.paintRegion(TitleLayout.originX, TitleLayout.originY, TitleLayout.screenWidth3, TitleLayout.screenHeight);

            if (pendingMovie == true)            
            {

                // Key sound is switched off and the activate sound played. pendingMovie is cleared
                // before the player state receives 800, so each request is passed on once.
                keySoundEnabled = false;
                SoundManager.playActivate();
                pendingMovie = false;
                ((TitleLayout)layoutManager).getPlayerState().onKey(layoutManager, 800);

            }

        }
        
	}

	/**
	 * Applies the NavBar icon's values and puts every button back in its own slot with button 0
	 * selected. It then calls the base instantShow and starts running with key sound on.
	 */
	public void instantShow() {

		findIconByName("NavBar").applyValues();

	    onDestroy();
	    
	    super.instantShow();
	       
	    setRunning(true);
		onStart();
	    
	}
    
    /**
     * Hides the icons and buttons, notifies the host, then hides the menu.
     */

	public void hide()
	{

        for (int i=0; i<getIcons2().size(); i++) 
        	((StaticIcon)getIcons2().get(i)).setVisible(false);
        
        for (int i=0; i<getButtons().size(); i++) 
        	((GraphicButton)getButtons().get(i)).setVisible(false);           

        layoutManager.onActivate();
        layoutManager.releaseRegions();

        super.hide();
        
	}
    
    /**
     * Activates the highlighted subBar and maps it to a code: 21, 29, 22, 2, 23, 3, 4, 9, 25 or
     * 26. It returns -1 when nothing matches or the movie is deferred. Button 0 is tested first,
     * so it is handled as the movie button whatever its name.
     */
    public int onSelect()
    {

        subBar.setActivated(true);
        subBar.setSelected(false);
        
        // The current slots are copied out; entries 4 and 5 are written only when those buttons
        // exist.
        slotOrder[0] = slot1;
        slotOrder[1] = slot2; 
        slotOrder[2] = slot3; 
        slotOrder[3] = slot4; 

        if(getButtons().size()>=5) {
            slotOrder[4] = slot5;           
        }
        if(getButtons().size()>=6) {
            slotOrder[5] = slot6;           
        }        

        refresh();

        // Button 0 starts the movie. With a PlayMovieMenu registered, code 21 is returned.
        // Otherwise pendingMovie is set and -1 is returned; buildLayout turns that flag into
        // entering the player state with 800, once.
        if (subBar == getButtons().get(0))
        
        {

            // Waits 200 ms on the calling thread before loading; an interrupt ends the wait and is
            // ignored.
            try { Thread.sleep(200); } catch (InterruptedException e) {}

            if (layoutManager.loadLayout("PlayMovieMenu") != null)
                return 21;
         
            else
            {

                // The flag waits for the next buildLayout. The clip is narrowed to the NavBar
                // icon's bounds before the menu hides.
                pendingMovie = true;
                setClipRectBounds(findIconByName("NavBar").getPosX(), findIconByName("NavBar").getPosY(), findIconByName("NavBar").getWidth(), findIconByName("NavBar").getHeight());
                hide();
              
                return -1;
            }
        }

        else if (subBar == findButtonByName("btn_Setup")||subBar == findButtonByName("btn_Set_Up"))
        	if (getButtons().size() == 2) {
            ((BonusMenuScreen)layoutManager.loadLayout("BonusSubMenu")).onClose();
            // Setup, under either name: with two buttons BonusSubMenu is loaded and closed and 29
            // returned; with six buttons BonusMenuPart2 and 22; with any other count just 2.
            return 29;	
        } else if (getButtons().size() == 6) {
        	
        	((PageFourMenu)layoutManager.loadLayout("BonusMenuPart2")).onClose();
        	return 22;

        } else {
            return 2;        
        }

        else if (subBar == findButtonByName("btn_ScenesSelection"))
        	
        	if (getButtons().size() == 6) {
        		((PageThreeMenu)layoutManager.loadLayout("BonusMenuPart3")).onClose();
            	// Scenes gives 23 after loading and closing BonusMenuPart3 when there are six
            	// buttons, and 3 otherwise.
            	return 23;
        	} else {
            return 3;            	
        	}

        else if (subBar == findButtonByName("btn_Bonus") || subBar == findButtonByName("btn_SpecialFeaturesMenu"))
        {      	
        	
            ((ScreenFlowMenu)layoutManager.loadLayout("BonusMenu")).onClose();
            // Either bonus name closes the BonusMenu layout and yields 4.
            return 4;      
                      
        }

        else if (subBar == findButtonByName("btn_BookmarksMenu"))
            return 9;

        else if (subBar == getButtons().get(4)) {
			((ScreenNav700)layoutManager.loadLayout("BonusMenuPart5")).onClose();
			// Buttons 4 and 5 are matched by index rather than by name and yield 25 and 26 after
			// their layouts are loaded and closed.
			return 25;
			
        }
		else if (subBar == getButtons().get(5)) {
			((ScreenNav8000)layoutManager.loadLayout("BonusMenuPart6")).onClose();
			return 26;
		}

        else
            return -1;  
        
    }

    /**
     * Snaps every button onto the rectangle of its current slot. For example, with slot3 at 4,
     * button 2 takes button3Rects[4]. Needs at least two buttons, and buttons past the sixth are
     * not moved.
     */
    public void onRefresh()
    {
        int size = getButtons().size();

        applyBounds(((GraphicButton)getButtons().get(0)), button1Rects[slot1]);
        applyBounds(((GraphicButton)getButtons().get(1)), button2Rects[slot2]);
        if (size >= 3)
            applyBounds(((GraphicButton)getButtons().get(2)), button3Rects[slot3]);
         if (size >= 4)
            applyBounds(((GraphicButton)getButtons().get(3)), button4Rects[slot4]);
         if (size >= 5)
            applyBounds(((GraphicButton)getButtons().get(4)), button5Rects[slot5]);
         if (size >= 6)
             applyBounds(((GraphicButton)getButtons().get(5)), button6Rects[slot6]);          
    }

	/**
	 * Resets slots and selection through onDestroy and suspends. Every icon, button and text field
	 * then takes its values, button selectedIndex2 (set to 0 by onDestroy) is highlighted, and the
	 * navigator starts paused on this menu. Any exception is printed and not rethrown.
	 */
	public void show() {
	
		try
		{

			onDestroy();
			setSuspended(true);

	        setVisible(true);

	        for (int i=0; i<getIcons2().size(); i++)
	            ((StaticIcon)getIcons2().get(i)).applyValues();

	        for (int i=0; i<getButtons().size(); i++)
	            ((GraphicButton)getButtons().get(i)).applyValues(); 

	        for (int i=0; i<getTextFields().size(); i++)
	            ((TextField)getTextFields().get(i)).applyDefaults();

	        ((GraphicButton)getButtons().get(selectedIndex2)).setSelected(true);

	        navigator.setPaused(true);
	        navigator.start(this);

		}
		
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
	}
    
    /**
     * Turns key sounds back on and redraws the clip area.
     */
    public void onStart()
    {

        keySoundEnabled = true;        

        refresh();

    }
    
    /**
     * Puts every button back into its own slot and selects the first button.
     */
    
    public void onDestroy()
    {

        slot1 = 0;
        slot2 = 1;
        slot3 = 2;
        slot4 = 3;
        slot5 = 4;
        slot6 = 5;		

        // Only do this stuff if the buttons have been added. 	    	    	
    	if(subBar!=null) {		
	        subBar.setSelected(false);
	        subBar.setActivated(false);
    	}

        // slot1 was just set to 0, so the first branch is taken and button 0 becomes the
        // selection.
        if (slot1 == 0)
            selectedIndex2= 0;
        else if (slot2 == 0)
            selectedIndex2= 1;
        else if (slot3 == 0) 
            selectedIndex2= 2;
        else if (slot4 == 0) 
            selectedIndex2= 3;
        else if (slot5 == 0)
            selectedIndex2= 4;
        else if (slot6 == 0)
            selectedIndex2= 5;
        
        // Buttons are moved back before their opacity is reset and button 0 becomes the new
        // highlighted subBar.
        onRefresh();

        for (int i=0; i<getButtons().size(); i++)
        	((GraphicButton)getButtons().get(i)).setOpacity(DiscMenuConfig.alphaNormal);

        subBar = (GraphicButton)getButtons().get(selectedIndex2);
        subBar.setSelected(true);
        
    }
    
    /**
     * Shows the menu again with redraws limited to the NavBar band. A ready layout manager queues
     * a movie request and hides the menu. Otherwise the highlight returns and the pending flags
     * choose onStart, a reset then onStart, or a plain redraw.
     */
    public void onStop()
    {
    	
        setVisible(true);
        setRunning(true);
        
		setClipRectBounds(findIconByName("NavBar").getPosX(), findIconByName("NavBar").getPosY(), findIconByName("NavBar").getWidth(), findIconByName("NavBar").getHeight());		
        
        subBar.setActivated(false);

        if (layoutManager.canShowLayout(this))
            layoutManager.setHighlighted(false);

        // A ready layout manager also switches input off before the menu hides, leaving the
        // request in pendingMovie.
        if (layoutManager.isReady())
        {

            pendingMovie = true;
            layoutManager.setInteractive(false);
            hide();
        }
        else
        {

            subBar.setSelected(true);

            if (pendingReturn)
            {
                pendingReturn = false;
                onStart();
            }
            else if (pendingReset) {
                pendingReset = false;
                onDestroy();
                onStart();

            }     

            else {

            	refresh();

              }  

        }

    }

	/**
	 * Shifts every button one position with step size-1 through wrapIndex and animates from old to
	 * new rectangles. The right key calls it after selectedIndex2 has been increased.
	 */
	public void slideRight() {
		
	    ArrayList movingButtons = new ArrayList();
	    ArrayList fromRects = new ArrayList();
	    ArrayList toRects = new ArrayList();

	    int size = getButtons().size();

	    // Figure out which buttons shift
	    for(int i=0;i < size;i++){

	    	// Each pass moves the first button, in index order, whose current x equals its
	    	// rectangle for position i. A button stands on the rectangle of its own slot, so when
	    	// each button's rectangles have distinct x values every button is picked exactly once,
	    	// at i equal to its slot.
	    	if(((GraphicButton) getButtons().get(0)).getPosX() == button1Rects[i].x) {
	    	    // Button 0 shifts
	            movingButtons.add((GraphicButton) getButtons().get(0));

	            // The from rectangle is read before the slot changes and the to rectangle after,
	            // so each pair spans exactly one move.
	            fromRects.add(button1Rects[slot1]);
	            slot1 = wrapIndex(slot1,size-1,size);
	            toRects.add(button1Rects[slot1]);
	    	}
	    	else if(((GraphicButton) getButtons().get(1)).getPosX() == button2Rects[i].x) {
	    	    // Button 1 shifts	    		
	            movingButtons.add((GraphicButton) getButtons().get(1));
	            fromRects.add(button2Rects[slot2]);
	            slot2 = wrapIndex(slot2,size-1,size);
	            toRects.add(button2Rects[slot2]);
	    	}
	    	
	    	else if( size>=3 && ((GraphicButton) getButtons().get(2)).getPosX() == button3Rects[i].x) {
	    	    // Button 2 shifts	    		
	            movingButtons.add((GraphicButton) getButtons().get(2));
	            fromRects.add(button3Rects[slot3]);
	            slot3 = wrapIndex(slot3,size-1,size);
	            toRects.add(button3Rects[slot3]);
	    	}
	    	
	    	else if( size>=4 && ((GraphicButton) getButtons().get(3)).getPosX() == button4Rects[i].x) {
	    	    // Button 3 shifts	    		
	            movingButtons.add((GraphicButton) getButtons().get(3));
	            fromRects.add(button4Rects[slot4]);
	            slot4 = wrapIndex(slot4,size-1,size);
	            toRects.add(button4Rects[slot4]);
	    	}
	    	
	    	else if( size>=5 && ((GraphicButton) getButtons().get(4)).getPosX() == button5Rects[i].x) {
	    	    // Button 4 shifts	    		
	            movingButtons.add((GraphicButton) getButtons().get(4));
	            fromRects.add(button5Rects[slot5]);
	            slot5 = wrapIndex(slot5,size-1,size);
	            toRects.add(button5Rects[slot5]);
	    	}
	    	
	    	else if( size>=6 &&((GraphicButton) getButtons().get(5)).getPosX() == button6Rects[i].x) {
	    	    // Button 5 shifts	    		
	            movingButtons.add((GraphicButton) getButtons().get(5));
	            fromRects.add(button6Rects[slot6]);
	            slot6 = wrapIndex(slot6,size-1,size);
	            toRects.add(button6Rects[slot6]);
	    	}
	    }  
	    
		// The clip is a full-width strip 102 high starting at button 0's y, with highlightY as its
		// x, so only that band is redrawn while the buttons move.
		setClipRectBounds(MainMenuScreen.highlightY, ((GraphicButton) getButtons().get(0)).getPosY(), MainMenuScreen.screenWidth, 102);
        // Do the animation
        HorizontalSlideAnimator.animateSlideLeft(this, movingButtons, fromRects, toRects, findIconByName("NavBar").getPosX(), findIconByName("NavBar").getPosX()+findIconByName("NavBar").getWidth()); 
        // The full-screen clip comes back, then onRefresh sets the final positions from the
        // updated slots, whatever state the animation left.
        setClipRectBounds(0, 0, 1920, 1080);
	    onRefresh();
	    
	}

	/**
	 * Counterpart of slideRight for the left key: slots advance with step 1 through wrapIndex and
	 * animateSlideRight runs. This animator gets the NavBar's x and width, where slideRight passes
	 * its x and right edge.
	 */
	public void slideLeft() {
		
	    int i;
	    ArrayList movingButtons = new ArrayList();
	    ArrayList fromRects = new ArrayList();
	    ArrayList toRects = new ArrayList();

	    int size = getButtons().size();

	    // Figure out which buttons shift
	    
	    for(i=0;i < size;i++){

	    	if(((GraphicButton) getButtons().get(0)).getPosX() == button1Rects[i].x) {
	    	    // Button 0 shifts
	            movingButtons.add((GraphicButton) getButtons().get(0));

	            fromRects.add(button1Rects[slot1]);
	            slot1 = wrapIndex(slot1,1,size);
	            toRects.add(button1Rects[slot1]);
	    	}
	    	else if(((GraphicButton) getButtons().get(1)).getPosX() == button2Rects[i].x) {
	    	    // Button 1 shifts	    		
	            movingButtons.add((GraphicButton) getButtons().get(1));
	            fromRects.add(button2Rects[slot2]);
	            slot2 = wrapIndex(slot2,1,size);
	            toRects.add(button2Rects[slot2]);
	    	}
	    	
	    	else if( size>=3 && ((GraphicButton) getButtons().get(2)).getPosX() == button3Rects[i].x) {
	    	    // Button 2 shifts	    		
	            movingButtons.add((GraphicButton) getButtons().get(2));
	            fromRects.add(button3Rects[slot3]);
	            slot3 = wrapIndex(slot3,1,size);
	            toRects.add(button3Rects[slot3]);
	    	}
	    	
	    	else if( size >= 4 && ((GraphicButton) getButtons().get(3)).getPosX() == button4Rects[i].x) {
	    	    // Button 3 shifts	    		
	            movingButtons.add((GraphicButton) getButtons().get(3));
	            fromRects.add(button4Rects[slot4]);
	            slot4 = wrapIndex(slot4,1,size);
	            toRects.add(button4Rects[slot4]);
	    	}
	    	
	    	else if( size>=5 && ((GraphicButton) getButtons().get(4)).getPosX() == button5Rects[i].x) {
	    	    // Button 4 shifts	    		
	            movingButtons.add((GraphicButton) getButtons().get(4));
	            fromRects.add(button5Rects[slot5]);
	            slot5 = wrapIndex(slot5,1,size);
	            toRects.add(button5Rects[slot5]);
	    	}
	    	
	    	else if( size>=6 && ((GraphicButton) getButtons().get(5)).getPosX() == button6Rects[i].x) {
	    	    // Button 5 shifts	    		
	            movingButtons.add((GraphicButton) getButtons().get(5));
	            fromRects.add(button6Rects[slot6]);
	            slot6 = wrapIndex(slot6,1,size);
	            toRects.add(button6Rects[slot6]);
	    	}
	    } 	    
	    
		setClipRectBounds(MainMenuScreen.highlightY, ((GraphicButton) getButtons().get(0)).getPosY(), MainMenuScreen.screenWidth, 102);
        // Do the animation
	    HorizontalSlideAnimator.animateSlideRight(this, movingButtons, fromRects, toRects, findIconByName("NavBar").getPosX(), findIconByName("NavBar").getWidth()); 

        setClipRectBounds(0, 0, 1920, 1080);
	    onRefresh();
	    
	}

	/**
	 * Shows the icons and buttons and restores the slot order from the saved return preference.
	 */
	
	public void applyScreenLayout()
	{

        // Drawing stays stopped while values are applied. The closing renderAll draws into the
        // canvas without the blit that refresh adds.
        setVisible(true);
        setRunning(false);
        
        for (int i=0; i<getIcons2().size(); i++) {
        	
        	((StaticIcon)getIcons2().get(i)).applyValues();        	      	
            ((StaticIcon)getIcons2().get(i)).setVisible(true);
        }
        
        for (int i=0; i<getButtons().size(); i++) {
            ((GraphicButton)getButtons().get(i)).applyValues(); 
            ((GraphicButton)getButtons().get(i)).setVisible(true);            
        }

      // With two buttons, a return preference of 400 or more puts button 1 first and selects it;
      // anything lower keeps the laid-out order.
      if(getButtons().size()==2) {
        
        if(PreferencesManager.getReturnSFPref()>=400) {
	        slot1 =1;
	        slot2 =0;
	        
	        selectedIndex2 = 1;
        } else {
            slot1 =0;
            slot2 =1;
        
            selectedIndex2 = 0;
        }
      } else if (getButtons().size()==6) {

        // With six buttons, each band of 100 from 300 to 899 makes one button leftmost and
        // selected: the 300s pick button 0, up to button 5 for the 800s. Example: 650 falls in the
        // 600s, so slot4 is 0 and the row reads buttons 3, 4, 5, 0, 1, 2. Values outside 300 to
        // 899 keep the current slots and selection.
        if(PreferencesManager.getReturnSFPref()>=300 && PreferencesManager.getReturnSFPref()<400) {
	        slot1 =0;
	        slot2 =1;
	        slot3 =2;
	        slot4 =3;
	        slot5 =4;
	        slot6 =5;	        	        
            
	        selectedIndex2 = 0;
	        
        } else if(PreferencesManager.getReturnSFPref()>=400 && PreferencesManager.getReturnSFPref()<500) {
	        slot1 =5;
	        slot2 =0;
	        slot3 =1;
	        slot4 =2;
	        slot5 =3;
	        slot6 =4;	        	        
            
	        selectedIndex2 = 1;
	        
        } else if(PreferencesManager.getReturnSFPref()>=500 && PreferencesManager.getReturnSFPref()<600) {
	        slot1 =4;
	        slot2 =5;
	        slot3 =0;
	        slot4 =1;
	        slot5 =2;
	        slot6 =3;	        	        
            
	        selectedIndex2 = 2;        
        } else if(PreferencesManager.getReturnSFPref()>=600&& PreferencesManager.getReturnSFPref()<700) {
	        slot1 =3;
	        slot2 =4;
	        slot3 =5;
	        slot4 =0;
	        slot5 =1;
	        slot6 =2;	        	        
            
	        selectedIndex2 = 3;   
       
        } else if(PreferencesManager.getReturnSFPref()>=700 && PreferencesManager.getReturnSFPref()<800) {
	        slot1 =2;
	        slot2 =3;
	        slot3 =4;
	        slot4 =5;
	        slot5 =0;
	        slot6 =1;	        	        
            
	        selectedIndex2 = 4;			       
        } else if(PreferencesManager.getReturnSFPref()>=800 && PreferencesManager.getReturnSFPref()<900) {
	        slot1 =1;
	        slot2 =2;
	        slot3 =3;
	        slot4 =4;
	        slot5 =5;
	        slot6 =0;	        	        
            
	        selectedIndex2 = 5;   
	        
        }

      } else {

    	// Any other count turns the row so that button 3, or the last button when there are only
    	// three, is leftmost and selected; the other buttons follow in order. With fewer than five
    	// buttons slot5 and slot6 keep their values.
    	int count = getButtons().size();
    	// Example with five buttons: selectedIndex2 is 3, slot4 is (3-3+5)%5 = 0, slot5 is 1 and
    	// slot1 is 2. With three buttons slot4 is also written, but no code path reads it at that
    	// count.
    	selectedIndex2 = Math.min(3, count - 1);
    	slot1 = (0 - selectedIndex2 + count) % count;
		slot2 = (1 - selectedIndex2 + count) % count;
		slot3 = (2 - selectedIndex2 + count) % count;
		slot4 = (3 - selectedIndex2 + count) % count;
		if (count >= 5)
			slot5 = (4 - selectedIndex2 + count) % count;
    }
      
      // Buttons are placed for the new slots before the selected one becomes subBar and is
      // activated.
      onRefresh();

      subBar = (GraphicButton) getButtons().get(selectedIndex2);
      subBar.setActivated(true);

      if(clipRect==null)
    	  setClipRectBounds(0, 0, 1920, 1080);
  
      renderAll();

	}
    
    /**
     * Pausing only redraws the clip area; onResume, slideLeftHook and onDispose below do nothing.
     */
    public void onPause()
    {

    		refresh();
      
    }

    public void onResume()
    {
        
    }
    
    public void slideLeftHook() {
        
    }
    
    /**
     * Shows the named icon if requested, then redraws.
     */
    
    public void setItemActive(boolean b, String item)
    {
    	// A false flag hides nothing; the redraw runs either way.
    	if(b)
            findIconByName(item).setVisible(true);

        refresh();
        
    }

    public void onDispose()
    {

    }
    
    /**
     * Handles one key code and returns a selection code or -1. Up selects, down does nothing, and
     * left and right move the selection with a slide. Any other key drops and restores the
     * highlight, with redraws in between.
     */
    public int onMove(int move)
    {

        // Up on button 0 is ignored when no PlayMovieMenu layout loads and the row has neither two
        // nor six buttons. Every other up acts as onSelect and passes its code back.
        if(move==KeyEvent.VK_UP)
        	if(subBar==getButtons().get(0) && layoutManager.loadLayout("PlayMovieMenu")==null&&getButtons().size()!=2&&getButtons().size()!=6) {
                keySoundEnabled=false;
        		return -1;        		
        	}
        	else
        		return this.onSelect();
        	
	    else if(move==KeyEvent.VK_DOWN) {

		    // Key sound is turned off for down, which selects nothing.
		    keySoundEnabled=false;
		    return -1;
	    }
	    else {
	    	
	    	// The old highlight is cleared and the clip redrawn before the row moves.
	    	if (subBar!=null) {
	    		subBar.setSelected(false);
	    		
	    		refresh();

	    	}
	    	
	 		switch (move)
	 		{

	 		case KeyEvent.VK_LEFT:

	             // The index wraps from 0 to the last button before the slide, for example 0 to 5
	             // with six buttons, so the new subBar is known once the buttons have moved.
	             this.selectedIndex2--;
	             if(this.selectedIndex2<0)
	                this.selectedIndex2=(getButtons().size()-1);	 			

	 			slideLeft();
	 			
	 			subBar = (GraphicButton) getButtons().get(this.selectedIndex2);

	 			break;
	 			
	 		case KeyEvent.VK_RIGHT:

	             // Wraps from the last button back to 0.
	             this.selectedIndex2++;
	             if(this.selectedIndex2>=this.getButtons().size())
	                this.selectedIndex2=0;	 			       

                slideRight();            
	             
	 			subBar = (GraphicButton) getButtons().get(this.selectedIndex2);

	 			break;
	 		
	 		default:
	 			break;
	 			
	 		}
	 		
	 		// The new subBar, or the unchanged one for other keys, is highlighted before the final
	 		// redraw.
	 		if (subBar!=null) {

	            subBar.setSelected(true);

	 		}
	 		
	 		refresh();
	 		
	 		// Moves never produce a selection code.
	 		return -1;	    	
	    }

	}
   
    /**
     * Centers the row of buttons horizontally on the screen and vertically on the first icon.
     */
    protected void layoutButtons(int gap) {

		popupLength = 0;
		
        // Row width is every button width plus one gap per button, minus the trailing gap.
        // Example: widths 200, 300 and 250 with gap 40 give 830.
        for(int k=0;k<getButtons().size();k++)
        	popupLength +=((GraphicButton) getButtons().get(k)).getWidth()+gap;		        	

        popupLength += -gap;
        
        // Left edge that centers the row on 1920 pixels: (1920-830)/2 = 545. Integer division
        // drops an odd half pixel, and a row wider than the screen gives a negative start.
        int center = (1920-popupLength)/2;

        DebugLog.log("Popup total length: "+popupLength);
        DebugLog.log("Popup center = "+center);

        // Each button starts one width and gap after the previous button's new x, so buttons must
        // be placed in ascending order.
        for(int i=0;i<getButtons().size();i++) {
                            
            if(i==0) 
            		((CharacterNavigableButton) getButtons().get(i)).setPosX(center);
            else                        
            	((CharacterNavigableButton) getButtons().get(i)).setPosX(((GraphicButton) getButtons().get(i-1)).getPosX()+((GraphicButton) getButtons().get(i-1)).getWidth()+gap);
        }

        int posY2, middle;
        posY2 = 0;
        // Buttons are centered vertically on the first icon: y is the icon's y plus half the
        // height difference. Example: icon at y 900 with height 102 and a button 60 high give 900
        // + 21 = 921. A button taller than the icon ends up starting above it.
        middle = ((StaticIcon)getIcons2().get(0)).getHeight();

        for (int i=0; i<getButtons().size(); i++)
        {
            posY2 = (middle - ((CharacterNavigableButton)getButtons().get(i)).getHeight()) / 2;
            posY2 += ((StaticIcon)getIcons2().get(0)).getPosY();
            
            ((CharacterNavigableButton)getButtons().get(i)).setPosY(posY2);
        }

    }        
    
}
