/*
 * Runs a vertical menu of audio choices. onLoaded stacks the buttons 70 px apart and lines up each
 * button's "ind_" indicator icon and the SelectTop and SelectBottom bars with it. show() reapplies
 * stored values, selects the button that matches the session's feature audio value and starts the
 * fade navigator. onMove moves between buttons by the target each button names for a key. onSelect
 * returns 101 plus the chosen index, the same numbering updateAudioSelectionIndicators reads back.
 */
package com.telvevel.menu2;

import com.telvevel.debug.DebugLog;
import com.telvevel.B.A.A.fade.TextFadeAnimation;
import com.telvevel.ui.CharacterNavigableButton;
import com.telvevel.ui.GraphicButton;
import com.telvevel.ui.Menu;
import com.telvevel.ui.StaticIcon;
import com.telvevel.ui.TextField;

import java.util.ArrayList;

public class AudioMenu extends Menu
{
	/**
	 * Appended to icon names such as "Title" and "ind_Audio_N". Compared case-insensitively with
	 * "_HDR" to choose which button list show() makes visible, and used without its first
	 * character in a SetupMenu layout name.
	 */
	protected String extension = "";
	
	/**
	 * Buttons whose element id ends with "_HDR" (case-sensitive) go here and all others go to
	 * bodyItems, both in button order, filled by onLoaded.
	 */
	private ArrayList headerItems = new ArrayList();
	private ArrayList bodyItems = new ArrayList();
	
	protected void onLoaded()
	{
		this.navigator = new TextFadeAnimation();
		
		for(int i=0; i<this.getButtons().size(); i++)
		{
			//
			// separate header items from body items
			//
			if(((GraphicButton)this.getButtons().get(i)).getElementId().endsWith("_HDR"))
			{
				headerItems.add(((GraphicButton)this.getButtons().get(i)));
			}
			else
			{
				bodyItems.add(((GraphicButton)this.getButtons().get(i)));
			}
			
			// Button 0 keeps its loaded y, and each later button goes 70 px below the bottom of
			// the previous one. With button 0 at y 300 and heights of 50, the buttons sit at 300,
			// 420 and 540.
			if(i > 0)
			{
				setItemPosition(((GraphicButton)this.getButtons().get(i-1)).getPosY() + ((GraphicButton)this.getButtons().get(i-1)).getHeight() + 70, ((GraphicButton)this.getButtons().get(i)));
			}
			
			// The indicator is "ind_" plus the id text after the first underscore, so
			// "btn_Audio_1" gives "ind_Audio_1". That icon must exist because alignIndicator reads
			// its height.
			alignIndicator(((GraphicButton)this.getButtons().get(i)), this.findIconByName("ind_" + ((GraphicButton)this.getButtons().get(i)).getElementId().substring(((GraphicButton)this.getButtons().get(i)).getElementId().indexOf("_") + 1)));
		}
		
		// All three suffixed icons must exist, and each is centred horizontally on the suffixed
		// NavBar icon.
		centerVertically(this.findIconByName("Title" + extension));
		centerVertically(this.findIconByName("SelectTop" + extension));
		centerVertically(this.findIconByName("SelectBottom" + extension));
		
		this.positionSelectBars();
		
		this.setClipRectBounds(162, 0, 425, 1080);
	}
	
	protected void positionSelectBars()
	{
		// For each index, stores a SelectTop y 29 px above the button and a SelectBottom y 29 px
		// below its bottom edge. For example, y 420 and height 50 give 391 and 499.
		for(int i=0; i<this.getButtons().size(); i++)
		{
			int newy = ((GraphicButton)this.getButtons().get(i)).getPosY() - 29;
			(this.findIconByName("SelectTop")).setYValue(newy, i);
			
			newy = ((GraphicButton)this.getButtons().get(i)).getPosY() + ((GraphicButton)this.getButtons().get(i)).getHeight() + 29;
			(this.findIconByName("SelectBottom")).setYValue(newy, i);
		}
	}
	
	public void show()
	{
		try
		{
			// The menu is suspended, made visible and every element reset to its stored values
			// before the selection is derived from the session.
			this.setSuspended(true);
			super.setVisible(true);
			
			for(int i=0; i<this.getIcons2().size(); i++)
			{
				((StaticIcon)this.getIcons2().get(i)).applyValues();
			}
			
			for(int i=0; i<this.getButtons().size(); i++)
			{
				((GraphicButton)this.getButtons().get(i)).applyValues();
			}
			
			for(int i=0; i<this.getTextFields().size(); i++)
			{
				((TextField)this.getTextFields().get(i)).applyDefaults();
			}
			
			DebugLog.log("extension = " + extension);
			this.updateAudioSelectionIndicators();
			
			this.findIconByName("Title" + extension).setVisible(true);
			
			//
			// header items for the _HDR extension, body items otherwise
			//
			if(extension.equalsIgnoreCase("_HDR") == true)
			{
				for(int i=0; i<this.headerItems.size(); i++)
				{
					((GraphicButton)this.headerItems.get(i)).setVisible(true);
				}
			}
			else
			{
				for(int i=0; i<this.bodyItems.size(); i++)
				{
					((GraphicButton)this.bodyItems.get(i)).setVisible(true);
				}
			}
			
			this.findIconByName("SelectTop").setVisible(true);
			this.findIconByName("SelectBottom").setVisible(true);
			
			this.navigator.setPaused(true);
			this.navigator.start(this);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void hide()
	{
		if(extension.equalsIgnoreCase("_HDR") == true)
		{
			for(int i=0; i<this.headerItems.size(); i++)
			{
				((GraphicButton)this.headerItems.get(i)).setVisible(true);
			}
		}
		else
		{
			for(int i=0; i<this.bodyItems.size(); i++)
			{
				((GraphicButton)this.bodyItems.get(i)).setVisible(true);
			}
		}
		
		// Marks the menu suspended, invisible and not running, then starts the navigator unpaused,
		// whereas show() starts it paused.
		this.setSuspended(true);
		super.setVisible(false);
		this.setRunning(false);
		
		this.navigator.setPaused(false);
		this.navigator.start(this);
	}
	
	public void buildLayout()
	{
		// A visible menu restarts through onStart. An invisible one needs subBar set, because it
		// is dereferenced before being cleared to null.
		this.setSuspended(false);
		if(this.isVisible2() == true)
		{
			this.setRunning(true);
			this.onStart();
		}
		else
		{
			this.setRunning(false);
			subBar.setActivated(false);
			subBar.setSelected(false);
			subBar = null;
			layoutManager.onActivate();
			// If canShowLayout accepts this menu, the current layout and highlight are cleared.
			// Otherwise the SetupMenu layout for this extension is stopped, or createLayout()'s
			// layout if that name loads nothing.
			if(layoutManager.canShowLayout(this) == true)
			{
				SetupMenu.openSubtitlesOnShow = false;
				layoutManager.setCurrentLayout((Menu)null);
				layoutManager.setHighlighted(false);
				layoutManager.createLayout().onStop();
			}
			else
			{
			    // "_HDR" loads "SetupMenuHDR" and an empty extension loads "SetupMenu". The layout
			    // is looked up a second time for the onStop call.
			    if(this.layoutManager.loadLayout("SetupMenu" + ((this.extension.length() > 0) ? this.extension.substring(1) : this.extension)) != null)
			    {
			    	SetupMenu.openSubtitlesOnShow = false;
						    
					this.layoutManager.loadLayout("SetupMenu" + ((this.extension.length() > 0) ? this.extension.substring(1) : this.extension)).onStop();
			    }
			    else
			    {
			    	layoutManager.createLayout().onStop();
			    }
			}
		}
	}
	
	public int onSelect()
	{		
		// Shows the button as activated rather than selected, then hides every indicator.
		// ind_Audio_1 must exist, while the other three may be absent. Only indexes 0 to 3 then
		// get an indicator shown.
		subBar.setActivated(true);
		subBar.setSelected(false);
		
		this.findIconByName("ind_" + "Audio_1" + extension).setVisible(false);
				
		if(this.findIconByName("ind_" + "Audio_2" + extension) != null)
		{
			this.findIconByName("ind_" + "Audio_2" + extension).setVisible(false);
		}
		if(this.findIconByName("ind_" + "Audio_3" + extension) != null)
		{
			this.findIconByName("ind_" + "Audio_3" + extension).setVisible(false);
		}
		if(this.findIconByName("ind_" + "Audio_4" + extension) != null)
		{
			this.findIconByName("ind_" + "Audio_4" + extension).setVisible(false);
		}
		
		switch(this.buttonIndexByName(subBar.getElementId()))
		{
			case 0:
				this.findIconByName("ind_" + "Audio_1" + extension).setVisible(true);
				break;
			case 1:
				this.findIconByName("ind_" + "Audio_2" + extension).setVisible(true);
				break;
			case 2:
				this.findIconByName("ind_" + "Audio_3" + extension).setVisible(true);
				break;
			case 3:
				this.findIconByName("ind_" + "Audio_4" + extension).setVisible(true);
				break;
			default:
				break;
		}
		
		// Redraws, then holds the calling thread 200 ms. An interrupt ends the wait early and is
		// ignored.
		this.refresh();
		
		try
		{
			Thread.sleep(200);
		} catch (InterruptedException e) {}
		
		// Index 0 returns 101 and index 2 returns 103, the values updateAudioSelectionIndicators
		// maps back to buttons 0 and 2.
		return 101 + this.buttonIndexByName(subBar.getElementId());
	}
	
	public synchronized void updateAudioSelectionIndicators()
	{
		this.findIconByName("ind_" + "Audio_1" + extension).setVisible(false);
		
		if(this.findIconByName("ind_" + "Audio_2" + extension) != null)
		{
			this.findIconByName("ind_" + "Audio_2" + extension).setVisible(false);
		}
		if(this.findIconByName("ind_" + "Audio_3" + extension) != null)
		{
			this.findIconByName("ind_" + "Audio_3" + extension).setVisible(false);
		}
		if(this.findIconByName("ind_" + "Audio_4" + extension) != null)
		{
			this.findIconByName("ind_" + "Audio_4" + extension).setVisible(false);
		}
		
		int clipIndex = 0;
		int pref = 101 ;
		// With no session, or if getFeatureAudio throws (the error is logged), pref stays 101. A
		// feature audio value of 3 gives 103.
		if(layoutManager.getSession() == null)
		{
			pref = 101;
		}
		else
		{
			try
			{
				pref = layoutManager.getSession().getFeatureAudio() + 100;
			}
			catch(Exception e)
			{
				DebugLog.log("getFeatureAudioPref(): " + e);
			}
		}
		
		// At log level 1, 100 becomes 101. At other levels, 100 falls to the default case, which
		// also selects button 0.
		if(DebugLog.getLogLevel() == 1)
		{
			if(pref == 100)
			{
				pref = 101;
			}
		}
				
		// With no selection yet, button 0 is taken so the deselect below has a target.
		if(subBar == null)
		{
			subBar = this.findButtonByName(((GraphicButton)this.getButtons().get(0)).getElementId());
		}
		
		subBar.setSelected(false);
		
		//
		// map the audio preference to the position of its button
		//
		switch(pref)
		{
			// Prefs 102, 103 and 104 need at least 2, 3 and 4 buttons. Every other value selects
			// button 0.
			case 102:
				clipIndex = 1;
				subBar = this.findButtonByName(((GraphicButton)this.getButtons().get(clipIndex)).getElementId());
				break;
			case 103:
				clipIndex = 2;
				subBar = this.findButtonByName(((GraphicButton)this.getButtons().get(clipIndex)).getElementId());
				break;
			case 104:
				clipIndex = 3;
				subBar = this.findButtonByName(((GraphicButton)this.getButtons().get(clipIndex)).getElementId());
				break;
			case 101:
			default:
				clipIndex = 0;
				subBar = this.findButtonByName(((GraphicButton)this.getButtons().get(0)).getElementId());
				break;
		}
		
		// Any pref below 107 shows the selected button's indicator, so 105 still marks button 0. A
		// pref of 107 or above selects button 0 with no indicator.
		if(pref < 107)
		{
			String icon_id = "ind_" + subBar.getElementId().substring(subBar.getElementId().indexOf("_") + 1);
			this.findIconByName(icon_id).setVisible(true);
		}

		if(subBar != null)
		{
			subBar.setSelected(true);
		}
		this.setSelectBounds(clipIndex);
	}
	
	public synchronized void refreshAndRender()
	{

		updateAudioSelectionIndicators();
	    
	    refresh();
	}
	
	public void onStart()
	{
		// Clears every button's state so that only the button reselected from the session ends up
		// selected.
		for(int i=0; i<this.getButtons().size(); i++)
		{
			GraphicButton btn = (GraphicButton)this.getButtons().get(i);
			btn.setSelected(false);
			btn.setActivated(false);
		}
		
		updateAudioSelectionIndicators();
		
		refresh();
	}
	
	public void refresh()
	{
		// needsRedraw is false while the clip region is cleared and redrawn. Drawing goes
		// SetupMenu, then this menu, then createLayout()'s layout, and the region is then blitted.
		// loadLayout("SetupMenu") must return a SetupMenu for the cast.
		needsRedraw = false;
		canvas.clearRect(clipRect);
		((SetupMenu)layoutManager.loadLayout("SetupMenu")).render();
		renderAll();
		layoutManager.createLayout().renderAll();
		canvas.blitRect(this.clipRect);
		needsRedraw = true;
	}
	
	public int onMove(int key)
	{
		// "close_menu" hides the menu, "-1" does nothing and "activate" returns onSelect's code.
		// Any other target names the next button. Errors are printed and the current button is
		// reselected.
		String target = "";
		try
		{
			CharacterNavigableButton nav = (CharacterNavigableButton)subBar;
			if(nav != null && nav.getTarget(key) != null)
			{
				target = nav.getTarget(key);
				
				if(target.startsWith("close_menu"))
				{
					layoutManager.setHighlighted(false);
					this.hide();
					return -1;
				}
				
				if(target.startsWith("-1"))
				{
					return -1;
				}
				
				if(target.startsWith("activate"))
				{
					return onSelect();
				}
				
				subBar.setSelected(false);
				
				subBar = this.findButtonByName("" + target);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		subBar.setSelected(true);
		
		this.setSelectBounds(this.buttonIndexByName("" + target));
		
		this.refresh();
		
		return -1;
	}
	
	public void onStop()
	{		
		if(subBar != null)
		{
			subBar.setSelected(true);
		}
		
		this.refresh();
	}
	
	protected void layoutNavBar()
	{
		// Centres each button on the suffixed NavBar and puts its indicator 10 px to its left. The
		// indicator name drops the id's first four characters, so "btn_Audio_1" gives
		// "ind_Audio_1", and buttons with no matching icon are skipped.
		int maxWidth = this.findIconByName("NavBar" + extension).getWidth();
		int posX = this.findIconByName("NavBar" + extension).getPosX();
		
		for(int i=0; i<this.getButtons().size(); i++)
		{
			int newPosX = ((maxWidth - ((GraphicButton)this.getButtons().get(i)).getWidth())/2) + posX;
			((GraphicButton)this.getButtons().get(i)).setPosX(newPosX);
			
			String button_id = ((GraphicButton)this.getButtons().get(i)).getElementId().substring(4);
			button_id = "ind_" + button_id;
			
			if(this.findIconByName(button_id) != null)
			{
				this.findIconByName(button_id).setPosX(((GraphicButton)this.getButtons().get(i)).getPosX() - this.findIconByName(button_id).getWidth() - 10);
			}
		}
	}
	
	/**
	 * Sets only the x position, centring the icon looked up by its id within NavBar. NavBar at x
	 * 100 and 400 wide with an icon 200 wide gives x 200.
	 */
	protected void centerVertically(StaticIcon icon)
	{
		int maxWidth = this.findIconByName("NavBar" + extension).getWidth();
		int posX = this.findIconByName("NavBar" + extension).getPosX();
		int newPosX = ((maxWidth - this.findIconByName(icon.getElementId()).getWidth())/2) + posX;
		this.findIconByName(icon.getElementId()).setPosX(newPosX);
	}
	
	protected void alignIndicator(GraphicButton button, StaticIcon icon)
	{
		// Integer division rounds down: heights 51 and 20 give an offset of 15.
		int new_y = ((button.getHeight() - icon.getHeight())/2) + button.getPosY();
		icon.setStartY(new_y);
	}
	
	protected void setItemPosition(int new_y, GraphicButton button)
	{
		button.setPosY(new_y);
	}
}
