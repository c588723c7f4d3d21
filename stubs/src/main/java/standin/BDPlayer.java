// Stand-in for the Blu-ray player's platform: the JMF player of a bd:// locator (a media clock, no picture or sound).
package standin;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

import javax.media.ClockStartedError;
import javax.media.ClockStoppedException;
import javax.media.Control;
import javax.media.Controller;
import javax.media.ControllerClosedEvent;
import javax.media.ControllerEvent;
import javax.media.ControllerListener;
import javax.media.DeallocateEvent;
import javax.media.EndOfMediaEvent;
import javax.media.GainChangeEvent;
import javax.media.GainChangeListener;
import javax.media.GainControl;
import javax.media.IncompatibleSourceException;
import javax.media.Manager;
import javax.media.MediaTimeSetEvent;
import javax.media.Player;
import javax.media.PrefetchCompleteEvent;
import javax.media.RateChangeEvent;
import javax.media.RealizeCompleteEvent;
import javax.media.StartEvent;
import javax.media.StopByRequestEvent;
import javax.media.Time;
import javax.media.TimeBase;
import javax.media.protocol.DataSource;
import javax.tv.media.AWTVideoSize;
import javax.tv.media.AWTVideoSizeControl;
import javax.tv.media.MediaSelectControl;
import javax.tv.media.MediaSelectEvent;
import javax.tv.media.MediaSelectListener;

import org.bluray.media.PiPControl;
import org.bluray.media.PiPStatusEvent;
import org.bluray.media.PiPStatusListener;
import org.bluray.media.PlayListChangeControl;
import org.bluray.media.PlaybackControl;
import org.bluray.media.PlaybackListener;
import org.bluray.media.PlaybackMarkEvent;
import org.bluray.media.PrimaryAudioControl;
import org.bluray.media.PrimaryGainControl;
import org.bluray.media.SecondaryAudioControl;
import org.bluray.media.SecondaryGainControl;
import org.bluray.media.StreamNotAvailableException;
import org.bluray.media.SubtitlingControl;
import org.bluray.media.UOMaskTableControl;
import org.bluray.media.UOMaskTableListener;
import org.bluray.net.BDLocator;
import org.bluray.system.RegisterAccess;
import org.davic.media.MediaTimeEventControl;
import org.davic.media.MediaTimePositionControl;
import org.davic.net.InvalidLocatorException;
import org.dvb.media.BackgroundVideoPresentationControl;
import org.dvb.media.SubtitleListener;
import org.dvb.media.SubtitleNotSelectedEvent;
import org.dvb.media.SubtitleSelectedEvent;
import org.havi.ui.HScreenRectangle;

/**
 * The media time runs from the playlist's start (or the locator's mark) at the set rate; the
 * player posts EndOfMediaEvent at the playlist's length and PlaybackMarkEvent as it passes each
 * mark. Stream selection writes PSR 1 (primary audio), PSR 2 (subtitles, display flag in bit 31)
 * and PSR 14 (secondary audio, PiP display flag in bit 31); playback writes PSR 5 (chapter), 6
 * (playlist), 7 (play item) and 8 (time in 45 kHz ticks). Events reach listeners on the player's
 * own thread. A {@code bd://SOUND:nn} player has no media: it ends as soon as it starts.
 */
public class BDPlayer implements Player {
    /** The playlist player last started: the video plane names it. */
    static volatile BDPlayer presenting;

    private static final List<BDPlayer> running = new CopyOnWriteArrayList<BDPlayer>();
    private static Thread clock;

    private BDLocator locator;
    private DiscDescription.PlaylistEntry playlist;
    private long length;
    private long[] marks = new long[0];

    private int state = Unrealized;
    private boolean closed;
    private long base;
    private long anchor;
    private float rate = 1f;
    private boolean clockRunning;
    private long markFrom;

    private final List<ControllerListener> listeners = new CopyOnWriteArrayList<ControllerListener>();
    private final List<PlaybackListener> playbackListeners = new CopyOnWriteArrayList<PlaybackListener>();
    private final List<MediaSelectListener> selectListeners = new CopyOnWriteArrayList<MediaSelectListener>();
    private final List<SubtitleListener> subtitleListeners = new CopyOnWriteArrayList<SubtitleListener>();
    private final List<PiPStatusListener> pipListeners = new CopyOnWriteArrayList<PiPStatusListener>();
    private final List<UOMaskTableListener> uoListeners = new CopyOnWriteArrayList<UOMaskTableListener>();
    private final LinkedBlockingQueue<Runnable> events = new LinkedBlockingQueue<Runnable>();
    /** Delivers the events in order; offered to its own queue, it ends. */
    private final Thread eventThread;

    private final Gain primaryGain = new PrimaryGain();
    private final Control[] controls = { new Playback(), new PlayListChange(), new TimePosition(), new PrimaryAudio(),
        new SecondaryAudio(), new Subtitling(), new MediaSelect(), new PiP(), new UOMaskTable(), new VideoSize(),
        new BackgroundVideo(), primaryGain, new SecondaryGain() };

    public BDPlayer() {
        eventThread = new Thread("BDPlayer events") {
            public void run() {
                try {
                    while (true) {
                        Runnable r = events.take();
                        if (r == this) {
                            return;
                        }
                        try {
                            r.run();
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                } catch (InterruptedException e) {
                }
            }
        };
        eventThread.setDaemon(true);
        eventThread.start();
        synchronized (BDPlayer.class) {
            if (clock == null) {
                clock = new Thread("media clock") {
                    public void run() {
                        while (true) {
                            for (BDPlayer p : running) {
                                p.tick();
                            }
                            try {
                                Thread.sleep(20);
                            } catch (InterruptedException e) {
                                return;
                            }
                        }
                    }
                };
                clock.setDaemon(true);
                clock.start();
            }
        }
    }

    public void setSource(DataSource source) throws IOException, IncompatibleSourceException {
        if (!(source instanceof standin.media.protocol.bd.DataSource)) {
            throw new IncompatibleSourceException();
        }
        standin.media.protocol.bd.DataSource bd = (standin.media.protocol.bd.DataSource) source;
        setPlaylist(bd.getBDLocator(), bd.getPlaylist());
    }

    private synchronized void setPlaylist(BDLocator l, DiscDescription.PlaylistEntry p) {
        locator = l;
        playlist = p;
        length = p == null ? 0 : (long) (p.length * 1e9);
        marks = new long[p == null ? 0 : p.marks.length];
        for (int i = 0; i < marks.length; i++) {
            marks[i] = (long) (p.marks[i] * 1e9);
        }
        base = l != null && l.getMarkId() >= 0 && l.getMarkId() < marks.length ? marks[l.getMarkId()] : 0;
        anchor = System.nanoTime();
        markFrom = base;
    }

    /** "PlayList 00006 TopMenu 00:00:12 / 00:01:00", for the video plane. */
    synchronized String caption() {
        long t = nanos() / 1000000000L;
        long d = length / 1000000000L;
        return String.format("PlayList %05d %s  %02d:%02d:%02d / %02d:%02d:%02d%s%s", playlist.id, playlist.name,
            t / 3600, t / 60 % 60, t % 60, d / 3600, d / 60 % 60, d % 60, rate == 1f ? "" : "  x" + rate,
            state == Started ? "" : "  (stopped)");
    }

    // ---- events

    private void post(final ControllerEvent e) {
        for (final ControllerListener l : listeners) {
            events.offer(new Runnable() {
                public void run() {
                    l.controllerUpdate(e);
                }
            });
        }
    }

    private void post(Runnable r) {
        events.offer(r);
    }

    // ---- the clock

    private long nanos() {
        long t = base;
        if (clockRunning) {
            t += (long) ((System.nanoTime() - anchor) * (double) rate);
        }
        return Math.max(0, Math.min(length, t));
    }

    private void anchor() {
        base = nanos();
        anchor = System.nanoTime();
    }

    private synchronized void tick() {
        if (!clockRunning) {
            return;
        }
        long now = nanos();
        if (rate > 0) {
            for (int i = 0; i < marks.length; i++) {
                if (marks[i] >= markFrom && marks[i] <= now) {
                    final PlaybackMarkEvent e = new PlaybackMarkEvent(this, i);
                    for (final PlaybackListener l : playbackListeners) {
                        post(new Runnable() {
                            public void run() {
                                l.markReached(e);
                            }
                        });
                    }
                }
            }
            markFrom = now + 1;
        } else {
            markFrom = now;
        }
        updatePositionRegisters(now);
        if (rate > 0 && now >= length) {
            base = length;
            clockRunning = false;
            running.remove(this);
            state = Prefetched;
            post(new EndOfMediaEvent(this, Started, Prefetched, Prefetched, new Time(length)));
        } else if (rate < 0 && now <= 0) {
            base = 0;
            anchor = System.nanoTime();
            rate = 1f;
            post(new RateChangeEvent(this, 1f));
        }
    }

    private void updatePositionRegisters(long now) {
        if (playlist == null || this != presenting) {
            return;
        }
        int chapter = 0;
        for (int i = 0; i < marks.length; i++) {
            if (marks[i] <= now) {
                chapter = i + 1;
            }
        }
        RegisterAccess ra = RegisterAccess.getInstance();
        ra.setPSR(5, chapter);
        ra.setPSR(8, (int) (now / 1000000000.0 * 45000));
    }

    /** Entering a playlist: PSR 6 and 7, and valid stream numbers in PSR 1 and 2. */
    private void enterPlaylist() {
        if (playlist == null) {
            return;
        }
        presenting = this;
        RegisterAccess ra = RegisterAccess.getInstance();
        ra.setPSR(6, playlist.id);
        ra.setPSR(7, 0);
        int audio = ra.getPSR(1) & 0xFF;
        if (audio < 1 || audio > playlist.audio.length) {
            ra.setPSR(1, (ra.getPSR(1) & ~0xFF) | preferred(playlist.audio, ra.getPSR(16)));
        }
        int sub = ra.getPSR(2) & 0xFFF;
        if (playlist.subtitles.length > 0 && (sub < 1 || sub > playlist.subtitles.length)) {
            ra.setPSR(2, (ra.getPSR(2) & ~0xFFF) | preferred(playlist.subtitles, ra.getPSR(17)));
        }
        updatePositionRegisters(nanos());
    }

    /** The stream number (from 1) whose language is the packed code of a PSR, else 1. */
    private static int preferred(String[] languages, int psr) {
        for (int i = 0; i < languages.length; i++) {
            if (packed(languages[i]) == psr) {
                return i + 1;
            }
        }
        return 1;
    }

    private static int packed(String language) {
        int v = 0;
        for (int i = 0; i < language.length(); i++) {
            v = (v << 8) | language.charAt(i);
        }
        return v;
    }

    // ---- Controller

    public synchronized int getState() {
        return state;
    }

    public synchronized int getTargetState() {
        return state;
    }

    /**
     * The state reaches Realized before realize() returns, whereas a JMF Controller's realize() is
     * asynchronous. Only RealizeCompleteEvent still arrives later, on the player's event thread.
     * prefetch() and start() likewise finish their state change at once.
     */
    public synchronized void realize() {
        if (closed) {
            return;
        }
        if (state < Realized) {
            state = Realized;
        }
        post(new RealizeCompleteEvent(this, Realizing, Realized, state));
    }

    public synchronized void prefetch() {
        if (closed) {
            return;
        }
        if (state < Realized) {
            realize();
        }
        if (state < Prefetched) {
            state = Prefetched;
        }
        post(new PrefetchCompleteEvent(this, Prefetching, Prefetched, state));
    }

    public synchronized void start() {
        if (closed || state == Started) {
            return;
        }
        if (state < Prefetched) {
            prefetch();
        }
        anchor = System.nanoTime();
        clockRunning = true;
        state = Started;
        markFrom = base;
        enterPlaylist();
        running.add(this);
        post(new StartEvent(this, Prefetched, Started, Started, getMediaTime(), new Time(System.nanoTime())));
    }

    public synchronized void stop() {
        if (state != Started) {
            return;
        }
        anchor();
        clockRunning = false;
        running.remove(this);
        state = Prefetched;
        post(new StopByRequestEvent(this, Started, Prefetched, Prefetched, getMediaTime()));
    }

    public synchronized void deallocate() {
        if (state == Started) {
            throw new ClockStartedError("deallocate() on a started player");
        }
        int previous = state;
        if (state > Realized) {
            state = Realized;
        }
        post(new DeallocateEvent(this, previous, state, state, getMediaTime()));
    }

    public void close() {
        synchronized (this) {
            if (closed) {
                return;
            }
            stop();
            closed = true;
            state = Unrealized;
            if (presenting == this) {
                presenting = null;
            }
            post(new ControllerClosedEvent(this));
        }
        events.offer(eventThread);
    }

    public Time getStartLatency() {
        return LATENCY_UNKNOWN;
    }

    public Control[] getControls() {
        return controls.clone();
    }

    /** The first control that implements the named class or interface. */
    public Control getControl(String name) {
        for (Control c : controls) {
            if (isA(c.getClass(), name)) {
                return c;
            }
        }
        return null;
    }

    private static boolean isA(Class<?> c, String name) {
        if (c == null) {
            return false;
        }
        if (c.getName().equals(name) || isA(c.getSuperclass(), name)) {
            return true;
        }
        for (Class<?> i : c.getInterfaces()) {
            if (isA(i, name)) {
                return true;
            }
        }
        return false;
    }

    public void addControllerListener(ControllerListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeControllerListener(ControllerListener listener) {
        listeners.remove(listener);
    }

    // ---- Clock and Duration

    public void setTimeBase(TimeBase master) {
    }

    /**
     * The time in at is ignored and the player starts at once, whereas JMF's syncStart starts the
     * clock only when its time base reaches that time.
     */
    public void syncStart(Time at) {
        if (getState() == Started) {
            throw new ClockStartedError("syncStart() on a started player");
        }
        start();
    }

    /**
     * The stop time is ignored, and getStopTime always gives Clock.RESET, so the player never
     * halts by itself at a set media time. A JMF Clock, by contrast, stops and posts
     * StopAtTimeEvent when the media time reaches the stop time.
     */
    public void setStopTime(Time stopTime) {
    }

    public Time getStopTime() {
        return RESET;
    }

    public synchronized void setMediaTime(Time now) {
        base = Math.max(0, Math.min(length, now.getNanoseconds()));
        anchor = System.nanoTime();
        markFrom = base;
        updatePositionRegisters(base);
        post(new MediaTimeSetEvent(this, new Time(base)));
    }

    public synchronized Time getMediaTime() {
        return new Time(nanos());
    }

    public synchronized long getMediaNanoseconds() {
        return nanos();
    }

    public Time getSyncTime() {
        return getMediaTime();
    }

    public TimeBase getTimeBase() {
        return Manager.getSystemTimeBase();
    }

    public synchronized Time mapToTimeBase(Time t) throws ClockStoppedException {
        if (!clockRunning) {
            throw new ClockStoppedException();
        }
        return new Time(anchor + (long) ((t.getNanoseconds() - base) / (double) rate));
    }

    public synchronized float getRate() {
        return rate;
    }

    /**
     * Any factor is accepted and returned unchanged, including zero and negative rates, whereas a
     * JMF Clock returns the rate it actually set, which can differ from the one asked for.
     */
    public synchronized float setRate(float factor) {
        anchor();
        markFrom = base;
        rate = factor;
        post(new RateChangeEvent(this, factor));
        return factor;
    }

    public synchronized Time getDuration() {
        return new Time(length);
    }

    // ---- Player

    public Component getVisualComponent() {
        return null;
    }

    public GainControl getGainControl() {
        return primaryGain;
    }

    public Component getControlPanelComponent() {
        return null;
    }

    /**
     * addController and removeController do nothing here, whereas a JMF Player takes an added
     * Controller under its own control and drives that Controller's state and clock together with
     * its own.
     */
    public void addController(Controller newController) {
    }

    public void removeController(Controller oldController) {
    }

    // ---- the controls

    private abstract class BaseControl implements Control {
        public Component getControlComponent() {
            return null;
        }
    }

    private class Playback extends BaseControl implements PlaybackControl {
        public void skipToMark(int mark) {
            synchronized (BDPlayer.this) {
                if (mark >= 0 && mark < marks.length) {
                    setMediaTime(new Time(marks[mark]));
                }
            }
        }

        /**
         * Only play item 0 is handled, as a jump to media time zero. Any other item number is
         * ignored without an error, whereas a disc player moves to that play item of the playlist.
         */
        public void skipToPlayItem(int item) {
            if (item == 0) {
                setMediaTime(new Time(0L));
            }
        }

        public boolean skipToPreviousMark(int type) {
            synchronized (BDPlayer.this) {
                long now = nanos();
                for (int i = marks.length - 1; i >= 0; i--) {
                    if (marks[i] < now) {
                        setMediaTime(new Time(marks[i]));
                        return true;
                    }
                }
                return false;
            }
        }

        public boolean skipToNextMark(int type) {
            synchronized (BDPlayer.this) {
                long now = nanos();
                for (int i = 0; i < marks.length; i++) {
                    if (marks[i] > now) {
                        setMediaTime(new Time(marks[i]));
                        return true;
                    }
                }
                return false;
            }
        }

        public void addPlaybackControlListener(PlaybackListener listener) {
            playbackListeners.add(listener);
        }

        public void removePlaybackControlListener(PlaybackListener listener) {
            playbackListeners.remove(listener);
        }
    }

    private class PlayListChange extends BaseControl implements PlayListChangeControl {
        public void selectPlayList(BDLocator l) throws InvalidLocatorException {
            DiscDescription disc = DiscDescription.current();
            DiscDescription.PlaylistEntry p = disc == null ? null : disc.playlist(l.getPlayListId());
            if (p == null) {
                throw new InvalidLocatorException("no such playlist on the disc: " + l);
            }
            synchronized (BDPlayer.this) {
                setPlaylist(l, p);
                if (state == Started) {
                    enterPlaylist();
                }
            }
        }
    }

    private class TimePosition extends BaseControl implements MediaTimePositionControl, MediaTimeEventControl {
        public Time setMediaTimePosition(Time time) {
            setMediaTime(time);
            return getMediaTime();
        }

        public Time getMediaTimePosition() {
            return getMediaTime();
        }
    }

    private void selected() {
        final MediaSelectEvent e = new MediaSelectEvent(this);
        for (final MediaSelectListener l : selectListeners) {
            post(new Runnable() {
                public void run() {
                    l.selectionComplete(e);
                }
            });
        }
    }

    private synchronized String[] streams(int kind) {
        if (playlist == null) {
            return new String[0];
        }
        return (kind == 1 ? playlist.audio : kind == 2 ? playlist.subtitles : playlist.audio2).clone();
    }

    /** Writes stream number n (from 1) of the kind into the low bits of the PSR. */
    private void selectStream(int kind, int psr, int mask, int n) throws StreamNotAvailableException {
        if (n < 1 || n > streams(kind).length) {
            throw new StreamNotAvailableException();
        }
        RegisterAccess ra = RegisterAccess.getInstance();
        ra.setPSR(psr, (ra.getPSR(psr) & ~mask) | n);
    }

    private class PrimaryAudio extends BaseControl implements PrimaryAudioControl {
        public String[] listAvailableLanguages() {
            return streams(1);
        }

        public void selectLanguage(String language) {
            String[] languages = streams(1);
            for (int i = 0; i < languages.length; i++) {
                if (languages[i].equals(language)) {
                    try {
                        selectStreamNumber(i + 1);
                    } catch (StreamNotAvailableException e) {
                    }
                    return;
                }
            }
        }

        public int getCurrentStreamNumber() {
            return RegisterAccess.getInstance().getPSR(1) & 0xFF;
        }

        public int[] listAvailableStreamNumbers() {
            int[] numbers = new int[streams(1).length];
            for (int i = 0; i < numbers.length; i++) {
                numbers[i] = i + 1;
            }
            return numbers;
        }

        public void selectStreamNumber(int num) throws StreamNotAvailableException {
            selectStream(1, 1, 0xFF, num);
            selected();
        }
    }

    private class SecondaryAudio extends BaseControl implements SecondaryAudioControl {
        public String[] listAvailableLanguages() {
            return streams(3);
        }

        public void selectLanguage(String language) {
            String[] languages = streams(3);
            for (int i = 0; i < languages.length; i++) {
                if (languages[i].equals(language)) {
                    try {
                        selectStreamNumber(i + 1);
                    } catch (StreamNotAvailableException e) {
                    }
                    return;
                }
            }
        }

        public void selectStreamNumber(int num) throws StreamNotAvailableException {
            selectStream(3, 14, 0xFF, num);
            selected();
        }
    }

    private class Subtitling extends BaseControl implements SubtitlingControl {
        private boolean pipMode;

        private void tell(boolean on) {
            final java.util.EventObject e = on ? new SubtitleSelectedEvent(BDPlayer.this) : new SubtitleNotSelectedEvent(BDPlayer.this);
            for (final SubtitleListener l : subtitleListeners) {
                post(new Runnable() {
                    public void run() {
                        l.subtitleStatusChanged(e);
                    }
                });
            }
        }

        /** Sets the display flag (PSR 2 bit 31); returns the flag as it was. */
        public boolean setSubtitling(boolean on) {
            RegisterAccess ra = RegisterAccess.getInstance();
            boolean was = isSubtitlingOn();
            ra.setPSR(2, on ? ra.getPSR(2) | 0x80000000 : ra.getPSR(2) & 0x7FFFFFFF);
            tell(on);
            return was;
        }

        public boolean isSubtitlingOn() {
            return (RegisterAccess.getInstance().getPSR(2) & 0x80000000) != 0;
        }

        public void selectStreamNumber(int num) throws StreamNotAvailableException {
            selectStream(2, 2, 0xFFF, num);
            tell(isSubtitlingOn());
        }

        public void selectSubtitle(int subtitle) throws StreamNotAvailableException {
            selectStreamNumber(subtitle);
        }

        /** Selects the stream in the subtitle language of PSR 17 (else the first); returns its language. */
        public String selectDefaultLanguage() {
            String[] languages = streams(2);
            if (languages.length == 0) {
                return null;
            }
            int n = preferred(languages, RegisterAccess.getInstance().getPSR(17));
            try {
                selectStreamNumber(n);
            } catch (StreamNotAvailableException e) {
            }
            return languages[n - 1];
        }

        /**
         * The mode is only stored and true is always returned; nothing in stream selection or in
         * the subtitle registers reads it.
         */
        public boolean setPipSubtitleMode(boolean mode) {
            pipMode = mode;
            return true;
        }

        public boolean isPipSubtitleMode() {
            return pipMode;
        }

        public int getCurrentStreamNumber() {
            return RegisterAccess.getInstance().getPSR(2) & 0xFFF;
        }

        public void addSubtitleListener(SubtitleListener listener) {
            subtitleListeners.add(listener);
        }

        public void removeSubtitleListener(SubtitleListener listener) {
            subtitleListeners.remove(listener);
        }
    }

    private class MediaSelect extends BaseControl implements MediaSelectControl {
        public void addMediaSelectListener(MediaSelectListener listener) {
            selectListeners.add(listener);
        }

        public void removeMediaSelectListener(MediaSelectListener listener) {
            selectListeners.remove(listener);
        }
    }

    private class PiP extends BaseControl implements PiPControl {
        public boolean getDisplay() {
            return (RegisterAccess.getInstance().getPSR(14) & 0x80000000) != 0;
        }

        /** Sets the PiP display flag (PSR 14 bit 31) and tells the listeners. */
        public void setDisplay(boolean display) {
            RegisterAccess ra = RegisterAccess.getInstance();
            ra.setPSR(14, display ? ra.getPSR(14) | 0x80000000 : ra.getPSR(14) & 0x7FFFFFFF);
            final PiPStatusEvent e = new PiPStatusEvent(BDPlayer.this);
            for (final PiPStatusListener l : pipListeners) {
                post(new Runnable() {
                    public void run() {
                        l.piPStatusChange(e);
                    }
                });
            }
        }

        /** The top right quarter of the screen. */
        public HScreenRectangle getActiveVideoAreaOnScreen() {
            return new HScreenRectangle(0.5f, 0f, 0.5f, 0.5f);
        }

        public void addPiPStatusListener(PiPStatusListener listener) {
            pipListeners.add(listener);
        }

        public void removePiPStatusListener(PiPStatusListener listener) {
            pipListeners.remove(listener);
        }
    }

    /** No user operation is masked. */
    private class UOMaskTable extends BaseControl implements UOMaskTableControl {
        public void addUOMaskTableEventListener(UOMaskTableListener listener) {
            uoListeners.add(listener);
        }

        public void removeUOMaskTableEventListener(UOMaskTableListener listener) {
            uoListeners.remove(listener);
        }

        public boolean[] getMaskedUOTable() {
            return new boolean[64];
        }
    }

    private class VideoSize extends BaseControl implements AWTVideoSizeControl {
        private final Rectangle full = new Rectangle(0, 0, 1920, 1080);
        private AWTVideoSize size = new AWTVideoSize(full, full);

        public Dimension getSourceVideoSize() {
            return new Dimension(1920, 1080);
        }

        /**
         * Any size is kept exactly as given and handed back by getSize, with nothing scaled or
         * checked, since this player draws no video.
         */
        public synchronized boolean setSize(AWTVideoSize size) {
            this.size = size;
            return true;
        }

        public synchronized AWTVideoSize getSize() {
            return size;
        }
    }

    private class BackgroundVideo extends BaseControl implements BackgroundVideoPresentationControl {
        public Dimension getVideoSize() {
            return new Dimension(1920, 1080);
        }
    }

    private abstract class Gain extends BaseControl implements GainControl {
        private boolean mute;
        private float level = 1f;
        private final List<GainChangeListener> gainListeners = new CopyOnWriteArrayList<GainChangeListener>();

        private void changed() {
            final GainChangeEvent e = new GainChangeEvent(this, mute, getDB(), level);
            for (final GainChangeListener l : gainListeners) {
                post(new Runnable() {
                    public void run() {
                        l.gainChange(e);
                    }
                });
            }
        }

        public synchronized void setMute(boolean mute) {
            this.mute = mute;
            changed();
        }

        public synchronized boolean getMute() {
            return mute;
        }

        public synchronized float setDB(float gain) {
            level = (float) Math.pow(10, gain / 20);
            changed();
            return getDB();
        }

        public synchronized float getDB() {
            return (float) (20 * Math.log10(level));
        }

        public synchronized float setLevel(float level) {
            this.level = Math.max(0f, Math.min(1f, level));
            changed();
            return this.level;
        }

        public synchronized float getLevel() {
            return level;
        }

        public void addGainChangeListener(GainChangeListener listener) {
            gainListeners.add(listener);
        }

        public void removeGainChangeListener(GainChangeListener listener) {
            gainListeners.remove(listener);
        }
    }

    private class PrimaryGain extends Gain implements PrimaryGainControl {
    }

    private class SecondaryGain extends Gain implements SecondaryGainControl {
    }
}
