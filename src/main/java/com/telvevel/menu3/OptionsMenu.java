/*
 * Runs an options panel with an effects-level bar and a sound on/off toggle, sliding its buttons
 * in on show and out on hide. The inherited subBar field holds the focused button, and null in it
 * means focus is on the effects bar; onSelect and onMove move focus between btn_fx, the visible
 * sound button and that null state. The effects level is read from and written to the
 * SimulatorDrawingEngine threshold, while SoundManager holds the sound switch that
 * updateSoundButtons mirrors into button visibility. After each focus change the buttons are
 * restyled and refresh redraws the clip rectangle.
 */
package com.telvevel.menu3;

import com.telvevel.B.A.A.fade.ButtonToggleAnimation;
import com.telvevel.B.A.A.fade.SlideAnimations;
import com.telvevel.drawing.SimulatorDrawingEngine;
import com.telvevel.media.PrimaryAudioUtility;
import com.telvevel.debug.DebugLog;
import com.telvevel.ui.GraphicButton;
import com.telvevel.ui.Menu;
import com.telvevel.ui.SoundManager;
import com.telvevel.ui.StaticIcon;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;

import javax.media.Player;

/**
 * Options menu with an FX level bar and sound on/off buttons,
 * shown and hidden with a horizontal slide animation.
 */
public class OptionsMenu extends Menu {

    private GraphicButton focusedItem = null;
    /** Current FX level (0-8) */
    private int fxLevel = 8;
    /** Number of FX steps on the bar */
    private int fxStepCount = 8;

    public OptionsMenu() {
        super();
        navigator = new ButtonToggleAnimation();
        // Every clear and blit in refresh is limited to this rectangle, so anything drawn outside
        // it is not repainted by this menu.
        clipRect = new Rectangle(84, 773, 413, 300);
    }

    /**
     * Starts the menu when it is visible; otherwise stops it and
     * hands control back to the SetupMenu layout.
     */
    public void buildLayout() {
        // Suspension set by show is lifted here; the visible branch runs onStart, which sets the
        // initial focus and redraws.
        setSuspended(false);
        if (isVisible2()) {
            // show menu
            setRunning(true);
            onStart();
        }
        else {
            // hide menu
            setRunning(false);
            // Hidden branch: the focused button is deselected, then the SetupMenu layout is loaded
            // and its onStop called, handing input back to it.
            subBar.setSelected(false);
            layoutManager.onActivate();
            layoutManager.loadLayout("SetupMenu").onStop();
        }
    }

    /**
     * Show the setup menu with horizontal slide-in animation.
     */
    public void show() {
        // Any active mark left on the focused button is cleared before the slide.
        if (subBar != null) {
            subBar.setActivated(false);
        }
        setSuspended(true);
        setVisible(true);

        // applyValues runs on every button and icon before any position is read, so the scan below
        // works from the applied values.
        for (int i = 0; i < getButtons().size(); i++) {
            ((GraphicButton) getButtons().get(i)).applyValues();
        }
        for (int i = 0; i < getIcons2().size(); i++) {
            ((StaticIcon) getIcons2().get(i)).applyValues();
        }

        // find smallest X
        int smallerX = ((GraphicButton) getButtons().get(0)).getPosX();
        // smallerXFinish ends as the leftmost button X and biggerWidth as the widest button; with
        // buttons at X 120 and 150 and widths 200 and 180, every button is parked at 120 - 200 =
        // -80.
        int smallerXFinish = smallerX;
        int biggerWidth = 0;
        for (int i = 0; i < getButtons().size(); i++) {
            if (((GraphicButton) getButtons().get(i)).getPosX() < smallerXFinish) {
                smallerXFinish = ((GraphicButton) getButtons().get(i)).getPosX();
            }
            if (((GraphicButton) getButtons().get(i)).getWidth() > biggerWidth) {
                biggerWidth = ((GraphicButton) getButtons().get(i)).getWidth();
            }
        }

        // bounds[0] = Items finish pos
        int bounds[] = new int[1];
        bounds[0] = smallerXFinish - biggerWidth;
        for (int i = 0; i < getButtons().size(); i++) {
            ((GraphicButton) getButtons().get(i)).setPosX(smallerXFinish - biggerWidth);
        }
        // buildLayout runs while the buttons are parked, so onStart restyles and refreshes them
        // there; the slide offset that follows is bounds[0] minus the first button X, -80 - 120 =
        // -200 in the example above.
        buildLayout();

        // animate
        SlideAnimations.animateItemsSlide(this, getButtons(), bounds[0] - smallerX);

        // restore positions
        for (int i = 0; i < getButtons().size(); i++) {
            // Each button returns to its startX attribute, so the final layout does not depend on
            // where the animation left it; the refresh below draws that state.
            GraphicButton current = (GraphicButton) getButtons().get(i);
            current.setPosX(current.getAttribute("startX"));
        }
        refresh();
    }

    /**
     * Hide the setup menu with horizontal slide-out animation.
     */
    public void hide() {

        // A null subBar means focus is on the FX bar; the bar and marker are hidden and btn_fx
        // becomes focus again before sliding out, so the styling loop below has a focused button.
        if (subBar == null) {
            subBar = findButtonByName("btn_fx");
            subBar.setActivated(false);
            findIconByName("fx_bar").setVisible(false);
            findIconByName("fx_marker").setVisible(false);
        }

        int smallerX = ((GraphicButton) getButtons().get(0)).getPosX();
        // The scan starts 500 pixels left of the first button: first X 120 and widest button 200
        // give -380 - 200 = -580 as the exit X, and a slide offset of 120 - (-580) = 700.
        int smallerXFinish = smallerX - 500;
        int biggerWidth = 0;
        for (int i = 0; i < getButtons().size(); i++) {
            if (((GraphicButton) getButtons().get(i)).getPosX() < smallerXFinish) {
                smallerXFinish = ((GraphicButton) getButtons().get(i)).getPosX();
            }
            if (((GraphicButton) getButtons().get(i)).getWidth() > biggerWidth) {
                biggerWidth = ((GraphicButton) getButtons().get(i)).getWidth();
            }
        }


        int bounds[] = new int[1];
        bounds[0] = smallerXFinish - biggerWidth;

        setRunning(true);
        // Focus styling shared with onSelect, onStart and onMove: the focused button gets its
        // startW, startH and opacity 100, the others 85% of those sizes, truncated by the int cast
        // (200 becomes 170), and opacity 50.
        for (int i = 0; i < getButtons().size(); i++) {
            GraphicButton current = (GraphicButton) getButtons().get(i);
            if (current == subBar) {
                current.setWidth(current.getAttribute("startW"));
                current.setHeight(current.getAttribute("startH"));
                current.setOpacity(100);
            }
            else {
                current.setWidth((int) (current.getAttribute("startW") * 0.85));
                current.setHeight((int) (current.getAttribute("startH") * 0.85));
                current.setOpacity(50);
            }
        }
        DebugLog.log("MenuOptions.initFocus()");
        refresh();
        DebugLog.log("Options rate: " + SimulatorDrawingEngine.getThreshold());
        // The slide runs only when the engine threshold, the same value the FX bar edits, is above
        // 1; at 0 or 1 the buttons jump straight back and the menu hides without animation.
        if (SimulatorDrawingEngine.getThreshold() > 1) {
            SlideAnimations.animateItemsSlide(this, getButtons(), smallerX - bounds[0]);
        }

        // startX positions are restored before super.hide, so the next show reads the layout's own
        // coordinates.
        for (int i = 0; i < getButtons().size(); i++) {
            GraphicButton current = (GraphicButton) getButtons().get(i);
            current.setPosX(current.getAttribute("startX"));
        }

        super.hide();
    }

    /**
     * Execute the currently selected option (FX or sound setting).
     */
    public int onSelect() {
        // Branches on focus: btn_fx opens the FX bar, a sound button flips SoundManager and moves
        // focus to the opposite button, and null closes the bar and restores btn_fx. Each test
        // uses a fresh findButtonByName lookup.
        if (subBar == findButtonByName("btn_fx")) {
            // focus moves to FX bar - show it
            subBar.setActivated(true);
            subBar.setSelected(false);
            subBar.setVisible(false);
            findButtonByName("btn_sounds_on").setVisible(false);
            findButtonByName("btn_sounds_off").setVisible(false);
            // null is the marker the other methods test to know the FX bar has focus; updateFxBar
            // then shows the bar and marker at the current level.
            subBar = null;
            updateFxBar();
        }
        else if (subBar == findButtonByName("btn_sounds_on")) {
            // turn sounds off
            SoundManager.setEnabled(false);
            subBar.setSelected(false);
            // Focus moves to the opposite button before updateSoundButtons swaps their visibility,
            // so the button that becomes visible is the focused one.
            subBar = findButtonByName("btn_sounds_off");
            subBar.setSelected(true);
            updateSoundButtons();
        }
        else if (subBar == findButtonByName("btn_sounds_off")) {
            // turn sounds on
            SoundManager.setEnabled(true);
            subBar.setSelected(false);
            subBar = findButtonByName("btn_sounds_on");
            subBar.setSelected(true);
            updateSoundButtons();
        }
        else if (subBar == null) {
            // leaving FX bar - restore buttons
            subBar = findButtonByName("btn_fx");
            subBar.setActivated(false);
            subBar.setVisible(true);
            findIconByName("fx_bar").setVisible(false);
            findIconByName("fx_marker").setVisible(false);
            updateSoundButtons();
        }
        // With subBar null no button matches, so all buttons are drawn reduced and half
        // transparent while the FX bar is in use.
        for (int i = 0; i < getButtons().size(); i++) {
            GraphicButton current = (GraphicButton) getButtons().get(i);
            if (current == subBar) {
                current.setWidth(current.getAttribute("startW"));
                current.setHeight(current.getAttribute("startH"));
                current.setOpacity(100);
            }
            else {
                current.setWidth((int) (current.getAttribute("startW") * 0.85));
                current.setHeight((int) (current.getAttribute("startH") * 0.85));
                current.setOpacity(50);
            }
        }
        refresh();
        return -1;
    }

    private void updateFxBar() {
        // update fx bar
        findIconByName("fx_bar").setVisible(true);
        StaticIcon fxMarker = findIconByName("fx_marker");

        // fxLevel is reloaded from the engine threshold, so the marker follows the engine value
        // after onMove writes it.
        fxLevel = SimulatorDrawingEngine.getThreshold();

        // The span is divided by fxStepCount before multiplying: startX 100 and endX 500 give 50
        // per step, so level 3 sits at 250; endX 510 gives 51 per step, so level 8 lands at 508,
        // short of endX.
        int xPos = fxMarker.getAttribute("startX") + (fxLevel * ((fxMarker.getAttribute("endX") - fxMarker.getAttribute("startX")) / fxStepCount));
        int yPos = fxMarker.getAttribute("startY");
        fxMarker.setPosX(xPos);
        fxMarker.setPosY(yPos);
        fxMarker.setVisible(true);
    }

    private void updateSoundButtons() {
        // update sounds settings
        try {
            // Playlist name and player come from the layout session; the secondary-audio calls
            // happen only when that playlist is named TopMenu, compared ignoring case.
            String currentMenu = layoutManager.getSession().getCurrentPlaylist().getName();

            Player p = layoutManager.getSession().getPlayer();
            // One of the two sound buttons is left visible; with sound on the player's secondary
            // audio is disabled, with sound off it is enabled.
            if (SoundManager.isEnabled()) {
                findButtonByName("btn_sounds_on").setVisible(true);
                findButtonByName("btn_sounds_off").setVisible(false);
                if ("TopMenu".equalsIgnoreCase(currentMenu)) {
                    PrimaryAudioUtility.disableSecondaryAudio(p);
                }
            }
            else {
                findButtonByName("btn_sounds_on").setVisible(false);
                findButtonByName("btn_sounds_off").setVisible(true);
                if ("TopMenu".equalsIgnoreCase(currentMenu)) {
                    PrimaryAudioUtility.enableSecondaryAudio(p);
                }
            }
        }
        catch (Exception e) {
            // Any exception, including one from the session lookups, leaves the off button showing
            // whatever the SoundManager state is.
            DebugLog.log("handleSoundSetting: " + e);
            findButtonByName("btn_sounds_on").setVisible(false);
            findButtonByName("btn_sounds_off").setVisible(true);
        }
    }

    /**
     * Activate the setup menu - initialize FX/sound state and highlight FX button.
     */
    public void onStart() {
        // Sound buttons are synced first so onMove's up/down handling finds the visible one; the
        // FX bar starts hidden and focus starts on btn_fx.
        updateSoundButtons();
        findIconByName("fx_bar").setVisible(false);
        findIconByName("fx_marker").setVisible(false);

        subBar = findButtonByName("btn_fx");
        subBar.setSelected(true);
        subBar.setVisible(true);

        for (int i = 0; i < getButtons().size(); i++) {
            GraphicButton current = (GraphicButton) getButtons().get(i);
            if (current == subBar) {
                current.setWidth(current.getAttribute("startW"));
                current.setHeight(current.getAttribute("startH"));
                current.setOpacity(100);
            }
            else {
                current.setWidth((int) (current.getAttribute("startW") * 0.85));
                current.setHeight((int) (current.getAttribute("startH") * 0.85));
                current.setOpacity(50);
            }
        }
        DebugLog.log("MenuOptions.initFocus()");
        refresh();
    }

    /**
     * Redraw the setup menu within the clip rect.
     */
    public void refresh() {
        // The underlying layout from createLayout is drawn first and this menu on top, all inside
        // clipRect, then blitted in one step.
        canvas.clearRect(clipRect);

        // layout refresh
        layoutManager.createLayout().renderAll();

        // Menu refresh
        if (needsRedraw) {
            // The menu's own render is skipped only when needsRedraw is false on entry; it is set
            // true afterwards, so the next refresh renders unless something clears it first.
            renderAll();
        }

        setNeedsRedraw(true);
        canvas.blitRect(clipRect);
    }

    /**
     * Does nothing for the setup menu.
     */
    public void onStop() {
    }

    /**
     * No-op render snapshot for the setup menu.
     */
    public void renderSnapshot(Graphics2D g) {
        // do nothing
    }

    /**
     * Handle keyboard navigation within the setup menu.
     * LEFT/RIGHT adjust the FX level while on the FX bar, LEFT otherwise closes the menu;
     * UP/DOWN switch between FX and sound settings.
     */
    public int onMove(int keyKode) {
        // Focus is deselected here and reselected at the end, after the key may have changed
        // subBar; branches that return early skip the reselect, restyle and refresh below.
        if (subBar != null) {
            subBar.setSelected(false);
        }
        switch (keyKode) {
            case KeyEvent.VK_UP:
            case KeyEvent.VK_DOWN:
                // Up and down act alike: they toggle between btn_fx and whichever sound button is
                // visible, staying on btn_fx if neither is. From the FX bar they close it as
                // onSelect does.
                if (subBar == findButtonByName("btn_fx")) {
                    // change selection to sound menu
                    if (findButtonByName("btn_sounds_on").isVisible()) {
                        subBar = findButtonByName("btn_sounds_on");
                    }
                    else if (findButtonByName("btn_sounds_off").isVisible()) {
                        subBar = findButtonByName("btn_sounds_off");
                    }
                }
                else if (subBar == findButtonByName("btn_sounds_on")) {
                    // change selection to fx bar
                    subBar = findButtonByName("btn_fx");
                }
                else if (subBar == findButtonByName("btn_sounds_off")) {
                    // change selection to fx bar
                    subBar = findButtonByName("btn_fx");
                }
                else if (subBar == null) {
                    subBar = findButtonByName("btn_fx");
                    subBar.setActivated(false);
                    subBar.setVisible(true);
                    findIconByName("fx_bar").setVisible(false);
                    findIconByName("fx_marker").setVisible(false);
                    updateSoundButtons();
                }
                break;
            case KeyEvent.VK_LEFT:
                // LEFT on any of the three buttons hides the whole menu; only on the FX bar does
                // it lower the level.
                if (subBar == findButtonByName("btn_fx")) {
                    // exit menu
                    hide();
                    return -1;
                }
                else if (subBar == findButtonByName("btn_sounds_on")) {
                    // exit menu
                    hide();
                    return -1;
                }
                else if (subBar == findButtonByName("btn_sounds_off")) {
                    // exit menu
                    hide();
                    return -1;
                }
                else if (subBar == null) {
                    // change FX settings
                    if (fxLevel > 0) {
                        // Pre-decrement writes the new level, so 5 becomes 4 and the engine never
                        // gets a value below 0; at 0 keySoundEnabled is cleared instead, and
                        // updateFxBar redraws the marker either way.
                        SimulatorDrawingEngine.setThreshold(--fxLevel);
                    }
                    else {
                        keySoundEnabled = false;
                    }
                    updateFxBar();
                }
                break;

            case KeyEvent.VK_RIGHT:
                if (subBar == findButtonByName("btn_fx")) {
                    // RIGHT on btn_fx acts as Enter: onSelect opens the FX bar and does its own
                    // restyle and refresh.
                    return onSelect();
                }
                else if (subBar == findButtonByName("btn_sounds_on")) {
                    // On either sound button RIGHT only clears keySoundEnabled, and the early
                    // return skips the reselect and redraw below.
                    keySoundEnabled = false;
                    return -1;
                }
                else if (subBar == findButtonByName("btn_sounds_off")) {
                    keySoundEnabled = false;
                    return -1;
                }
                else if (subBar == null) {
                    // change FX settings
                    if (fxLevel < 8) {
                        // The upper bound is the literal 8, so levels stay within 0 to 8; at 8 the
                        // key sound is cleared instead.
                        SimulatorDrawingEngine.setThreshold(++fxLevel);
                    }
                    else {
                        keySoundEnabled = false;
                    }
                    updateFxBar();
                }
                break;
        }
        if (subBar != null) {
            subBar.setSelected(true);
        }
        for (int i = 0; i < getButtons().size(); i++) {
            GraphicButton current = (GraphicButton) getButtons().get(i);
            if (current == subBar) {
                current.setWidth(current.getAttribute("startW"));
                current.setHeight(current.getAttribute("startH"));
                current.setOpacity(100);
            }
            else {
                current.setWidth((int) (current.getAttribute("startW") * 0.85));
                current.setHeight((int) (current.getAttribute("startH") * 0.85));
                current.setOpacity(50);
            }
        }
        refresh();
        return -1;
    }

}
