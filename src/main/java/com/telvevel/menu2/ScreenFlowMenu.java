/*
 * Builds and drives a paged vertical button menu. onLoaded stacks the buttons under a title,
 * places optional commentary credit icons above button pairs 0–1 and 3–4, and splits the buttons
 * into up to three pages, and updatePage switches which page is visible by currentPage. show,
 * reenterWithNavBar and instantShow reset every element and restore focus, while onMove, onSelect
 * and the page methods move the highlighted button held in subBar and keep focusIndex and the
 * select bars in step with it. Static fields such as currentPage, returnFocusPending,
 * lastActivatedIndex, reopenPending and backFromSubmenu carry focus across leaving and
 * re-entering: onSelect, resetFocusState and onStop2 set them, and the next show consumes them.
 * Leaving starts a navigator animation, either an OpacityFade or a FadeAnimation, on this menu.
 */
package com.telvevel.menu2;

import com.telvevel.debug.DebugLog;
import com.telvevel.bonus.submenu.BonusMenuScreen;
import com.telvevel.B.A.A.fade.FadeAnimation;
import com.telvevel.B.A.A.fade.OpacityFade;
import com.telvevel.media.DiscMenuConfig;
import com.telvevel.media.GprRegisters;
import com.telvevel.ui.CharacterNavigableButton;
import com.telvevel.ui.GraphicButton;
import com.telvevel.ui.Menu;
import com.telvevel.ui.StaticIcon;
import com.telvevel.ui.TextField;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.Rectangle;

public class ScreenFlowMenu extends Menu {
	
	/**
	 * Vertical space in pixels that layoutButtons leaves below each button before the next one.
	 */
	protected static final int BUTTON_GAP = 80;

    /**
     * Nonzero means the next show, reenterWithNavBar or instantShow restores focus to
     * lastActivatedIndex. Those methods then reset it to 0. onStop2 sets it to 1 or 2, and
     * resetFocusState sets it to the focus index.
     */
    public static int returnFocusPending = 0;

    /**
     * How the menu was last opened: 1 when it was opened from the top menu.
     */
    public static int entryMode;
    /**
     * When true, refresh returns at once without clearing or drawing anything.
     */
    public static boolean suspended2 = false;

    /**
     * These four values equal the VK_NUMPAD1, VK_NUMPAD2, VK_NUMPAD0 and VK_NUMPAD3 codes of
     * java.awt.event.KeyEvent.
     */
    public static final int KEY_NUMPAD1 = 97;
    public static final int KEY_NUMPAD2 = 98;
    public static final int KEY_NUMPAD0 = 96;
    public static final int KEY_NUMPAD3 = 99;

    /**
     * One-based page that updatePage shows (1, 2 or 3). It is static, so every instance shares it,
     * and onClose and buildLayout reset it to 1.
     */
    public static int currentPage = 1;
    
    /**
     * Number of pages. nextPage and previousPage wrap around it, and updatePage shows the down
     * arrow only while a later page exists.
     */
    protected int pageCount = 1;

    /**
     * Appended to the Title and NavBar icon names, and in centerVertically to SelectTop and
     * SelectBottom, so a subclass can use its own set of icons.
     */
    protected String menuSuffix = "";

    /**
     * Overwritten in show and reenterWithNavBar with the name of the session's current playlist.
     */
    protected String menuName = "TopMenu";

    /**
     * Index into getButtons of the focused button. onMove recomputes it from subBar's element id
     * after every move.
     */
    protected int focusIndex = 0;

    /**
     * Index of the button last passed to onSelect. It is static, so it outlives the instance, and
     * the show methods read it to restore focus and then reset it to 0.
     */
    protected static int lastActivatedIndex = 0;

    /**
     * Names and indices of the two button pairs framed by the commentary credits: positionCredits
     * moves the pairs by name, and layoutButtons and positionSelectBars address them by index.
     * Indices 0 and 1 sit under CommentaryCredits, indices 3 and 4 under CommentaryCredits2, and
     * index 2 lies between them.
     */
    protected static final String NONE_NAME_ONE = "btn_Bonus_1";

    protected static final String NONE_NAME_TWO = "btn_Bonus_2";

    protected static final int NO_INDEX_ONE = 0;
    protected static final int NO_INDEX_TWO = 1;
    protected static final String NONE_NAME_THREE = "btn_Bonus_4";

    protected static final String NONE_NAME_FOUR = "btn_Bonus_5";
    protected static final int NO_INDEX_THREE = 3;
    protected static final int NO_INDEX_FOUR = 4;

    /**
     * First button index on page 2, or -1 when there is no second page. onLoaded fills in 6 when
     * it is still -1 and there are more than six buttons.
     */
    protected int page2Start = -1;

    /**
     * First button index on page 3, or -1 when the buttons end on page 2.
     */
    protected int page3Start = -1;
    
	public static boolean deferredFlag = false;
	
	/**
	 * Checked first in onStop2. When true, leaving the menu queues a focus restore
	 * (returnFocusPending 1) and installs a FadeAnimation.
	 */
	public static boolean reopenPending = false;
	
	public static boolean skipLayout = false;
	

    /**
     * Read by onStop2, which then sends the menu back to page 1 with returnFocusPending 2. show
     * and reenterWithNavBar clear it.
     */
    public static boolean backFromSubmenu = false;
    
    /**
     * Installs an OpacityFade so that navigator is not null before the first show or onStop.
     */
    public ScreenFlowMenu() {
    	navigator = new OpacityFade();
    }
            
    /**
     * The order of steps matters. positionCredits first places the credit icons and the buttons
     * under them; layoutButtons then keeps those buttons where they are and continues below them.
     * positionSelectBars runs last because it reads the final button positions.
     */
    protected void onLoaded() {
    	
    	// define the clip rectangle
        this.setClipRectBounds(0, 0, 1920, 1080);
    	
    	// Center components vertically
        centerVertically( findIconByName("Title"+menuSuffix) );
        centerVertically( findIconByName("SelectTop"+menuSuffix) );
        centerVertically( findIconByName("SelectBottom"+menuSuffix) );
    	
        // pages of six buttons, as selectPageForIndex counts them, where no subclass set its own
        if (page2Start < 0 && pageCount == 1 && getButtons().size() > 6) {
            page2Start = 6;
            page3Start = getButtons().size() > 12 ? 12 : -1;
            pageCount = getButtons().size() > 12 ? 3 : 2;
        }

        // reposition commentary credits (if there are any)
        positionCredits();

    	// now layout the buttons
        layoutButtons();
    	
    	// now layout the selects
    	positionSelectBars();
    }

    /**
     * Each SelectTop and SelectBottom icon stores one Y value per button index through setYValue.
     * The top bar sits 15 pixels above its button and the bottom bar 15 pixels below it.
     */
    protected void positionSelectBars() {

        // position select bars (top)
        for (int i=0; i<getButtons().size(); i++) {
        	int startY = ((GraphicButton)getButtons().get(i)).getPosY() - 15;
            findIconByName("SelectTop").setYValue(startY, i);
            
            // position select bars (bottom)
            startY  = ((GraphicButton)getButtons().get(i)).getPosY() + ((GraphicButton)getButtons().get(i)).getHeight() + 15;
            
            findIconByName("SelectBottom").setYValue(startY, i);
        }
        
        // position select bars for first credits (if needed)
        if (findIconByName("CommentaryCredits") != null){
        	
        	// top select bar
            int startY  = findIconByName("CommentaryCredits").getPosY() - 15;
            findIconByName("SelectTop").setYValue(startY,NO_INDEX_ONE);
            findIconByName("SelectTop").setYValue(startY,NO_INDEX_TWO);
            
            // bottom select bar
            startY  = ((GraphicButton)getButtons().get(NO_INDEX_TWO)).getPosY() + ((GraphicButton)getButtons().get(NO_INDEX_TWO)).getHeight() + 15;
            findIconByName("SelectBottom").setYValue(startY,NO_INDEX_ONE);
            findIconByName("SelectBottom").setYValue(startY,NO_INDEX_TWO);
        }
        
        // position select bars for second credits (if needed)
        if (findIconByName("CommentaryCredits2") != null){
        	
        	// top select bar
            int startY  = findIconByName("CommentaryCredits2").getPosY() - 15;
            findIconByName("SelectTop").setYValue(startY,NO_INDEX_THREE);
            findIconByName("SelectTop").setYValue(startY,NO_INDEX_FOUR);
            
            // bottom select bar
            startY  = ((GraphicButton)getButtons().get(NO_INDEX_FOUR)).getPosY() + ((GraphicButton)getButtons().get(NO_INDEX_FOUR)).getHeight() + 15;
            findIconByName("SelectBottom").setYValue(startY,NO_INDEX_THREE);
            findIconByName("SelectBottom").setYValue(startY,NO_INDEX_FOUR);
        }
    }

	/**
	 * Places CommentaryCredits 100 pixels below the title and CommentaryCredits2 80 pixels below
	 * button 2. The two buttons of each pair get the same start Y, 15 pixels under their credits,
	 * and each block is skipped when its icon is absent.
	 */
	protected void positionCredits () {
        StaticIcon credits;

        credits = findIconByName("CommentaryCredits");
        if (credits != null){
            credits.setStartY(findIconByName("Title").getPosY() + findIconByName("Title").getHeight()+100);
            
            findButtonByName(NONE_NAME_ONE).setStartY(credits.getPosY() + credits.getHeight() + 15);
            findButtonByName(NONE_NAME_TWO).setStartY(credits.getPosY() + credits.getHeight() + 15);
        }
                
        credits = findIconByName("CommentaryCredits2");
        if (credits != null){
            credits.setStartY(((GraphicButton)getButtons().get(2)).getPosY() + ((GraphicButton)getButtons().get(2)).getHeight()+80);
            
            findButtonByName(NONE_NAME_THREE).setStartY(credits.getPosY() + credits.getHeight() + 15);
            findButtonByName(NONE_NAME_FOUR).setStartY(credits.getPosY() + credits.getHeight() + 15);
        }   
	}
	
	/**
	 * Stacks page-1 buttons from 100 pixels below the title and page-2 buttons from 80 pixels
	 * below ArrowUp, each one BUTTON_GAP below the previous. Buttons from page3Start on are not
	 * moved here.
	 */
	protected void layoutButtons() {
		// Worked example: a title at Y 100 with height 60 starts the first button at 260. If that
		// button then reports Y 260 and height 50, the next one starts at 260 + 50 + 80 = 390.
		int yPos = findIconByName("Title").getPosY() + findIconByName("Title").getHeight() + 100;
        for (int i=0; i < (page2Start > 0 ? page2Start : getButtons().size()); i++) {
            // With commentary on, the paired buttons keep the Y that positionCredits gave them,
            // and yPos simply continues below each one, so the button after a pair lines up under
            // it.
            if (   ( i == NO_INDEX_ONE || i == NO_INDEX_TWO || i == NO_INDEX_THREE || i == NO_INDEX_FOUR )
                && DiscMenuConfig.featureCommentary > 0) {
            	// adjust the location of the second commentary credits as required
                if (i == NO_INDEX_ONE) {
                    StaticIcon credits = findIconByName("CommentaryCredits2");
                    if (credits != null){
                        credits.setStartY(((GraphicButton)getButtons().get(2)).getPosY() + ((GraphicButton)getButtons().get(2)).getHeight()+80);
                        
                        findButtonByName(NONE_NAME_THREE).setStartY(credits.getPosY() + credits.getHeight() + 15);
                        findButtonByName(NONE_NAME_FOUR).setStartY(credits.getPosY() + credits.getHeight() + 15);
                    } 
                }
                yPos = ((GraphicButton)getButtons().get(i)).getPosY() +
                       ((GraphicButton)getButtons().get(i)).getHeight() + BUTTON_GAP;                          

            }
            else {
                ((GraphicButton)getButtons().get(i)).setStartY(yPos);
            	yPos = ((GraphicButton)getButtons().get(i)).getPosY() +
		               ((GraphicButton)getButtons().get(i)).getHeight() + BUTTON_GAP;
            }
            
        }
        // Runs only when a second page exists and has at least one button before page3Start or the
        // end of the list.
        if (page2Start > 0 && page2Start < (page3Start > 0 ? page3Start : getButtons().size())) {
        	yPos = findIconByName("ArrowUp").getPosY() + findIconByName("ArrowUp").getHeight() + 80;
            ((GraphicButton)getButtons().get(page2Start)).setStartY(yPos);
            yPos = ((GraphicButton)getButtons().get(page2Start)).getPosY() +
		           ((GraphicButton)getButtons().get(page2Start)).getHeight() +
		           BUTTON_GAP;

            for (int i=(page2Start + 1); i < (page3Start > 0 ? page3Start : getButtons().size()); i++){
               ((GraphicButton)getButtons().get(i)).setStartY(yPos);
               yPos = ((GraphicButton)getButtons().get(i)).getPosY() +
			          ((GraphicButton)getButtons().get(i)).getHeight() +
			          BUTTON_GAP;
            }
        }
	}
        
    /**
     * A visible menu is re-entered in the running state and takes focus through onStart. A hidden
     * one is reset to page 1 with the first button focused, then drawn together with the layout
     * from createLayout.
     */
    public void buildLayout() {
    	DebugLog.log("SFMenu.ready()");
    	
        // setup SFMenu
        setSuspended(false);
        if (isVisible2()) {
            // set running flag for menu (reenter)
            DebugLog.log("SFMenu.ready().isVisible(true)");
            setRunning(true);

            // do ready menu
            onStart();
        }
        else {
    		DebugLog.log("SFMenu.ready().isVisible(false)");

            // setup menu in its default state
            setRunning(false);
            currentPage = 1;
            focusIndex = 0;
            layoutManager.handleBounds(clipRect);
            layoutManager.createLayout().renderAll();
            refresh();
            layoutManager.createLayout().refreshScreen();
        }
    }
    
    /**
     * Resets every icon, button and text field to its configured values and clears the previous
     * highlight. It then restores focus if requested, shows the right page and starts a fresh,
     * paused OpacityFade on this menu.
     */
    public void show() {
        // setup SFMenu in default state
        setSuspended(true);
        setVisible(true);
        for (int i=0; i<getIcons2().size(); i++)
            ((StaticIcon)getIcons2().get(i)).applyValues();
        for (int i=0; i<getButtons().size(); i++)
            ((GraphicButton)getButtons().get(i)).applyValues();
        for (int i=0; i<getTextFields().size(); i++)
            ((TextField)getTextFields().get(i)).applyDefaults();

        if (subBar != null){
        	subBar.setActivated(false);
            subBar.setSelected(false);
            subBar = null;
        }

        findIconByName("SelectTop").setVisible(true);
        findIconByName("SelectBottom").setVisible(true);
        
        findIconByName("NavBar"+menuSuffix).setVisible(true);

        if (findIconByName("CommentaryCredits") != null){
            findIconByName("CommentaryCredits").setVisible(true);        	
        }

        // The arrows are hidden here, and updatePage turns on whichever ones the current page
        // needs.
        findIconByName("ArrowDown").setVisible(false);
        findIconByName("ArrowUp").setVisible(false);

        // selectPageForIndex must run before updatePage below, so that the page holding the
        // restored button is the one made visible. lastActivatedIndex is then cleared so a later
        // show does not restore it again.
        if (returnFocusPending > 0) {
            DebugLog.log("RETURN FOCUS: " + returnFocusPending);
            DebugLog.log("SF.show() -> clipRect = " + clipRect );
            DebugLog.log("SF.show() -> lastActivatedButton = " + lastActivatedIndex);
            selectPageForIndex();
            subBar = (GraphicButton)getButtons().get(lastActivatedIndex);
            focusIndex = lastActivatedIndex;
            returnFocusPending = 0;
            lastActivatedIndex = 0;
        }

        backFromSubmenu = false;
        updatePage();
        menuName = (layoutManager.getSession().getCurrentPlaylist()).getName();

        // set info name for highlighting and set focus
        if (subBar == null) {
        	
            if (DiscMenuConfig.featureCommentary > 0){
            	
            }
            focusIndex = 0;
            subBar = (GraphicButton)getButtons().get(focusIndex);
        }
        subBar.setSelected(true);
        setSelectBounds(focusIndex);

        // display the SFMenu without the key focus
        setNeedsRedraw(true);
                
        // A new OpacityFade replaces whatever navigator onStop or resetFocusState left behind, so
        // show always ends with this animation started in the paused state.
        navigator = null;
		navigator = new OpacityFade();		
		navigator.setPaused(true);
		navigator.start(this);

    }

    /**
     * Same reset as show, but it also shows the title and keeps the current navigator. onStop
     * installs a FadeAnimation just before calling this.
     */
    protected void reenterWithNavBar() {
        // setup SFMenu in default state
    	
        setSuspended(true);
        setVisible(true);
        for (int i=0; i<getIcons2().size(); i++) {
            ((StaticIcon)getIcons2().get(i)).applyValues();
        }
        for (int i=0; i<getButtons().size(); i++) {
            ((GraphicButton)getButtons().get(i)).applyValues();
        }
        for (int i=0; i<getTextFields().size(); i++) {
            ((TextField)getTextFields().get(i)).applyDefaults();
        }
        if (subBar != null){
            subBar.setActivated(false);
            subBar.setSelected(false);
            subBar = null;
        }

        findIconByName("NavBar"+menuSuffix).setVisible(true);
        
        // Unlike show, this turns the title on and leaves the arrows alone until updatePage sets
        // them.
        findIconByName("Title"+menuSuffix).setVisible(true);
        
        findIconByName("SelectTop").setVisible(true);
        findIconByName("SelectBottom").setVisible(true);

        if (returnFocusPending > 0) {
        	DebugLog.log("RETURN FOCUS: " + returnFocusPending);
        	DebugLog.log("SF.show() -> clipRect = " + clipRect );
        	DebugLog.log("SF.show() -> lastActivatedButton = " + lastActivatedIndex);
            selectPageForIndex();
            subBar = (GraphicButton)getButtons().get(lastActivatedIndex);
            focusIndex = lastActivatedIndex;
            returnFocusPending = 0;
            lastActivatedIndex = 0;
        }
        backFromSubmenu = false;
        updatePage();
        menuName = (layoutManager.getSession().getCurrentPlaylist()).getName();

        // set info name for highlighting and set focus
        if (subBar == null) {
        	subBar = (GraphicButton)getButtons().get(0);
            focusIndex = 0;
        }
        subBar.setSelected(true);
        setSelectBounds(focusIndex);

        // display the SFMenu without the key focus
        setNeedsRedraw(true);
        
		navigator.setPaused(true);
		navigator.start(this);

    }

    /**
     * Shows the menu at once, already running, without starting any navigator. It renders and
     * refreshes the screen itself instead of waiting for an animation.
     */
    public void instantShow() {
        // setup menu without navigator
    	
        setVisible(true);
        setRunning(true);
        if (subBar != null){
            subBar.setActivated(false);
            subBar.setSelected(false);
            subBar = null;
        }

        for (int i = 0; i < getIcons2().size(); ++i) {
            ((StaticIcon)getIcons2().get(i)).applyValues();
        }
        
        for (int i = 0; i < getButtons().size(); ++i) {
            ((GraphicButton)getButtons().get(i)).applyValues();
        }
        
        for (int i = 0; i < getTextFields().size(); ++i) {
            ((TextField)getTextFields().get(i)).applyDefaults();
        }
        
        findIconByName("NavBar"+menuSuffix).setVisible(true);
        findIconByName("Title"+menuSuffix).setVisible(true);

        findIconByName("SelectTop").setVisible(true);
        findIconByName("SelectBottom").setVisible(true);

        if (returnFocusPending > 0) {
            DebugLog.log("RETURN FOCUS: " + returnFocusPending);
            DebugLog.log("SF.show() -> clipRect = " + clipRect );
            DebugLog.log("SF.show() -> lastActivatedButton = " + lastActivatedIndex);
            selectPageForIndex();
            subBar = (GraphicButton)getButtons().get(lastActivatedIndex);
            focusIndex = lastActivatedIndex;
            returnFocusPending = 0;
            lastActivatedIndex = 0;
        }
        updatePage();

        // With focus on the second pair, the highlighted button follows the audio stream register:
        // stream 2 selects button 3, and any other value selects button 4. The second credits are
        // drawn at selected opacity.
        if ((focusIndex == 3||focusIndex == 4)&&findIconByName("CommentaryCredits2")!= null){
        	OpacityFade.commentaryOpacity2 = 100;
            findIconByName("CommentaryCredits2").setOpacity(DiscMenuConfig.alphaSelected); 

            if (GprRegisters.getAudioStream() == 2){
            	focusIndex = 3;
            }else {
            	focusIndex = 4;
            }
 
            subBar = (GraphicButton)getButtons().get(focusIndex);
        }               

        subBar.setSelected(true);
        setSelectBounds(focusIndex);

        // display the SFMenu without the key focus
        setNeedsRedraw(true);
        renderAll();
        refreshScreen();
    }
    
    /**
     * Maps lastActivatedIndex to a page in blocks of six, matching the default split in onLoaded:
     * 0–5 is page 1, 6–11 is page 2 and anything higher is page 3. So 7 gives page 2 and 14 gives
     * page 3. It does not read page2Start or page3Start.
     */
    protected void selectPageForIndex() {
        switch (lastActivatedIndex) {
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
    }
    
    /**
     * Sets which button the next focus restore lands on.
     */
    public static void setLastActivatedIndex(int value) {
        lastActivatedIndex = value;
    }

    /**
     * Leaves the menu: it hides it, sets the credit icons' opacity for the focused pair, and
     * starts an unpaused navigator. reopenPending takes priority over backFromSubmenu, and either
     * one queues a focus restore with a FadeAnimation.
     */
    public void onStop2() {
        updatePage();
        
        returnFocusPending = 0;

        navigator = null;
        if (reopenPending) {
            returnFocusPending = 1;
            navigator = new FadeAnimation();
        }
        else if (backFromSubmenu) {
            currentPage = 1;
            returnFocusPending = 2;
            navigator = new FadeAnimation();
        }
        else if (navigator == null){
        	navigator = new OpacityFade();
        }


        setRunning(false);

        if (DiscMenuConfig.featureCommentary > 0 && findIconByName("CommentaryCredits") != null){
            // Credit opacity tracks the focused pair. Focus 0 or 1 brightens CommentaryCredits,
            // and focus 3 or 4 brightens CommentaryCredits2; any other focus leaves that icon at
            // normal opacity. commentaryOpacity1 and commentaryOpacity2 are set to 100 or 50 to
            // match.
            if (focusIndex < 2){
            	OpacityFade.commentaryOpacity1 = 100;
            	findIconByName("CommentaryCredits").setOpacity(DiscMenuConfig.alphaSelected);
            }else{
                OpacityFade.commentaryOpacity1 = 50;
                findIconByName("CommentaryCredits").setOpacity(DiscMenuConfig.alphaNormal);
            }
        }
        if (DiscMenuConfig.featureCommentary > 0 && findIconByName("CommentaryCredits2") != null){
            if (focusIndex == 3 || focusIndex == 4){
            	OpacityFade.commentaryOpacity2 = 100;
            	findIconByName("CommentaryCredits2").setOpacity(DiscMenuConfig.alphaSelected);
            }else{
                OpacityFade.commentaryOpacity2 = 50;
                findIconByName("CommentaryCredits2").setOpacity(DiscMenuConfig.alphaNormal);
            }
        }
        setSuspended(true);
        setVisible(false);
        setRunning(false);

        refresh();	

        navigator.setPaused(false);
        navigator.start(this);
    }
    
    /**
     * Turns the navigation bar on and repaints only the first icon in icons, passing the suspended
     * flag, then marks the area it returns as dirty on the canvas.
     */
    public void renderMenuShowNav() {

        // let's show the navigation bar
        findIconByName("NavBar"+menuSuffix).setVisible(true);

        // repaint SFMenu, stencil or removed buttons first
        try {
            Rectangle paintRect = null;
            Rectangle paintRect2 = null;
            Graphics2D graphics = (Graphics2D)canvas.getBuffer().getGraphics();
            // AlphaComposite.Src replaces the buffer pixels instead of blending with them.
            graphics.setComposite(AlphaComposite.Src);

            // save current clip bounds, which is in full-screen coordinates.
            Rectangle clipBounds = graphics.getClipBounds();
            
            // set new clip bounds, which are relative to clipRect (based 0,0)
            if (clipRect != null)
                graphics.setClip(clipRect);

            StaticIcon img = null;
            // draw background slot holder
            if (isSuspended())
                paintRect2 = ((StaticIcon)icons.get(0)).paint(graphics, true);
            else
                paintRect2 = ((StaticIcon)icons.get(0)).paint(graphics, false);
            // paintRect starts as null, so this always takes the first branch. The dirty area is
            // therefore just the rectangle the icon's paint returned, or nothing when that is
            // null.
            if (paintRect2 != null) {
                if (paintRect == null) {
                    paintRect = paintRect2;
                }
                else {
                    paintRect.add(paintRect2);
                }
            }

            if (paintRect != null) {
                canvas.markDirty(paintRect);
            }
            // restore clip bounds, back to full-screen coordinates
            graphics.setClip(clipBounds);
            graphics.dispose();
        }
        catch (Exception e) {
            logError("SFMenu.render(): " + e);
        }
    }    

    /**
     * Same repaint as renderMenuShowNav, after turning the navigation bar off.
     */
    public void renderMenuHideNav() {

        // remove the navigation bar
        findIconByName("NavBar"+menuSuffix).setVisible(false);

        // repaint SFMenu, stencil or removed buttons first
        try {
            Rectangle paintRect = null;
            Rectangle paintRect2 = null;
            Graphics2D graphics = (Graphics2D)canvas.getBuffer().getGraphics();
            graphics.setComposite(AlphaComposite.Src);

            // save current clip bounds, which is in full-screen coordinates.
            Rectangle clipBounds = graphics.getClipBounds();
            
            // set new clip bounds, which are relative to clipRect (based 0,0)
            if (clipRect != null)
                graphics.setClip(clipRect);

            StaticIcon img = null;
            // draw background slot holder
            if (isSuspended())
                paintRect2 = ((StaticIcon)icons.get(0)).paint(graphics, true);
            else
                paintRect2 = ((StaticIcon)icons.get(0)).paint(graphics, false);
            if (paintRect2 != null) {
                if (paintRect == null) {
                    paintRect = paintRect2;
                }
                else {
                    paintRect.add(paintRect2);
                }
            }

            if (paintRect != null) {
                canvas.markDirty(paintRect);
            }
            // restore clip bounds, back to full-screen coordinates
            graphics.setClip(clipBounds);
            graphics.dispose();
        }
        catch (Exception e) {
            logError("SFMenu.render(): " + e);
        }
    }    

    /**
     * Returns -1 without acting when the focused button is already highlighted. Otherwise it marks
     * the button activated, waits 200 ms so that state can be seen, stores focusIndex in
     * lastActivatedIndex and returns a code chosen by focusIndex.
     */
    public int onSelect() {

        if (subBar.isHighlighted())
            return -1;
        // select current 'client' 
        subBar.setActivated(true);
        refresh();
        try {
            Thread.sleep(200);
        } catch (java.lang.InterruptedException e) {
        }            

        // remember last activated button
        lastActivatedIndex = focusIndex;

        try {
          // Indices that return 8 or 29 first call resetFocusState, which queues a restore of this
          // button and starts a FadeAnimation. The others return their code and leave the menu as
          // it is. Index 3 also closes the BonusSubMenu layout before resetting.
          switch (focusIndex) {
            case 0:
                return 300;

            case 1:
                resetFocusState();
                return 8;
    
            case 2:
                resetFocusState();
                return 8;

            case 3:
                ((BonusMenuScreen)layoutManager.loadLayout("BonusSubMenu")).onClose();
                resetFocusState();
                return 29;
                
            case 4:
                resetFocusState();
                return 8;
                
            case 5:
                resetFocusState();
                return 8;
                
            case 6:
                return 306;

            case 7:
                return 307;
                
            case 8:
                resetFocusState();
                return 8;

            case 9:
                return 309;

            case 10:
                return 310;

            case 11:
                resetFocusState();
                return 8;
                
            case 12:
                return 312;
                
            case 13:
                resetFocusState();
                return 8;
                
            case 14:
                return 314;
                
            default:
            	// An index past 14 clears lastActivatedIndex so that no restore targets it.
            	lastActivatedIndex = 0;
            	return -1;
    	  
          }
        }
        catch (Exception e) {
               // Any exception, such as loadLayout not returning a BonusMenuScreen, is printed and
               // reported as -1.
               e.printStackTrace();
               return -1;
        }
   }

    /**
     * Queues a restore of the current button by copying focusIndex into returnFocusPending.
     * onSelect only calls this with focusIndex 1 or more, so the value is nonzero and the next
     * show, reenterWithNavBar or instantShow restores focus. It then drops the layout highlight,
     * redraws and starts an unpaused FadeAnimation.
     */
    protected void resetFocusState() {
    	
        updatePage();
        navigator = null;
        returnFocusPending = focusIndex;
        navigator = new FadeAnimation();
        setRunning(false);
        setSuspended(true);
        setVisible(true);
        setRunning(false);

        layoutManager.setHighlighted(false);
       
        refresh();
        navigator.setPaused(false);
        navigator.start(this);
    }

    /**
     * Re-highlights subBar if there is one, and makes this menu the layout manager's current
     * layout before redrawing.
     */
    public void onStart() {  
    	DebugLog.log("SFMenu.initFocus()");

        keySoundEnabled = true;
        if (subBar != null) {
            subBar.setSelected(true);
        }

        layoutManager.setCurrentLayout(this);
        refresh();
    }
    
    /**
     * Clears every piece of focus state, so the next show starts on page 1 with the first button.
     */
    public void onClose() {
        returnFocusPending = 0;
        focusIndex = 0;
        lastActivatedIndex = 0;
        currentPage = 1;
    }

    /**
     * Falls back to the first button when nothing is focused. If the layout manager can show this
     * menu, onStop2 leaves it. Otherwise the menu is reset through reenterWithNavBar with a new
     * FadeAnimation and stays running and unsuspended with subBar highlighted.
     */
    public void onStop() {
    	DebugLog.log("SFMenu"+menuSuffix+".returnFocus()");

		if (subBar == null){
			subBar = (GraphicButton)getButtons().get(0);
		}

    	subBar.setActivated(false);

    	DebugLog.log("SFMenu.returnFocus() - layout.returnToMainMenu(this): "+ layoutManager.canShowLayout(this));
        if (layoutManager.canShowLayout(this)) {
            onStop2();
        }
        else {
            navigator = null;
            navigator = new FadeAnimation();
            reenterWithNavBar();

            setRunning(true);
            setSuspended(false);
            subBar.setSelected(true);
            refresh();
        }
	}
    
    /**
     * The order of steps matters: clear the clip area, draw this menu, draw the layout from
     * createLayout on top, then copy the area to the screen with blitRect.
     */
    public void refresh() {
        if (suspended2)
            return;

        canvas.clearRect(clipRect);

        renderAll();

        layoutManager.createLayout().renderAll();
        setNeedsRedraw(true);
        canvas.blitRect(clipRect);
    }
    
    /**
     * Moves focus for one key and returns -1 in every case except a key that leads to onSelect. A
     * button whose class is exactly GraphicButton moves by index on up and down. Any other class,
     * subclasses included, is treated as a CharacterNavigableButton and follows the named target
     * it gives for the key.
     */
    public int onMove(int keyCode) {

        String sName = "";


        // handle non-GraphicButton menu class
        if (!subBar.getClass().equals(GraphicButton.class)){
        	
            // handle keys for CharacterNavigableButtons
            try {
                CharacterNavigableButton btn = (CharacterNavigableButton)subBar;
                String target;
                // A key without a target falls through, and the current button is highlighted
                // again.
                if (btn != null && btn.getTarget(keyCode) != null){
                    target = btn.getTarget(keyCode);

                    // handle shut down of all menus
                    if (target.startsWith("close_menu")) {
                        layoutManager.setHighlighted(false);
                        onStop2();
                        layoutManager.createLayout().onStop();
                        return -1;
                    }
                    else if (target.startsWith("CurrAudio")) {
                        // correct button and currentButton when CurrAudio is used
                        subBar.setSelected(false);
                        selectAudioButton();
                    }
                    else if (target.startsWith("CurrentDeletedScenesAudio")){
                        // correct button and currentButton when CurrDSceneAudio is used
                        subBar.setSelected(false);
                        selectDeletedScenesButton();
                    }
                    else if (target.startsWith("NextPage")){
                        subBar.setSelected(false);
                        currentPage++;
                        updatePage();
                        sName = ""+target.substring(target.indexOf("_")+1);
                        subBar = this.findButtonByName(sName);
                    }
                    else if (target.startsWith("PrevPage")){
                        subBar.setSelected(false);
                        currentPage--;
                        updatePage();
                        sName = ""+target.substring(target.indexOf("_")+1);
                        subBar = this.findButtonByName(sName);
                    }                   
                    else if (target.startsWith("-1") || target.startsWith("disabled")) {
                        return -1;
                    }
                    else if (target.startsWith("activate")){
                        return onSelect();
                    }
                    else { // default
                    	subBar.setSelected(false);
                        sName = "" + target;
                        subBar = this.findButtonByName(sName);
                    }
                }
            }
            catch (Exception e) {
               // An exception here, such as a failed cast, is printed, and the method goes on to
               // re-highlight subBar.
               e.printStackTrace();
            }
        }
        else { // handle non-CharacterNavigableButton menu class            	
            DebugLog.log("GraphicButton Class");
            if (keyCode == 38/* VK_UP */) {
                focusIndex--;
                if (focusIndex < 0) {
                    focusIndex = 0;
                }
	    
                // step back a page when leaving the first button of page 2 or 3
                if (focusIndex == page2Start - 1 || focusIndex == page3Start - 1) {
                    currentPage--;
                    updatePage();
                }
            }
            else if (keyCode == 40/* VK_DOWN */) {
                focusIndex++;
                if (focusIndex >= getButtons().size()) {
                    focusIndex = getButtons().size() - 1;
                }
                else if (focusIndex == page2Start || focusIndex == page3Start) {
                    currentPage++;
                    updatePage();
                }
            }
            else if (keyCode == 37/* VK_LEFT */) {
                // The left key closes this menu and the layout from createLayout, the same as the
                // close_menu target.
                layoutManager.setHighlighted(false);
                onStop2();
                layoutManager.createLayout().onStop();
                return -1;
            }
            
            subBar.setSelected(false);
            subBar = (GraphicButton)getButtons().get(focusIndex);
                
        }
     
        // Highlight button
        subBar.setSelected(true);
        
        // Recomputing the index from the element id keeps focusIndex correct after a target-based
        // move, which changes subBar but not the index.
        focusIndex = buttonIndexByName("" + subBar.getElementId());
        
        setSelectBounds(focusIndex);
        DebugLog.log("currButton: " + focusIndex);
        
        // adjust the opacity of the 1st credits
        if ((focusIndex < 2) && findIconByName("CommentaryCredits") != null) {
            findIconByName("CommentaryCredits").setOpacity(DiscMenuConfig.alphaSelected); 
        }
        else if (findIconByName("CommentaryCredits") != null && findIconByName("CommentaryCredits").isVisible()){
            findIconByName("CommentaryCredits").setOpacity(DiscMenuConfig.alphaNormal);
        }

        // adjust the opacity of the 2nd credits
        if ((focusIndex == NO_INDEX_THREE || focusIndex == NO_INDEX_FOUR) && findIconByName("CommentaryCredits2") != null){
            findIconByName("CommentaryCredits2").setOpacity(DiscMenuConfig.alphaSelected);
        }
        else if (findIconByName("CommentaryCredits2") != null && findIconByName("CommentaryCredits2").isVisible()){
            findIconByName("CommentaryCredits2").setOpacity(DiscMenuConfig.alphaNormal);
        }
        
        refresh();
        return -1;
    }
    
    /**
     * Refreshes, pauses 200 ms, then advances one page, wrapping from the last page to page 1.
     * With pageCount 3, page 3 goes to page 1.
     */
    protected void nextPage() {
        refresh();
        try {
            Thread.sleep(200);
        } catch (java.lang.InterruptedException e) {
        }            
	    
		if (ScreenFlowMenu.currentPage < pageCount) {
			currentPage++;
		}
		else {
			currentPage = 1;
		}
		updatePage();
    }

    /**
     * Refreshes, pauses 200 ms, then steps back one page, wrapping from page 1 to the last page.
     * With pageCount 3, page 1 goes to page 3.
     */
    protected void previousPage() {
        refresh();
        try {
            Thread.sleep(200);
        } catch (java.lang.InterruptedException e) {
        }            
	    
		if (currentPage > 1) {
			currentPage--;
		}
		else {
			currentPage = pageCount;
		}
		updatePage();
    }

    /**
     * Hides every button and the title, then shows the title, only the buttons of currentPage, and
     * the arrows that lead to neighbouring pages. Page 1 also shows the credits at normal opacity,
     * and page 2 hides them. A currentPage outside 1 to 3 leaves every button hidden.
     */
    protected void updatePage() {
        try {        	
        	// hide all buttons to make sure they're off (we will make visible again, just the right ones)
            for (int i=0; i < getButtons().size(); ++i) {
                ((GraphicButton)getButtons().get(i)).setVisible(false);
            }
            findIconByName("Title"+menuSuffix).setVisible(false);
        	// now decide what to make visible
            if (currentPage == 1) {
            	// make title, commentary credits, down arrow and first page buttons visible
            	findIconByName("Title"+menuSuffix).setVisible(true);
                if (findIconByName("CommentaryCredits") != null){
                	findIconByName("CommentaryCredits").setVisible(true);	
                	findIconByName("CommentaryCredits").setOpacity(DiscMenuConfig.alphaNormal);
                }
                if (findIconByName("CommentaryCredits2") != null){
                	findIconByName("CommentaryCredits2").setVisible(true);
	                findIconByName("CommentaryCredits2").setOpacity(DiscMenuConfig.alphaNormal);
                }
                findIconByName("ArrowDown").setVisible((pageCount > 1));
                findIconByName("ArrowUp").setVisible(false);
                for (int i=0; i < (page2Start > 0 ? page2Start : getButtons().size()); i++) { 
                    ((GraphicButton)getButtons().get(i)).setVisible(true);
                }
            }
            else if (currentPage == 2) {
            	// make down/up arrow and second page buttons visible
                findIconByName("Title"+menuSuffix).setVisible(true);
                if (findIconByName("CommentaryCredits") != null){
                	findIconByName("CommentaryCredits").setVisible(false);
                }
                if (findIconByName("CommentaryCredits2") != null){
                	findIconByName("CommentaryCredits2").setVisible(false);
                }
            	findIconByName("ArrowDown").setVisible((pageCount > 2));
            	findIconByName("ArrowUp").setVisible(true);
                for (int i=page2Start; i < (page3Start > 0 ? page3Start : getButtons().size()); i++) { 
                    ((GraphicButton)getButtons().get(i)).setVisible(true);
                }
            }
            else if (currentPage == 3) {
            	// make up arrow and third page buttons visible
                findIconByName("Title"+menuSuffix).setVisible(true);
            	findIconByName("ArrowDown").setVisible(false);
                findIconByName("ArrowUp").setVisible(true);
                for (int i = page3Start; i < getButtons().size(); i++) { 
                    ((GraphicButton)getButtons().get(i)).setVisible(true);
                }
            }
		} catch (Exception e) {
           // An exception, for example from an icon name with no match, is logged with the page
           // number, and the remaining visibility changes are skipped.
           DebugLog.log("updatePage: EXCEPTION on page " + currentPage + " " + e);
           e.printStackTrace();	   
		}
	}
    
    /**
     * Center the buttons within the navbar. We do this by getting the width of the button, subtracting that value from the 
     * nav bar width, and then dividing by 2. We then add the start position of the nav bar and position the button.
     *
     */
    protected void centerButtons() {
    	int navW = findIconByName("NavBar"+menuSuffix).getWidth();
    	
    	int navX = findIconByName("NavBar"+menuSuffix).getPosX();
    	
    	for (int i = 0; i < getButtons().size(); i++) {
			// Example: a nav bar 400 wide at X 100 and a button 201 wide give (400 - 201) / 2 = 99
			// by integer division, so the button starts at X 199.
			int x = (navW - ((GraphicButton)getButtons().get(i)).getWidth()) / 2;
			x += navX;
			((GraphicButton)getButtons().get(i)).setStartX(x);
		}
    }
    
    /**
     * Handles the CurrAudio navigation target.
     *
     */
    protected void selectAudioButton() {
		int current_audio = (layoutManager.getSession().getFeatureAudio());
		DebugLog.log("getCurrentAudio: " + current_audio);
		// Only focus on button 2 is redirected. If the session's feature audio equals
		// featureCommentary, focus goes to button 0; otherwise it goes to button 1. From any other
		// index subBar stays put, and onMove highlights it again.
		if (focusIndex == 2) {
			if (current_audio == DiscMenuConfig.featureCommentary) {
				focusIndex = 0;
				subBar = findButtonByName("btn_Bonus_1");
			}
			else {
				focusIndex = 1;
				subBar = findButtonByName("btn_Bonus_2");
			}
		}
    }
          
    /**
     * Handles the CurrentDeletedScenesAudio navigation target.
     *
     */
    protected void selectDeletedScenesButton() {
        // Acts only from button 2 or 5, and from 5 it first steps back one page. Audio stream 0 or
        // 1 focuses button 4 and stream 2 focuses button 3; any other stream leaves focus as it
        // was.
        if (focusIndex == 2 || focusIndex == 5) {
          if (focusIndex == 5) {
              currentPage--;
              updatePage();
          }
          if (GprRegisters.getAudioStream() == 1 || GprRegisters.getAudioStream() == 0) {
                focusIndex = 4;
                subBar = findButtonByName("btn_Bonus_5");
          } else if (GprRegisters.getAudioStream() == 2) {
                focusIndex = 3;
                subBar = findButtonByName("btn_Bonus_4");        	
            
          }
        }
    }

    /**
     * Fades each listed button, and obj, over eight ticks, with a refresh after each tick and no
     * pause between ticks. ids are indices into getButtons.
     */
    protected void fadeButtons(boolean fade_in, int[] ids, StaticIcon obj) {

        // Fade button opacity in/out
        int fade_time = 8; // total time of fade in ticks
        int opacity;
        int tick = 0;
        
        // Keeps the divisor below at least 1.
        if (fade_time < 1) fade_time = 1;
        for(int i = 0; i < fade_time; i++) {
          tick += 1;
          for(int j=0; j < ids.length; j++) {
            // Integer steps: fading in gives 12, 25, 37, 50, 62, 75, 87, 100, and fading out gives
            // 87, 75, 62, 50, 37, 25, 12, 0.
            opacity = 100 * (fade_in ? tick : fade_time - tick) / fade_time; // 0 to 100
            DebugLog.log("opacity: " + opacity);
            GraphicButton btn = (GraphicButton)getButtons().get(ids[j]);
            // Focused or activated buttons follow the full range, while the others never go above
            // alphaNormal. Any exception from setOpacity is ignored.
            if (btn.isSelected() || btn.isActivated()) {
                DebugLog.log("" + btn.getElementId() + " has focus");
                try {
                  btn.setOpacity(opacity);
                } catch (Exception e) {}
            }
            else { 
                try {
                  if (opacity > DiscMenuConfig.alphaNormal) {
                    btn.setOpacity(DiscMenuConfig.alphaNormal);
                  } else {
                    btn.setOpacity(opacity);
                  }
                } catch (Exception e) {}
            }
            obj.setOpacity(opacity);
          }
          refresh();
        }                                  
    }
}
