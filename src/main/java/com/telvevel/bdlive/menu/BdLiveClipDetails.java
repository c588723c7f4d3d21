/*
 * Drives a details overlay for one downloadable clip. It works out the clip's status from the
 * downloader taken from the "BDLiveDownloader" layout, then shows the matching buttons and icons
 * and lets the user start, resume, play or delete the clip. show() and renderSnapshot() recompute
 * the status, and onStart() and renderSnapshot() turn it into visible elements and the focused
 * button held in subBar. onMove() moves that focus and onSelect() acts on it. hide() sets
 * skipInitFocus so that the next snapshot keeps the current state. refresh() redraws this overlay
 * over the downloader layout and the layout from createLayout().
 */
package com.telvevel.bdlive.menu;

import com.telvevel.media.BDProperties;
import com.telvevel.clips.BDClipDownloader;
import com.telvevel.debug.DebugLog;
import com.telvevel.B.A.A.fade.SubBarAnimation;
import com.telvevel.menu.TitleLayout;
import com.telvevel.B.A.A.fade.SubBarSlide;
import com.telvevel.ui.GraphicButton;
import com.telvevel.ui.Menu;
import com.telvevel.ui.StaticIcon;

import java.awt.AlphaComposite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;

public class BdLiveClipDetails extends Menu {
	/**
	 * When true, refresh() returns at once without drawing anything. The field is static, so it
	 * applies to every instance.
	 */
	public static boolean renderSuppressed = false;

	/**
	 * These four names are looked up with findButtonByName, and each button's visibility is set
	 * from clipStatus.
	 */
	private static String playTrailerKey = "PlayTrailer";
	private static String deleteTrailerKey = "DeleteTrailer";
	private static String downloadNowKey = "DownloadNow";
	private static String resumeDownloadKey = "ResumeDownload";
	
	private int menuState = 1;
	private int downloadState = 0;
	/**
	 * Set by hide() and cleared by renderSnapshot(). While it is set, the next snapshot keeps the
	 * current buttons and focus instead of rebuilding them from the clip status.
	 */
	private boolean skipInitFocus = false;
	
	public static boolean trailerFlag = false;
	public String clipFileName;
	public String clipExtension;
	public String clipName;
	BDClipDownloader downloader;
	private int clipStatus  = 0; // 0: Not Downloaded,  1: Download-In-Progress, 2: Downloaded,  3: InDownloadQueue, 4: Partially Downloaded
	public String label = "";
	public String info = "";
	public String tag  = "";
	public int pendingKey = -1;

	public BdLiveClipDetails() {
		super();
		
		// Without BD-Live, animation is off (enabled = false) and a SubBarSlide navigator is used.
		// hide() then turns every element off by hand.
		if ( ! BDProperties.isBDLiveCapable() ) {
			enabled = false;
			navigator = new SubBarSlide();
		} else
			navigator = new SubBarAnimation();
		
		clipRect = new Rectangle( 1007, 678, 1133, 1560 );
	}

	/**
	 * Starts the menu when it is visible, otherwise resets it and hands control back to the BDLiveDownloader menu.
	 */
	@Override
	public void buildLayout() {
		setSuspended(false);
		if ( isVisible2() ) {
			setRunning(true);
			// now update the menu contents.
			onStart();
		} else {
			setRunning( false );
			if( subBar != null ) 
				subBar.setSelected(false);
			((TitleLayout) layoutManager).clearScreen();
			// Dropping the cached image makes refresh() call getSnapshot() again the next time it
			// draws in the animated suspended path.
			cachedImage = null;
			menuState = 1;
			layoutManager.loadLayout("BDLiveDownloader").onStop();
		}
	}
	
	/**
	 * Causes the BdLive Clip Details menu to become visible.
	 */
	@Override
	public void show() {
		// De-select SubBar Button or DsMenu Selected Item...
		if (subBar != null) {
			subBar.setActivated(false);
			subBar.setSelected(false);
			subBar = null;
		}

		// The downloader comes from the "BDLiveDownloader" layout, so every file query and action
		// below goes through that object.
		this.downloader = ((BDLiveDownloader)layoutManager.loadLayout("BDLiveDownloader")).getBDLive();
	
		// The file name is fetched only once, and later calls reuse it.
		if ( this.clipFileName == null ) {
			clipFileName = downloader.fetchFileName( clipName, clipExtension );
		}
		
		// If the file exists and finished downloading, the status becomes 2. If it exists but is
		// unfinished, it becomes 4 only while the status is still 0, so 1 (in progress) and 3
		// (queued) are kept. A missing file leaves the status unchanged.
		if ( clipExists( clipFileName ) ) {
			if ( downloader.didFileFinishDownloading( clipFileName, clipExtension ) ) {
				clipStatus = 2;
			}

			else if ( clipStatus == 0 )
				clipStatus = 4;

		}
		
		super.show();
		setNeedsRedraw(true);
	}
	
	/**
	 * Sets one of the codes listed on clipStatus. The change shows on the next onStart() or
	 * renderSnapshot().
	 */
	public  synchronized void setClipStatus(int status) { 
		this.clipStatus = status; 
	}
	

	/**
	 * Causes an existing menu to be unrendered, un-suspended, so that the
	 * underlying menu elements can be active.
	 */
	public void hide() {
		// Suspended is set before refresh() so that the redraw takes a suspended path, and the
		// navigator then moves the overlay away.
		setSuspended(true);
		setVisible(false);
		setRunning(false);
		this.skipInitFocus = true;
		
		// in the case where we aren't running an animated menu, we must be
		// sure that all clips are turned off.
		if ( !enabled ) {
			int i;
			for ( i = 0; i < getButtons().size(); i++ ) {
				GraphicButton b = (GraphicButton) getButtons().get( i );
				b.setVisible(false);
			}

			// Starts at index 1, so the first icon in getIcons2() stays visible.
			for (i = 1; i < getIcons2().size(); i++) {
				StaticIcon icon = (StaticIcon) getIcons2().get(i);
				icon.setVisible(false);
			}
			findTextFieldByName("DownloadPercentage").setVisible(false);
		}
		
		refresh();
		navigator.setPaused(false);
		navigator.start(this);
	}

	public int onSelect()
	{
		// With no focused button (status 1 or 3, for example), a select just closes the overlay.
		if ( subBar == null ) {
			this.keySoundEnabled = false;
			hide();
			return -1;
		} 

		// Shows the pressed look for 200 ms on the calling thread before acting.
		subBar.setActivated(true);
		subBar.setSelected(false);
		refresh();

		try {
			Thread.sleep( 200 );
		} catch (InterruptedException ex) {
		}

		subBar.setActivated(false);

		// if currently selected title is <Download Now> or <Resume Download>
		if ( subBar == findButtonByName( downloadNowKey ) || subBar == findButtonByName( resumeDownloadKey ) ) {

			// For start or resume, all buttons are hidden. An idle downloader is started on a new
			// thread and progress shows at 0%. If it is already running, the clip is shown as
			// queued. clipStatus itself is not changed here.
			for ( int i = 0; i < getButtons().size(); i++ ) {
				GraphicButton button = (GraphicButton) getButtons().get( i );
				button.setVisible(false);
			}

			if ( !downloader.isRunning() ) {
				new Thread( downloader ).start();

				findIconByName("DownloadInProgress").setVisible(true);

				findTextFieldByName( "DownloadPercentage" ).setValue( "0%" );
				findTextFieldByName( "DownloadPercentage" ).setVisible(true);
			} else {
				findIconByName( "InDownloadQueue" ).setVisible(true);
			}

			subBar = null;
		}

		// if <Delete Trailer> is currently selected
		else if ( subBar == findButtonByName( deleteTrailerKey ) ) {
			// A clip is disabled first if it is enabled, and deleted only once it reports
			// disabled. Any exception is logged, the screen is redrawn and the method returns with
			// the status unchanged.
			try {
				if ( downloader.isClipEnabled( clipFileName ) )
					downloader.disableVFSClip( clipFileName );

				DebugLog.log( "Is clipEnabled? - " + downloader.isClipEnabled( clipFileName ) );
				if ( !downloader.isClipEnabled( clipFileName ) ) {
					downloader.deleteVFSClip( clipFileName );
				} 
			} catch ( Exception ex ) {
				DebugLog.log( "Can't deleteClip - " + clipFileName );
				DebugLog.log( "Can't deleteClip - " + ex );
				ex.printStackTrace();
				refresh();
				return -1;
			}
			
			// After a delete the status goes back to 0, so onStart() shows Download Now.
			clipStatus = 0;
			onStart();
		} 
		
		// else if <Play Trailer> is currently selected
		else if ( subBar == findButtonByName( playTrailerKey ) ) {
			
			// The clip is enabled if needed. If that fails, the screen is redrawn and the method
			// returns early.
			try {
				if (!downloader.isClipEnabled(clipFileName))
					downloader.enableVFSClip(clipFileName);
			} catch (Exception ex) {
				DebugLog.log("Can't enableClip on clip - " + clipFileName);
				DebugLog.log("Can't enableClip - " + ex);
				refresh();
				return -1;
			}

			refresh();

			try {
				 // the playlist number is the clip file name's first five digits without leading zeros
				 String temp = clipFileName;
				 // For example, "00012abc" is cut to "00012" and then stripped to "12". A prefix
				 // of all zeros becomes empty, so parseInt throws.
				 if ( temp.length() > 5 ) {
					 temp = temp.substring( 0, 5 );
				 }
				 while ( temp.startsWith( "0" ) ) {
					 temp = temp.substring( 1 );
				 }
				 
				 // A successful parse returns at once, skipping the final refresh. A non-numeric
				 // prefix throws, and the catch logs it and falls through to the refresh.
				 Integer.parseInt( temp );
				 return -1;
			} catch ( Exception ex ) {
				DebugLog.log( "Can't playback DLC Playlist" );
				ex.printStackTrace();
			}
		}

		refresh();
		return -1;
	}

	@Override
	public void onStart() {
		// Fixed artwork is turned on, the progress elements are turned off and every button is
		// hidden before the switch picks what shows.
		try {
			DebugLog.log("BDLiveClipDetails.initFocus() - Start");
			findIconByName("SubBar").setVisible(true);
			findIconByName("Cover").setVisible(true);
			findIconByName("CoverStroke").setVisible(true);
			findIconByName("AvailableOnBluray").setVisible(true);
			findIconByName("Description").setVisible(true);
			findIconByName("DownloadInProgress").setVisible(false);
			findIconByName("InDownloadQueue").setVisible(false);
			findTextFieldByName("DownloadPercentage").setVisible(false);

			subBar = null;
			for (int i = 0; i < getButtons().size(); i++) {
				((GraphicButton) getButtons().get(i)).setVisible(false);
			}

			// 0 shows Download Now with focus. 1 shows the progress icon and percentage with no
			// focus. 2 shows Play and Delete with focus on Play. 3 shows the queued icon with no
			// focus. 4 shows Resume and Delete with focus on Resume. Any other value leaves no
			// button shown.
			switch (clipStatus) {
			// If it is Not Downloaded
			case 0:
				subBar = findButtonByName(downloadNowKey);
				subBar.setVisible(true);
				break;

			case 1:
				findIconByName("DownloadInProgress").setVisible(true);
				findTextFieldByName("DownloadPercentage").setVisible(true);
				subBar = null;
				break;

			case 2:
				subBar = findButtonByName(playTrailerKey);
				subBar.setVisible(true);
				findButtonByName(deleteTrailerKey).setVisible(true);
				break;

			case 3:
				findIconByName("InDownloadQueue").setVisible(true);
				subBar = null;
				break;

			case 4:
				subBar = findButtonByName(resumeDownloadKey);
				subBar.setVisible(true);
				findButtonByName(deleteTrailerKey).setVisible(true);
				break;
			}
			
			if (subBar != null) {
				subBar.setSelected(true);
				DebugLog.log("CURRENT FOCUS: " + subBar.getElementId());

			}
			refresh();
		} catch ( Exception ex ) {
			DebugLog.log( "BDLiveClipDetails.initFocus() Exception: " + ex );
		}
		DebugLog.log("BDLiveClipDetails.initFocus() - End");
	}

	@Override
	public void onStop() {
		if ( subBar == null ) {
			// Falls back to the Play Trailer button so that there is a button to deactivate.
			subBar = findButtonByName( playTrailerKey );
		}

		subBar.setActivated(false);

		// if menu is suspended then we have now "quit" the menu and should
		// exit.
		if ( layoutManager.canShowLayout(this) ) {
			hide();
		} 

		else {
			// If the overlay stays up, it keeps running and its focus highlight is restored.
			setRunning( true );

			subBar.setSelected(true);
			refresh();
		}
	}

	@Override
	public void refresh() {
		if (renderSuppressed)
			return;

		// render to the backup graphics context if we are in motion.
		if (isSuspended() && enabled) {
			Graphics g = getCanvas().getBuffer().getGraphics();
			Graphics2D g2d = (Graphics2D) g;
			// Src replaces the destination pixels, alpha included, instead of blending with them.
			g2d.setComposite(AlphaComposite.Src);
			if (cachedImage == null) {
				DebugLog.log("BDLiveDownloader.renderToScreen(): this.intermediateImage = null");
				getSnapshot();
			}
			// The snapshot is drawn at x = selectedIndex, and the underlying layouts are rendered
			// after it.
			g2d.drawImage(cachedImage, this.selectedIndex, 0, null);
			layoutManager.loadLayout("BDLiveDownloader").renderAll();
			layoutManager.createLayout().renderAll();

			canvas.paintFullScreen();

			g2d.dispose();

		} 
		
		else if (isSuspended()) {
			// hide underlying menu elements.
			((TitleLayout) layoutManager).clearScreen();

			renderAll();

			// re-enable underlying menu elements.
			layoutManager.loadLayout("BDLiveDownloader").renderAll();
			layoutManager.createLayout().renderAll();

			canvas.paintFullScreen();
		} 
		
		else {
			// we are not moving, and we need only set the state
			// of the menu elements accordingly
			((TitleLayout) layoutManager).clearScreen();
			cachedImage = null;

			renderAll();
			layoutManager.loadLayout("BDLiveDownloader").renderAll();
			layoutManager.createLayout().renderAll();

			// turn on the BDLive menu elements
			// and force a back buffer flip.
			canvas.paintFullScreen();
		}
	}

	public void updateProgress(int value) {
		// The first progress update after a clip was queued switches the display to in progress
		// and sets status 1.
		if ( findIconByName("InDownloadQueue").isVisible() ) {
			this.findIconByName("InDownloadQueue").setVisible(false);
			this.findIconByName("DownloadInProgress").setVisible(true);
			this.clipStatus = 1;
		}
		
		// For example, 42 becomes "42%". The value is shown as given, with no range check.
		String text = String.valueOf(value) + "%";
		findTextFieldByName("DownloadPercentage").setVisible(true);
		findTextFieldByName("DownloadPercentage").setValue(text);
		
		this.refresh();
	}

	public boolean clipExists( String clipFileName ) {
		return downloader.fileExists( clipFileName );
		
	}
	
	public void hideSubBar() {
		// stop all jobs for this downloader...
		downloader.stop();
		
		super.hideSubBar();
	}
	
	@Override
	public int onMove( int keyCode ) {
		// With no focused button, any arrow key closes the overlay.
		if ( subBar == null ) {
			switch ( keyCode ) {
				case KeyEvent.VK_LEFT:
				case KeyEvent.VK_UP:
				case KeyEvent.VK_RIGHT:
				case KeyEvent.VK_DOWN:
					this.keySoundEnabled = false;
					layoutManager.setHighlighted(false);
					hide();
					return -1;
			}
			
		}
		if ( subBar != null )
			subBar.setSelected(false);
		
			
		// From Play or Resume, Down moves to Delete. From Delete, Up moves to Play if it is
		// visible and to Resume otherwise. Left or Right on any button closes the overlay. Moves
		// past the ends clear keySoundEnabled and keep the focus.
		if ( subBar == findButtonByName( playTrailerKey ) || subBar == findButtonByName( resumeDownloadKey ) ) {
				switch ( keyCode ) {
				case KeyEvent.VK_LEFT:
				case KeyEvent.VK_RIGHT:
					layoutManager.setHighlighted(false);
					hide();
					return -1;

				case KeyEvent.VK_UP:
					this.keySoundEnabled = false;
					break;

				case KeyEvent.VK_DOWN:
					subBar = findButtonByName( deleteTrailerKey );
					break;
				}
		} else if ( subBar == findButtonByName( deleteTrailerKey ) ) {
				switch ( keyCode ) {
				case KeyEvent.VK_LEFT:
				case KeyEvent.VK_RIGHT:
					layoutManager.setHighlighted(false);
					hide();
					return -1;

				case KeyEvent.VK_DOWN:
					this.keySoundEnabled = false;
					break;

				case KeyEvent.VK_UP:
					if ( findButtonByName( playTrailerKey ).isVisible()  )
						subBar = findButtonByName( playTrailerKey );
					else 
						subBar = findButtonByName( resumeDownloadKey );
					break;
				}
			
		} else if ( subBar == findButtonByName( downloadNowKey ) ) {
			switch ( keyCode ) {
			case KeyEvent.VK_LEFT:
			case KeyEvent.VK_RIGHT:
				layoutManager.setHighlighted(false);
				hide();
				return -1;

			case KeyEvent.VK_UP:
			case KeyEvent.VK_DOWN:
				this.keySoundEnabled = false;
				break;
			}
			
		}
		
		subBar.setSelected(true);
		
		DebugLog.log("CURRENT FOCUS: " + subBar.getElementId());
		refresh();
		return -1;
	}

	
	public int onFocusChange(int direction, boolean hideSubBar) {
		return -1;
	}

	
	public void renderSnapshot(Graphics2D d2) {
		// Unless hide() has just run, this repeats the status check from show() and the element
		// setup from onStart() before the base class draws.
		if ( ! skipInitFocus ) {
			// reset all button states 
			subBar = null;
			for ( int i = 0; i < getButtons().size(); i++ ) 
				((GraphicButton)getButtons().get( i )).setVisible(false);

			findTextFieldByName("DownloadPercentage").setVisible(false);
			findIconByName("DownloadInProgress").setVisible(false);
			findIconByName("InDownloadQueue").setVisible(false);

			if ( this.clipFileName == null ) {
				clipFileName = downloader.fetchFileName( clipName, clipExtension );
			}
			
			if ( clipExists( clipFileName ) ) {
				if ( downloader.didFileFinishDownloading( clipFileName, clipExtension ) ) {
					clipStatus = 2;
				}
	
				else if ( clipStatus == 0 )
					clipStatus = 4;
	
				}
			
			

			DebugLog.log( "clipFileName = " + clipFileName );
			DebugLog.log( "BDLiveDownloader.renderSnapshot() - " + downloader.isRunning() );
			switch (clipStatus) {
				// If it is Not Downloaded
				case 0:
					subBar = findButtonByName(downloadNowKey);
					subBar.setVisible(true);
					break;

				case 1:
					findIconByName("DownloadInProgress").setVisible(true);
					findTextFieldByName("DownloadPercentage").setVisible(true);
					subBar = null;
					break;

				case 2:
					subBar = findButtonByName(playTrailerKey);
					subBar.setVisible(true);
					findButtonByName(deleteTrailerKey).setVisible(true);
					break;

				case 3:
					findIconByName("InDownloadQueue").setVisible(true);
					subBar = null;
					break;

				case 4:
					subBar = findButtonByName(resumeDownloadKey);
					subBar.setVisible(true);
					findButtonByName(deleteTrailerKey).setVisible(true);
					break;
				}

			if (subBar != null) {
				subBar.setSelected(true);
				DebugLog.log("CURRENT FOCUS: " + subBar.getElementId());
			}
			
			// enable default behaviour menu elements...
			findIconByName("SubBar").setVisible(true);
			findIconByName("Cover").setVisible(true);
			findIconByName("CoverStroke").setVisible(true);
			findIconByName("AvailableOnBluray").setVisible(true);
			findIconByName("Description").setVisible(true);
		}
		
		// The flag skips only one snapshot.
		skipInitFocus = false;
		
		// The focus highlight is reapplied in both cases.
		if (subBar != null)
			subBar.setSelected(true);
		
		super.renderSnapshot(d2);
	}
}
