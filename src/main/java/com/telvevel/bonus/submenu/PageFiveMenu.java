package com.telvevel.bonus.submenu;

import com.telvevel.menu2.ScreenFlowMenu;

/**
 * Only button 0 of this menu produces a code.
 */
public class PageFiveMenu extends ScreenFlowMenu {
		
	/** Activates the focused button  <P> Returns an <code>int</code> value to execute system- or game-wide behaviors, or -1 */
	public int onSelect()
	{
		// prevents selection if already highlighted
		if (subBar.isHighlighted())
		{
			return -1;
		}
		else
		{
			subBar.setActivated(true);	
			refresh();
			
			try { Thread.sleep(200); } catch (InterruptedException e) {}
	
	
			lastActivatedIndex = focusIndex;			
 			try
			{
 				switch (focusIndex)
				{
					// Button 0 resets focus state and returns 8. Every other index returns -1,
					// with lastActivatedIndex set back to 0.
					case 0:
						resetFocusState();
						return 8;
	
					default:
	
						lastActivatedIndex = 0;
						break;	
				}
	
				return -1;
 			}
 			catch (Exception e)
			{
 				e.printStackTrace();
 				return -1;
			}
		}		
	}

}
