package com.telvevel.drawing;

import com.telvevel.debug.DebugLog;
import com.telvevel.ui.Menu;

import java.awt.Rectangle;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Base for frame loops: a subclass supplies stepFrame, and run repeats stepFrame and a listener
 * refresh until running is cleared, then calls finish once.
 */
public abstract class Animator implements Runnable
{
    protected static final int DEFAULT_FRAME_RATE = 24;
    protected static final int SPEED_STEP = 12;
    protected static final int MIN_SPEED = 2;
    protected static final int MAX_FRAME_RATE = 24;

    /**
     * Volatile so that a stop() from another thread is seen by the loop in run, which holds the
     * monitor the whole time.
     */
    protected volatile boolean running = false;

    protected long lastTickTime = 0;
    protected Menu listener = null;
    protected int frameIndex; // the current index of the frame
    protected boolean paused = false;
    protected Timer timer;

    protected volatile boolean finished = false;
    protected int speedLevel;

////////////////////////////////////////////////////////////////////////
    /**
		Sets the listener, resets the frame index and runs the animation.
	*/
    public void start(Menu drawingEngine)
    {
        this.listener = drawingEngine;
        frameIndex = 0;

        this.launch();
    }

////////////////////////////////////////////////////////////////////////
    public void launch()    
    {
        // Calls run on the current thread, so start and launch return only after stop has ended
        // the loop and finish has run.
        this.run();
    }

    /**
		Returns the finished flag.
    */
    public boolean isFinished()
    {
        return finished;
    }

////////////////////////////////////////////////////////////////////////
// timer tick events
////////////////////////////////////////////////////////////////////////


    public synchronized void run()
    {
        // Set here, so a stop() issued before run starts is overwritten and does not end the loop.
        running = true;
        while (running) 
        { 
            try {
                stepFrame();
    
                // A stop during stepFrame skips onTick, so the listener is not refreshed after
                // stopping. The throw only jumps to the catch, and the loop condition then ends
                // the loop.
                if (!running) {
                    throw new InterruptedException();
                }

                onTick();

                if (!running) throw new InterruptedException();
            }
            catch (InterruptedException e2) {
                // ends this pass; the loop stops once running is false
            }
        }
        finish();
    }

    public void stop()
    {
    	DebugLog.log("Animator.end()");

        // Not synchronized, so it can run while run holds the monitor. It does not wait for the
        // loop or for finish.
        running = false;
    }

    protected void onTick()
    {
    //signal to listener
	    if (listener != null)
	    {
	        listener.refresh();
	    }
    }

////////////////////////////////////////////////////////////////////////
    protected void finish()
    {
    	DebugLog.log("Animator.finish()");

        if (listener != null)
        {
        	listener.buildLayout();
        }
    }

////////////////////////////////////////////////////////////////////////
// properties
////////////////////////////////////////////////////////////////////////
        /**
                set whether animation is paused
            */
        public void setPaused(boolean paused)
        {
            this.paused = paused;
        }
        /**
                return true if animator is paused
            */
        public boolean isPaused()
        {
            return paused;
        }
////////////////////////////////////////////////////////////////////////
        /**
                returns the frame rate
            */
        public int getFrameRate()
        {
            return MAX_FRAME_RATE;
        }    	
////////////////////////////////////////////////////////////////////////
        /**
                return true if is currently running
            */
        public boolean isRunning()
        {
            return running;
        }
////////////////////////////////////////////////////////////////////////
// utility
////////////////////////////////////////////////////////////////////////
	/**
		Returns the union of the two rects supplied. Modifies the first.  
	*/
    protected Rectangle union(Rectangle r1, Rectangle r2)
    {
		if (r2 != null)  // a null r2 leaves r1 unchanged
		{
	    	if (r1 == null)
	    	{
		    	// With r1 null the result is r2 itself, so a later add on the result also changes
		    	// r2.
		    	r1 = r2;
	    	}
	    	else
	    	{
	    		r1.add(r2);
	    	}
	    }

    	return r1;
    }

//////////////////////////////////////////////////////////////////////////////
// logging
//////////////////////////////////////////////////////////////////////////////
    protected void log(String msg)
    {
        DebugLog.log(msg);
    }
////////////////////////////////////////////////////////////////////////
    /**
		Implement this in subclass - performs the steps necessary
        to advance a single frame.
	*/
    protected abstract void stepFrame();

////////////////////////////////////////////////////////////////////////
    protected static class AnimatorTask extends TimerTask
    {

    protected Animator animator;

    	protected AnimatorTask(Animator animator)
        {
            this.animator = animator;
        }
////////////////////////////////////////////////////////////////////////
        public void run()
    {
             // Blocks this Timer's thread until stop, so other tasks on the same Timer wait until
             // then.
             animator.run();
    }
    }

}
