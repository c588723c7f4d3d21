/*
 * Runs a paged bonus menu. On load it stacks optional commentary credit images and the buttons
 * down the screen. show, showWithTitle and instantShow reset the children, restore or choose the
 * focused button and draw it, while onMove, onSelect and hide handle input and leaving. Buttons
 * are split into three pages by index, [0, page1Size), [page1Size, page2Size) and [page2Size,
 * end), and updatePage makes only the current slice visible. Page, restore and toggle state sit in
 * public or protected static fields, so they outlive one instance and can be set from outside.
 * Redraws go through refresh, which clears the clip rectangle, draws the bonus menu's nav bar,
 * this menu and the current layout in that order, then blits.
 */
package com.telvevel.bonus.submenu;

import com.telvevel.menu2.ScreenFlowMenu;
import com.telvevel.B.A.A.fade.CommentaryFadeAnimation;
import com.telvevel.B.A.A.fade.FadeAnimation;
import com.telvevel.B.A.A.fade.OpacityFade;
import com.telvevel.media.BDProperties;
import com.telvevel.media.DiscMenuConfig;
import com.telvevel.media.GprRegisters;
import com.telvevel.debug.DebugLog;
import com.telvevel.ui.CharacterNavigableButton;
import com.telvevel.ui.GraphicButton;
import com.telvevel.ui.Menu;
import com.telvevel.ui.StaticIcon;
import com.telvevel.ui.TextField;

public class BonusMenuScreen extends Menu
{
	// keep track of last focus
	public static int savedFocusIndex = 0;
	// skips refresh while set
	public static boolean suppressRefresh = false;

	//-------------------------------------------------
	//    Keycode Constants
	//-------------------------------------------------
	public static final int NUMPAD_1 = 97;
	public static final int NUMPAD_2 = 98;
	public static final int NUMPAD_0 = 96;
	public static final int NUMPAD_3 = 99;

	//-------------------------------------------------
	//    Instance Screen Flow State
	//-------------------------------------------------
	public static int currentPage = 1;

	/**
	 * Upper bound for the wrap-around in pageNext and pagePrevious and for the ArrowDown tests in
	 * updatePage. updatePage itself only knows pages 1 to 3.
	 */
	protected int pageCount = 3;
	/**
	 * Appended to the Title and NavBar names, and in onLoaded to the select bar names, when those
	 * icons are looked up. Empty by default, which leaves the plain names.
	 */
	protected String idSuffix = "";
	/**
	 * Overwritten by show and showWithTitle with the name of the session's current playlist.
	 */
	protected String previousMenuName = "TopMenu";
	/**
	 * Index into getButtons() of the focused button. onMove re-derives it from subBar's element id
	 * after every move, and the layout and highlight code compares it with the commentary index
	 * fields.
	 */
	protected int currentButton = 0;
	/**
	 * Static index of the last button that went through onSelect. The show methods read it to pick
	 * the page and the button to restore, then reset it to 0.
	 */
	protected static int lastActivatedButton = 0;
	
	/**
	 * Element ids of the button pair placed under CommentaryCredits. Index fields 0 and 1 refer to
	 * the same pair.
	 */
	protected String bonusButton1Id = "btn_Bonus_1";
	protected String bonusButton2Id = "btn_Bonus_2";
	/**
	 * Indexes of the first commentary pair. layoutButtons leaves these buttons where
	 * layoutCommentaryBlocks put them, and alignSelectBars stretches both select bars over the
	 * credit image and the button row.
	 */
	protected int commentaryOnIndex = 0;
	protected int commentaryOffIndex = 1;
	protected String bonusButton3Id = "btn_Bonus_3";
	protected String bonusButton4Id = "btn_Bonus_4";
	/**
	 * Indexes of the second pair, the buttons named by bonusButton3Id and bonusButton4Id, under
	 * CommentaryCredits2.
	 */
	protected int commentary2OnIndex = 2;
	protected int commentary2OffIndex = 3;
	
	/**
	 * The third pair has ids "None" and indexes -1, so no loop index or currentButton value of 0
	 * or more ever matches it in layoutButtons, hide or onMove.
	 */
	protected String bonusButton5Id = "None";
	protected String bonusButton6Id = "None";
	protected int commentary3OnIndex = -1;
	protected int commentary3OffIndex = -1;
	
	/**
	 * Page boundaries as button indexes: page 1 holds 0 to 5, page 2 holds 6 to 11 and page 3
	 * holds 12 onward. A value of 0 or less makes layoutButtons and updatePage fall back to the
	 * full button count.
	 */
	protected int page1Size = 6;
	protected int page2Size = 12;
	
	public static boolean focusEnabled = true;
	
	// return to Commentary
	public static boolean pendingCommentaryToggle = false;
	
	//-------------------------------------------------
	//    Class Instance Initializer
	//-------------------------------------------------
	{
		// Every instance has a navigator before any show method runs. showWithTitle and hide call
		// navigator.start without creating one.
		navigator = new CommentaryFadeAnimation();
	}

	
	//-------------------------------------------------
	//    INIT
	//-------------------------------------------------
	@Override
	protected void onLoaded()
	{
		// set bounds
		setClipRectBounds(0, 0, 1920, 1080);
		
		// title and select bars
		centerVertically( findIconByName("Title" + this.idSuffix) );
		centerVertically( findIconByName("SelectTop" + this.idSuffix) );
		centerVertically( findIconByName("SelectBottom" + this.idSuffix) );
		
		// layout buttons and credits
		layoutCommentaryBlocks();
		// Order matters. layoutButtons runs after layoutCommentaryBlocks so it reads the start Y
		// already given to the commentary buttons and continues the column below them.
		// alignSelectBars runs last because it reads the final button positions.
		layoutButtons();
		alignSelectBars();
	}

	/**
	 * Stores, per button index, the Y that SelectTop and SelectBottom take for that button: 12
	 * pixels above its top and 12 below its bottom. For a commentary pair the top comes from the
	 * credit image instead, so the bars frame the image and the buttons together. Example: an
	 * image at Y 300 and a row at Y 420 with height 40 give top 288 and bottom 472 for both
	 * indexes of the pair.
	 */
	protected void alignSelectBars()
	{
		// position Top and Bottom Select bars
		for(int i=0; i<getButtons().size(); i++)
		{
			// top
			int get_top = ((GraphicButton)getButtons().get(i)).getPosY() - 12;
			findIconByName("SelectTop").setYValue(get_top, i);
			
			// bottom
			int get_bottom = ((GraphicButton)getButtons().get(i)).getPosY() + ((GraphicButton)getButtons().get(i)).getHeight() + 12;
			findIconByName("SelectBottom").setYValue(get_bottom, i);
		}
		
		// top
		if ( 	findIconByName("CommentaryCredits")!=null )
		{
			int get_top = findIconByName("CommentaryCredits").getPosY() - 12;
			findIconByName("SelectTop").setYValue(get_top, commentaryOnIndex);
			findIconByName("SelectTop").setYValue(get_top, commentaryOffIndex);
			
			int get_bottom = ((GraphicButton)getButtons().get(commentaryOffIndex)).getPosY() + ((GraphicButton)getButtons().get(commentaryOffIndex)).getHeight() + 12;
			findIconByName("SelectBottom").setYValue(get_bottom, commentaryOnIndex);
			findIconByName("SelectBottom").setYValue(get_bottom, commentaryOffIndex);
		}
		
		// second credit block
		if ( 	findIconByName("CommentaryCredits2")!=null )
		{
			int get_top = findIconByName("CommentaryCredits2").getPosY() - 12;
			findIconByName("SelectTop").setYValue(get_top, commentary2OnIndex);
			findIconByName("SelectTop").setYValue(get_top, commentary2OffIndex);
			
			int get_bottom = ((GraphicButton)getButtons().get(commentary2OnIndex)).getPosY() + ((GraphicButton)getButtons().get(commentary2OnIndex)).getHeight() + 12;
			findIconByName("SelectBottom").setYValue(get_bottom, commentary2OnIndex);
			findIconByName("SelectBottom").setYValue(get_bottom, commentary2OffIndex);
		}
		
		// third credit block
		if ( 	findIconByName("CommentaryCredits3")!=null )
		{
			int get_top = findIconByName("CommentaryCredits3").getPosY() - 12;
			findIconByName("SelectTop").setYValue(get_top, commentary3OnIndex);
			findIconByName("SelectTop").setYValue(get_top, commentary3OffIndex);
			
			int get_bottom = ((GraphicButton)getButtons().get(commentary3OnIndex)).getPosY() + ((GraphicButton)getButtons().get(commentary3OnIndex)).getHeight() + 12;
			findIconByName("SelectBottom").setYValue(get_bottom, commentary3OnIndex);
			findIconByName("SelectBottom").setYValue(get_bottom, commentary3OffIndex);
		}
	}
	
	/**
	 * Stacks each credit image and its button pair from the top down. Image 1 sits 60 pixels below
	 * the title, and its buttons sit 10 below the image. Example: title at 100 with height 80 puts
	 * the image at 240, and an image 120 high puts the buttons at 370. Later blocks read positions
	 * from earlier ones, so the three blocks must stay in this order. A block whose icon is absent
	 * is skipped.
	 */
	protected void layoutCommentaryBlocks()
	{
		// Align Commentary credit images and buttons
		StaticIcon cc = findIconByName("CommentaryCredits");
		if ( cc!=null )
		{
			cc.setStartY(findIconByName("Title").getPosY() + findIconByName("Title").getHeight() + 60);
			findButtonByName(this.bonusButton1Id).setStartY(cc.getPosY() + cc.getHeight() + 10);
			findButtonByName(this.bonusButton2Id).setStartY(cc.getPosY() + cc.getHeight() + 10);
		}

		// second credit block
		StaticIcon cc2 = findIconByName("CommentaryCredits2");
		if ( cc2!=null )
		{
			// Image 2 starts 30 pixels below button 1, measured from that button's stored startY
			// attribute plus its height.
			cc2.setStartY( findButtonByName(this.bonusButton1Id).getAttribute("startY") + findButtonByName(this.bonusButton1Id).getHeight() + 30);
			findButtonByName(this.bonusButton3Id).setStartY(cc2.getPosY() + cc2.getHeight() + 10);
			findButtonByName(this.bonusButton4Id).setStartY(cc2.getPosY() + cc2.getHeight() + 10);
		}
		
		// third credit block
		StaticIcon cc3 = findIconByName("CommentaryCredits3");
		if ( cc3!=null )
		{
			cc3.setStartY( findButtonByName(this.bonusButton3Id).getAttribute("startY") + findButtonByName(this.bonusButton3Id).getHeight() + 30);
			findButtonByName(this.bonusButton5Id).setStartY(cc3.getPosY() + cc3.getHeight() + 10);
			findButtonByName(this.bonusButton6Id).setStartY(cc3.getPosY() + cc3.getHeight() + 10);
		}
	}
	
	/**
	 * Page 1 is a column that starts 60 pixels below the title with 30-pixel gaps. Pages 2 and 3
	 * each restart 30 pixels below the ArrowUp icon. Commentary indexes are passed over only when
	 * DiscMenuConfig.featureCommentary is positive. Otherwise they are stacked like any other
	 * button.
	 */
	protected void layoutButtons()
	{
		// align buttons vertically
		int start_y = findIconByName("Title").getPosY() + findIconByName("Title").getHeight() + 60;

		// add the rest of the buttons
		for(int i=0; i<((page1Size>0)?page1Size:getButtons().size()); i++)
		{
			// commentary buttons keep the position set by their credit block
			if ( (i==this.commentaryOnIndex || 
					i==this.commentaryOffIndex || 
					i==this.commentary2OnIndex || 
					i==this.commentary2OffIndex || 
					i==this.commentary3OnIndex || 
					i==this.commentary3OffIndex
					) && DiscMenuConfig.featureCommentary>0)
			{
				// Repeats the second pair's placement from layoutCommentaryBlocks, 10 pixels below
				// CommentaryCredits2.
				if ( i==this.commentary2OnIndex )
				{
					// align Graphic
					StaticIcon cc2 = findIconByName("CommentaryCredits2");
					if ( cc2!=null )
					{
						int titleHeight = ((GraphicButton)getButtons().get(2)).getPosY() + ((GraphicButton)getButtons().get(2)).getHeight() + 30;

						// align buttons
						findButtonByName(this.bonusButton3Id).setStartY(cc2.getPosY() + cc2.getHeight() + 10);
						findButtonByName(this.bonusButton4Id).setStartY(cc2.getPosY() + cc2.getHeight() + 10);
					}
				}
				if ( i==this.commentary3OnIndex )
				{
					// align Graphic
					StaticIcon cc3 = findIconByName("CommentaryCredits3");
					if ( cc3!=null )
					{
						int titleHeight = ((GraphicButton)getButtons().get(3)).getPosY() + ((GraphicButton)getButtons().get(3)).getHeight() + 30;

						// align buttons
						findButtonByName(this.bonusButton5Id).setStartY(cc3.getPosY() + cc3.getHeight() + 10);
						findButtonByName(this.bonusButton6Id).setStartY(cc3.getPosY() + cc3.getHeight() + 10);
					}
				}

				// The next plain button starts 30 pixels below this commentary button. Example: a
				// pair at Y 370 with height 40 puts button 4 at 440.
				start_y = ((GraphicButton)getButtons().get(i)).getPosY() + ((GraphicButton)getButtons().get(i)).getHeight() + 30;
			}
			else
			{
				((GraphicButton)getButtons().get(i)).setStartY(start_y);
				// Each plain button takes the running Y, and the running Y then moves to its
				// bottom plus 30. A 40-pixel button at 500 leaves start_y at 570.
				start_y = ((GraphicButton)getButtons().get(i)).getPosY() + ((GraphicButton)getButtons().get(i)).getHeight() + 30;
			}
		}
		
		// Page 2
		// add the rest of the buttons
		if ( page1Size>0 && page1Size<((page2Size>0)?page2Size:getButtons().size()) )
		{
			// position first button on this page
			start_y = findIconByName("ArrowUp").getPosY() + findIconByName("ArrowUp").getHeight() + 30;
			((GraphicButton)getButtons().get(page1Size)).setStartY(start_y);

			// set first Y pos
			start_y = ((GraphicButton)getButtons().get(page1Size)).getPosY() + ((GraphicButton)getButtons().get(page1Size)).getHeight() + 30;

			// add the rest of the buttons
			for(int i=page1Size+1; i<((page2Size>0)?page2Size:getButtons().size()); i++)
			{
				((GraphicButton)getButtons().get(i)).setStartY(start_y);
				// Same 30-pixel chaining as page 1, restarted from the button at index page1Size.
				start_y = ((GraphicButton)getButtons().get(i)).getPosY() + ((GraphicButton)getButtons().get(i)).getHeight() + 30;
			}
		}
		
		// Page 3
		// add the rest of the buttons
		if ( page2Size>0 && page2Size<getButtons().size() )
		{
			// position first button on this page
			start_y = findIconByName("ArrowUp").getPosY() + findIconByName("ArrowUp").getHeight() + 30;
			((GraphicButton)getButtons().get(page2Size)).setStartY(start_y);

			// set first Y pos
			start_y = ((GraphicButton)getButtons().get(page2Size)).getPosY() + ((GraphicButton)getButtons().get(page2Size)).getHeight() + 30;

			// add the rest of the buttons
			for(int i=page2Size+1; i<getButtons().size(); i++)
			{
				((GraphicButton)getButtons().get(i)).setStartY(start_y);
				// Page 3 chains the same way from the button at index page2Size to the last
				// button.
				start_y = ((GraphicButton)getButtons().get(i)).getPosY() + ((GraphicButton)getButtons().get(i)).getHeight() + 30;
			}
		}
	}
	
	/**
	 * There are three cases. A visible menu resumes and reselects its focus through onStart. A
	 * pending commentary toggle resets to page 1 and button 0, redraws the current layout and the
	 * bonus menu's nav bar, then clears the flag. Otherwise the menu either hides all icons and
	 * stops the current layout, when canShowLayout allows, or redraws after the same reset and
	 * stops BonusMenu.
	 */
	public void buildLayout()
	{
		DebugLog.log("SFSubMenu1.ready()");
		setSuspended(false);

		// menu already visible
		if ( isVisible2() )
		{
			DebugLog.log("SFSubMenu1.ready().isVisible(true)");
			setRunning(true);
			onStart();
		}
		else if ( pendingCommentaryToggle )
		{
			DebugLog.log("SFMenu1.ready().isVisible(false) -> toCommentary");
			setRunning(false);	
			
			// reset page and button
			currentPage = 1; 
			currentButton = 0;
			//
			canvas.clearRect(clipRect);
			layoutManager.createLayout().renderAll();
			ScreenFlowMenu sf = (ScreenFlowMenu) layoutManager.loadLayout("BonusMenu");
			sf.renderMenuShowNav();		
			//
			refresh();
			// Cleared only after the redraw, so this branch runs once for each request that sets
			// the flag.
			pendingCommentaryToggle = false;
		}
		else 
		{
			if ( layoutManager.canShowLayout(this) )
			{
				// This path hides every icon, blanks the clip rectangle and the NavBar's
				// rectangle, hands over to the current layout's onStop and returns before the
				// reset below.
				layoutManager.setCurrentLayout(null);
				layoutManager.setHighlighted(false);
				for(int i=0; i<getIcons2().size(); i++)
				{
					((StaticIcon)getIcons2().get(i)).setVisible(false);
				}
				
				refresh();
				canvas.clearRect(clipRect);
				canvas.clearRegion(findIconByName("NavBar").getPosX(), findIconByName("NavBar").getPosY(), findIconByName("NavBar").getWidth(), findIconByName("NavBar").getHeight());
				layoutManager.createLayout().onStop();
				return;
			}
			
			DebugLog.log("SFMenu.ready().isVisible(false)");
			setRunning(false);
			
			// reset page and button
			currentPage = 1; 
			currentButton = 0;
			// clip draw to menu area
			canvas.clearRect(clipRect);
			layoutManager.createLayout().renderAll();
			ScreenFlowMenu sf = (ScreenFlowMenu) layoutManager.loadLayout("BonusMenu");
			sf.renderMenuShowNav();		
			// draw menu 
			refresh();
			// Set before BonusMenu's onStop is called.
			ScreenFlowMenu.returnFocusPending = 99;
			layoutManager.loadLayout("BonusMenu").onStop();
		}
	}
	
	
	//-------------------------------------------------
	//     SHOW FADE ANIMATION
	//-------------------------------------------------
	public void show()
	{
		// SHOW Menu
		setSuspended(true);
		// The menu is visible and suspended. refresh still draws the bonus menu's nav bar while
		// isVisible2 or isSuspended is true.
		setVisible(true);
		
		// reset children
		for(int i=0; i<getIcons2().size(); i++)
		{
			((StaticIcon)getIcons2().get(i)).applyValues();
		}
		for(int i=0; i<getButtons().size(); i++)
		{
			((GraphicButton)getButtons().get(i)).applyValues();
		}
		for(int i=0; i<getTextFields().size(); i++)
		{
			((TextField)getTextFields().get(i)).applyDefaults();
		}
		
		// clean up last focus
		if(subBar != null)
		{
			// Both activated and selected are cleared so the old button loses its highlight.
			// subBar then starts from null.
			subBar.setActivated(false);
			subBar.setSelected(false);
			subBar = null;
		}

		// select bars, nav bar, credits
		findIconByName("SelectTop").setVisible(true);
		findIconByName("SelectBottom").setVisible(true);
		findIconByName("NavBar" + this.idSuffix).setVisible(true);
		if (findIconByName("CommentaryCredits")!=null)
			findIconByName("CommentaryCredits").setVisible(true);
		if (findIconByName("CommentaryCredits2")!=null)
			findIconByName("CommentaryCredits2").setVisible(true);
		
		// reset selection arrows
		findIconByName("ArrowDown").setVisible(false);
		findIconByName("ArrowUp").setVisible(false);

		// re-assign focus button
		if (savedFocusIndex>0)
		{
			DebugLog.log("RETURN FOCUS: " + savedFocusIndex);
			DebugLog.log("SF.show() -> clipRect = " + clipRect);
			DebugLog.log("SF.show() -> lastActivatedButton = " + lastActivatedButton);
			
			// select page
			selectPageForButton();
				
			// lastActivatedButton, not savedFocusIndex, chooses the button. Both are zeroed
			// afterwards, so the restore happens once.
			subBar = (GraphicButton)getButtons().get(lastActivatedButton);
			currentButton = lastActivatedButton;
			savedFocusIndex= 0;
			lastActivatedButton=0;
		}
		// Runs after the restore so the page chosen by selectPageForButton is the one made
		// visible.
		updatePage();
		 
		previousMenuName = layoutManager.getSession().getCurrentPlaylist().getName();
		
		if (subBar==null)
		{
			// This is the default focus when nothing was restored. With commentary on and the
			// first credit image present, GprRegisters.getTimerValue picks the button: 2 focuses
			// index 0, 3 focuses index 2 and highlights the second image, and any other value
			// focuses index 1 and highlights the first image. Otherwise button 0 is focused.
			if ( DiscMenuConfig.featureCommentary>0 && commentaryOnIndex>-1 && findIconByName("CommentaryCredits")!=null )
			{
				DebugLog.log("Highlight Commentary");
				DebugLog.log("GPRManager.getFeatureAudioGPR(): " + GprRegisters.getTimerValue());
				
				// All three opacities start at 50, so only the block chosen below ends at 100.
				CommentaryFadeAnimation.commentaryOpacity1 = 50;
				CommentaryFadeAnimation.commentaryOpacity2 = 50;
				CommentaryFadeAnimation.commentaryOpacity3 = 50;
				switch( GprRegisters.getTimerValue() )
				{
					case 2:
						currentButton = 0;
						CommentaryFadeAnimation.commentaryOpacity1 = 100;	
						break;
					case 3:
						currentButton = 2;
						findIconByName("CommentaryCredits2").setOpacity(DiscMenuConfig.alphaSelected);
						CommentaryFadeAnimation.commentaryOpacity2 = 100;	
						break;
					default:
						CommentaryFadeAnimation.commentaryOpacity1 = 100;
						findIconByName("CommentaryCredits").setOpacity(DiscMenuConfig.alphaSelected);
						currentButton = 1;
						break;
				}
			}
			else
				currentButton = 0;

			subBar = (GraphicButton)getButtons().get(currentButton);
		}
		// subBar is non-null here, because it is set either by the restore or in the branch above.
		subBar.setSelected(true);
		
		// set current button
		setSelectBounds(currentButton);
		
		setNeedsRedraw(true);
		
		// start show animation
		navigator = null;
		// A fresh animation replaces the old one on each show, so nothing carries over from an
		// earlier fade. It is started with paused set to true, while hide starts it with paused
		// set to false.
		navigator = new CommentaryFadeAnimation();
		navigator.setPaused(true);
		navigator.start(this);
	}
	
	/**
	 * Does the same reset and restore as show, but also makes the title visible and skips the
	 * credit images and arrows. Without a saved focus it always falls back to button 0, and it
	 * reuses the existing navigator instead of creating one.
	 */
	protected void showWithTitle()
	{
		// SHOW Menu
		setSuspended(true);
		setVisible(true);
		
		// reset children
		for(int i=0; i<getIcons2().size(); i++)
		{
			((StaticIcon)getIcons2().get(i)).applyValues();
		}
		for(int i=0; i<getButtons().size(); i++)
		{
			((GraphicButton)getButtons().get(i)).applyValues();
		}
		for(int i=0; i<getTextFields().size(); i++)
		{
			((TextField)getTextFields().get(i)).applyDefaults();
		}
		
		// clean up last focus
		if(subBar != null)
		{
			subBar.setActivated(false);
			subBar.setSelected(false);
			subBar = null;
		}
		
		// nav bar and title
		findIconByName("NavBar" + this.idSuffix).setVisible(true);
		findIconByName("Title" + this.idSuffix).setVisible(true);

		// select bars
		findIconByName("SelectTop").setVisible(true);
		findIconByName("SelectBottom").setVisible(true);
		
		// re-assign focus button
		if (savedFocusIndex>0)
		{
			DebugLog.log("RETURN FOCUS: " + savedFocusIndex);
			DebugLog.log("SF.show() -> clipRect = " + clipRect);
			DebugLog.log("SF.show() -> lastActivatedButton = " + lastActivatedButton);
			
			// select page
			selectPageForButton();
				
			subBar = (GraphicButton)getButtons().get(lastActivatedButton);
			currentButton = lastActivatedButton;
			savedFocusIndex= 0;
			lastActivatedButton=0;
		}
		updatePage();
		previousMenuName = layoutManager.getSession().getCurrentPlaylist().getName();

		if (subBar==null)
		{
			subBar = (GraphicButton)getButtons().get(0);
			currentButton = 0;
		}
		subBar.setSelected(true);
		
		// set current button
		setSelectBounds(currentButton);

		setNeedsRedraw(true);
		
		// start show animation
		navigator.setPaused(true);
		// Uses whatever navigator is in place. onStop creates a new one just before calling this.
		navigator.start(this);
	}
	
	/**
	 * Shows the menu at once with no fade. Running is set immediately, the children are reset, a
	 * saved focus is restored, and the method draws and refreshes the screen itself.
	 */
	public void instantShow()
	{
		this.setVisible(true);
		this.setRunning(true);

		// cleanup focus
		if(subBar != null)
		{
			subBar.setActivated(false);
			subBar.setSelected(false);
			subBar = null;
		}
		
		// reset children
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
		
		// nav bar and title
		this.findIconByName("NavBar" + this.idSuffix).setVisible(true);
		this.findIconByName("Title" + this.idSuffix).setVisible(true);

		// select bars
		this.findIconByName("SelectTop").setVisible(true);
		this.findIconByName("SelectBottom").setVisible(true);
		
		// reassign focus button
		if (savedFocusIndex>0)
		{
			DebugLog.log("RETURN FOCUS: " + savedFocusIndex);
			DebugLog.log("SF.show() -> clipRect = " + clipRect);
			DebugLog.log("SF.show() -> lastActivatedButton = " + lastActivatedButton);
			
			// select page
			selectPageForButton();
				
			subBar = (GraphicButton)getButtons().get(lastActivatedButton);
			currentButton = lastActivatedButton;
			savedFocusIndex= 0;
			lastActivatedButton=0;
		}
		updatePage();
		
		// set deleted scene audio opacity on audio change
		if ( currentButton==4 || currentButton==5 )
		{
			if ( findIconByName("CommentaryCredits3")!=null)
			{
				CommentaryFadeAnimation.commentaryOpacity3 = 100;
				findIconByName("CommentaryCredits3").setOpacity(DiscMenuConfig.alphaSelected);

				if ( GprRegisters.getAudioStream() == 2 )
					currentButton = 4;
				else
					currentButton = 5;
				subBar = (GraphicButton)getButtons().get(currentButton);
			}
		}
		
		subBar.setSelected(true);
		
		// set current button
		setSelectBounds(currentButton);
		
		setNeedsRedraw(true);
		// Draws through renderAll and refreshScreen rather than refresh, so suppressRefresh does
		// not stop this draw.
		this.renderAll();
		refreshScreen();
	}
	
	/**
	 * Maps lastActivatedButton to a page using fixed bounds 0 to 5, 6 to 11 and 12 onward. These
	 * match the default page1Size and page2Size but do not read them. Example: 8 gives page 2 and
	 * 14 gives page 3, and negative values also land on page 3.
	 */
	protected void selectPageForButton()
	{
		// select page
		switch (lastActivatedButton)
		{
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
				currentPage = 1;
				break;
			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
			case 11:
				currentPage = 2;
				break;
			default:
				currentPage = 3;
				break;
		}
	}
	
	/**
	 * Chooses the button that a later show restores. It takes effect only while savedFocusIndex is
	 * nonzero.
	 */
	public static void setLastActivatedButton(int bnum)
	{
		lastActivatedButton = bnum;
	}
	
	/**
	 * Stops and hides the menu, then sets each credit block's opacity. The block whose pair holds
	 * currentButton gets 100 in CommentaryFadeAnimation and alphaSelected on its icon, and the
	 * others get 50 and alphaNormal. It then redraws and starts the existing navigator with paused
	 * false.
	 */
	public void hide()
	{
		updatePage();
		// With this cleared, a later show restores nothing unless openBonusSubMenu saves a button
		// again.
		savedFocusIndex= 0;
		setRunning(false);
		setSuspended(true);
		setVisible(false);
		
		// Highlight selected Audio menu items
		if ( DiscMenuConfig.featureCommentary>0 && findIconByName("CommentaryCredits")!=null )
		{
			DebugLog.log("currButton == commentaryOnID: " + (currentButton==commentaryOnIndex));
			DebugLog.log("currButton == commentaryOffID: " + (currentButton==commentaryOffIndex));
			
			if ( currentButton==commentaryOnIndex || currentButton==commentaryOffIndex )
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

		if ( DiscMenuConfig.featureCommentary>0 && findIconByName("CommentaryCredits2")!=null )
		{
			if ( currentButton==commentary2OnIndex || currentButton==commentary2OffIndex )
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
		// Unlike blocks 1 and 2, block 3 is updated whatever the value of featureCommentary.
		if ( findIconByName("CommentaryCredits3")!=null )
		{
			if ( currentButton==commentary3OnIndex || currentButton==commentary3OffIndex )
			{
				CommentaryFadeAnimation.commentaryOpacity3 = 100;
				findIconByName("CommentaryCredits3").setOpacity(DiscMenuConfig.alphaSelected);
			}
			else 
			{
				CommentaryFadeAnimation.commentaryOpacity3 = 50;
				findIconByName("CommentaryCredits3").setOpacity(DiscMenuConfig.alphaNormal);
			}
		}
		
		//
		refresh();
		navigator.setPaused(false);
		navigator.start(this);
	}
	
	/**
	 * Returns an action code for the focused button, or -1. A press on a button that is already
	 * activated is ignored. Otherwise the button is activated and drawn, and the thread pauses 200
	 * ms before the code is worked out.
	 */
	public int onSelect()
	{
		// ignore a button that is already activated
		if(subBar.isActivated())
		{
			return -1;
		}
		
		subBar.setActivated(true);

		refresh();
		try
		{
			Thread.sleep(200);
		}
		catch (InterruptedException e) { }
		
		// Recorded before the switch so the show methods can restore focus to this button. The
		// default case undoes it for unmapped indexes.
		lastActivatedButton = currentButton;
		
		// map the selected button to its action code
		try {
			// Indexes 0 to 3 map to 107, 108, 110 and 111. Indexes 4 to 19 and 21 map to 400 plus
			// the index, for example 9 gives 409. Index 20 closes BonusSubMenu2, opens the sub
			// menu and returns 31.
			switch(currentButton)
			{
				case 0:
					return 107;
				case 1:
					return 108;
				case 2:
					return 110;
				case 3:
					return 111;
				case 4:
					return 404;
				case 5:
					return 405;
				case 6:
					return 406;
				case 7:
					return 407;
				case 8:
					return 408;
				case 9:
					return 409;
				case 10:
					return 410;
				case 11:
					return 411;
				case 12:
					return 412;
				case 13:
					return 413;
				case 14:
					return 414;
				case 15:
					return 415;
				case 16:
					return 416;
				case 17:
					return 417;
				case 18:
					return 418;
				case 19:
					return 419;
				case 20:
					((MainMenu) layoutManager.loadLayout("BonusSubMenu2")).onClose();
					openBonusSubMenu();
					return 31;
				case 21:
					return 421;
				default:
					lastActivatedButton=0;
					break;
			}
			return -1;
		}
		catch(Exception e) {
			// An exception anywhere in the switch, including the sub-menu steps of case 20, is
			// printed and turned into -1.
			e.printStackTrace();
			return -1;
		}
	}

	/**
	 * Redraws, pauses 200 ms, then moves to the next page, wrapping from pageCount back to 1. With
	 * pageCount 3, page 3 goes to page 1. Focus is not moved.
	 */
	protected void pageNext()
	{
		refresh();
		try
		{
			Thread.sleep(200);
		}
		catch (InterruptedException e) { }

		if(currentPage < pageCount)
			currentPage++;
		else
			currentPage = 1;

		updatePage();
	}
	
	/**
	 * Mirrors pageNext: page 1 wraps round to pageCount.
	 */
	protected void pagePrevious()
	{
		refresh();
		try
		{
			Thread.sleep(200);
		}
		catch (InterruptedException e) { }

		if(currentPage > 1)
			currentPage--;
		else
			currentPage = pageCount;

		updatePage();
	}
	
	/**
	 * Turns key sounds on and reselects the current button, if there is one, before redrawing.
	 */
	public void onStart()
	{
		DebugLog.log("SFMenu.initFocus()");
		keySoundEnabled = true;
		if(subBar != null)
			subBar.setSelected(true);
		
		refresh();
	}
	
	/**
	 * Clears activation on the focused button, falling back to button 0. It then hides the menu
	 * when canShowLayout allows, or otherwise shows it again through showWithTitle and resumes it.
	 */
	public void onStop()
	{
		DebugLog.log("SFMenu" + idSuffix + ".returnFocus()");
		if (subBar==null)
			subBar = (GraphicButton)getButtons().get(0);
		
		subBar.setActivated(false);
		DebugLog.log("SFMenu.returnFocus() - layout.returnToMainMenu(this): " + layoutManager.canShowLayout(this));
		
		// return to the main menu
		if (layoutManager.canShowLayout(this))
		{
			hide();
		}
		// show last active menu
		else
		{
			// reset navigator
			navigator = null;
			// showWithTitle reuses the navigator, so the new instance has to be in place first.
			navigator = new CommentaryFadeAnimation();
			
			showWithTitle();

			// Running and unsuspended are set after showWithTitle, because showWithTitle leaves
			// the menu suspended.
			setRunning(true);
			setSuspended(false);
			subBar.setSelected(true);
			
			// refresh
			refresh();
		}
	}
	

	/**
	 * Clears the clip rectangle and draws the bonus menu's nav bar when this menu is visible or
	 * suspended. It then draws this menu, then the current layout, and blits the clip rectangle.
	 */
	public void refresh()
	{
		if(suppressRefresh)
		{
			return;
		}
		
		canvas.clearRect(clipRect);
		ScreenFlowMenu sf = (ScreenFlowMenu) layoutManager.loadLayout("BonusMenu");
		// the bonus menu's bar under this menu only while this menu is on screen or fading
		if (isVisible2() || isSuspended()) sf.renderMenuShowNav();
		renderAll(); 
		layoutManager.createLayout().renderAll();
		
		setNeedsRedraw(true);
		canvas.blitRect(clipRect);
	}
	
	
	//----------------------------------------//
	//    MOVE Definitions
	//----------------------------------------//
	public int onMove(int direction)
	{
		// The method returns onSelect's code only for an activate target, and -1 on every other
		// path. A button whose class is not exactly GraphicButton follows per-direction target
		// strings, while a plain GraphicButton moves by index.
		String targetId = "";

        //-------------------------------------------------
        //	Navigate using the button's own targets
        //-------------------------------------------------
		if ( !subBar.getClass().equals( GraphicButton.class ) )
		{
			try
			{
				// A ClassCastException or any other exception in this block is caught below.
				// subBar is then left unchanged and reselected.
				CharacterNavigableButton cnb = (CharacterNavigableButton) subBar;
				
				// ensure no nulls
				if(cnb != null && cnb.getTarget(direction) != null)
				{
					// Prefixes are tested in this order: close_menu, CurrAudio,
					// CurrentDeletedScenesAudio, NextPage, PrevPage, -1, disabled and activate.
					// Any other target is taken as a button element id.
					String tid = cnb.getTarget(direction);
					
					// handle special cases first
					if(tid.startsWith("close_menu"))
					{
						// update focus
						layoutManager.setHighlighted(false);
						hide();
						return -1;
					}
					
					// Audio Buttons
					if ( tid.startsWith("CurrAudio") )
					{
						subBar.setSelected(false);

						// MOVE UP -> Audio Buttons
						if ( direction==38 )
						{
							// Up and down move by two across the audio pairs, then
							// updateAudioButton picks the button of the pair that matches the
							// current audio track. Example: from index 1, down gives 3, and track
							// 3 then focuses btn_Bonus_3 while any other track focuses
							// btn_Bonus_4.
							if (currentButton>0)
								currentButton = currentButton-2;
						}
						// MOVE DOWN -> Audio Buttons
						else if ( direction==40 )
						{
							if (currentButton<getButtons().size()-1)
								currentButton = currentButton+2;
						}

						updateAudioButton();
					}
					else if ( tid.startsWith("CurrentDeletedScenesAudio") )
					{
						subBar.setSelected(false);
						// Focus moves only from index 3 or 6. From any other index subBar stays on
						// the same button, which is reselected below.
						updateDeletedScenesButton();
					}
					else if ( tid.startsWith("NextPage") )
					{
						subBar.setSelected(false);
						currentPage++;
						updatePage();
						// The text after the first underscore names the button to focus on the new
						// page. For example, NextPage_btn_Bonus_7 focuses btn_Bonus_7.
						subBar = findButtonByName(""+tid.substring(tid.indexOf("_")+1));
					}
					else if ( tid.startsWith("PrevPage")  )
					{
						subBar.setSelected(false);
						currentPage--;
						updatePage();
						subBar = findButtonByName(""+tid.substring(tid.indexOf("_")+1));
					}
					else if ( tid.startsWith("-1")  )
					{
						return -1;
					}
					else if ( tid.startsWith("disabled")  )
					{
						return -1;
					}
					else if ( tid.startsWith("activate")  )
					{
						// activate submenu
						return onSelect();
					}
					else 
					{
						// move to the target button
						subBar.setSelected(false);
						subBar = findButtonByName("" + tid);
					}
				}
			}
			catch(Exception e)
			{
				// After an exception the code below still reselects subBar and redraws.
				e.printStackTrace();
			}
			
		}
		else
		{
			DebugLog.log("GraphicButton Class");
			// MOVE UP
			//
			// Default Table Style Navigation
			//
			if( direction == 38 )
			{
				// Up stops at index 0. Landing on the last index of page 1 or page 2 turns back
				// one page. Example: going up from 6 to 5, which equals page1Size-1, drops
				// currentPage from 2 to 1.
				currentButton--;
				
				if(currentButton<0)
				{
					currentButton = 0;
				}
				if(currentButton == page1Size-1 || currentButton == page2Size-1)
				{
					currentPage--;
					updatePage();
				}
			}
			// MOVE DOWN
			else if(direction == 40)
			{
				// Down stops at the last button. Reaching the first index of page 2 or page 3
				// advances one page, so going from 5 to 6 moves to page 2. The clamp branch skips
				// the page check.
				currentButton++;

				if(currentButton > getButtons().size()-1)
					currentButton = getButtons().size()-1;
				else if(currentButton == page1Size || currentButton == page2Size)
				{
					currentPage++;
					updatePage();
				}
			}
			// close menu 
			else if ( direction == 37 )
			{
				// return to SF page section
				layoutManager.setHighlighted(false);
				hide();
				return -1;
			}
			
			subBar.setSelected(false);
			subBar = (GraphicButton)getButtons().get(currentButton);
		}
		
		// highlight the focused button
		subBar.setSelected(true);
		
		// set current button
		currentButton = buttonIndexByName(""+subBar.getElementId());
		// currentButton is re-derived from the focused button's id, so the id-based targets above
		// and the index-based code below agree.
		setSelectBounds(currentButton);
		DebugLog.log("currButton: " + currentButton);
		
		// highlight graphic
		if ( currentButton<2 && findIconByName("CommentaryCredits")!=null )
			findIconByName("CommentaryCredits").setOpacity(DiscMenuConfig.alphaSelected);
		else if ( findIconByName("CommentaryCredits")!=null && findIconByName("CommentaryCredits").isVisible()==true )
			findIconByName("CommentaryCredits").setOpacity(DiscMenuConfig.alphaNormal);
		
		// Highlight Other Blocks
		if ( ( currentButton==commentary2OnIndex || currentButton==commentary2OffIndex )  && findIconByName("CommentaryCredits2")!=null )
			findIconByName("CommentaryCredits2").setOpacity(DiscMenuConfig.alphaSelected);
		else if ( findIconByName("CommentaryCredits2")!=null && findIconByName("CommentaryCredits2").isVisible()==true )
			findIconByName("CommentaryCredits2").setOpacity(DiscMenuConfig.alphaNormal);
		
		// Each credit image gets alphaSelected while focus is on its pair. It drops to alphaNormal
		// only while it is visible, so images hidden on pages 2 and 3 are left alone. The first
		// block tests currentButton<2 rather than its index fields.
		if ( ( currentButton==commentary3OnIndex || currentButton==commentary3OffIndex )  && findIconByName("CommentaryCredits3")!=null )
			findIconByName("CommentaryCredits3").setOpacity(DiscMenuConfig.alphaSelected);
		else if ( findIconByName("CommentaryCredits3")!=null && findIconByName("CommentaryCredits3").isVisible()==true )
			findIconByName("CommentaryCredits3").setOpacity(DiscMenuConfig.alphaNormal);
		
		refresh();
		return -1;
	}
	
	
	
	//----------------------------------------//
	//    PAGE UPDATE 
	//----------------------------------------//
	protected void updatePage()
	{
		// Hides every button and the title, then shows the slice for currentPage. Page 1 shows the
		// credit images at alphaNormal and buttons [0, page1Size). Page 2 hides the images and
		// shows [page1Size, page2Size). Page 3 shows [page2Size, end). Any other page value leaves
		// everything hidden. Exceptions are logged with the page number and printed.
		try
		{	
			// hide all buttons and the title first
			for(int i=0; i<getButtons().size(); i++)
			{
				((GraphicButton)getButtons().get(i)).setVisible(false);
			}
			
			findIconByName("Title" + this.idSuffix).setVisible(false);
			
			//-------------------------------------------------
			//	Page 1 
			//-------------------------------------------------
			if(currentPage == 1)
			{
				findIconByName("Title" + this.idSuffix).setVisible(true);
				if ( findIconByName("CommentaryCredits")!=null  )
				{
					findIconByName("CommentaryCredits").setVisible(true);
					// Opacity is reset whenever page 1 is shown. Callers that want a block
					// highlighted, such as show and hide, set its opacity after calling
					// updatePage.
					findIconByName("CommentaryCredits").setOpacity(DiscMenuConfig.alphaNormal);
				}
				if ( findIconByName("CommentaryCredits2")!=null )
				{
					findIconByName("CommentaryCredits2").setVisible(true);
					findIconByName("CommentaryCredits2").setOpacity(DiscMenuConfig.alphaNormal);
				}
				if ( findIconByName("CommentaryCredits3")!=null )
				{
					findIconByName("CommentaryCredits3").setVisible(true);
					findIconByName("CommentaryCredits3").setOpacity(DiscMenuConfig.alphaNormal);
				}
				
				// show the down arrow when more pages follow
				findIconByName("ArrowDown").setVisible(pageCount>1);
				findIconByName("ArrowUp").setVisible(false);
				
			
				for(int i=0; i<((page1Size>0)?page1Size:getButtons().size()); i++)
					((GraphicButton)getButtons().get(i)).setVisible(true);
			}
			//-------------------------------------------------
			//	Page 2
            //-------------------------------------------------
			else if(currentPage == 2)
			{
				findIconByName("Title" + this.idSuffix).setVisible(true);
				if ( findIconByName("CommentaryCredits")!=null  )
				findIconByName("CommentaryCredits").setVisible(false);
				if ( findIconByName("CommentaryCredits2")!=null ) 
					findIconByName("CommentaryCredits2").setVisible(false);
				if ( findIconByName("CommentaryCredits3")!=null ) 
					findIconByName("CommentaryCredits3").setVisible(false);
				
				// show the down arrow when more pages follow
				findIconByName("ArrowDown").setVisible(pageCount>2);
				findIconByName("ArrowUp").setVisible(true);
				
				for(int i=page1Size; i<((page2Size>0)?page2Size:getButtons().size()); i++)
					((GraphicButton)getButtons().get(i)).setVisible(true);
			}
			//-------------------------------------------------
			//	Page 3
            //-------------------------------------------------
			else if(currentPage == 3)
			{
				findIconByName("Title" + this.idSuffix).setVisible(true);
				

				findIconByName("ArrowDown").setVisible(false);
				findIconByName("ArrowUp").setVisible(true);
				
				for(int i=page2Size; i<getButtons().size(); i++)
					((GraphicButton)getButtons().get(i)).setVisible(true);
			}
		}
		catch(Exception e)
		{
			DebugLog.log("updatePage: EXCEPTION on page " + this.currentPage + " " + e);
			e.printStackTrace();
		}
	}
	

	/**
	 * Centres every button horizontally within the NavBar icon using x = bar x + (bar width -
	 * button width) / 2. Example: a bar at x 100 that is 800 wide and a button 200 wide give x
	 * 400.
	 */
	protected void alignNavBar()
	{
		// align graphic button to center of Navbar icons
		int menubarSize = findIconByName("NavBar" + this.idSuffix).getWidth();
		int menubarY = findIconByName("NavBar" + this.idSuffix).getPosX();
		
		for(int i=0; i<getButtons().size(); i++)
		{
			int bsize = ((GraphicButton)getButtons().get(i)).getWidth();
			int centrePos = (menubarSize - bsize)/2 + menubarY;
			((GraphicButton)getButtons().get(i)).setStartX(centrePos);
		}
	}
	
	//-------------------------------------------------
	//	FOCUS THE BUTTON OF THE CURRENT AUDIO TRACK
	//-------------------------------------------------
	protected void updateAudioButton()
	{
		// The value from BDProperties.getPsr1 picks the button. For the first pair, track 2
		// focuses btn_Bonus_1 and anything else btn_Bonus_2. For the second pair, track 3 focuses
		// btn_Bonus_3 and anything else btn_Bonus_4. From index 4 or above subBar is left
		// unchanged. The ids here are literal, not the bonusButton fields.
		int currentAudioTrack = BDProperties.getPsr1();
		DebugLog.log("getCurrentAudio: " + currentAudioTrack);
	
		// set SubBar according to selected player audio track
		if ( currentButton < 2 )
		{
			if (currentAudioTrack==2)
			{
				subBar = findButtonByName("btn_Bonus_1");
			}
			else
			{
				subBar = findButtonByName("btn_Bonus_2");
			}
		}
		else if (currentButton < 4)
		{
			if (currentAudioTrack==3)
			{
				subBar = findButtonByName("btn_Bonus_3");
			}
			else
			{
				subBar = findButtonByName("btn_Bonus_4");
			}
		}
	}

	//-------------------------------------------------
	//	FOCUS THE BUTTON OF THE CURRENT DELETED SCENES AUDIO
	//-------------------------------------------------
	protected void updateDeletedScenesButton()
	{
		// Acts only from index 3 or 6. Audio stream 0 or 1 focuses index 5, stream 2 focuses index
		// 4, and any other value leaves focus unchanged.
		if ( currentButton==3 || currentButton==6 )
		{
			if ( GprRegisters.getAudioStream() == 1  || GprRegisters.getAudioStream() == 0 )
			{
				currentButton = 5;
				subBar = findButtonByName("btn_Bonus_6");
			}
			else if ( GprRegisters.getAudioStream() == 2 )
			{
				currentButton = 4;
				subBar = findButtonByName("btn_Bonus_5");
			}
		}
	}

	/**
	 * Runs a blocking fade over the listed button indexes in 8 steps and redraws after each step.
	 * Focused or activated buttons follow the full curve, and the others are capped at
	 * alphaNormal. The arrow icon takes the same alpha on every step.
	 */
	protected void fadeButtons(boolean in, int textfield_ids[], StaticIcon arrow)
	{
		int steps = 8;
		int index = 0;
		
		// Keeps the division below from reaching zero if steps is ever set below 1.
		if(steps < 1)
			steps = 1;

		for(int i=0; i<steps; i++)
		{
			// increment fade transitional index
			index++;
			
			// fade each listed button
			for(int m=0; m<textfield_ids.length; m++)
			{
				// set opacity based on calculating decrement / increment values
				int a = 0;
				if(in)
					a = index;
				else
					a = steps - index;

				// Integer maths: step 3 gives 300/8 = 37 when fading in and 500/8 = 62 when fading
				// out.
				int alpha = (a * 100) / steps;
				
				DebugLog.log("opacity: " + alpha);
				
				// fade button based on opacity value
				GraphicButton tf = (GraphicButton)getButtons().get(textfield_ids[m]);
				
				if ( tf.isSelected() || tf.isActivated() )
				{
					DebugLog.log(tf.getElementId() + " has focus");
					// An exception from setOpacity is ignored, and the loop goes on with the next
					// button.
					try {
						
						tf.setOpacity(alpha);
						
					} catch(Exception e) {}
				}
				else
				{
					try {
						
						if ( alpha>DiscMenuConfig.alphaNormal )
							tf.setOpacity(DiscMenuConfig.alphaNormal);
						else
							tf.setOpacity(alpha);
						
					} catch(Exception e) {}
				}
				
				// fade the selector icon
				arrow.setOpacity(alpha);
			}
			
			// draw updated screen image
			refresh();
		}
	}


	/**
	 * Resets focus and page state so the next show starts on page 1 with nothing to restore.
	 * currentButton belongs to the instance, and the other three fields are static.
	 */
	public void onClose()
	{
		savedFocusIndex = 0;
		currentButton = 0;
		lastActivatedButton = 0;
		currentPage = 1;
	}
	
	/**
	 * Saves currentButton as savedFocusIndex for the later restore and swaps in a plain
	 * FadeAnimation. It leaves the menu visible, suspended and not running, drops the highlight
	 * and starts the fade with paused false. onSelect calls it from case 20 after
	 * lastActivatedButton is already set.
	 */
	protected void openBonusSubMenu()
	{
		updatePage();
		
		// save focus state and transition to the sub menu
		navigator = null;
		savedFocusIndex = currentButton;
		navigator = new FadeAnimation();
		
		setRunning(false);
		setSuspended(true);
		setVisible(true);
		
		setRunning(false);
		layoutManager.setHighlighted(false);
		
		refresh();
		navigator.setPaused(false);
		navigator.start(this);
	}
}
