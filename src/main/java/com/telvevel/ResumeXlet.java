/*
 * Runs the resume menu as an Xlet. startXlet registers for service context events and starts a
 * thread that blocks in run() until a service is present, either at start or signalled by a
 * NormalContentEvent. The thread then reads saved preferences. With a positive saved time it
 * routes arrow and Enter keys to the layout and builds TitleActions and ResumeLayout; otherwise it
 * calls TitleChanger.changeTitle with 2. Menu calls are forwarded to TitleActions as numbered
 * commands, and beginPlayback shows the resume layout once the player has prefetched.
 */
package com.telvevel;

import com.telvevel.menu.ResumeLayout;
import com.telvevel.menu.TitleActions;
import com.telvevel.media.PreferencesManager;
import com.telvevel.media.BDProperties;
import com.telvevel.media.TitleChanger;
import com.telvevel.debug.DebugLog;
import com.telvevel.player.VideoPlayer2;

import java.awt.event.KeyEvent;

import javax.media.ControllerEvent;
import javax.media.ControllerListener;
import javax.media.Manager;
import javax.media.Player;
import javax.media.PrefetchCompleteEvent;
import javax.tv.service.selection.NormalContentEvent;
import javax.tv.service.selection.ServiceContext;
import javax.tv.service.selection.ServiceContextEvent;
import javax.tv.service.selection.ServiceContextException;
import javax.tv.service.selection.ServiceContextFactory;
import javax.tv.service.selection.ServiceContextListener;
import javax.tv.xlet.Xlet;
import javax.tv.xlet.XletContext;
import javax.tv.xlet.XletStateChangeException;

import org.bluray.net.BDLocator;
import org.davic.media.MediaLocator;
import org.dvb.event.EventManager;
import org.dvb.event.UserEvent;
import org.dvb.event.UserEventListener;
import org.dvb.event.UserEventRepository;

/**
 * This is the MenuXlet for the resume playing menu.
 */
public class ResumeXlet extends MenuXlet implements Xlet, ServiceContextListener, Runnable, UserEventListener {
	
	protected XletContext xletContext2;
	private String orgId2, appId2;
	/**
	 * Set by startXlet when a service is already selected, or by receiveServiceContextEvent under
	 * this object's lock; run() waits on this object while it is false.
	 */
	protected boolean serviceReady;
	
	protected UserEventRepository eventRepository;
	
	public TitleActions titleActions2 = null;
	public ResumeLayout resumeLayout = null;
	
	/**
	 * Created by beginPlayback and closed in destroyXlet.
	 */
	private Player player = null;
	
	/**
	 * Called to notify the Xlet it is being destroyed
	 */
	public void destroyXlet(boolean forced) throws XletStateChangeException {
		DebugLog.log("MenuXlet: destroyXlet()");
		// Teardown failures are swallowed so that notifyDestroyed below is still reached.
		try {
			if (player != null) {
				player.close();
				player = null;
			}
			// resumeLayout is assigned only in run()'s saved-time branch, after the key listener
			// was added, so it is checked before undoing that setup.
			if (resumeLayout != null) {
				EventManager.getInstance().removeUserEventListener(this);
				resumeLayout.shutdown();
				VideoPlayer2.cleanup();
			}
		} catch (Exception x) {}
		xletContext2.notifyDestroyed();
	}
	
	/**
	 * Called to notify the Xlet it is being initialized
	 */
	public void initXlet(XletContext context) throws XletStateChangeException {
		// Keeps the context and the organisation and application ids from its properties; getOrgId
		// later supplies the org id for reading preferences.
		xletContext2 = context;
		orgId2 = (String) xletContext2.getXletProperty("dvb.org.id");
		appId2 = (String) xletContext2.getXletProperty("dvb.app.id");
	}
	
	/**
	 * Called to notify the Xlet it is being paused
	 */
	public void pauseXlet() {
		DebugLog.log("MenuXlet.pauseXlet()");
	}
	
	/**
	 * Called to notify the Xlet it is being started
	 */
	public void startXlet() throws XletStateChangeException {
		try {
			// The listener is registered before the current service is checked, so a
			// NormalContentEvent that arrives in between still sets serviceReady.
			getServiceContext4().addListener(this);
			if (getServiceContext4().getService() != null) serviceReady = true;
		} catch (SecurityException e) {
		} catch (ServiceContextException e) {}
		
		// Menu setup runs on its own thread so startXlet returns without waiting for the service.
		Thread thread = new Thread(this);
		thread.setName("MenuXlet");
		thread.start();
	}
	
	/**
	 * Returns the service context
	 */
	public ServiceContext getServiceContext4() throws SecurityException, ServiceContextException {
		return ServiceContextFactory.getInstance().getServiceContext(xletContext2);
	}
	
	/**
	 * Called when the service context state changes
	 */
	public void receiveServiceContextEvent(ServiceContextEvent evt) {
		// Only NormalContentEvent marks the service ready; notifyAll wakes run() if it is waiting.
		if (evt instanceof NormalContentEvent) {
			synchronized (this) {
				serviceReady = true;
				notifyAll();
			}
		}
	}
	
	/**
	 * Waits for the service, then builds the resume menu or changes the title.
	 */
	public void run() {
		synchronized (this) {
			// Waits only if no ready signal came first; serviceReady is set before the thread
			// starts or under this same lock, so an earlier signal is not lost.
			if (!serviceReady) {
				try {
					wait();
				} catch (Exception x) {
				}
			}
		}
		
		// The preferences are MenuXlet's (app 4000), saved under its own app id.
		PreferencesManager.readPreferences(getOrgId(), "4000");
		
		// Only a positive saved time builds the menu; zero or a negative value goes to the
		// TitleChanger branch instead.
		if (PreferencesManager.getSavedTime() > 0L) {
			this.eventRepository = new UserEventRepository("rc_events");
			this.eventRepository.addAllArrowKeys();
			this.eventRepository.addKey(KeyEvent.VK_ENTER);
			
			// Arrow and Enter presses reach userEventReceived, which passes them to resumeLayout.
			EventManager.getInstance().addUserEventListener(this, this.eventRepository);
			
			DebugLog.log("new TitleActions()");
			titleActions2 = new TitleActions();
			// TitleActions gets a back-reference to this Xlet.
			titleActions2.setXlet(this);
			
			DebugLog.log("new ResumeLayout()");
			// A failure here is only logged, naming the class from getTitleLayoutClass, and leaves
			// resumeLayout null or not fully initialized.
			try{
				resumeLayout = new ResumeLayout();
				resumeLayout.initialize(this);
			} catch(Exception e) {
				DebugLog.log("could not create: " + getTitleLayoutClass().getName());
			}
			
		} else {
			TitleChanger.changeTitle(getXletContext(), 2);
		}
	}
	
	/**
	 *
	 * @return xletContext2
	 */
	public XletContext getXletContext() {
		return xletContext2;
	}
	
	/**
	 *
	 * @return orgId2
	 */
	public String getOrgId() {
		return orgId2;
	}
	
	/**
	 *
	 * @return appId2
	 */
	public String getAppId() {
		return appId2;
	}
	
	/** 
	 *
	 * @return titleActions2
	 */
	public TitleActions getTitleActions() {
		return titleActions2;
	}
	
	/**
	 *
	 * @return null
	 */
	public VideoPlayer2 getVideoPlayer() {
		return null;
	}
	
	/**
	 * Creates a player for the current service and shows the resume menu once it is prefetched
	 */
	public void beginPlayback() {
		try {
			DebugLog.log("current title: " + BDProperties.getPsr4());
			
			BDProperties.getPsr4();
			
			try {
				// A locator is built from these arguments, converted to text and parsed back, and
				// the player is created for the resulting locator.
				BDLocator locator = new BDLocator(null, -1, 0);
				BDLocator serviceLocator = new BDLocator(locator.toString());
				player = Manager.createPlayer(new MediaLocator(serviceLocator));
				
				// On PrefetchCompleteEvent the listener loads the "ResumeMenu" layout, shows it
				// and sets it as resumeLayout's current layout; other controller events are
				// ignored.
				ControllerListener listener = new ControllerListener() {
					public void controllerUpdate(ControllerEvent event) {
						if (event instanceof PrefetchCompleteEvent) {
							resumeLayout.loadLayout("ResumeMenu").show();
							resumeLayout.setCurrentLayout(resumeLayout.loadLayout("ResumeMenu"));
						}
					}
				};
				player.addControllerListener(listener);
				// prefetch returns at once; the menu appears only when the listener above receives
				// the completion event.
				player.prefetch();
			} catch (Exception e) {
				// Locator and player errors are logged here; the outer catch logs anything thrown
				// earlier, such as by the title log line.
				DebugLog.log("ResumeXlet Exception: " + e);
			}
		} catch (Exception e) {
			DebugLog.log("ResumeXlet.beginPlayback(): " + e);
		}
	}
	
	public void handleNumericKey(int key) {}
	
	public void handleArrowKey(int key) {}
	
	/**
	 * Pass the request to TitleActions
	 */
	public void openTitleAction(String action) {
		// Forwards with command code 1 and the action; the meaning of each code lies in
		// TitleActions.onCommand.
		titleActions2.onCommand(resumeLayout, 1, action);
	}
	
	/**
	 * Pass the menu request to TitleActions
	 */
	public void showMenu() {
		// Command code 0 with no argument.
		titleActions2.onCommand(resumeLayout, 0, null);
	}
	
	public void handleMenuRequest(String request) {}
	
	public void showPopup(String id) {
		// Command code 4 with the popup id.
		titleActions2.onCommand(resumeLayout, 4, id);
	}
	
	public void handleAction3(String action) {
		// Command code 3 with the action.
		titleActions2.onCommand(resumeLayout, 3, action);
	}
	
	public void showChapterMenu(String current) {
		// Command code 5 with the current value; showSecondaryMenu below sends the same code with
		// its type.
		titleActions2.onCommand(resumeLayout, 5, current);
	}
	
	public void showSecondaryMenu(String type) {
		titleActions2.onCommand(resumeLayout, 5, type);
	}
	
	public void onPlayerStarted(Player player2) {}
	public void onPlaybackStopped() {}
	public void onPlayingChanged(boolean playing) {}
	
	/**
	 * Called whenever a key event is received from the remote
	 * @param event
	 */
	public void userEventReceived(UserEvent event) {
		/* Send it to the layout */
		resumeLayout.handleUserEvent(event);
		
	}
	static Class titleLayoutClass;
	/**
	 * Resolved once and cached in the static field; used only for the class name in the layout
	 * failure log.
	 */
	static Class getTitleLayoutClass() {
		return titleLayoutClass==null?titleLayoutClass=classForName("com.telvevel.menu.ResumeLayout"):titleLayoutClass;
	}
	/**
	 * A missing class becomes NoClassDefFoundError, an Error that the catch blocks for Exception
	 * in this class do not intercept.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
