/*
 * Runs a paged books menu with three buttons (Back, Special Features, Next) and tracks a 1-based
 * current page against a page count set from outside. Key events enter through handleUserEvent or
 * handleKeyCode, which send code 10 to onSelect and codes 37 to 40 to onMove, play a sound unless
 * the handler muted it, and return the handler's result. onSelect turns pages or leaves the menu,
 * and updateButtonStates re-enables only the buttons that make sense for the new page. subBar
 * holds the focused button and must be set before onSelect, onMove or onFocusChange run;
 * buildLayout or onStart set it.
 */
package com.telvevel.menu3;

import com.telvevel.debug.DebugLog;
import com.telvevel.B.A.A.fade.ButtonToggleAnimation;
import com.telvevel.ui.GraphicButton;
import com.telvevel.ui.Menu;
import com.telvevel.ui.SoundManager;

import java.awt.Graphics2D;
import java.awt.Rectangle;

import org.dvb.event.UserEvent;

public class BooksMenu3 extends Menu {
    public static int instanceCount;

    /* When set, refresh() does not draw anything. */
    public static boolean renderingSuspended;
    /**
     * Not read by any method here; the button positions come from the Rectangle arrays below.
     */
    public int[] clipBounds = {0, 0, 1920, 1080};
    public int[] viewBounds = {0, 0, 1920, 1080};
    /**
     * Each bounds array is indexed by layoutIndex in layoutButtons, so layoutIndex must stay 0 or
     * 1.
     */
    private Rectangle[] backButtonBounds = {new Rectangle(392, 833, 207, 64), new Rectangle(392, 833, 207, 64)};
    private Rectangle[] nextButtonBounds = {new Rectangle(1147, 833, 189, 64), new Rectangle(1147, 833, 189, 64)};
    private Rectangle[] specialFeaturesBounds = {new Rectangle(616, 833, 508, 64), new Rectangle(616, 833, 508, 64)};
    /**
     * Current page, starting at 1; nextPage and previousPage wrap it within 1..pageCount, and
     * hideElements and hide reset it to 1.
     */
    private int page = 1;
    /**
     * Set only by savePage; nothing here reads it back.
     */
    public int savedPage = 1;
    public int pageCount = 1;
    public int layoutIndex = 0;

    @Override // com.telvevel.ui.Menu
    public void renderSnapshot(Graphics2D g) {
    }

    /**
     * If creating the animation throws, the error is logged and navigator stays unset.
     */
    public BooksMenu3() {
        try {
            this.navigator = new ButtonToggleAnimation();
        } catch (Exception e) {
            DebugLog.log(new StringBuffer().append("BooksMenu(): ").append(e).toString());
        }
    }

    /**
     * When isVisible2() is true, the menu starts running, places the buttons, clears the old focus
     * and calls onStart, which picks Next because subBar is now null. Otherwise the menu stops
     * running and control goes back to layoutManager. Any exception is logged and swallowed.
     */
    public void buildLayout() {
        try {
            setSuspended(false);
            if (isVisible2()) {
                setRunning(true);
                layoutButtons();
                // The old button's flags are cleared before subBar is dropped; otherwise it could
                // keep drawing as active or selected.
                if (this.subBar != null) {
                    this.subBar.setActivated(false);
                    this.subBar.setSelected(false);
                    this.subBar = null;
                }
                onStart();
                return;
            }
            setRunning(false);
            this.subBar.setSelected(false);
            layoutManager.onActivate();
        } catch (Exception e) {
            DebugLog.log(new StringBuffer().append("BooksMenu.ready(): ").append(e).toString());
        }
    }

    /**
     * Shows the focused button as pressed and redraws, pauses 200 ms so the pressed state is
     * visible, then acts on the button. It returns 6001 for Next, 6002 for Back, 6003 for Special
     * Features and -1 for anything else.
     */
    @Override // com.telvevel.ui.Menu
    public int onSelect() {
        this.subBar.setActivated(true);
        this.subBar.setSelected(false);
        refresh();
        try {
            Thread.sleep(200L);
        } catch (InterruptedException e) {
        }
        if (this.subBar == findButtonByName("btn_Books_Next")) {
            nextPage();
            // Focus moves off Next on the last page because updateButtonStates has just disabled
            // it there. For example, with pageCount 3 and page 2, Next goes to page 3, so focus
            // lands on Special Features.
            if (this.page != this.pageCount) {
                this.subBar = findButtonByName("btn_Books_Next");
            } else {
                this.subBar = findButtonByName("btn_Books_SpecialFeatures");
            }
            return 6001;
        } else if (this.subBar == findButtonByName("btn_Books_Back")) {
            previousPage();
            // Same rule for Back: on page 1 it is disabled, so focus goes to Special Features.
            if (this.page != 1) {
                this.subBar = findButtonByName("btn_Books_Back");
            } else {
                this.subBar = findButtonByName("btn_Books_SpecialFeatures");
            }
            return 6002;
        } else if (this.subBar == findButtonByName("btn_Books_SpecialFeatures")) {
            this.page = 1;
            hideElements();
            return 6003;
        } else {
            return -1;
        }
    }

    /**
     * Resets every button's flags for the current page, then shows the focused button, defaulting
     * to Next, as selected but not pressed, and redraws.
     */
    public void onStart() {
        DebugLog.log("BooksMenu.initFocus()");
        this.keySoundEnabled = true;
        updateButtonStates();
        if (this.subBar == null) {
            this.subBar = findButtonByName("btn_Books_Next");
        }
        this.subBar.setActivated(false);
        this.subBar.setSelected(true);
        refresh();
    }

    /**
     * Records the page and asks the layout manager's session to skip to the mark with that same
     * number.
     */
    public void savePage() {
        this.savedPage = this.page;
        layoutManager.getSession().skipToMark(this.savedPage);
    }

    /**
     * If layoutManager.canShowLayout(this) is true, the menu hides. Otherwise it reloads, runs
     * again and redraws with the focused button selected.
     */
    public void onStop() {
        if (this.subBar == null) {
            this.subBar = findButtonByName("btn_Books_Next");
        }
        this.subBar.setActivated(false);
        if (layoutManager.canShowLayout(this)) {
            hide();
            return;
        }
        onLoaded();
        setRunning(true);
        this.subBar.setSelected(true);
        refresh();
    }

    /**
     * Wraps forward: with pageCount 3, page 3 becomes 1. previousPage is the mirror image, so page
     * 1 becomes pageCount.
     */
    private void nextPage() {
        if (this.page < this.pageCount) {
            this.page++;
        } else {
            this.page = 1;
        }
        updateButtonStates();
    }

    private void previousPage() {
        if (this.page > 1) {
            this.page--;
        } else {
            this.page = this.pageCount;
        }
        updateButtonStates();
    }

    /**
     * Clears enabled, activated and selected on every button first, so only the branch below
     * decides what ends up enabled. Page 1 is tested first: when pageCount is 1, that branch
     * applies and Next stays enabled.
     */
    private void updateButtonStates() {
        for (int i = 0; i < getButtons().size(); i++) {
            ((GraphicButton) getButtons().get(i)).setEnabled(false);
            ((GraphicButton) getButtons().get(i)).setActivated(false);
            ((GraphicButton) getButtons().get(i)).setSelected(false);
        }
        if (this.page == 1) {
            findButtonByName("btn_Books_Back").setActivated(false);
            findButtonByName("btn_Books_Back").setSelected(false);
            findButtonByName("btn_Books_Back").setEnabled(false);
            findButtonByName("btn_Books_Next").setEnabled(true);
            findButtonByName("btn_Books_SpecialFeatures").setEnabled(true);
        } else if (this.page == this.pageCount) {
            findButtonByName("btn_Books_Next").setActivated(false);
            findButtonByName("btn_Books_Next").setSelected(false);
            findButtonByName("btn_Books_Next").setEnabled(false);
            findButtonByName("btn_Books_Back").setEnabled(true);
            findButtonByName("btn_Books_SpecialFeatures").setEnabled(true);
        } else {
            findButtonByName("btn_Books_Back").setEnabled(true);
            findButtonByName("btn_Books_Next").setEnabled(true);
            findButtonByName("btn_Books_SpecialFeatures").setEnabled(true);
        }
    }

    /**
     * When renderingSuspended is set, nothing is drawn at all. Otherwise it flags the canvas as
     * painting, renders every element, then pushes the frame to the screen. Exceptions are logged
     * and not rethrown.
     */
    @Override // com.telvevel.ui.Menu
    public void refresh() {
        try {
            if (renderingSuspended) {
                return;
            }
            this.canvas.painting = true;
            renderAll();
            this.canvas.paintScreen();
        } catch (Exception e) {
            DebugLog.log(new StringBuffer().append("BooksMenu.renderToScreen(): ").append(e).toString());
        }
    }

    /**
     * Deselects the current button, picks the next one from the focused button, the key code and
     * the page, then reselects and redraws; it always returns -1. By their x positions the buttons
     * run Back (392), Special Features (616), Next (1147). Code 37 steps to the button on the left
     * and code 39 to the one on the right, wrapping at the ends and skipping Back on page 1 and
     * Next on the last page. Codes 38 and 40 keep focus and clear keySoundEnabled, so no select
     * sound plays.
     */
    public int onMove(int k) {
        this.subBar.setSelected(false);
        if (this.layoutIndex == 0) {
            if (this.subBar == findButtonByName("btn_Books_SpecialFeatures")) {
                switch (k) {
                    case 37:
                        // On page 1 Back is disabled, so moving left from Special Features wraps
                        // to Next.
                        if (this.page == 1) {
                            this.subBar = findButtonByName("btn_Books_Next");
                            break;
                        } else if (this.page == this.pageCount) {
                            this.subBar = findButtonByName("btn_Books_Back");
                            break;
                        } else {
                            this.subBar = findButtonByName("btn_Books_Back");
                            break;
                        }
                    case 38:
                    case 40:
                        this.keySoundEnabled = false;
                        return -1;
                    case 39:
                        if (this.page == 1) {
                            this.subBar = findButtonByName("btn_Books_Next");
                            break;
                        } else if (this.page == this.pageCount) {
                            this.subBar = findButtonByName("btn_Books_Back");
                            break;
                        } else {
                            this.subBar = findButtonByName("btn_Books_Next");
                            break;
                        }
                }
            } else if (this.subBar == findButtonByName("btn_Books_Next")) {
                switch (k) {
                    case 37:
                        this.subBar = findButtonByName("btn_Books_SpecialFeatures");
                        break;
                    case 38:
                    case 40:
                        this.keySoundEnabled = false;
                        break;
                    case 39:
                        // Moving right from Next wraps to Back, except on page 1, where Back is
                        // disabled and focus goes to Special Features.
                        if (this.page == 1) {
                            this.subBar = findButtonByName("btn_Books_SpecialFeatures");
                            break;
                        } else {
                            this.subBar = findButtonByName("btn_Books_Back");
                            break;
                        }
                }
            } else if (this.subBar == findButtonByName("btn_Books_Back")) {
                switch (k) {
                    case 37:
                        // Moving left from Back wraps to Next, except on the last page, where Next
                        // is disabled.
                        if (this.page < this.pageCount) {
                            this.subBar = findButtonByName("btn_Books_Next");
                            break;
                        } else {
                            this.subBar = findButtonByName("btn_Books_SpecialFeatures");
                            break;
                        }
                    case 38:
                    case 40:
                        this.keySoundEnabled = false;
                        break;
                    case 39:
                        this.subBar = findButtonByName("btn_Books_SpecialFeatures");
                        break;
                }
            } else {
                switch (k) {
                }
            }
        } else if (this.subBar == findButtonByName("btn_Books_SpecialFeatures")) {
            switch (k) {
                case 37:
                    if (this.page == 1) {
                        this.subBar = findButtonByName("btn_Books_Next");
                        break;
                    } else if (this.page == this.pageCount) {
                        this.subBar = findButtonByName("btn_Books_Back");
                        break;
                    } else {
                        this.subBar = findButtonByName("btn_Books_Back");
                        break;
                    }
                case 38:
                case 40:
                    this.keySoundEnabled = false;
                    break;
                case 39:
                    if (this.page == 1) {
                        this.subBar = findButtonByName("btn_Books_Next");
                        break;
                    } else if (this.page == this.pageCount) {
                        this.subBar = findButtonByName("btn_Books_Back");
                        break;
                    } else {
                        this.subBar = findButtonByName("btn_Books_Next");
                        break;
                    }
            }
        } else if (this.subBar == findButtonByName("btn_Books_Next")) {
            switch (k) {
                case 37:
                    this.subBar = findButtonByName("btn_Books_SpecialFeatures");
                    break;
                case 38:
                case 40:
                    this.keySoundEnabled = false;
                    break;
                case 39:
                    if (this.page == 1) {
                        this.subBar = findButtonByName("btn_Books_SpecialFeatures");
                        break;
                    } else {
                        this.subBar = findButtonByName("btn_Books_Back");
                        break;
                    }
            }
        } else if (this.subBar == findButtonByName("btn_Books_Back")) {
            switch (k) {
                case 37:
                    if (this.page < this.pageCount) {
                        this.subBar = findButtonByName("btn_Books_Next");
                        break;
                    } else {
                        this.subBar = findButtonByName("btn_Books_SpecialFeatures");
                        break;
                    }
                case 38:
                case 40:
                    this.keySoundEnabled = false;
                    break;
                case 39:
                    this.subBar = findButtonByName("btn_Books_SpecialFeatures");
                    break;
            }
        } else {
            switch (k) {
            }
        }
        this.subBar.setSelected(true);
        refresh();
        return -1;
    }

    /**
     * Handles events only while not suspended. keySoundEnabled is reset to true after each handled
     * key, so a handler's mute lasts for one key press only.
     */
    public int handleUserEvent(UserEvent evt) {
        if (!isSuspended()) {
            switch (evt.getCode()) {
                case 10:
                    int m_Movie = onSelect();
                    if (this.keySoundEnabled) {
                        SoundManager.playActivate();
                    }
                    this.keySoundEnabled = true;
                    return m_Movie;
                case 37:
                case 38:
                case 39:
                case 40:
                    int m_Move = onMove(evt.getCode());
                    if (this.keySoundEnabled) {
                        SoundManager.playSelect();
                    }
                    this.keySoundEnabled = true;
                    return m_Move;
            }
        }
        return -1;
    }

    @Override // com.telvevel.ui.Menu
    public int handleOtherEvent(UserEvent evt) {
        return -1;
    }

    /**
     * Same dispatch as handleUserEvent, but takes a raw key code instead of an event.
     */
    @Override // com.telvevel.ui.Menu
    public int handleKeyCode(int keyCode) {
        if (!isSuspended()) {
            switch (keyCode) {
                case 10:
                    int ret = onSelect();
                    if (this.keySoundEnabled) {
                        SoundManager.playActivate();
                    }
                    this.keySoundEnabled = true;
                    return ret;
                case 37:
                case 38:
                case 39:
                case 40:
                    int ret2 = onMove(keyCode);
                    if (this.keySoundEnabled) {
                        SoundManager.playSelect();
                    }
                    this.keySoundEnabled = true;
                    return ret2;
            }
        }
        return -1;
    }

    @Override // com.telvevel.ui.Menu
    public int onFocusChange(int oldButton, boolean newButton) {
        this.subBar.setSelected(true);
        return -1;
    }

    /**
     * Resets to page 1, hands control back to the layout manager, clears the full 1920x1080 area
     * and disables all three buttons. It then redraws before the superclass does its own hiding.
     */
    @Override // com.telvevel.ui.Menu
    public void hideElements() {
        this.page = 1;
        layoutManager.onActivate();
        this.canvas.clearRegion(0, 0, 1920, 1080);
        setVisible(false);
        setRunning(false);
        findButtonByName("btn_Books_Next").setEnabled(false);
        findButtonByName("btn_Books_Back").setEnabled(false);
        findButtonByName("btn_Books_SpecialFeatures").setEnabled(false);
        refresh();
        super.hideElements();
    }

    @Override // com.telvevel.ui.Menu
    public void hide() {
        this.page = 1;
        super.hide();
    }

    public int getPage() {
        return this.page;
    }

    public void setPageCount(int count) {
        this.pageCount = count;
    }

    /**
     * Gives each button the rectangle for the current layoutIndex.
     */
    public void layoutButtons() {
        applyBounds(findButtonByName("btn_Books_Next"), this.nextButtonBounds[this.layoutIndex]);
        applyBounds(findButtonByName("btn_Books_Back"), this.backButtonBounds[this.layoutIndex]);
        applyBounds(findButtonByName("btn_Books_SpecialFeatures"), this.specialFeaturesBounds[this.layoutIndex]);
    }

    /**
     * Forces focus onto Special Features whatever the page is, and redraws.
     */
    public void focusSpecialFeatures() {
        this.subBar = findButtonByName("btn_Books_SpecialFeatures");
        this.subBar.setSelected(true);
        refresh();
    }
}
