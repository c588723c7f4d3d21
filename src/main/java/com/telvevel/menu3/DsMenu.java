/*
 * Runs a five-button vertical menu drawn over the "BonusMenu" layout, with subBar holding the
 * focused button. Up and down cycle the focus through a ring of five buttons, and left or right
 * suspends the menu and starts the navigator animation. refresh() paints either live or, once
 * suspended, a cached snapshot, then the "BonusMenu" layout and the layout from createLayout(),
 * and copies only clipRect out. show() nulls the focus so onStart() or renderSnapshot() picks
 * btn_1 again, and hide() sets focusHandled so the next snapshot skips that reset.
 */
package com.telvevel.menu3;

import com.telvevel.debug.DebugLog;
import com.telvevel.B.A.A.fade.SubBarAnimation;
import com.telvevel.ui.GraphicButton;
import com.telvevel.ui.Menu;
import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;

public class DsMenu extends Menu
{
    /**
     * Static and shared by every instance; show() sets it back to zero when it is positive.
     */
    public static int returnFocusCount = 0;
    /**
     * While true, refresh() draws nothing for any instance.
     */
    public static boolean renderSuppressed = false;
    /**
     * Static and not final, so reassigning a key changes which button every instance uses for that
     * slot.
     */
    public static String button1Key = "btn_1_Text";
    public static String button2Key = "btn_2_Text";
    public static String button3Key = "btn_3_Text";
    public static String button4Key = "btn_4_Text";
    public static String button5Key = "btn_5_Text";

    public int[] offsets = {0, 0, 478, 478};
    public int[] sizes = {996, 996, 996, 996};

    /**
     * Only ever set to 1 here, so resetButtons() always restores all five named buttons.
     */
    private int focusState = 1;
    /**
     * Set by hide() and cleared by the next renderSnapshot(), which then keeps the current
     * buttons.
     */
    private boolean focusHandled = false;

    public DsMenu()
    {
        navigator = new SubBarAnimation();
        // The blitted region spans x from 1074 to 2924 and y from 522 to 1122.
        clipRect = new Rectangle
                (
                1074,
                522,
                1850,
                600
                );
    }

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
            // subBar has to be set on this path because it is not null-checked. Dropping the
            // cached image forces a new snapshot on the next suspended refresh.
            subBar.setSelected(false);
            layoutManager.onActivate();
            cachedImage = null;
            layoutManager.loadLayout("BonusMenu").onStop();
        }
    }

    public void show()
    {
        if(subBar != null)
        {
            subBar.setActivated(false);
            subBar.setSelected(false);
            // Dropping the focus makes onStart() and renderSnapshot() choose btn_1 again.
            subBar = null;
        }
        if(returnFocusCount > 0)
        {
            returnFocusCount = 0;
        }
        super.show();
        setNeedsRedraw(true);
    }

    public int onSelect()
    {
        subBar.setActivated(true);
        subBar.setSelected(false);
        // Redraws in the pressed state; the deactivation after the pause is not redrawn here.
        refresh();
        try
        {
            // Blocks the calling thread for 200 ms; an interrupt cuts the pause short and is
            // ignored.
            Thread.sleep(200);
        }
        catch(InterruptedException e){}
        subBar.setActivated(false);
        return -1;
    }

    public void onStart()
    {
        DebugLog.log("DSMenu.initFocus()");
        findIconByName("SubBar").setVisible(true);
        resetButtons();
        // Keeps an existing focus and otherwise defaults to btn_1.
        if(subBar == null) subBar = findButtonByName(button1Key);
        subBar.setSelected(true);
        refresh();
    }

    public void onStop()
    {
        if(subBar == null) subBar = findButtonByName(button1Key);
        subBar.setActivated(false);
        // A menu the layout manager accepts is hidden. Otherwise show() runs, which nulls subBar,
        // so btn_1 is looked up again before it is reselected.
        if(layoutManager.canShowLayout(this))
        {
            hide();
        }
        else
        {
            show();
            subBar = findButtonByName(button1Key);
            setRunning(true);
            subBar.setSelected(true);
            refresh();
        }
    }

    private void resetButtons()
    {
        // Hides all buttons, then re-shows only the five named ones.
        for(int i = 0; i < getButtons().size(); i++) ((GraphicButton)getButtons().get(i)).setVisible(false);
        if(focusState == 1)
        {
            findButtonByName(button1Key).setVisible(true);
            findButtonByName(button2Key).setVisible(true);
            findButtonByName(button3Key).setVisible(true);
            findButtonByName(button4Key).setVisible(true);
            findButtonByName(button5Key).setVisible(true);
        }
    }

    public void refresh()
    {
        if(renderSuppressed) return;
        if(isSuspended())
        {
            Graphics2D g = (Graphics2D)getCanvas().getBuffer().getGraphics();
            // The Src composite copies the snapshot's pixels and alpha straight over the buffer.
            g.setComposite(AlphaComposite.Src);
            if(cachedImage == null)
            {
                DebugLog.log("SetupMenu.renderToScreen(): this.intermediateImage = null");
                getSnapshot();
            }
            // The snapshot is offset horizontally by selectedIndex, and the two layouts are
            // painted over it.
            g.drawImage(cachedImage, selectedIndex, 0, null);
            layoutManager.loadLayout("BonusMenu").renderAll();
            layoutManager.createLayout().renderAll();
            canvas.blitRect(clipRect);
            g.dispose();
        }
        else
        {
            // On the live path the cached image is discarded, and the menu and both layouts are
            // rendered fresh before the blit.
            layoutManager.onActivate();
            cachedImage = null;
            renderAll();
            layoutManager.loadLayout("BonusMenu").renderAll();
            layoutManager.createLayout().renderAll();
            canvas.blitRect(clipRect);
        }

    }

    /**
     * Empty override: nothing happens on idle for this menu.
     */
    public void onIdle()
    {
    }

    public int onMove(int direction)
    {
        // Cleared first; left and right return before the reselect at the end, so after them no
        // button stays selected.
        subBar.setSelected(false);
        if(subBar == findButtonByName(button1Key))
        {
            // The five buttons form a ring: for example, UP from btn_1 goes to btn_5 and DOWN from
            // btn_5 wraps to btn_1. Unhandled keys keep the current button.
            switch(direction)
            {
                case KeyEvent.VK_LEFT:
                case KeyEvent.VK_RIGHT:layoutManager.setHighlighted(false);
                    hide();
                    return -1;
                case KeyEvent.VK_UP:
                    subBar = findButtonByName(button5Key);
                    break;
                case KeyEvent.VK_DOWN:
                    subBar = findButtonByName(button2Key);
                    break;

            }
        }
        else if(subBar == findButtonByName(button2Key))
        {
            switch(direction)
            {
                case KeyEvent.VK_LEFT:
                case KeyEvent.VK_RIGHT:layoutManager.setHighlighted(false);
                    hide();
                    return -1;
                case KeyEvent.VK_UP:
                    subBar = findButtonByName(button1Key);
                    break;
                case KeyEvent.VK_DOWN:
                    subBar = findButtonByName(button3Key);
                    break;
            }
        }
        else if(subBar == findButtonByName(button3Key))
        {
            switch(direction)
            {
                case KeyEvent.VK_LEFT:
                case KeyEvent.VK_RIGHT:layoutManager.setHighlighted(false);
                    hide();
                    return -1;
                case KeyEvent.VK_UP:
                    subBar = findButtonByName(button2Key);
                    break;
                case KeyEvent.VK_DOWN:
                    subBar = findButtonByName(button4Key);
                    break;
            }
        }
        else if(subBar == findButtonByName(button4Key))
        {
            switch(direction)
            {
                case KeyEvent.VK_LEFT:
                case KeyEvent.VK_RIGHT:layoutManager.setHighlighted(false);
                    hide();
                    return -1;
                case KeyEvent.VK_UP:
                    subBar = findButtonByName(button3Key);
                    break;
                case KeyEvent.VK_DOWN:
                    subBar = findButtonByName(button5Key);
                    break;
            }
        }
        else if(subBar == findButtonByName(button5Key))
        {
            switch(direction)
            {
                case KeyEvent.VK_LEFT:
                case KeyEvent.VK_RIGHT:layoutManager.setHighlighted(false);
                    hide();
                    return -1;
                case KeyEvent.VK_UP:
                    subBar = findButtonByName(button4Key);
                    break;
                case KeyEvent.VK_DOWN:
                    subBar = findButtonByName(button1Key);
                    break;
            }

        }
        // Reselects the new or unchanged button and redraws; every path of this method returns -1.
        subBar.setSelected(true);
        refresh();
        return -1;
    }

    public int onFocusChange(int direction, boolean hi_lite)
    {
        // Ignores both arguments and does not refresh.
        subBar.setSelected(true);
        return -1;
    }

    public void hideElements()
    {
        // Restores the button mode before the base class hides the elements.
        focusState = 1;
        super.hideElements();
    }

    public void hide()
    {
        // Suspending first makes the refresh() below paint the cached snapshot.
        setSuspended(true);
        setVisible(false);
        setRunning(false);
        // Stops the next renderSnapshot() from resetting the buttons and the focus.
        focusHandled = true;
        refresh();
        navigator.setPaused(false);
        navigator.start(this);
    }

    public void renderSnapshot(Graphics2D g2D)
    {
        // Runs only when no hide() came just before; it resets the buttons and defaults the focus
        // to btn_1.
        if(!focusHandled)
        {
            DebugLog.log("DSMenu.initFocus()");
            resetButtons();
            if(subBar == null)
            {
                subBar = findButtonByName(button1Key);
            }
        }
        // One-shot: the next snapshot resets again unless hide() runs first.
        focusHandled = false;
        if(subBar != null) subBar.setSelected(true);
        super.renderSnapshot(g2D);

    }

}
