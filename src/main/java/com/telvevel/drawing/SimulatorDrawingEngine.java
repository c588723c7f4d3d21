/*
 * Draws into a 1920x1080 off-screen image and copies it to this component, with extra logging and
 * debug tools for running in a simulator. Callers write into the buffer under the shared lock.
 * markDirty gathers the changed area, and paintScreen copies that area to the screen and then
 * clears it in the buffer. blitRegion copies a given rectangle at once. initialize must run first:
 * it adds the component either to the simulator container or to an HScene. On the HScene path it
 * also creates a static VideoScreen host, which shutdownHost and startHost then use. The debug
 * overlay fills the right part of the buffer, and drawStatsIfEnabled draws and copies it on
 * demand.
 */
package com.telvevel.drawing;

import com.telvevel.media.VideoScreen;
import com.telvevel.debug.DebugLog;
import com.telvevel.menu4.MenuViewer;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

import org.havi.ui.HScene;

/** 
    Draws into an off-screen buffer and copies it to the screen.
    */

public class SimulatorDrawingEngine extends Component
{
//____________ Attibutes

    private BufferedImage buffer = null;

	/**
	 * Created on first use by getTracker, against the scene.
	 */
	private MediaTracker tracker = null;
    private Color clearColor = new Color(0,0,0,0);

	private Rectangle dirtyRect = null; // region of screen that's been altered
	private Rectangle pendingRect = null;
	private Rectangle lastRect = null;

    private HScene scene = null;
    /**
     * Least duration of one paintScreen or blitRegion call: 1000/24 in integer arithmetic is 41
     * ms.
     */
    private long frameDelayMs = 1000/24;
    
    /**
     * Set while paintScreen holds the lock and reset afterwards, even on failure. It is volatile
     * so other threads read it through isPainting.
     */
    public volatile boolean painting = false;

    /**
     * Static, so one setThreshold call changes it for every instance.
     */
    private static int threshold = 6;
    /**
     * Serializes buffer writes and screen copies. The copy methods also wait on it for frame
     * pacing, and the writers notify it.
     */
    Object lock = new Object();
    
	/**
	 * Shared by all instances. It is set only on the non-simulator path of initialize and stays
	 * null otherwise.
	 */
	private static VideoScreen host = null;

//____________ Methods

    public SimulatorDrawingEngine() {}


 	/**
 	 * Log level 1 uses MenuViewer's container and logs its graphics configuration, colour model,
 	 * alpha support and opacity. Any other level starts the video host and uses the HScene.
 	 */
 	public void initialize()
    {
        // log level 1: running in the simulator
        if (DebugLog.getLogLevel() == 1)
        {
            Container container = MenuViewer.container;
            container.setVisible(false);
            // The full container size lets getGraphics cover the whole area the buffer is copied
            // to.
            setSize(container.getSize());
            container.add(this);

			DebugLog.log("DrawEngine.getGraphicsConfiguration(): " + getGraphicsConfiguration());

			validate();
			container.setVisible(true);
			container.requestFocus();
        
			DebugLog.log("simulator.getColorModel(): " + container.getColorModel());
			DebugLog.log("simulator.getColorModel().hasAlpha(): " + container.getColorModel().hasAlpha());
			DebugLog.log("simulator.isOpaque(): " + container.isOpaque());
        }
        else
        {
        	// A failure while setting up the host or the scene is printed, and initialize goes on
        	// to the log line below.
        	try
        	{
                host = new VideoScreen();
            	host.initScreen();
            	getScene();
				scene.setVisible(false);
				setSize(scene.getSize());
	    		scene.add(this);
	    		validate();
				scene.setVisible(true);
        		scene.requestFocus();
        	}
        	catch (Exception e)
        	{
        		e.printStackTrace();
        	}

			// Logs how many components the scene holds once this one is added.
			DebugLog.log("DrawingEngine.init(): " + scene.getComponentCount());
    	}
    }

	public HScene getScene()
	{
        if ( scene == null )
        {
            scene = VideoScreen.createScene();
        }
        return scene;
    }

	public MediaTracker getTracker()
    {
        if ( tracker == null )
        {
            // Requesting the scene creates it if initialize has not run.
            tracker = new MediaTracker( getScene() );
        }
        return tracker;
    }

//PAINTING AND CLIPPING


	public BufferedImage getBuffer()
	{
	  // create this image lazily
		try
		{
	  		if ( buffer == null )
	    	{
	      		// Fixed at 1920x1080; markDirty's clipping and the full-screen methods use the
	      		// same size.
	      		buffer = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration().createCompatibleImage( 1920, 1080); 
	      		// The returned Graphics2D is not kept; each drawing method fetches its own
	      		// context.
	      		buffer.createGraphics();
	    	}
		}
		catch (Exception e)
		{
			// If creation fails, the trace is printed and null is returned. paintScreen checks for
			// that null before copying.
			e.printStackTrace();
		}
		
      return buffer;
	}

    public boolean isPainting()
    {
        return painting;
    }

    public static int getThreshold()
    {
        return threshold;
    }
    
    public static void setThreshold(int newThreshold)
    {
		threshold = newThreshold;
    }
    
    /**
		Adds the area to the dirty region and clips that region
		to the screen.
	*/
	public void markDirty(Rectangle bounds)
	{
		// A null bounds changes nothing.
		if (bounds != null)
		{
		    if (dirtyRect == null)
		    {
                // The caller's Rectangle becomes dirtyRect itself and is grown and clipped in
                // place later.
                dirtyRect = bounds;
		    }
		    else
		    {
                dirtyRect.add(bounds); 
		    }

		    // Clips to the screen. For example, (-20, 10, 50, 40) becomes (0, 10, 30, 40), since
		    // the right edge stays at 30. (1900, 1070, 50, 50) becomes (1900, 1070, 20, 10).
		    int bounds_x = Math.max(0, dirtyRect.x);
		    int bounds_y = Math.max(0, dirtyRect.y);
		    int bounds_w = Math.max(0, Math.min(1920, dirtyRect.x + dirtyRect.width) - bounds_x);
		    int bounds_h = Math.max(0, Math.min(1080, dirtyRect.y + dirtyRect.height) - bounds_y);

		    dirtyRect.setBounds(bounds_x, bounds_y, bounds_w, bounds_h);
		}
	}

 	public void resetPending()
    {
        // Without this, the area from the last paint is joined into the next copy.
        pendingRect = null;
    }   

    public void paintScreen()
    {
        //uses lock to prevent two paintscreens running at once    

        try 
        {
        	synchronized (lock) 
			{	
                long millis = System.currentTimeMillis();

                painting = true;
				// Null when the component is not displayable. Nothing is then copied, and the
				// exception from g.dispose below is caught and logged.
				Graphics2D g = (Graphics2D)this.getGraphics(); //get toolkit graphics!

				if (g != null && getBuffer() != null)
				{
                    // The area cleared by the last paint is joined with the new dirty area, so the
                    // screen also shows that cleared area. For example, pending (0,0,100,100) and
                    // dirty (200,0,50,50) give (0,0,250,100).
                    if (pendingRect == null) {
                    	//takes care of initial case
                        pendingRect = dirtyRect;
                    }
                    else if (dirtyRect != null) {
                        //if dirtyRect completely contains pendingRect simply make pendingRect equal dirtyRect
                        if (dirtyRect.contains(pendingRect))
                        {
                            pendingRect = dirtyRect;
                        }
                        else 
                        {
                            pendingRect.add(dirtyRect);                            
                        }
                    }

					// render region if necessary
                    if (pendingRect != null) 
 				    { 
						// Restricts both copy branches, including the whole-buffer draw in verbose
						// mode, to the pending area.
						g.setClip(pendingRect);

						// toolkit copy from local
						g.setComposite(AlphaComposite.Src);

                        if (DebugLog.isVerbose()) {
		                    // The overlay marks its own area dirty, which makes it part of the
		                    // area cleared after this copy.
		                    drawStatsOverlay();
			                g.drawImage(getBuffer(), 0, 0, null);
		                }
		                else {
						// Source and destination boxes match, so each pixel keeps its buffer
						// position on screen.
						g.drawImage(getBuffer(), pendingRect.x, pendingRect.y, pendingRect.x + pendingRect.width, pendingRect.y + pendingRect.height,
																pendingRect.x, pendingRect.y, pendingRect.x + pendingRect.width, pendingRect.y + pendingRect.height, null);
				 	 	}

                        Toolkit.getDefaultToolkit().sync();

                        //clear away old stuff, do not allow ghost images to accumulate.
                        if (dirtyRect != null)
    				 	{
                            // After showing, the dirty area is reset to transparent in the buffer;
                            // content that should remain must be drawn again before the next
                            // paint.
                            Graphics2D drawers = (Graphics2D)getBuffer().getGraphics();

                            drawers.setClip(dirtyRect);
        				 	drawers.setComposite(AlphaComposite.Clear);
                            drawers.fillRect(dirtyRect.x, dirtyRect.y, dirtyRect.width, dirtyRect.height);

                            // toolkit presentation
                            Toolkit.getDefaultToolkit().sync();                            

        					drawers.dispose();         					

                            // Carries this area into the next paint. If no dirty region arrived,
                            // the old pendingRect is kept and copied again on each call until
                            // resetPending.
                            pendingRect = dirtyRect;
        				}
					}
				}

 				dirtyRect = null;
 				g.dispose();

                long endMillis = System.currentTimeMillis() - millis;

                // For example, a 15 ms paint waits up to 26 ms more. The lock is released during
                // wait, and a writer's notify ends the wait early.
                if (endMillis < frameDelayMs)
                {
                    try
                    {
                        lock.wait(frameDelayMs - endMillis);
                    }
                    catch (InterruptedException e)
                    {
                        // Sets the interrupt flag again, which wait had cleared.
                        Thread.currentThread().interrupt();
                    }
                }
			}
        }
        catch (Exception ex)
        {
            // Any exception ends only this paint and is logged. painting is reset below either
            // way.
            DebugLog.log("DrawingEngine.paintScreen(): " + ex);
        }
        
        painting = false;
	}

	// immediate repaint

	// blit this region to the screen
	public void paintRegion(int x, int y, int w, int h) 
	{		
        // Draws the overlay into the buffer first, so it goes out with the region where they
        // overlap.
        if (DebugLog.isVerbose())
	    	drawStatsOverlay();
	    
	    blitRegion(x, y, w, h);
	}

	public void paintFullScreen()
	{
		paintRegion(0, 0, 1920, 1080);
	}

 	public void blitRegion(int x, int y, int w, int h)
	{
			synchronized (lock) 
			{		
                long millis = System.currentTimeMillis();
				
				// Copies right away and leaves dirtyRect and pendingRect as they are.
				Graphics2D g = (Graphics2D)getGraphics();

				// toolkit copy from local
				g.setComposite(AlphaComposite.Src);
				// For example, (0, 0, 640, 1080) copies the buffer's left 640 columns to the same
				// place on screen.
				g.drawImage(getBuffer(), x, y, x + w, y + h, x, y, x + w, y + h, null);

				Toolkit.getDefaultToolkit().sync();
				g.dispose();

                long endMillis = System.currentTimeMillis() - millis;

                // Paced like paintScreen, and a buffer write can end the wait early.
                if (endMillis < frameDelayMs)
                {
                    try
                    {
                        lock.wait(frameDelayMs - endMillis);
                    }
                    catch (InterruptedException e)
                    {
                        Thread.currentThread().interrupt();
                    }
                }
			}
	}

    public void blitRect(Rectangle rect)
    {
        blitRegion(rect.x, rect.y, rect.width, rect.height);
    }
    
//FILL RECTS, CLEAR

 	// paints black into a region of the buffer
	public void fillRegionBlack(int x, int y, int w, int h)
	{
        synchronized (lock) {
			Graphics2D g = (Graphics2D)getBuffer().getGraphics();
			// Src writes alpha too, so the area ends opaque black.
			g.setComposite(AlphaComposite.Src);
			g.setColor(Color.black);

			g.fillRect(x, y, w, h);
			g.dispose();
			// Wakes a copy method waiting out its frame delay.
			lock.notify();					
		}// synch
	}// method fillRegionBlack
	
	public void fillBlackScreen()
	{
		fillRegionBlack(0, 0, 1920, 1080);
	}

	public void clearPolygon(int[] x, int[] y, int n_pts)
	{
        synchronized (lock) 
        {
            Graphics2D g = (Graphics2D)getBuffer().getGraphics(); // update buffer

    	    // Clear makes the covered pixels fully transparent, whatever colour is set.
    	    g.setComposite(AlphaComposite.Clear);
    	    // Reads the first n_pts points from the two arrays.
    	    g.fillPolygon(x, y, n_pts);

			Toolkit.getDefaultToolkit().sync();
			g.dispose();

			lock.notify();					
		}// synch
	}

    // clears a region of the buffer to transparent
    public void clearRegion(int x, int y, int w, int h)
    {
        synchronized (lock) {
            Graphics2D g = (Graphics2D)getBuffer().getGraphics(); // update buffer

    	    g.setComposite(AlphaComposite.Clear);
    	    g.fillRect(x, y, w, h);

			Toolkit.getDefaultToolkit().sync();
			g.dispose();

			lock.notify();					
		}// synch
    }
     
	public void clearRect(Rectangle r)
	{
		clearRegion(r.x, r.y, r.width, r.height);
	}
	
  	public void clearAll()
	{       
	    // Clears the buffer only; the screen keeps its pixels until a copy.
	    clearRegion(0, 0, 1920, 1080);
	}
    
    
    // clears a region of the screen; in verbose mode the buffer with the debug overlay is drawn again
    public void refreshRegion(int x, int y, int w, int h)
	{
        synchronized (lock) {
		    // Draws on screen, not into the buffer.
		    Graphics2D g = (Graphics2D)getGraphics();

		    g.setComposite(AlphaComposite.Clear);
		    g.fillRect(x, y, w, h);		

            if (DebugLog.isVerbose())
            {
		        drawStatsOverlay();
			    // The field is set, because drawStatsOverlay just called getBuffer.
			    g.drawImage(buffer, 0, 0, null);
            }
		    
		    g.dispose();

		    lock.notify();
		}// synch
	}
    
    public void refreshRect(Rectangle r)
    {
		// Same clearing of the screen as refreshRegion, taking its bounds from a Rectangle.
		refreshRegion(r.x, r.y, r.width, r.height);
    }

    // draws the recent log lines into the right part of the buffer
	private void drawStatsOverlay()
	{	
		ArrayList lines = DebugLog.getRecentLines();

		Graphics2D g = (Graphics2D)getBuffer().getGraphics();

        g.clearRect(1200, 0, 720, 1080);
		g.setColor(Color.blue);
        // Fills columns 1200 to 1919 over the full height. Text starts at x 1250, the first line
        // at y 25 and each next one 25 lower.
        g.fillRect(1200, 0, 720, 1080);

		g.setColor(Color.white);
        g.setFont(DebugLog.getFont());
        
        for (int index = 0; index < lines.size(); index++)
        {	
           g.drawString(lines.get(index).toString(), 1250, (1+index)*25);
        }

		g.dispose();
		// Marked dirty so that a later paintScreen copies this rectangle and then clears it.
		markDirty(new Rectangle(1200, 0, 640, 1080));
	}
	
    public void drawStatsIfEnabled()
    {
        if (DebugLog.isVerbose())
        {
            drawStatsOverlay();
            // Copies this fixed region at once, without waiting for paintScreen. The dirty mark
            // set by the overlay remains for the next paint.
            blitRegion(0, 0, 640, 1080);
        }
    }

//////////////////////////////////////////////////////////////////////////////
    // painting is done explicitly, not by AWT

    	public void paint(Graphics g) {}
        /**
         * Left empty like paint, so repaints from AWT leave the screen as the copy methods drew
         * it.
         */
        public void update(Graphics g) {}

//////////////////////////////////////////////////////////////////////////////
    // clean up	
	
	public void release()
	{
	    if (buffer != null)
	    {
	        buffer.flush();	    
	    }
	    // scene is used directly, so initialize or getScene must have run before release.
	    scene.dispose();	    
	}

    public static void shutdownHost()
    {
        // host is used directly, so initialize must have taken the non-simulator path first;
        // startHost has the same requirement.
        host.configureVideoWithFallback();
    }

    public static void startHost()
    {
        host.configureHdVideo();
    }

}
