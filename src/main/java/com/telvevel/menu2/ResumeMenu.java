/*
 * A two-button Yes/No dialog: left and right toggle focus between btn_Yes and btn_No, Up and Down
 * only mute the key sound, and Enter unhighlights the choice, pauses 200 ms and hides the menu.
 * The choice is acted on in buildLayout once the menu is invisible: subBar still holds the chosen
 * button and maps to key 12 for Yes or 13 for No, sent to the player state. show clears subBar so
 * that onStart focuses Yes each time. Keys arrive through handleUserEvent or handleKeyCode, which
 * play the select or activate sound unless the handler muted it.
 */
package com.telvevel.menu2;

import com.telvevel.debug.DebugLog;
import com.telvevel.menu.TitleLayout;
import com.telvevel.ui.Menu;
import com.telvevel.ui.SoundManager;
import com.telvevel.B.A.A.fade.ButtonToggleAnimation;

import java.awt.Graphics2D;

import org.dvb.event.UserEvent;

/**
 * This class handles the behavior of what happens when we choose Resume
 */
public class ResumeMenu extends Menu
{
    public static int savedState = 0;

    public static boolean confirmed = false;

    public int xPositions[] = {
        0,
        579,
        279,
        0
    };

    public int yPositions[] = {
        500,
        500,
        1080,
        1080
    };

    /**
     * Constructor
     *
     */
    public ResumeMenu()
    {
        navigator = new ButtonToggleAnimation();
    }

    /**
     * When invisible, it clears the screen and overlay, then relies on subBar still pointing at
     * the chosen button, since onSelect deselects it but does not clear it.
     */
    public void buildLayout()
    {
        setSuspended(false);

        if(isVisible2())
        {
            setRunning(true);

            onStart();
        }
        else
        {
            setRunning(false);

            subBar.setSelected(false);

            layoutManager.clearScreen();
            layoutManager.releaseOverlay();

            // Compares by identity with the looked-up buttons; a subBar that is neither sends no
            // key.
            if(subBar == (findButtonByName("btn_Yes")))
                layoutManager.getPlayerState().onKey(layoutManager, 12);
            else if(subBar == (findButtonByName("btn_No")))
                layoutManager.getPlayerState().onKey(layoutManager, 13);
        }
    }

    /**
     * Drops the previous focus so onStart falls back to btn_Yes, then asks for a redraw after the
     * base show.
     */
    public void show()
    {
        if (subBar != null)
        {
            subBar.setActivated(false);
            subBar.setSelected(false);

            subBar = null;
        }

        super.show();
        setNeedsRedraw(true);
    }

    /**
     * Hides the four elements that onStart makes visible, before the base class hides the menu.
     */
    public void hide()
    {
        findIconByName("SubBar").setVisible(false);
        findIconByName("Logo").setVisible(false);
        findButtonByName("btn_Yes").setVisible(false);
        findButtonByName("btn_No").setVisible(false);

        super.hide();
    }

    /**
     * The refresh draws the unselected state before the 200 ms pause, so the release shows before
     * the menu hides; always returns -1.
     */
    public int onSelect()
    {
        subBar.setSelected(false);
        refresh();

        try
        {
            Thread.sleep(200);
        }
        catch(InterruptedException ie)
        {

        }

        DebugLog.log("ResumeMenu.currFocus: " + subBar.getElementId());

        hide();
        return -1;
    }

    public void onStart()
    {
        // Defaults to btn_Yes when show has cleared the focus.
        if (subBar == null)
            subBar = findButtonByName("btn_Yes");

        findIconByName("Logo").setVisible(true);
        findIconByName("SubBar").setVisible(true);
        findButtonByName("btn_Yes").setVisible(true);
        findButtonByName("btn_No").setVisible(true);

        subBar.setSelected(true);

        refresh();
    }

    /**
     * Repaints the full screen every time: it clears the layout manager's screen and the whole
     * canvas region, renders, then paints.
     */
    public void refresh()
    {
        layoutManager.clearScreen();
        canvas.clearRegion(0, 0, 1920, 1080);
        renderAll();

        canvas.paintFullScreen();
    }

    /**
     * Handle user keypress
     *
     * @param   code                    Input from the remote control
     */
    public int onMove(int code)
    {
        // Needs subBar set, which onStart ensures. Left and right swap between the two buttons,
        // other codes keep focus, and the result is reselected and repainted.
        subBar.setSelected(false);

        if (subBar == findButtonByName("btn_Yes"))
        {
            switch(code)
            {
                case 37: // LEFT
                case 39: // RIGHT
                    subBar = findButtonByName("btn_No");
                    break;
                case 38: // Up
                case 40: // Down
                    keySoundEnabled = false;
                    break;
                default:
                    break;
            }
        }
        else if (subBar == findButtonByName("btn_No"))
        {
            switch(code)
            {
                case 37: // LEFT
                case 39: // RIGHT
                    subBar = findButtonByName("btn_Yes");
                    break;
                case 38: // Up
                case 40: // Down
                    keySoundEnabled = false;
                    break;
                default:
                    break;
            }
        }

        subBar.setSelected(true);

        refresh();

        return -1;
    }

    public int onFocusChange(int code, boolean gainFocus)
    {
        // Makes the same moves as onMove but without the repaint; gainFocus is not read.
        subBar.setSelected(false);

        if (subBar == findButtonByName("btn_Yes"))
        {
            switch(code)
            {
                case 37: // LEFT
                case 39: // RIGHT
                    subBar = findButtonByName("btn_No");
                    break;
                case 38: // Up
                case 40: // Down
                    keySoundEnabled = false;
                    break;
                default:
                    break;
            }
        }
        else if (subBar == findButtonByName("btn_No"))
        {
            switch(code)
            {
                case 37: // LEFT
                case 39: // RIGHT
                    subBar = findButtonByName("btn_Yes");
                    break;
                case 38: // Up
                case 40: // Down
                    keySoundEnabled = false;
                    break;
                default:
                    break;
            }
        }

        subBar.setSelected(true);

        return -1;
    }

    public void onStop()
    {

    }

    /***************************************************************************
     * Internal functions being overriden
     **
     */

    /**
     * Process the user event and take action
     *
     * @param   userEvent               Event to be processed
     * @return  action                  The resultant actoin
     */
    public int handleUserEvent(UserEvent userEvent)
    {
        int action = -1;

        // Keys are ignored while the menu is suspended (its animation runs), and -1 is returned.
        // keySoundEnabled is reset to true after every key, so a mute set by onMove lasts for one press.
        if (isSuspended() == false)
        {
            switch(userEvent.getCode())
            {
                case 37: // LEFT
                case 38: // UP
                case 39: // RIGHT
                case 40: // DOWN
                    action = onMove(userEvent.getCode());
                    if (keySoundEnabled)
                        SoundManager.playSelect();

                    keySoundEnabled = true;
                    break;
                case 10: // Enter
                    action = onSelect();
                    if (keySoundEnabled)
                        SoundManager.playActivate();

                    keySoundEnabled = true;
                    break;
                // Code 461 is accepted and does nothing, like any unlisted key.
                case 461:
                    break;
                default:
                    break;
            }
        }

        return action;
    }

    /**
     * Handle the user event and take action for something other than a key press
     *
     * @param   userEvent               Event to be processed
     * @return  action                  The resultant actoin
     */
    public int handleOtherEvent(UserEvent userEvent)
    {
        // Non-key events are ignored, and -1 is always returned.
        int action = -1;

        return action;
    }

    /**
     * Applies the same dispatch as handleUserEvent to a raw key code, including the suspended
     * check and the one-press mute; the two switches need to stay in step.
     */
    public int handleKeyCode(int keyCode)
    {
        int action = -1;
        if (!isSuspended())
        {
            switch(keyCode)
            {
                case 37: // LEFT
                case 38: // UP
                case 39: // RIGHT
                case 40: // DOWN
                    action = onMove(keyCode);
                    if (keySoundEnabled)
                        SoundManager.playSelect();

                    keySoundEnabled = true;
                    break;
                case 10: // Enter
                    action = onSelect();
                    if (keySoundEnabled)
                        SoundManager.playActivate();

                    keySoundEnabled = true;
                    break;
                case 461:
                    break;
                default:
                    break;
            }
        }

        return action;
    }

    public void renderSnapshot(Graphics2D g2d)
    {

    }
}
