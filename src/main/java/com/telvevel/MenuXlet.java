/*
 * Runs the disc-menu Xlet. initXlet publishes a TitleChangeProxy under "TitleChangeHandler"
 * through IXC and loads startup.properties into DiscMenuConfig. startXlet sends a region-locked
 * disc to the region error title; otherwise it starts a thread that waits for the service,
 * registers the remote-control keys and calls begin. begin picks the player class and layout start
 * mode from the title index read from PSR 31. Later menu, popup, chapter and playlist requests are
 * passed to titleActions.onCommand with a numeric command code, and key events go to titleLayout.
 */
package com.telvevel;

import com.telvevel.debug.DebugLog;
import com.telvevel.debug.Registers;
import com.telvevel.media.DiscMenuConfig;
import com.telvevel.media.TitleChanger;
import com.telvevel.media.ImageBufferManager;
import com.telvevel.media.GprRegisters;
import com.telvevel.media.BDProperties;
import com.telvevel.media.PreferencesManager;
import com.telvevel.menu.TitleActions;
import com.telvevel.menu.TitleLayout;
import com.telvevel.player.VideoPlayer;
import com.telvevel.player.VideoPlayer2;

import java.awt.Component;
import java.io.FileInputStream;
import java.rmi.NotBoundException;

import javax.media.Player;
import javax.tv.service.selection.NormalContentEvent;
import javax.tv.service.selection.ServiceContext;
import javax.tv.service.selection.ServiceContextEvent;
import javax.tv.service.selection.ServiceContextException;
import javax.tv.service.selection.ServiceContextFactory;
import javax.tv.service.selection.ServiceContextListener;
import javax.tv.xlet.Xlet;
import javax.tv.xlet.XletContext;
import javax.tv.xlet.XletStateChangeException;

import org.bluray.system.RegisterAccess;
import org.dvb.event.EventManager;
import org.dvb.event.UserEvent;
import org.dvb.event.UserEventListener;
import org.dvb.event.UserEventRepository;
import org.dvb.io.ixc.IxcRegistry;

public class MenuXlet
    extends Component
    implements Xlet,
               ServiceContextListener,
               Runnable, 
               UserEventListener {

    protected XletContext xletContext;
    private String orgId;
    private String appId;
	/**
	 * Set by startXlet or by a NormalContentEvent and read under the monitor in run, which waits
	 * until it is true.
	 */
	protected boolean serviceReady;
	protected UserEventRepository keyRepository;
	public TitleActions titleActions;
	public TitleLayout titleLayout;
	/**
	 * Declared as VideoPlayer2 but begin may store a VideoPlayer here, so every call through this
	 * field uses the VideoPlayer2 interface.
	 */
	public VideoPlayer2 videoPlayer;

    public void destroyXlet(boolean unconditional)
      throws XletStateChangeException {
		try { 
			// A NotBoundException here, for example after initXlet failed to bind, is only logged,
			// so teardown still goes on.
			IxcRegistry.unbind(xletContext, "TitleChangeHandler");
		} catch (java.rmi.NotBoundException nbe) { 
			DebugLog.log("IxcRegistry.unbind: "+"TitleChangeHandler"+nbe);
		}
		
		try { 

			DebugLog.log("MenuXlet: destroyXlet()");
			EventManager.getInstance().removeUserEventListener(this);
			videoPlayer.destroy();
			titleLayout.shutdown();

			titleActions.onClose();

		} catch (Exception e) { }

        xletContext.notifyDestroyed();
    }

    public void initXlet(XletContext context) throws XletStateChangeException {
        this.xletContext = context;
        orgId = (String)xletContext.getXletProperty("dvb.org.id");
        appId = (String)xletContext.getXletProperty("dvb.app.id");

		try {
			// The proxy keeps a reference to this xlet, so callers through IXC reach its methods
			// while the binding exists.
			TitleChangeProxy proxy = new TitleChangeProxy(this);
			IxcRegistry.bind(xletContext, "TitleChangeHandler", proxy);
		} catch (Exception e) {
			DebugLog.log("Registry error:" + e);
		}
		try {    
			// The file name is appended straight to the base path with no separator added; if
			// loading fails, the stack trace is printed and DiscMenuConfig keeps whatever state it
			// already had.
			DiscMenuConfig.loadDiscProperties(new java.io.FileInputStream(com.telvevel.media.ImageBufferManager.getBasePath()+"startup.properties"));
		} catch (Exception e) {
			e.printStackTrace();
		}
    }


    public void pauseXlet() {
        DebugLog.log("MenuXlet.pauseXlet()");
    }

    public void startXlet() throws XletStateChangeException {
        try {
            // As in BDUpdate, the listener is added before the service check so a later
            // NormalContentEvent is not lost.
            getServiceContext4().addListener(this);
            if(getServiceContext4().getService() != null)
                serviceReady = true;
        } catch (SecurityException e) {
        } catch (ServiceContextException e) { }

		// if the region isn't allowed, change to the region lock title.
		if (!DiscMenuConfig.isRegionAllowed()) {
			TitleChanger.changeTitle(getXletContext(), DiscMenuConfig.discRegionError);
			return;
		}

        // Reached only when the region is allowed, so a region-locked disc never gets key
        // handling, a player or a layout.
        Thread t = new Thread(this);
        t.setName("MenuXlet");
        t.start();
    }

    public ServiceContext getServiceContext4() throws SecurityException, ServiceContextException {
        return ServiceContextFactory.getInstance().getServiceContext(xletContext);
    }

    public void receiveServiceContextEvent(ServiceContextEvent event) {
        if(event instanceof javax.tv.service.selection.NormalContentEvent) {
            synchronized(this) {
                this.serviceReady = true;
                notifyAll();
            }
        }
    }

	public void run() { 
		synchronized (this) {
			if (!serviceReady) {
				try {
					wait();
				} catch (Exception e) {}
			}
		}

		// Only the keys added to this repository are delivered to userEventReceived: arrows,
		// colour keys, digits and the four listed codes.
		keyRepository = new UserEventRepository("rc_events");
		keyRepository.addAllArrowKeys();
		keyRepository.addAllColourKeys();  
		keyRepository.addAllNumericKeys();
		keyRepository.addKey(10); // SELECT
		keyRepository.addKey(461);
		keyRepository.addKey(425);
        keyRepository.addKey(442);
		
   		EventManager.getInstance().addUserEventListener(this, keyRepository);
		
		begin();
	}

	/**
	 * Creates the video player, the title actions and the title layout.
	 */
	public void begin() {
		int int_titleNumber = 0;
		if(DebugLog.getLogLevel() != 1) {
			// Normally the title index is bits 16 to 19 of PSR 31, so a register value of
			// 0x00030000 gives 3; at debug level 1 it is read through Registers.readCtrl instead.
			int_titleNumber = ((RegisterAccess.getInstance().getPSR(31) & 0x000f0000) >>> 16);
		} else {
			int_titleNumber = Registers.readCtrl(31);
		}

		GprRegisters.setTitleIndex(int_titleNumber);
		DebugLog.log("new VideoPlayer()");
		// An index below 3 or a UHD configuration gives VideoPlayer2 and any other case gives
		// VideoPlayer, so a UHD disc at index 3 or higher gets VideoPlayer2 while its layout still
		// goes through start.
		if(GprRegisters.getTitleIndex() < 3 || com.telvevel.media.DiscMenuConfig.isUhd) {
			this.videoPlayer = new VideoPlayer2();
		} else {
			this.videoPlayer = new VideoPlayer();
		}
		videoPlayer.initialize(this);

		DebugLog.log("new TitleActions()");
		titleActions = new TitleActions();
		titleActions.setXlet(this);

		DebugLog.log("new TitleLayout()");
		try {
			titleLayout = new TitleLayout();
			// The same threshold of 3 chooses start over initialize; if the constructor throws,
			// titleLayout stays null and only the class name is logged.
			if(GprRegisters.getTitleIndex() >= 3) {
				titleLayout.start(this);
			} else {
				titleLayout.initialize(this);
			}
		} catch (Exception e) {
			DebugLog.log("could not create: "+TitleLayout.class.getName());
		}
	}

    public XletContext getXletContext() {
        return xletContext;
    }

    public String getOrgId() {
        return orgId;
    }

    public String getAppId() {
        return appId;
    }
	
	public TitleActions getTitleActions() {
		return titleActions;
	}

	public VideoPlayer2 getVideoPlayer() {
		return videoPlayer;
	}

	public void beginPlayback() {
		try {    
			// The drawing engine is sized to 1920 by 1080 and shown before the branch on PSR 4.
			titleLayout.drawingEngine.setBounds(0, 0, 1920, 1080);
				DebugLog.log("current title: "+com.telvevel.media.BDProperties.getPsr4());
				 DebugLog.log("MenuXlet.beginPlayback: Step 1");
				 titleLayout.drawingEngine.show();
			// PSR 4 chooses what plays: 0 starts the player, 2 plays the logo first, 65535 resumes
			// through command 13 when a saved time exists and otherwise plays the logo, and any
			// other value plays the default title.
			switch(com.telvevel.media.BDProperties.getPsr4()) {
				case 0: 
					videoPlayer.start(); 
					break;
				case 2: 
					videoPlayer.playLogoFirstPlay(); 
					break;
				case 65535: 
					DebugLog.log("Feature Incomplete? " + PreferencesManager.hasSavedTime());
					titleLayout.drawingEngine.show();
					if(PreferencesManager.hasSavedTime()) {
						titleActions.onCommand(titleLayout, 13, null); 
					} else { 
						videoPlayer.playLogoFirstPlay();
					}
					break; 
				default: videoPlayer.playDefaultTitle(); break;
			}  
		} catch(Exception e) {
			DebugLog.log("MenuXlet.beginPlayback(): "+e);
		}
	}
	
	public void handleNumericKey(int keyCode) {
		videoPlayer.handleTitleStart(keyCode);
	}

	public void handleArrowKey(int keyCode){		
		videoPlayer.handleTitleStop(keyCode);
	}
	
	public void openTitleAction(String title) {
		titleActions.onCommand(titleLayout, 1, title);
	}
		
	public void showMenu() {
		titleActions.onCommand(titleLayout, 0, null);
	}

	public void handleMenuRequest(String title) {
		// PSR 4 values 2, 65535 and 4 switch to title 0 through TitleChanger; any other value asks
		// titleActions for command 2 with the given title.
		switch(com.telvevel.media.BDProperties.getPsr4()) {
			case 2: 
			case 65535: 
				TitleChanger.changeTitle(getXletContext(), 0);
				break;
			case 4: 
				TitleChanger.changeTitle(getXletContext(), 0);
				break;
			default:
		 		titleActions.onCommand(titleLayout, 2, title);
				break;

		}
	}

 	public void showPopup(String title) {
 		titleActions.onCommand(titleLayout, 4, title);
 	}

	public void handleAction3(String title) {
 		titleActions.onCommand(titleLayout, 3, title);
	}

	public void showChapterMenu(String title) {
 			// Sends command 5, the same command as showSecondaryMenu.
 			titleActions.onCommand(titleLayout, 5, title);
	}

	public void showSecondaryMenu(String title) {
 			titleActions.onCommand(titleLayout, 5, title);
	}

	public void showPlaylist(String title) {
 		titleActions.onCommand(titleLayout, 12, title);
	}

	/**
	 * Player notifications are accepted and ignored.
	 */
	public void onPlayerStarted(Player player) {
	}

	public void onPlaybackStopped() {
	}

	public void onPlayingChanged(boolean playing) {
	}

	public void userEventReceived(UserEvent evt) {
		// Every key from the repository is forwarded unchanged to the layout.
		titleLayout.handleUserEvent(evt); 
	}	
	
 	public void showFeature(String title) {
 		// Sends command 6 with the given title to titleActions.
 		titleActions.onCommand(titleLayout, 6, title);
 	}

}
