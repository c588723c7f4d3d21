/*
 * Stands in for a JMF Player in which only the clock and the duration do anything. A Timer started
 * in the constructor adds one 30 fps frame, 1/30 s, to mediaSeconds every 41 ms, and getMediaTime
 * and getMediaNanoseconds read that value. setMediaTime moves the position, and ticking continues
 * from there. The duration is fixed at 30 seconds, and every other Player method does nothing and
 * returns null or 0.
 */
package com.telvevel.player;

import java.awt.Component;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import javax.media.ClockStoppedException;
import javax.media.Control;
import javax.media.Controller;
import javax.media.ControllerListener;
import javax.media.GainControl;
import javax.media.IncompatibleSourceException;
import javax.media.IncompatibleTimeBaseException;
import javax.media.Player;
import javax.media.Time;
import javax.media.TimeBase;
import javax.media.protocol.DataSource;

public class StubPlayer implements Player
{
    private Timer timer = null;

    // Keep some persistence for time tracking
    private volatile double mediaSeconds = 0.0;
    /**
     * Never changed, so getDuration keeps reporting 30 s even as media time grows past it.
     */
    private double durationSeconds = 30.0;

    /*
     * Constructor - this is where we start the timer task
     */
    public StubPlayer()
    {
        // The timer fires at once (delay 0), then every 41 ms; each tick adds only 1/30 s (about
        // 33.3 ms), so media time runs at 1/30 ÷ 0.041 ≈ 0.813 s per real second.
        timer = new Timer();
        // Tick every 41 ms
        timer.schedule(new TimeTicker(this), 0, 41);
    }

    /*
     * Timer task that advances the media time of the containing player by one
     * 30 fps frame on each tick.
     */
    private static class TimeTicker extends TimerTask
    {
        private final StubPlayer player;

        private TimeTicker(StubPlayer parent)
        {
            player = parent;
        }

        public void run()
        {
            // Runs on the Timer's own thread; mediaSeconds is volatile so the getters on other
            // threads see each new value.
            player.mediaSeconds += (1.0/30.0);
        }
    }

    @Override
    public void addController(Controller controller) throws IncompatibleTimeBaseException
    {
    }

    @Override
    public Component getControlPanelComponent()
    {
        return null;
    }

    @Override
    public GainControl getGainControl()
    {
        return null;
    }

    @Override
    public Component getVisualComponent()
    {
        return null;
    }

    @Override
    public void removeController(Controller controller)
    {
    }

    @Override
    public void start()
    {
    }

    @Override
    public void setSource(DataSource source) throws IOException, IncompatibleSourceException
    {
    }

    @Override
    public void addControllerListener(ControllerListener listener)
    {
    }

    @Override
    public void close()
    {
    }

    @Override
    public void deallocate()
    {
    }

    @Override
    public Control getControl(String controlType)
    {
        return null;
    }

    @Override
    public Control[] getControls()
    {
        return null;
    }

    @Override
    public Time getStartLatency()
    {
        return null;
    }

    @Override
    public int getState()
    {
        return 0;
    }

    @Override
    public int getTargetState()
    {
        return 0;
    }

    @Override
    public void prefetch()
    {
    }

    @Override
    public void realize()
    {
    }

    @Override
    public void removeControllerListener(ControllerListener listener)
    {
    }

    @Override
    public synchronized long getMediaNanoseconds()
    {
        // Truncates toward zero; for example, 1.5 s gives 1500000000 ns.
        return (long)(mediaSeconds * 1000000000);
    }

    @Override
    public synchronized Time getMediaTime()
    {
        // A new Time is made on each call, so the caller gets the position at that moment and does
        // not see later ticks.
        return new Time(mediaSeconds);
    }

    @Override
    public float getRate()
    {
        return 0;
    }

    @Override
    public Time getStopTime()
    {
        return null;
    }

    @Override
    public Time getSyncTime()
    {
        return null;
    }

    @Override
    public TimeBase getTimeBase()
    {
        return null;
    }

    @Override
    public Time mapToTimeBase(Time t) throws ClockStoppedException
    {
        return null;
    }

    @Override
    public synchronized void setMediaTime(Time now)
    {
        // Replaces the position, and the next tick adds 1/30 s to it; setting 10 s reads about
        // 10.033 s one tick later.
        mediaSeconds = now.getSeconds();
    }

    @Override
    public float setRate(float factor)
    {
        return 0;
    }

    @Override
    public void setStopTime(Time stopTime)
    {
    }

    @Override
    public void setTimeBase(TimeBase master) throws IncompatibleTimeBaseException
    {
    }

    @Override
    public void stop()
    {
    }

    @Override
    public void syncStart(Time at)
    {
    }

    public long getDurationNanoseconds()
    {
        // Not part of Player; for the fixed 30 s it gives 30000000000 ns.
        return (long)(durationSeconds * 1000000000);
    }

    @Override
    public Time getDuration()
    {
        return new Time(durationSeconds);
    }

}
