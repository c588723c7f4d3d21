/*
 * A horizontal strip of buttons, centred on a 1920-wide screen, that the user rotates with left
 * and right and activates with Up or Enter. onLoaded measures the gap between the first two
 * buttons and re-lays the strip out with it. It then precomputes, for every button, a rectangle
 * for each screen position that button can reach. slotOrder records which position each button
 * holds; slideLeft and slideRight step it, animate the buttons between rectangles and place them
 * with onRefresh. onSelect turns the focused button's activate id into a return code, a stored
 * goto target or a close, and buildLayout finishes a close once the menu is invisible.
 */
package com.telvevel.menu2;

import com.telvevel.debug.DebugLog;
import com.telvevel.media.BDProperties;
import com.telvevel.media.DiscMenuConfig;
import com.telvevel.media.ImageBufferManager;
import com.telvevel.menu.TitleActions;
import com.telvevel.menu.TitleLayout;
import com.telvevel.player.VideoPlayer;
import com.telvevel.B.A.A.fade.HorizontalSlideAnimator;
import com.telvevel.B.A.A.fade.MainMenuAnimation;
import com.telvevel.ui.BackgroundManager;
import com.telvevel.ui.GraphicButton;
import com.telvevel.ui.Menu;
import com.telvevel.ui.SoundManager;
import com.telvevel.ui.StaticIcon;
import com.telvevel.ui.CharacterNavigableButton;

import java.awt.Rectangle;
import java.util.ArrayList;

public class PopUpMenu extends Menu
{
    /**
     * Set by onSelect when the first button is activated; buildLayout, finding the menu invisible,
     * plays the activate sound, sends key 0 to the player state and clears it. hideElements and
     * the other close paths also clear it.
     */
    protected boolean closing = false;
    /**
     * slotNRects[p] is where button N sits when it stands at screen position p. All entries share
     * that button's y, width and height and differ only in x, so each array is as long as the
     * button count. Arrays exist only for buttons 0 to 4 that are present; the others stay null,
     * which the slide methods test.
     */
    protected Rectangle slot0Rects[] = null;
    protected Rectangle slot1Rects[] = null;
    protected Rectangle slot2Rects[] = null;
    protected Rectangle slot3Rects[] = null;
    protected Rectangle slot4Rects[] = null;

    public String commandName = null;

    public int state = 0;
    
    /**
     * Shared by all instances; when set, onStop moves focus to btn_sf and restarts instead of
     * keeping the current button, and onStart clears it.
     */
    public static boolean sfFocusPending = false;

    /**
     * List index of the focused button in getButtons(), not its screen position; onSelect chooses
     * its action from it, so indexes 0, 1, 3 and the last index have fixed meanings there.
     */
    protected int focusIndex = 0;
    /**
     * Width of the whole strip, buttons plus the gaps between them, as computed by
     * layoutHorizontal.
     */
    private int totalWidth = 0;

    // Per button: index of the slot rectangle it currently occupies
    protected int[] slotOrder = null;


    /**
     * Constructor
     *
     */
    public PopUpMenu()
    {
        navigator = new MainMenuAnimation();
        // Starts with a full-screen clip so the first refresh repaints everything; show recreates
        // it if it has become null.
        clipRect = new Rectangle(0, 0, 1920, 1080);
    }

    /**
     * Needs at least two buttons, since the margin is read from the first two, and expects the
     * buttons to be listed left to right.
     */
    protected void onLoaded()
    {
        // Gap between button 0's right edge and button 1's left edge; for example, button 0 at x
        // 600 with width 200 and button 1 at x 840 give 40. Every later spacing reuses it.
        int horzMargin = ((GraphicButton)getButtons().get(1)).getPosX() -
                        (((GraphicButton)getButtons().get(0)).getPosX() +
                         ((GraphicButton)getButtons().get(0)).getWidth());

        slotOrder = new int[getButtons().size()];

        // Recentre first, so the rectangles below are built from the centred x and y values.
        layoutHorizontal(horzMargin);

        for (int i = 0; i < getButtons().size(); i++)
        {
            slotOrder[i] = i;

            GraphicButton currButton = ((GraphicButton)getButtons().get(i));
            // Each branch fills button i's own array with one rectangle per screen position, all
            // taking that button's y, width and height; x is set afterwards according to the
            // button count.
            if (i == 0)
            {
                slot0Rects = new Rectangle[getButtons().size()];

                for (int j = 0; j < slot0Rects.length; j++)
                {
                    if (slot0Rects[j] == null)
                        slot0Rects[j] = new Rectangle(0,0,0,0);

                    slot0Rects[j].y = currButton.getPosY();
                    slot0Rects[j].width = currButton.getWidth();
                    slot0Rects[j].height = currButton.getHeight();
                }
            }
            else if (i == 1)
            {
                slot1Rects = new Rectangle[getButtons().size()];

                for (int j = 0; j < slot1Rects.length; j++)
                {
                    if (slot1Rects[j] == null)
                        slot1Rects[j] = new Rectangle(0,0,0,0);

                    slot1Rects[j].y = currButton.getPosY();
                    slot1Rects[j].width = currButton.getWidth();
                    slot1Rects[j].height = currButton.getHeight();
                }
            }
            else if (i == 2)
            {
                slot2Rects = new Rectangle[getButtons().size()];

                for (int j = 0; j < slot2Rects.length; j++)
                {
                    if (slot2Rects[j] == null)
                        slot2Rects[j] = new Rectangle(0,0,0,0);

                    slot2Rects[j].y = currButton.getPosY();
                    slot2Rects[j].width = currButton.getWidth();
                    slot2Rects[j].height = currButton.getHeight();
                }
            }
            else if (i == 3)
            {
                slot3Rects = new Rectangle[getButtons().size()];

                for (int j = 0; j < slot3Rects.length; j++)
                {
                    if (slot3Rects[j] == null)
                        slot3Rects[j] = new Rectangle(0,0,0,0);

                    slot3Rects[j].y = currButton.getPosY();
                    slot3Rects[j].width = currButton.getWidth();
                    slot3Rects[j].height = currButton.getHeight();
                }
            }
            else if (i == 4)
            {
                slot4Rects = new Rectangle[getButtons().size()];

                for (int j = 0; j < slot4Rects.length; j++)
                {
                    if (slot4Rects[j] == null)
                        slot4Rects[j] = new Rectangle(0,0,0,0);

                    slot4Rects[j].y = currButton.getPosY();
                    slot4Rects[j].width = currButton.getWidth();
                    slot4Rects[j].height = currButton.getHeight();
                }
            }
        }

        // Each block below is one arrangement of the strip. Its first rectangle starts at button
        // 0's loaded x, and each next one follows at the previous button's x plus its width plus
        // the margin, so unequal widths still leave equal gaps. The first block is the loaded
        // order; each later block moves every button one position left and puts the leftmost at
        // the end. For counts other than 3, 4 or 5, no x is set and every rectangle keeps x 0.
        switch (getButtons().size())
        {
            // Example with widths 200, 300 and 200, margin 40 and button 0 at 570: the second
            // block puts button 1 at 570, button 2 at 570 + 300 + 40 = 910 and button 0 at 910 +
            // 200 + 40 = 1150.
            case 3:
            slot0Rects[0].x = ((GraphicButton)getButtons().get(0)).getPosX();
            slot1Rects[1].x = ((GraphicButton)getButtons().get(1)).getPosX();
            slot2Rects[2].x = ((GraphicButton)getButtons().get(2)).getPosX();

            slot1Rects[0].x = ((GraphicButton)getButtons().get(0)).getPosX();
            slot2Rects[1].x = slot1Rects[0].x + slot1Rects[0].width + horzMargin;
            slot0Rects[2].x = slot2Rects[1].x + slot2Rects[0].width + horzMargin;

            slot2Rects[0].x = ((GraphicButton)getButtons().get(0)).getPosX();
            slot0Rects[1].x = slot2Rects[0].x + slot2Rects[0].width + horzMargin;
            slot1Rects[2].x = slot0Rects[1].x + slot0Rects[0].width + horzMargin;
            break;

            case 4:
            slot0Rects[0].x = ((GraphicButton)getButtons().get(0)).getPosX();
            slot1Rects[1].x = ((GraphicButton)getButtons().get(1)).getPosX();
            slot2Rects[2].x = ((GraphicButton)getButtons().get(2)).getPosX();
            slot3Rects[3].x = ((GraphicButton)getButtons().get(3)).getPosX();

            slot1Rects[0].x = ((GraphicButton)getButtons().get(0)).getPosX();
            slot2Rects[1].x = slot1Rects[0].x + slot1Rects[0].width + horzMargin;
            slot3Rects[2].x = slot2Rects[1].x + slot2Rects[0].width + horzMargin;
            slot0Rects[3].x = slot3Rects[2].x + slot3Rects[0].width + horzMargin;

            slot2Rects[0].x = ((GraphicButton)getButtons().get(0)).getPosX();
            slot3Rects[1].x = slot2Rects[0].x + slot2Rects[0].width + horzMargin;
            slot0Rects[2].x = slot3Rects[1].x + slot3Rects[0].width + horzMargin;
            slot1Rects[3].x = slot0Rects[2].x + slot0Rects[0].width + horzMargin;

            slot3Rects[0].x = ((GraphicButton)getButtons().get(0)).getPosX();
            slot0Rects[1].x = slot3Rects[0].x + slot3Rects[0].width + horzMargin;
            slot1Rects[2].x = slot0Rects[1].x + slot0Rects[0].width + horzMargin;
            slot2Rects[3].x = slot1Rects[2].x + slot1Rects[0].width + horzMargin;
            break;

            // Same pattern over five positions; slotkRects[p] gets its x in the block that puts
            // button k at position p.
            case 5:
            slot0Rects[0].x = ((GraphicButton)getButtons().get(0)).getPosX();
            slot1Rects[1].x = ((GraphicButton)getButtons().get(1)).getPosX();
            slot2Rects[2].x = ((GraphicButton)getButtons().get(2)).getPosX();
            slot3Rects[3].x = ((GraphicButton)getButtons().get(3)).getPosX();
            slot4Rects[4].x = ((GraphicButton)getButtons().get(4)).getPosX();

            slot1Rects[0].x = ((GraphicButton)getButtons().get(0)).getPosX();
            slot2Rects[1].x = slot1Rects[0].x + slot1Rects[0].width + horzMargin;
            slot3Rects[2].x = slot2Rects[1].x + slot2Rects[0].width + horzMargin;
            slot4Rects[3].x = slot3Rects[2].x + slot3Rects[0].width + horzMargin;
            slot0Rects[4].x = slot4Rects[3].x + slot4Rects[0].width + horzMargin;

            slot2Rects[0].x = ((GraphicButton)getButtons().get(0)).getPosX();
            slot3Rects[1].x = slot2Rects[0].x + slot2Rects[0].width + horzMargin;
            slot4Rects[2].x = slot3Rects[1].x + slot3Rects[0].width + horzMargin;
            slot0Rects[3].x = slot4Rects[2].x + slot4Rects[0].width + horzMargin;
            slot1Rects[4].x = slot0Rects[3].x + slot0Rects[0].width + horzMargin;

            slot3Rects[0].x = ((GraphicButton)getButtons().get(0)).getPosX();
            slot4Rects[1].x = slot3Rects[0].x + slot3Rects[0].width + horzMargin;
            slot0Rects[2].x = slot4Rects[1].x + slot4Rects[0].width + horzMargin;
            slot1Rects[3].x = slot0Rects[2].x + slot0Rects[0].width + horzMargin;
            slot2Rects[4].x = slot1Rects[3].x + slot1Rects[0].width + horzMargin;

            slot4Rects[0].x = ((GraphicButton)getButtons().get(0)).getPosX();
            slot0Rects[1].x = slot4Rects[0].x + slot4Rects[0].width + horzMargin;
            slot1Rects[2].x = slot0Rects[1].x + slot0Rects[0].width + horzMargin;
            slot2Rects[3].x = slot1Rects[2].x + slot1Rects[0].width + horzMargin;
            slot3Rects[4].x = slot2Rects[3].x + slot2Rects[0].width + horzMargin;
            break;
        }
    }

	
	/**
	 * Changes the shared clipRect in place, so refresh clears and blits only this area until it is
	 * set again; the slide methods narrow it to the NavBar and then reset it to 0, 0, 1920, 1080.
	 */
	public void setClipRectBounds(int x, int y, int w, int h)
	{
        clipRect.x = x;
        clipRect.y = y;
        clipRect.width = w;
        clipRect.height = h;
    }

    
    /**
     * Runs applyValues on each icon and button before hiding it, then lets the base class hide the
     * menu itself.
     */
    public void hide()
    {
        for(int i=0; i<getIcons2().size(); i++)
        {
            ((StaticIcon)getIcons2().get(i)).applyValues();
            ((StaticIcon)getIcons2().get(i)).setVisible(false);
        }

        for(int i=0; i<getButtons().size(); i++)
        {
            ((GraphicButton)getButtons().get(i)).applyValues();
            ((GraphicButton)getButtons().get(i)).setVisible(false);
        }

        super.hide();
    }

    /**
     * Any exception is logged and swallowed, so the steps after the failing one are skipped. On
     * non-UHD, the session window is restored and the background cleared first, undoing what show
     * set up around the MovieBox.
     */
    public void hideElements()
    {
        try
        {
            if(!DiscMenuConfig.isUhd)
            {
                layoutManager.getSession().restoreWindow();
                if(BackgroundManager.imageLoaded)
                {
                    layoutManager.getEventHandler().clearBackground();
                }
            }


            super.hideElements();

            setVisible(false);

            if (subBar != null)
            {
                subBar.setSelected(false);
                subBar.setActivated(false);
            }

            closing = false;
            navigator.stop();
        }
        catch (Exception e)
        {
            DebugLog.log("PopUpMenu.instantHide(): " + e);
        }
    }

    /**
     * With the menu visible, it resumes and runs onStart. When invisible, it restores the window
     * and background and, if onSelect set closing, plays the activate sound and sends key 0 to the
     * TitleLayout's player state.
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

            // Pairs with show: when the log level is 1, show makes the MovieBox visible without
            // moving the video window, so nothing is restored here in that case.
            if(DebugLog.getLogLevel() != 1 && !DiscMenuConfig.isUhd)
            {
                if(findIconByName("MovieBox") != null)
                {
                    layoutManager.getSession().restoreWindow();
                    findIconByName("MovieBox").setVisible(false);
                    setClipRectBounds(0,0,1920,1080);
                    this.refresh();
                    if(BackgroundManager.imageLoaded)
                    {
                        layoutManager.getEventHandler().clearBackground();
                    }
                }
            }

            if(closing)
            {
                // keySoundEnabled is cleared so a key handler that checks it does not add its own
                // sound to playActivate.
                keySoundEnabled = false;
                SoundManager.playActivate();
                closing = false;

                ((TitleLayout)layoutManager).getPlayerState().onKey(layoutManager, 0);
            }
        }
    }

	public void onHiddenHook()
	{

	}

	/**
	 * Repaints within clipRect: it clears that area, renders every element, then blits just that
	 * rectangle, or the whole screen when DebugLog is verbose.
	 */
	public void refresh()
	{
        canvas.clearRect(clipRect);
        renderAll();

        if(!DebugLog.isVerbose())
            canvas.blitRect(clipRect);
        else
            canvas.paintFullScreen();
    }
	
    /**
     * Returns 66666 after storing a target in TitleActions.gotoTarget, and -1 otherwise. Before
     * any action, the focused button is marked activated and the full screen is repainted.
     */
    public int onSelect()
    {
    	subBar.setActivated(true);
        subBar.setSelected(false);

        setClipRectBounds(0,0,1920,1080);
        refresh();

        // The last button always closes, whatever its activate id, after a 200 ms pause that
        // leaves the activated state on screen.
        if(focusIndex == (getButtons().size() - 1))
        {
            try
            {
                Thread.sleep(200);
            }
            catch(InterruptedException ie)
            {

            }

            closing = false;

            hide();
            return -1;
        }

        try
        {
            // A subBar that is not a CharacterNavigableButton throws ClassCastException, which the
            // catch below turns into -1.
            CharacterNavigableButton ul = (CharacterNavigableButton)subBar;
            if(ul != null && ul.getActivateId() != null)
            {
                // The first button closes with closing set, so buildLayout later sends key 0 to
                // the player state.
                if(focusIndex == 0)
                {
                    closing = true;

                	hide();
                	return -1;
                }
                else if (ul.getActivateId().startsWith("goto_"))
                {
                	// Button 3 goes to BonusMenu, or to BonusMenuNoCommentary when PSR 6 reads 801
                	// or 802; the target layout's onClose runs before the name is stored.
                	if (focusIndex == 3)
                	{
                		String target = "BonusMenu";

                		if (BDProperties.getPsr6() == 801 || BDProperties.getPsr6() == 802)
                			target += "NoCommentary";
                		
                		((ScreenFlowMenu)layoutManager.loadLayout(target)).onClose();
                	    TitleActions.gotoTarget = "" + target ;
                	    return 66666;
                        
                	}
                	else if (focusIndex == 1)
                	{
                		((SetupMenu)layoutManager.loadLayout("SetupMenu")).onClose();
                	}
                        
              	    // For other buttons, the target is the text after the first underscore; for
              	    // example, goto_Chapters gives Chapters. Button 1 first runs the SetupMenu
              	    // layout's onClose.
              	    TitleActions.gotoTarget = "" + ul.getActivateId().substring(ul.getActivateId().indexOf("_") + 1);
              	    return 66666;
                }
                else if (ul.getActivateId().startsWith("close_menu"))
                {
                    // close_menu on any other button closes without setting closing, so no key
                    // goes to the player state.
                    try
                    {
                        Thread.sleep(200);
                    }
                    catch(InterruptedException ie)
                    {

                    }

                    closing = false;

                    hide();
                    return -1;
                }
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
            return -1;
        }

        // Reached when the activate id is null or matches none of the prefixes; nothing happens
        // beyond the activated repaint.
        return -1;
    }

    /**
     * Moves each button onto the rectangle its slotOrder entry selects; for example, button 2 with
     * slotOrder 0 goes to slot2Rects[0], the leftmost position. The slide methods and onDestroy
     * use it to place buttons.
     */
    public void onRefresh()
    {
        for (int i = 0; i < getButtons().size(); i++)
        {
            if (i == 0)
                applyBounds(((GraphicButton)getButtons().get(i)), slot0Rects[slotOrder[i]]);
            else if (i == 1)
                applyBounds(((GraphicButton)getButtons().get(i)), slot1Rects[slotOrder[i]]);
            else if (i == 2)
                applyBounds(((GraphicButton)getButtons().get(i)), slot2Rects[slotOrder[i]]);
            else if (i == 3)
                applyBounds(((GraphicButton)getButtons().get(i)), slot3Rects[slotOrder[i]]);
            else if (i == 4)
                applyBounds(((GraphicButton)getButtons().get(i)), slot4Rects[slotOrder[i]]);
        }
    }

    /**
     * Collects the buttons in left-to-right screen order: at position i, the button whose current
     * x equals its own rectangle for i is the one standing there. Each button is recorded with its
     * current rectangle as the start. Its slotOrder is then stepped through wrapIndex with size-1
     * and the button count, and the rectangle for the new entry is recorded as the end.
     */
    public void slideRight()
    {
        ArrayList slideAnim_buttons = new ArrayList();
        ArrayList slideAnim_start = new ArrayList();
        ArrayList slideAnim_end = new ArrayList();

        for (int i = 0; i < getButtons().size(); i++)
        {
            // The null tests end the chain before any button index beyond the count is read, since
            // arrays exist only for present buttons.
            if (slot0Rects != null && ((GraphicButton)getButtons().get(0)).getPosX() == slot0Rects[i].x)
            {
                slideAnim_buttons.add((GraphicButton)getButtons().get(0));
                slideAnim_start.add(slot0Rects[slotOrder[0]]);

                slotOrder[0] = wrapIndex(slotOrder[0], (getButtons().size() - 1), getButtons().size());
                slideAnim_end.add(slot0Rects[slotOrder[0]]);
            }
            else if (slot1Rects != null && ((GraphicButton)getButtons().get(1)).getPosX() == slot1Rects[i].x)
            {
                slideAnim_buttons.add((GraphicButton)getButtons().get(1));
                slideAnim_start.add(slot1Rects[slotOrder[1]]);

                slotOrder[1] = wrapIndex(slotOrder[1], (getButtons().size() - 1), getButtons().size());
                slideAnim_end.add(slot1Rects[slotOrder[1]]);
            }
            else if (slot2Rects != null && ((GraphicButton)getButtons().get(2)).getPosX() == slot2Rects[i].x)
            {
                slideAnim_buttons.add((GraphicButton)getButtons().get(2));
                slideAnim_start.add(slot2Rects[slotOrder[2]]);

                slotOrder[2] = wrapIndex(slotOrder[2], (getButtons().size() - 1), getButtons().size());
                slideAnim_end.add(slot2Rects[slotOrder[2]]);
            }
            else if (slot3Rects != null && ((GraphicButton)getButtons().get(3)).getPosX() == slot3Rects[i].x)
            {
                slideAnim_buttons.add((GraphicButton)getButtons().get(3));
                slideAnim_start.add(slot3Rects[slotOrder[3]]);

                slotOrder[3] = wrapIndex(slotOrder[3], (getButtons().size() - 1), getButtons().size());
                slideAnim_end.add(slot3Rects[slotOrder[3]]);
            }
            else if (slot4Rects != null && ((GraphicButton)getButtons().get(4)).getPosX() == slot4Rects[i].x)
            {
                slideAnim_buttons.add((GraphicButton)getButtons().get(4));
                slideAnim_start.add(slot4Rects[slotOrder[4]]);

                slotOrder[4] = wrapIndex(slotOrder[4], (getButtons().size() - 1), getButtons().size());
                slideAnim_end.add(slot4Rects[slotOrder[4]]);
            }
        }

        // While the animation runs, the clip is the NavBar inset by 5 px on each side, so repaints
        // stay inside the bar; the animator gets the bar's left and right x as bounds.
        setClipRectBounds(findIconByName("NavBar").getPosX() + 5, findIconByName("NavBar").getPosY(),
                          findIconByName("NavBar").getWidth() - 10, findIconByName("NavBar").getHeight());

        HorizontalSlideAnimator.animateSlideLeft(this, slideAnim_buttons, slideAnim_start,
                                            slideAnim_end, findIconByName("NavBar").getPosX(),
                                            ((findIconByName("NavBar").getPosX()) +
                                             findIconByName("NavBar").getWidth()));

        // Back to a full-screen clip, then every button is placed exactly on the rectangle its new
        // slotOrder selects.
        setClipRectBounds(0,0,1920,1080);
        onRefresh();
    }

    /**
     * Works like slideRight, except that slotOrder steps through wrapIndex with 1 and
     * animateSlideRight runs.
     */
    public void slideLeft()
    {
        ArrayList slideAnim_buttons = new ArrayList();
        ArrayList slideAnim_start = new ArrayList();
        ArrayList slideAnim_end = new ArrayList();

        for (int i = 0; i < getButtons().size(); i++)
        {
            if (slot0Rects != null && ((GraphicButton)getButtons().get(0)).getPosX() == slot0Rects[i].x)
            {
                slideAnim_buttons.add((GraphicButton)getButtons().get(0));
                slideAnim_start.add(slot0Rects[slotOrder[0]]);

                slotOrder[0] = wrapIndex(slotOrder[0], 1, getButtons().size());
                slideAnim_end.add(slot0Rects[slotOrder[0]]);
            }
            else if (slot1Rects != null && ((GraphicButton)getButtons().get(1)).getPosX() == slot1Rects[i].x)
            {
                slideAnim_buttons.add((GraphicButton)getButtons().get(1));
                slideAnim_start.add(slot1Rects[slotOrder[1]]);

                slotOrder[1] = wrapIndex(slotOrder[1], 1, getButtons().size());
                slideAnim_end.add(slot1Rects[slotOrder[1]]);
            }
            else if (slot2Rects != null && ((GraphicButton)getButtons().get(2)).getPosX() == slot2Rects[i].x)
            {
                slideAnim_buttons.add((GraphicButton)getButtons().get(2));
                slideAnim_start.add(slot2Rects[slotOrder[2]]);

                slotOrder[2] = wrapIndex(slotOrder[2], 1, getButtons().size());
                slideAnim_end.add(slot2Rects[slotOrder[2]]);
            }
            else if (slot3Rects != null && ((GraphicButton)getButtons().get(3)).getPosX() == slot3Rects[i].x)
            {
                slideAnim_buttons.add((GraphicButton)getButtons().get(3));
                slideAnim_start.add(slot3Rects[slotOrder[3]]);

                slotOrder[3] = wrapIndex(slotOrder[3], 1, getButtons().size());
                slideAnim_end.add(slot3Rects[slotOrder[3]]);
            }
            else if (slot4Rects != null && ((GraphicButton)getButtons().get(4)).getPosX() == slot4Rects[i].x)
            {
                slideAnim_buttons.add((GraphicButton)getButtons().get(4));
                slideAnim_start.add(slot4Rects[slotOrder[4]]);

                slotOrder[4] = wrapIndex(slotOrder[4], 1, getButtons().size());
                slideAnim_end.add(slot4Rects[slotOrder[4]]);
            }
        }

        setClipRectBounds(findIconByName("NavBar").getPosX() + 5, findIconByName("NavBar").getPosY(),
                          findIconByName("NavBar").getWidth() - 10, findIconByName("NavBar").getHeight());

        HorizontalSlideAnimator.animateSlideRight(this, slideAnim_buttons, slideAnim_start, slideAnim_end,
                                            findIconByName("NavBar").getPosX(),
                                            ((findIconByName("NavBar").getPosX()) +
                                             findIconByName("NavBar").getWidth()));

        setClipRectBounds(0,0,1920,1080);
        onRefresh();
    }

    /**
     * Needs onLoaded to have run, since slotOrder must exist. It restores the loaded order and
     * focuses button 0. On non-UHD, with the background image loaded and events enabled, it shows
     * the MovieBox and places the video window 14 px right of and 10 px below the MovieBox's
     * position.
     */
    public void show()
    {
    	ImageBufferManager.logUsage();

    	layoutManager.setCurrentLayout(this);
    	
        if (this.clipRect == null)
            this.clipRect = new Rectangle(0, 0, 1920, 1080);

        for (int i = 0; i < getButtons().size(); i++)
            slotOrder[i] = i;

        focusIndex = 0;

        subBar = (GraphicButton)getButtons().get(0);
        subBar.setVisible(true);
        subBar.setSelected(true);

        if(DebugLog.getLogLevel() == 1 && !DiscMenuConfig.isUhd)
            findIconByName("MovieBox").setVisible(true);
        else
        {
            if(BackgroundManager.imageLoaded && layoutManager.getEventHandler().enabled && !DiscMenuConfig.isUhd)
            {
                try
                {
                    findIconByName("MovieBox").setVisible(true);
                    layoutManager.getEventHandler().showImage();

                    ((VideoPlayer)layoutManager.getSession()).setWindowAt(findIconByName("MovieBox").getPosX() + 14, findIconByName("MovieBox").getPosY() + 10);
                }
                catch(Exception e)
                {
                    // If showing the image or moving the window throws, the MovieBox is hidden and
                    // the menu shows without it.
                    findIconByName("MovieBox").setVisible(false);
                    e.printStackTrace();
                }
            }
        }

        super.show();
    }

    /**
     * Paints the whole screen once before the clipped refresh, and clears sfFocusPending so a
     * later onStop does not move focus again.
     */
    public void onStart()
    {
        canvas.paintFullScreen();

        sfFocusPending = false;

        subBar.setSelected(true);

        refresh();
    }

    /**
     * Leaves no button highlighted or activated, and returns every button to its loaded position
     * through onRefresh.
     */
    public void onDestroy()
    {
        if (subBar != null)
        {
            subBar.setSelected(false);
            subBar.setActivated(false);
        }

        for (int i = 0; i < getButtons().size(); i++)
            slotOrder[i] = i;

        onRefresh();
    }

    /**
     * Reactivates the menu, then takes one of three paths. If the layout manager is ready, the
     * menu stops taking input and hides. If sfFocusPending is set, focus moves to btn_sf and
     * onStart repaints. Otherwise, the current button is reselected and repainted. When
     * canShowLayout holds, focus first resets to btn_MainMenu with highlighting off.
     */
    public void onStop()
    {
        setClipRectBounds(0,0,1920,1080);

        setRunning(true);
        layoutManager.setCurrentLayout(this);

        subBar.setActivated(false);

        if(layoutManager.canShowLayout(this))
        {
            subBar.setSelected(false);
            subBar = findButtonByName("btn_MainMenu");
            layoutManager.setHighlighted(false);
        }

        if(layoutManager.isReady())
        {
            layoutManager.setInteractive(false);

            hide();
        }
        else if(sfFocusPending)
        {
            sfFocusPending = false;

            subBar = findButtonByName("btn_sf");
            // Keeps focusIndex in step with the new subBar, so the next left or right steps from
            // btn_sf.
            focusIndex = buttonIndexByName(subBar.getElementId());

            subBar.setSelected(true);

            onStart();
        }
        else
        {
            subBar.setSelected(true);

            refresh();
        }
    }

    /**
     * Handle user keypress
     *
     * @param   code                    Input from the remote control
     */
    public int onMove(int code)
    {
        // Up activates the focused button through onSelect, except for ids starting with
        // btn_MainMenu or btn_Close, where it does nothing and mutes the key sound.
        if (code == 38) // Up
        {
            if (subBar.getElementId().startsWith("btn_MainMenu") ||
                subBar.getElementId().startsWith("btn_Close"))
            {
                keySoundEnabled = false;

                return -1;
            }
            else
                return onSelect();
        }
        else if(code == 40)
        {
            // Down always hides the menu, with the key sound muted and highlighting off.
            keySoundEnabled = false;
            layoutManager.setHighlighted(false);
            hide();
            return -1;
        }
        else
        {
            if (subBar != null)
                subBar.setSelected(false);

            switch (code)
            {
                case 39: // RIGHT
                    slideRight();

                    // The index comes from the focused button's id rather than the stored
                    // focusIndex, then wraps past the end; for example, with 4 buttons, index 3
                    // goes to 0. Focus follows list order, not screen position.
                    focusIndex = buttonIndexByName(subBar.getElementId());
                    focusIndex++;

                    if (focusIndex >= getButtons().size())
                    {
                        focusIndex = 0;
                    }

                    subBar = (GraphicButton)getButtons().get(focusIndex);

                    break;
                case 37: // LEFT
                    slideLeft();

                    // Wraps the other way: index 0 goes to the last button.
                    focusIndex = buttonIndexByName(subBar.getElementId());

                    focusIndex--;

                    if (focusIndex < 0)
                    {
                        focusIndex = getButtons().size() - 1;
                    }

                    subBar = (GraphicButton)getButtons().get(focusIndex);

                    break;
                default:
                    break;
            }

            if (subBar != null)
                subBar.setSelected(true);

            setClipRectBounds(0,0,1920,1080);
            refresh();
        }

        return -1;
    }

    /**
     * Centres the strip on a 1920-px line. totalWidth is the sum of the widths plus one margin
     * between each pair; for example, widths 200, 300 and 200 with margin 40 give 780, so the
     * first x is (1920 - 780) / 2 = 570.
     */
    protected void layoutHorizontal(int margin)
    {
        totalWidth = 0;

        for(int i=0; i<getButtons().size(); i++)
            totalWidth += (((GraphicButton)getButtons().get(i)).getWidth()+margin );

        totalWidth -= margin;

        int locTotWidth = (1920 - totalWidth) / 2;

        // Reads the previous button's getPosX right after its setStartX, so each x chains from the
        // centred start.
        for(int i=0; i<getButtons().size(); i++)
        {
            if(i == 0)
            {
                ((GraphicButton)getButtons().get(i)).setStartX(locTotWidth);
            }
            else
            {
                ((GraphicButton)getButtons().get(i)).setStartX(
                    ((GraphicButton)getButtons().get(i-1)).getPosX() +
                    ((GraphicButton)getButtons().get(i-1)).getWidth() + margin);
            }
        }

        // Takes the height of the first icon in getIcons2(); for example, an icon at y 900 with
        // height 120 and a button 80 high give y (120 - 80) / 2 + 900 = 920.
        int totalHeight = ((StaticIcon)getIcons2().get(0)).getHeight();

        // Center each button vertically on the first icon
        for(int i=0; i<getButtons().size(); i++)
        {
            int realHeight = 0;

            realHeight = (totalHeight -
                          ((GraphicButton)getButtons().get(i)).getHeight()) / 2 +
                      ((StaticIcon)getIcons2().get(0)).getPosY();

            ((GraphicButton)getButtons().get(i)).setStartY(realHeight);
        }
    }
}
