/*
 * Runs a single-button menu over the "BonusMenu" layout, with btn_Dummy1 held in subBar as the
 * focus. Any arrow key disables the key sound, clears the layout manager's highlight and hides the
 * menu with the navigator animation. refresh() draws live or, once suspended, from a cached
 * snapshot, then paints the "BonusMenu" layout and the createLayout() result, and blits only
 * clipRect. show() nulls the focus for onStart() or renderSnapshot() to restore, and hide() sets
 * focusHandled so the next snapshot leaves the button as is.
 */
package com.telvevel.menu3;

import com.telvevel.debug.DebugLog;
import com.telvevel.B.A.A.fade.SubBarAnimation;
import com.telvevel.ui.Menu;
import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;

public class EeMenu extends Menu
{
    /**
     * Shared by every instance; show() logs it and resets it to zero when it is positive.
     */
    public static int returnFocusCount = 0;
    /**
     * When true, refresh() skips all drawing for every instance.
     */
    public static boolean renderSuppressed = false;
    public static String buttonKey = "btn_Dummy1";



    public int[] offsets = {0, 0, 478, 478};
    public int[] sizes = {996, 996, 996, 996};


    private int focusState = 1;
    /**
     * Raised by hide() and cleared by the next renderSnapshot().
     */
    private boolean focusHandled = false;

    public EeMenu()
    {
        navigator = new SubBarAnimation();
        // Copied region: x from 1101 to 2601 (1101 + 1500) and y from 665 to 1255 (665 + 590).
        clipRect = new Rectangle
                (
                1101,
                665,
                1500,
                590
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
            // subBar is used unchecked, so it must already be set. The "BonusMenu" layout is
            // stopped, and the cached image is kept.
            subBar.setSelected(false);
            layoutManager.onActivate();
            layoutManager.loadLayout("BonusMenu").onStop();
        }
    }

    public void show()
    {
        if(subBar != null)
        {
            subBar.setActivated(false);
            subBar.setSelected(false);
            // Forces onStart() or renderSnapshot() to look the button up again.
            subBar = null;
        }
        if(returnFocusCount > 0)
        {
            DebugLog.log("BLOOPER RETURN FOCUS: " + returnFocusCount);
            returnFocusCount = 0;
        }
        super.show();
        setNeedsRedraw(true);
    }

    public int onSelect()
    {
        subBar.setActivated(true);
        subBar.setSelected(false);
        // Shows the pressed state, then blocks for 200 ms; an interrupt is ignored, and the
        // deactivation is not redrawn here.
        refresh();
        try
        {
            Thread.sleep(200);
        }
        catch(InterruptedException e){}
        subBar.setActivated(false);
        return -1;
    }

    public void onStart()
    {
        DebugLog.log("EEMenu.initFocus()");
        findIconByName("SubBar").setVisible(true);
        showDummyButton();
        if(subBar == null)
        {
            subBar = findButtonByName(buttonKey);
        }
        subBar.setSelected(true);
        refresh();
    }

    public void onStop()
    {
        if(subBar == null)
        {
            subBar = findButtonByName(buttonKey);
        }
        subBar.setActivated(false);
        // Hidden if the layout manager accepts this menu; otherwise shown again, with the focus
        // re-fetched because show() nulled it.
        if(layoutManager.canShowLayout(this))
        {
            hide();
        }
        else
        {
            show();
            subBar = findButtonByName(buttonKey);
            setRunning(true);
            subBar.setSelected(true);
            refresh();
        }
    }

    private void showDummyButton()
    {
        findButtonByName(buttonKey).setVisible(true);
    }

    public void refresh()
    {
        if(renderSuppressed) return;
        if(isSuspended())
        {
            Graphics2D g = (Graphics2D)getCanvas().getBuffer().getGraphics();
            // The Src composite copies snapshot pixels and alpha over the buffer instead of
            // blending.
            g.setComposite(AlphaComposite.Src);
            if(cachedImage == null)
            {
                DebugLog.log("EEMenu.renderToScreen(): this.intermediateImage = null");
                getSnapshot();
            }
            // The snapshot is drawn shifted by selectedIndex on x, and the two layouts are painted
            // over it.
            g.drawImage(cachedImage, selectedIndex, 0, null);
            layoutManager.loadLayout("BonusMenu").renderAll();
            layoutManager.createLayout().renderAll();
            canvas.blitRect(clipRect);
            g.dispose();
        }
        else
        {
            // On the live path the cached image is discarded before the menu and both layouts
            // render.
            layoutManager.onActivate();
            cachedImage = null;
            renderAll();
            layoutManager.loadLayout("BonusMenu").renderAll();
            layoutManager.createLayout().renderAll();
            canvas.blitRect(clipRect);
        }

    }

    public int onMove(int direction)
    {
        subBar.setSelected(false);
        if(subBar == findButtonByName(buttonKey))
        {
            switch(direction)
            {
                // Every arrow key leaves the menu with the key sound off. Any other key keeps the
                // focus and redraws.
                case KeyEvent.VK_LEFT:
                case KeyEvent.VK_UP:
                case KeyEvent.VK_RIGHT:
                case KeyEvent.VK_DOWN:
                    keySoundEnabled = false;
                    layoutManager.setHighlighted(false);
                    hide();
                    return -1;

            }
        }
        subBar.setSelected(true);
        refresh();
        return -1;
    }

    public int onFocusChange(int direction, boolean hi_lite)
    {
        subBar.setSelected(true);
        return -1;
    }

    public void hideElements()
    {
        // Stops running and deselects before the base class hides the elements.
        setRunning(false);
        if(subBar != null) subBar.setSelected(false);
        focusState = 1;
        super.hideElements();
    }

    public void hide()
    {
        setSuspended(true);
        setVisible(false);
        setRunning(false);
        // Lets the next renderSnapshot() keep the current button and focus.
        focusHandled = true;
        refresh();
        navigator.setPaused(false);
        navigator.start(this);
    }

    public void renderSnapshot(Graphics2D g2D)
    {
        // Runs only when no hide() preceded this snapshot; it shows the button and sets the focus
        // if none is set.
        if(!focusHandled)
        {
            DebugLog.log("EEMenu.initFocus()");
            showDummyButton();
            if(subBar == null)
            {
                subBar = findButtonByName(buttonKey);
            }
        }
        focusHandled = false;
        if(subBar != null) subBar.setSelected(true);
        super.renderSnapshot(g2D);

    }

    /**
     * Empty override: nothing runs on this callback.
     */
    public void onShow()
    {
    }

}
