/*
 * Runs the disc menus in a desktop window. A singleton, built when the class loads, opens a 1920
 * by 1080 frame whose container listens for keys, and it also opens the MenuFrame of click
 * buttons. launch seeds the registers with the default languages and calls begin, which loads
 * config/startup.properties. If the region and parental checks pass, begin creates the video
 * player, title actions and title layout. Key presses then either change registers for the audio,
 * subtitle and top-menu keys or go to the title layout; a timer can later ask for the current menu
 * again.
 */
package com.telvevel.menu4;

import com.telvevel.MenuXlet;
import com.telvevel.debug.DebugLog;
import com.telvevel.debug.Registers;
import com.telvevel.media.BDProperties;
import com.telvevel.media.DiscMenuConfig;
import com.telvevel.media.GprRegisters;
import com.telvevel.media.ImageBufferManager;
import com.telvevel.media.MiscUtility;
import com.telvevel.media.TitleChanger;
import com.telvevel.menu.TitleActions;
import com.telvevel.menu.TitleLayout;
import com.telvevel.player.VideoPlayer2;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Timer;
import java.util.TimerTask;

public class MenuViewer extends MenuXlet implements KeyListener {

	private Dimension			screenSize	= new Dimension(1920, 1080);
	private int				scale		= 1;
	private int				width		= screenSize.width / scale;
	private int				height		= screenSize.height / scale;
	/**
	 * Built during static initialisation, before the static fields declared below it are set, so
	 * both frames appear as soon as the class is first used.
	 */
	private static MenuViewer	instance	= new MenuViewer();
	private static MenuFrame		buttonFrame;
	public static String		currentMenu	= "TopMenu";
	private static int		volume		= 1;
	public static boolean	connected	= false;
	public static boolean	started		= false;
	public static Container  container;
	private static Timer timer;

	/**
	 * MiscUtility.stringToHex must give a string of hexadecimal digits; otherwise parseInt throws
	 * during class initialisation and the class fails to load.
	 */
	private static final int canadaCode = Integer.parseInt(String
			.valueOf(MiscUtility.stringToHex("CA")), 16);
	private static final int usCode = Integer.parseInt(String
			.valueOf(MiscUtility.stringToHex("US")), 16);

	public static final int countryCode = canadaCode;
	public static final int exitKeyCode = KeyEvent.VK_ESCAPE;

	public static String menuLanguage = "spa";
	public static String audioLanguage = "eng";
	public static String subtitleLanguage = "eng";

	public static final int defaultIndex = 1;
	public static final int defaultStep = 1;
	public static final String defaultTrack = "01";

	public static boolean autoPlay = true;
	public static boolean loop = true;
	/**
	 * 500,000,000 nanoseconds, which scheduleResume turns into a 500 millisecond delay.
	 */
	public static final long resumeDelayNanos = 500000000;
	
	public static boolean paused = false;
	
	public MenuViewer() {
		
		container = new Container();
		container.addKeyListener(this);
		System.out.println("simulator.getColorModel(): " + container.getColorModel());
		
		Frame frame = new Frame("Menu Viewer"); 
		frame.add(container); 
		frame.setSize(width, height); 
		frame.setVisible(true); 
		frame.setResizable(true);
		frame.addWindowListener(new WindowAdapter() {
			      public void windowClosing(WindowEvent e) {
			        System.exit(0);
			      }
			    }
			);
		
		// The buttons forward clicks through getInstance(), and instance is assigned only after
		// this constructor returns.
		buttonFrame = new MenuFrame();
		
	}

	@Override
	public void begin() {
		System.out.println("MenuViewer.begin()");
		DebugLog.setLogLevel(1); 
		ImageBufferManager.setBasePath("config/");
		
		DebugLog.log("fileroot: "
				+ ImageBufferManager.getBasePath());
		DebugLog.log("Country Code: " + countryCode);

		try {
			DiscMenuConfig.loadDiscProperties(new FileInputStream(
					ImageBufferManager.getBasePath()
							+ "startup.properties"));
		} catch (FileNotFoundException e) {
			// A missing file is only printed; the checks below then run on whatever DiscMenuConfig
			// already holds.
			e.printStackTrace();
		}

		if (!DiscMenuConfig.isRegionAllowed()) {
			DebugLog.log("Region Error!");
			return;
		} else if (DiscMenuConfig.isNorthAmerica()
				&& BDProperties.getPsr13() < DiscMenuConfig.parentalLevel) { 
			DebugLog.log("Parental Setting Error!");
			return;
		} else {
			
			DebugLog.log("new VideoPlayer()");
			videoPlayer = new VideoPlayer2();
			videoPlayer.initialize(this);
			
			DebugLog.log("new TitleActions()");
			titleActions = new TitleActions();
			titleActions.setXlet(this);
			
			DebugLog.log("new TitleLayout()");
			try {
				titleLayout = new TitleLayout();
				titleLayout.initialize(this);
			} catch (Exception e) {
				// The failure is only logged, and begin returns normally.
				DebugLog.log("could not create: " + TitleLayout.class.getName());
			}
			
		}

	}

	@Override
	public void beginPlayback() {
		// Looks up ResumeMenu by name three times: it calls onDestroy, then show, then makes it
		// the current layout, in that order.
		titleLayout.loadLayout("ResumeMenu").onDestroy();
		DebugLog.log("got here!");
		titleLayout.loadLayout("ResumeMenu").show();
		titleLayout.setCurrentLayout(titleLayout.loadLayout("ResumeMenu"));
	}

	

	public static MenuViewer getInstance() {
		return instance;
	}

	/**
	 * Stands in for the start of a menu playlist: the menus get the same playlist-started command
	 * the player sends.
	 */
	public void openMenu(String playlistName) {
		openTitleAction(playlistName);
	}

	/**
	 * Stands in for the start of any other playlist, in the same way as openMenu.
	 */
	public void openPlaylist(String playlistName) {
		openTitleAction(playlistName);
	}

	public TitleState getTitleState() {
		return titleState;
	}

	private TitleState titleState = new TitleState();

	/**
	 * The title change that TitleChanger reports here, where no title can start: it is recorded,
	 * and the player handles the start of the title as on the disc.
	 */
	public class TitleState {
		private int registerValue;
		private int title;

		public void setRegisterValue(int value) {
			registerValue = value;
		}

		public void setTitle(int title) {
			this.title = title;
			// Passes the title to the videoPlayer that begin creates, so begin must have passed
			// its checks first.
			videoPlayer.handleTitleStart(title);
		}
	}

	public static void main(String[] args) {
		launch(args);
	}

	public static void launch(String[] args) {
		Registers.initRegisters(menuLanguage, audioLanguage, subtitleLanguage, 1);
		getInstance().begin();
	}

	public static MenuFrame getButtonFrame() {
		return buttonFrame;
	}
	
	@Override
	public void paint(Graphics g) {
	}

	@Override
	public void update(Graphics g) {
	}

	@Override
	public void keyPressed(KeyEvent e) {
		try {
			// 465 comes from the TopMenu button and changes to title 0 instead of reaching the
			// layout.
			if (e.getKeyCode() == 465) {
				TitleChanger.changeTitle(getXletContext(), 0);
			} else if (e.getKeyCode() == 600) {
				// Cycles control register 1 through 1 to 4: from 4 it writes 5, reads back a value
				// above 4, and wraps to 1.
				Registers.writeCtrl(1,BDProperties.getPsr1() + 1);
				if (Registers.readCtrl(1) > 4) {
					Registers.writeCtrl(1,1);
				}
				DebugLog.log("PSR1: " + BDProperties.getPsr1());

				// The general-purpose timer value cycles 1 to 4 alongside it and wraps the same
				// way.
				GprRegisters.setTimerValue(GprRegisters.getTimerValue() + 1);
				if (GprRegisters.getTimerValue() > 4) {
					GprRegisters.setTimerValue(1);
				}
				
				handleAction3("audio");
				
			} else if (e.getKeyCode() == 601) {
				// Subtitle presses step the count 1, 2, 3 with flags 1. The fourth press resets
				// the count to 1 with flags 0, and the next press starts again at count 1 with
				// flags 1.
				if (GprRegisters.getTimerFlags() == 1) {
					GprRegisters.setTimerCount(GprRegisters.getTimerCount() + 1);
				} else {
					GprRegisters.setTimerCount(1);
				}
				if (GprRegisters.getTimerCount() > 3) {
					GprRegisters.setTimerCount(1);
					GprRegisters.setTimerFlags(0);
				} else {
					GprRegisters.setTimerFlags(1);
				}
				
				handleAction3("sub");
				
			} else {
				// Every other code, the colour and popup keys included, goes to the current title
				// layout.
				titleLayout.handleKeyCode(e.getKeyCode());
			}
		} catch (Exception ex) {
			// Failures are logged and swallowed, so none leaves the key listener.
			DebugLog.log("MenuViewer.keyPressed(): " + ex);
			ex.printStackTrace();
		}
	}

	@Override
	public void keyReleased(KeyEvent e) {
	}

	@Override
	public void keyTyped(KeyEvent arg0) {
	}
	
	/**
	 * Records the menu name that ResumeTask later requests and writes the selected item index to
	 * control register 6.
	 */
	public static void setMenu(String menuName, int itemSelectedIndex) {
		currentMenu = menuName;
		Registers.writeCtrl(6, itemSelectedIndex);
	}
	
	public static void setVolume(int volume) {
		Registers.writeCtrl(4, volume);
		MenuViewer.volume = volume;
	}

	public static int getVolume() {
		return volume;
	}
	
	public static void scheduleResume(final long delayNanos) {
		// A cancelled Timer cannot be reused, so any pending resume is dropped and a new Timer is
		// made.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		timer = new Timer();
		// Converts nanoseconds to milliseconds by integer division, so a delay under 1,000,000
		// rounds down to an immediate run, and a negative delay makes schedule throw
		// IllegalArgumentException.
		timer.schedule(new ResumeTask(getInstance()), delayNanos / 1000000);
	}
	
	public static void cancelTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
	
	
	private static class ResumeTask extends TimerTask {

		private final MenuViewer viewer;
		
		private ResumeTask(final MenuViewer viewer) {
			this.viewer = viewer;
		}
		
		public void run() { 
			// Runs on the Timer's own thread and reads currentMenu when it fires, so a setMenu
			// call made after scheduling changes which menu is requested.
			this.viewer.handleMenuRequest(currentMenu);
		}

	}
	
}
