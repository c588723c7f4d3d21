/*
 * A settings menu for one picture-in-picture option. When `BDProperties.hasProfile()` is true it
 * shows an ON/OFF pair of buttons (list indexes 0 and 1); otherwise it shows only the no-support
 * button (index 2). `show` and `hide` park the buttons at a computed x, call `buildLayout`, run
 * `SlideAnimations` with an offset, and then restore each button to its `startX` attribute.
 * `buildLayout` calls `onStart` while the menu is visible, and `onStart` uses `updatePipButton` to
 * mark the button that matches the session's PiP state. `subBar` is the focused button that
 * `onMove` and `onSelect` act on, and `refresh` redraws only inside `clipRect`.
 */
package com.telvevel.menu2;

import com.telvevel.debug.DebugLog;
import com.telvevel.B.A.A.fade.SlideAnimations;
import com.telvevel.ui.GraphicButton;
import com.telvevel.ui.Menu;
import com.telvevel.ui.StaticIcon;

import java.awt.Rectangle;

public class BonusViewMenu extends Menu {
    /**
     * Button currently marked activated for the session's PiP state; `updatePipButton` deactivates
     * the old one before replacing it.
     */
    private com.telvevel.ui.GraphicButton pipButton;
    /**
     * Read once at construction; decides whether buttons 0 and 1 or button 2 are used.
     */
    private boolean bonusSupported;

    public BonusViewMenu() {
        pipButton = null;
        bonusSupported = com.telvevel.media.BDProperties.hasProfile();
        navigator = new com.telvevel.B.A.A.fade.ButtonToggleAnimation();
        // Region that `refresh` clears, redraws and blits.
        clipRect = new Rectangle(113, 0, 650, 285);
    }

    /**
     * When visible, starts the menu and selects the PiP button through `onStart`. Otherwise it
     * stops, deselects `subBar` and runs the BonusMenu layout's prepare/stop sequence with redraw
     * turned off first.
     */
    public void buildLayout() {
        setSuspended(false);
        if (isVisible2())
        {
            setRunning(true);
            onStart();
        } else {
            setRunning(false);
        subBar.setSelected(false);
        ScreenFlowMenu.returnFocusPending = 97;
        layoutManager.loadLayout("BonusMenu").setNeedsRedraw(false);
        layoutManager.onPrepare();
        layoutManager.loadLayout("BonusMenu").onStop();
        }
    }

    /**
     * Always returns -1. A 200 ms pause after drawing the activated state comes before any action;
     * only the no-support button leads to `hide`.
     */
    public int onSelect() {
        pipButton.setActivated(false);
        subBar.setActivated(true);
        subBar.setSelected(false);
        refresh();
        try {
            Thread.sleep(200L);
        }
        catch (InterruptedException interruptedexception) { }
        if (subBar == findButtonByName("btn_bonusViewON")) 
        {
        } else if(subBar == findButtonByName("btn_bonusViewOFF")) 
        {
        } else if(subBar == findButtonByName("btn_bonusViewNoSupport")) 
        {
        	this.hide();
        }
        return -1;
    }

    public void show() 
    {
        if (subBar != null)
            subBar.setActivated(false);
        setSuspended(true);
        setVisible(true);
        // Values are reapplied before positions are read below, so the x values measured are the
        // configured ones.
        for (int i = 0; i < getButtons().size(); i++)
        {
            ((GraphicButton)getButtons().get(i)).applyValues();
        }
        for (int i = 0; i < getIcons2().size(); i++)
        {
            ((StaticIcon)getIcons2().get(i)).applyValues();
        }
        // The reference x is the first button that will be visible: index 0 when supported, index
        // 2 otherwise.
        int btnStartX = ((GraphicButton)getButtons().get(0)).getPosX();
        if(!bonusSupported) 
        {
        	btnStartX = ((GraphicButton)getButtons().get(2)).getPosX();
        }
        int startX = btnStartX;
        int maxWidth = 0;
        for (int i = 0; i < 	getButtons().size(); i++) 
        {
            int tmpX = ((GraphicButton)getButtons().get(i)).getPosX();
            if (tmpX < startX)
                startX = tmpX;
            int w = ((GraphicButton)getButtons().get(i)).getWidth();
            if(w > maxWidth) 
            {
            	maxWidth = w;
            }
        }
        // Lies left of every button by the widest width plus 500. Example: buttons at x 300 with
        // width 200 give 300-200-500 = -400, and the slide offset is -400-300 = -700.
        int offScreenPosX = startX - maxWidth - 500;
        for (int i = 0; i < getButtons().size(); i++) 
        {
            ((GraphicButton)getButtons().get(i)).setPosX(offScreenPosX);
            if (bonusSupported && i < 2)
            {
                ((GraphicButton)getButtons().get(i)).setVisible(true);
            } 
            else if (!bonusSupported)
            {
                ((GraphicButton)getButtons().get(2)).setVisible(true);
            }
        }
        // Runs `onStart` (and its `refresh`) after the buttons are parked off-screen and before
        // the slide.
        buildLayout();
        SlideAnimations.animateItemsSlide(this, getButtons(), offScreenPosX - btnStartX);
        for (int i = 0; i < getButtons().size(); i++) 
        {
            GraphicButton button = ((GraphicButton)getButtons().get(i));
            // Puts each button back at its layout start once the animation call returns.
            button.setPosX(button.getAttribute("startX"));
        }
        findIconByName("back_arrow").setVisible(true);
        refresh();
    }

    public void hide() 
    {
        // Mirrors `show`, but the buttons start at their own reference x and the target lies 100
        // beyond the leftmost edge. Example: x 300 and width 200 give startX 200, i = 200-200-100
        // = -100, offset 300-(-100) = 400.
        int btnStartX = ((GraphicButton)getButtons().get(0)).getPosX();
        if(!bonusSupported) 
        {
        	btnStartX = ((GraphicButton)getButtons().get(2)).getPosX();
        }
        int startX = btnStartX - 100;
        int x;
        int maxWidth = 0;
        for(int i = 0; i < getButtons().size(); i++)
        {
           x = ((GraphicButton)getButtons().get(i)).getPosX();
           if(x < startX)
        	   startX = x;
           x = ((GraphicButton)getButtons().get(i)).getWidth();
           if(x > maxWidth)
        	   maxWidth = x;
        }
        int i = startX - maxWidth - 100;
        for(int j = 0; j < getButtons().size(); j++)
        {
            ((GraphicButton)getButtons().get(j)).setPosX(btnStartX);
            if(bonusSupported && j < 2)
                ((GraphicButton)getButtons().get(j)).setVisible(true);
            else if(!bonusSupported)
                ((GraphicButton)getButtons().get(2)).setVisible(true);
        }

        buildLayout();
        findIconByName("back_arrow").setVisible(false);
        SlideAnimations.animateItemsSlide(this, getButtons(), btnStartX - i);
        for(int k = 0; k < getButtons().size(); k++)
        {
            GraphicButton graphicbutton = (GraphicButton)getButtons().get(k);
            graphicbutton.setPosX(graphicbutton.getAttribute("startX"));
        }

        super.hide();
    }

    /**
     * Synchronized so concurrent refreshes don't interleave the swap of `pipButton`. No session,
     * or any exception from it, counts as PiP off and picks the OFF button.
     */
    public synchronized void updatePipButton() 
    {
        if(pipButton != null)
        {
            pipButton.setActivated(false);
            pipButton = null;
        }
        boolean pipStatus = false;
        if(layoutManager.getSession() != null)
            try
            {
                pipStatus = layoutManager.getSession().isPiPActivated();
            }
            catch(Exception exception) { }
        DebugLog.log(new StringBuffer().append("PiP PREF: ").append(pipStatus).toString());
        if(pipStatus)
            pipButton = findButtonByName("btn_bonusViewON");
        else
            pipButton = findButtonByName("btn_bonusViewOFF");
        if(pipButton != null)
            pipButton.setActivated(true);
    }

    public synchronized void refreshPipButton()
    {
        updatePipButton();
        refresh();
    }

    /**
     * Clears every button, then focuses the PiP button (falling back to OFF) or the no-support
     * button. Only in the supported case are unfocused buttons dimmed to 50 opacity.
     */
    public void onStart()
    {
        for(int i = 0; i < getButtons().size(); i++)
        {
            GraphicButton graphicbutton = (GraphicButton)getButtons().get(i);
            graphicbutton.setSelected(false);
            graphicbutton.setActivated(false);
        }
        updatePipButton();
        if(bonusSupported) 
        {
        	if (pipButton != null) 
        	{
            	subBar = pipButton;
            	subBar.setActivated(true);
        	} 
        	else 
        	{
        		subBar = findButtonByName("btn_bonusViewOFF");
            	subBar.setActivated(true);
        	}
            subBar.setSelected(true);
        }
        else
        {
        	subBar = findButtonByName("btn_bonusViewNoSupport");
        	subBar.setSelected(true);
        }
        if(bonusSupported) 
	        for(int i = 0; i < getButtons().size(); i++)
	        {
	            GraphicButton graphicbutton1 = (GraphicButton)getButtons().get(i);
	            if(graphicbutton1 == subBar)
	                graphicbutton1.setOpacity(100);
	            else
	                graphicbutton1.setOpacity(50);
	        }
        refresh();
    }

    /**
     * The created layout is drawn first, limited to `clipRect`, and its clip is then cleared
     * again. This menu draws itself only when `needsRedraw` was already set, so a refresh right
     * after `setNeedsRedraw(false)` skips it once.
     */
    public void refresh() {
        canvas.clearRect(clipRect);
        layoutManager.createLayout().clipRect = clipRect;

        layoutManager.createLayout().renderAll();

        layoutManager.createLayout().clipRect = null;
        if (needsRedraw)
            renderAll();
        setNeedsRedraw(true);
        canvas.blitRect(clipRect);
    }

    public int onMove(int i)
    {
        // Keys 37 and 39 are the AWT left and right arrow codes; 38 and 40 are up and down.
        subBar.setSelected(false);
        // left and right close the menu
        switch(i)
        {
		case 37:
		case 39:
		{
        	this.hide();
			return -1;
		}
		default:
			break;
        }
        // 38 is up, 40 is down
        if(subBar == findButtonByName("btn_bonusViewON"))
        {
            switch(i)
            {
			case 38:    
			case 40:  
			{
                subBar = findButtonByName("btn_bonusViewOFF");
				break;
			}
			default:
				break;
            }

        }
        else if(subBar == findButtonByName("btn_bonusViewOFF"))
        {
            // From OFF, moving up returns to ON, but moving down clears the highlight and closes
            // instead of wrapping.
            switch(i)
            {
            case 38:   
                subBar = findButtonByName("btn_bonusViewON");
                break;
            case 40: 
            {
            	layoutManager.setHighlighted(false);
                hide();
                return -1;
            }
            default:
            	break;
            }
        }
        else if(subBar == findButtonByName("btn_bonusViewNoSupport"))
        {
            switch(i)
            {
            case 38:    
            case 40:  
            {
            	hide();
            	return -1;
            }
            default:
            	break;
            }
        }
        // Any other key leaves focus where it was but still redraws it at full opacity.
        subBar.setSelected(true);
        for(int j = 0; j < getButtons().size(); j++)
        {
            GraphicButton graphicbutton = (GraphicButton)getButtons().get(j);
            if(graphicbutton == subBar)
                graphicbutton.setOpacity(100);
            else
                graphicbutton.setOpacity(50);
        }

        refresh();
        return -1;
    }

    public void onStop()
    {
    }
}
