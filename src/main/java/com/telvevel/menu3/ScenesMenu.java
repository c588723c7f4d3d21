package com.telvevel.menu3;

import com.telvevel.B.A.A.fade.IconMotion;
import com.telvevel.app.menus.menu2.fade.Navigator;
import com.telvevel.B.A.A.fade.SlideTransitions;
import com.telvevel.ui.GraphicButton;
import com.telvevel.ui.Menu;
import com.telvevel.ui.StaticIcon;
import com.telvevel.ui.TextField;
import com.telvevel.media.BDProperties;
import com.telvevel.debug.DebugLog;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

/**
 * Scene selection menu with vertically scrolling chapter thumbnails.
 */
public class ScenesMenu extends Menu {
	
	/**
	 * Chapters are 1-based, Chapter_1 to Chapter_15; chapter n sits at list index n-1.
	 */
	protected static final int CHAPTER_COUNT = 15;

	protected static final int PAGE_SIZE = 3;
	
	protected ArrayList chapters = new ArrayList();

	/**
	 * refreshPage and the chapter steps store a zero-based page of three; updateButtons overwrites
	 * it with 1 to 4.
	 */
	protected int currPage;

	protected int currChapter;
	
	protected String description = "";

	// layout constants
	public static final double HALF_SCALE = 0.5;
	/**
	 * Slot 0 is the large current slot, 1 the small slot above it, 2 the small slot below it, 3
	 * sits just under the down arrow and 4 just over the up arrow. The array is static and its
	 * rectangles are rewritten at run time, so every instance shares the changes.
	 */
	public static final Rectangle [] bounds = new Rectangle [] {
		new Rectangle( 176, 301, 401, 226 ),
		new Rectangle( 275, 159, 204, 115 ),
		new Rectangle( 275, 657, 204, 115 ),
		new Rectangle( 275, 657, 204, 115 ),
		new Rectangle( 275, 657, 204, 115 ),
	};
	
	// working vars
	protected StaticIcon current = null;
	/**
	 * Filled by loadForward and loadBackward.
	 */
	protected StaticIcon next = null;
	protected StaticIcon prev = null;
	
	protected StaticIcon next2 = null;
	protected StaticIcon prev2 = null;
	
	//layout bounds
	protected static int layoutY;
	protected static int layoutHeight;

	//state
	protected boolean navigating = false;
	
	/**
	 * load data
	 */
	protected void onLoaded() {
		navigator = new Navigator(layoutManager);
		setClipRectBounds( 0, 0, 1920, 1080 );

		// get a bunch of chapter object
		for( int i = 1; i <= CHAPTER_COUNT; i++ ) {
			chapters.add( findIconByName( "Chapter_" + i + "" ) );
		}
		
		//get layout values from the up and down arrows
		layoutY = findIconByName( "Arrow_Up" ).getPosY()+findIconByName( "Arrow_Up" ).getHeight() + 2;
		// layoutY, set above, sits 2 pixels below the up arrow, and the height stops 3 pixels
		// short of the down arrow. An up arrow at y 100, 50 high, and a down arrow at y 900 give
		// 152 and 745.
		layoutHeight = findIconByName( "Arrow_Down" ).getPosY()-( layoutY + 3 );
		
		//set default down arrow visibility
		findIconByName( "Arrow_Down" ).setOpacity(40);
		
		//set top and bottom off screen positions
		bounds[4].y = findIconByName( "Arrow_Up" ).getPosY()-bounds[1].height;
		// Slot 3 starts at the bottom edge of the down arrow. Slot 4, set above, ends at the top
		// edge of the up arrow: arrow y 100 and height 115 give y -15.
		bounds[3].y = findIconByName( "Arrow_Down" ).getPosY()+findIconByName( "Arrow_Down" ).getHeight();
		
		// end at default
		currPage = 0;
	}

	/**
	 * Suspends and hides the menu but keeps it the navigator's current menu, no longer busy.
	 */
	public void hide() {
		setSuspended( true );
		setVisible( false );
		refresh();
		navigator.setPaused( false );
		navigator.start( this );
	}

	/**
	 * Every layout method follows the same order. It places the icons in their start slots and
	 * narrows the clip to the band between the arrows, so thumbnails sliding past are cut off
	 * there. Then it runs the animation and sets the clip back to y 0, height 940, not the 1080
	 * set in onLoaded.
	 */
	protected void layoutFour( 	StaticIcon image1,
								StaticIcon image2,
								StaticIcon image3,
								StaticIcon image4 ){
										
		// Move off top out to bottom
		image1.getBounds( true ).setBounds( bounds[0] );
		image2.getBounds( true ).setBounds( bounds[2] );		
		image3.getBounds( true ).setBounds( bounds[1] );
		setLayoutBounds( layoutY, layoutHeight);
		SlideTransitions.animateFourSlide(this, image1, image2, image3, image4, bounds[0], bounds[1], bounds[2], bounds[3], bounds[4] );
		setLayoutBounds( 0, 940 );
	}

	protected void layoutThree(	StaticIcon image1,
								StaticIcon image2,
								StaticIcon image3 ){
		// Move Right out to Left
		image1.getBounds( true ).setBounds( bounds[0] );
		image2.getBounds( true ).setBounds( bounds[2] );		
		image3.getBounds( true ).setBounds( bounds[3] );

		setLayoutBounds( layoutY, layoutHeight);
		SlideTransitions.animateThreeSlide( this, image1, image2, image3, 0, true );
		setLayoutBounds( 0, 940 );
	}

	protected void layoutThreeOffset(	StaticIcon image1,
								StaticIcon image2,
								StaticIcon image3 ){
		// move bottom out the the bottom coming from the top
		image1.getBounds( true ).setBounds( bounds[0] );
		image2.getBounds( true ).setBounds( bounds[2] );		
		image3.getBounds( true ).setBounds( bounds[1] );
		setLayoutBounds( layoutY, layoutHeight);
		// The slide distance is the gap from slot 4 to slot 1; with slot 4 at y -15 that is 159 +
		// 15 = 174.
		SlideTransitions.animateSlideUp( this, image1, image2, image3, bounds[1].y-bounds[4].y );
		setLayoutBounds( 0, 940 );
	}

	protected void layoutFourAlt(	StaticIcon image1,
						 			StaticIcon image2,
						 			StaticIcon image3,
						 			StaticIcon image4 ){
		// move top up to off screen top
		image1.getBounds( true ).setBounds( bounds[0] );
		image3.getBounds( true ).setBounds( bounds[2] );		
		image2.getBounds( true ).setBounds( bounds[1] );

		setLayoutBounds( layoutY, layoutHeight);
		IconMotion.animateFourIcons( this, image1, image2, image3, image4 );
		setLayoutBounds( 0, 940 );	
	}

	protected void layoutThreeAlt(	StaticIcon image1,
						 			StaticIcon image2,
						 			StaticIcon image3 ){
		// move bottom out the the bottom
		image1.getBounds( true ).setBounds( bounds[0] );
		image2.getBounds( true ).setBounds( bounds[1] );		
		image3.getBounds( true ).setBounds( bounds[2] );
		setLayoutBounds( layoutY, layoutHeight);
		IconMotion.animateThreeIcons( this, image1, image2, image3 );
		setLayoutBounds( 0, 940 );	
	}

	protected void layoutThreeBottom(	StaticIcon image1,
										StaticIcon image2,
										StaticIcon image3){
		// move top out to the bottom
		image1.getBounds( true ).setBounds( bounds[0] );
		
		// prev2 stays null until loadBackward first runs with a chapter above 2, and the guard
		// skips placing it then.
		if(image3!=null){
			image3.getBounds( true ).setBounds( bounds[4] );
		}
		
		image2.getBounds( true ).setBounds( bounds[1] );
		setLayoutBounds( layoutY, layoutHeight);
		IconMotion.animateSideIcons( this, image1, image2, image3 );
		setLayoutBounds( 0, 940 );
	}

	//set the y and height value for the clip rect
	protected void setLayoutBounds( int a, int b ){
		//change clip rect values
		clipRect.y = a;
		clipRect.height = b;
	}
	
	/**
	 * Displays this menu on the display.
	 */
	public void show() {
		DebugLog.log( "ScenesMenu.show()" );
		try {
			
			// Elements get their stored values back before refreshPage lays out the chapters.
			for( int i = 0; i < getIcons2().size(); i++ ) {
				((StaticIcon)getIcons2().get( i )).applyValues();
			}
			
			for( int i = 0; i < getButtons().size(); i++ ) {
				((GraphicButton)getButtons().get( i )).applyValues();
			}
			
			for( int i = 0; i < getTextFields().size(); i++ ) {
				((TextField)getTextFields().get( i )).applyDefaults();
			}

			// render the menu
			refreshPage();
		

			// Shown suspended, so render paints icons suspended until buildLayout clears it.
			setSuspended( true );
			setVisible( true );

			// The navigator stays busy while the menu is shown; hide clears it.
			navigator.setPaused( true );
			navigator.start( this );


		} catch( Exception e ) {
			e.printStackTrace();
			// Any exception is printed and the shared navigator is reset.
			Navigator.instance.reset();
		}
	}
	
	public void refreshPage(){

		for( int i = 0; i < icons.size(); i++ ) {
			((StaticIcon)icons.get( i )).setVisible( true );
		}

		// Arrows stay hidden until the layout completes.
		findIconByName( "Arrow_Down" ).setVisible(false);
		findIconByName( "Arrow_Up" ).setVisible(false);
		
		try {
			// check the current protected chapter and ajust state
			// check to make sure that the current chapter is a proper value

			DebugLog.log("getDescription(): "+Navigator.getDescriptor().getName());

			// Only descriptions starting with "Feature" read the current chapter; any other starts
			// the menu at chapter 1.
			if(Navigator.getDescriptor().getName().startsWith("Feature")){

				// Debug log level 1 forces chapter 3 instead of the player value.
				if(DebugLog.getLogLevel() == 1) {
					currChapter = 3;
				} else {
				 	currChapter = BDProperties.getPsr5();
				}
				DebugLog.log("ch: "+currChapter);
				// A value below 1 or above CHAPTER_COUNT is set to chapter 1 and layout goes on.
				if(currChapter<=0){
					currChapter = 1;
					DebugLog.log("ch was <= 0 and has been changed to: "+currChapter);
				}else if(currChapter>CHAPTER_COUNT){
					currChapter = 1;
					DebugLog.log("ch was > totalPages and has been changed to: "+currChapter);
				}
				
			}else{
				currChapter = 1;
			}
			
			// whap the index back to the current page
			currPage = (int)Math.floor( currChapter/PAGE_SIZE );
			
			//calculate and apply current page
			if( (currChapter%PAGE_SIZE)==0 )
			{
				// Integer division already rounds down, so the floor changes nothing, and a
				// chapter that closes a page is pulled back. Chapter 3 gives 1, then 0; chapter 7
				// gives 2 and stays.
				currPage--;
			}
	
			//apply current page
			DebugLog.log("ScenesMenu: ch:"+currChapter);
			DebugLog.log("ScenesMenu: currPage:"+currPage);
	
			// set all chapeter icons to invisible
			for( int i = 0; i < chapters.size(); i++ ) {
				((StaticIcon)chapters.get( i )).setVisible( false );
			}		
			
	
			// turn on the correct covers, skip offscreen images
			// start index this is always the frist item on the current page
			// ends with the last item on the current page
			int startIndex = 0;
			int endIndex = startIndex+PAGE_SIZE-1;
			
			// Chapters 1 to 3 keep the range starting at index 0 and end it at the current
			// chapter's index. From chapter 4 on the range is the three indexes ending at
			// currChapter-1, e.g. chapter 9 gives 6..8.
			switch (currChapter) {
				case 1:{ //unique case for the frist page
					endIndex = startIndex;
				}
				break;
				case 2:{ //unique case for the 2nd page
					endIndex = startIndex+1;
				}
				break;
				case 3:{ //unique case for the 3rd page
					endIndex = startIndex+2;
				}
				break;
	
				default:{ //general case
					//dynamic starting and ending postions
					startIndex = currChapter-PAGE_SIZE;
					endIndex = startIndex+PAGE_SIZE-1;
				}
				break;
			}
			
			// trun on the current page's cover art
			for(int i = startIndex; i <= endIndex; i++ ){
	
				//get the chapter icon
				StaticIcon chapter = (StaticIcon)chapters.get( i );
	
				//calculate bounds index
				int boundsIndex = (endIndex - i);
	
				//get the current page bounds
				Rectangle currentBounds = bounds[boundsIndex];
			
	
				//apply target scales
				if( i==endIndex ){ //full size 
					// Index endIndex is the current chapter, drawn full size in slot 0, and each
					// earlier index goes one slot further. For chapter 7 the range 4..6 puts
					// Chapter_7 in slot 0, Chapter_6 in slot 1 and Chapter_5 in slot 2, which is
					// hidden further down. A half size from startW 400 is 200.
					chapter.setWidth( chapter.getAttribute( "startW" ) );
					chapter.setHeight( chapter.getAttribute( "startH" ) );	
				}else{ //pack values into half size
					chapter.setWidth( (int)( chapter.getAttribute( "startW" ) * HALF_SCALE ) );
					chapter.setHeight( (int)( chapter.getAttribute( "startH" ) * HALF_SCALE ) );
				}
	
				//match scaled bounds to clipRect
				currentBounds.width = chapter.getAttribute( "width" );
				currentBounds.height = chapter.getAttribute( "height" );				
				
				applyBounds( chapter, currentBounds );
	
				//turn on the menu item
				chapter.setVisible( true );
				
				DebugLog.log("ScenesMenu.ready: thumb: "+chapter.getElementId());
			}
	
			findIconByName( "Arrow_Up" ).setVisible(true);
			findIconByName( "Arrow_Down" ).setVisible(true);
			
			// Chapter 15 has no next chapter; below it, the chapter at index currChapter goes to
			// slot 2 at half size.
			if(currChapter<15){			
				//get the chapter icon
				StaticIcon offscreenDown = (StaticIcon)chapters.get( currChapter );
	
				//get bounds to match
				Rectangle downBounds = bounds[2];
	
				//pack values into size
				offscreenDown.setWidth( (int)( offscreenDown.getAttribute( "startW" ) * HALF_SCALE ) );
				offscreenDown.setHeight( (int)( offscreenDown.getAttribute( "startH" ) * HALF_SCALE ) );
	
				downBounds.width = offscreenDown.getAttribute( "width" );
				downBounds.height = offscreenDown.getAttribute( "height" );
				applyBounds( offscreenDown, downBounds);
	
				//turn on chapter icon
				offscreenDown.setVisible( true );
			}
	
			
			//exception cases where not all of the chapter icons are required
			if(currChapter==1){
				// The first chapter has nothing above it and the last nothing below, so one arrow
				// is hidden.
				findIconByName( "Arrow_Up" ).setVisible(false);
			}else if(currChapter==CHAPTER_COUNT){
				findIconByName( "Arrow_Down" ).setVisible(false);
			}
	
			//deal with the first icon on screen when not required
			if(currChapter!=2 && currChapter!=3 ){
				// From chapter 4 on, the lowest index on the page sat in slot 2 and is hidden,
				// since the next chapter was put there above. Chapters 2 and 3 place the next
				// chapter in slot 2 again below.
				if(currChapter>3){
					((StaticIcon)chapters.get( currChapter-3 )).setVisible( false );
				}
			}else{
				//get the chapter icon
				StaticIcon offscreenUp = (StaticIcon)chapters.get( currChapter );
	
				//get bounds to match
				Rectangle upBounds = bounds[2];
	
				//pack values into size
				offscreenUp.setWidth( (int)( offscreenUp.getAttribute( "startW" ) * HALF_SCALE ) );
				offscreenUp.setHeight( (int)( offscreenUp.getAttribute( "startH" ) * HALF_SCALE ) );
	
				upBounds.width = offscreenUp.getAttribute( "width" );
				upBounds.height = offscreenUp.getAttribute( "height" );
				applyBounds( offscreenUp, upBounds);
	
				//turn on chapter icon
				offscreenUp.setVisible( true );
				
				DebugLog.log("ScenesMenu.ready: ch: "+currChapter);
				DebugLog.log("ScenesMenu.ready: thumb: "+offscreenUp.getElementId());
				
			}

			//turn off chapter 1
			if( currChapter==3 ){
				// At chapter 3 index 0 took slot 2 in the loop, under the next chapter, so
				// Chapter_1 is hidden.
				if(findIconByName( "Chapter_1" ).isVisible())
				{
					findIconByName( "Chapter_1" ).setVisible( false );
				}
			}
	
			findTextFieldByName( "ChapterName" ).setValue( ""+currChapter );
			findTextFieldByName( "ChapterName" ).setVisible( true );
			onPageChanged( currChapter );
		} catch (Exception e) {
			System.out.println("SceneMenu.ready(): "+e);
			e.printStackTrace();
			// On failure the page falls back to 0, and currChapter keeps whatever it was set to.
			currPage=0;
			int startIndex = currPage*PAGE_SIZE;
		}
	}
	
	/**
	 * Clears the suspended state, then starts the menu if it is visible,
	 * otherwise repaints it through the navigator's canvas.
	 */
	public void buildLayout() {
		setSuspended( false );
		if( isVisible2() ) {
			setRunning( true );
			onStart();
		} else {
			setRunning( false );
			// update the navigator's clip rect with this menu's before refresh
			Navigator.setClip( clipRect );
			Navigator.getCanvas().clearAll();
			refresh();
			Navigator.getCanvas().paintScreen();
		}
	}

	/**
	 * called when a page changes
	 */
	protected void onPageChanged( int pageNumber ) {
	}

	/**
	 * Scene Menu - handle the current button state
	 */
	protected void updateButtons( int newButton, int offset ) {
		
		//turn all buttons off first
		for( int i = 1; i <= CHAPTER_COUNT; i++ ) {
			findIconByName( "CH" + i + "_button" ).setVisible( false );
		}
		
		int startButton = 0;
		int endButton = 0;
		// Page p shows buttons CH(4p-3) to CH(4p); any other value means page 1.
		switch( newButton ){
			case 2:{
				currPage = 2;
				startButton = 5;
				endButton = 8;
			}
			break;
			case 3:{
				currPage = 3;
				startButton = 9;
				endButton = 12;
			}
			break;
			case 4:{
				currPage = 4;
				startButton = 13;
				endButton = 16;
			}
			break;
			default:{
				currPage = 1;
				startButton = 1;
				endButton= 4;
			}
		}
		
		//turn on the current page of  buttons
		for( int i = startButton; i <= endButton; i++ ) {
			findIconByName( "CH" + i + "_button" ).setVisible( true );
		}
	}
	
	/**
	 * scene menu overload
	 */
	public int onSelect() {
		//Tell menu to turn click sound off for the return value
		keySoundEnabled = (false);
		
		//render menu
		refresh();
		
		try {
			// Pauses 200 ms after the redraw; an interrupt ends it early and leaves the interrupt
			// flag cleared.
			Thread.sleep(200);
		} catch (InterruptedException e) {
			
		}

		// Offsets the chapter by 1000, e.g. chapter 7 gives 1007.
		return currChapter+1000;
	}

	/**
	 * Re-enables key sounds and renders the menu.
	 */
	public void onStart() {
	    keySoundEnabled = true;
	    refresh();
	}


	/**
	 * Scene Menu - custom painting of buttons, icons and text fields
	 */
	public void render() {
		try {

			Rectangle rect = null;

			// The Src composite set below overwrites destination pixels, alpha included, instead
			// of blending.
			Graphics2D g = (Graphics2D)canvas.getBuffer().getGraphics();

			// turn off alpha channel before drawing
			g.setComposite( AlphaComposite.Src );

			// backup and then set the graphics' clipping rectangle
			Rectangle clip = g.getClipBounds();

			if( clipRect != null )
				g.setClip( clipRect );

			// paint the buttons in "NORMAL" states,
			// as if off screen
			for( int i = 0; i < buttons.size(); i++ ) {
				
				// Each element's returned rectangle is unioned into one dirty area; null means
				// nothing was drawn.
				Rectangle rect2 = ((GraphicButton)buttons.get( i )).paint( g, false );

				if( rect2 != null ) {
					if( rect == null )
						rect = rect2;
					else
						rect.add( rect2 );
				}

			}

			// render the menu icons
			for( int i = 1; i < icons.size(); i++ ) {
				// The loop starts at index 1, so the first icon is not painted here. While
				// suspended, icons paint with the flag set to true.
				Rectangle rect2  = null;
				if( isSuspended() )
					rect2 = ((StaticIcon)icons.get( i )).paint( g, true);
				else
					rect2 = ((StaticIcon)icons.get( i )).paint( g, false );

				if( rect2 != null ) {
					if( rect == null )
						rect = rect2;
					else
						rect.add( rect2 );
				}
			}

			// render the text fields
			for( int i = 0; i < textFields.size(); i++ ) {
				Rectangle rect2 = ((TextField)textFields.get( i )).render( g, false );

				if( rect2 != null ) {
					if( rect == null )
						rect = rect2;
					else
						rect.add( rect2 );
				}
			}

			// dirty the rect of everything that was renderered
			if( rect != null ) canvas.markDirty( rect );

			// restore the graphics' clipping rectangle
			g.setClip( clip );
			g.dispose();

		} catch ( Exception e ) {
			logError("Menu.render(): " + e);
		}
	}
	
	public void refresh() {
		canvas.clearAll();
		
		Navigator.getCanvas().clearAll();
		renderAll();
		canvas.blitRect( clipRect );
	}
	
	/**
	 * move to the next chapter
	 */
	private void nextChapter() 
	{
		// loadForward and loadBackward set navigating; this clears it.
		navigating = false;
		
		//set all chpaters to invisible
		for( int i = 0; i < chapters.size(); i++ ) {
			((StaticIcon)chapters.get( i )).setVisible( false );
		}
		
		//move the index to the next chapter, wrapping to the first
		if( currChapter<CHAPTER_COUNT ){
			// Only onMove calls this, below chapter 15, so the wrap to 1 is not reached from the
			// down key.
			currChapter++;
		}else{
			currChapter=1;
		}

		//find the current page
		currPage = (int)Math.floor( currChapter/PAGE_SIZE );
		
		// turn on the correct covers, skip offscreen images
		// start index this is always the frist item on the current page
		// ends with the last item on the current page
		int startIndex = 0;
		int endIndex = startIndex+PAGE_SIZE-1;
	
		switch (currChapter) {
			
			case 1:{ //unique case for the frist page
				endIndex = startIndex;
			}
			break;
			
			case 2:{ //unique case for the 2nd page
				endIndex = startIndex+1;
			}
			break;
			
			case 3:{ //unique case for the 3rd page
				endIndex = startIndex+2;
			}
			break;

			default:{ //general case
				//dynamic starting and ending postions
				startIndex = currChapter-PAGE_SIZE;
				endIndex = startIndex+PAGE_SIZE-1;
			}
			break;
		}
		
		// trun on the current page's cover art
		for(int i = startIndex; i <= endIndex; i++ ){
			//get the chapter icon
			int updatedInt = i;
			StaticIcon chapter = (StaticIcon)chapters.get( updatedInt );
			
			//calculate bounds index
			int boundsIndex = (endIndex - i);
			
			//get the current page bounds
			Rectangle currentBounds = bounds[boundsIndex];

			//updating chapter
			if(boundsIndex==2 && (updatedInt + PAGE_SIZE)<chapters.size()){
				// Slot 2 is below the current chapter, so it gets the chapter three indexes later,
				// which is the next chapter. At chapter 15 that index would be 15, past the list,
				// so the guard keeps index 12 in the slot.
				chapter = (StaticIcon)chapters.get( updatedInt + PAGE_SIZE );
			}

			//apply target scales
			if( i==endIndex ){ //full size 
				chapter.setWidth( chapter.getAttribute( "startW" ) );
				chapter.setHeight( chapter.getAttribute( "startH" ) );	
			}else{ //pack values into half size
				chapter.setWidth( (int)( chapter.getAttribute( "startW" ) * HALF_SCALE ) );
				chapter.setHeight( (int)( chapter.getAttribute( "startH" ) * HALF_SCALE ) );
			}

			//match scaled bounds to clipRect
			currentBounds.width = chapter.getAttribute( "width" );
			currentBounds.height = chapter.getAttribute( "height" );

			//start bounds
			applyBounds( chapter, currentBounds );

			//turn on the menu item
			chapter.setVisible( true );
		}
		
		//turn up and down arrow back on
		findIconByName( "Arrow_Up" ).setVisible(true);
		findIconByName( "Arrow_Down" ).setVisible(true);		
		
		// Chapter 2 ends its range at index 1, so no loop pass reaches slot 2, and Chapter_3 is
		// put there as the next chapter.
		if( currChapter==2 )
		{
			//get the chapter icon
			StaticIcon chapter = (StaticIcon)chapters.get( 2 );
			
			//get the current page bounds
			Rectangle currentBounds = bounds[2];

			//apply target scales
			chapter.setWidth( (int)( chapter.getAttribute( "startW" ) * HALF_SCALE ) );
			chapter.setHeight( (int)( chapter.getAttribute( "startH" ) * HALF_SCALE ) );
			
			//match scaled bounds to clipRect
			currentBounds.width = chapter.getAttribute( "width" );
			currentBounds.height = chapter.getAttribute( "height" );
			
			//start bounds
			applyBounds( chapter, currentBounds );
			
			//turn on the menu item
			chapter.setVisible( true );

		}
		else if( currChapter==15 )
		{//exception cases where not all of the chapter icons are required
			((StaticIcon)chapters.get( 12 )).setVisible( false );
			// Chapter 15 has no next chapter, so index 12, kept in slot 2 by the guard above, is
			// hidden along with the down arrow.
			findIconByName( "Arrow_Down" ).setVisible(false);
		}
		
		// call the page changed method
		onPageChanged( currChapter );
	}
	
	/**
	 * move to the previous chapter
	 */
	private void prevChapter() {
		
		//set all chpaters to invisible
		for( int i = 0; i < chapters.size(); i++ ) {
			((StaticIcon)chapters.get( i )).setVisible( false );
		}
		
		//move the index to the previous chapter, wrapping to the last
		if( currChapter>1 ){
			// Only onMove calls this, above chapter 1, so the wrap to 15 is not reached from the
			// up key.
			currChapter--;
		}else{
			currChapter=15;
		}
		
		//find the current page
		currPage = (int)Math.floor( currChapter/PAGE_SIZE );

		// turn on the correct covers, skip offscreen images
		// start index this is always the frist item on the current page
		// ends with the last item on the current page
		int startIndex = 0;
		int endIndex = startIndex+PAGE_SIZE-1;
		
		
		switch (currChapter) {
		
		case 1:{ //unique case for the frist page
			endIndex = startIndex;
		}
		break;
		
		case 2:{ //unique case for the 2nd page
			endIndex = startIndex+1;
		}
		break;
		
		case 3:{ //unique case for the 3rd page
			endIndex = startIndex+2;
		}
		break;

		default:{ //general case
			//dynamic starting and ending postions
			startIndex = currChapter-PAGE_SIZE;
			endIndex = startIndex+PAGE_SIZE-1;
		}
		break;
		}
	

	
		int count = endIndex-startIndex;
		
		// trun on the current page's cover art
		for(int i = startIndex; i <= endIndex; i++ ){
			
			//get the chapter icon
			int updatedInt = i;
			StaticIcon chapter = (StaticIcon)chapters.get( updatedInt );
			
			//calculate bounds index
			int boundsIndex = (endIndex - i);
			
			//get the current page bounds
			Rectangle currentBounds = bounds[boundsIndex];
			
			//updating chapter
			if(boundsIndex==2){
				// Swaps the slot 2 icon for the next chapter at index currChapter. This needs
				// currChapter at most 14, which holds when onMove steps down from chapters 2 to
				// 15.
				chapter = (StaticIcon)chapters.get( updatedInt + PAGE_SIZE );
			}
			
			
			//apply target scales
			if( i==endIndex ){ //full size 
				chapter.setWidth( chapter.getAttribute( "startW" ) );
				chapter.setHeight( chapter.getAttribute( "startH" ) );	
			}else{ //pack values into half size
				chapter.setWidth( (int)( chapter.getAttribute( "startW" ) * HALF_SCALE ) );
				chapter.setHeight( (int)( chapter.getAttribute( "startH" ) * HALF_SCALE ) );
			}
			
			//match scaled bounds to clipRect
			currentBounds.width = chapter.getAttribute( "width" );
			currentBounds.height = chapter.getAttribute( "height" );
			
			//start bounds
			applyBounds( chapter, currentBounds );
			
			//work the count down
			count--;
			
			//turn on the menu item
			chapter.setVisible( true );
		}
		
		//turn up and down arrow back on
		findIconByName( "Arrow_Up" ).setVisible(true);
		findIconByName( "Arrow_Down" ).setVisible(true);
		
		// At chapter 1 the loop fills only slot 0. Chapter_2 goes to slot 2 and the up arrow is
		// hidden.
		if( currChapter==1 )
		{ //exception cases where not all of the chapter icons are required
			//get the chapter icon
			StaticIcon chapter = (StaticIcon)chapters.get( 1 );
			
			//get the current page bounds
			Rectangle currentBounds = bounds[2];
			
			//apply target scales
			chapter.setWidth( (int)( chapter.getAttribute( "startW" ) * HALF_SCALE ) );
			chapter.setHeight( (int)( chapter.getAttribute( "startH" ) * HALF_SCALE ) );
			
			//match scaled bounds to clipRect
			currentBounds.width = chapter.getAttribute( "width" );
			currentBounds.height = chapter.getAttribute( "height" );

			//start bounds
			applyBounds( chapter, currentBounds ); 

			//turn on the menu item
			chapter.setVisible( true );
			
			//turn up arrows off if needed
			findIconByName( "Arrow_Up" ).setVisible(false);
		}
		else if( currChapter==2 )
		{
			//get the chapter icon
			StaticIcon chapter = (StaticIcon)chapters.get( 2 );

			//get the current page bounds
			Rectangle currentBounds = bounds[2];
			
			//apply target scales
			chapter.setWidth( (int)( chapter.getAttribute( "startW" ) * HALF_SCALE ) );
			chapter.setHeight( (int)( chapter.getAttribute( "startH" ) * HALF_SCALE ) );
			
			//match scaled bounds to clipRect
			currentBounds.width = chapter.getAttribute( "width" );
			currentBounds.height = chapter.getAttribute( "height" );

			//start bounds
			applyBounds( chapter, currentBounds);

			//turn on the menu item
			chapter.setVisible( true );
		}
		
		// call the page changed method
		onPageChanged( currChapter );
	}
	
	/**
	 * Readies icons for a down move, parking next2 in slot 3 under the down arrow so it can slide
	 * into view. Fields not assigned here keep values from earlier calls.
	 */
	public void loadForward(){
		navigating = true;
		
		String bName = "Chapter_";
		
		if( currChapter!=15 ){
			current = findIconByName( bName+currChapter+"" );
		}
		if( currChapter>1 ){
			prev = findIconByName( bName+(currChapter-1)+"" );
		}
		
		// Below 14, chapter currChapter+2 is at most 15, so next2 exists; at 14 only next does.
		if( currChapter < 14 ){
			next = findIconByName( bName+(currChapter+1)+"" );
			next2 = findIconByName( bName+(currChapter+2)+"" );
			
			//special chapter code
			Rectangle currentBounds = bounds[3];
			next2.setWidth( (int)( next2.getAttribute( "startW" ) * HALF_SCALE ) );
			next2.setHeight( (int)( next2.getAttribute( "startH" ) * HALF_SCALE ) );
			
			//match scaled bounds to clipRect
			currentBounds.width = next2.getAttribute( "width" );
			currentBounds.height = next2.getAttribute( "height" );

			//start bounds
			applyBounds( next2, currentBounds );
			
			//turn on the menu item
			next2.setVisible( true );

		}else if( currChapter == 14 ){
			next = findIconByName( bName+(currChapter+1)+"" );
		}
	}
	
	/**
	 * Readies icons for an up move, parking prev2 in slot 4 above the up arrow. Fields not
	 * assigned here keep earlier values.
	 */
	public void loadBackward(){
		navigating = true;
		
		String bName = "Chapter_";
		
		if( currChapter<=15 ){
			current = findIconByName( bName+currChapter+"" );
		}
		if( currChapter>1 && currChapter<15 ){
			next = findIconByName( bName+(currChapter+1)+"" );
		}
		// Above 2, currChapter-2 is at least 1, so prev2 exists.
		if( currChapter > 2 ){
			DebugLog.log("ScenesMenu: ch > 2");
			prev = findIconByName( bName+(currChapter-1)+"" );
			prev2 = findIconByName( bName+(currChapter-2)+"" );

			//special chapter code
			Rectangle currentBounds = bounds[4];
			prev2.setWidth( (int)( prev2.getAttribute( "startW" ) * HALF_SCALE ) );
			prev2.setHeight( (int)( prev2.getAttribute( "startH" ) * HALF_SCALE ) );
			
			//match scaled bounds to clipRect
			currentBounds.width = prev2.getAttribute( "width" );
			currentBounds.height = prev2.getAttribute( "height" );

			//start bounds
			applyBounds( prev2, currentBounds );
			
			//turn on the menu item
			prev2.setVisible( true );

		}else if( currChapter == 2 ){
			DebugLog.log("ScenesMenu: ch == 2");
			prev = findIconByName( bName+(currChapter-1)+"" );
		}
	}

	/**
	 * Handles the arrow keys: up and down move between chapters with slide
	 * animations, left and right hide the menu.
	 */
	public int onMove( int keyCode ) {

		// Each vertical move redraws, loads neighbours, animates from the old chapter, then lets
		// nextChapter or prevChapter set the final layout and number.
		if( keyCode==KeyEvent.VK_DOWN) {//down
			//check if the current chapter is the last in the list
			if(currChapter==15){
				// At the last chapter, down does nothing and the click sound is turned off.
				keySoundEnabled = (false);
				return -1;
			}

			//clear the screen
			refresh();
			loadForward();
			
			//turn off the current coverart title. re-draw on animation call back
			findTextFieldByName( "ChapterName" ).setVisible( false );
			
			// Move off top out to bottom
			if( currChapter==1 ){ //unique case when currChapter == 1
				// Chapter 1 has no previous chapter, so three icons are animated.
				layoutThree( current, next, next2);
			}else if(currChapter<14){
				layoutFour( current, next, prev, next2 );
			}else if(currChapter==14){
				// At 14 there is no chapter two ahead, so next2 is left out.
				layoutThreeOffset( current, next, prev);
			}
			
			//update the chapter
			if( currChapter<15 ){
				nextChapter( );
			}else{
				//disable sound
				keySoundEnabled = (false);
			}
			
			//update chapter display
			findTextFieldByName( "ChapterName" ).setValue( ""+currChapter );

			//redraw the chapter name
			findTextFieldByName( "ChapterName" ).setVisible( true );

		}else if( keyCode==KeyEvent.VK_UP ){ //up

			//check if the current chapter is the first in the list
			if(currChapter==1){
				keySoundEnabled = (false);
				return -1;
			}

			//clear the screen
			refresh();
			loadBackward();

			//turn off the current coverart title. re-draw on animation call back
			findTextFieldByName( "ChapterName" ).setVisible( false );
			
			if( currChapter==2 ){
				// At chapter 2 there is no prev2.
				layoutThreeAlt( current, prev, next );
			}else if(currChapter<15){
				layoutFourAlt( current, prev, next, prev2 );
			}else if(currChapter==15){
				// At chapter 15 there is no next chapter.
				layoutThreeBottom( current, prev, prev2);
			}
			
			//decrease current chapter
			if( currChapter>1 ){
				prevChapter();
			}else{
				//disable sound
				keySoundEnabled = (false);
			}
			
			//show new chapter
			findTextFieldByName( "ChapterName" ).setValue( ""+currChapter );
			
			//redraw the chapter name
			findTextFieldByName( "ChapterName" ).setVisible( true );

		}else if( keyCode==KeyEvent.VK_RIGHT ){ //right

			// Left and right both leave the menu.
			Navigator.setActive( false );
			hide();
			return -1;

		} else if( keyCode==KeyEvent.VK_LEFT ){ //left
			
			Navigator.setActive( false );
			hide();
			return -1;
			
		} 	
		// when the menu is using the inactive keyCodes it needs to return some value
		refresh();
		// Every key returns -1; only onSelect returns a chapter value.
		return -1;
	}

	public void onStop() {
	}

	public static int getChapterCount() {
		return CHAPTER_COUNT;
	}
}
