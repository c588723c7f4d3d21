package com.telvevel.player;

import com.telvevel.debug.DebugListener;
import com.telvevel.debug.DebugLog;
import com.telvevel.debug.Registers;
import com.telvevel.drawing.SimulatorDrawingEngine;
import com.telvevel.keyops.UserOpsUtility;
import com.telvevel.media.BDProperties;
import com.telvevel.media.BookmarkManager;
import com.telvevel.media.DiscMenuConfig;
import com.telvevel.media.GprRegisters;
import com.telvevel.media.ImageBufferManager;
import com.telvevel.media.MediaSelectionUtility;
import com.telvevel.media.MediaTimeUtility;
import com.telvevel.media.PiPUtility;
import com.telvevel.media.PlaylistPlayer;
import com.telvevel.media.PreferencesManager;
import com.telvevel.media.PrimaryAudioUtility;
import com.telvevel.media.SceneSelectionUtility;
import com.telvevel.media.SubtitleUtility;
import com.telvevel.media.XmlElement;
import com.telvevel.menu.AudioTrackPicker;
import com.telvevel.menu4.MenuViewer;
import com.telvevel.MenuXlet;
import com.telvevel.ui.LayoutManager;
import com.telvevel.ui.SoundManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.EventObject;

import javax.media.Controller;
import javax.media.ControllerClosedEvent;
import javax.media.ControllerEvent;
import javax.media.ControllerListener;
import javax.media.DataStarvedEvent;
import javax.media.EndOfMediaEvent;
import javax.media.Manager;
import javax.media.MediaTimeSetEvent;
import javax.media.Player;
import javax.media.PrefetchCompleteEvent;
import javax.media.RateChangeEvent;
import javax.media.StartEvent;
import javax.media.StopEvent;
import javax.media.Time;
import javax.tv.media.MediaSelectEvent;
import javax.tv.media.MediaSelectListener;

import org.bluray.media.PiPStatusEvent;
import org.bluray.media.PiPStatusListener;
import org.bluray.media.PlaybackControl;
import org.bluray.media.PlaybackListener;
import org.bluray.media.PlaybackMarkEvent;
import org.bluray.media.PlaybackPlayItemEvent;
import org.bluray.media.StreamNotAvailableException;
import org.bluray.media.UOMaskTableChangedEvent;
import org.bluray.media.UOMaskTableListener;
import org.bluray.media.UOMaskedEvent;
import org.bluray.net.BDLocator;
import org.bluray.system.RegisterAccess;
import org.davic.media.MediaLocator;
import org.davic.media.MediaPresentedEvent;
import org.davic.media.MediaTimeEventControl;
import org.davic.media.MediaTimePositionChangedEvent;
import org.dvb.media.SubtitleListener;
import org.dvb.media.SubtitleNotSelectedEvent;
import org.dvb.media.SubtitleSelectedEvent;

/**
 * Manages movie playback through the {@code javax.media.Player} and the {@link PlaylistPlayer}, controlling playlist selection and
 * stream selection on request from the menu. It also notifies the {@link MenuXlet} of player state and content changes.
 */
public class VideoPlayer2 implements ControllerListener, PlaybackListener, MediaSelectListener, SubtitleListener, PiPStatusListener, UOMaskTableListener, DebugListener {

	public static final String DISC_XML_FILE = "disc.xml";
	public static final String DISC_ROOT_TAG = "disc";
	public static final double FILM_FRAME_RATE = 23.976D;
	public static final int STATE_IDLE = 0;
	public static final int STATE_ACTIVE = 1;

	public static boolean pendingReset = false;

	/** The current {@code javax.media.Player} instance */
	protected static Player player = null;

	/** The current {@link MenuXlet}, which routes player callbacks to the UI */
	protected MenuXlet menu;

	/** The currently selected {@link Playlist} */
	protected Playlist currentPlaylist = null;

	/** The currently selected chapter */
	protected int currentChapter;

	/** The currently selected play item */
	protected int currentPlayItem;

	/** A {@link Playlist} to be started by handleTitleStart */
	protected Playlist queuedPlaylist = null;

	/** The chapter that will be started along with the queuedPlaylist */
	protected int queuedChapter = 0;

	/** The title passed to handleTitleStart */
	protected int currentTitle = -1;

	/** A flag for the end of feature state */
	protected boolean endOfFeature = false;

	/** List of {@link Playlist} objects */
	protected ArrayList playlists = new ArrayList();

	// stream selections remembered and restored when the feature is started again
	protected static int featureAudio = 1;
	protected static int featureRate = 1;
	protected static int featureSubtitle = 1;
	protected static int subtitleEnabled = 1;
	protected static boolean pipActivated = false;
	protected static int dsAudio = 1;
	protected static int reservedValue = 1;

    protected static int vamSubtitle = 1;

    // Fast Forward and Rewind
    protected int rateState = 0;

	protected boolean pendingFlag = false;

	/** Whether the TopMenuIntro playlist is still to be shown */
	public boolean showIntro = true;

	protected boolean titleHandled = false;

	/** Ref flag for if the top menu is being displayed */
	protected boolean topMenuActive = false;

	/** Ref flag for when the player has started the current title */
	protected boolean discInitialized = false;

	/** A flag indicating that the feature playlist is just starting */
	protected boolean featureStarting = false;

	protected boolean unusedFlag = false;

	/** The player of a looping playlist that restarts after its end: that start is no new title start */
	protected Player loopRestart = null;

	protected int pendingChapter = 0;

	/** The saved feature resume time */
	protected volatile long savedTime = 0;

	protected int featureTitle = 0;

   protected EventObject lastSubtitleEvent;



	protected boolean holdFlag = false;
	protected boolean pendingAudioSwitch = false;

	protected long featureStartNanos = 0;

	protected int featureVariant = 0;



 	/**
 	 * Plays the LogoFirstPlay playlist on a player of its own. The anonymous listener handles only
 	 * EndOfMediaEvent: it detaches itself, releases the player and clears the shared field before
 	 * the menu sees the playlist name. This object never listens to this player, so
 	 * controllerUpdate gets no events from it.
 	 */
 	public void playLogoFirstPlay() {

 		try{
		 	currentPlaylist = findPlaylist("LogoFirstPlay");
		    BDLocator locatorl = new BDLocator(currentPlaylist.getLocator());
			player = Manager.createPlayer(new MediaLocator(locatorl));
	  		ControllerListener cl = new ControllerListener() {

				public void controllerUpdate(ControllerEvent arg0) {
					if(arg0 instanceof EndOfMediaEvent) {
					   player.removeControllerListener(this);
					   player.deallocate();
					   player = null;
					   menu.handleMenuRequest(currentPlaylist.getName());
					}
				}
			};
			// The listener is attached before start() so that the end of the clip is seen even
			// when it is short.
			player.addControllerListener(cl);

			player.start();

 		}catch(Exception e) {
 			DebugLog.log("VideoPlayer.playLogoFirstPlay(): "+ e);
 		}
	}

 	public void playLGLogoFirstPlay() {

 		try{
		 	currentPlaylist = findPlaylist("LogoFirstPlayLG");
		    BDLocator locatorl = new BDLocator(currentPlaylist.getLocator());
			player = Manager.createPlayer(new MediaLocator(locatorl));
	  		ControllerListener cl = new ControllerListener() {

				public void controllerUpdate(ControllerEvent arg0) {
					if(arg0 instanceof EndOfMediaEvent) {
					   player.removeControllerListener(this);
					   player.deallocate();
					   player = null;
					   menu.handleMenuRequest(currentPlaylist.getName());
					}
				}
			};
			player.addControllerListener(cl);

			player.start();

 		}catch(Exception e) {
 			DebugLog.log("VideoPlayer.playLGLogoFirstPlay(): "+ e);
 		}
	}


 	public void playHdrWarningFirstPlay() {
 		try{
 	 		DebugLog.log("playHDRWarningFirstPlay");

		 	currentPlaylist = findPlaylist("LogoFirstPlayHDR");
		    BDLocator locatorl = new BDLocator(currentPlaylist.getLocator());
			player = Manager.createPlayer(new MediaLocator(locatorl));
	  		ControllerListener cl = new ControllerListener() {

				public void controllerUpdate(ControllerEvent arg0) {
					if(arg0 instanceof EndOfMediaEvent) {
					   player.removeControllerListener(this);
					   player.deallocate();
					   player = null;
					   menu.handleMenuRequest(currentPlaylist.getName());
					}
				}
			};
			player.addControllerListener(cl);

			player.start();

 		}catch(Exception e) {
 			DebugLog.log("VideoPlayer.LogoFirstPlayHDR(): "+ e);
 			DebugLog.log("" + currentPlaylist.getName());
 			DebugLog.log("" + currentPlaylist.getPlaylistId());

 		}
	}

	/**
	 * Same one-shot pattern as playLogoFirstPlay, for the TrailerFirstPlay playlist.
	 */
	public void playTrailerFirstPlay() {

 		try{

 			currentPlaylist = findPlaylist("TrailerFirstPlay");

		    BDLocator locator = new BDLocator(currentPlaylist.getLocator());
			player = Manager.createPlayer(new MediaLocator(locator));

			ControllerListener cl = new ControllerListener() {
				public void controllerUpdate(ControllerEvent arg0) {
					if(arg0 instanceof EndOfMediaEvent) {
					   player.removeControllerListener(this);
					   player.deallocate();
					   player = null;
					   menu.handleMenuRequest(currentPlaylist.getName());
					}
				}
			};
			player.addControllerListener(cl);
			player.start();
 		}catch(Exception e) {
 			DebugLog.log("VideoPlayer.playTrailerFirstPlay(): "+ e);
 		}
	}

	public void playTrailer4() {

 		try{

 			currentPlaylist = findPlaylist("TrailerReelc");
		    BDLocator locator = new BDLocator(currentPlaylist.getLocator());
			player = Manager.createPlayer(new MediaLocator(locator));

			ControllerListener cl = new ControllerListener() {
				public void controllerUpdate(ControllerEvent arg0) {
					if(arg0 instanceof EndOfMediaEvent) {
					   player.removeControllerListener(this);
					   player.deallocate();
					   player = null;
					   menu.handleMenuRequest(currentPlaylist.getName());
					}
				}
			};
			player.addControllerListener(cl);
			player.start();
 		}catch(Exception e) {
 			DebugLog.log("VideoPlayer.playTrailer4(): "+ e);
 		}
	}

	public void playTrailer3() {

 		try{

 			currentPlaylist = findPlaylist("TrailerReelb");
		    BDLocator locator = new BDLocator(currentPlaylist.getLocator());
			player = Manager.createPlayer(new MediaLocator(locator));

	  		ControllerListener cl = new ControllerListener() {
				public void controllerUpdate(ControllerEvent arg0) {
					if(arg0 instanceof EndOfMediaEvent) {
					   player.removeControllerListener(this);
					   player.deallocate();
					   player = null;
					   menu.handleMenuRequest(currentPlaylist.getName());
					}
				}
			};
			player.addControllerListener(cl);

			player.start();

 		}catch(Exception e) {
 			DebugLog.log("VideoPlayer.playTrailer3(): "+ e);
 		}
	}

	/**
	 * Title 0 goes through handleTitleStart, so what plays depends on PSR 4 and the queued
	 * playlist, not on the argument.
	 */
	public void playDefaultTitle() {
 		try{
	 		handleTitleStart(0);
 		}catch(Exception e) {
 			DebugLog.log("VideoPlayer.playTrailer3(): "+ e);
 		}

	}

	/**
	 * Parse disc.xml into the list of playlists, then load the preferences.
	 */
	public void initialize(MenuXlet m) {
		menu = m;


			// Every child of the disc root becomes one Playlist. An exception from any entry, such
			// as a missing or non-numeric value, ends parsing silently. Entries added before it
			// stay in the list.
			try {
					String p = ImageBufferManager.getBasePath() + DISC_XML_FILE;
					BufferedReader in = new BufferedReader(new FileReader(p));
					XmlElement d = new XmlElement(in);
					in.close();

					XmlElement root = d.findElement(DISC_ROOT_TAG);
					for(int i = 0; i < root.getChildCount(); i ++) {
						addEntry(root.getChild(i));
					}
			}catch(Exception e) {
			}

		loadPreferences(m);

	}

	/**
	 * Restores the stored stream choices into both the static fields and their registers, so the
	 * getters agree from the start. This only happens at log level 0.
	 */
	public void loadPreferences(MenuXlet m) {

		if (DebugLog.getLogLevel() == 0) {

		    int[] defaultVal = { 1, 1, 1 };
			int[] retVal;

			// With no preferences file, the three values come from AudioTrackPicker. Index 0 is
			// audio, 1 is subtitle stream, 2 is subtitle on/off.
			if(PreferencesManager.hasPrefsFile(m.getOrgId(), m.getAppId())) {
				// PREF OPTIONS
				retVal = PreferencesManager.loadPrefsArray(m.getOrgId(), m.getAppId());
			}else {
				// defaults
				retVal = AudioTrackPicker.getVersionArray();
			}

			// AUDIO
			featureAudio = retVal[0];
			GprRegisters.setTimerValue(featureAudio);

			// SUBTITLES
			featureSubtitle = retVal[1];
			GprRegisters.setTimerCount(featureSubtitle);

			// ON/OFF
			subtitleEnabled = retVal[2];
			GprRegisters.setTimerFlags(subtitleEnabled);

			// PIP
			pipActivated = false;

			// SAVE TIME
			savedTime = PreferencesManager.getSavedTime();

			// The resume time goes to the variant named by the saved resume playlist. GPR 25 is
			// set to match: 1 for FeatureUnrated, 2 for FeatureAlternate, 0 otherwise.
			// restoreFeatureStreams and resetFeatureTimes read it back as featureVariant.
			if(PreferencesManager.getResumePlaylist().equalsIgnoreCase("FeatureUnrated")) {
				findPlaylist("FeatureUnrated").setResumeTime2(savedTime);
				GprRegisters.setRegisterValue(25, 1);
			}else if(PreferencesManager.getResumePlaylist().equalsIgnoreCase("FeatureAlternate")) {
				findPlaylist("FeatureAlternate").setResumeTime2(savedTime);
				GprRegisters.setRegisterValue(25, 2);
			}else {
				findPlaylist("Feature").setResumeTime2(savedTime);
				GprRegisters.setRegisterValue(25, 0);
			}

			SimulatorDrawingEngine.setThreshold(PreferencesManager.getAniPref());
			SoundManager.setEnabled(PreferencesManager.getSoundPref() == 1);

	  		PreferencesManager.setReturnSFPref(0);

	  		// load bookmarks
	  		BookmarkManager.loadBookmarks(menu.getXletContext());

		}else {
		    int[] defaultVal = { 1, 1, 1 };
			int[] retVal;


			// defaults
			retVal = AudioTrackPicker.getVersionArray();
		}
	}

	/**
	 * key is the playlist name and value its numeric ID. loop is true only for the text "true" in
	 * any case. chapters defaults to 1 when the attribute is absent.
	 */
	protected void addEntry(XmlElement x) {
		String s = x.attributes.getAttribute("key");
		int val = Integer.parseInt(x.attributes.getAttribute("value"));
		boolean loop = false;
		int chapters = 1;

		if("true".equalsIgnoreCase(x.attributes.getAttribute("loop"))) {
			loop = true;
		}

		if(x.attributes.getAttribute("chapters") != null) {
			chapters = Integer.parseInt(x.attributes.getAttribute("chapters"));
		}

		playlists.add(new Playlist(val, s, loop, chapters));
	}


	protected void addPlaylist(int playlistIndex) {
		String descr = DiscMenuConfig.getConfigString( "playlist.id." + DiscMenuConfig.titleAngles[playlistIndex] + ".description");
		String[] audioStream = DiscMenuConfig.getConfigStringArray( "playlist.id." + DiscMenuConfig.titleAngles[playlistIndex] + ".audio_streams");
		String[] subtitleStream = DiscMenuConfig.getConfigStringArray( "playlist.id." + DiscMenuConfig.titleAngles[playlistIndex] + ".subtitle_streams");
		String[] angleStream = DiscMenuConfig.getConfigStringArray( "playlist.id." + DiscMenuConfig.titleAngles[playlistIndex] + ".angle_streams");
		String[] pipStream = DiscMenuConfig.getConfigStringArray( "playlist.id." + DiscMenuConfig.titleAngles[playlistIndex] + ".pip_streams");
		String[] chapterTimecode = DiscMenuConfig.getConfigStringArray( "playlist.id." + DiscMenuConfig.titleAngles[playlistIndex] + ".chapter_timecodes");
		String[] playItemEvent = DiscMenuConfig.getConfigStringArray( "playlist.id." + DiscMenuConfig.titleAngles[playlistIndex] + ".playitem_events");
		String[] markEvent = DiscMenuConfig.getConfigStringArray( "playlist.id." + DiscMenuConfig.titleAngles[playlistIndex] + ".marker_events");
		// now that we have the parameters, create the new playlist and store in array
		DebugLog.log("VideoPlayer creating playlists");
		DebugLog.log("VideoPlayer creating playlists, description: " + descr);
		playlists.add( new Playlist(DiscMenuConfig.titleAngles[playlistIndex], descr, playItemEvent, markEvent, audioStream, subtitleStream, chapterTimecode) );
	}

	/**
	 * Start the top menu (its intro the first time), or, if the resume preference is set, the saved feature playlist.
	 */
	public void start() {
		try {
			topMenuActive = true;

			// When resume is not requested, the intro plays only on the first start and TopMenu
			// plays afterwards. A positive resume preference skips the menu entirely.
			if(showIntro && PreferencesManager.getResumeFeaturePref() == 0) {
				showIntro = false;
				currentPlaylist = findPlaylist("TopMenuIntro");
			}else if (PreferencesManager.getResumeFeaturePref() == 0) {
				currentPlaylist = findPlaylist("TopMenu");
			}else if(PreferencesManager.getResumeFeaturePref() > 0){
				String resumePlaylist = PreferencesManager.getResumePlaylist();

				currentPlaylist = findPlaylist(resumePlaylist);

				if(currentPlaylist.getName().equalsIgnoreCase("FeatureUnrated")) {
					GprRegisters.setRegisterValue(25, 1);
				}else if(currentPlaylist.getName().equalsIgnoreCase("FeatureAlternate")) {
					GprRegisters.setRegisterValue(25, 2);
				}

				// reset the resume preference
				PreferencesManager.setResumeFeaturePref(0);
				pendingReset = false;
				showIntro = false;
				startPlaylist(resumePlaylist);
				// the resumed playlist is started directly
				return;
			}
			currentChapter = 1;

			// Log level 1 runs against MenuViewer instead of creating a player. The same split
			// appears throughout this class.
			if(DebugLog.getLogLevel() == 1) {
				MenuViewer.cancelTimer();
				startMenuPlaylist(currentPlaylist.getName());
			}else {
				BDLocator locator = new BDLocator(currentPlaylist.getLocator());

					player = Manager.createPlayer(new MediaLocator(locator));
					addPlayerListeners(player);
					player.start();
			}
		}catch(Exception e) {
			DebugLog.log("VideoPlayer.start(): " + e);
		}
	}

	/**
	 * Queue a playlist to be started by handleTitleStart.
	 * @param p  The name of the playlist that will be started
	 */
	public void queuePlaylist(String p) {
		DebugLog.log("VideoPlayer.queuePlaylist(): " + p);
		queuedPlaylist = findPlaylist(p);
		queuedChapter = 0;
	}

	/**
	 * Queue a playlist to be started by handleTitleStart.
	 * @param p  The name of the playlist that will be started
	 * @param chapter  The chapter at which will start with handleTitleStart
	 */
	public void queuePlaylistAt(String p, int chapter) {
		queuedPlaylist = findPlaylist(p);
		queuedChapter = chapter;
	}

	/**
	 * Queue a playlist to be started by handleTitleStart.
	 * @param p  The ID of the Playlist that will be started
	 */
	public void queuePlaylistById(int p) {
		DebugLog.log("VideoPlayer.queuePlaylist(): " + p);
		queuedPlaylist = findPlaylistById(p);
		queuedChapter = 0;
	}

	/**
	 * Start a playlist by name at the beginning.
	 * @param p  The name of the playlist that will be started
	 */
	public synchronized void startPlaylist(String p) {
		startPlaylistAt(p, -1);
	}

	/**
	 * Start a playlist by name at a particular chapter.  This method creates a new player object.
	 * @param p  The name of the playlist will be started
	 * @param chapter  The chapter at which playback will begin
	 */
	public synchronized void startPlaylistAt(String p, int chapter) {

		try {
			currentPlaylist = findPlaylist(p);
			int effectiveChapter = chapter;

			// Callers pass 1-based chapters for Feature playlists, but the locator takes a 0-based
			// mark. For example, chapter 3 becomes mark 2. -1 means no mark and is left as is.
			// Other playlists pass the chapter unchanged.
			if (getCurrentPlaylist().getName().startsWith("Feature")) {
				featureStarting = true;
				if (effectiveChapter >= 0) {
					effectiveChapter--;
				}
				DebugLog.log("start Feature at chapter: " + effectiveChapter);
		    }


			// The locator carries only the playlist ID and the mark; the title, play item and
			// component fields are left unset.
			BDLocator locator = new BDLocator(null,
					-1, currentPlaylist.getPlaylistId(), -1, effectiveChapter, null);

			player = Manager.createPlayer(new MediaLocator(locator));
			player.prefetch();
			// spin at the prefetch state, then move forward
			while (player.getState() != Controller.Prefetched) {
				// spin and wait for the player to prefech (buffer) the playlist
			}

			// Listeners are attached only after the player reaches Prefetched, so this prefetch's
			// PrefetchCompleteEvent never reaches controllerUpdate.
			addPlayerListeners(player);

			if (getCurrentPlaylist().getName().startsWith("Feature")) {
				// A Feature started without a chapter seeks to its stored resume time before
				// start(). An explicit chapter ignores the resume time.
				if (chapter == -1) {
					DebugLog.log("start Feature at: " + getCurrentPlaylist().getResumeTime2());
					player.setMediaTime(new Time(getCurrentPlaylist().getResumeTime2()));
				}
			}

			// Now start the player
			player.start();

		    // Streams are restored after start(). featureStarting is still true at this point, so
		    // selectionComplete and subtitleStatusChanged do not write the restored selections
		    // back as user changes. The StartEvent handler clears it.
		    if (getCurrentPlaylist().getName().startsWith("Feature")) {
				restoreFeatureStreams();
                addFeatureListeners(player);

			}
			// Only SubBonus5 gets its audio from the DS audio register and a media-select
			// listener. selectionComplete stores changes back to that register.
			if (getCurrentPlaylist() == findPlaylist("SubBonus5")) {
				PrimaryAudioUtility.selectAudioStream(GprRegisters.getAudioStream(), player);
				MediaSelectionUtility.addMediaSelectListener2(this, player);
				DebugLog.log("MediaSelectControlListener added to Player");
			}
		}catch(Exception e) {
			// in debug mode the menu viewer stands in for the player
			if(DebugLog.getLogLevel() == 1) {

				MenuViewer.setMenu(p, getCurrentPlaylist().getPlaylistId());
				if(p.startsWith("Feature") || p.startsWith("TopMenu")) {
					MenuViewer.cancelTimer();
				}else {
					MenuViewer.scheduleResume(500*1000*1000);
				}
				startMenuPlaylist(p);
				return;
			}
			DebugLog.log("VideoPlayer.startPlaylistAt() first: " + e);
		}
	}


	/**
	 * Start a playlist by name at a particular chapter and resume state, reusing the current player.
	 * @param p  The name of the playlist will be started
	 * @param chapter  The chapter at which playback will begin
	 * @param resume  Resume flag
	 */
	public synchronized void startPlaylistResume(String p, int chapter, boolean resume) {

		try {
			currentPlaylist = findPlaylist(p);

			int effectiveChapter = chapter;

			if (getCurrentPlaylist().getName().startsWith("Feature")) {
				featureStarting = true;
				if (effectiveChapter >= 0) {
					effectiveChapter--;
				}
				DebugLog.log("start Feature at chapter: " + effectiveChapter);
		    }

			BDLocator locator = new BDLocator(null,
					-1, currentPlaylist.getPlaylistId(), -1, effectiveChapter, null);
			PlaylistPlayer.selectPlaylist(locator, player);

			addPlayerListeners(player);

			if (getCurrentPlaylist().getName().startsWith("Feature")) {
				if (chapter == -1) {
					DebugLog.log("saveTime: " + getCurrentPlaylist().getResumeTime2());
					// A resume time of 0 means nothing is saved, and the seek is skipped. A failed
					// seek is logged and playback still starts.
					if(getCurrentPlaylist().getResumeTime2() > 0) {
						try {
							Time t = new Time(getCurrentPlaylist().getResumeTime2());
							DebugLog.log("start Feature at: " + t.getSeconds());
							player.setMediaTime(t);
						}catch(Exception e) {
							DebugLog.log("could not setMediaTime: " + e);
						}
					}
				}
			}

			// Now start the player
			player.start();

		    if (getCurrentPlaylist().getName().startsWith("Feature")) {
				restoreFeatureStreams();
                addFeatureListeners(player);

			}

		}catch(Exception e) {
			DebugLog.log("VideoPlayer.startPlaylistAt() second: " + e);
		}
	}

	protected void restoreFeatureStreams() {
		// restore the streams for this feature
		if (getCurrentPlaylist().getName().startsWith("Feature")) {

			// featureVariant decides which Feature playlist setSavedTime, saveCurrentTime and
			// destroy use.
			featureVariant = GprRegisters.getRegisterValue(25); // read variant

		    // set the current prefs
			PreferencesManager.setResumePlaylist(getCurrentPlaylist().getName());


		    // so that we can start restore all the previous streams
		    try {
				// AUDIO
		    	if(getCurrentPlaylist().getName().equalsIgnoreCase("Feature")) {
					setFeatureAudio(featureAudio);
				}else {
					PrimaryAudioUtility.selectAudioStream(1, player);
				}

				// SUBTITLES
				if(subtitleEnabled == 0) {
					setSubtitleStreamOff(featureSubtitle);
				}else {
					setFeatureSubtitles(featureSubtitle);
				}

		    }catch(Exception e) {
		    	e.printStackTrace();
		    }
		}
	}

	public void seekToSavedTime() {
		MediaTimeUtility.jumpToTime(player, getCurrentPlaylist().getResumeTime2());
	}

	/**
		 * Jump to a PlaybackMark/chapter in the current playlist
		 * @param mark  The mark to jump to
		 */
	public void skipToMark(int mark) {

		// Marks are 1-based for callers and 0-based for the player; mark 1 jumps to index 0.
		// Negative values pass through unchanged. currentChapter holds the 0-based index
		// afterwards.
		int idxMark = mark;

		if (idxMark >= 0) {
			idxMark--;
			}
		DebugLog.log("skipToMark: " + idxMark);

		currentChapter = idxMark;
		SceneSelectionUtility.jumpToMark(idxMark, player);
	}

	/**
		 * Jump to a PlaybackPlayItem in the current playlist
		 * @param playItem  The playItem to jump to
		 */
	public void skipToPlayItem(int playItem) {
		// Play items are passed through unchanged, with no 1-based shift.
		int idxPlayItem = playItem;

		DebugLog.log("skipToPlayItem: " + idxPlayItem);

		currentPlayItem = idxPlayItem;
		SceneSelectionUtility.jumpToPlayItem(idxPlayItem,player);
	}


	/**
	 * Get the currently active player.
	 */
	public Player getPlayer() {
		return player;
	}

	/**
	 * The video stays full screen here; VideoPlayer, which moves it into a window, overrides this.
	 */
	public void restoreWindow() {
	}

	/**
	 * Find the playlist in the internal list of playlists.
	 * @param p  The name of the playlist to be found
	 * @return The playlist object that is found, null if none is found.
	 */
	protected Playlist findPlaylist(String p) {
		// Names match case-insensitively and the first match wins. Returns null when no playlist
		// has that name.
		for(int i = 0; i < playlists.size(); i ++) {
			if(p.equalsIgnoreCase(((Playlist)playlists.get(i)).getName())) {
				return (Playlist)playlists.get(i);
			}
		}
		return null;
	}

	/**
	 * Find the playlist in the internal list of playlists.
	 * @param p  The ID of the playlist to be found
	 * @return The playlist object that is found, null if none is found.
	 */
	protected Playlist findPlaylistById(int p) {
		for(int i = 0; i < playlists.size(); i ++) {
			if(p == ((Playlist)playlists.get(i)).getPlaylistId()) {
				return (Playlist)playlists.get(i);
			}
		}
		return null;
	}


	/**
	 * Get the flag indicating if we're on the TopMenu
	 */
	public boolean isOnTopMenu() {
		return findPlaylist("TopMenu").equals( getCurrentPlaylist() );
	}

	/** Get the current chapter */
	public int getCurrentChapter() {
		return currentChapter;
	}

	/** Get the current playitem */
	public int getCurrentPlayItem() {
		return currentPlayItem;
	}

	/** Get the current title */
	public int getFeatureTitle() {
		return featureTitle;
	}


	/** Get the currentPlaylist */
	public Playlist getCurrentPlaylist() {
		return currentPlaylist;
	}

	public boolean hasPiPControl() {
		if(player != null) {
			return PiPUtility.hasPiPControl(player);
		}else {
			return false;
		}
	}

	public int getRateState() {
		return rateState;
	}

	public synchronized void setPiPActivated(boolean b) {

		try {
			pipActivated = b;
			DebugLog.log("VideoPlayer.setPiPActivated(): " + pipActivated);
			// PiP is switched on the player only while the exact Feature playlist plays. The flag
			// is stored in every case.
			if (getCurrentPlaylist() == findPlaylist("Feature")) {
				if (pipActivated) {
					PiPUtility.activatePiP(player);
					menu.onPlayerStarted(player);
				} else {
					PiPUtility.deactivatePiP(player);
					menu.onPlaybackStopped();
				}
			}
		}catch(Exception e) {
			DebugLog.log("could not set PiP!::: "+e);
		}
	}

	public synchronized boolean isPiPActivated() {
		return pipActivated;
	}

	/**
	 * The choice is stored and written to its register even when no Feature is playing, so
	 * restoreFeatureStreams applies it at the next Feature start.
	 */
	public synchronized void setFeatureAudio(int featureAudio2){

		try {
			if(getCurrentPlaylist().getName().startsWith("Feature")) {
				PrimaryAudioUtility.selectAudioStream(featureAudio2, player);
			}
			featureAudio = featureAudio2;
			GprRegisters.setTimerValue(featureAudio);

			if(DebugLog.getLogLevel() == 1) {
				Registers.writeCtrl(1, featureAudio2);
			}
		}catch(Exception e) {
			DebugLog.log("could not set Feature Audio!::: "+e);
		}

	}

	public synchronized void setFeatureRate(int featureRate){

		try {
			if(getCurrentPlaylist().getName().startsWith("Feature")) {
				player.setRate(featureRate);
			}
			VideoPlayer2.featureRate = featureRate;
			GprRegisters.setPlaybackRate(VideoPlayer2.featureRate);
		}catch(Exception e) {
			DebugLog.log("could not set Feature Audio!::: "+e);
		}
	}

	/**
	 * Both branches return the register value. The register wins over the field, and the field is
	 * not updated here.
	 */
	public synchronized int getFeatureAudio() {
		int i = GprRegisters.getTimerValue();
		if(i == featureAudio) {
			return featureAudio;
		}else {
			return i;
		}
	}

	public synchronized int getFeatureRate() {
		int i = GprRegisters.getPlaybackRate();
		if(i == featureRate) {
			return featureRate;
		}else {
			return i;
		}
	}
	/**
	 * Stores the audio choice without selecting a stream on the player.
	 */
	public synchronized void setFeatureAudioOnly(int audio) {
		featureAudio = audio;
		GprRegisters.setTimerValue(featureAudio);

	}

	/**
	 * Subtitles are marked enabled only after the selection call returns. An exception skips the
	 * stored state and is not rethrown.
	 */
	public synchronized void setFeatureSubtitles(int subtitleStream) throws StreamNotAvailableException {
		DebugLog.log("VideoPlayer().setFeatureSubtitles: " + subtitleStream);
		DebugLog.log("getCurrentPlaylist() == null? " + (getCurrentPlaylist() == null));
		DebugLog.log("getCurrentPlaylist() = " + getCurrentPlaylist().getName());
		DebugLog.log("getCurrentPlaylist() = " + getCurrentPlaylist().getPlaylistId());
		try {

			if(getCurrentPlaylist().getName().startsWith("Feature")) {
				SubtitleUtility.selectStreamAndEnable(subtitleStream, player);
			}
			DebugLog.log("Subtitles Enabled Successfully");
			subtitleEnabled = 1;
			GprRegisters.setTimerFlags(subtitleEnabled);

			featureSubtitle = subtitleStream;
			GprRegisters.setTimerCount(featureSubtitle);
			DebugLog.log("sub GPR set to: " + GprRegisters.getTimerCount());

		}catch(Exception e) {
			e.printStackTrace();
		}
	}

	/** Store subtitles as disabled and select the subtitle stream */
	public synchronized void setSubtitleStreamOff(int subtitleStream) throws StreamNotAvailableException {

		if(getCurrentPlaylist().getName().startsWith("Feature")) {
			SubtitleUtility.selectStream(subtitleStream, player);
		}
		subtitleEnabled = 0;
		GprRegisters.setTimerFlags(subtitleEnabled);

		featureSubtitle = subtitleStream;
		GprRegisters.setTimerCount(featureSubtitle);

	}

	public synchronized int getFeatureSubtitle() {
		int i = GprRegisters.getTimerCount();
		if(i == featureSubtitle) {
			return featureSubtitle;
		}else {
			return i;
		}
	}

	public synchronized void setFeatureSubtitleStream(int subtitle) {
		featureSubtitle = subtitle;
		GprRegisters.setTimerCount(featureSubtitle);

	}

	/** Get the subtitle on/off state */
	public synchronized int getSubtitleEnabled() {

		int i = GprRegisters.getTimerFlags();
		if(i == subtitleEnabled) {
			return subtitleEnabled;
		}else {
			return i;
		}
	}

	public synchronized void setSubtitleEnabled(int audio) {
		subtitleEnabled = audio;
		GprRegisters.setTimerFlags(subtitleEnabled);
	}


	/** Set the DS Audio Track */
	public synchronized void setDsAudio(int d) {
		try{
			// The stream is selected on the player only during BonusAlternateEnding, but the value
			// is always stored.
			if (getCurrentPlaylist() == findPlaylist("BonusAlternateEnding")) {
				PrimaryAudioUtility.selectAudioStream(d, player);
			}
			dsAudio = d;
			GprRegisters.setAudioStream(dsAudio);
		}catch (Exception e) {
			DebugLog.log("could not set DS Audio!::: "+e);
		}
	}

	/** Get the player state for the DS Audio Track */
	public synchronized int getDsAudio() {
		int i = GprRegisters.getAudioStream();
		if(i == dsAudio) {
			return dsAudio;
		}else {
			return i;
		}
	}

	/**
	 * Reads the live stream number from the player and copies it into both the register and the
	 * field.
	 */
	public synchronized int readDsAudio() {
		GprRegisters.setAudioStream(PrimaryAudioUtility.getAudioStreamNumber(player));
		int i = GprRegisters.getAudioStream();
		dsAudio = i;
		return dsAudio;
	}

	public synchronized void storeDsAudio(int audio) {
		dsAudio = audio;
		GprRegisters.setAudioStream(dsAudio);
	}

	public synchronized void storeVamSubtitle(int audio) {
		vamSubtitle = audio;
		GprRegisters.setSubtitleStream(vamSubtitle);
	}

	/** Select and enable the VAM subtitle stream */
	public synchronized void setVamSubtitle(int subtitle) {
		try{
			SubtitleUtility.selectStreamAndEnable(subtitle, player);
			vamSubtitle = subtitle;
			GprRegisters.setSubtitleStream(vamSubtitle);
		}catch (Exception e) {
			DebugLog.log("could not set VAM Subtitles!::: "+e);
		}
	}


	public synchronized double getSaveTimeFromPlaylistId(int playlistId) {
		DebugLog.log("getSaveTimeFromPlaylistID: " + playlistId);

		// At log level 1 there is no player, so no resume time is reported.
		if(DebugLog.getLogLevel() == 1) {
			// no saved times in debug mode
			return 0;
		}else {
			return findPlaylistById(playlistId).getResumeTime2();
		}
	}

	protected synchronized void saveFeatureTime() {

		// At log level 1 the time stays 0. Only a positive media time replaces the stored resume
		// time, so a zero reading keeps the earlier one.
		long saveTimeTemp = 0;

		if(DebugLog.getLogLevel() == 0) {
			saveTimeTemp = player.getMediaNanoseconds();
		}

		if(saveTimeTemp > 0) {
			DebugLog.log("VideoPlayer.saveFeatureTime() saveTimeTemp > 0");
			if (getCurrentPlaylist().getName().startsWith("Feature")) {

				getCurrentPlaylist().setResumeTime2(saveTimeTemp);

			}
		}

		DebugLog.log("VideoPlayer.saveFeatureTime(): " + saveTimeTemp);
	}

	public void setPendingChapter(int m) {
		pendingChapter = m;
	}

	/**
	 * featureVariant 1 writes FeatureUnrated, 2 writes FeatureAlternate, and any other value
	 * writes Feature.
	 */
	public void setSavedTime(long t) {
		savedTime = t;

		switch (featureVariant)
		{
		case 1: findPlaylist("FeatureUnrated").setResumeTime2(t);
				break;
		case 2: findPlaylist("FeatureAlternate").setResumeTime2(t);
			    break;
			   // others use default
		default: findPlaylist("Feature").setResumeTime2(t);
		}
	}

	/**
	 * Captures the live media time into savedTime (log level 0 only) and stores it under the
	 * current variant.
	 */
	public void saveCurrentTime() {

		if(DebugLog.getLogLevel() == 0) {
			savedTime = player.getMediaNanoseconds();
		}

		switch (featureVariant)
		{
		case 1: findPlaylist("FeatureUnrated").setResumeTime2(savedTime);
				break;
		case 2: findPlaylist("FeatureAlternate").setResumeTime2(savedTime);
				break;
			    // others use default
		default: findPlaylist("Feature").setResumeTime2(savedTime);
		}
	}

	public synchronized void clearFeatureTime() {

		getCurrentPlaylist().setResumeTime2(0);
	}

	/**
	 * Feature must exist. The two variants are cleared only when disc.xml defines them.
	 */
	public synchronized void resetFeatureTimes() {
		findPlaylist("Feature").setResumeTime2(0);

		if(findPlaylist("FeatureUnrated") != null) {
			findPlaylist("FeatureUnrated").setResumeTime2(0);
		}

		if(findPlaylist("FeatureAlternate") != null) {
			findPlaylist("FeatureAlternate").setResumeTime2(0);
		}

		featureVariant = GprRegisters.getRegisterValue(25); // read variant

	}

	/**
	 * At log level 1, register writes go to the debug register view instead of RegisterAccess.
	 */
	protected void setGprValue(int reg, int value) {
		if(DebugLog.getLogLevel() == 1) {
			Registers.writeGpr(reg, value);
		}else {
			RegisterAccess.getInstance().setGPR(reg, value);
		}
	}


	public Time getMediaTime() {
		return player.getMediaTime();
	}

	public float getRate() {
		return player.getRate();
	}




	/**
	 * Stops and closes the player, saving the feature time first unless the feature has ended.  Called on handleTitleStop.
	 */
	public void stopPlayer() {
		try {
			// The time is saved before stop() and close(), while the player still reports the
			// position. After end of feature nothing is saved, so the cleared resume time from
			// EndOfMediaEvent stays at 0.
			if (getCurrentPlaylist() != null && getCurrentPlaylist().getName().startsWith("Feature")) {
				DebugLog.log("player.stop() EOF?: " + endOfFeature);

				if (DebugLog.getLogLevel() == 0) {
					DebugLog.log("player.getMediaNanoseconds(): " + player.getMediaNanoseconds());
				}
				// only save feature time if you are not at the End of feature
				if (!endOfFeature) {
					saveFeatureTime();
				}
			}

			if (player != null) {
				player.stop();
				player.close();
			}
		} catch (Exception e) {
			DebugLog.log("VideoPlayer.stop(): " + e);
			e.printStackTrace();
		}
	}

	/**
	 * Method to stop the player and save the preferences and bookmarks.
	 */
	public void destroy() {
		DebugLog.log("VideoPlayer Destroy");
		try {
			// stopPlayer runs first, so the resume time read below already includes the final
			// position.
			stopPlayer();

            long temp = 0;

    		switch (featureVariant)
    		{
    		case 1: temp = findPlaylist("FeatureUnrated").getResumeTime2();
    				break;
    		case 2: temp = findPlaylist("FeatureAlternate").getResumeTime2();
    				break;
    			    // others use default
    		default:temp = findPlaylist("Feature").getResumeTime2();
    		}

			// autoSave is cleared during the save and set back to true afterwards. If
			// savePreferences throws, the flag stays false.
			if(PreferencesManager.autoSave) {
				PreferencesManager.autoSave = false;
				PreferencesManager.savePreferences(menu.getOrgId(), menu.getAppId(),
						featureAudio, featureSubtitle, subtitleEnabled, temp,
						SimulatorDrawingEngine.getThreshold(), SoundManager.isEnabled() ? 1 : 0);
				PreferencesManager.autoSave = true;
			}


			// save bookmarks
			BookmarkManager.saveBookmarks(menu.getXletContext());

		} catch (Exception e) {
			DebugLog.log("VideoPlayer.destroy(): " + e);
			e.printStackTrace();
		}
	}

	/**
	 * Closes the shared player, if one is left, when an xlet that has no VideoPlayer2 is destroyed.
	 */
	public static void cleanup() {
		if (player != null) {
			player.close();
			player = null;
		}
	}

	/**
	 * Handles the start of a disc title by starting the playlist for it.
	 */
	public void handleTitleStart(int curTitle) {
		// Dispatch is on the player's PSR 4 value read here, not on curTitle. curTitle is kept for
		// the EndOfMediaEvent check.
		DebugLog.log("VideoPlayer.handleTitleStart(): " + curTitle + " - curTitle: " + BDProperties.getPsr4());

		int prevTitle = BDProperties.getPsr4();
		currentTitle = curTitle;
		// titleHandled is reset on every title start.
		titleHandled = false;

        switch (prevTitle) {
		// PSR 4 values 2 and 4 play their clips and return, leaving any queued playlist in place
		// for a later title.
		case 2:
			playLogoFirstPlay();
			return;
		case 4:
			playTrailer4();
			return;
		case 5:
			discInitialized = true;
			setEndOfFeature(false);
			// Only when nothing is queued does the stream index register choose the variant. 1
			// selects FeatureUnrated, 2 selects FeatureAlternate, and anything else selects
			// Feature.
			if(queuedPlaylist == null ) {
				switch (GprRegisters.getStreamIndex()) {
					case 1: queuedPlaylist = findPlaylist("FeatureUnrated"); break;
					case 2: queuedPlaylist = findPlaylist("FeatureAlternate"); break;
					// others use default
					default: queuedPlaylist = findPlaylist("Feature"); break;
				}
			}
			break;
		// Value 8 starts nothing. Value 9 starts the queued playlist directly and keeps it queued.
		case 8:
			return;
		case 9:
			startPlaylist(queuedPlaylist.getName());
			return;
		default:
			break;
        }
        DebugLog.log("CURRENT Title is  " + currentTitle);
		DebugLog.log("VideoPlayer.handleTitleStart(): default case");

		// With nothing queued, TopMenuIntro is used only the first time and TopMenu after that.
		if(queuedPlaylist == null) {
				// An arg register above 1 is reset to 1, and TopMenu is queued without the intro.
				if( GprRegisters.getArg0() > 1 ) {
					GprRegisters.setArg0(1);
					queuedPlaylist = findPlaylist("TopMenu");
				}
				else if (showIntro) {
					showIntro = false;
					queuedPlaylist = findPlaylist("TopMenuIntro");
				}else {
					queuedPlaylist = findPlaylist("TopMenu");
				}
		}

		DebugLog.log("1. queuedPlaylist is  " + queuedPlaylist.getName());
		DebugLog.log("1. queuedChapter is  " + queuedChapter);

		// TopMenu goes through start(), which may instead play the intro or resume the saved
		// Feature.
		if( queuedPlaylist == findPlaylist("TopMenu") ) {
		   	start();
		}

		else if( queuedPlaylist.getName().startsWith("Feature") ) {
			// A positive queued chapter starts at that chapter. 0 starts from the beginning and
			// seeks to the stored resume time.
			if (queuedChapter > 0) {
				DebugLog.log("queuedChapter mark: " + queuedChapter);
				startPlaylistAt(queuedPlaylist.getName(), queuedChapter);
			}
			else {
				startPlaylist(queuedPlaylist.getName());
			}
		}
		else {
			startPlaylist(queuedPlaylist.getName());
		}

        // The queue is cleared so a later title start does not replay the same playlist.
        queuedPlaylist = null;
        queuedChapter = 0;
    }

	/**
	 * Handles the end of a disc title: closes menus that are still active, then stops the player.
	 */
	public void handleTitleStop(int curTitle) {
		DebugLog.log("VideoPlayer.handleTitleStop(): " + curTitle + " - curTitle: " + BDProperties.getPsr4());

		try {

			// Open popups and sliders are closed or refreshed before the player stops, so none
			// stays on screen over the next title. Any exception here is logged and stopPlayer
			// still runs.
			if ((menu.titleLayout.createLayout() != null && menu.titleLayout.createLayout().isVisible2())
					|| menu.titleLayout.loadLayout("PopupMenuSF").isVisible2() )

	    	{
				menu.titleLayout.onTimeout();
			}
			if ( (menu.titleLayout.loadLayout("BookmarksMenu") != null && menu.titleLayout
					.loadLayout("BookmarksMenu").isVisible2())
			     ) {

				menu.titleLayout.onReady();
				menu.titleLayout.onActivate();
				menu.titleLayout.onPrepare();
			}
			if ( (menu.titleLayout.loadLayout("Slider").isVisible2())) {
				menu.titleLayout.loadLayout("Slider").hide();
				menu.titleLayout.onActivate();
				menu.titleLayout.onPrepare();
			}
			if ( (menu.titleLayout.loadLayout("SliderUnrated") != null && menu.titleLayout
					.loadLayout("SliderUnrated").isVisible2())) {
				menu.titleLayout.loadLayout("SliderUnrated").hide();
				menu.titleLayout.onActivate();
				menu.titleLayout.onPrepare();
			}
			if ( (menu.titleLayout.loadLayout("SliderAlternate") != null && menu.titleLayout
					.loadLayout("SliderAlternate").isVisible2())) {
				menu.titleLayout.loadLayout("SliderAlternate").hide();
				menu.titleLayout.onActivate();
				menu.titleLayout.onPrepare();
			}
			// BookmarksNotify
			if ((menu.titleLayout.loadLayout("BookmarksNotify") != null && menu.titleLayout.loadLayout("BookmarksNotify").isVisible2())) {
				menu.titleLayout.loadLayout("BookmarksNotify").hideElements();
				menu.titleLayout.onActivate();
				menu.titleLayout.onPrepare();
			}
			menu.titleLayout.onActivate();
			menu.titleLayout.onPrepare();
		} catch (Exception e) {
			e.printStackTrace();
			DebugLog.log("Exception thrown trying to check Slider during TitleStop");
		}

		stopPlayer();
	}

	/**
	 * Add this object as ControllerListener and PlaybackListener of the player.
	 * @param player The active player instance
	 */
	protected void addPlayerListeners(Player player) {
		try {
			if (player != null) {

				player.addControllerListener(this);
				DebugLog.log("ControllerListener added to Player");

				SceneSelectionUtility.addPlaybackControlListener2(this, player);
				DebugLog.log("PlaybackControlListener added to Player");
			}
		}catch(Exception e) {
			DebugLog.log("VideoPlayer.addPlayerListeners: " + e);
		}
	}

	/**
	 * Add this object as MediaSelectListener, SubtitleListener and UOMaskTableListener of the player.
	 * @param player The active player instance
	 */
    public void addFeatureListeners(Player player) {

		DebugLog.log("VideoPlayer.addFeatureListeners");
		try {

			// A null player is logged, and the throw skips all the registrations.
			if (player == null) {
			  DebugLog.log("the Player object is null");
			  throw new Exception();
			}

			MediaSelectionUtility.addMediaSelectListener2(this, player);
			DebugLog.log("MediaSelectControlListener added to Player");

			SubtitleUtility.addSubtitleListener2(this, player);
			DebugLog.log("SubtitlingControlListener added to Player");

			UserOpsUtility.addUOPListener(this, player);
			DebugLog.log("UOMaskTableListener added to Player");

			// piPStatusChange reports the player's PiP state to the menus (command 5).
			PiPUtility.addPiPStatusListener(this, player);

		} catch (Exception e) {
			e.printStackTrace();
			DebugLog.log("Failed to add feature listeners");
		}
    }

	/**
	 * Add this object as a MediaSelectListener of the player.
	 *
	 * @param player The active player instance
	 */
	public void addMediaSelectListener(Player player) {
		MediaSelectionUtility.addMediaSelectListener2(this, player);
		DebugLog.log("MediaSelectControlListener added to Player");
	}


	/**
	 * Add this object as a SubtitleListener of the player.
	 * @param player The active player instance
	 */
    public void addSubtitleListener(Player player) {
		SubtitleUtility.addSubtitleListener2(this, player);
		DebugLog.log("SubtitlingControlListener added to Player");
    }

	/**
	 * Add this object as a MediaSelectListener of the player.
	 * @param player The active player instance
	 */
	public void addMediaSelectListenerOnly(Player player) {
		MediaSelectionUtility.addMediaSelectListener2(this, player);
		DebugLog.log("MediaSelectControlListener added to Player");
	}

	/**
	 * Remove this object as a ControllerListener for player state events, and remove the listeners for MediaSelect, PlaybackControl, Subtitling
	 * and UO masks from the active player instance
	 * @param player The active player instance
	 */
	protected void removePlayerListeners(Player player, Playlist p) {
		// This mirrors the additions. Feature playlists drop all feature listeners, and SubBonus5
		// drops only its media-select listener.
		try {
			player.removeControllerListener(this);
			DebugLog.log("ControllerListener removed from Player");
			SceneSelectionUtility.removePlaybackControlListener (this, player);
			DebugLog.log("PlaybackControlListener removed from Player");

			if( p.getName().startsWith("Feature") ) {
				MediaSelectionUtility.removeMediaSelectListener(this, player);
				DebugLog.log("MediaSelectControlListener removed from Player");
				SubtitleUtility.removeSubtitleListener(this, player);
				DebugLog.log("SubtitlingControlListener removed from Player");
				UserOpsUtility.removeUOPListener(this, player);
				DebugLog.log("UOMaskTableListener removed from Player");
				if(BDProperties.hasProfile()) {
				}

			} else if( p == findPlaylist("SubBonus5") ) {
				MediaSelectionUtility.removeMediaSelectListener(this, player);
				DebugLog.log("MediaSelectControlListener removed from Player");
			}
		}catch(Exception e) {
			DebugLog.log("VideoPlayer.removePlayerListeners: " + e);
		}
	}

	/**
	 * Method which acts as a Listener callback for Player state changes.  Notify the application when states change.
	 */
	public void controllerUpdate(ControllerEvent arg0) {

		// Wakes any thread in awaitReady when a prefetch completes.
		if (arg0 instanceof PrefetchCompleteEvent) {
			signalReady();
		}
		else if (arg0 instanceof StartEvent){
			DebugLog.log("VideoPlayer.controllerUpdate - StartEvent: " + currentPlaylist.getName());

			// A loop's restart leaves the menus, and a title action still due, as they are.
			if(arg0.getSourceController() == loopRestart) {
				loopRestart = null;
				return;
			}
			LayoutManager.ready = false;
			discInitialized = true;

			// On TopMenu and TopMenuIntro, openTitleAction is deferred here. markReached calls it
			// at the first mark of 1 or more.
			if(getCurrentPlaylist() == findPlaylist("TopMenu") || getCurrentPlaylist() == findPlaylist("TopMenuIntro")) {
				discInitialized = false;
				PrimaryAudioUtility.disableSecondaryAudio(player);

				DebugLog.log("Currently PreferencesManager.getSoundPref()== 1");
			}

			if(discInitialized) {
				if (getCurrentPlaylist().getName().startsWith("Feature")) {
                    DebugLog.log("VideoPlayer.controllerUpdate.discInitialized");

					// For a Feature, PSR 8 is kept as featureTitle, and the chapter from PSR 5 is
					// copied into GPR 22.
					featureTitle = BDProperties.getPsr8();

					// Clearing featureStarting here lets stream events after the start count as
					// user changes.
					featureStarting = false;
					setEndOfFeature(false);

					currentChapter = BDProperties.getPsr5();
					RegisterAccess.getInstance().setGPR(22, currentChapter);

					DebugLog.log("Feature started: currChapter = " + currentChapter);
					DebugLog.log("Feature started: featureStarting = " + featureStarting);
					featureStartNanos = player.getMediaNanoseconds();
					// An audio change recorded while the feature was starting is reported to the
					// menu once playback is running.
					if(pendingAudioSwitch) {
						pendingAudioSwitch = false;

						menu.handleAction3("audio");
					}

				}

				menu.openTitleAction(currentPlaylist.getName());
			}



		} else if (arg0 instanceof MediaPresentedEvent) {
			DebugLog.log("VideoPlayer.controllerUpdate: " + "MediaPresentedEvent");
		} else if(arg0 instanceof MediaTimeEventControl) {
			DebugLog.log("VideoPlayer.controllerUpdate: " + "MediaTimeEventControl");
		} else if(arg0 instanceof MediaTimePositionChangedEvent	) {
			DebugLog.log("VideoPlayer.controllerUpdate: " + "MediaTimePositionChangedEvent");
		} else if(arg0 instanceof MediaTimeSetEvent) {
			DebugLog.log("VideoPlayer.controllerUpdate: " + "MediaTimeSetEvent");
		}else if(arg0 instanceof PlaybackControl) {
			DebugLog.log("VideoPlayer.controllerUpdate: " + "PlaybackControl");
		}
		else if (arg0 instanceof EndOfMediaEvent) {
			// ignore end-of-media events that belong to another title
			DebugLog.log("COMPARE currentTitle= "+ currentTitle +" - PSR(): "+BDProperties.getPsr4() );

			// currentTitle below 0 means no title has been handled yet, so the event is accepted.
			if( (currentTitle == BDProperties.getPsr4()) || currentTitle < 0) {

			DebugLog.log("VideoPlayer.controllerUpdate - EndOfMediaEvent: " + currentPlaylist.getName());

			// At end of feature the resume time is cleared and the chapter reset to 1, so the next
			// start plays from the beginning.
			if (getCurrentPlaylist().getName().startsWith("Feature")) {
				setEndOfFeature(true);
				DebugLog.log("VideoPlayer.controllerUpdate - endOfFeatureReached: " + endOfFeature);
				currentChapter = 1;
				clearFeatureTime();

			}
			menu.handleMenuRequest(currentPlaylist.getName());

			// looping playlists start again from the beginning
			if (currentPlaylist.isEnabled()) {
				loopRestart = player;
				player.setMediaTime(new Time(0.0));
				player.start();
			}
		}
		}else if(arg0 instanceof RateChangeEvent	) {
			if (player != null) {
				// Rate 1 is normal play and rate 0 is paused. Any other rate, such as 2.0 or -1.0,
				// counts as fast forward or rewind.
				if(player.getRate() != 1f && player.getRate() != 0f) {
					// in fast foward or rewind
					rateState = 1;
				}else {
					rateState = 0;
				}
             }
			menu.showPopup(currentPlaylist.getName());

		}else if(arg0 instanceof DataStarvedEvent) {
			DebugLog.log("VideoPlayer.controllerUpdate - DataStarvedEvent: " + "We have caught a DataStarvedEvent - W000!");
			menu.showFeature(currentPlaylist.getName());

		}else if(arg0 instanceof StopEvent) {
			DebugLog.log("VideoPlayer.controllerUpdate - StopEvent: " + arg0.toString());

			onLogChanged();

	    	try
	    	{
	    		// The thread in awaitReady is woken 200 ms after the stop, not at once.
	    		Thread.sleep(200);
	    	}
	    	catch ( InterruptedException e )
	    	{
	    		e.printStackTrace();
	    	}
			signalReady();
		}else if(arg0 instanceof ControllerClosedEvent	) {
			DebugLog.log("VideoPlayer.controllerUpdate - ControllerClosedEvent: " + arg0.toString());

			// Let a little time pass after the player closed
			onLogChanged();

	    	try
	    	{
	    		Thread.sleep(200);
	    	}
	    	catch ( InterruptedException e )
	    	{
	    		e.printStackTrace();
	    	}

		}
	}

	/**
	 * Handles PlaybackMarks: logs them during the feature, and on the top menu marks the disc initialized and resumes normal rate.
	 */
	public void markReached(PlaybackMarkEvent arg0) {
		// During a Feature marks are only logged. On the top menus the first mark of 1 or more
		// opens the title action once, and a paused menu is set back to rate 1.
		if (getCurrentPlaylist() != findPlaylist("TopMenu") && getCurrentPlaylist() != findPlaylist("TopMenuIntro")) {
			if(getCurrentPlaylist().getName().startsWith("Feature")) {
				DebugLog.log("VideoPlayer.markReached: " + arg0.getMark()+1+": "+player.getMediaNanoseconds());
				DebugLog.log("endOfFeatureReached: " + endOfFeature);
				DebugLog.log("discInitialized: " + discInitialized);
				DebugLog.log("duration: " + player.getDuration().getNanoseconds());
			}
		} else {
			if(!discInitialized && arg0.getMark() >= 1) {
				discInitialized = true;
				menu.openTitleAction(currentPlaylist.getName());
			}
				if(player.getRate() == 0) {
					player.setRate(1);
				}

		}
	}

	/**
	 * Logs the PlaybackPlayItems reached by the player.
	 */
	public void playItemReached(PlaybackPlayItemEvent arg0) {
		DebugLog.log("VideoPlayer.playItemReached(): " + arg0.getPlayItem());
	}


	public void onDebugShow() {
	}

	public void onDebugHide() {
	}

	public void onDebugValue(int pmn,int st) {
	}

	public void onDebugUpdate() {
	}

	public void onDebugReset() {

	}

	// END LISTENERS

	/***********************************************************************************************\
	 ********************************* START MEDIASELECT/SUBTITLE LISTENERS ***********************
	 \**********************************************************************************************/

	public void selectionComplete(MediaSelectEvent arg1) {
		DebugLog.log("VideoPlayer.selectionComplete");
		DebugLog.log("arg1: " + arg1);
		try {

			if (getCurrentPlaylist().getName().startsWith("Feature")) {
					DebugLog.log("featureStarting: " + featureStarting);
					// No audio change is acted on while the feature is starting, or when the
					// playlist has exactly one audio stream.
					if (!featureStarting && PrimaryAudioUtility.getAudioStreamCount(player) != 1) {
						int curAudio = PrimaryAudioUtility.getAudioStreamNumber(player);
						DebugLog.log("curAudio = " + curAudio);
						DebugLog.log("audioPref = " + featureAudio);
						// there has been an audio change
						if (featureAudio != curAudio) {
							DebugLog.log("MediaSelect: an audio stream change has occurred");
							featureAudio = PrimaryAudioUtility.getAudioStreamNumber(player);
							GprRegisters.setTimerValue(featureAudio);

							menu.handleAction3("audio");
						}
				}
			}else if (getCurrentPlaylist().getName().equalsIgnoreCase("SubBonus5")) {
					// save audio stream for DS
					GprRegisters.setAudioStream(PrimaryAudioUtility.getAudioStreamNumber(player));
		    }
		}catch(Exception e) {
			DebugLog.log("failed to handle MediaSelectEvent: " + e);
		}
	}

	public void subtitleStatusChanged(EventObject arg1) {
		DebugLog.log("subtitleStatusChanged");

		// Events arriving while the feature is starting are ignored so they do not overwrite the
		// choices being restored.
		if (getCurrentPlaylist().getName().startsWith("Feature") ) {
				if (featureStarting) {
					return;
				}
				int subtitleStream = SubtitleUtility.getCurrentStreamNumber2(player);
				boolean subtitlesOn = SubtitleUtility.isSubtitlingOn2(player);

                // Acts when the player's stream number differs from the stored one, or when the
                // player's on/off state differs from subtitleEnabled.
                if (subtitleStream != featureSubtitle || !((subtitleEnabled == 1 && subtitlesOn) || (subtitleEnabled == 0 && !subtitlesOn))) {
					/* the stored stream or on/off state differs from the player */
					DebugLog.log("SubStatus: a subtitle change has occurred");

					if (arg1 != null) {
						DebugLog.log("SubStatus: the event is - " +arg1.toString());
					}else {
					   // A null event is treated as a subtitle selection, so the player's on/off
					   // state decides subtitleEnabled.
					   DebugLog.log("SubStatus: the event null???") ;
					   arg1 = new SubtitleSelectedEvent(player);
					}
					// The first event seen seeds lastSubtitleEvent.
					if(lastSubtitleEvent == null) {
				    	lastSubtitleEvent = arg1;
				    }

					if (arg1 instanceof SubtitleSelectedEvent  ) {
                       DebugLog.log("SubStatus: SubtitleSelectedEvent captured");
                       lastSubtitleEvent = arg1;
                       if(SubtitleUtility.isSubtitlingOn2(player)) {
                    	   subtitleEnabled = 1;
						} else {
							subtitleEnabled = 0;
						}
						GprRegisters.setTimerFlags(subtitleEnabled);
						featureSubtitle = SubtitleUtility.getCurrentStreamNumber2(player);
						GprRegisters.setTimerCount(featureSubtitle);

						menu.handleAction3("sub");
					} else if (arg1 instanceof SubtitleNotSelectedEvent ) {
                       DebugLog.log("SubStatus: SubtitleNotSelectedEvent captured");
                       lastSubtitleEvent = arg1;

                       subtitleEnabled = 0;
                       DebugLog.log("SubStatus: Subs were ON and now are OFF");
                       GprRegisters.setTimerFlags(subtitleEnabled);

                       featureSubtitle = SubtitleUtility.getCurrentStreamNumber2(player);
                       GprRegisters.setTimerCount(featureSubtitle);

                       menu.handleAction3("sub");
                    }
                }
		}
	}

	/***********************************************************************************************\
	 ********************************* END MEDIASELECT/SUBTITLE LISTENERS ************************
	 \**********************************************************************************************/

	/***********************************************************************************************\
	 ********************************* ***** PIP CONTROL LISTENER *****
	 \**********************************************************************************************/

	public void piPStatusChange(PiPStatusEvent arg0) {
		// The menu's started or stopped handlers run only when the displayed state changes. The on
		// or off menu is shown on every event.
		boolean temp = PiPUtility.isPiPDisplayed(player);
		DebugLog.log("VideoPlayer.piPStatusChange(): " + temp);
			if(pipActivated != temp) {

				pipActivated = temp;
				if(pipActivated) {
					menu.onPlayerStarted(player);
					} else {
					menu.onPlaybackStopped();
				}
			}
		if(pipActivated) {
			menu.showChapterMenu("on");
		}else {
			menu.showSecondaryMenu("off");
		}

	}

	/***********************************************************************************************\
	 ********************************* ***** END PIP CONTROL LISTENER *****
	 \**********************************************************************************************/

	/** Check the status of the pendingFlag */
	public boolean hasPendingFlag() {
		return pendingFlag;
	}

	public void onDebugClear() {
	}

	// ============================Threading implementation --------------------------------

    public void awaitReady() {
        synchronized(this) {
            if (!notified) {
                try {
                    wait();
                } catch (Exception e) {}
            }
        }

        notified = false;
    }

	boolean notified = false;


	public synchronized void signalReady() {
        notified = true;
        notifyAll();
    }


	/**
	 * Falls back to TopMenu when the name is unknown, and opens it in MenuViewer instead of a
	 * player.
	 */
	public void startMenuPlaylist(String p) {
		topMenuActive = true;
		currentPlaylist = findPlaylist(p);
		if(currentPlaylist == null) {
			currentPlaylist = findPlaylist("TopMenu");

		}
		currentChapter = 1;
		discInitialized = true;

		MenuViewer.getInstance().openMenu(currentPlaylist.getName());

	}

	/**
	 * Unlike startMenuPlaylist there is no fallback, so the name must be in the list.
	 */
	public void startPlaylistMenu(String p) {

		topMenuActive = false;
		currentPlaylist = findPlaylist(p);

		currentChapter = 1;
		discInitialized = true;

		MenuViewer.getInstance().openPlaylist(currentPlaylist.getName());

	}

	public void onLogChanged(){}

	protected synchronized void setEndOfFeature(boolean b) {
		endOfFeature = b;
		DebugLog.log("VideoPlayer.setEndOfFeatureFlag: " + endOfFeature);

		onLogChanged();

	}

	public void receiveUOMaskTableChangedEvent(UOMaskTableChangedEvent arg0) {
		DebugLog.log("VideoPlayer.receiveUOMaskTableChangedEvent()" );
		DebugLog.log("event: " + arg0.toString() );
		DebugLog.log("event: " + arg0.getClass() );
    	DebugLog.log("event: " + arg0.hashCode() );

	}

	public void receiveUOMaskedEvent(UOMaskedEvent arg0) {
		DebugLog.log("VideoPlayer.receiveUOMaskedEvent()" );
		DebugLog.log("arg0: " + arg0.getUOMaskPosition());
	}
}
