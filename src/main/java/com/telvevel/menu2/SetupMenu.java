/*
 * Provides a side column with Audio and Subtitles items that fades in over the layout returned by
 * layoutManager.createLayout(), redrawing that layout beneath itself on every refresh. show()
 * picks the starting item from static flags and starts a paused fade. onMove moves between the two
 * items or hides the column, and onSelect returns 5 for Audio or 6 for Subtitles to its caller.
 * The static audioSelected and subtitlesSelected flags link these steps: hide() picks its fade
 * from them, buildLayout skips handing control back while one is set, and onStop and onClose clear
 * them.
 */
package com.telvevel.menu2;

import com.telvevel.debug.DebugLog;
import com.telvevel.B.A.A.fade.FadeAnimation;
import com.telvevel.B.A.A.fade.FadeAnimationAlt;
import com.telvevel.ui.GraphicButton;
import com.telvevel.ui.Menu;
import com.telvevel.ui.StaticIcon;
import com.telvevel.ui.TextField;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;

public class SetupMenu extends Menu
{
	/**
	 * One-shot static requests read by show() and showAfterReturn(). Either one makes Subtitles
	 * the starting item and is cleared when used; the first is checked before the second.
	 */
	public static boolean openSubtitlesOnShow = false;
	public static boolean openSubtitlesOnReturn = false;
	/**
	 * Checked only when neither request above applies. When true the starting item is Subtitles;
	 * otherwise it is Audio.
	 */
	public static boolean openAudioByDefault = false;
	/**
	 * Static, so the value outlives an instance. It is set by onSelect and cleared by buildLayout,
	 * onStop and onClose.
	 */
	private static boolean audioSelected = false;
	private static boolean subtitlesSelected = false;

	private static GraphicButton lastFocused = null;
	
	/**
	 * Appended to element names when they are looked up.
	 */
	protected String extension = "";
	
    /**
     * Centres the title horizontally within the NavBar. For example, with a NavBar at x 162 that
     * is 425 wide and a title 225 wide, the title starts at (425 - 225) / 2 + 162 = 262. It then
     * positions the buttons and vertically centres the selection-bar icons.
     */
    protected void onLoaded()
    {
		navigator = new FadeAnimationAlt(); 
		setClipRectBounds(162, 0, 425, 1080);
		
		//center the title
		int totalWidth = findIconByName("NavBar" + extension).getWidth() - findIconByName("Title" + extension).getWidth();
		int centerX = (totalWidth / 2) + findIconByName("NavBar" + extension).getPosX();
		findIconByName("Title" + extension).setStartX(centerX);
		
        layoutSelectionWithGap(35);
		
		//set the bounds for the selection bar
		centerVertically(findIconByName("SelectTop" + extension));
		centerVertically(findIconByName("SelectBottom" + extension));
    }


    /**
     * When visible, the column takes focus and draws. When hidden with no item chosen, it redraws
     * the parent layout under its clip area, hands the parent control through onStop, and resets
     * the selection to Audio for the next open.
     */
    public void buildLayout()
    {
    	DebugLog.log("SetupMenu.ready(): " + isVisible2());
		setSuspended(false);
		if (isVisible2())
		{
			setRunning(true);
			DebugLog.log("SetupMenu has focus: " + isRunning());
			onStart();
		}
		else
		{
			setRunning(false);
			subBar.setSelected(false);
			// After a choice only the flags are cleared. The parent is not redrawn or given
			// control, and the selection is kept.
			if (audioSelected || subtitlesSelected)
			{
				audioSelected = false;
				subtitlesSelected = false;
				return;
			}
			
			// Hidden by leaving: the parent layout is redrawn, the cleared column is shown, the parent
			// gets control back, and the next open starts on Audio.
			layoutManager.handleBounds(clipRect);
			layoutManager.createLayout().renderAll();
			canvas.blitRect(clipRect);
			layoutManager.createLayout().onStop();
			subBar = findButtonByName("btn_Audio" + extension);
		}
    }

	/**
	 * Rebuilds the column each time it opens and starts a fresh paused fade. Any exception is
	 * printed and swallowed, leaving the setup as far as it got.
	 */
	public void show()
	{
		try
		{
			DebugLog.log("SetupMenu.show()");
			
			navigator = null;
			navigator = new FadeAnimationAlt(); 
			if (navigator instanceof FadeAnimation)
			{
				DebugLog.log("animator is FadeAnimationButtonsAndTitleOnly");
			}
			else
			{
				DebugLog.log("animator is FadeAnimationAlt");
			}
			
			DebugLog.log("extension = " + extension);
			
			setClipRectBounds(findIconByName("NavBar" + extension).getPosX(), findIconByName("NavBar" + extension).getPosY(), findIconByName("NavBar" + extension).getWidth(), findIconByName("NavBar" + extension).getHeight());
			// The old selection is cleared and dropped so the flags below choose the starting item
			// afresh.
			if (subBar != null)
			{
				subBar.setActivated(false);
				subBar.setSelected(false);
				subBar = null;
			}
			
			setSuspended(true);
			setVisible(true);
			
			// Every icon is reset and hidden. Only the NavBar, Title and selection-bar icons are
			// made visible again below.
			for (int i = 0; i < getIcons2().size(); ++i)
			{
				((StaticIcon)getIcons2().get(i)).applyValues();
				((StaticIcon)getIcons2().get(i)).setVisible(false);  // make all icons initially invisible (false)
			}
			
			for (int i = 0; i < getButtons().size(); ++i)
				((GraphicButton)getButtons().get(i)).applyValues();
			for (int i = 0; i < getTextFields().size(); ++i)
				((TextField)getTextFields().get(i)).applyDefaults();
			
			if (openSubtitlesOnShow)
			{
				subBar = findButtonByName("btn_Subtitles" + extension);
				openSubtitlesOnShow = false;
			}
			else if (openSubtitlesOnReturn)
			{
				subBar = findButtonByName("btn_Subtitles" + extension);
				openSubtitlesOnReturn = false;
			}
			if (subBar == null)
			{
				if (openAudioByDefault)
					subBar = findButtonByName("btn_Subtitles" + extension);
				else
					subBar = findButtonByName("btn_Audio" + extension);
			}
			if (subBar != null)
				subBar.setSelected(true);
			
			findButtonByName("btn_Audio" + extension).setVisible(true);
			findButtonByName("btn_Subtitles" + extension).setVisible(true);

			findIconByName("SelectTop").setVisible(true);
			findIconByName("SelectBottom").setVisible(true);
			// Moves the selection bar to the index of the chosen item.
			setSelectBounds(buttonIndexByName(subBar.getElementId()));

			DebugLog.log("SetupMenu.getIcons().size() = " + getIcons2().size());
			findIconByName("NavBar" + extension).setVisible(true);
			findIconByName("Title" + extension).setVisible(true);
			
            navigator.setPaused(true);
		    navigator.start(this);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Performs the same setup as show() but keeps the current navigator instead of creating one.
	 * onStop calls it when focus returns and the column stays open.
	 */
	private void showAfterReturn()
	{
		try
		{
			DebugLog.log("SetupMenu.returnFocusShow()");
			DebugLog.log("extension = " + extension);
			
			setClipRectBounds(findIconByName("NavBar" + extension).getPosX(), findIconByName("NavBar" + extension).getPosY(), findIconByName("NavBar" + extension).getWidth(), findIconByName("NavBar" + extension).getHeight());
			if (subBar != null)
			{
				subBar.setActivated(false);
				subBar.setSelected(false);
				subBar = null;
			}
			
			setSuspended(true);
			setVisible(true);
			
			for (int i = 0; i < getIcons2().size(); ++i)
			{
				((StaticIcon)getIcons2().get(i)).applyValues();
				((StaticIcon)getIcons2().get(i)).setVisible(false);  // make all icons initially invisible (false)
			}
			
			for (int i = 0; i < getButtons().size(); ++i)
				((GraphicButton)getButtons().get(i)).applyValues();
			for (int i = 0; i < getTextFields().size(); ++i)
				((TextField)getTextFields().get(i)).applyDefaults();
			
			if (openSubtitlesOnShow)
			{
				subBar = findButtonByName("btn_Subtitles" + extension);
				openSubtitlesOnShow = false;
			}
			else if (openSubtitlesOnReturn)
			{
				subBar = findButtonByName("btn_Subtitles" + extension);
				openSubtitlesOnReturn = false;
			}
			if (subBar == null)
			{
				if (openAudioByDefault)
					subBar = findButtonByName("btn_Subtitles" + extension);
				else
					subBar = findButtonByName("btn_Audio" + extension);
			}
			if (subBar != null)
				subBar.setSelected(true);
			
			findButtonByName("btn_Audio" + extension).setVisible(true);
			findButtonByName("btn_Subtitles" + extension).setVisible(true);
			

			DebugLog.log("SetupMenu.getIcons().size() = " + getIcons2().size());
			findIconByName("NavBar" + extension).setVisible(true);
			findIconByName("Title" + extension).setVisible(true);
			findIconByName("SelectTop").setVisible(true);
			findIconByName("SelectBottom").setVisible(true);
			setSelectBounds(buttonIndexByName(subBar.getElementId()));
	
			navigator.setPaused(true);
		    navigator.start(this);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}		
		
    /**
     * Activates the current item and returns 5 for Audio or 6 for Subtitles, setting the matching
     * flag that hide() and buildLayout read. Any other selection returns -1 with no flag set.
     */
    public int onSelect()
    {
		subBar.setActivated(true);
		subBar.setSelected(false);
		refresh();

		if (subBar == findButtonByName("btn_Audio" + extension))
		{
			audioSelected = true;
			return 5;
		}
		else if (subBar == findButtonByName("btn_Subtitles" + extension))
		{
			subtitlesSelected = true;
			return 6;
		}
	
		refresh();
	return -1;
    }


	/**
	 * Fades out with FadeAnimationAlt when no item was chosen, or with FadeAnimation after a
	 * choice. The state is set to hidden and not running before the redraw, so that redraw already
	 * reflects it.
	 */
	public void hide()
	{
		navigator = null;

		if ( ! audioSelected && ! subtitlesSelected)
		{
			navigator = new FadeAnimationAlt();
		}
		else
		{
			navigator = new FadeAnimation();
		}
	    setSuspended(true);
	    setVisible(false);
	    setRunning(false);
	    refresh();
	    // Unlike show(), the hide animation starts unpaused.
	    navigator.setPaused(false);
	    navigator.start(this);
	}
		
    public void onStart()
    {
    	refresh();
    }

	/**
	 * Clears the whole canvas and draws the parent layout first, so the column is drawn on top of
	 * it. Only the clip area is copied out.
	 */
	public void refresh()
	{
    	canvas.clearAll();
    	layoutManager.createLayout().renderAll();
		renderAll();
		canvas.blitRect(clipRect);
	}

	
	/**
	 * Paints only the NavBar icon, passing it whether the menu is suspended, and marks the painted
	 * rect dirty so the canvas knows what changed. Errors are logged instead of thrown.
	 */
	public void render()
	{
		try
		{
		    Graphics2D g = (Graphics2D)canvas.getBuffer().getGraphics();
		    // The Src composite replaces destination pixels instead of blending with them.
		    g.setComposite(AlphaComposite.Src);
	
		    Rectangle oldClipRect = g.getClipBounds();
		    Rectangle partialRedraw = null;
			if (clipRect != null)
				g.setClip(clipRect);
		
			Rectangle rect = null;
			Rectangle rect2 = null;
		    if (this.isSuspended())
		    {
				rect2 = findIconByName("NavBar" + extension).paint(g, true);
		    }
		    else
		    {
				rect2 = findIconByName("NavBar" + extension).paint(g, false);
		    }
		    // rect starts as null, so it simply takes the NavBar's painted area, and a null paint
		    // result marks nothing.
		    if (rect2 != null)
		    {
			    if (rect == null)
					rect = rect2;
			    else
					rect.add(rect2);
		    }
			if (rect != null)
			{
				canvas.markDirty(rect);
			}
	
			// The caller's clip is restored before the Graphics is disposed.
			g.setClip(oldClipRect);
			g.dispose();
		}
		catch (Exception e)
		{
			logError("SetupMenu.render(): " + e);
		}
	}
	
	/**
	 * Opacity goes to the NavBar icon, the only element render() paints.
	 */
	public void setNavAlpha(int alpha)
	{
		findIconByName("NavBar" + extension).setOpacity(alpha);
	}
	
    /**
     * Runs with both flags cleared first, then takes one of three paths. If the layout manager can
     * show this layout, the column fades out. If the manager is ready, control passes to the
     * parent layout and the selection resets to Audio. Otherwise the column becomes the current
     * layout again, is rebuilt by showAfterReturn(), and is redrawn.
     */
    public void onStop()
    {
    	DebugLog.log("SetupMenu.returnFocus()");
		subBar.setSelected(false);
		subBar.setActivated(false);
	
		audioSelected = false;
		subtitlesSelected = false;
	
		if (layoutManager.canShowLayout(this) == true)
		{
			navigator = null;
			navigator = new FadeAnimationAlt();
			hide();
		}
		else if (layoutManager.isReady())
		{
			setRunning(false);
			
			navigator = null;
			navigator = new FadeAnimationAlt();
			layoutManager.createLayout().onStop();
			subBar = findButtonByName("btn_Audio" + extension);
		}
		else
		{
			setRunning(true);
			layoutManager.setCurrentLayout(this);
			showAfterReturn();
			setSuspended(false);
			navigator = null;
			navigator = new FadeAnimationAlt();
			refresh();
		}
    }
	
    /**
     * Left hides the column from either item. Right selects the current item. Down moves from
     * Audio to Subtitles or hides from Subtitles, and Up moves from Subtitles to Audio or is
     * ignored on Audio. Any move ends by reselecting, moving the selection bar and redrawing.
     */
    public int onMove(int keyCode)
    {
		if (keyCode == KeyEvent.VK_LEFT)
		{
			layoutManager.setHighlighted(false);
			hide();
			return -1;
		}
		
		subBar.setSelected(false);
	
		if (subBar == findButtonByName("btn_Audio" + extension))
		{
			switch (keyCode)
			{
			case KeyEvent.VK_LEFT:
				layoutManager.setHighlighted(false);
				hide();
				return -1;
			case KeyEvent.VK_RIGHT:
				return onSelect();
			
			case KeyEvent.VK_DOWN:
				subBar = findButtonByName("btn_Subtitles" + extension);
			break;
			case KeyEvent.VK_UP:
				subBar.setSelected(true);
				// Up on the top item keeps the selection and turns off the key sound.
				keySoundEnabled = false;
				return -1;
			}
		}
		else if (subBar == findButtonByName("btn_Subtitles" + extension))
		{
			switch (keyCode)
			{
			case KeyEvent.VK_LEFT:
			case KeyEvent.VK_DOWN:
				layoutManager.setHighlighted(false);
				hide();
				return -1;
			case KeyEvent.VK_RIGHT:
				return onSelect();
			
			case KeyEvent.VK_UP:
				subBar = findButtonByName("btn_Audio" + extension);
			break;
			}
		}
		// Moves the highlight and the selection bar to the resulting item; keys not handled above
		// just redraw the same item.
		subBar.setSelected(true);
		setSelectBounds(buttonIndexByName(subBar.getElementId()));
		refresh();
		return -1;
    }
	
	/**
	 * Resets both choice flags and installs FadeAnimationAlt as the navigator.
	 */
	public void onClose()
	{
		navigator = null;
		audioSelected = false;
		subtitlesSelected = false;
		navigator = new FadeAnimationAlt();
	}
}
