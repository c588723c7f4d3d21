/*
 * Runs a menu in two modes chosen by setEnabled. When enabled, it uses the base Menu's show and
 * hide, redraws within a fixed clip rectangle and hides on keys 37 to 40. When disabled, it shows
 * the "nobdliveText" message and a "btn_hide" button over the full screen, and those keys do
 * nothing. The constructor sets the slide navigator and the starting clip rectangle.
 */
package com.telvevel.menu2;

import com.telvevel.debug.DebugLog;
import com.telvevel.B.A.A.fade.SubBarSlide;
import com.telvevel.ui.GraphicButton;
import com.telvevel.ui.Menu;
import com.telvevel.ui.StaticIcon;
import com.telvevel.ui.TextField;

import java.awt.Graphics2D;
import java.awt.Rectangle;

public class BDLiveMenu extends Menu
{
	private GraphicButton button = null;
	
	public int[] offsets = {0, 0, 0, 0};
	public int[] sizes = {992, 908, 908, 992};
	
	private boolean enabled = true;
	
	/**
	 * Set true by hide(), and static, so it is shared by all instances.
	 */
	public static boolean isHidden = false;
	
	
	public BDLiveMenu()
	{
		this.navigator = new SubBarSlide();
		clipRect = new Rectangle(385, 651, 948, 381);
	}
	
	public void buildLayout()
	{
		this.setSuspended(false);
		if(this.isVisible2() == true)
		{
			this.setRunning(true);
			this.onStart();
		}
		else
		{
			this.setRunning(false);
			if(subBar != null)
			{
				subBar.setSelected(false);
				subBar.setActivated(false);
			}
			// The layout manager receives the current clip rectangle, which onStart widens to the
			// full screen in disabled mode.
			layoutManager.handleBounds(clipRect);
			layoutManager.createLayout().onStop();
		}
	}
	
	public void show()
	{
		if(enabled == true)
		{
			super.show();
		}
		else
		{	
			// Disabled mode skips the base show: the menu is made unsuspended, visible and
			// running, elements are reset, and onStart shows the message.
			this.setSuspended(false);
			super.setVisible(true);
			this.setRunning(true);
			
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
			
			onStart();
		}
	}
	
	public int onSelect()
	{		
		// In disabled mode, the hide button shows as activated for 200 ms, hideElements runs (it
		// only logs) and 0 is returned. In enabled mode, the menu hides and returns -1.
		if(enabled == false)
		{
			this.findButtonByName("btn_hide").setSelected(false);
			this.findButtonByName("btn_hide").setActivated(true);
			
			this.refresh();
			
			try
			{
				Thread.sleep(200);
			} catch (InterruptedException e) {}
			
			this.hideElements();
			return 0;
		}
		
		this.hide();
		return -1;
	}
	
	public void hideElements()
	{
		try
		{
			DebugLog.log("instantHide(): BDLive Menu");
		}
		catch(Exception e)
		{
			DebugLog.log("BDLiveMenu.instantHide(): " + e);
		}
	}
	
	public void hide()
	{
		isHidden = true;
		this.findIconByName("nobdliveText").setVisible(false);
		this.findButtonByName("btn_hide").setActivated(false);
		this.findButtonByName("btn_hide").setVisible(false);
		this.findButtonByName("btn_hide").setVisible(false);
		
		// Disabled mode clears a 1920 by 1080 region, and buildLayout then picks its branch from
		// isVisible2().
		if(enabled == true)
		{
			super.hide();
		}
		else
		{
			this.canvas.clearRegion(0, 0, 1920, 1080);
			this.setVisible(false);
			
			buildLayout();
		}
	}
	
	public void onStart()
	{
		this.findIconByName("nobdliveText").setVisible(false);
		this.findButtonByName("btn_hide").setVisible(false);
		
		//
		// when disabled, the full screen message is shown
		//
		if(enabled == false)
		{
			// Widens the clip rectangle to the whole screen, which later buildLayout calls pass to
			// handleBounds.
			clipRect = new Rectangle(0, 0, 1920, 1080);
			this.findIconByName("nobdliveText").setVisible(true);
			this.findButtonByName("btn_hide").setActivated(false);
			this.findButtonByName("btn_hide").setVisible(true);
			this.findButtonByName("btn_hide").setSelected(true);
		}
		
		this.refresh();
	}
	
	public void refresh()
	{
		if(enabled == true)
		{
			this.canvas.clearRect(clipRect);
		    renderAll();
			layoutManager.createLayout().renderAll();
			this.canvas.blitRect(this.clipRect);
		}
		else
		{
			DebugLog.log("render FAIL MESSAGE");
			// Disabled mode draws without clearing and paints the whole screen instead of a clip
			// region.
			renderAll();
			this.canvas.paintScreen();
		}
	}
	
	public int onMove(int key)
    {
		try
		{
			if(enabled == true)
			{
				if(key == 37 || key == 39 || key == 38 || key == 40)
				{
					this.hide();
					return -1;
				}
			}
			else
			{
		       	// These keys only turn off the key sound and return without a redraw. Any other
		       	// key redraws in either mode.
		       	if(key == 37 || key == 39 || key == 38 || key == 40)
		       	{
		       		keySoundEnabled = false;
		       		return -1;
		       	}
		    }
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		this.refresh();

		return -1;
    }
	
	public void onStop() {}
	
	public void renderSnapshot(Graphics2D g)
	{
		
	}
	
	public void setEnabled(boolean enabled)
	{
		// Read by show, onSelect, hide, onStart, refresh and onMove on each call.
		this.enabled = enabled;
	}
}
