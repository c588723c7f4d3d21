/*
 * Sets up the HAVi scene and video device for 1920x1080 output, provides helpers for creating and
 * clearing off-screen images, and keeps a running frame-interval average. The video methods take
 * the default device's current template, set preferences on it, ask for the best matching
 * configuration, reserve the device with this object as ResourceClient, and apply the result.
 * release later frees the device and clears the static reference. Timing uses shared static
 * fields: markStartTime records a start, and each getIntervalMillis call adds the time elapsed
 * since then to a running total.
 */
package com.telvevel.media;

import com.telvevel.debug.DebugLog;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import org.davic.resources.ResourceClient;
import org.davic.resources.ResourceProxy;
import org.dvb.ui.DVBBufferedImage;
import org.havi.ui.HBackgroundDevice;
import org.havi.ui.HConfigurationException;
import org.havi.ui.HGraphicsDevice;
import org.havi.ui.HPermissionDeniedException;
import org.havi.ui.HScene;
import org.havi.ui.HSceneFactory;
import org.havi.ui.HSceneTemplate;
import org.havi.ui.HScreen;
import org.havi.ui.HScreenDimension;
import org.havi.ui.HScreenPoint;
import org.havi.ui.HScreenRectangle;
import org.havi.ui.HVideoConfigTemplate;
import org.havi.ui.HVideoConfiguration;
import org.havi.ui.HVideoDevice;
import org.havi.ui.event.HScreenConfigurationEvent;
import org.havi.ui.event.HScreenConfigurationListener;

public class VideoScreen implements HScreenConfigurationListener, ResourceClient {

	/**
	 * Fully transparent black, used by fillImageRegion to erase pixels.
	 */
	public static Color TRANSPARENT = new Color(0, 0, 0, 0);
	public static long frameStartMillis = 0;
	public static long lastTimeMillis = 0;
	/**
	 * The running total and count cover every interval recorded since class initialization;
	 * averageIntervalMillis caches their latest quotient.
	 */
	private static long averageIntervalMillis = 0;
	private static long totalIntervalMillis = 0;
	private static int intervalCount = 0;
	/**
	 * Static and shared across instances: initScreen and both configure methods overwrite it, and
	 * release sets it to null.
	 */
	public static HVideoDevice videoDevice = null;
	public static HScreen screen = null;
	private static HVideoConfigTemplate configTemplate = null;
	private static HVideoConfiguration videoConfiguration = null;

	

	/**
	 * Per-instance device references, set only by initScreen.
	 */
	public HGraphicsDevice graphicsDevice = null;
	public HVideoDevice instanceVideoDevice = null;
	public HBackgroundDevice backgroundDevice = null;


	/**
	 * Returns the default HScene sized to 1920x1080 with a null layout, so added components must
	 * set their own bounds.
	 */
	public static HScene createScene()
	{
		HSceneFactory factory = HSceneFactory.getInstance();
		HSceneTemplate sceneTemplate = new HSceneTemplate();
		sceneTemplate.setPreference( 4,
				new HScreenDimension(1.0f, 1.0f),  1  );
		sceneTemplate.setPreference( 8,
				new HScreenPoint( 0.0f, 0.0f),  1  );
		
		HScene scene  = HSceneFactory.getInstance().getDefaultHScene();
		scene.setBounds( 0,0,1920,1080 );
		scene.setLayout( null );
		return scene;
	}
	
	public static void clearPending()
	{
	}
	
	/**
	 * Stores the default screen and devices, then requests a configuration covering the full
	 * screen at 1920x1080. The device is reserved and the listener registered before
	 * setVideoConfiguration. That call runs only if a best configuration was found, and its
	 * failures are printed, not thrown.
	 */
	public void initScreen() {
		// screen, graphics device, video device, background device
		screen = HScreen.getDefaultHScreen();
		graphicsDevice = screen.getDefaultHGraphicsDevice();
		instanceVideoDevice = screen.getDefaultHVideoDevice();
		backgroundDevice = screen.getDefaultHBackgroundDevice();
		
		
		videoDevice = screen.getDefaultHVideoDevice();
		videoConfiguration = videoDevice.getCurrentConfiguration();
		configTemplate = videoConfiguration.getConfigTemplate();
				

		configTemplate.setPreference(16, new Object(),  1);
		configTemplate.setPreference( 9, new HScreenRectangle( 0.0f, 0.0f, 1.0f, 1.0f ),  1  );
		
		configTemplate.setPreference(8, new Dimension( 1920, 1080 ),  1);
		configTemplate.setPreference(7, new Dimension( 1, 1 ),  1);
		
		HVideoConfiguration videoConfig = null;		
		videoConfig = videoDevice.getBestConfiguration(configTemplate);
		// Reserving with this object as ResourceClient lets the platform call release and
		// requestRelease on it.
		videoDevice.reserveDevice(this);
		videoDevice.addScreenConfigurationListener( this );
		
		if(videoConfig != null) {
			try {
				videoDevice.setVideoConfiguration(videoConfig);
			} catch  ( SecurityException se){
				System.out.println( se );
			}catch  ( HPermissionDeniedException se){
				System.out.println( se );
			}catch (HConfigurationException he) {
				System.out.println( he);
			}
		}
	}
	
	/**
	 * Runs the same sequence as initScreen but stores no per-instance devices and registers no
	 * configuration listener. Failures from setVideoConfiguration are logged through DebugLog.
	 */
	public void configureHdVideo() {
		videoDevice = HScreen.getDefaultHScreen().getDefaultHVideoDevice();
		HVideoConfigTemplate bdRomDiscMenuConfigTemplate = videoDevice.getCurrentConfiguration().getConfigTemplate();
		
		bdRomDiscMenuConfigTemplate.setPreference(16 , new Object(), 1 );
		
		bdRomDiscMenuConfigTemplate.setPreference(8, new Dimension(1920,1080),  1 );	
		bdRomDiscMenuConfigTemplate.setPreference(8, new Dimension(1920,1080),  1 );	
		bdRomDiscMenuConfigTemplate.setPreference(9, new HScreenRectangle(0.0f,0.0f,1.0f,1.0f),  1 );

		
		HVideoConfiguration bdRomDiscMenuConfig = videoDevice.getBestConfiguration(bdRomDiscMenuConfigTemplate);
		videoDevice.reserveDevice(this);
		if (bdRomDiscMenuConfig != null) {
			try {
                videoDevice.setVideoConfiguration(bdRomDiscMenuConfig);
			} catch (Exception e) {
				DebugLog.log(e.toString());
			}
		}
	}
	
	/**
	 * Differs from configureHdVideo only in giving preference 16 priority 5 instead of 1 and in
	 * also setting preference 7.
	 */
	public void configureVideoWithFallback() {
		videoDevice = HScreen.getDefaultHScreen().getDefaultHVideoDevice();
		HVideoConfigTemplate bdRomDiscMenuConfigTemplate = videoDevice.getCurrentConfiguration().getConfigTemplate();
		
		bdRomDiscMenuConfigTemplate.setPreference(16, new Object(),  5 );
		
		bdRomDiscMenuConfigTemplate.setPreference(8, new Dimension(1920,1080),  1 );	
		bdRomDiscMenuConfigTemplate.setPreference(7, new Dimension(1,1),  1 );	
		bdRomDiscMenuConfigTemplate.setPreference(9, new HScreenRectangle(0.0f,0.0f,1.0f,1.0f),  1 );

		
		HVideoConfiguration bdRomDiscMenuConfig = videoDevice.getBestConfiguration(bdRomDiscMenuConfigTemplate);
		videoDevice.reserveDevice(this);
		if (bdRomDiscMenuConfig != null) {
			try {
                videoDevice.setVideoConfiguration(bdRomDiscMenuConfig);
			} catch (Exception e) {
				DebugLog.log(e.toString());
			}
		}
	}
	
	public void report(HScreenConfigurationEvent paramHScreenConfigurationEvent) {

	}
	
	
	public void notifyRelease(ResourceProxy resourceProxy) {
	}
	
	/**
	 * Frees the reserved device and nulls the static field, so initScreen or a configure method
	 * must run again before the device is used.
	 */
	public void release(ResourceProxy resourceProxy) {
		DebugLog.log("release device");
		if (videoDevice != null) {
			videoDevice.releaseDevice();
			videoDevice = null;
		}
	}
	
	/**
	 * Always agrees to give up the device when another client asks.
	 */
	public boolean requestRelease(ResourceProxy proxy, Object requestData) {
		return true;
	}
	
	public static void setHdSize(HScene scene) {		
		scene.setSize(1920, 1080);
	}

	/**
	 * Resizes only the scene; the video configuration is not changed.
	 */
	public static void setSdSize(HScene scene) {
		scene.setSize(720, 480);
		
	}
	
	public static BufferedImage createImageBuffer(int w, int h) {
		GraphicsConfiguration hconfig = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration();
		BufferedImage image = hconfig.createCompatibleImage(w, h);
		
		return image;
	}
	
	/**
	 * Same as createImageBuffer, but returns null instead of throwing when creation fails.
	 */
	public static Image createImageOrNull(int w, int h) {
		BufferedImage image = null;
		try {
			GraphicsConfiguration hconfig = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration();
			image = hconfig.createCompatibleImage(w, h);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return image;
	}
	
	public DVBBufferedImage createDvbImage(int w, int h) {
		return new DVBBufferedImage(w, h, 20);
	}
	
	/**
	 * The Src composite makes drawing replace pixels, alpha included, instead of blending over
	 * them.
	 */
	public static Graphics2D createGraphicsForImage(BufferedImage w) {
		Graphics2D g2d;
		g2d = w.createGraphics();
		g2d.setComposite(AlphaComposite.Src);
		return g2d;
	}
	
	public static void clearImage(BufferedImage image) {
		fillImageRect(image, new Rectangle(0, 0, image.getWidth(), image.getHeight()));
	}
	
	public static void fillImageRect(BufferedImage image, Rectangle r) {
		fillImageRegion(image, r.x, r.y, r.width, r.height);
	}
	
	/**
	 * Erases the region to full transparency with Src, then switches back to SrcOver so that the
	 * returned Graphics2D blends normally for further drawing.
	 */
	public static Graphics2D fillImageRegion(BufferedImage image, int x, int y, int w, int h) {
		Graphics2D g2d = (Graphics2D) image.getGraphics();
		g2d.setComposite(AlphaComposite.Src);
		g2d.setColor(TRANSPARENT);
		g2d.fillRect(x, y, w, h);
		g2d.setComposite(AlphaComposite.SrcOver);
		return g2d;
	}
	
	public static void markStartTime() {
		frameStartMillis = System.currentTimeMillis();
	}
	
	/**
	 * Call markStartTime first. Each call records the time since that mark and returns the average
	 * of all recorded intervals.
	 */
	public static long getIntervalMillis() {
		long nominalMillis = getNominalFrameMillis();
		return recordInterval(nominalMillis);
	}
	
	/**
	 * Example: a mark at 1000 and a call at 1041 record 41. A next interval of 42 makes the total
	 * 83 over 2 calls, and integer division returns 41. If markStartTime never ran,
	 * frameStartMillis is 0, and the whole current epoch time is recorded as one interval.
	 */
	public static long recordInterval(long nominalMillis) {
	
		long fIntervalMillis = nominalMillis;
		
		lastTimeMillis = System.currentTimeMillis();
		long intervalMillis = (lastTimeMillis - frameStartMillis);
		totalIntervalMillis += intervalMillis;
		intervalCount++;
		
		// running average of all recorded intervals
		fIntervalMillis = totalIntervalMillis / intervalCount;
		averageIntervalMillis = fIntervalMillis;
		
		DebugLog.log("fIntervalMillis: " + fIntervalMillis);
		return fIntervalMillis;
	}
	
	/**
	 * Returns the last average computed by recordInterval, or 0 before the first call.
	 */
	public static long getAverageInterval() {
		return averageIntervalMillis;
	}
	
	/**
	 * Fixed value that getIntervalMillis passes to recordInterval.
	 */
	public static long getNominalFrameMillis() {
		return 41;
	}

}
