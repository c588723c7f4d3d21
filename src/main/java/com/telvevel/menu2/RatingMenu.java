/*
 * Runs a vertical list of rating choices whose button order maps to stream indexes 0, 1 and 2 in
 * GprRegisters. onLoaded stacks the buttons 80 px apart and positions the indicators and selection
 * bars. show() reapplies stored values, selects the button that matches the current stream index
 * and starts the fade navigator. onSelect writes the chosen index, records it in selectedIndex4,
 * hides every element and returns 800 plus the stream index.
 */
package com.telvevel.menu2;

import com.telvevel.media.GprRegisters;
import com.telvevel.debug.DebugLog;
import com.telvevel.B.A.A.fade.TextFadeAnimation;
import com.telvevel.ui.CharacterNavigableButton;
import com.telvevel.ui.GraphicButton;
import com.telvevel.ui.Menu;
import com.telvevel.ui.StaticIcon;
import com.telvevel.ui.TextField;

import java.util.ArrayList;

public class RatingMenu extends Menu
{
	/**
	 * Appended to icon names such as "Title" and "ind_Rated", and compared case-insensitively with
	 * "_HDR" to choose which button list show() makes visible.
	 */
	protected String extension = "";
	
	/**
	 * Button index chosen last in onSelect. It starts at 0 and, being static, is shared by all
	 * instances.
	 */
	protected static int selectedIndex4 = 0;
	
	//
	// header items and body items are kept in separate lists
	//
	private ArrayList headerItems = new ArrayList();
	/**
	 * Buttons without the "_HDR" suffix, in button order, with the suffixed ones in headerItems.
	 */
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
			
			DebugLog.log(""+((GraphicButton)this.getButtons().get(i)).getElementId().substring(((GraphicButton)this.getButtons().get(i)).getElementId().indexOf("_") + 1));
			
			// Each button after the first goes 80 px below the bottom of the previous one. With
			// button 0 at y 200 and heights of 60, the buttons sit at 200, 340 and 480.
			if(i > 0)
			{
				setItemPosition(((GraphicButton)this.getButtons().get(i-1)).getPosY() + ((GraphicButton)this.getButtons().get(i-1)).getHeight() + 80, ((GraphicButton)this.getButtons().get(i)));
			}
			
			// Every button needs an "ind_" icon named from its id text after the first underscore,
			// since alignIndicator reads its height.
			alignIndicator(((GraphicButton)this.getButtons().get(i)), this.findIconByName("ind_" + ((GraphicButton)this.getButtons().get(i)).getElementId().substring(((GraphicButton)this.getButtons().get(i)).getElementId().indexOf("_") + 1)));
		}
		
		//
		// the title icon may be missing
		//
		if(this.findIconByName("Title" + extension) != null)
		{
			centerVertically(this.findIconByName("Title" + extension));
		}
		
		// Unlike the title, these suffixed bar icons must exist.
		centerVertically(this.findIconByName("SelectTop" + extension));
		centerVertically(this.findIconByName("SelectBottom" + extension));
		
		this.positionSelectBars();
		
		this.setClipRectBounds(162, 0, 425, 1080);
	}
	
	protected void positionSelectBars()
	{
		// Stores per-index bar positions 25 px above each button and 25 px below its bottom edge.
		// For example, y 340 and height 60 give 315 and 425.
		for(int i=0; i<this.getButtons().size(); i++)
		{
			int newy = ((GraphicButton)this.getButtons().get(i)).getPosY() - 25;
			(this.findIconByName("SelectTop")).setYValue(newy, i);
			
			newy = ((GraphicButton)this.getButtons().get(i)).getPosY() + ((GraphicButton)this.getButtons().get(i)).getHeight() + 25;
			(this.findIconByName("SelectBottom")).setYValue(newy, i);
		}
	}
	
	public void show()
	{
		try
		{
			// The menu is suspended, made visible and every element reset before refreshIndicators
			// selects the button from the stream index.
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
			this.refreshIndicators();
			
			if(this.findIconByName("Title" + extension) != null)
			{
				this.findIconByName("Title" + extension).setVisible(true);
			}
			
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
						
			// The unsuffixed bar and NavBar icons must exist. The navigator starts paused here and
			// unpaused in hide().
			this.findIconByName("SelectTop").setVisible(true);
			this.findIconByName("SelectBottom").setVisible(true);
			this.findIconByName("NavBar").setVisible(true);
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
		
		// Marks the menu suspended, invisible and not running, then starts the navigator unpaused.
		this.setSuspended(true);
		super.setVisible(false);
		this.setRunning(false);
		
		this.navigator.setPaused(false);
		this.navigator.start(this);
	}
	
	public void buildLayout()
	{
		// A visible menu restarts through onStart. An invisible one needs subBar set, clears it
		// and stops createLayout()'s layout, first clearing the current layout and highlight if
		// canShowLayout accepts this menu.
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
			if(layoutManager.canShowLayout(this) == true)
			{
				SetupMenu.openSubtitlesOnShow = false;
				layoutManager.setCurrentLayout((Menu)null);
				layoutManager.setHighlighted(false);
				layoutManager.createLayout().onStop();
			}
			else
			{
				layoutManager.createLayout().onStop();
			}
		}
	}
	
	/**
	 * Button order maps to stream indexes as TitleActions reads them: button 0 (Rated) gives 0x0,
	 * button 1 (Unrated) 0x1, button 2 (Alternate) 0x2.
	 */
	public int onSelect()
	{		
		// The button is shown as activated rather than selected, and all three suffixed
		// indicators, which must exist, are hidden before the one for its index is shown.
		subBar.setActivated(true);
		subBar.setSelected(false);
		
		this.findIconByName("ind_" + "Rated" + extension).setVisible(false);
		this.findIconByName("ind_" + "Unrated" + extension).setVisible(false);
		this.findIconByName("ind_" + "Alternate" + extension).setVisible(false);
		
		// Indexes outside 0 to 2 show no indicator and leave the stream index unchanged, so the
		// result then uses the earlier index.
		switch(this.buttonIndexByName(subBar.getElementId()))
		{
			case 0:
				this.findIconByName("ind_" + "Rated" + extension).setVisible(true);
				GprRegisters.setStreamIndex(0x0);
				break;
			case 1:
				this.findIconByName("ind_" + "Unrated" + extension).setVisible(true);
				GprRegisters.setStreamIndex(0x1);
				break;
			case 2:
				this.findIconByName("ind_" + "Alternate" + extension).setVisible(true);
				GprRegisters.setStreamIndex(0x2);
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
		
		selectedIndex4 = this.buttonIndexByName(subBar.getElementId());
		
		// Closes the menu. The result adds the stream index to 800, so button 1 gives 801.
		this.hideElements();
		
		// the result encodes the chosen stream index
		return 800 + GprRegisters.getStreamIndex();
	}
	
	public void hideElements()
	{
		// Clears the button state and hides the menu and every icon, button and text field. It
		// then calls the layout manager's onActivate and stops the navigator rather than starting
		// it.
		if(subBar != null)
		{
			subBar.setSelected(false);
			subBar.setActivated(false);
		}
		
		this.setVisible(false);
		this.setRunning(false);
		
		for(int i=0; i<this.getIcons2().size(); i++)
		{
			((StaticIcon)this.getIcons2().get(i)).setVisible(false);
		}
		
		for(int i=0; i<this.getButtons().size(); i++)
		{
			((GraphicButton)this.getButtons().get(i)).setVisible(false);
		}
		
		for(int i=0; i<this.getTextFields().size(); i++)
		{
			((TextField)this.getTextFields().get(i)).setVisible(false);
		}
		
		layoutManager.onActivate();
		navigator.stop();
	}
	
	/**
	 * Needs a non-empty button list, and at least three buttons when the stream index is 2. An
	 * unknown index leaves button 0 selected with no indicator shown.
	 */
	public synchronized void refreshIndicators()
	{
		this.findIconByName("ind_" + "Rated" + extension).setVisible(false);
		this.findIconByName("ind_" + "Unrated" + extension).setVisible(false);
		this.findIconByName("ind_" + "Alternate" + extension).setVisible(false);
		
		// soft_index stays 0 for an unknown index. A stream index of 1 selects button 1 and shows
		// the Unrated indicator.
		int soft_index = 0;
		int index = GprRegisters.getStreamIndex();
		
		// With no selection yet, button 0 is taken so the deselect below has a target.
		if(subBar == null)
		{
			subBar = this.findButtonByName(((GraphicButton)this.getButtons().get(0)).getElementId());
		}
		
		subBar.setSelected(false);
		
		//
		// map the stream index to the position of its button
		//
		switch(index)
		{
			case 0:
				soft_index = 0;
				this.findIconByName("ind_" + "Rated" + extension).setVisible(true);
				break;
			case 1:
				soft_index = 1;
				this.findIconByName("ind_" + "Unrated" + extension).setVisible(true);
				break;
			case 2:
				soft_index = 2;
				this.findIconByName("ind_" + "Alternate" + extension).setVisible(true);
				break;
			default:
				break;
		}
		
		subBar = this.findButtonByName(((GraphicButton)this.getButtons().get(soft_index)).getElementId());
		
		if(subBar != null)
		{
			subBar.setSelected(true);
		}
		
		this.setSelectBounds(soft_index);
	}
	
	public void onStart()
	{
		// Only redraws and does not reread the stream index.
		this.refresh();
	}
	
	public void refresh()
	{
		// Clears the whole canvas, draws createLayout()'s layout and then this menu over it, and
		// copies only the clip region to the screen.
		this.canvas.clearAll();
		
		layoutManager.createLayout().renderAll();
		
		this.renderAll();
		
		this.canvas.blitRect(this.clipRect);
	}
	
	public int onMove(int key)
	{
		// "close_menu" hides the menu, "-1" does nothing and "activate" returns onSelect's
		// 800-based code. Any other target names the next button. Errors are printed and the
		// current button is reselected.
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
		// Reselects the current button, if any, and redraws.
		if(subBar != null)
		{
			subBar.setSelected(true);
		}
		
		this.refresh();
	}
	
	protected void layoutNavBar()
	{
		// Centres each button on the suffixed NavBar and puts its indicator 10 px to its left. The
		// indicator name drops the id's first four characters, so "btn_Rated" gives "ind_Rated",
		// and missing icons are skipped.
		int maxWidth = this.findIconByName("NavBar" + extension).getWidth();
		int posX = this.findIconByName("NavBar" + extension).getPosX();
		
		for(int i=0; i<this.getButtons().size(); i++)
		{
			int newPosX = ((maxWidth - ((GraphicButton)this.getButtons().get(i)).getWidth())/2) + posX;
			((GraphicButton)this.getButtons().get(i)).setPosX(newPosX);
			
			String button_id = ((GraphicButton)this.getButtons().get(i)).getElementId().substring(4);
			button_id = "ind_" + button_id;
			
			DebugLog.log("button_id = " + button_id);
			
			if(this.findIconByName(button_id) != null)
			{
				DebugLog.log("Indicator Icon found");
				
				this.findIconByName(button_id).setPosX(((GraphicButton)this.getButtons().get(i)).getPosX() - this.findIconByName(button_id).getWidth() - 10);
			}
		}
	}
	
	protected void centerVertically(StaticIcon icon)
	{
		// Sets only the x position. NavBar at x 160 and 420 wide with an icon 300 wide gives x
		// 220.
		int maxWidth = this.findIconByName("NavBar" + extension).getWidth();
		int posX = this.findIconByName("NavBar" + extension).getPosX();
		int newPosX = ((maxWidth - this.findIconByName(icon.getElementId()).getWidth())/2) + posX;
		this.findIconByName(icon.getElementId()).setPosX(newPosX);
	}
	
	protected void alignIndicator(GraphicButton button, StaticIcon icon)
	{
		DebugLog.log("Indicator ID: " + icon.getElementId());
		// Centres the icon vertically on the button: button y 340 and height 60 with an icon 24
		// high gives y 358.
		int new_y = ((button.getHeight() - icon.getHeight())/2) + button.getPosY();
		icon.setStartY(new_y);
	}
	
	protected void setItemPosition(int new_y, GraphicButton button)
	{
		button.setPosY(new_y);
	}
}
