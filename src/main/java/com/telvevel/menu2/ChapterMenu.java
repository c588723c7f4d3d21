/*
 * Drives a playback timeline overlay with chapter markers, bookmarks and expandable audio and
 * subtitle option lists. onLoaded reads chapter timings from an XML file and positions the markers
 * and option rows. show, showAudioSurf or showSubtitleSurf reset every element and start the
 * navigator, and buildLayout then calls onStart, which binds a player and schedules a RefreshTask
 * roughly 24 times a second. Each tick runs updatePlayback to move the progress bar, time label
 * and rate highlights and to count idle ticks, opens any list flagged through the static pending
 * fields, and repaints the clip rectangle. Calling hide sets busy, and the next tick then cancels
 * the timer and runs hideMenu.
 */
package com.telvevel.menu2;

import com.telvevel.debug.DebugLog;
import com.telvevel.ui.LayoutManager;
import com.telvevel.drawing.SimulatorDrawingEngine;
import com.telvevel.ui.Menu;
import com.telvevel.ui.StaticIcon;
import com.telvevel.ui.GraphicButton;
import com.telvevel.ui.TextField;
import com.telvevel.ui.ImageRegion;
import com.telvevel.media.XmlElement;
import com.telvevel.media.ImageBufferManager;
import com.telvevel.media.BDProperties;
import com.telvevel.media.MiscUtility;
import com.telvevel.media.BookmarkManager;
import com.telvevel.media.PlaybackPosition;
import com.telvevel.menu.TitleLayout;
import com.telvevel.B.A.A.fade.SliderBgFade;
import com.telvevel.player.StubPlayer;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.ImageObserver;
import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.media.Player;

import org.dvb.event.UserEvent;

/**
 * Chapter timeline menu page with audio and subtitle selection surfaces.
 */
public class ChapterMenu extends Menu {
	/**
	 * Codes for the state field, which starts at STATE_AUDIO and is read and written through the
	 * synchronized getState and setState.
	 */
	protected final static int STATE_IDLE = 0;
	protected final static int STATE_AUDIO = 1;
	protected final static int STATE_SUBTITLE = 2;
	protected final static int STATE_TIMELINE = 3;
	protected final static int STATE_BOOKMARK = 4;

	/**
	 * Negative result codes for the event handlers; every handler in this class returns
	 * RESULT_PASS, and onSelect returns the same value -1 as a literal.
	 */
	protected final static int RESULT_PASS = -1;
	protected final static int RESULT_BACK = -2;
	protected final static int RESULT_ERROR = -3;

	/**
	 * Signed play rates in ascending order, from the fastest rewind through normal speed 1.0 to
	 * the fastest forward.
	 */
	protected final static float[] SEEK_SPEEDS = {
			-120.0f, -30.0f, -10.0f, 1.0f, 10.0f, 30.0f, 120.0f };

	/**
	 * Joined to ImageBufferManager.getBasePath() in onLoaded to build the full path of the chapter
	 * XML file.
	 */
	String chapterFileName = "chapters.xml";
	/**
	 * Parsed from the chapter file's duration attribute and divided by 1e9 in the same expressions
	 * as chapter and bookmark times, so all three share one unit; formatNanos turns it into the
	 * feat_end label.
	 */
	protected long duration = 0;
	protected boolean initialized = false;
	protected String title = null;

	/**
	 * Timeline geometry: timelineWidth is the bar icon's width attribute and timelineRange the
	 * pixel span that a progress of 0 to 1 maps onto. timelineX and timelineY are recomputed in
	 * onStart, while timelineLeft and timelineRange are only set in onLoaded.
	 */
	protected int timelineWidth;
	protected int timelineX;
	protected int timelineY;
	protected int timelineLeft;
	protected int timelineRange;

	/**
	 * chapters holds Chapter objects in file order; bookmarks holds Bookmark objects and stays
	 * null until loadBookmarks first runs.
	 */
	protected ArrayList chapters;
	protected ArrayList bookmarks;
	/**
	 * The icons that show the current audio and subtitle choice while the option lists are
	 * collapsed.
	 */
	protected StaticIcon selectedAudio;
	protected StaticIcon selectedSubtitle;
	/**
	 * Drives RefreshTask; onStart replaces it, and it is cancelled by the task itself once busy is
	 * set, by hideElements and by hideSubBar.
	 */
	protected Timer timer = null;
	protected boolean overlayShown = false;

	/**
	 * Playback sample from the last tick: mediaNanos is the player's media time, progress the
	 * fraction of the duration played, and timelinePos the bar width in pixels derived from
	 * progress.
	 */
	protected long mediaNanos = 0;
	protected double progress = 0.0;
	protected int timelinePos = 0;
	protected int seekOffset = 0;
	protected volatile int pendingKey = 0;
	protected boolean suspended3 = false;
	protected String lastKeyName;
	/**
	 * Volatile so the timer thread sees writes from the event thread; state and busy are also
	 * changed through synchronized accessors.
	 */
	protected volatile int state = STATE_AUDIO;
	/**
	 * Checked at the start of every RefreshTask run; true makes the task cancel the timer and tear
	 * the menu down instead of updating.
	 */
	protected volatile boolean busy = false;
	/**
	 * Set when key code 461 arrives; buildLayout clears it and forwards the same code to the
	 * player state once the page is no longer visible.
	 */
	protected boolean exitPending = false;
	/**
	 * Tick counters and their limits. At the 41 ms refresh period, idleLimit 150 is about 6.2
	 * seconds of single increments and chapterTickLimit 100 about 4.1 seconds; at rate 1.0
	 * idleTicks grows by two per tick, so the idle limit arrives after 75 ticks, about 3.1
	 * seconds.
	 */
	protected int idleTicks = 0;
	protected int idleLimit = 150;
	protected int idleStopLimit = 150;
	protected boolean timelineLocked = false;
	protected int chapterTickLimit = 100;
	protected int audioTickLimit = 100;
	protected int chapterTicks = 0;
	protected int audioTicks = 0;
	/**
	 * Static, so every instance shares which option list is expanded and, below, which list is
	 * waiting to open.
	 */
	protected static boolean subtitleShowing = false;
	protected static boolean audioShowing = false;
	protected Player player = null;
	protected String timeText = "00:00:00";
	protected float playRate = 1.0f;
	protected static boolean subtitlePending = false;
	protected static boolean audioPending = false;
	/**
	 * Filled by onLoaded: the track lists hold option icons and the line lists hold the row
	 * buttons, both in button order.
	 */
	protected ArrayList audioTracks = new ArrayList();
	protected ArrayList subtitleTracks = new ArrayList();
	protected ArrayList audioLines = new ArrayList();
	protected ArrayList subtitleLines = new ArrayList();
	/**
	 * Only the array lengths are used here; onLoaded copies them into audioCount and
	 * subtitleCount, replacing the defaults below with 4 and 4.
	 */
	protected final String[] audioLanguages = {
			"English", "Spanish", "", "" };
	protected final String[] subtitleLabels = {
			"English SDH", "", "", "Subtitles Off" };
	/**
	 * timeAt of the chapter whose id is 1; chapter and bookmark positions are measured from it.
	 */
	long chapterOrigin = 0;
	/**
	 * Appended to most element names before lookup; with the empty default the plain names are
	 * used.
	 */
	protected String idSuffix = "";
	protected int audioCount = 4;
	protected int subtitleCount = 3;

	/**
	 * Sets the navigator and the clip rectangle; refresh clears, renders and blits only this
	 * rectangle, which starts at x 189, y 593 and is 1542 wide and 825 high.
	 */
	public ChapterMenu() {
	    navigator = new SliderBgFade();
	    clipRect = new Rectangle( 189, 593, 1542, 825 );
	}

	/**
	 * Loads the content for this menu.
	 * 
	 * @param e
	 *            the <code>XmlElement</code> that contains the content
	 *            for this menu
	 * @param platformEngine
	 *            the image buffer manager
	 * @param drawingEngine
	 *            the drawing engine
	 * @param layoutManager
	 *            the layout manager
	 */
	public void init( XmlElement e, ImageBufferManager platformEngine,
			SimulatorDrawingEngine drawingEngine, LayoutManager layoutManager ) {
		// Only delegates; all chapter and layout work happens later in onLoaded.
		super.init( e, platformEngine, drawingEngine, layoutManager );
	}

	/**
	 * Lays out the timeline, the chapter markers and the audio and subtitle
	 * options.
	 */
	protected void onLoaded() {
		// The bar's left edge is placed 9 pixels right of the icon, so timelineLeft becomes 9 + 2
		// = 11 whatever the icon position, and a 1000 pixel wide bar gives timelineRange 1000 - 11
		// = 989.
		timelineWidth = findIconByName("timeline" + idSuffix).getAttribute( "width" );
		timelineX = findIconByName("timeline" + idSuffix).getPosX() + 9;
		timelineLeft = timelineX - findIconByName("timeline" + idSuffix).getPosX() + 2;
		timelineRange = timelineWidth - timelineLeft;

		// A failed read or parse is only logged. duration, chapterOrigin and chapters keep
		// whatever values they had reached, with chapters left empty if it was never created, and
		// the audio and subtitle layout below still runs.
		try {
			// A missing file makes FileReader throw, which lands in the catch below with duration
			// and chapters unchanged.
			String chapterXmlPath = ImageBufferManager.getBasePath() + chapterFileName;
			BufferedReader reader;
			reader = new BufferedReader( new FileReader( chapterXmlPath ) );
			XmlElement chaptersElement = new XmlElement( reader );
			reader.close();

			if ( chaptersElement != null ) {
				// duration is parsed before the chapters list is created, so a missing or
				// non-numeric duration leaves chapters null until the catch block creates an empty
				// list.
				duration = Long.parseLong( chaptersElement.attributes.getAttribute( "duration" ) );
				title = chaptersElement.attributes.getAttribute( "title" );
				chapters = new ArrayList();

				for ( int i = 0; i < chaptersElement.getChildCount(); i++ ) {
					Chapter chapter = new Chapter( chaptersElement.getChild( i ) );
					chapters.add( chapter );
					// The origin is only known once chapter 1 has been read, so chapters placed
					// before it in the file are measured from the old origin, zero on first load.
					if ( chapter.getId() == 1 ) {
						// The first chapter marks the origin of the timeline.
						chapterOrigin = chapter.getTimeAt();
					} else if ( chapter.getId() > 1 ) {
						// Example: origin 0, duration 6000e9, a chapter at 1500e9, timelineX 1009
						// and range 989 give 1008 + (int)(0.25 * 989) = 1008 + 247 = 1255.
						int chapterX = timelineX - 1 + ( int )
								( ( ( chapter.getTimeAt() - chapterOrigin ) / 1000000000d ) / ( duration / 1000000000d ) * timelineRange );
						// If no icon exists for this chapter id the lookup result is dereferenced,
						// the exception reaches the catch below, and the remaining chapters are
						// skipped.
						findIconByName("ch" + chapter.getId() + idSuffix).setStartX( chapterX );
					}
				}
			}
		} catch ( Exception e ) {
			logError( "could not load Chapter XML data: " + e );
			if ( chapters == null ) {
				chapters = new ArrayList();
			}
		}

		// The option counts come from the fixed label arrays, not from the XML or the session.
		audioCount = audioLanguages.length;
		subtitleCount = subtitleLabels.length;

		// bottomY anchors both option stacks; topY starts at 840 and is switched to the
		// SubtitleOption4 start Y when the first subtitle button is met.
		int bottomY = findButtonByName( "AudioSurfBottom" ).getAttribute("startY");
		int topY = 840;
		int firstSubtitle = -1;

		// The button index i is used directly in the audio element names, so the audio buttons are
		// expected to come first in the button list.
		for ( int i = 0; i < getButtons().size(); i++ ) {
			GraphicButton button = ( GraphicButton ) getButtons().get( i );
			if ( button.getElementId().startsWith( "Audio" ) ) {
				StaticIcon track = findIconByName( "AudioTrack" + ( i + 1 ) );
				// With one audio option or fewer the row is not moved and not added to audioLines,
				// but its track icon is still collected.
				if ( audioCount > 1 ) {
					// Rows are stacked 41 pixels apart upward from the bottom. With audioCount 4
					// and bottomY B, buttons 0 to 3 land at B-125, B-84, B-43 and B-2, and their
					// track icons at 722, 763, 804 and 845.
					button.setStartY( bottomY + 41 - 41 * ( audioCount - i ) - 2 );
					StaticIcon line = findIconByName( "AudioSurfLine" + ( i + 1 ) );
					track.setStartY( topY + 5 + 41 - 41 * ( audioCount - i ) );
					if ( line != null ) {
						line.setStartY( button.getPosY() + button.getHeight() - 1 );
					}
					audioLines.add( button );
				}
				audioTracks.add( track );
				DebugLog.log( "audio_tracks: " + audioTracks.size() );
			} else if ( button.getElementId().startsWith( "Subtitle" ) ) {
				// firstSubtitle holds the index of the first subtitle button, so subtitle rows and
				// icons are numbered from 1 regardless of how many audio buttons precede them.
				if ( firstSubtitle == -1) {
					firstSubtitle = i;
					topY = findIconByName( "SubtitleOption4" ).getAttribute( "startY" );
				}
				// With subtitleCount 4, subtitle rows 0 to 3 land at bottomY-123, bottomY-82,
				// bottomY-41 and bottomY.
				button.setStartY( bottomY + 41 - 41 * ( subtitleCount - ( i - firstSubtitle ) ) );
				StaticIcon subtitle = findIconByName( "SubtitleOption" + ( i - firstSubtitle + 1 ) );
				if ( subtitle != null ) {
					// Centres the option icon vertically within its row button.
					subtitle.setStartY( button.getPosY() + ( button.getHeight() - subtitle.getHeight() ) / 2 );
				}
				StaticIcon line = findIconByName( "SubtitleSurfLine" + ( i - firstSubtitle + 1 ) );
				if ( line != null ) {
					line.setStartY( button.getPosY() + button.getHeight() - 1 );
				}
				// The icon for option 4 is moved to y 845 after centring, overriding the position
				// just set.
				if( subtitle.getElementId().equalsIgnoreCase("SubtitleOption4") ){
					subtitle.setStartY(845);
				}
				subtitleTracks.add( subtitle );
				subtitleLines.add( button );
			}
		}
	}

	/**
	 * Starts the menu when it is visible, otherwise stops it and redraws the
	 * background.
	 */
	public void buildLayout() {
		// Clears the suspension that show set, so updatePlayback does work again on the next tick.
		setSuspended( false );
		if ( isVisible2() ) {
			setRunning( true );
			onStart();
		} else {
			setRunning( false );
			setVisible( false );
			refresh();
			// Exit is forwarded only on the path where the page is not visible, and the flag is
			// cleared first so it is forwarded once.
			if ( exitPending ) {
				exitPending = false;
				( ( TitleLayout ) layoutManager ).getPlayerState().onKeyPress( layoutManager, 461 );
			}
		}
	}

	/**
	 * Shows the start and end labels and fills the end label with the formatted duration.
	 */
	protected void updateFeatureLabels() {
		findTextFieldByName( "feat_start" + idSuffix ).setVisible( true );
		findTextFieldByName( "feat_end" + idSuffix ).setVisible( true );	
		findTextFieldByName( "feat_end" + idSuffix ).setValue( MiscUtility.formatNanos( duration ) );
	}

	/**
	 * Hook run by every show variant after the page is made visible and before element values are
	 * reapplied; it does nothing here.
	 */
	protected void prepareSurfaces() {
	}

	/**
	 * Reopens the page with both option lists collapsed. Setting suspended makes updatePlayback
	 * return early and makes renderAll paint icons with the suspended flag until buildLayout
	 * clears it.
	 */
	public void show() {

		setSuspended( true );
		this.setVisible( true );
		prepareSurfaces();
		
		// Every icon, button and text field is returned to its stored values before the selection
		// is recomputed, so positions moved on a previous showing do not carry over.
		for ( int i = 0; i < getIcons2().size(); i++ ) {
			StaticIcon icon = ( ( StaticIcon ) getIcons2().get( i ) );
			icon.applyValues();
		}
		for ( int i = 0; i < getButtons().size(); i++ ) {
			GraphicButton button = ( GraphicButton ) getButtons().get( i );
			button.applyValues();
		}
		for ( int i = 0; i < getTextFields().size(); i++ ) {
			TextField field = ( TextField ) getTextFields().get( i );
			field.applyDefaults();
		}

		// Picks selectedAudio and selectedSubtitle from the session and makes them visible.
		updateAudioSelection();
		findIconByName("SubtitleArrows" + idSuffix).setVisible( true );
		if ( findIconByName("AudioArrows" + idSuffix) != null ) {
			findIconByName("AudioArrows" + idSuffix).setVisible( true );
		}
		// Icons at positions 1 to 6 of getIcons2 are made visible, which depends on the element
		// order of the layout.
		for ( int k = 1; k < 7; k++ ) {
			( ( StaticIcon ) getIcons2().get( k ) ).setVisible( true );
		}
		// When a list is collapsed, its selected icon is pinned to y 845.
		if ( !subtitleShowing && selectedSubtitle != null ) {
			applyBounds( selectedSubtitle, new Rectangle( selectedSubtitle.getVisibleBounds().x, 845,
					selectedSubtitle.getVisibleBounds().width, selectedSubtitle.getVisibleBounds().height ) );
		}

		if( !audioShowing && selectedAudio != null ){
			applyBounds( selectedAudio, new Rectangle( selectedAudio.getVisibleBounds().x, 845,
					selectedAudio.getVisibleBounds().width, selectedAudio.getVisibleBounds().height ) );
		}

		updateFeatureLabels();
		// The navigator is paused before it is started with this menu.
		navigator.setPaused( true );
		navigator.start( this );
	}

	/**
	 * Opens the page with the subtitle list about to expand: subtitlePending makes the next
	 * RefreshTask tick call enableSubtitleLines. The audio choice comes from selectAudioTrack and
	 * is shown at y 845; any exception is printed and the layout manager's recover is called.
	 */
	public void showSubtitleSurf() {
		try {
			setSuspended( true );
			setVisible( true );
			prepareSurfaces();
			for ( int i = 0; i < getIcons2().size(); i++ ) {
				StaticIcon icon = ( ( StaticIcon ) getIcons2().get( i ) );
				icon.applyValues();
			}
			for ( int i = 0; i < getButtons().size(); i++ ) {
				GraphicButton button = ( GraphicButton ) getButtons().get( i );
				button.applyValues();
			}
			for ( int i = 0; i < getTextFields().size(); i++ ) {
				TextField field = ( TextField ) getTextFields().get( i );
				field.applyDefaults();
			}

			if ( findIconByName("AudioArrows" + idSuffix) != null ) {
				findIconByName( "AudioArrows" + idSuffix).setVisible( true );
			}
			findIconByName( "SubtitleArrows" + idSuffix).setVisible( false );
			selectAudioTrack();

			if ( selectedAudio != null ) {
				selectedAudio.setVisible( true );
				applyBounds( selectedAudio, new Rectangle( selectedAudio.getVisibleBounds().x, 845,
						selectedAudio.getVisibleBounds().width, selectedAudio.getVisibleBounds().height ) );
			}

			setSubtitlePending( true );

			for ( int k = 1; k < 7; k++ ) {
				( ( StaticIcon ) getIcons2().get( k ) ).setVisible( true );
			}

			updateFeatureLabels();
			navigator.setPaused( true );
			navigator.start( this );
		} catch ( Exception e ) {
			e.printStackTrace();
			DebugLog.log( "Exception caught in showSubtitleSurf" );
			( ( TitleLayout ) layoutManager ).recover();
		}
	}

	/**
	 * Opens the page with the audio list about to expand through audioPending and the subtitle
	 * list collapsed, showing the selected subtitle at y 845. Exceptions are caught and ignored
	 * without logging.
	 */
	public void showAudioSurf() {
		try {
			setSuspended( true );
			setVisible( true );
			prepareSurfaces();
			for ( int i = 0; i < getIcons2().size(); i++ ) {
				StaticIcon icon = ( ( StaticIcon ) getIcons2().get( i ) );
				icon.applyValues();
			}
			for ( int i = 0; i < getButtons().size(); i++ ) {
				GraphicButton button = ( GraphicButton ) getButtons().get( i );
				button.applyValues();
			}
			for ( int i = 0; i < getTextFields().size(); i++ ) {
				TextField field = ( TextField ) getTextFields().get( i );
				field.applyDefaults();
			}
			setAudioPending( true );

			findIconByName("SubtitleArrows" + idSuffix).setVisible( true );
			hideSubtitleOptions();
			
			if ( findIconByName("AudioArrows" + idSuffix) != null ) {
				findIconByName("AudioArrows" + idSuffix).setVisible( false );
			}
			if ( selectedSubtitle != null ) {
				selectedSubtitle.setVisible( true );
				applyBounds( selectedSubtitle, new Rectangle( selectedSubtitle.getVisibleBounds().x, 845,
						selectedSubtitle.getVisibleBounds().width, selectedSubtitle.getVisibleBounds().height ) );
			}
			// Shows icons 1 to 9 of getIcons2, three more than show does, and logs each element
			// id.
			for ( int k = 1; k < 10; k++ ) {
				DebugLog.log( "((StaticIcon)getIcons().get(" + k + ")): " + ( ( StaticIcon ) getIcons2().get( k ) ).getElementId() );
				( ( StaticIcon ) getIcons2().get( k ) ).setVisible( true );
			}
			updateFeatureLabels();

			navigator.setPaused( true );
			navigator.start( this );
		} catch ( Exception e ) {}
	}

	/**
	 * Rebuilds both collapsed selections from the session. The audio number plus 100 picks the
	 * icon: getFeatureAudio 3 gives 103 and AudioTrack3; any value outside 101 to 107, a null
	 * session or a throwing call gives AudioTrack1.
	 */
	public synchronized void updateAudioSelection() {

		int sctype = 101;
		
		if ( layoutManager.getSession() != null ) {
			try {
				sctype = layoutManager.getSession().getFeatureAudio() + 100;
			} catch ( Exception e ) {}
		}
		
		// The old selection is hidden and reset first so that only the new choice stays visible.
		if ( selectedAudio != null ) {
			selectedAudio.setVisible( false );
			selectedAudio.applyValues();
			selectedAudio = null;
		}

		// All audio track icons are hidden and reset before one is chosen.
		for ( int j = 0; j < audioTracks.size(); j++ ) {
			( ( StaticIcon ) audioTracks.get( j ) ).setVisible( false );
			( ( StaticIcon ) audioTracks.get( j ) ).applyValues();
		}
		switch ( sctype ) {
		case 101:
			findIconByName( "AudioTrack1" + idSuffix ).setVisible( true );
			selectedAudio = findIconByName( "AudioTrack1" + idSuffix );
			applyBounds( selectedAudio, new Rectangle( selectedAudio.getVisibleBounds().x, 849,
					selectedAudio.getVisibleBounds().width, selectedAudio.getVisibleBounds().height ) );
			break;
		case 102:
			findIconByName( "AudioTrack2" + idSuffix ).setVisible( true );
			selectedAudio = findIconByName( "AudioTrack2" + idSuffix );
			applyBounds( selectedAudio, new Rectangle( selectedAudio.getVisibleBounds().x, 849,
					selectedAudio.getVisibleBounds().width, selectedAudio.getVisibleBounds().height ) );
			break;
		case 103:
			findIconByName( "AudioTrack3" + idSuffix ).setVisible( true );
			selectedAudio = findIconByName( "AudioTrack3" + idSuffix );
			applyBounds( selectedAudio, new Rectangle( selectedAudio.getVisibleBounds().x, 849,
					selectedAudio.getVisibleBounds().width, selectedAudio.getVisibleBounds().height ) );
			break;
		case 104:
			findIconByName( "AudioTrack4" + idSuffix ).setVisible( true );
			selectedAudio = findIconByName( "AudioTrack4" + idSuffix );
			applyBounds( selectedAudio, new Rectangle( selectedAudio.getVisibleBounds().x, 849,
					selectedAudio.getVisibleBounds().width, selectedAudio.getVisibleBounds().height ) );
			break;
		case 105:
			findIconByName( "AudioTrack5" + idSuffix ).setVisible( true );
			selectedAudio = findIconByName( "AudioTrack5" + idSuffix );
			applyBounds( selectedAudio, new Rectangle( selectedAudio.getVisibleBounds().x, 849,
					selectedAudio.getVisibleBounds().width, selectedAudio.getVisibleBounds().height ) );
			break;
		case 106:
			findIconByName( "AudioTrack6" + idSuffix ).setVisible( true );
			selectedAudio = findIconByName( "AudioTrack6" + idSuffix );
			applyBounds( selectedAudio, new Rectangle( selectedAudio.getVisibleBounds().x, 849,
					selectedAudio.getVisibleBounds().width, selectedAudio.getVisibleBounds().height ) );
			break;
		case 107:
			findIconByName( "AudioTrack7" + idSuffix ).setVisible( true );
			selectedAudio = findIconByName( "AudioTrack7" + idSuffix );
			applyBounds( selectedAudio, new Rectangle( selectedAudio.getVisibleBounds().x, 849,
					selectedAudio.getVisibleBounds().width, selectedAudio.getVisibleBounds().height ) );
			break;
		default:
			findIconByName( "AudioTrack1" + idSuffix ).setVisible( true );
			selectedAudio = findIconByName( "AudioTrack1" + idSuffix );
			applyBounds( selectedAudio, new Rectangle( selectedAudio.getVisibleBounds().x, 849,
					selectedAudio.getVisibleBounds().width, selectedAudio.getVisibleBounds().height ) );
		}
		// This second placement overrides the y 849 set in the switch, so the selected audio icon
		// always ends at y 845.
		applyBounds( selectedAudio, new Rectangle( selectedAudio.getVisibleBounds().x, 845,
				selectedAudio.getVisibleBounds().width, selectedAudio.getVisibleBounds().height ) );

		// Defaults used when there is no session or a read throws: psr1 0 selects the
		// subtitles-off option and psr4 200 falls to the default case.
		int psr1 = 0;
		int psr4 = 200;
		
		if ( selectedSubtitle != null ) {
			selectedSubtitle.setVisible( false );
			selectedSubtitle.applyValues();
			selectedSubtitle = null;
		}

		for ( int j = 0; j < subtitleTracks.size(); j++ ) {
			( ( StaticIcon ) subtitleTracks.get( j ) ).setVisible( false );
			( ( StaticIcon ) subtitleTracks.get( j ) ).applyValues();
		}
		
		if ( layoutManager.getSession() != null ) {
			try {
				psr1 = layoutManager.getSession().getSubtitleEnabled();
				psr4 = layoutManager.getSession().getFeatureSubtitle() + 200;
			} catch ( Exception e ) {}
		} 

		// psr1 0 chooses SubtitleOption4 whatever psr4 holds. Otherwise getFeatureSubtitle plus
		// 200 picks the icon: 2 gives 202 and SubtitleOption2, 2101 gives 2301 and
		// SubtitleOption2101, and anything else SubtitleOption4.
		if( psr1 == 0 ){
			findIconByName( "SubtitleOption4" + idSuffix ).setVisible( true );
			selectedSubtitle = findIconByName( "SubtitleOption4" + idSuffix );
		} else {
			switch ( psr4 ) {
				case 201:
					selectedSubtitle = findIconByName( "SubtitleOption1" + idSuffix );
					break;
				case 202:
					selectedSubtitle = findIconByName( "SubtitleOption2" + idSuffix );
					break;
				case 203:
					selectedSubtitle = findIconByName( "SubtitleOption3" + idSuffix );
					break;
				case 2301:
					selectedSubtitle = findIconByName( "SubtitleOption2101" + idSuffix );
					break;
				default:
					selectedSubtitle = findIconByName( "SubtitleOption4" + idSuffix );
				break;
			}
			selectedSubtitle.setVisible( true );
		}
	}

	/**
	 * Collapses the subtitle list: every option icon and row button is hidden, deselected and set
	 * to opacity 100. selectedSubtitle is recomputed with the same rules as updateAudioSelection
	 * but left hidden, so the caller shows it.
	 */
	public synchronized void hideSubtitleOptions(){
		int psr1 = 0;
		int psr4 = 200;

		if( selectedSubtitle != null ){
			selectedSubtitle.setVisible( false );
			selectedSubtitle.applyValues();
			selectedSubtitle = null;
		}

		for( int j = 0; j < subtitleTracks.size(); j++ ) {
			( ( StaticIcon ) subtitleTracks.get( j ) ).applyValues();
			( ( StaticIcon ) subtitleTracks.get( j ) ).setVisible( false );
		}

		for( int j = 0; j < subtitleLines.size(); j++ ){
			( ( GraphicButton ) subtitleLines.get( j ) ).setVisible( false );
			( ( GraphicButton ) subtitleLines.get( j ) ).setSelected( false );
			( ( GraphicButton ) subtitleLines.get( j ) ).setOpacity( 100);
		}
		if ( layoutManager.getSession() != null ) {
			try {
				psr1 = layoutManager.getSession().getSubtitleEnabled();
				psr4 = layoutManager.getSession().getFeatureSubtitle() + 200;
			} catch ( Exception e ) {}
		}
		// SubtitleArrows is looked up here without idSuffix, unlike the other arrow lookups.
		findIconByName("SubtitleArrows").setVisible( true );

		if ( findIconByName("AudioArrows" + idSuffix) != null ) {
			findIconByName("AudioArrows" + idSuffix).setVisible( false );
		}
		// With subtitles off only the bottom row is deselected; in the other cases no row
		// selection is changed.
		if( psr1 == 0 ){
			findButtonByName( "SubtitleSurfBottom" ).setSelected( false );
			selectedSubtitle = findIconByName( "SubtitleOption4" + idSuffix );
		} else {
		switch (psr4){
			case 201:
				selectedSubtitle = findIconByName( "SubtitleOption1" + idSuffix );
				break;
			case 202:
				selectedSubtitle = findIconByName( "SubtitleOption2" + idSuffix );
				break;
			case 203:
				selectedSubtitle = findIconByName( "SubtitleOption3" + idSuffix );
				break;
			case 2301:
				selectedSubtitle = findIconByName( "SubtitleOption2101" + idSuffix );
				break;
			default:
				selectedSubtitle = findIconByName( "SubtitleOption4" + idSuffix );
			}
		}
	}

	/**
	 * Expands the subtitle list and selects the row for the current choice: 201 and 2301 select
	 * SubtitleSurfTop, 202 SubtitleSurfMiddle1, 203 SubtitleSurfMiddle2, and subtitles off or any
	 * other value SubtitleSurfBottom.
	 */
	public synchronized void showSubtitleOptions(){
			int psr1 = 0;
			int psr4 = 200;

			if( selectedSubtitle != null ){
				selectedSubtitle.setVisible( false );
				selectedSubtitle.applyValues();
				selectedSubtitle = null;
			}

			// Every option icon and row is reset and shown before one row is selected, so exactly
			// one row is left selected.
			for( int j = 0; j < subtitleTracks.size(); j++ ) {
				( ( StaticIcon ) subtitleTracks.get( j ) ).applyValues();
				( ( StaticIcon ) subtitleTracks.get( j ) ).setVisible( true );
			}

			for( int j = 0; j < subtitleLines.size(); j++ ){
				( ( GraphicButton ) subtitleLines.get( j ) ).setVisible( true );
				( ( GraphicButton ) subtitleLines.get( j ) ).setSelected( false );
				( ( GraphicButton ) subtitleLines.get( j ) ).setOpacity( 100);
			}
			if ( layoutManager.getSession() != null ) {
				try {
					psr1 = layoutManager.getSession().getSubtitleEnabled();
					psr4 = layoutManager.getSession().getFeatureSubtitle() + 200;
				} catch ( Exception e ) {}
			}
			findIconByName("SubtitleArrows").setVisible( false );
			
			if( psr1 == 0 ){
				findButtonByName( "SubtitleSurfBottom" ).setSelected( true );
				selectedSubtitle = findIconByName( "SubtitleOption4" + idSuffix );
			} else {
			switch (psr4){
				case 201:
					findButtonByName( "SubtitleSurfTop" ).setSelected( true );
					selectedSubtitle = findIconByName( "SubtitleOption1" + idSuffix );
					break;
				case 202:
					findButtonByName( "SubtitleSurfMiddle1" ).setSelected( true );
					selectedSubtitle = findIconByName( "SubtitleOption2" + idSuffix );
					break;
				case 203:
					findButtonByName( "SubtitleSurfMiddle2" ).setSelected( true );
					selectedSubtitle = findIconByName( "SubtitleOption3" + idSuffix );
					break;
				case 2301:
					findButtonByName( "SubtitleSurfTop" ).setSelected( true );
					selectedSubtitle = findIconByName( "SubtitleOption2101" + idSuffix );
					break;
				default:
					findButtonByName( "SubtitleSurfBottom" ).setSelected( true );
					selectedSubtitle = findIconByName( "SubtitleOption4" + idSuffix );
				}
			}
	}

	/**
	 * Recomputes selectedAudio without making it visible, reading BDProperties.getPsr1 instead of
	 * the session's feature audio, and only when a session exists. All track icons and rows are
	 * hidden and deselected first.
	 */
	public synchronized void selectAudioTrack() {

		int sctype = 101;
		
		if( layoutManager.getSession() != null ) {
			try {
				sctype = (  BDProperties.getPsr1() + 100 );
			} catch ( Exception e ) {}
		}
		
		if ( selectedAudio != null ) {
			selectedAudio.setVisible( false );
			selectedAudio.applyValues();
			selectedAudio = null;
		}

		for ( int j = 0; j < audioTracks.size(); j++ ) {
			( ( StaticIcon ) audioTracks.get( j ) ).setVisible( false );
			( ( StaticIcon ) audioTracks.get( j ) ).applyValues();
		}
		for ( int j = 0; j < audioLines.size(); j++ ) {
			( ( GraphicButton ) audioLines.get( j ) ).setVisible( false );
			( ( GraphicButton ) audioLines.get( j ) ).setSelected( false );
			( ( GraphicButton ) audioLines.get( j ) ).setOpacity( 100 );
		}
		switch ( sctype ) {
		case 101:
			selectedAudio = findIconByName( "AudioTrack1" + idSuffix);
			break;
		case 102:
			selectedAudio = findIconByName( "AudioTrack2" + idSuffix );
			break;
		case 103:
			selectedAudio = findIconByName( "AudioTrack3" + idSuffix );
			break;
		case 104:
			selectedAudio = findIconByName( "AudioTrack4" + idSuffix );
			break;
		case 105:
			selectedAudio = findIconByName( "AudioTrack5" + idSuffix );
			break;
		case 106:
			selectedAudio = findIconByName( "AudioTrack6" + idSuffix );
			break;
		case 107:
			selectedAudio = findIconByName( "AudioTrack7" + idSuffix );
			break;
		default:
			selectedAudio = findIconByName( "AudioTrack1" + idSuffix );
		}
	}

	/**
	 * Expands the audio list and selects the row for the current track. 101 and unknown values
	 * select AudioSurfTop; 102 and 103 use their middle buttons or fall back to AudioSurfBottom
	 * when absent; 105 uses AudioSurfMiddle4; 104, 106 and 107 use AudioSurfBottom.
	 */
	public synchronized void showAudioOptions(){

		int sctype = 101;

		if( layoutManager.getSession() != null ) {
			try {
				sctype = ( BDProperties.getPsr1() + 100 );
			} catch ( Exception e ) {}
		}
		if( selectedAudio != null ){
			selectedAudio.setVisible( false );
			selectedAudio.applyValues();
			selectedAudio = null;
		}
		for( int j = 0; j < audioTracks.size(); j++ ) {
			( ( StaticIcon ) audioTracks.get( j ) ).setVisible( true );
			( ( StaticIcon ) audioTracks.get( j ) ).applyValues();
		}
		for( int j = 0; j < audioLines.size(); j++ ){
			( ( GraphicButton ) audioLines.get( j ) ).setVisible( true );
			( ( GraphicButton ) audioLines.get( j ) ).setSelected( false );
			( ( GraphicButton ) audioLines.get( j ) ).setOpacity( 100);
		}

		switch ( sctype ) {
		case 101:
			selectedAudio = findIconByName( "AudioTrack1" + idSuffix);
			findButtonByName( "AudioSurfTop" + idSuffix).setSelected( true );
			break;
		case 102:
			selectedAudio = findIconByName( "AudioTrack2" + idSuffix );
			if ( findButtonByName( "AudioSurfMiddle1" ) != null ) {
				findButtonByName( "AudioSurfMiddle1" ).setSelected( true );
			} else {
				findButtonByName( "AudioSurfBottom" ).setSelected( true );
			}
			break;
		case 103:
			selectedAudio = findIconByName( "AudioTrack3" + idSuffix );
			if ( findButtonByName( "AudioSurfMiddle2" ) != null ) {
				findButtonByName( "AudioSurfMiddle2" ).setSelected( true );
			} else {
				findButtonByName( "AudioSurfBottom" ).setSelected( true );
			}
			break;
		case 104:
			selectedAudio = findIconByName( "AudioTrack4" + idSuffix );
			findButtonByName( "AudioSurfBottom" ).setSelected( true );
			break;
		case 105:
			selectedAudio = findIconByName( "AudioTrack5" + idSuffix );
			findButtonByName( "AudioSurfMiddle4" ).setSelected( true );
			break;
		case 106:
			selectedAudio = findIconByName( "AudioTrack6" + idSuffix );
			findButtonByName( "AudioSurfBottom" ).setSelected( true );
			break;
		case 107:
			selectedAudio = findIconByName( "AudioTrack7" + idSuffix );
			findButtonByName( "AudioSurfBottom" ).setSelected( true );
			break;
		default:
			selectedAudio = findIconByName( "AudioTrack1" + idSuffix );
			findButtonByName( "AudioSurfTop" + idSuffix ).setSelected( true );
		}
	}

	/**
	 * Static synchronized methods lock on the class, not on an instance; RefreshTask.run reads
	 * these fields directly rather than through these accessors.
	 */
	public synchronized static void  setSubtitlePending( boolean showing ) {
		subtitlePending = showing;
	}

	public synchronized static boolean isSubtitlePending() {
		return subtitlePending;
	}

	public synchronized static void setAudioPending( boolean showing ) {
		audioPending = showing;
	}

	public synchronized static boolean isAudioPending() {
		return audioPending;
	}

	/**
	 * Runs on the timer thread when subtitlePending is set. Both counters restart so the expanded
	 * list stays up for a full chapterTickLimit; clearing the pending flag at the end makes it run
	 * once per request.
	 */
	public synchronized void enableSubtitleLines() {
		idleTicks = 0;
		chapterTicks = 0;
		showSubtitleOptions();
		subtitleShowing = true;

		// Only the line icons that exist in the layout are shown.
		if ( findIconByName( "SubtitleSurfLine1" + idSuffix) != null ) {
			findIconByName( "SubtitleSurfLine1" + idSuffix ).setVisible( true );
		}
		if ( findIconByName( "SubtitleSurfLine2" + idSuffix) != null ) {
			findIconByName( "SubtitleSurfLine2" + idSuffix ).setVisible( true );
		}
		if ( findIconByName( "SubtitleSurfLine3" + idSuffix) != null ) {
			findIconByName( "SubtitleSurfLine3" + idSuffix ).setVisible( true );
		}
		if ( findIconByName( "SubtitleSurfLine4" + idSuffix) != null ) {
			findIconByName( "SubtitleSurfLine4" + idSuffix ).setVisible( true );
		}
		setSubtitlePending( false );
	}

	/**
	 * Collapses the subtitle list, keeping the selected choice visible at y 845, restores the
	 * arrows and clears both the showing and pending flags.
	 */
	protected void hideSubtitleLines() {
		chapterTicks = 0;
		
		for ( int k = 0; k < subtitleLines.size(); k++ ) {
			( ( StaticIcon ) subtitleLines.get( k ) ).setVisible( false );
		}
		for ( int k = 0; k < subtitleTracks.size(); k++ ) {
			( ( StaticIcon ) subtitleTracks.get( k ) ).setVisible( false );
		}
		if ( selectedSubtitle != null ) {
			selectedSubtitle.setVisible( true );
			applyBounds( selectedSubtitle, new Rectangle( selectedSubtitle.getVisibleBounds().x, 845,
					selectedSubtitle.getVisibleBounds().width, selectedSubtitle.getVisibleBounds().height ) );
		}
		if ( findIconByName( "SubtitleSurfLine1" + idSuffix) != null ) {
			findIconByName( "SubtitleSurfLine1" + idSuffix).setVisible( false );
		}
		if ( findIconByName( "SubtitleSurfLine2" + idSuffix) != null ) {
			findIconByName( "SubtitleSurfLine2" + idSuffix).setVisible( false );
		}
		if ( findIconByName( "SubtitleSurfLine3" + idSuffix) != null ) {
			findIconByName( "SubtitleSurfLine3" + idSuffix).setVisible( false );
		}
		if ( findIconByName( "SubtitleSurfLine4" + idSuffix) != null ) {
			findIconByName( "SubtitleSurfLine4" + idSuffix).setVisible( false );
		}
		findIconByName( "SubtitleArrows" + idSuffix ).setVisible( true );
		subtitleShowing = false;
		setSubtitlePending( false );
	}

	/**
	 * Audio counterpart of enableSubtitleLines; exceptions are printed and logged, so a failure
	 * leaves audioPending set and the next tick tries again.
	 */
	public synchronized void enableAudioLines() {
		try{
			idleTicks = 0;
			audioTicks = 0;
			showAudioOptions();
			audioShowing = true;

			for( int k = 0; k < audioLines.size(); k++ ) {
				( ( StaticIcon ) audioLines.get( k ) ).setVisible( true );
			}
			if ( findIconByName( "AudioArrows" + idSuffix) != null ) {
				findIconByName( "AudioArrows" + idSuffix).setVisible( false );
			}
			if ( findIconByName( "AudioSurfLine1" + idSuffix) != null ) {
				findIconByName( "AudioSurfLine1" + idSuffix ).setVisible( true );
			}
			if ( findIconByName( "AudioSurfLine2" + idSuffix) != null ) {
				findIconByName( "AudioSurfLine2" + idSuffix ).setVisible( true );
			}
			if ( findIconByName( "AudioSurfLine3" + idSuffix) != null ) {
				findIconByName( "AudioSurfLine3" + idSuffix ).setVisible( true );
			}
			if ( findIconByName( "AudioSurfLine4" + idSuffix) != null ) {
				findIconByName( "AudioSurfLine4" + idSuffix ).setVisible( true );
			}
			if ( findIconByName( "AudioSurfLine5" + idSuffix) != null ) {
				findIconByName( "AudioSurfLine5" + idSuffix ).setVisible( true );
			}
			if ( findIconByName( "AudioSurfLine6" + idSuffix) != null ) {
				findIconByName( "AudioSurfLine6" + idSuffix ).setVisible( true );
			}
			setAudioPending( false );
		} catch ( Exception e ){
			e.printStackTrace();
			DebugLog.log( "Exception caught in updateAudioStream" );
		}
	}

	/**
	 * Collapses the audio list, keeping the selected track visible at y 845, restores the arrows
	 * and clears the showing and pending flags.
	 */
	protected void hideAudioLines() {
		audioTicks = 0;
		
		for ( int k = 0; k < audioLines.size(); k++ ) {
			( ( StaticIcon ) audioLines.get( k ) ).setVisible( false );
		}
		for ( int k = 0; k < audioTracks.size(); k++ ) {
			( ( StaticIcon ) audioTracks.get( k ) ).setVisible( false );
		}

		if ( selectedAudio != null ) {
			selectedAudio.setVisible( true );
			applyBounds( selectedAudio, new Rectangle( selectedAudio.getVisibleBounds().x, 845,
					selectedAudio.getVisibleBounds().width, selectedAudio.getVisibleBounds().height ) );
		}
		
		if ( findIconByName( "AudioArrows" + idSuffix ) != null ) {
			findIconByName( "AudioArrows" + idSuffix ).setVisible( true );
		}
		
		if ( findIconByName( "AudioSurfLine1" + idSuffix ) != null ) {
			findIconByName( "AudioSurfLine1" + idSuffix ).setVisible( false );
		}
		
		if ( findIconByName( "AudioSurfLine2" + idSuffix ) != null ) {
			findIconByName( "AudioSurfLine2" + idSuffix ).setVisible( false );
		}
		
		if ( findIconByName( "AudioSurfLine3" + idSuffix ) != null ) {
			findIconByName( "AudioSurfLine3" + idSuffix ).setVisible( false );
		}
		
		if ( findIconByName( "AudioSurfLine4" + idSuffix ) != null ) {
			findIconByName( "AudioSurfLine4" + idSuffix ).setVisible( false );
		}
		
		if ( findIconByName( "AudioSurfLine5" + idSuffix ) != null ) {
			findIconByName( "AudioSurfLine5" + idSuffix ).setVisible( false );
		}
		
		if ( findIconByName( "AudioSurfLine6" + idSuffix ) != null ) {
			findIconByName( "AudioSurfLine6" + idSuffix ).setVisible( false );
		}
		audioShowing = false;
		setAudioPending( false );
	}

	/**
	 * Written from the event thread and read by the timer thread through these synchronized
	 * accessors.
	 */
	public synchronized void setBusy( boolean busy ) {
		this.busy = busy;
	}

	public synchronized boolean isBusy() {
		return busy;
	}

	/**
	 * Only marks the menu busy; the teardown itself happens on the next RefreshTask tick, which
	 * cancels the timer and calls hideMenu.
	 */
	public void hide() {
		setBusy( true );
	}

	/**
	 * Immediate teardown: stops the timer, resets all counters, collapses both lists, clears the
	 * full 1920 by 1080 canvas, then hides.
	 */
	public void hideElements() {
		if ( timer != null ) {
			timer.cancel();
		}
		timer = null;
		idleTicks = 0;
		chapterTicks = 0;
		audioTicks = 0;
		hideSubtitleLines();
		hideAudioLines();
		canvas.clearRegion( 0, 0, 1920, 1080 );
		setBusy( true );
		hideMenu();
	}

	/**
	 * Removes this menu from view.
	 */
	public void hideMenu() {
		try {
			// updatePlayback shrinks the timeline image to the progress width, so its full width
			// is restored before the next showing.
			findIconByName("timeline" + idSuffix).setWidth( timelineWidth );
			findIconByName("timeline" + idSuffix).getImage().width = timelineWidth;

			for ( int i = 0; i < getIcons2().size(); i++ ) {
				StaticIcon icon = ( ( StaticIcon ) getIcons2().get( i ) );
				icon.setVisible( false );
			}

			setSubtitlePending( false );
			setAudioPending( false );
			findIconByName("timeline" + idSuffix ).setVisible( false );
			findIconByName("time_box" + idSuffix ).setVisible( false );
			findTextFieldByName("feat_cur" + idSuffix ).setVisible( false );

			// Only emptied here; loadBookmarks creates a fresh list on the next onStart.
			if ( bookmarks != null ) {
				bookmarks.clear();
			}

			setRunning( false );
			super.hide();
		} catch ( Exception e ) {
			e.printStackTrace();
		}
	}

	//
	// STUBS
	//
	public int onSelect() {
		return -1;
	}

	public long getPosition() {
		return 0;
	}

	public void setCode( int code ) {
	}

	public void renderAll() {
		try {
			Rectangle bounds0 = null;
			Graphics2D g1 = ( Graphics2D ) canvas.getBuffer().getGraphics();
			// Src composite makes painted pixels replace what is in the buffer instead of blending
			// with it.
			g1.setComposite( AlphaComposite.Src );
			// The caller's clip is saved and restored after painting so the clip rectangle does
			// not leak into later drawing.
			Rectangle s0 = g1.getClipBounds();

			if ( clipRect != null ) {
				g1.setClip( clipRect );
			}

			// Paint order sets stacking: icon 0 first, then buttons, then the remaining icons,
			// then text fields. Icon 0 is drawn only when clipRect is set, and icons get the
			// suspended flag.
			if ( clipRect != null ) {
				Rectangle bounds1 = null;
				if ( isSuspended() ) {
					bounds1 = ( ( StaticIcon ) icons.get( 0 ) ).paint( g1, true );
				} else {
					bounds1 = ( ( StaticIcon ) icons.get( 0 ) ).paint( g1, false );
				}
				if ( bounds1 != null ) {
					if ( bounds0 == null ) {
						bounds0 = bounds1;
					} else {
						bounds0.add( bounds1 );
					}
				}
			}

			for ( int i = 0; i < buttons.size(); i++ ) {
				Rectangle bounds = ( ( GraphicButton ) buttons.get( i ) ).paint( g1, false );
				if ( bounds != null ) {
					if ( bounds0 == null ) {
						bounds0 = bounds;
					} else {
						bounds0.add( bounds );
					}
				}
			}

			for ( int i = 1; i < icons.size(); i++ ) {
				Rectangle bounds2 = null;
				if ( isSuspended() ) {
					bounds2 = ( ( StaticIcon ) icons.get( i ) ).paint( g1, true );
				} else {
					bounds2 = ( ( StaticIcon ) icons.get( i ) ).paint( g1, false );
				}
				if ( bounds2 != null ) {
					if ( bounds0 == null ) {
						bounds0 = bounds2;
					} else {
						bounds0.add( bounds2 );
					}
				}
			}

			for ( int i = 0; i < textFields.size(); i++ ) {
				Rectangle bounds3 = ( ( TextField ) textFields.get( i ) ).render( g1, false );
				if ( bounds3 != null ) {
					if ( bounds0 == null ) {
						bounds0 = bounds3;
					} else {
						bounds0.add( bounds3 );
					}
				}
			}

			// The dirty area is the union of all bounds returned by the paint calls; bookmark
			// markers drawn afterwards are not added to it.
			if ( bounds0 != null ) {
				canvas.markDirty( bounds0 );
			}

			for ( int i = 0; bookmarks != null && i < bookmarks.size(); i++ ) {
				Bookmark bookmark = ( Bookmark ) bookmarks.get( i );
				// Same mapping as the chapter markers plus 8 pixels. Example: origin 0, duration
				// 6000e9, bookmark at 3000e9, timelineX 1000 and range 989 give 999 + 494 + 8 =
				// 1501.
				int markX = timelineX - 1 +
					( int ) ( ( ( bookmark.getTime() - chapterOrigin ) / 1000000000d ) / ( duration / 1000000000d ) * timelineRange ) + 8;

				// The marker sprite is looked up for every bookmark and drawn at its natural size
				// at timelineY.
				ImageRegion marker = model.findItem("BookmarkMarker.png");
				g1.drawImage( marker.image, markX, timelineY, markX + marker.width, timelineY + marker.height,  
						marker.originX, marker.originY, marker.originX + marker.width, marker.originY + marker.height, null );
			}

			g1.setClip( s0 );
			g1.dispose();
			if ( isVisible2() ) {
			}
		} catch ( Exception e ) {
			logError( "Menu.render(): " + e );
		}
	}

	protected void onReset() {
	}

	public void refresh() {

         // Clears, redraws and blits only clipRect, so elements outside it are left untouched.
         canvas.clearRect( clipRect );
         renderAll();
         canvas.blitRect( clipRect );

	}

	public void loadBookmarks() {

		// Rebuilt from BookmarkManager on every onStart, wrapping each stored timestamp in a
		// Bookmark.
		Vector bookmarkData = BookmarkManager.getBookmarks();
		bookmarks = new ArrayList();

		for ( int i = 0; i < bookmarkData.size(); i++ ) {
			PlaybackPosition position = ( PlaybackPosition ) bookmarkData.get( i );
			bookmarks.add( new Bookmark( position.getTimestamp() ));
		}
	}

	//
	// SCREEN MANAGEMENT
	//

	public void updatePlayback() {
		// Skip updates while suspended.
		if ( isSuspended() ) {
			// Returns while show has suspended the menu and buildLayout has not cleared it yet, so
			// counters and icons stay frozen.
			return;
		}

		// See if the play state has changed.
		float rate = 1.0f;

		// The rate comes from the session only at log level 0; at other levels it stays 1.0, so
		// the overlay always looks like normal playback.
		if ( DebugLog.getLogLevel() == 0 ) {
			rate = layoutManager.getSession().getRate();
		}
		
		// Any change in rate restarts the idle count.
		if ( rate != playRate ) {
			idleTicks = 0;
			playRate = rate;
		}

		// Normal or fast forward or rewind.
		if ( rate != 0.0f ) {
			// For every nonzero rate the position is sampled here; at rate 1.0 the next block
			// samples it again, so idleTicks, chapterTicks and audioTicks each rise by two per
			// tick.
			progress = player.getMediaTime().getSeconds() / player.getDuration().getSeconds();
			mediaNanos = player.getMediaNanoseconds();
			idleTicks++;
			if ( subtitleShowing == true ) {
				chapterTicks++;
			}
			if ( audioShowing == true ) {
				audioTicks++;
			}
			timelineLocked = false;
			if ( DebugLog.getLogLevel() == 1 ) {
				// Progress is taken from the stub player in simulation mode.
				progress = ( double ) ( mediaNanos / 1000000000 ) / ( ( ( StubPlayer ) player ).getDurationNanoseconds() / 1000000000 );
				idleTicks = 0;
			}
		}

		// Normal playback shows play and its highlight and clears every speed highlight.
		if ( rate == 1.0f ) {
			// Normal playback.
			findIconByName("pause" + idSuffix).setVisible( false );
			findIconByName("play" + idSuffix).setVisible( true );
			findIconByName("pauseHL" + idSuffix).setVisible( false );
			findIconByName("playHL" + idSuffix).setVisible( true );
			findIconByName("fwd1HL" + idSuffix).setVisible( false );
			findIconByName("fwd2HL" + idSuffix).setVisible( false );
			findIconByName("fwd3HL" + idSuffix).setVisible( false );
			findIconByName("rwd1HL" + idSuffix).setVisible( false );
			findIconByName("rwd2HL" + idSuffix).setVisible( false );
			findIconByName("rwd3HL" + idSuffix).setVisible( false );
			progress = player.getMediaTime().getSeconds() / player.getDuration().getSeconds();
			mediaNanos = player.getMediaNanoseconds();
			idleTicks++;
			if ( subtitleShowing == true ) {
				chapterTicks++;
			}
			if ( audioShowing == true ) {
				audioTicks++;
			}
			
			if ( DebugLog.getLogLevel() == 1 ) {
				// Progress is taken from the stub player in simulation mode.
				progress = (double) ( mediaNanos / 1000000000 ) / ( ( ( StubPlayer ) player ).getDurationNanoseconds() / 1000000000 );
				idleTicks = 0;
			}

		} else if ( rate == 0.0f ) {
			findIconByName("pause" + idSuffix).setVisible( true );
			findIconByName("play" + idSuffix).setVisible( false );
			findIconByName("pauseHL" + idSuffix).setVisible( true );
			findIconByName("playHL" + idSuffix).setVisible( false );
			findIconByName("fwd1HL" + idSuffix).setVisible( false );
			findIconByName("fwd2HL" + idSuffix).setVisible( false );
			findIconByName("fwd3HL" + idSuffix).setVisible( false );
			findIconByName("rwd1HL" + idSuffix).setVisible( false );
			findIconByName("rwd2HL" + idSuffix).setVisible( false );
			findIconByName("rwd3HL" + idSuffix).setVisible( false );

			progress = player.getMediaTime().getSeconds() / player.getDuration().getSeconds();
			mediaNanos = player.getMediaNanoseconds();
			idleTicks++;
			if ( subtitleShowing == true ) {
				chapterTicks++;
			}
			if ( audioShowing == true ) {
				audioTicks++;
			}
			
			if ( DebugLog.getLogLevel() == 1 ) {
				// Progress is taken from the stub player in simulation mode.
				progress = ( double ) ( mediaNanos / 1000000000 ) / ( ( ( StubPlayer ) player ).getDurationNanoseconds() / 1000000000 );
				idleTicks = 0;
			}
		} else if( rate > 1 && rate <= 10 ) {
			idleTicks = 0;
			if( subtitleShowing == true ){
				chapterTicks++;
			}
			if( audioShowing == true ){
				audioTicks++;
			}
			findIconByName("rwd1HL" + idSuffix).setVisible( false );
			findIconByName("rwd2HL" + idSuffix).setVisible( false );
			findIconByName("rwd3HL" + idSuffix).setVisible( false );
			findIconByName("pause" + idSuffix).setVisible( false );
			findIconByName("play" + idSuffix).setVisible( true );
			findIconByName("pauseHL" + idSuffix).setVisible( false );
			findIconByName("playHL" + idSuffix).setVisible( false );
			findIconByName("fwd1HL" + idSuffix).setVisible( true );
			findIconByName("fwd2HL" + idSuffix).setVisible( false );
			findIconByName("fwd3HL" + idSuffix).setVisible( false );
		} else if( rate > 10 && rate <= 30 ) {
			idleTicks = 0;
			if( subtitleShowing == true ){
				chapterTicks++;
			}
			if( audioShowing == true ){
				audioTicks++;
			}
			findIconByName("rwd1HL" + idSuffix).setVisible( false );
			findIconByName("rwd2HL" + idSuffix).setVisible( false );
			findIconByName("rwd3HL" + idSuffix).setVisible( false );
			findIconByName("pause" + idSuffix).setVisible( false );
			findIconByName("play" + idSuffix).setVisible( true );
			findIconByName("pauseHL" + idSuffix).setVisible( false );
			findIconByName("playHL" + idSuffix).setVisible( false );
			findIconByName("fwd2HL" + idSuffix).setVisible( true );
			findIconByName("fwd1HL" + idSuffix).setVisible( true );
			findIconByName("fwd3HL" + idSuffix).setVisible( false );
		} else if( rate > 30) {
			idleTicks = 0;
			if( subtitleShowing == true ){
				chapterTicks++;
			}
			if( audioShowing == true ){
				audioTicks++;
			}
			findIconByName("rwd1HL" + idSuffix).setVisible( false );
			findIconByName("rwd2HL" + idSuffix).setVisible( false );
			findIconByName("rwd3HL" + idSuffix).setVisible( false );
			findIconByName("pause" + idSuffix).setVisible( false );
			findIconByName("play" + idSuffix).setVisible( true );
			findIconByName("pauseHL" + idSuffix).setVisible( false );
			findIconByName("playHL" + idSuffix).setVisible( false );
			findIconByName("fwd3HL" + idSuffix).setVisible( true );
			findIconByName("fwd2HL" + idSuffix).setVisible( true );
			findIconByName("fwd1HL" + idSuffix).setVisible( true );
		} else if( rate < 0 && rate >= -10 ){
			idleTicks = 0;
			if( subtitleShowing == true ){
				chapterTicks++;
			}
			if( audioShowing == true ){
				audioTicks++;
			}
			findIconByName("fwd3HL" + idSuffix).setVisible( false );
			findIconByName("fwd2HL" + idSuffix).setVisible( false );
			findIconByName("fwd1HL" + idSuffix).setVisible( false );
			findIconByName("pause" + idSuffix).setVisible( false );
			findIconByName("play" + idSuffix).setVisible( true );
			findIconByName("pauseHL" + idSuffix).setVisible( false );
			findIconByName("playHL" + idSuffix).setVisible( false );
			findIconByName("rwd1HL" + idSuffix).setVisible( true );
			findIconByName("rwd2HL" + idSuffix).setVisible( false );
			findIconByName("rwd3HL" + idSuffix).setVisible( false );
		} else if( rate < -10 && rate >= -30 ){
			idleTicks = 0;
			if( subtitleShowing == true ){
				chapterTicks++;
			}
			if( audioShowing == true ){
				audioTicks++;
			}
			findIconByName("fwd3HL" + idSuffix).setVisible( false );
			findIconByName("fwd2HL" + idSuffix).setVisible( false );
			findIconByName("fwd1HL" + idSuffix).setVisible( false );
			findIconByName("pause" + idSuffix).setVisible( false );
			findIconByName("play" + idSuffix).setVisible( true );
			findIconByName("pauseHL" + idSuffix).setVisible( false );
			findIconByName("playHL" + idSuffix).setVisible( false );
			findIconByName("rwd1HL" + idSuffix).setVisible( true );
			findIconByName("rwd2HL" + idSuffix).setVisible( true );
			findIconByName("rwd3HL" + idSuffix).setVisible( false );
		} else if( rate < -30 ){
			idleTicks = 0;
			if( subtitleShowing == true ){
				chapterTicks++;
			}
			if( audioShowing == true ){
				audioTicks++;
			}
			findIconByName("fwd3HL" + idSuffix).setVisible( false );
			findIconByName("fwd2HL" + idSuffix).setVisible( false );
			findIconByName("fwd1HL" + idSuffix).setVisible( false );
			findIconByName("pause" + idSuffix).setVisible( false );
			findIconByName("play" + idSuffix).setVisible( true );
			findIconByName("pauseHL" + idSuffix).setVisible( false );
			findIconByName("playHL" + idSuffix).setVisible( false );
			findIconByName("rwd1HL" + idSuffix).setVisible( true );
			findIconByName("rwd2HL" + idSuffix).setVisible( true );
			findIconByName("rwd3HL" + idSuffix).setVisible( true );
		}

		// Example: timelineLeft 11, range 989 and progress 0.5 give 11 + 494 = 505, clamped to at
		// most 11 + 989 = 1000.
		timelinePos = timelineLeft + ( int ) ( progress * timelineRange );
		if ( timelinePos > timelineLeft + timelineRange ) {
			timelinePos = ( timelineLeft + timelineRange );
		}

		// timelineLocked is set by the paused timeout below and cleared on the next nonzero rate
		// or in onStart; while set, the bar and time label stay where they were.
		if ( !timelineLocked ) {
			// Set the width of the timeline image regions to timelinePos.
			ImageRegion image = findIconByName("timeline" + idSuffix).getImage();
			image.width = timelinePos;
			findIconByName("timeline" + idSuffix).setWidth( image.width );
			findIconByName("timeline" + idSuffix).setVisible( true );
			String time = MiscUtility.formatNanos( mediaNanos );
			timeText = time;
			// The time box's right edge follows the end of the filled bar, and the current-time
			// text is centred on the box's left edge, shifted 6 pixels left.
			findIconByName("time_box" + idSuffix).setPosX( 
					findIconByName("timeline" + idSuffix).getPosX() + image.width 
						- findIconByName("time_box" + idSuffix).getWidth() );
			findIconByName("time_box" + idSuffix).setVisible( true );
			findTextFieldByName("feat_cur" + idSuffix).setValue( time );
			findTextFieldByName("feat_cur" + idSuffix).setX( 
					findIconByName("time_box" + idSuffix).getPosX() 
						- findTextFieldByName("feat_cur" + idSuffix).getWidth() / 2 - 6 );
			findTextFieldByName("feat_cur" + idSuffix).setVisible( true );
		}

		// Only one of the idle, subtitle and audio checks runs per tick; the idle branch hides
		// only at rate 1.0. The paused check that follows is a separate if, so at rate 0 it locks
		// the timeline and hides once idleStopLimit is reached.
		if ( idleTicks >= idleLimit ) {
			if ( rate == 1.0 ) {
				hide();
			}
		} else if ( chapterTicks >= chapterTickLimit ) {
			if ( subtitleShowing ) {
				hideSubtitleLines();
			}
		} else if( audioTicks >= audioTickLimit ){
			if( audioShowing ){
				hideAudioLines();
			}
		} if ( ( idleTicks >= idleStopLimit ) ) {
			if( rate == 0.0 ){
			timelineLocked = true;
			hide();
			}
		}
	}

	/**
	 * Draws a region of a sprite image at the given position and size.
	 */
	protected void drawSprite( Graphics2D g, ImageRegion s, int x, int y, int width, int height, ImageObserver observer ) {
		// The source region of the sprite is scaled to the width and height given.
		g.drawImage( s.image, x, y, x + width, y + height, s.originX, s.originY,
				s.originX + s.width, s.originY + s.height, observer );
	}

	public void onStart() {
		// Geometry is read again here; timelineX is now the icon position without the 9 pixel
		// shift from onLoaded and is used for bookmark markers, while timelineLeft and
		// timelineRange keep their onLoaded values.
		timelineWidth = findIconByName("timeline" + idSuffix).getAttribute( "width" );
		timelineX = findIconByName("timeline" + idSuffix).getPosX();
		timelineY = findIconByName("timeline" + idSuffix).getPosY();

		if ( DebugLog.getLogLevel() == 0 ) {
			// A real session player at log level 0, otherwise a StubPlayer, matching the log level
			// checks in updatePlayback.
			player = layoutManager.getSession().getPlayer();
		} else  {
			player = new StubPlayer();
		}

		progress = player.getMediaTime().getSeconds() / player.getDuration().getSeconds();
		mediaNanos = player.getMediaNanoseconds();
		idleTicks = 0;
		timelineLocked = false;

		// Bookmarks are loaded before the first updatePlayback so the first refresh can draw them.
		loadBookmarks();
		updatePlayback();

		// chapters is never null here, since onLoaded creates an empty list when loading fails.
		DebugLog.log( "chapters.size(): " + chapters.size() );
		for ( int i = 0; i < chapters.size(); i++ ) {
			Chapter chapter = ( ( Chapter ) chapters.get( i ) );
			findIconByName("ch" + chapter.getId() + idSuffix).setVisible( true );
		}

		subBar = null;

		if ( subBar != null ) {
			subBar.setSelected( true );
		}

		// busy must be cleared before the timer starts, or the first tick would cancel it and hide
		// the menu.
		setBusy( false );
		if ( timer != null ) {
			timer.cancel();
			timer = null;
		}
		timer = new Timer();
		// 1000L / 24 is integer division, so the task runs every 41 ms, about 24.4 times a second,
		// with the first run immediately.
		timer.schedule( new RefreshTask( this ), 0L, 1000L / 24 );
	}

	public void onStop() {
		if ( subBar != null ) {
			subBar.setActivated( false );
		}

		// When the layout manager allows this layout to be shown, the menu is hidden on the next
		// tick; otherwise it keeps running and redraws at once.
		if ( layoutManager.canShowLayout( this ) ) {
			hide();
		} else {
			setRunning( true );
			if ( subBar != null ) {
				subBar.setSelected( true );
			}
			refresh();
		}
	}

	//
	// KEY/STATE HANDLING
	//

	protected synchronized int getPendingKey() {
		return pendingKey;
	}

	protected synchronized void setPendingKey( int pendingKey ) {
		this.pendingKey = pendingKey;
	}

	/**
	 * Synchronized accessors for the key and state fields shared with the timer thread.
	 */
	protected synchronized void setState( int state ) {
		this.state = state;
	}

	protected synchronized int getState() {
		return this.state;
	}

	public int handleUserEvent( UserEvent e ) {

		// Key code 461 marks the exit as pending and starts the deferred hide; the key is still
		// passed on.
		if ( e.getCode() == 461 ) {
			exitPending = true;
			hide();
			return RESULT_PASS;
		}

		return RESULT_PASS;
	}

	public int onMove( int direction ) {
		return RESULT_PASS;
	}

	public int handleOtherEvent( UserEvent e ) {
		// Clears any pending key for events that are not handled here.
		setPendingKey( 0 );
		return RESULT_PASS;
	}

	//
	// UTILITY METHODS
	//

	public void hideSubBar() {
		// The timer is cancelled but the field keeps the reference; onStart cancels it again and
		// replaces it.
		super.hideSubBar();
		if ( timer != null ) {
			timer.cancel();
		}
	}

	/**
	 * Only flips overlayShown.
	 */
	public void toggleOverlay() {
		overlayShown = !overlayShown;
		if ( subBar == null ) {
		}
	}

	protected class TimeComparator implements Comparator {
		/**
		 * Orders bookmarks by whole seconds: each time is divided by 1e9 and truncated to int, so
		 * 1.2e9 and 1.9e9 both become 1 and compare equal.
		 */
		public int compare( Object b1, Object b2 ) {
			long n1 = ( ( Bookmark ) b1 ).getTime();
			long n2 = ( ( Bookmark ) b2 ).getTime();
			return new Integer( ( int ) ( n1 / 1E09 ) ).compareTo( new Integer( ( int ) ( n2 / 1E09 ) ) );
		}
	}

	public void onChange( int elementIndex ) {
	}

	public void renderSnapshot( Graphics2D g ) {
		// Nothing here.
	}

	/**
	 * Static nested task bound to one menu and run on the Timer's thread.
	 */
	protected static class RefreshTask extends TimerTask {
		private final ChapterMenu owner;

		protected RefreshTask( ChapterMenu menu ) {
			owner = menu;
		}

		/**
		 * Order per tick: update playback, open any pending list, then repaint. Opening after the
		 * update means the counters that enable resets do not start the open list already
		 * advanced. Once busy is seen, cancel stops any later runs and hideMenu removes the page.
		 */
		public void run() {
			if ( !owner.isBusy() ) {
				owner.updatePlayback();
				if ( ChapterMenu.subtitlePending ) {
					owner.enableSubtitleLines();
				}
				if( ChapterMenu.audioPending ){
					owner.enableAudioLines();
				}
				owner.refresh();
			} else {
				owner.timer.cancel();
				owner.hideMenu();
			}
		}
	}

	//
	// INNER CLASSES
	//

	protected class Bookmark {
		/**
		 * Stored in the same unit as chapter timeAt, since renderAll subtracts chapterOrigin from
		 * it.
		 */
		protected long time;

		protected Bookmark( long time ) {
			this.time = time;
		}

		protected long getTime() {
			return time;
		}
	}

	/**
	 * One chapter entry read from a child element of the chapter file.
	 */
	protected class Chapter {
		protected String label;
		protected int id;
		protected long timeAt;

		/**
		 * Attribute names are matched ignoring case and unknown ones are skipped. A missing id
		 * leaves 0, which onLoaded neither uses as the origin nor positions, and a non-numeric id
		 * or timeAt throws to onLoaded's catch.
		 */
		protected Chapter( XmlElement e ) {
			Vector attributes = e.attributes.list;

			for ( int i = 0; i < attributes.size(); i++ ) {
				XmlElement.Attributes.Attribute attribute = ( ( XmlElement.Attributes.Attribute ) attributes.get( i ) );
				String n = attribute.name;

				if ( "id".equalsIgnoreCase( n ) ) {
					id = Integer.parseInt( attribute.value );
				} else if ( "label".equalsIgnoreCase( n ) ) {
					label = attribute.value;
				} else if ( "timeAt".equalsIgnoreCase( n ) ) {
					timeAt = Long.parseLong( attribute.value );
				}
			}
		}

		protected String getLabel() {
			return label;
		}

		protected int getId() {
			return id;
		}

		protected long getTimeAt() {
			return timeAt;
		}
	}
}
