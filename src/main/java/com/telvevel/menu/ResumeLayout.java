/*
 * Drives a single resume menu. It reads a layout XML file, loads the images it names, builds a
 * ResumeMenu from it and starts playback. It then passes key input to that menu with a 100 ms
 * debounce, and forwards the menu's result and the popup and blocked flags to the xlet's
 * TitleActions. initialize must run first, since it sets xlet, drawingEngine and resumeMenu, which
 * most other methods use without null checks.
 */
package com.telvevel.menu;

import com.telvevel.MenuXlet;
import com.telvevel.debug.DebugLog;
import com.telvevel.drawing.SimulatorDrawingEngine;
import com.telvevel.media.BDProperties;
import com.telvevel.media.DiscMenuConfig;
import com.telvevel.media.ImageBufferManager;
import com.telvevel.media.MiscUtility;
import com.telvevel.media.XmlElement;
import com.telvevel.menu2.ResumeMenu;
import com.telvevel.ui.LayoutManager;
import com.telvevel.ui.Menu;
import com.telvevel.ui.SoundManager;

import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.FileReader;

import org.dvb.event.UserEvent;

public class ResumeLayout extends LayoutManager {


    /**
     * Starts at 0, so the first key is never debounced.
     */
    private long lastEventTime = 0;

    static String defaultConfigFile = "resume.xml";
    static String layoutTag = "layout";

    private ResumeMenu resumeMenu;
    private boolean paused = false;

    /**
     * These public statics set the region that clearScreen refreshes and onActivate clears, and
     * are shared by every instance.
     */
    public  static int originX = 0;
    public  static int originY = 0;
    public  static int screenWidth2 = 1920;
    public  static int screenHeight = 1080;


    public ResumeLayout() {
        DebugLog.log("ResumeLayout new!!");
    }


    /**
     * initialize
     * 
     * @param mainXlet MenuXlet
     */
    public void initialize(MenuXlet mainXlet) {
        // Each step is wrapped by the outer catch, so any failure is logged and skips all later
        // steps, including beginPlayback.
        DebugLog.log("ResumeLayout.init()");
        resumeMenu = null;
        currentLayout = null;

	// Check for button capabilities
	String rel = System.getProperty("bluray.rccapability.release");
	String has = System.getProperty("bluray.rccapability.holdandrelease");
	String roh = System.getProperty("bluray.rccapability.repeatonhold");

	// These flags are only ever set to true here, never reset, so a capability found earlier stays
	// on.
	if ("YES".equalsIgnoreCase(rel)) releaseCapable = true;
	if ("YES".equalsIgnoreCase(has)) holdAndReleaseCapable = true;
	if ("YES".equalsIgnoreCase(roh)) repeatOnHoldCapable = true;
		
        String configFileName =  "resume";
        // At log level 0 the file name gets an underscore and a suffix derived from getPsr18;
        // otherwise it is resume.xml, the same as defaultConfigFile.
        if (DebugLog.getLogLevel() == 0) {
            configFileName += ("_" + MiscUtility.hexToString(Integer.toHexString(BDProperties.getPsr18()))); 
        }
        configFileName += ".xml";
        String configFileFullname = ImageBufferManager.getBasePath() + configFileName;

        DebugLog.log("load config file: " + configFileFullname);
        BufferedReader br = null;
        try {
            xlet = mainXlet;
            assetLoader = new ImageBufferManager();
            // initialize the drawing subsystem
            drawingEngine = new SimulatorDrawingEngine();
            drawingEngine.initialize();
            // the menu configuration names the font strips' kerning files, as for the other menus
            DiscMenuConfig.loadMenuFromPath(ImageBufferManager.getBasePath() + "menu_" + MiscUtility.hexToString(Integer.toHexString(BDProperties.getPsr18())) + ".bin");

            // load up the config file
            try {
                br = new BufferedReader(new FileReader(configFileFullname));
            } catch (Exception e) {
                // If the fallback file cannot be opened either, the outer catch logs the failure
                // and nothing else is loaded.
                DebugLog.log("could not find config file -- default to: " + defaultConfigFile);
                br = new BufferedReader(new FileReader(ImageBufferManager.getBasePath() + defaultConfigFile));
            }

            XmlElement xmlRoot = new XmlElement(br);
            br.close();

            XmlElement menu = xmlRoot.findElement(layoutTag);
            String graphics = menu.attributes.getAttribute("images");
	    String[] graphicsNames = MiscUtility.splitString(graphics, ",");
	    // The two arrays run in parallel: an images value of bg,btn gives {bg.png, btn.png} and
	    // {bg.txt, btn.txt}.
	    String[] pngs = new String[graphicsNames.length];
	    String[] txts = new String[graphicsNames.length];
	    for (int i = 0; i < graphicsNames.length; i++) {
            	 pngs[i] = graphicsNames[i] + ".png";
            	 txts[i] = graphicsNames[i] + ".txt";
	    }
            // Resources and sounds are loaded before the layout items, because ResumeMenu.init
            // receives this assetLoader.
            assetLoader.loadResources(pngs, txts);

            SoundManager.initSounds();

            addLayoutItems(menu);
            xlet.beginPlayback();
        } catch (Exception e) {
            DebugLog.log("LayoutManager.init(): " + e.toString());
        }
    }


    /**
     * addItem
     * Required from parent LayoutManager class
     * @param node XmlElement
     */
    public void addItem(XmlElement node) {
        // Only a node named ResumeMenu, in any case, builds the menu, and a second one replaces
        // the first. resumeMenu is assigned before init, so it stays set even if init throws.
        String name = node.getName();

        try {
            if ("ResumeMenu".equalsIgnoreCase(name)) {
                resumeMenu = new ResumeMenu();
                resumeMenu.init(node, assetLoader, drawingEngine, this);
            }
        } catch (Throwable t) {
            log("TitleLayout.addMenu(): " + node.getName() + " - " + t);
        }
    }

    public Menu loadLayout(String layoutName) {
        // Returns null for any other name, and before initialize.
        if ("ResumeMenu".equalsIgnoreCase(layoutName)) {
            return resumeMenu;
        }
        return null;
    }

    public void setCurrentLayout(Menu name) {
        currentLayout = name;
    }

    public Menu getCurrentLayout() {
        return currentLayout;
    }

    public void resetMenus() {
        try {
            // Calls hideElements only when layoutsLoaded is set; an exception is logged, not
            // thrown.
            if( layoutsLoaded ){
                resumeMenu.hideElements();
            }
        }
        catch (Exception exc) {
            log("titleLayout.resetMenus(): " + exc);
        }
    }

    public void setVisibleState(boolean onOff) {
        // setVisibleState and isReady both go through the popup flag of TitleActions.
        xlet.getTitleActions().setPopupFlag(onOff);
    }


    public boolean isReady() {
        return xlet.getTitleActions().getPopupFlag();
    }

    public void onResume() {
    }

    public void onDeactivate() {
        clearScreen();
    }

    public boolean canShowLayout(Menu overlay) {
        // Ignores overlay and returns the blocked flag, which setHighlighted writes.
        return xlet.getTitleActions().isBlocked();
    }

    public void setHighlighted(boolean isHighlighted) {
        xlet.getTitleActions().setBlocked(isHighlighted);
    }

    public Menu getOverlayMenu() {
        return null;
    }

    public void clearScreen() {
        try {
            // The null check lets this run before initialize has created the engine.
            if( null != drawingEngine ) {
                drawingEngine.refreshRegion(originX, originY, screenWidth2, screenHeight);
            }
        }
        catch (Exception e) {
            log("TitleLayout.clearScreen: " + e);
        }
    }

    public void onPrepare() {
        // Skipped while the engine is still painting. With no current layout the whole screen is
        // painted; otherwise the current menu is refreshed unless setPaused(true) was called.
        if ( (!drawingEngine.isPainting()) ) {
            try {
                if (getCurrentLayout() == null) {
                    drawingEngine.paintScreen();
                } else {
                    if (paused == false) {
                        getCurrentLayout().refresh();
                    }
                }
            } catch (Exception e) {
                log("TitleLayout.refreshMenus: " + e);
            }
        }
    }


    public void onActivate() {
        // clear the screen
        drawingEngine.clearRegion(originX, originY, screenWidth2, screenHeight);
    }


    public void onTimeout() {
    }


    public void onReady() {
    }


    public Menu createLayout() {
        return null;
    }

    public TitleActions getPlayerState() {
        return xlet.getTitleActions();
    }

    protected void registerItem(XmlElement menu) {
    }

    // override
    protected void handleMessage(String inStr) {
    }

    public void setInteractive(boolean status) {
    }

    public void handleBounds(Rectangle bounds) {
    }

    protected void log(String msg) {
        DebugLog.log(msg);
    }


    /**
     * handles a user event; only key presses are processed
     *
     * @param evt UserEvent
     */
    public synchronized void handleUserEvent(UserEvent evt ) {
        TitleActions title = xlet.getTitleActions();
        int eventCode = evt.getType();

        // Only KEY_PRESSED events get past this test.
        if (eventCode != KeyEvent.KEY_RELEASED && eventCode == KeyEvent.KEY_PRESSED) {
            // DEBOUNCE EVENTS 100ms
            if ((System.currentTimeMillis() - lastEventTime) < 100) {
                return;
            }
            setTimer();
            // The menu's result is passed to TitleActions.onKey together with this layout.
            if (resumeMenu.isRunning()) {
                title.onKey(this, resumeMenu.handleUserEvent(evt));
            }
            // Set even when the menu is not running, so ignored presses also restart the debounce
            // window.
            lastEventTime = System.currentTimeMillis();
        }
    }

    /**
     * handles a key code
     *
     * @param code int
     */
    public synchronized void handleKeyCode(int code) {
        // DEBOUNCE EVENTS 100ms
        if ((System.currentTimeMillis() - lastEventTime) < 100) {
            return;
        }
        // Shares lastEventTime with handleUserEvent, so a key code within 100 ms of a handled key
        // event is dropped. Both methods are synchronized, so the check and the update do not
        // interleave.
        setTimer();

        TitleActions title = xlet.getTitleActions();
        DebugLog.log("TitleLayout.userEventReceived: " + code);
        if (resumeMenu.isRunning()) {
            title.onKey(this, resumeMenu.handleKeyCode(code));
        }

        lastEventTime = System.currentTimeMillis();
    }

    public void shutdown(){
        // The sub bar is hidden before the parent shuts down; resumeMenu must be non-null.
        resumeMenu.hideSubBar();
        super.shutdown();
    }

    public void setPaused(boolean paused) {
        // While true, onPrepare stops refreshing the current layout.
        this.paused = paused;
    }

}
