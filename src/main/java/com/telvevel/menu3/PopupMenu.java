/*
 * Runs a popup bar of up to three buttons, disc menu, optional resume and close, that rotate
 * between fixed slots on left and right and act on Enter. Each button owns one array of slot
 * rectangles per layout size, indexed by discIndex, resumeIndex and closeIndex, and the static
 * compactLayout and mediumLayout flags choose compact, medium or otherwise large sets. show picks
 * the starting slots and focus, rotateLeft and rotateRight animate a move between slots, and
 * onRefresh snaps the buttons to their current slots. onSelect flashes the chosen button, sets a
 * request flag and hides; buildLayout, when run with the menu hidden, acts on that flag through
 * the player state.
 */
package com.telvevel.menu3;

import com.telvevel.menu.TitleLayout;
import com.telvevel.B.A.A.fade.HorizontalSlideAnimator;
import com.telvevel.B.A.A.fade.MainMenuAnimation;
import com.telvevel.drawing.SimulatorDrawingEngine;
import com.telvevel.media.ImageBufferManager;
import com.telvevel.media.XmlElement;
import com.telvevel.debug.DebugLog;
import com.telvevel.menu4.MenuViewer;
import com.telvevel.ui.GraphicButton;
import com.telvevel.ui.LayoutManager;
import com.telvevel.ui.Menu;
import com.telvevel.ui.SoundManager;
import com.telvevel.ui.StaticIcon;

import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

/**
 * The popup menu with disc menu, resume and close buttons arranged on a
 * rotating button bar.
 */
public class PopupMenu extends Menu {
    /** When set, the next onStop resets the popup before starting it again */
    public static boolean pendingReturn = false;

    /** True when the disc menu button was selected and the menu should be swapped */
    private boolean discMenuRequested = false;

    /** True when the resume button was selected and the menu should be swapped */
    private boolean resumeRequested = false;

    /** True when the player state indicates a resume point exists */
    private boolean resumeEnabled = false;

    /**
     * Layout selectors read by onSelect, onRefresh and the rotate methods; compact is tested
     * first, so it wins if both are true, and with neither set the large arrays are used. show
     * turns compactLayout off at log level 1.
     */
    public static boolean mediumLayout = false;
    public static boolean compactLayout = false;

    //------------------ START OF LARGE BOUNDS ------------------------

    //                       MENU BUTTONS
    private Rectangle[] largeButtonBounds = { new Rectangle(662, 909, 243, 49),
                                              new Rectangle(899, 909, 243, 49),
                                              new Rectangle(1012, 909, 243, 49),
                                              new Rectangle(662, 909, 243, 49)};

    //                       MENU LABELS
    private Rectangle[] largeLabelBounds = { new Rectangle(662, 908, 174, 50),
                                             new Rectangle(775, 908, 174, 50),
                                             new Rectangle(1082, 908, 174, 50),
                                             new Rectangle(662, 908, 174, 50)};

    //                       MENU ICONS
    private Rectangle[] largeIconBounds = {  new Rectangle(662, 908, 50, 50),
                                             new Rectangle(969, 908, 50, 50),
                                             new Rectangle(1206, 908, 50, 50),
                                             new Rectangle(662, 908, 50, 50)};

    //---------------------- END OF LARGE BOUNDS ------------------------

    //------------------ START OF MEDIUM BOUNDS -------------------------

    private Rectangle[] mediumButtonBounds = {new Rectangle(175, 609, 168, 22),
                                              new Rectangle(608, 609, 168, 22),
                                              new Rectangle(937, 609, 168, 22),
                                              new Rectangle(175, 609, 168, 22)};

    /**
     * In each bounds array, entries 0 to 2 are the slots a button rotates through and entry 3 is
     * where onSelect moves the chosen button. Disc menu uses the Button arrays, resume the Label
     * arrays and close the Icon arrays, so the same slot index gives each button its own X.
     */
    private Rectangle[] mediumLabelBounds = {new Rectangle(175, 609, 124, 20),
                                             new Rectangle(504, 609, 124, 20),
                                             new Rectangle(1086, 609, 124, 20),
                                             new Rectangle(175, 609, 124, 20)};

    private Rectangle[] mediumIconBounds = {new Rectangle(175, 609, 124, 20),
                                            new Rectangle(652, 609, 124, 20),
                                            new Rectangle(1086, 609, 124, 20),
                                            new Rectangle(175, 609, 124, 20)};


    /**
     * The index 1 X of the three compact arrays is recomputed in init, so the literals written
     * here at index 1 apply only until then.
     */
    private Rectangle[] compactButtonBounds = {new Rectangle(99, 406, 140, 15),
                                               new Rectangle(245, 406, 140, 15),
                                               new Rectangle(481, 406, 140, 15),
                                               new Rectangle(99, 406, 140, 15)};

    private Rectangle[] compactLabelBounds = {new Rectangle(99, 406, 103, 15),
                                              new Rectangle(333, 406, 103, 15),
                                              new Rectangle(518, 406, 103, 15),
                                              new Rectangle(99, 406, 103, 15)};

    private Rectangle[] compactIconBounds = {new Rectangle(99, 407, 17, 15),
                                             new Rectangle(370, 407, 17, 15),
                                             new Rectangle(604, 407, 17, 15),
                                             new Rectangle(99, 407, 17, 15)};

    //---------------------- END OF MEDIUM AND COMPACT BOUNDS -----------

    private Rectangle[] navBarBounds = { new Rectangle(631, 880, 658, 102),
                                         new Rectangle(154, 586, 973, 68),
                                         new Rectangle(68, 390, 584, 48) } ;

    /**
     * Opacity per slot index; with all three at 100, onRefresh leaves every placed button fully
     * opaque.
     */
    private int[] buttonOpacities = { 100, 100, 100 };

    /**
     * Slot held by each button, set by show and onDestroy and advanced by the rotate methods;
     * resumeIndex is read only while resumeEnabled is true.
     */
    private int discIndex = 0, resumeIndex = 1, closeIndex = 2;

    /**
     * Construct a new PopupMenu.
     */
    public PopupMenu() {
        super();
        navigator = new MainMenuAnimation();
        // Starts equal to navBarBounds[0]; setClipRectBounds later mutates this same Rectangle,
        // which refresh clears and blits.
        clipRect = new Rectangle(631, 880, 658, 102);
    }

    /**
     * Initializes the menu and centres the middle compact bounds.
     */

     public void init(XmlElement x, ImageBufferManager imgManager, SimulatorDrawingEngine canvas, LayoutManager findLayout) {
        // After base init, slot 1 of each compact array is centred in the gap between the right
        // edge of a slot-0 rectangle and the X of a slot-2 rectangle taken from the other arrays,
        // as (a + b - width) / 2. The declared values give (202 + 604 - 140) / 2 = 333 for the
        // button slot, (116 + 481 - 103) / 2 = 247 for the label slot and (239 + 518 - 17) / 2 =
        // 370 for the icon slot.
        super.init(x, imgManager, canvas, findLayout);

        // For compact
        compactButtonBounds[1].x = ( (compactLabelBounds[0].x + compactLabelBounds[0].width) + compactIconBounds[2].x - compactButtonBounds[1].width) / 2 ;
        // No line reads an index-1 X, so the order of the three lines does not matter and a
        // repeated init gives the same values.
        compactLabelBounds[1].x = ( (compactIconBounds[0].x + compactIconBounds[0].width) + compactButtonBounds[2].x - compactLabelBounds[1].width) / 2 ;
        compactIconBounds[1].x = ( (compactButtonBounds[0].x + compactButtonBounds[0].width) + compactLabelBounds[2].x - compactIconBounds[1].width) / 2 ;
    }

    /**
     *  This method draws all the menu elements.
     */

    public void renderAll() {
        // Checked on every render, so the resume button stays hidden whenever resumeEnabled is
        // false, even if it was made visible elsewhere.
        if ( !resumeEnabled ) {
            findButtonByName("btn_resume").setVisible(false);
        }
        super.renderAll();
    }

    /**
     * Starts the menu when it is visible; otherwise stops it and schedules
     * the disc menu or resume action that was selected.
     */
    public void buildLayout() {
        setSuspended(false);
        if (isVisible2()) {

            // show menu
            setRunning(true);
            onStart();

        }
        else {

            // hide menu
            setRunning(false);

            // Only the hidden branch acts on a request, and disc menu is checked before resume.
            // Each flag is cleared, keySoundEnabled is cleared and the activate sound plays before
            // the player state's onKey runs with code 0 or 800.
            if (discMenuRequested) {
                keySoundEnabled = false;
                SoundManager.playActivate();
                discMenuRequested = false;
                ((TitleLayout)layoutManager).getPlayerState().onKey(layoutManager, 0);
            }
            else if (resumeRequested) {
                keySoundEnabled = false;
                SoundManager.playActivate();
                resumeRequested = false;
                ((TitleLayout)layoutManager).getPlayerState().onKey(layoutManager, 800);
            }

        }
    }

    /** User pressed Enter to select the focused button */
    public int onSelect() {
        // The focused button is marked active and deselected, then moved to slot 3 of its own
        // array for the current layout; the clip is set to 852 by 480 or 1280 by 720 from the
        // origin for compact or medium, or to the large nav bar rectangle.
        subBar.setActivated(true);
        subBar.setSelected(false);
        // move the selected button to its flash position, then hide the menu

        if ( compactLayout ) {
            setClipRectBounds(0,0,852,480);
            if ( subBar == findButtonByName("btn_discmenu") ) {
                applyBounds( findButtonByName("btn_discmenu"), compactButtonBounds[3]);

            }
            else if ( subBar == findButtonByName("btn_close") ) {
                applyBounds( findButtonByName("btn_close"),compactIconBounds[3]);
            }

            else if (subBar == findButtonByName("btn_resume") ) {
                applyBounds( findButtonByName("btn_resume"), compactLabelBounds[3] );
            }

        }

        else if ( mediumLayout ) {
            setClipRectBounds(0,0,1280,720);
            if ( subBar == findButtonByName("btn_discmenu") ) {
                applyBounds( findButtonByName("btn_discmenu"), mediumButtonBounds[3]);

            }
            else if ( subBar == findButtonByName("btn_close") ) {
                applyBounds( findButtonByName("btn_close"),mediumIconBounds[3]);
            }

            else if (subBar == findButtonByName("btn_resume") ) {
                applyBounds( findButtonByName("btn_resume"), mediumLabelBounds[3] );
            }

        }
        else {
            setClipRectBounds(631,880,658,102);
            if ( subBar == findButtonByName("btn_discmenu") ) {
                applyBounds( findButtonByName("btn_discmenu"), largeButtonBounds[3]);

            }
            else if ( subBar == findButtonByName("btn_close") ) {
                applyBounds( findButtonByName("btn_close"),largeIconBounds[3]);
            }

            else if (subBar == findButtonByName("btn_resume") ) {
                applyBounds( findButtonByName("btn_resume"), largeLabelBounds[3] );
            }

        }
        // The redraw comes before the pause, so the moved button is on screen during the 200 ms
        // sleep, which blocks the calling thread.
        refresh();

        if ( subBar == findButtonByName("btn_discmenu") ) {
            try { Thread.sleep(200); }
            catch(InterruptedException ie) {}
            // This flag is what buildLayout reads once the menu is hidden.
            discMenuRequested = true;
            hide();
        }
        else if (subBar == findButtonByName("btn_resume")) {
            try { Thread.sleep(200); }
            catch(InterruptedException ie) {}
            resumeRequested = true;
            hide();
        }
        else if (subBar == findButtonByName("btn_close")) {
            try { Thread.sleep(200); }
            catch(InterruptedException ie) {}
            // Close clears only discMenuRequested, so its hide triggers neither action unless a
            // resume request was already pending.
            discMenuRequested = false;
            hide();
        }
        return -1;

    }

    /** Reposition elements after a rotation step */
    public void onRefresh() {
        // Snaps each button to the slot its index names in the current layout's arrays and gives
        // it that slot's opacity; resume is placed only when enabled, and the NavBar icon gets
        // navBarBounds entry 2, 1 or 0 for compact, medium or large.
        if ( compactLayout ) {
            applyBounds( findButtonByName("btn_discmenu"), compactButtonBounds[discIndex] );
            applyBounds( findButtonByName("btn_close"), compactIconBounds[closeIndex] );


            findButtonByName("btn_discmenu").setOpacity(buttonOpacities[discIndex]);
            findButtonByName("btn_close").setOpacity(buttonOpacities[closeIndex]);

            if ( resumeEnabled ) {
                applyBounds( findButtonByName("btn_resume"), compactLabelBounds[resumeIndex] );
                findButtonByName("btn_resume").setOpacity(buttonOpacities[resumeIndex]);
            }

            applyBounds( findIconByName("NavBar"), navBarBounds[2] );
            DebugLog.log("NavBar rect = " + navBarBounds[2]);
        }
        else if ( mediumLayout ) {
            applyBounds( findButtonByName("btn_discmenu"), mediumButtonBounds[discIndex] );
            applyBounds( findButtonByName("btn_close"), mediumIconBounds[closeIndex] );


            findButtonByName("btn_discmenu").setOpacity(buttonOpacities[discIndex]);
            findButtonByName("btn_close").setOpacity(buttonOpacities[closeIndex]);

            if ( resumeEnabled ) {
                applyBounds( findButtonByName("btn_resume"), mediumLabelBounds[resumeIndex] );
                findButtonByName("btn_resume").setOpacity(buttonOpacities[resumeIndex]);
            }

            applyBounds( findIconByName("NavBar"), navBarBounds[1] );
        }
        else {
            applyBounds( findButtonByName("btn_discmenu"), largeButtonBounds[discIndex] );
            applyBounds( findButtonByName("btn_close"), largeIconBounds[closeIndex] );


            findButtonByName("btn_discmenu").setOpacity(buttonOpacities[discIndex]);
            findButtonByName("btn_close").setOpacity(buttonOpacities[closeIndex]);

            if ( resumeEnabled ) {
                applyBounds( findButtonByName("btn_resume"), largeLabelBounds[resumeIndex] );
                findButtonByName("btn_resume").setOpacity(buttonOpacities[resumeIndex]);
            }

            applyBounds( findIconByName("NavBar"), navBarBounds[0] );
        }
    }

    /**
     * Rotate the ButtonGroup clockwise with a fade / move animation
     *
     */
    public void rotateLeft() {
        // buttonList, fromRects and toRects are built in the same order, disc menu, resume if
        // enabled, then close, so entry i of each list refers to the same button when the animator
        // receives them.
        ArrayList buttonList = new ArrayList();
        buttonList.add( findButtonByName("btn_discmenu") );

        if ( resumeEnabled ) {
            buttonList.add( findButtonByName("btn_resume") );
        }
        buttonList.add( findButtonByName("btn_close") );
        // The start rectangles are taken before the indices change, giving each button its
        // starting slot.
        ArrayList fromRects = new ArrayList();

        if ( compactLayout ) {

            fromRects.add(compactButtonBounds[discIndex]);
            if ( resumeEnabled ) {
                fromRects.add( compactLabelBounds[resumeIndex] );
            }
            fromRects.add(compactIconBounds[closeIndex]);
        }
        else if ( mediumLayout ) {

            fromRects.add(mediumButtonBounds[discIndex]);
            if ( resumeEnabled ) {
                fromRects.add( mediumLabelBounds[resumeIndex] );
            }
            fromRects.add(mediumIconBounds[closeIndex]);

        }
        else {
            fromRects.add(largeButtonBounds[discIndex]);
            if ( resumeEnabled ) {
                fromRects.add( largeLabelBounds[resumeIndex] );
            }
            fromRects.add(largeIconBounds[closeIndex]);
        }

        // With resume the indices go through wrapIndexFor over 3 slots with step 2; without it,
        // wrapIndex gets 1 and 2, the same arguments rotateRight passes, so with two buttons only
        // the slide direction differs.
        if ( resumeEnabled ) {
            discIndex = wrapIndexFor( findButtonByName("btn_discmenu"), discIndex, 2, 3 );
            resumeIndex = wrapIndexFor( findButtonByName("btn_resume"), resumeIndex, 2, 3);
            closeIndex = wrapIndexFor(findButtonByName("btn_close"), closeIndex, 2, 3 );
        }
        else {
            discIndex = wrapIndex(discIndex, 1, 2);
            closeIndex = wrapIndex(closeIndex, 1, 2);
        }

        // Read after the index update, so these are the destination slots.
        ArrayList toRects = new ArrayList();

        int startX, stopX;


        if ( compactLayout ) {

            toRects.add( compactButtonBounds[discIndex] );

            if ( resumeEnabled ) {
                toRects.add( compactLabelBounds[resumeIndex] );
            }
            toRects.add( compactIconBounds[closeIndex] );

            // startX and stopX bound the slide: 72 to 652 compact, 420 to 859 medium, and 631 to
            // 1289 large, the last being the large nav bar's left edge and 631 + 658.
            startX = 72;
            stopX = 652;
            // The compact clip is narrowed to the bar for the animation, then set to the 0, 831,
            // 1920, 146 strip that show uses; the medium branch leaves the clip unchanged.
            setClipRectBounds(72,390,576,48);
            HorizontalSlideAnimator.animateSlideLeft(this, buttonList, fromRects, toRects, startX, stopX );
            setClipRectBounds(0, 831, 1920, 146);
        }
        else if ( mediumLayout ) {
            toRects.add( mediumButtonBounds[discIndex] );

            if ( resumeEnabled ) {
                toRects.add( mediumLabelBounds[resumeIndex] );
            }
            toRects.add( mediumIconBounds[closeIndex] );

            startX = 420;
            stopX = 859;
            HorizontalSlideAnimator.animateSlideLeft(this, buttonList, fromRects, toRects, startX, stopX );

        }
        else {
            toRects.add( largeButtonBounds[discIndex] );

            if ( resumeEnabled ) {
                toRects.add( largeLabelBounds[resumeIndex] );
            }
            toRects.add( largeIconBounds[closeIndex] );

            startX = 631;
            stopX = 1289;
            // The large branch sets the clip to the large nav bar rectangle both before and after
            // the slide.
            setClipRectBounds(631,880,658,102);
            HorizontalSlideAnimator.animateSlideLeft(this, buttonList, fromRects, toRects, startX, stopX );
            setClipRectBounds(631, 880, 658, 102);
        }

        // onRefresh snaps every button onto its new slot, whatever position the animation ended
        // at.
        onRefresh();

    }

    /**
     * Rotate the ButtonGroup counter-clockwise with a fade / move animation
     *
     */
    public void rotateRight() {
        // Same list building and clip handling as rotateLeft, but wrapIndexFor steps by 1 and the
        // right-slide animation runs; onMove calls this for the LEFT key.
        ArrayList buttonList = new ArrayList();

        buttonList.add( findButtonByName("btn_discmenu") );

        if ( resumeEnabled ) {
            buttonList.add( findButtonByName("btn_resume") );
        }
        buttonList.add( findButtonByName("btn_close") );


        ArrayList fromRects = new ArrayList();

        if ( compactLayout ) {

            fromRects.add(compactButtonBounds[discIndex]);
            if ( resumeEnabled ) {
                fromRects.add( compactLabelBounds[resumeIndex] );
            }
            fromRects.add(compactIconBounds[closeIndex]);
        }
        else if ( mediumLayout ) {

            fromRects.add(mediumButtonBounds[discIndex]);
            if ( resumeEnabled ) {
                fromRects.add( mediumLabelBounds[resumeIndex] );
            }
            fromRects.add(mediumIconBounds[closeIndex]);

        }
        else {
            fromRects.add(largeButtonBounds[discIndex]);
            if ( resumeEnabled ) {
                fromRects.add( largeLabelBounds[resumeIndex] );
            }
            fromRects.add(largeIconBounds[closeIndex]);
        }

        if ( resumeEnabled ) {
            discIndex = wrapIndexFor( findButtonByName("btn_discmenu"), discIndex, 1, 3 );
            resumeIndex = wrapIndexFor( findButtonByName("btn_resume"), resumeIndex, 1, 3);
            closeIndex = wrapIndexFor(findButtonByName("btn_close"), closeIndex, 1, 3 );
        }
        else {
            discIndex = wrapIndex(discIndex, 1, 2);
            closeIndex = wrapIndex(closeIndex, 1, 2);
        }

        ArrayList toRects = new ArrayList();

        int startX, stopX;

        if ( compactLayout ) {

            toRects.add( compactButtonBounds[discIndex] );

            if ( resumeEnabled ) {
                toRects.add( compactLabelBounds[resumeIndex] );
            }
            toRects.add( compactIconBounds[closeIndex] );

            startX = 72;
            stopX = 652;
            setClipRectBounds(72,390,576,48);
            HorizontalSlideAnimator.animateSlideRight(this, buttonList, fromRects, toRects, startX, stopX );
            setClipRectBounds(0, 831, 1920, 146);
        }
        else if ( mediumLayout ) {

            toRects.add( mediumButtonBounds[discIndex] );
            if ( resumeEnabled ) {
                toRects.add( mediumLabelBounds[resumeIndex] );
            }
            toRects.add( mediumIconBounds[closeIndex] );

            startX = 420;
            stopX = 859;
            HorizontalSlideAnimator.animateSlideRight(this, buttonList, fromRects, toRects, startX, stopX );

        }
        else {
            toRects.add( largeButtonBounds[discIndex] );
            if ( resumeEnabled ) {
                toRects.add( largeLabelBounds[resumeIndex] );
            }
            toRects.add( largeIconBounds[closeIndex] );

            startX = 631;
            stopX = 1289;
            setClipRectBounds(631, 880,658,102);
            HorizontalSlideAnimator.animateSlideRight(this, buttonList, fromRects, toRects, startX, stopX );
            setClipRectBounds(631, 880, 658, 102);
        }
        DebugLog.log("PopUpMenuSF.rotateRight() -> clipRect = " + clipRect);
        onRefresh();
    }

    /**
     * Show the Popup Menu overlay
     */
    public void show() {
        // At log level 1 the compact layout is turned off, and below resumeEnabled comes from
        // MenuViewer.autoPlay instead of the player state.
        if ( DebugLog.getLogLevel() == 1 )
            compactLayout = false;

        // The clip becomes a full-width strip, 1920 by 146 at y 831, before anything is drawn.
        setClipRectBounds(0, 831, 1920, 146);
        DebugLog.log("PopupMenuSF.show() -> clipRect = " + clipRect);

        resumeEnabled = ((TitleLayout)layoutManager).getPlayerState().resumeFeature;

        if ( DebugLog.getLogLevel() == 1 ) {
            resumeEnabled = MenuViewer.autoPlay;
        }

        DebugLog.log("PopUpMenuSF.show()");

        // Starting slots: without resume, disc menu 0 and close 1; with resume, resume 0, disc
        // menu 1 and close 2, and focus goes to resume instead of disc menu.
        discIndex = 0;
        closeIndex = 1;

        if ( resumeEnabled ) {
            discIndex = 1;
            resumeIndex = 0;
            closeIndex = 2;
        }

        if ( resumeEnabled ) {
            subBar = findButtonByName("btn_resume");
        }
        else {
            subBar = findButtonByName("btn_discmenu");
        }
        subBar.setSelected(true);

        // Buttons are snapped to these slots before super.show, so its first draw uses them.
        onRefresh();
        super.show();
    }

    /**
     * Activate the popup - hide the resume button when there is no resume point
     */
    public void onStart() {
        // Same rule as renderAll, applied before the first refresh.
        if ( !resumeEnabled ) {
            findButtonByName("btn_resume").setVisible(false);
        }

        refresh();
    }

    /**
     * Mutates the existing clipRect rather than replacing it, so every holder of that Rectangle
     * sees the new bounds.
     */
    public void setClipRectBounds(int x, int y, int width, int height) {
        clipRect.x = x;
        clipRect.y = y;
        clipRect.width = width;
        clipRect.height = height;
    }

    /** Redraw the popup elements within the clip rect */
    public void refresh() {
        // No underlying layout is drawn first, and renderAll runs on every call; only clipRect is
        // cleared and blitted.
        canvas.clearRect(clipRect);

        renderAll();

        canvas.blitRect(clipRect);
    }

    /**
     * Reset the popup to its default focus state
     */
    public void onDestroy() {
        // Clears the focus marks but leaves subBar on the same button.
        if ( subBar != null ) {
            subBar.setSelected(false);
            subBar.setActivated(false);
        }

        // With resume the reset order is disc menu 0, resume 1, close 2, which differs from show's
        // resume 0, disc menu 1; without resume it matches show.
        discIndex = 0;
        closeIndex = 1;

        if ( resumeEnabled ) {
            resumeIndex = 1;
            closeIndex = 2;
        }
        onRefresh();
    }

    /**
     * Returns focus to the popup, or hides it when the layout is ready.
     */
    public void onStop() {
        // The active mark that onSelect put on the focused button is cleared.
        setRunning(true);
        subBar.setActivated(false);

        // When the layout manager allows this menu, focus resets to the disc menu button and the
        // layout highlight is cleared.
        if(layoutManager.canShowLayout(this)){

   		    //reset the layout to focus on top
            subBar.setSelected(false);
            subBar = findButtonByName("btn_discmenu");
            layoutManager.setHighlighted(false);
        }

        // A ready layout makes the popup non-interactive and hides it; otherwise focus is
        // re-marked and the popup redraws, or, when pendingReturn is set, is reset through
        // onDestroy and onStart with the flag cleared first so the reset runs once.
        if(layoutManager.isReady()){
    		layoutManager.setInteractive(false);
           	hide();
        }else{
       		subBar.setSelected(true);

            if(pendingReturn){
                pendingReturn = false;
                onDestroy();
                onStart();
            }else
                refresh();
        }
    }

    /**
     * Handle keyboard input for the popup menu.
     * Left/Right rotate the button bar, Down closes the popup.
     */
    public int onMove(int keyKode) {
        // Up is swallowed with the key sound cleared; down clears the highlight and hides the
        // popup.
        if (keyKode == KeyEvent.VK_UP) { //Up
            keySoundEnabled = false;
            return -1;
        }
        if (keyKode == KeyEvent.VK_DOWN) { //Down
            keySoundEnabled = false;
            layoutManager.setHighlighted(false);
            hide();
            return -1;
        }

        if (subBar != null)
            subBar.setSelected(false);

        // LEFT steps focus forward through disc menu, resume if enabled and close, wrapping from
        // close to disc menu; RIGHT steps backward. Each first runs the rotate method with the
        // matching slide, and the focus changes after the animation.
        switch (keyKode) {
            case KeyEvent.VK_LEFT:
                rotateRight();
                if (subBar == findButtonByName("btn_discmenu")) {
                    if (resumeEnabled) {
                        subBar = findButtonByName("btn_resume");
                    }
                    else {
                        subBar = findButtonByName("btn_close");
                    }
                }
                else if (subBar == findButtonByName("btn_resume")) {
                    subBar = findButtonByName("btn_close");
                }
                else if (subBar == findButtonByName("btn_close")) {
                    subBar = findButtonByName("btn_discmenu");
                }

                break;

            case KeyEvent.VK_RIGHT:

                rotateLeft();

                if (subBar == findButtonByName("btn_discmenu")) {
                    subBar = findButtonByName("btn_close");
                }
                else if (subBar == findButtonByName("btn_close")) {
                    if (resumeEnabled) {
                        subBar = findButtonByName("btn_resume");
                    }
                    else {
                        subBar = findButtonByName("btn_discmenu");
                    }
                }
                else if (subBar == findButtonByName("btn_resume")) {
                    subBar = findButtonByName("btn_discmenu");
                }

                break;

            // Any other key only reselects the current button and redraws.
            default:
                break;
        }

        if (subBar != null) {
            subBar.setSelected(true);
        }

        refresh();
        return -1;
    }
}
