package com.telvevel.bonus.submenu;

import com.telvevel.menu2.ScreenFlowMenu;
import com.telvevel.B.A.A.fade.CommentaryFadeAnimation;
import com.telvevel.B.A.A.fade.FadeAnimation;
import com.telvevel.B.A.A.fade.OpacityFade;
import com.telvevel.media.DiscMenuConfig;
import com.telvevel.media.BDProperties;
import com.telvevel.media.GprRegisters;
import com.telvevel.debug.DebugLog;
import com.telvevel.ui.CharacterNavigableButton;
import com.telvevel.ui.GraphicButton;
import com.telvevel.ui.Menu;
import com.telvevel.ui.StaticIcon;
import com.telvevel.ui.TextField;

public class MainMenu extends Menu
{
	/**
	 * These are static and shared by every instance, so they survive switching between menus.
	 */
	public static int returnFocusButton = 0, currentPage = 1;
	public static boolean suppressRedraw = false;
	public static final int SUBMENU_CODE = 97, COMMENTARY_CODE = 98, PREVIOUS_CODE = 96;
	public static final int BACK_CODE = 99;
	protected static int lastActivatedButton = 0;

	// suffix appended to the names of the screen resources of this menu
	protected String idSuffix = "";

	// used to reference the correct bonus menu screen resources
	protected String activeMenuName = "TopMenu";

	// --- used when screen is split into 2 pages
	protected int currentButton = 0, pageCount = 1;
	/**
	 * These are -1 sentinels that never equal a button index of 0 or more.
	 */
	protected static final String NO_BUTTON_NAME = "None", NO_BUTTON_NAME_2 = "None";
	protected static final int NO_INDEX = -1, NO_INDEX_2 = -1;
	protected String commentaryOnButtonName = NO_BUTTON_NAME, commentaryOffButtonName = NO_BUTTON_NAME;
	/**
	 * These stay at NO_INDEX unless assigned. show() tests for a value greater than NO_INDEX
	 * before treating the commentary pair as present.
	 */
	protected int commentaryOnIndex = NO_INDEX, commentaryOffIndex = NO_INDEX;
	/**
	 * A value of 0 or less means no split, and the loops then use the full button count.
	 */
	protected int firstSplitIndex = -1, secondSplitIndex = -1;

	// ---
	public static boolean enabled3 = true;
	public static boolean toCommentary = false;


	/**
	 * MainMenu Constructor
	 */
	public MainMenu()
	{
		navigator = new CommentaryFadeAnimation();
	}

	/**
	 * Layout screen elements and configure the select bar
	 */
	protected void onLoaded()
	{
		setClipRectBounds(0, 0, 1920, 1080);


		centerVertically(findIconByName("Title" + idSuffix));
		centerVertically(findIconByName("SelectTop" + idSuffix));
		centerVertically(findIconByName("SelectBottom" + idSuffix));
		// Order matters here. positionCommentary places the commentary buttons first, because
		// layoutButtons reads their positions to carry y past them. layoutSelectBounds runs last
		// because it reads the final button positions.
		positionCommentary();
		layoutButtons();
		layoutSelectBounds();
	}

	/**
	 * Re-calculate the vertical positioning of the top and bottom select bars that surround the highlighted button
	 */
	protected void layoutSelectBounds()
	{
		// ---
		for(int i = 0; i < getButtons().size(); i++)
		{
			// The select bars sit 15 px outside the button. A button at y=300 with height 60 gets
			// its top bar at 285 and its bottom bar at 375.
			int x = ((GraphicButton) getButtons().get(i)).getPosY() - 15; // select bar top
			findIconByName("SelectTop").setYValue(x, i);

			int y = ((GraphicButton) getButtons().get(i)).getPosY() + ((GraphicButton) getButtons().get(i)).getHeight() + 15; // select bar bottom
			findIconByName("SelectBottom").setYValue(y, i);
		}

		// --- treat commentary buttons separately
		if(findIconByName("CommentaryCredits") != null)
		{
			// select bar top
			int x = findIconByName("CommentaryCredits").getPosY() - 15;
			// Both commentary buttons share one bar pair. The top bar starts above the
			// CommentaryCredits text, so selecting either button frames the text as well.
			findIconByName("SelectTop").setYValue(x, commentaryOnIndex);
			findIconByName("SelectTop").setYValue(x, commentaryOffIndex);

			// select bar bottom
			int y = ((GraphicButton) getButtons().get(commentaryOffIndex)).getPosY() + 
					((GraphicButton) getButtons().get(commentaryOffIndex)).getHeight() + 15;
			// The bottom edge comes from the off button only. The on and off buttons are placed at
			// the same y in positionCommentary.
			findIconByName("SelectBottom").setYValue(y, commentaryOnIndex);
			findIconByName("SelectBottom").setYValue(y, commentaryOffIndex);
		}

		// --- treat commentary buttons separately
		if(findIconByName("CommentaryCredits2") != null)
		{
			// select bar top
			int x = findIconByName("CommentaryCredits2").getPosY() - 15;
			findIconByName("SelectTop").setYValue(x, NO_INDEX_2);
			findIconByName("SelectTop").setYValue(x, NO_INDEX_2);

			// select bar bottom
			int y = ((GraphicButton) getButtons().get(NO_INDEX_2)).getPosY() + 
					((GraphicButton) getButtons().get(NO_INDEX_2)).getHeight() + 15;
			findIconByName("SelectBottom").setYValue(y, NO_INDEX_2);
			findIconByName("SelectBottom").setYValue(y, NO_INDEX_2);
		}
	}

	/**
	 * Position the commentary icons immediately above the corresponding full screen buttons
	 */
	protected void positionCommentary()
	{
		StaticIcon commentaryCredits = findIconByName("CommentaryCredits");

		// --- commentary line of text at top
		if(commentaryCredits != null)
		{
			// Stacks 40 px below the title. A title at 100 with height 80 puts the text at 220,
			// and the buttons below follow 10 px under the text.
			commentaryCredits.setStartY(findIconByName("Title").getPosY() + findIconByName("Title").getHeight() + 40);

			findButtonByName(commentaryOnButtonName).setStartY(
					commentaryCredits.getPosY() + commentaryCredits.getHeight() + 10);

			findButtonByName(commentaryOffButtonName).setStartY(
					commentaryCredits.getPosY() + commentaryCredits.getHeight() + 10);
		}

		// --- deleted scenes line of text in middle
		StaticIcon commentaryCredits2 = findIconByName("CommentaryCredits2");
		if(commentaryCredits2 != null)
		{
			// Anchored 40 px below button index 2, so this needs at least three buttons.
			commentaryCredits2.setStartY(
					((GraphicButton) getButtons().get(2)).getPosY() + 
					((GraphicButton) getButtons().get(2)).getHeight() + 40);

			findButtonByName(NO_BUTTON_NAME).setStartY(
					commentaryCredits2.getPosY() + commentaryCredits2.getHeight() + 10);

			findButtonByName(NO_BUTTON_NAME_2).setStartY(
					commentaryCredits2.getPosY() + commentaryCredits2.getHeight() + 10);
		}
	}

	/**
	 * layout the positioning of the buttons
	 */
	protected void layoutButtons()
	{
		// ---
		int y = findIconByName("Title").getPosY() + 
			findIconByName("Title").getHeight() + 40;

		// A firstSplitIndex of 0 or less means the screen is not split, and every button is
		// stacked here.
		for(int i = 0; i < (firstSplitIndex > 0 ? firstSplitIndex : getButtons().size()); i++)
		{
			// --- treat commentary buttons separately
			if(i == commentaryOnIndex || i == commentaryOffIndex || i == NO_INDEX || i == NO_INDEX_2)
			{
				if(DiscMenuConfig.featureCommentary > 0)
				{
					if(i == NO_INDEX_2)
					{
						StaticIcon commentaryCredits2 = findIconByName("CommentaryCredits2");
						// commentary line (line breaks in middle menu)
						if(commentaryCredits2 != null)
						{
							commentaryCredits2.setStartY(
									((GraphicButton) getButtons().get(2)).getPosY() + 
									((GraphicButton) getButtons().get(2)).getHeight() + 40);

							findButtonByName(commentaryOnButtonName).setStartY(
									commentaryCredits2.getPosY() + commentaryCredits2.getHeight() + 10);

							findButtonByName(commentaryOffButtonName).setStartY(
									commentaryCredits2.getPosY() + commentaryCredits2.getHeight() + 10);
						}
					}

					// Stacking resumes 40 px below the skipped button, so the buttons that follow
					// do not overlap it.
					y = ((GraphicButton) getButtons().get(i)).getPosY() + 
							((GraphicButton) getButtons().get(i)).getHeight() + 40;
					
					continue;
				}
			}
			((GraphicButton) getButtons().get(i)).setStartY(y);
			y = ((GraphicButton) getButtons().get(i)).getPosY() + 
					((GraphicButton) getButtons().get(i)).getHeight() + 40;
		}

		// --- if the screen is split into 2 pages (up and down arrows on right side for scrolling)
		if(firstSplitIndex > 0 && firstSplitIndex < (secondSplitIndex > 0 ? secondSplitIndex : getButtons().size()))
		{
			// --- register the first button on 2nd page
			int index = firstSplitIndex;
			// Page 2 starts below the up arrow rather than the title, because the title area holds
			// page 1's buttons.
			int arrowStart = findIconByName("ArrowUp").getPosY() + 
					findIconByName("ArrowUp").getHeight() + 40;

			((GraphicButton) getButtons().get(index)).setStartY(arrowStart);

			// ---
			y = ((GraphicButton) getButtons().get(index)).getPosY() + 
					((GraphicButton) getButtons().get(index)).getHeight() + 40;

			for(int i = firstSplitIndex + 1; i < (secondSplitIndex > 0 ? secondSplitIndex : getButtons().size()); i++)
			{
				((GraphicButton) getButtons().get(i)).setStartY(y);

				y = ((GraphicButton) getButtons().get(i)).getPosY() + 
						((GraphicButton) getButtons().get(i)).getHeight() + 40;
			}
		}
	}

	/**
	 * Called when the menu becomes ready; restores the screen state that matches the current situation
	 */
	public void buildLayout()
	{
		DebugLog.log("SFSubMenu1.ready()");
		setSuspended(false);

		// --- this menu is the active menu
		if(isVisible2())
		{
			DebugLog.log("SFSubMenu1.ready().isVisible(true)");
			setRunning(true);
			onStart();
		}// --- switching to commentary
		else if(toCommentary)
		{
			DebugLog.log("SFMenu1.ready().isVisible(false) -> toCommentary");
			setRunning(false);

			// Resets to the top so the next show starts on page 1 at button 0.
			currentPage = 1; 
			currentButton = 0;

			canvas.clearRect(clipRect);
			layoutManager.createLayout().renderAll();

			((ScreenFlowMenu) layoutManager.loadLayout("BonusMenu")).renderMenuShowNav();
			refresh();
			// Cleared here so the commentary path applies to only one buildLayout call.
			toCommentary = false;
		}
		// --- showing a submenu
		else if(layoutManager.canShowLayout(this))
		{
			layoutManager.setCurrentLayout((Menu) null);
			layoutManager.setHighlighted(false);
			for(int i = 0; i < getIcons2().size(); i++)
			{
				((StaticIcon) getIcons2().get(i)).setVisible(false);
			}

			refresh();
			canvas.clearRect(clipRect);
			canvas.clearRegion(findIconByName("NavBar").getPosX(),
					findIconByName("NavBar").getPosY(),
					findIconByName("NavBar").getWidth(),
					findIconByName("NavBar").getHeight());
			layoutManager.createLayout().onStop();
		}
		// --- first time showing from bonus menu -> main menu
		else
		{
			DebugLog.log("SFMenu.ready().isVisible(false)");
			setRunning(false);

			currentPage = 1;
			currentButton = 0;

			canvas.clearRect(clipRect);
			layoutManager.createLayout().renderAll();

			((ScreenFlowMenu) layoutManager.loadLayout("BonusMenu")).renderMenuShowNav();
			refresh();

			// Set before BonusSubMenu.onStop so that menu sees BACK_CODE as its saved focus.
			BonusMenuScreen.savedFocusIndex = MainMenu.BACK_CODE;
			layoutManager.loadLayout("BonusSubMenu").onStop();
		}
	}

	/**
	 * Widget interaction configuration. 
	 * Activate the widgets for interaction so that they can receive system focus for mouse clicks or HiLite.
	 */
	public void show()
	{
		setSuspended(true);
		setVisible(true);

		for(int i = 0; i < getIcons2().size(); i++)
		{
			((StaticIcon) getIcons2().get(i)).applyValues();
		}
		for(int i = 0; i < getButtons().size(); i++)
		{
			((GraphicButton) getButtons().get(i)).applyValues();
		}

		for(int i = 0; i < getTextFields().size(); i++)
		{
			((TextField) getTextFields().get(i)).applyDefaults();
		}

		// ------
		if(subBar != null)
		{
			// Drops the previous selection so two buttons are never highlighted at once.
			subBar.setActivated(false);
			subBar.setSelected(false);
			subBar = null;
		}

		findIconByName("SelectTop").setVisible(true);
		findIconByName("SelectBottom").setVisible(true);
		findIconByName("NavBar" + idSuffix).setVisible(true);

		if(findIconByName("CommentaryCredits") != null)
		{
			findIconByName("CommentaryCredits").setVisible(true);
		}

		findIconByName("ArrowDown").setVisible(false);
		findIconByName("ArrowUp").setVisible(false);

		// -----
		if(returnFocusButton > 0)
		{
			DebugLog.log("RETURN FOCUS: " + returnFocusButton);
			DebugLog.log("SF.show() -> clipRect = " + clipRect);
			DebugLog.log("SF.show() -> lastActivatedButton = " + lastActivatedButton);

			// --- adjust the page so last button having focus is visible
			switch(lastActivatedButton)
			{
				// --- buttons 0 to 7 are on page 1
				case 0: case 1: case 2: case 3: case 4: case 5: case 6: case 7:
					currentPage = 1;
					break;
				// --- buttons 8 to 14 are on page 2
				case 8: case 9: case 10: case 11: case 12: case 13: case 14:
					currentPage = 2;
					break;
				// --- the remaining buttons are on page 3
				default:
					currentPage = 3;
					break;
			}

			subBar = (GraphicButton) getButtons().get(lastActivatedButton);
			currentButton = lastActivatedButton;

			// Both are cleared so the focus is restored only once.
			returnFocusButton = 0;
			lastActivatedButton = 0;
		}

		// --- set the selected button
		updatePage();

		activeMenuName = layoutManager.getSession().getCurrentPlaylist().getName();

		if(subBar == null)
		{
			if(DiscMenuConfig.featureCommentary > 0 && commentaryOnIndex > NO_INDEX && 
					findIconByName("CommentaryCredits") != null)
			{
				// Focus goes to button 0 when the timer register equals featureCommentary,
				// otherwise to button 1. The first commentary text is shown at 100 and the second
				// at 50.
				if(GprRegisters.getTimerValue() == DiscMenuConfig.featureCommentary)
				{
					currentButton = 0; // btn_Bonus_1
				}
				else
				{
					currentButton = 1; // btn_Bonus_2
				}

				CommentaryFadeAnimation.commentaryOpacity1 = 100;
				CommentaryFadeAnimation.commentaryOpacity2 = 50;
				findIconByName("CommentaryCredits").setOpacity(DiscMenuConfig.alphaSelected);
			}
			else
			{
				currentButton = 0;
			}

			subBar = (GraphicButton) getButtons().get(currentButton);
		}

		subBar.setSelected(true);

		setSelectBounds(currentButton);
		setNeedsRedraw(true);

		// A new CommentaryFadeAnimation is created on every show, because enterSubMenu replaces
		// navigator with a plain FadeAnimation.
		navigator = null;
		navigator = new CommentaryFadeAnimation();
		navigator.setPaused(true);
		navigator.start(this);
	}

	/**
	 * Resume active menu focus
	 */
	protected void resumeFocus()
	{
		setSuspended(true);
		setVisible(true);

		for(int i = 0; i < getIcons2().size(); i++)
		{
			((StaticIcon) getIcons2().get(i)).applyValues();
		}
		for(int i = 0; i < getButtons().size(); i++)
		{
			((GraphicButton) getButtons().get(i)).applyValues();
		}

		for(int i = 0; i < getTextFields().size(); i++)
		{
			((TextField) getTextFields().get(i)).applyDefaults();
		}

		// ------
		if(subBar != null)
		{
			subBar.setActivated(false);
			subBar.setSelected(false);
			subBar = null;
		}

		findIconByName("NavBar" + idSuffix).setVisible(true);
		findIconByName("Title" + idSuffix).setVisible(true);
		findIconByName("SelectTop").setVisible(true);
		findIconByName("SelectBottom").setVisible(true);

		// -----
		if(returnFocusButton > 0)
		{
			DebugLog.log("RETURN FOCUS: " + returnFocusButton);
			DebugLog.log("SF.show() -> clipRect = " + clipRect);
			DebugLog.log("SF.show() -> lastActivatedButton = " + lastActivatedButton);

			// --- adjust the page so last button having focus is visible
			switch(lastActivatedButton)
			{
				// --- buttons 0 to 7 are on page 1
				case 0: case 1: case 2: case 3: case 4: case 5: case 6: case 7:
					currentPage = 1;
					break;
				// --- buttons 8 to 14 are on page 2
				case 8: case 9: case 10: case 11: case 12: case 13: case 14:
					currentPage = 2;
					break;
				// --- the remaining buttons are on page 3
				default:
					currentPage = 3;
					break;
			}

			subBar = (GraphicButton) getButtons().get(lastActivatedButton);
			currentButton = lastActivatedButton;

			returnFocusButton = 0;
			lastActivatedButton = 0;
		}

		// --- set the selected button
		updatePage();

		activeMenuName = layoutManager.getSession().getCurrentPlaylist().getName();

		if(subBar == null)
		{
			subBar = (GraphicButton) getButtons().get(0);
			currentButton = 0;
		}

		subBar.setSelected(true);

		setSelectBounds(currentButton);
		setNeedsRedraw(true);

		// This reuses navigator, so the caller must set it first. onStop creates a new one before
		// calling this method.
		navigator.setPaused(true);
		navigator.start(this);
	}

	/**
	 * Show the menu immediately without animation
	 */
	public void instantShow()
	{
		setVisible(true);
		setRunning(true);

		// --- activate the widgets for interaction so that they can receive system focus for mouse clicks or HiLite
		if(subBar != null)
		{
			subBar.setActivated(false);
			subBar.setSelected(false);
			subBar = null;
		}

		for(int i = 0; i < getIcons2().size(); i++)
		{
			((StaticIcon) getIcons2().get(i)).applyValues();
		}

		for(int i = 0; i < getButtons().size(); i++)
		{
			((GraphicButton) getButtons().get(i)).applyValues();
		}

		for(int i = 0; i < getTextFields().size(); i++)
		{
			((TextField) getTextFields().get(i)).applyDefaults();
		}

		findIconByName("NavBar" + idSuffix).setVisible(true);
		findIconByName("Title" + idSuffix).setVisible(true);
		findIconByName("SelectTop").setVisible(true);
		findIconByName("SelectBottom").setVisible(true);

		// -----
		if(returnFocusButton > 0)
		{
			DebugLog.log("RETURN FOCUS: " + returnFocusButton);
			DebugLog.log("SF.show() -> clipRect = " + clipRect);
			DebugLog.log("SF.show() -> lastActivatedButton = " + lastActivatedButton);

			// --- adjust the page so last button having focus is visible
			switch(lastActivatedButton)
			{
				// --- buttons 0 to 7 are on page 1
				case 0: case 1: case 2: case 3: case 4: case 5: case 6: case 7:
					currentPage = 1;
					break;
				// --- buttons 8 to 14 are on page 2
				case 8: case 9: case 10: case 11: case 12: case 13: case 14:
					currentPage = 2;
					break;
				// --- the remaining buttons are on page 3
				default:
					currentPage = 3;
					break;
			}

			subBar = (GraphicButton) getButtons().get(lastActivatedButton);
			currentButton = lastActivatedButton;

			returnFocusButton = 0;
			lastActivatedButton = 0;
		}

		// --- set the selected button
		updatePage();

		// --- select the deleted scenes audio button that matches the current audio stream
		if(currentButton == 3 || currentButton == 4)
		{
			if(findIconByName("CommentaryCredits2") != null)
			{
				CommentaryFadeAnimation.commentaryOpacity2 = 100;
				findIconByName("CommentaryCredits2").setOpacity(DiscMenuConfig.alphaSelected);
				if(GprRegisters.getAudioStream() == 2)
				{
					currentButton = 3;
				}
				else
				{
					currentButton = 4;
				}
				subBar = (GraphicButton) getButtons().get(currentButton);
			}
		}

		subBar.setSelected(true);

		setSelectBounds(currentButton);
		setNeedsRedraw(true);
		renderAll();
		refreshScreen();
	}

	public static void setLastActivatedButton(int last)
	{
		lastActivatedButton = last;
	}

	/**
	 * Hide the menu
	 */
	public void hide()
	{
		updatePage();

		returnFocusButton = 0;
		setRunning(false);
		setSuspended(true);
		setVisible(false);

		// The commentary text keeps full opacity only if focus was on a commentary button when the
		// menu was hidden.
		if(DiscMenuConfig.featureCommentary > 0 && findIconByName("CommentaryCredits") != null)
		{
			DebugLog.log("currButton == commentaryOnID: " + (currentButton == commentaryOnIndex));
			DebugLog.log("currButton == commentaryOffID: " + (currentButton == commentaryOffIndex));

			if(currentButton == commentaryOnIndex || currentButton == commentaryOffIndex)
			{
				CommentaryFadeAnimation.commentaryOpacity1 = 100;
				findIconByName("CommentaryCredits").setOpacity(DiscMenuConfig.alphaSelected);
			}
			else
			{
				CommentaryFadeAnimation.commentaryOpacity1 = 50;
				findIconByName("CommentaryCredits").setOpacity(DiscMenuConfig.alphaNormal);
			}
		}

		if(DiscMenuConfig.featureCommentary > 0 && findIconByName("CommentaryCredits2") != null)
		{
			if(currentButton == NO_INDEX || currentButton == NO_INDEX_2)
			{
				CommentaryFadeAnimation.commentaryOpacity2 = 100;
				findIconByName("CommentaryCredits2").setOpacity(DiscMenuConfig.alphaSelected);
			}
			else
			{
				CommentaryFadeAnimation.commentaryOpacity2 = 50;
				findIconByName("CommentaryCredits2").setOpacity(DiscMenuConfig.alphaNormal);
			}
		}

		refresh();
		navigator.setPaused(false);
		navigator.start(this);
	}

	/**
	 * enter another bonus submenu
	 */
	protected void enterSubMenu()
	{
		updatePage();

		navigator = null;
		// Records the button so show() can restore focus to it after the submenu closes.
		returnFocusButton = currentButton;
		navigator = new FadeAnimation();

		setRunning(false);
		setSuspended(true);
		setVisible(true);

		setRunning(false);

		// --- make sure show submenu, not this menu
		layoutManager.setHighlighted(false);
		refresh();
		navigator.setPaused(false);
		navigator.start(this);
	}

	/**
	 * Specifies what occurs when the enter key is pressed. 
	 * Mouse over asynchronous events calls this.
	 */
	public int onSelect()
	{
		// A disabled button is not marked activated, and -1 is returned.
		if(subBar.isHighlighted())
		{
			return -1;
		}

		subBar.setActivated(true);
		refresh();

		try
		{
			// Blocks the calling thread for 200 ms after the activated state is painted, so the
			// state is on screen before the action code is returned.
			Thread.sleep(200);
		}
		catch(InterruptedException e)
		{}

		// Recorded before the switch so show() can map it back to a page. Indexes above 7 reset it
		// to 0.
		lastActivatedButton = currentButton;

		try
		{
			// Buttons 0–7 return 500 plus their index; for example, button 5 returns 505. All
			// other indexes return -1.
			switch(currentButton)
			{
				case 0:
					return 500;
				case 1:
					return 501;
				case 2:
					return 502;
				case 3:
					return 503;
				case 4:
					return 504;
				case 5:
					return 505;
				case 6:
					return 506;
				case 7:
					return 507;
				default:
					lastActivatedButton = 0;
					break;
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			return -1;
		}

		return -1;
	}

	/**
	 * When first showing this menu the focus is transferred to this menu
	 */
	public void onStart()
	{
		DebugLog.log("SFMenu.initFocus()");

		keySoundEnabled = true;

		if(subBar != null)
		{
			subBar.setSelected(true);
		}

		refresh();
	}

	/**
	 * Initialize the menu properties
	 */
	public void onClose()
	{
		// Resets focus and paging so the next open starts at button 0 on page 1.
		returnFocusButton = 0;
		currentButton = 0;
		lastActivatedButton = 0;

		currentPage = 1;
	}

	/**
	 * Called when a submenu exits and focus needs to return to this menu
	 */
	public void onStop()
	{
		DebugLog.log("SFMenu" + idSuffix + ".returnFocus()");

		if(subBar == null)
		{
			subBar = (GraphicButton) getButtons().get(0);
		}
		subBar.setActivated(false);

		DebugLog.log("SFMenu.returnFocus() - layout.returnToMainMenu(this): " + layoutManager.canShowLayout(this));

		if(layoutManager.canShowLayout(this))
		{
			hide();
		}
		else
		{
			// A new animation is created before resumeFocus, because resumeFocus plays navigator
			// without creating one.
			navigator = null;
			navigator = new CommentaryFadeAnimation();
			resumeFocus();

			setRunning(true);
			setSuspended(false);

			subBar.setSelected(true);
			refresh();
		}
	}

	/**
	 * Paints the active menu's background and only the icons on the current page.
	 */
	public void refresh()
	{
		// This flag is static, so setting it stops repaints for every MainMenu instance.
		if(suppressRedraw)
		{
			return;
		}

		// Paint order is this menu's clip, then the BonusMenu behind it, then this menu, then the
		// nav menu on top.
		canvas.clearRect(clipRect);

		if (isVisible2() || isSuspended()) ((ScreenFlowMenu) layoutManager.loadLayout("BonusMenu")).renderMenuShowNav();

		renderAll();
		layoutManager.createLayout().renderAll();
		setNeedsRedraw(true);

		canvas.blitRect(clipRect);
	}

	/**
	 * Menu navigation logic through the directional keys pressed on the remote control
	 */
	public int onMove(int keyCode)
	{
		String buttonInputKey = "";

		// --- buttons with their own movement paths
		if(!subBar.getClass().equals(GraphicButton.class))
		{
			try
			{
				CharacterNavigableButton charNavButton = (CharacterNavigableButton) subBar;

				if(charNavButton != null && charNavButton.getTarget(keyCode) != null)
				{
					buttonInputKey = charNavButton.getTarget(keyCode);

					if(buttonInputKey.startsWith("close_menu"))
					{
						layoutManager.setHighlighted(false);
						hide();
						return -1;
					}
					else if(buttonInputKey.startsWith("CurrAudio"))
					{
						subBar.setSelected(false);
						selectAudioButton();
					}
					else if(buttonInputKey.startsWith("CurrentDeletedScenesAudio"))
					{
						subBar.setSelected(false);
						selectDeletedScenesAudio();
					}
					else if(buttonInputKey.startsWith("NextPage"))
					{
						subBar.setSelected(false);
						currentPage++;
						updatePage();
						// The target is whatever follows the first underscore.
						// "NextPage_btn_Bonus_9" becomes "btn_Bonus_9".
						subBar = findButtonByName("" + buttonInputKey.substring(buttonInputKey.indexOf("_") + 1));
					}
					else if(buttonInputKey.startsWith("PrevPage"))
					{
						subBar.setSelected(false);
						currentPage--;
						updatePage();
						subBar = findButtonByName("" + buttonInputKey.substring(buttonInputKey.indexOf("_") + 1));
					}
					else if(buttonInputKey.startsWith("-1") || buttonInputKey.startsWith("disabled"))
					{
						return -1;
					}
					else if(buttonInputKey.startsWith("activate"))
					{
						return onSelect();
					}
					else
					{
						subBar.setSelected(false);
						subBar = findButtonByName("" + buttonInputKey);
					}
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			DebugLog.log("GraphicButton Class");
			// Key codes 37, 38 and 40 are left, up and down, as in java.awt.event.KeyEvent. Any
			// other key leaves currentButton unchanged and reselects the same button.
			if(keyCode == 38)
			{
				// --- an up key was pressed, move focus up
				currentButton--;

				if(currentButton < 0)
				{
					currentButton = 0;
				}

				// Moving up onto the last button of a page turns back one page. With
				// firstSplitIndex 8, moving from 8 to 7 returns to page 1.
				if(currentButton == firstSplitIndex - 1 || currentButton == secondSplitIndex - 1)
				{
					// --- button is on first page, move to page before
					currentPage--;
					updatePage();
				}
			}
			else if(keyCode == 40)
			{
				// --- a down key was pressed, move focus down
				currentButton++;

				// Focus stays on the last button instead of wrapping around.
				if(currentButton >= getButtons().size())
				{
					// --- already on the last button
					currentButton = getButtons().size() - 1;
				}
				else if(currentButton == firstSplitIndex || currentButton == secondSplitIndex)
				{
					// --- buttons are on first page, move focus to second page
					currentPage++;
					updatePage();
				}
			}
			else if(keyCode == 37) // left key
			{
				// --- return to BonusMenu
				layoutManager.setHighlighted(false);
				hide();
				return -1;
			}

			subBar.setSelected(false);
			subBar = (GraphicButton) getButtons().get(currentButton);
		}

		subBar.setSelected(true);

		// Recomputed from the name because move paths choose buttons by name, not by index.
		currentButton = buttonIndexByName("" + subBar.getElementId());
		setSelectBounds(currentButton);

		DebugLog.log("currentButton: " + currentButton);

		// --- highlight the commentary text while one of the first two buttons is selected
		if(currentButton < 2 && findIconByName("CommentaryCredits") != null)
		{
			findIconByName("CommentaryCredits").setOpacity(DiscMenuConfig.alphaSelected);
		}
		else if(findIconByName("CommentaryCredits") != null && findIconByName("CommentaryCredits").isVisible())
		{
			findIconByName("CommentaryCredits").setOpacity(DiscMenuConfig.alphaNormal);
		}

		if((currentButton == NO_INDEX || currentButton == NO_INDEX_2) && findIconByName("CommentaryCredits2") != null)
		{
			findIconByName("CommentaryCredits2").setOpacity(DiscMenuConfig.alphaSelected);
		}
		else if(findIconByName("CommentaryCredits2") != null && findIconByName("CommentaryCredits2").isVisible())
		{
			findIconByName("CommentaryCredits2").setOpacity(DiscMenuConfig.alphaNormal);
		}
		refresh();

		return -1;
	}

	/**
	 * go to next page if more exists
	 */
	protected void pageNext()
	{
		refresh();

		try
		{
			Thread.sleep(200);
		}
		catch(InterruptedException e)
		{}

		if(currentPage < pageCount)
		{
			currentPage++;
		}
		else
		{
			currentPage = 1;
		}

		updatePage();
	}

	/**
	 * go to previous page if current is not first page
	 */
	protected void pagePrevious()
	{
		refresh();

		try
		{
			Thread.sleep(200);
		}
		catch(InterruptedException e)
		{}

		// Wraps from page 1 to the last page.
		if(currentPage > 1)
		{
			currentPage--;
		}
		else
		{
			currentPage = pageCount;
		}

		updatePage();
	}

	/**
	 * Activate the correct buttons for the current page
	 */
	protected void updatePage()
	{
		// Every button is hidden, then only the current page's range is shown. An exception, such
		// as a missing icon, is logged, and the caller continues.
		try
		{
			// --- hide all buttons
			for(int i = 0; i < getButtons().size(); i++)
			{
				((GraphicButton) getButtons().get(i)).setVisible(false);
			}

			findIconByName("Title" + idSuffix).setVisible(false);

			if(currentPage == 1)
			{
				findIconByName("Title" + idSuffix).setVisible(true);

				if(findIconByName("CommentaryCredits") != null)
				{
					findIconByName("CommentaryCredits").setVisible(true);
					findIconByName("CommentaryCredits").setOpacity(DiscMenuConfig.alphaNormal);
				}

				if(findIconByName("CommentaryCredits2") != null)
				{
					findIconByName("CommentaryCredits2").setVisible(true);
					findIconByName("CommentaryCredits2").setOpacity(DiscMenuConfig.alphaNormal);
				}

				// The down arrow appears only when a later page exists.
				findIconByName("ArrowDown").setVisible(pageCount > 1);
				findIconByName("ArrowUp").setVisible(false);

				// --- activate first page buttons
				for(int i = 0; i < (firstSplitIndex > 0 ? firstSplitIndex : getButtons().size()); i++)
				{
					((GraphicButton) getButtons().get(i)).setVisible(true);
				}
			}
			else if(currentPage == 2)
			{
				findIconByName("Title" + idSuffix).setVisible(true);

				if(findIconByName("CommentaryCredits") != null)
				{
					findIconByName("CommentaryCredits").setVisible(false);
				}

				if(findIconByName("CommentaryCredits2") != null)
				{
					findIconByName("CommentaryCredits2").setVisible(false);
				}

				findIconByName("ArrowDown").setVisible(pageCount > 2);
				findIconByName("ArrowUp").setVisible(true);

				// --- activate second page buttons
				for(int i = firstSplitIndex; i < (secondSplitIndex > 0 ? secondSplitIndex : getButtons().size()); i++)
				{
					((GraphicButton) getButtons().get(i)).setVisible(true);
				}

			}
			else if(currentPage == 3)
			{
				findIconByName("Title" + idSuffix).setVisible(true);

				findIconByName("ArrowDown").setVisible(false);
				findIconByName("ArrowUp").setVisible(true);

				// --- activate third page buttons
				for(int i = secondSplitIndex; i < getButtons().size(); i++)
				{
					((GraphicButton) getButtons().get(i)).setVisible(true);
				}
			}
		}
		catch(Exception e)
		{
			DebugLog.log("updatePage: EXCEPTION on page " + currentPage + " " + e);
			e.printStackTrace();
		}
	}

	/**
	 * --- center the buttons horizontally
	 */
	protected void centerNavBar()
	{
		int navWidth = findIconByName("NavBar" + idSuffix).getWidth();
		int navX = findIconByName("NavBar" + idSuffix).getPosX();

		for(int i = 0; i < getButtons().size(); i++)
		{
			// Centers each button in the nav bar. With a nav width of 1200, navX 360 and a button
			// width of 400, x = 800/2 + 360 = 760.
			int x = ((navWidth - ((GraphicButton) getButtons().get(i)).getWidth()) / 2) + navX;
			((GraphicButton) getButtons().get(i)).setStartX(x);
		}
	}

	/**
	 * use the current audio selection to determine which audio button to hilite
	 */
	protected void selectAudioButton()
	{
		int audio = BDProperties.getPsr1();
		DebugLog.log("getCurrentAudio: " + audio);

		// toggle to commentary audio
		if(currentButton == 2)
		{
			// Audio equal to featureCommentary highlights button 0; any other audio highlights
			// button 1.
			if(audio == DiscMenuConfig.featureCommentary)
			{
				// --- movie audio
				currentButton = 0;
				subBar = findButtonByName("btn_Bonus_1");
			}
			else
			{
				// --- commentary audio
				currentButton = 1;
				subBar = findButtonByName("btn_Bonus_2");
			}
		}
	}

	/**
	 * use the current audio selection to determine which audio button to hilite
	 */
	protected void selectDeletedScenesAudio()
	{
		// toggle to deleted scenes audio
		if(currentButton == 2 || currentButton == 5)
		{
			// From button 5 the target buttons 3 and 4 are on the previous page, so the page is
			// turned back first.
			if(currentButton == 5)
			{
				currentPage--;
				updatePage();
			}

			// Streams 0 and 1 select button 4, and stream 2 selects button 3. Any other stream
			// leaves currentButton and subBar as they were.
			if(GprRegisters.getAudioStream() == 1 || 
				GprRegisters.getAudioStream() == 0)
			{
				// --- enable deleted scenes audio
				currentButton = 4;
				subBar = findButtonByName("btn_Bonus_5");
			}
			else if(GprRegisters.getAudioStream() == 2)
			{
				// --- movie audio
				currentButton = 3;
				subBar = findButtonByName("btn_Bonus_4");
			}
		}
	}

	/**
	 * Fade the given buttons and the text icon in or out in 8 steps
	 * @param increase true to fade in, false to fade out
	 * @param buttons indexes of the buttons to fade
	 * @param txtMsg text icon faded along with the buttons
	 */
	protected void animateOpacity(boolean increase, int[] buttons, StaticIcon txtMsg)
	{
		int curStep = 0;
		int totalSteps = 8;
		int opacity = 0;
		// Keeps the division above the minimum of one step if totalSteps is ever changed from 8.
		if(totalSteps < 1) totalSteps = 1;

		for(int s = 0; s < totalSteps; ++s)
		{
			++curStep;
			for(int i = 0; i < buttons.length; ++i)
			{
				// Integer percentage for this step. With 8 steps, fading in at step 3 gives
				// 3*100/8 = 37; fading out at step 3 gives 5*100/8 = 62. The last step always
				// lands on exactly 100 when fading in and 0 when fading out.
				opacity = ((increase) ? curStep : (totalSteps - curStep)) * 100 / totalSteps;
				DebugLog.log("opacity: " + opacity);
				GraphicButton btn = (GraphicButton) getButtons().get(buttons[i]);

				if(btn.isSelected() || btn.isActivated())
				{
					DebugLog.log("" + btn.getElementId() + " has focus");

					try
					{
						btn.setOpacity(opacity);
					}
					catch(Exception e)
					{
					}
				}
				else
				{
					try
					{
						// Buttons without focus are capped at alphaNormal, so only the selected or
						// activated button reaches full opacity.
						if(opacity > DiscMenuConfig.alphaNormal)
						{
							btn.setOpacity(DiscMenuConfig.alphaNormal);
						}
						else
						{
							btn.setOpacity(opacity);
						}
					}
					catch(Exception e)
					{
					}
				}

				// This runs inside the button loop, so the text gets the same opacity once per
				// button. With an empty buttons array it is never changed.
				txtMsg.setOpacity(opacity);
			}
			// One full repaint per step, so a fade draws the screen 8 times.
			refresh();
		}
	}
}
