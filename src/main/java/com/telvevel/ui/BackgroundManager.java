package com.telvevel.ui;

import java.awt.Color;
import java.io.IOException;

import com.telvevel.media.ImageBufferManager;
import com.telvevel.debug.DebugLog;
import org.davic.resources.ResourceClient;
import org.davic.resources.ResourceProxy;
import org.havi.ui.HBackgroundConfigTemplate;
import org.havi.ui.HBackgroundConfiguration;
import org.havi.ui.HBackgroundDevice;
import org.havi.ui.HBackgroundImage;
import org.havi.ui.HConfigurationException;
import org.havi.ui.HPermissionDeniedException;
import org.havi.ui.HScreen;
import org.havi.ui.HStillImageBackgroundConfiguration;
import org.havi.ui.event.HBackgroundImageEvent;
import org.havi.ui.event.HBackgroundImageListener;

/**
 * Manages the background device and the "background.jpg" still image.
 */
public class BackgroundManager implements HBackgroundImageListener {

	/**
	 * Reserved in init and released by release2 or by the resource listener.
	 */
	HBackgroundDevice device;

	HStillImageBackgroundConfiguration config;
	HBackgroundImage image;

	// false while the background image is displayed, true after the background was cleared
	public boolean imageShown = true;
	
	// image status of "background.jpg".  
	// true=background.jpg was loaded; false otherwise
	public static boolean imageLoaded = false;

	// true once a background device has been reserved for a still-image configuration
	public static boolean enabled = false;

	// true once this manager holds the still-image configuration and the image to show
	public boolean available = false;

	// background image load results
	public static final int STATUS_LOADED = 1;
	public static final int STATUS_FILE_NOT_FOUND = 2;
	public static final int STATUS_IO_ERROR = 3;
	public static final int STATUS_INVALID = 4;
	
	/**
	 * Reserves the background device, selects a still image configuration
	 * and starts loading the background image.
	 */
	public void init() {
		// Any exception during setup is logged and leaves the manager partly set up.
		// clearBackground does nothing while config is still null.
		try{
			// get HBackgroundDevice
			device = HScreen.getDefaultHScreen().getDefaultHBackgroundDevice();
			
			// request a still image background configuration
			HBackgroundConfigTemplate template = new HBackgroundConfigTemplate();
			// STILL_IMAGE is required, so best is either a still-image configuration or null.
			template.setPreference(HBackgroundConfigTemplate.STILL_IMAGE,HBackgroundConfigTemplate.REQUIRED);
			HBackgroundConfiguration best = device.getBestConfiguration(template);
			
			if ( best != null ) {
				// The configuration is changed only after the device is reserved. If the
				// reservation is refused, nothing further is done.
				if ( device.reserveDevice(new ResourceListener() ) ) {
					enabled = true;
					try {
						// Loading continues even if the configuration could not be applied.
						device.setBackgroundConfiguration(best);
					} catch (Exception e) {
						// a failure to set the background configuration is ignored
					}
					
					//
					// Set the corresponding image
					// 
					if (best instanceof HStillImageBackgroundConfiguration) {
						config = (HStillImageBackgroundConfiguration) best;
						image = new HBackgroundImage(ImageBufferManager.getBasePath() + "background.jpg");
						// Loading is asynchronous. The result arrives through imageLoaded or
						// imageLoadFailed, which set the static imageLoaded flag.
						image.load(this);
						available = true;
						if ( image != null ) {
						}					  	
					}
				} 
			}
		} catch ( Exception e) {
			DebugLog.log("BackgroundImage failed to load!");
		}
	}

	/**
	 * Process released resources
	 */
	private class ResourceListener implements ResourceClient {

	    public boolean requestRelease( ResourceProxy proxy, Object requestData) {
	      // Refuses to give up the device on request. It is released only when the framework
	      // forces it through release or notifyRelease.
	      return false;
	    }

	    public void release( ResourceProxy proxy ) {
	    	device.releaseDevice();
	    }

	    public void notifyRelease( ResourceProxy proxy ) {
	    	device.releaseDevice();
	    }
	}

	public void clearBackground(){
		try {
			// Does nothing when init found no still-image configuration.
			if(config != null){
				config.setColor(Color.black);
				imageShown = true;
			}
		} catch (HPermissionDeniedException e) {
			e.printStackTrace();
		} catch (HConfigurationException e) {
			e.printStackTrace();
		}
	}

	public void showImage(){

		// Needs a completed init, with both config and image set. Failures are printed and leave
		// imageShown unchanged.
		try {
			// show the background image
			config.displayImage(image);
			imageShown = false;
		} catch (HPermissionDeniedException e) {
			e.printStackTrace();
		} catch (HConfigurationException e) {
			e.printStackTrace();
		}catch (IOException e) {
			DebugLog.log("BackgroundImage failed to load! - IOException");
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void release2(){
		// Call only after init created the image. image is null afterwards, so a second call
		// throws.
		image.flush();
		image = null;
		device.releaseDevice();
	}

	/**
	 * This method receives notification on the success of loading a background image
	 */
	public void imageLoadFailed(HBackgroundImageEvent e) {
		// The event ID is compared with the STATUS constants. An ID outside 1 to 4 leaves
		// imageLoaded unchanged.
		DebugLog.log("BackgroundManager.imageLoadFailed()");
		switch(e.getID()){
		case STATUS_LOADED:
			imageLoaded = true;
			DebugLog.log("Displaying BackgroundImage was successful!");
			break;
		case STATUS_FILE_NOT_FOUND:
			imageLoaded = false;
			DebugLog.log("Displaying BackgroundImage was NOT successful! - FILE NOT FOUND");
			break;
		case STATUS_IO_ERROR:
			imageLoaded = false;
			DebugLog.log("Displaying BackgroundImage was NOT successful! - IO ERROR");
			break;
		case STATUS_INVALID:
			imageLoaded = false;
			DebugLog.log("Displaying BackgroundImage was NOT successful! - INVALID");
			break;
		}		
	}

	/**
	 * This method receives notification on the success of loading a background image
	 */
	public void imageLoaded(HBackgroundImageEvent e) {
		DebugLog.log("BackgroundManager.imageLoaded()");
		// Same mapping as imageLoadFailed. The flag is static, so every BackgroundManager shares
		// it.
		switch(e.getID()){
		case STATUS_LOADED:
			imageLoaded = true;
			DebugLog.log("Displaying BackgroundImage was successful!");
			break;
		case STATUS_FILE_NOT_FOUND:
			imageLoaded = false;
			DebugLog.log("Displaying BackgroundImage was NOT successful! - FILE NOT FOUND");
			break;
		case STATUS_IO_ERROR:
			imageLoaded = false;
			DebugLog.log("Displaying BackgroundImage was NOT successful! - IO ERROR");
			break;
		case STATUS_INVALID:
			imageLoaded = false;
			DebugLog.log("Displaying BackgroundImage was NOT successful! - INVALID");
			break;
		}		
	}

}
