/*
 * A subtitle selection menu drawn over SetupMenu. `onLoaded` sorts buttons into header (`_HDR`
 * ids) and body lists, stacks them vertically, records the English, English SDH, Spanish and
 * French indexes by label text, and positions title, selector and indicator icons. `show` makes
 * one list visible by `suffix`, focuses the session's current subtitle via `updateSelection` and
 * starts the navigator paused. `onMove` follows each button's per-direction target string, and
 * `onSelect` turns its activate id into a return code. `buildLayout` runs when showing or hiding
 * completes, and on close either clears the current layout or hands control back to the matching
 * SetupMenu.
 */
package com.telvevel.menu2;

import com.telvevel.menu.TitleActions;
import com.telvevel.debug.DebugLog;
import com.telvevel.ui.CharacterNavigableButton;
import com.telvevel.ui.GraphicButton;
import com.telvevel.ui.Menu;
import com.telvevel.ui.StaticIcon;
import com.telvevel.ui.TextField;

import java.util.ArrayList;

public class SubtitleMenu extends Menu {
    /**
     * Static, so the flag is shared by every SubtitleMenu. `showMainMenu` sets it and
     * `buildLayout` clears it when the menu closes.
     */
    private static boolean menuClosing = false;
    private static boolean returningToMain = false;
    /**
     * Empty or `_HDR`; picks header versus body buttons and the Title/NavBar icon names.
     */
    protected String suffix = "";
    private ArrayList headerItems = new ArrayList();
    private ArrayList bodyItems = new ArrayList();
    /**
     * Static, so shared by all instances. They hold the list indexes found by label text in
     * `onLoaded`, starting at -1 (English SDH at 0) until a match is found.
     */
    protected static int englishIndex = -1;
    protected static int englishSdhIndex = 0;
    protected static int spanishIndex = -1;
    protected static int frenchIndex = -1;
    
    
    
    /**
     * Every button must be a `CharacterNavigableButton`, since each one's text is read through
     * that cast.
     */
    protected void onLoaded()
	{
		
	navigator = new com.telvevel.B.A.A.fade.TextFadeAnimation();
	//find all header and body items  
	  for (int i = 0; i<getButtons().size(); i++)
		  {
		  // Determine whether the button is a header or a body item
		  if (((GraphicButton)getButtons().get(i)).getElementId().endsWith("_HDR"))
			  {
			  headerItems.add(getButtons().get(i));
			  }
		  else
		  	  {
		      bodyItems.add(getButtons().get(i));
		  	  }
			  
	          //set the vertical position for each button
		  if (i > 0)
			  {
			  // Example: a previous button at y 100 with height 60 gives this button a start y of
			  // 250.
			  setItemY(((GraphicButton)getButtons().get(i-1)).getPosY() + ((GraphicButton)getButtons().get(i-1)).getHeight() + 90, ((GraphicButton)getButtons().get(i)));
			  }
		  //now center the indicator vertically on the button
		  //first find the indicator associated with the current button
		  centerIndicator((GraphicButton)getButtons().get(i), findIconByName("ind_" + ((GraphicButton)getButtons().get(i)).getElementId().substring(((GraphicButton)getButtons().get(i)).getElementId().indexOf("_")+1)));
		  
		  //  find the english , spanish and french indexes
		  if (((CharacterNavigableButton)getButtons().get(i)).getText().equalsIgnoreCase("English"))
				{
				englishIndex = i;
				}
				else if (((CharacterNavigableButton)getButtons().get(i)).getText().equalsIgnoreCase("English SDH"))
				{
				englishSdhIndex = i;
				}
			else if (((CharacterNavigableButton)getButtons().get(i)).getText().equalsIgnoreCase("Spanish"))
				{
				spanishIndex = i;
				}
				else if (((CharacterNavigableButton)getButtons().get(i)).getText().equalsIgnoreCase("French"))
				{
				frenchIndex = i;
				}
		  }
	     // center the Title within the NavBar
	     centerVertically(findIconByName("Title" + suffix));
	
	    // center the SelectTop within the NavBar
	    centerVertically(findIconByName("SelectTop" + suffix));
	
	    // center the SelectBottom within the NavBar
	    centerVertically(findIconByName("SelectBottom" + suffix));
	
	    // position the button selectors above and below each button
	    layoutSelectors();
	    
	    // centre the  indicators vertically	
	    layoutIndicators();
	    
	    
	    // Clip rectangle set to a full 1920x1080 screen.
	    setClipRectBounds(0, 0, 1920, 1080);

	}
    
    /**
     * Stores one y per button index on the shared selector icons. Example: a button at y 300 with
     * height 60 gives top 261 and bottom 399.
     */
    protected void layoutSelectors() {
    	for (int i = 0; i < getButtons().size(); i++) {
    			int tempY = ((GraphicButton)getButtons().get(i)).getPosY() - 39;
    			findIconByName("SelectTop").setYValue(tempY, i);
    			tempY = ((GraphicButton)getButtons().get(i)).getPosY() + ((GraphicButton)getButtons().get(i)).getHeight()+39;
    			findIconByName("SelectBottom").setYValue(tempY, i);
    	}
    }


    /**
     * On close, `returningToMain` wins first. Otherwise, if the layout manager can show this menu,
     * the current layout is cleared. If not, control goes to `SetupMenu` plus the suffix without
     * its underscore (`_HDR` gives `SetupMenuHDR`), flagged to reopen subtitles.
     */
    public void buildLayout() {
        setSuspended(false);
        if (isVisible2()) {
            setRunning(true);
            onStart();
        } else {
            menuClosing = false;
            setRunning(false);
            subBar.setActivated(false);
            subBar.setSelected(false);
            if (returningToMain) {
                returningToMain = false;
                canvas.clearRect(clipRect);
                layoutManager.createLayout().onStop();
                return;
            }
            if (layoutManager.canShowLayout(this)) {
                SetupMenu.openSubtitlesOnReturn = false;
                layoutManager.setCurrentLayout((Menu)null);
                layoutManager.setHighlighted(false);
                canvas.clearRect(clipRect);
                layoutManager.createLayout().onStop();
            } else if (layoutManager.loadLayout(new StringBuffer().append("SetupMenu").append(suffix.length() > 0 ? suffix.substring(1) : suffix).toString()) != null) {
                SetupMenu.openSubtitlesOnReturn = true;
                layoutManager.loadLayout(new StringBuffer().append("SetupMenu").append(suffix.length() > 0 ? suffix.substring(1) : suffix).toString()).onStop();
            } else {
                layoutManager.createLayout().onStop();
            }
        }
    }

    /**
     * Unlike `show`, which starts the navigator paused, `hide` starts it unpaused; both hand this
     * menu to `navigator.start`.
     */
    public void hide()
	{
		setSuspended(true);
		setVisible(false);
		setRunning(false);
        navigator.setPaused(false);
        navigator.start(this);

	}

    public void show()
	{
		try
		{
        setSuspended(true);
        setVisible(true);
		for (int i = 0; i < getIcons2().size(); i++)
		{
			((StaticIcon)getIcons2().get(i)).applyValues();
		}

		for (int i = 0; i < getButtons().size(); i++)
		{
			((GraphicButton)getButtons().get(i)).applyValues();
		}

		for (int i = 0; i < getTextFields().size(); i++)
		{
			((TextField)getTextFields().get(i)).applyDefaults();
		}
		if (suffix.equalsIgnoreCase("_HDR"))
		{
		for (int i = 0; i<headerItems.size(); i++)
			{
			((GraphicButton)headerItems.get(i)).setVisible(true);
			}
		}
		else
		{
		for (int i = 0; i<bodyItems.size(); i++)
			{
			((GraphicButton)bodyItems.get(i)).setVisible(true);
			}	
		}
		findIconByName("Title" + suffix).setVisible(true);
		if (findIconByName("NavBar" + suffix) != null)
			{
		findIconByName("NavBar" + suffix).setVisible(true);
			}

		// Cleared first so `updateSelection` does not deselect a button left over from the last
		// showing.
		subBar = null;
		updateSelection();
		findIconByName("SelectTop").setVisible(true);
        findIconByName("SelectBottom").setVisible(true);
		navigator.setPaused(true);
        navigator.start(this);
		}
        catch(Exception e)
            {
            e.printStackTrace();
            }
	}

	 /**
	  * Example: activate id `enable_subtitle_fr` gives s1 `subtitle_fr` and s2 `fr`, which are
	  * stored in `TitleActions.pendingSubtitle` before returning 66667. `disable_subtitles`
	  * returns 200, and anything else returns -1.
	  */
	 public int onSelect()
     {
         subBar.setActivated(true);
         subBar.setSelected(false);
         updateIndicators();
         refresh();
         try
         {
         Thread.sleep(200);
         } catch(InterruptedException e) {}
         
         String s = ((CharacterNavigableButton)subBar).getActivateId();
         if(s != null)
         {
             if(s.equalsIgnoreCase("disable_subtitles"))
                 return 200;
             if(s.startsWith("enable_"))
             {
                 String s1 = s.substring(s.indexOf("_") + 1);
                 String s2 = s.substring(s.lastIndexOf("_") + 1);
                 if(s1.startsWith("subtitle"))
                 {
                     TitleActions.pendingSubtitle = s2;
                     return 66667;
                 }
                 if(s1.startsWith("audio"))
                     ;
             }
         }
         return -1;
     }

	 /**
	  * Focuses the button for the session's subtitle state. With no session or an exception, i
	  * stays 0 and the last button is chosen. Example: enabled, with feature subtitle 2, gives k
	  * 202 and the Spanish index.
	  */
	 public synchronized void updateSelection() {
	        int i = 0;
	        int k = 200;
	        int l = getButtons().size() - 1;

	        if (layoutManager.getSession() != null) {
	            try {
	                i = layoutManager.getSession().getSubtitleEnabled();
	                k = 200 + layoutManager.getSession().getFeatureSubtitle();
	            }
	            catch (Exception e) {}
	        }

	        if (subBar != null)
	            subBar.setSelected(false);
	        // A feature number at or beyond the button count falls back to k 201 with subtitles
	        // off, which again selects the last button.
	        if ((k - 200) >= getButtons().size()) {
	            k = 201;
	            i = 0;
	        }
	        if(i == 0)
	            subBar = (GraphicButton)getButtons().get(getButtons().size() - 1);
	        else {
	            switch (k) {
	                case 201:
	                subBar = (GraphicButton)getButtons().get(englishSdhIndex);
	                break;
	                case 202:
	                subBar = (GraphicButton)getButtons().get(spanishIndex);
	                break;
	                case 203:
	                subBar = (GraphicButton)getButtons().get(frenchIndex);
	                break;
	                case 2301:
	                subBar = (GraphicButton)getButtons().get(englishIndex);
	                break;
	                default:
	                subBar = (GraphicButton)getButtons().get(getButtons().size() - 1);
	            }
	        }

	        if (subBar != null)
	            subBar.setSelected(true);
	        // Starts the select bounds at the last index; `updateIndicators` then moves them to
	        // the focused button's index when it finds it.
	        setSelectBounds(l);
	        updateIndicators();
	 }
	 

     public synchronized void refreshSelection() {
        updateSelection();
        refresh();
     }
     
	 /**
	  * Each button's indicator is `ind_` plus its element id after the first four characters, and
	  * only the focused button's indicator is shown.
	  */
	 private void updateIndicators() {
		 
	        for (int i = 0; i < getButtons().size(); i++) {
	            GraphicButton graphicbutton = (GraphicButton) getButtons().get(i);		           
			                String s = new StringBuffer().append("ind_").append(graphicbutton.getElementId().substring(4)).append("").toString();
				            DebugLog.log(new StringBuffer().append("Looking for ").append(s).toString());
				            
	            if (graphicbutton == subBar)
	            {
	            	findIconByName(s).setVisible(true);
	            	setSelectBounds(i);
	            }
	            else
	            {
	
	                findIconByName(s).setVisible(false);
	            }
	        }
	  }

	 public void onStart() {
	        refresh();
	 }

	 /**
	  * Draw order is the SetupMenu underneath, then this menu, then the created layout on top, all
	  * inside `clipRect`. The SetupMenu layout must be loaded and must be a `SetupMenu`.
	  */
	 public void refresh() {
	        canvas.clearRect(clipRect);
	        
	        //  repaint the setup menu behind this menu
	        ((SetupMenu)layoutManager.loadLayout("SetupMenu")).render();
	        renderAll();
	        layoutManager.createLayout().renderAll();
	        canvas.blitRect(clipRect);
	 }


	public void showMainMenu()
	{
		menuClosing = true;
		layoutManager.setCurrentLayout((Menu)null);
		layoutManager.setHighlighted(true);
		hide();
	}
	
	 /**
	  * The focused button's target for the direction decides the move: `close_menu` closes, `-1`
	  * ignores, `activate` selects, and any other value names the next button. With no target,
	  * items stays empty and the current button is reselected and redrawn.
	  */
	 public int onMove(int i) {
		 String items = "";
		 try {  
			 		CharacterNavigableButton btn = ((CharacterNavigableButton)subBar);
					if (btn != null && btn.getTarget(i) != null)
					{
			            items = btn.getTarget(i);
                        if(items.startsWith("close_menu")){
                            layoutManager.setHighlighted(false);
					          hide();
		                 	  return -1;
                        }
                        else if (items.startsWith("-1"))
					        {
                         return -1;
                         }
                          else if (items.startsWith("activate"))
				      	{		
                          return onSelect();
                        }
					else 
					{
						 subBar.setSelected(false);
					     subBar = findButtonByName("" + items);
					}
	            }
            }
		    catch (Exception e) { e.printStackTrace();};
         setSelectBounds(buttonIndexByName("" + items));
         subBar.setSelected(true);
       	 refresh();
		 return -1;
         }


	/**
	 * Stopping reselects the focused button and redraws, so focus is visible again.
	 */
	public void onStop() {
		if (subBar != null)
		    subBar.setSelected(true);
		
		refresh();
	}
	
	
	/**
	 * Example: a NavBar 800 wide at x 100 and a button 200 wide give start x (800-200)/2+100 =
	 * 400. An optional `<id>_Indicator` icon is placed 10 pixels left of the button's x.
	 */
	protected void layoutNavBar()
	{
    int navBarWidth = findIconByName("NavBar" + suffix).getWidth();
    int navStartX = findIconByName("NavBar" + suffix).getPosX();
	 // centre the next position of the button within the navBar
	for (int i = 0; i < getButtons().size(); i++)
	{
    int proposedPosX = (navBarWidth - ((GraphicButton)getButtons().get(i)).getWidth()) / 2 + navStartX;

	((GraphicButton)getButtons().get(i)).setStartX(proposedPosX);
 	    
	String indicatorName = ((GraphicButton)getButtons().get(i)).getElementId().substring(4);
	indicatorName = indicatorName + "_Indicator";
	if 	(findIconByName(indicatorName) != null)
		{
		findIconByName(indicatorName).setStartX(((GraphicButton)getButtons().get(i)).getPosX() - findIconByName(indicatorName).getWidth() - 10);
		}
	  }
	}	
	
	  /**
	   * Example: a button 60 high at y 300 with an indicator 20 high gives the indicator a start y
	   * of 320.
	   */
	  protected void layoutIndicators()
	  {
		 	for (int i = 0; i < getButtons().size(); i++)
			{
		 		String indicatorName = ((GraphicButton)getButtons().get(i)).getElementId().substring(4);
		 		indicatorName = "ind_" + indicatorName;
    		if (findIconByName(indicatorName) != null)
    			{
    			findIconByName(indicatorName).setStartY((((GraphicButton)getButtons().get(i)).getHeight() - findIconByName(indicatorName).getHeight()) / 2 + ((GraphicButton)getButtons().get(i)).getPosY());
    			}
		 	}
	  }
	  
	/**
	 * Sets a horizontal start x that centres the icon within the NavBar for the current suffix.
	 * The icon is looked up again by its element id.
	 */
	protected void centerVertically(StaticIcon itemToCenter)
	{
	    int navBarWidth = findIconByName("NavBar" + suffix).getWidth();
	    int navStartX = findIconByName("NavBar" + suffix).getPosX();
		int proposedPosX = (navBarWidth - findIconByName(itemToCenter.getElementId()).getWidth()) / 2 + navStartX;
		findIconByName(itemToCenter.getElementId()).setStartX(proposedPosX);
	}

	protected void centerIndicator(GraphicButton centralItem, StaticIcon itemToCenter)
	{
		itemToCenter.setStartY((centralItem.getHeight() - itemToCenter.getHeight()) / 2 + centralItem.getPosY());
	}

	
	protected void setItemY(int itemY, GraphicButton graphicbutton1)
	  {
			graphicbutton1.setStartY(itemY);
	  }

}
