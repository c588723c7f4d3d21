/*
 * Starts and runs the disc menu. initialize reads the remote-control capability properties and
 * picks a menu config file. It then loads font strips, sounds and every menu page while a spinner
 * screen is shown, and waits until the spinner reports done. start creates the BackgroundManager
 * before calling initialize. Subclasses build the pages and react to the lifecycle through the
 * abstract hooks. One static Timer is shared by all instances for inactivity: setTimer cancels the
 * old timer and schedules a TimeoutTask, which calls onTimeout after timeoutDelay milliseconds.
 */
package com.telvevel.ui;

import com.telvevel.MenuXlet;
import com.telvevel.drawing.SimulatorDrawingEngine;
import com.telvevel.media.BDProperties;
import com.telvevel.media.DiscMenuConfig;
import com.telvevel.media.ImageBufferManager;
import com.telvevel.media.MiscUtility;
import com.telvevel.media.PreferencesManager;
import com.telvevel.media.XmlElement;
import com.telvevel.debug.DebugLog;
import com.telvevel.menu4.MenuViewer;
import com.telvevel.player.Playlist;
import com.telvevel.player.VideoPlayer2;
import com.telvevel.preloader.SpinnerScreen;

import java.awt.Rectangle;
import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import javax.tv.xlet.XletContext;

import org.dvb.event.UserEvent;

public abstract class LayoutManager {
	// METHODS
	public abstract boolean isReady();
	public abstract void onTimeout();
	public abstract void onReady();
	public abstract void onPrepare();
	public abstract void onActivate();
	public abstract void onResume();
	public abstract void onDeactivate();
	
	public abstract void handleBounds(Rectangle area);
	
	public abstract Menu createLayout();
	
	protected abstract void addItem(XmlElement item);
	protected abstract void registerItem(XmlElement item);
	public abstract void handleUserEvent(UserEvent e);
	protected abstract void handleMessage(String string);
	public abstract void setHighlighted(boolean b);
	public abstract void setInteractive(boolean b);
	public abstract boolean canShowLayout(Menu layout);
	public abstract void clearScreen();
	public abstract com.telvevel.menu.TitleActions getPlayerState();
	
	// FIELDS
	public static String menuBaseName = "menu";
	public static String dlcConfigFile = "menu_dlc.xml";
	/**
	 * Milliseconds before onTimeout fires after setTimer: 15000 ms is 15 seconds.
	 */
	static int timeoutDelay = 15000;
	static String layoutFolder = "layout";
	public static int unitSize = 166;
	public static int maxAttempts = 10;

	static int displayModeFlag = 0;
	static int stateFlag = 0;

	static int screenWidth = 1920;
	static int screenHeight = 1080;
	
	// RC CAPABILITIES
	public static boolean releaseCapable = false;
	public static boolean holdAndReleaseCapable = false;
	public static boolean repeatOnHoldCapable = false;
		
	/**
	 * Static and volatile, so one value is shared by every instance, and a write made on one
	 * thread is seen by the others.
	 */
	public static volatile boolean ready = false;
	protected boolean layoutsLoaded = false;
	
	protected Glyph[] regions = null;
	
	// STATIC FIELDS
	protected static Timer timer = null;
	
	// FIELDS
	protected MenuXlet xlet = null;

	public SimulatorDrawingEngine drawingEngine = null;
	protected ImageBufferManager assetLoader = null;
	protected BackgroundManager eventHandler = null;
	protected Menu currentLayout;		
	
	
	//--------------------------------------------------------------------------------------------
	protected void log(String string) {
		DebugLog.log(string);
	}
	
	//--------------------------------------------------------------------------------------------
	public void initialize(MenuXlet xlet) {    		 
    	DebugLog.log("LM.init");
    	
    	// A flag becomes true only when its property equals "YES", ignoring case. A missing
    	// property gives null, and "YES".equalsIgnoreCase(null) is false, so the flag stays false.
    	String res = System.getProperty("bluray.rccapability.release");
    	String res2 = System.getProperty("bluray.rccapability.holdandrelease");
    	String res3 = System.getProperty("bluray.rccapability.repeatonhold");

    	if("YES".equalsIgnoreCase(res)) { // support for what is known as "Release Event"
    		releaseCapable = true;
    	}
    	if("YES".equalsIgnoreCase(res2)) { // support for hold and release key events
    		holdAndReleaseCapable = true;
    	}
    	if("YES".equalsIgnoreCase(res3)) { // support for what is known as "RemoteControl Key Repetition"
    		repeatOnHoldCapable = true;
    	}
    	
		// resolve the menu config file name
		String menu_config = "menu";
		// The name is built in steps. At log level 0, "_" and a string made from PSR18 are
		// appended. With more than one section, "_d" and the disc suffix are appended. The
		// extension is ".properties" only at log level 1 while MenuViewer is not paused, and
		// ".bin" otherwise. Example: log level 2 with one section gives "menu.bin". Log level 1,
		// unpaused, two sections and suffix "2" gives "menu_d2.properties".
		if(DebugLog.getLogLevel() == 0) { 
			String dn = Integer.toHexString(BDProperties.getPsr18());
			menu_config = menu_config + "_" + MiscUtility.hexToString(dn);
		}
		if(DiscMenuConfig.sectionCount > 1) {
			menu_config = menu_config + "_d" + PreferencesManager.discIdSuffix;			
		}
		
		if(DebugLog.getLogLevel() == 1 && MenuViewer.paused == false) {
			menu_config = menu_config + ".properties";
		} else {
			menu_config = menu_config + ".bin";
		}
		
		DebugLog.log("LM.init: menu_config = " + menu_config);
		
		String menu_config2 = ImageBufferManager.getBasePath() + menu_config;
		// When no file exists under the base path, a relative resource path is used instead. It
		// always ends in ".bin", so any ".properties" choice is dropped here.
		if(new File(menu_config2).exists() == false) {
			menu_config2 = "com" + File.separator + "msi" + File.separator + "lgf" + File.separator + "resources" + File.separator + "menu";

			if(DiscMenuConfig.sectionCount > 1) {
				menu_config2 = menu_config2 + "_d" + PreferencesManager.discIdSuffix;			
			}
			menu_config2 = menu_config2 + ".bin";
		}	
		
		DebugLog.log("load config file: " + menu_config2);
		
		try {
			this.xlet = xlet;
			
			// init resources
			assetLoader = new ImageBufferManager();
			
			
			// init display system
			drawingEngine = new SimulatorDrawingEngine();		
			drawingEngine.initialize();
				
			// spinner here
			SpinnerScreen spinnerScreen = new SpinnerScreen(drawingEngine, assetLoader);
			// The spinner stays up while the config, fonts, sounds and layouts load, until finish
			// is called below.
			spinnerScreen.start();

			
			try {
				// The extension picks the loader: ".bin" goes to loadMenuFromPath, and anything
				// else to loadMenuFile.
				if(menu_config2.endsWith(".bin")) {
					DiscMenuConfig.loadMenuFromPath(menu_config2);
				} else {
					DiscMenuConfig.loadMenuFile(menu_config2);
				}
			} catch (Exception e1) {
				e1.printStackTrace();
				DebugLog.log("Could not load " + menu_config2 + " changing to default: " + menuBaseName );				
				DebugLog.log("Path: " + ImageBufferManager.getBasePath() + menuBaseName);
				
				drawingEngine.paintScreen();
				
				try { 
					DiscMenuConfig.loadMenuFile(ImageBufferManager.getBasePath() + menuBaseName); 
				} catch (Exception e2) {
					e2.printStackTrace();
					DebugLog.log("Hm... couldn't load default config...");
					drawingEngine.paintFullScreen();
				}
			}
			
			// fontStrips is read only after the config load, since the config supplies it.
			String[] fonts = DiscMenuConfig.fontStrips;
			
			// Entries at the same index are paired: the strip "x" yields "x.png" and "x.txt". An
			// empty fontStrips array passes two empty arrays to loadResources.
			String[] imgNames = new String[fonts.length];
			String[] kNames = new String[fonts.length];

			for (int i = 0; i < fonts.length; i++) {
				imgNames[i] = fonts[i] + ".png";
				kNames[i] = fonts[i] + ".txt";
			}		
			
			
			assetLoader.loadResources(imgNames, kNames);
			
			boolean success = true;
			
			Object osd = null;
			Object osdDataBuffer = null;
			
			String[] kern = DiscMenuConfig.kerningFiles;
			
			DebugLog.log("Fontstrips Loaded successfully? " + success);
			
			
			// load sounds
			SoundManager.initSounds();
			
			// Pages are built only after fonts and sounds are in place.
			loadAllLayouts();
		     
			spinnerScreen.finish(xlet);
			// Spins without sleeping until the spinner reports done, so initialize does not return
			// before then.
			while(spinnerScreen.isDone() == false) {
				// busy
			}
		} catch (Exception e) {
			// Any exception during setup is logged and the screen is painted, and initialize then
			// returns normally.
			e.printStackTrace();
			DebugLog.log("LayoutManager.init(): " + e.toString());
			drawingEngine.paintScreen();
		}
	}

	//--------------------------------------------------------------------------------------------
	public void start(MenuXlet xlet) {	
		// The event handler is created and initialised before initialize runs, so getEventHandler
		// returns it during loading.
		eventHandler = new BackgroundManager();
		eventHandler.init();
						
		initialize(xlet);		
	}

	//--------------------------------------------------------------------------------------------
	public void shutdown() {
		assetLoader.preloadImages();
		SoundManager.destroySounds();
		drawingEngine.release();
	}
	
	//--------------------------------------------------------------------------------------------
	public int getStateCode() {
		// Depends on xlet, which initialize sets. Called earlier, it dereferences null.
		return xlet.getVideoPlayer().getRateState();
	}

	
	//--------------------------------------------------------------------------------------------
	public Menu getCurrentLayout() {
		return currentLayout;
	}
	
	//--------------------------------------------------------------------------------------------
	public Playlist getRenderContext() {
		return xlet.getVideoPlayer().getCurrentPlaylist();
	}

	//--------------------------------------------------------------------------------------------
	public Menu loadLayout(String name) {
		// This base version always returns null.
		return null;
	}

	//--------------------------------------------------------------------------------------------
	public VideoPlayer2 getSession() {
		return xlet.getVideoPlayer();
	}

	//--------------------------------------------------------------------------------------------
	public XletContext getXletContext() {
		return xlet.getXletContext();
	}
	
	public BackgroundManager getEventHandler() {
		return eventHandler;
	}
	
	//--------------------------------------------------------------------------------------------
	public Glyph[] getRegions() {
		return regions;
	}

	public void releaseRegions() {
		// Afterwards getRegions returns null until regions is assigned again.
		regions = null;
	}
	
	//--------------------------------------------------------------------------------------------
	public void setCurrentLayout(Menu layout) {
		currentLayout = layout;
	}

	// The closed overlay is no longer the current layout, so onPrepare stops redrawing it.
	public void releaseOverlay() {
		setCurrentLayout(null);
	}
	
	//--------------------------------------------------------------------------------------------
	//		TIMERS
	//--------------------------------------------------------------------------------------------
	public void cancelTimer() {		
		// Cancels the shared timer but keeps the reference. A later setTimer cancels it again, and
		// cancelling an already cancelled Timer has no effect.
		resetTimer(timer);
	}

	//--------------------------------------------------------------------------------------------
	public void setTimer() {		 
		resetTimer(timer);
		
		try {
			// A new Timer is needed each time, because a cancelled Timer throws
			// IllegalStateException when asked to schedule.
			timer = new Timer();
			// The timer is static, so arming it from one instance cancels a timeout armed by any
			// other instance.
			timer.schedule(new TimeoutTask(this), timeoutDelay);
		} catch (Exception e) {
			log("LayoutManager.setTimer(): " + e);
		}
	}
	
	
	//--------------------------------------------------------------------------------------------
	public void resetTimer(Timer timer) {
		try {			
			// timer is null until the first setTimer, so cancelTimer may be called before any
			// timeout has been armed.
			if(timer != null) {
        		timer.cancel();
			}
		} catch (Exception e) {
			log("LayoutManager.resetTimer(): " + e);
		}
	}
	
	//--------------------------------------------------------------------------------------------
	protected void addLayoutItems(XmlElement x) {
		// Children go to addItem in document order. layoutsLoaded is set even when there are no
		// children.
		for (int i = 0; i < x.getChildCount(); i++) {
			XmlElement c = x.getChild(i);
			addItem(c);
		}
		layoutsLoaded = true;
	}
	
	//--------------------------------------------------------------------------------------------
	protected void loadAllLayouts() {
		// handleMessage builds the menu of each page id.
		for(int i = 0; i < DiscMenuConfig.menuPages.length; i++) {
     		handleMessage(DiscMenuConfig.menuPages[i]);
     	}
		// Set even when menuPages is empty.
		layoutsLoaded = true;
	}
	
	//--------------------------------------------------------------------------------------------
	protected void loadItems(XmlElement x) {
		// Same walk as addLayoutItems, but each child is passed to registerItem instead of
		// addItem.
		for (int i = 0; i < x.getChildCount(); i++) {
			XmlElement c = x.getChild(i);
			registerItem(c);
		}
		layoutsLoaded = true;
	}

	
	
	//--------------------------------------------------------------------------------------------
	protected static class TimeoutTask extends TimerTask {
		/**
		 * The manager whose onTimeout is called when the task fires.
		 */
		private final LayoutManager layoutManager;

		protected TimeoutTask(LayoutManager layoutManager) {
			this.layoutManager = layoutManager;
		}

		//--------------------------------------------------------------------------------------------
		public void run() {        
			// Runs on the Timer's own background thread, not on the thread that called setTimer.
			layoutManager.onTimeout();
		}
	}
}
