/*
 * Runs as an Xlet that applies a disc update once the title's service context reports content.
 * startXlet registers for service events and starts a worker thread. run blocks on this object's
 * monitor until contentReady is true. It then either jumps to title 9 or unpacks update.zip into
 * the binding-unit directory built in initXlet, asks the VFS manager to apply update.xml and
 * update.sf, writes GPR 1010 and restarts the current title. Other members build an update URL,
 * test connectivity and change titles.
 */
package com.telvevel;

import com.telvevel.media.TitleChanger;
import com.telvevel.media.MiscUtility;
import com.telvevel.media.ImageBufferManager;
import com.telvevel.media.BDProperties;
import com.telvevel.preloader.DownloadScreen;

import java.awt.Component;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.tv.service.SIManager;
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
import org.bluray.storage.StorageManager;
import org.bluray.system.RegisterAccess;
import org.bluray.ti.DiscManager;
import org.bluray.ti.Title;
import org.bluray.ti.selection.TitleContext;
import org.bluray.vfs.PreparingFailedException;
import org.bluray.vfs.VFSManager;

import com.telvevel.debug.DebugLog;

public class BDUpdate
extends Component
implements Xlet, ServiceContextListener, Runnable {
	/**
	 * Assigned in initXlet and used by every service-context lookup and title change, so none of
	 * them work before initXlet has run.
	 */
	protected XletContext xletContext;
	private String orgId;
	private String appId;
	private String discId;
	/**
	 * Built as binding-unit root / orgId / discId; System.getProperty returns null when the
	 * property is absent, and concatenation then yields a path starting with "null".
	 */
	private String updateDir;
	/**
	 * Set either by startXlet when a service is already present or by receiveServiceContextEvent;
	 * run reads it under the monitor before deciding to wait.
	 */
	protected boolean contentReady;
	private DownloadScreen taskRunner = null;
	private ImageBufferManager contentManager = null;

	public void destroyXlet(boolean unconditional)
		throws XletStateChangeException {
		try {
			DebugLog.log("MenuXlet: destroyXlet()");
		} catch (Exception e) { }

		// Called whatever the value of unconditional is, so destruction is never refused.
		xletContext.notifyDestroyed();
	}

	public void initXlet(XletContext context) throws XletStateChangeException {
		this.xletContext = context;
		orgId = (String)xletContext.getXletProperty("dvb.org.id");
		appId = (String)xletContext.getXletProperty("dvb.app.id");
		// The raw disc id, used both in updateDir and, hyphenated by formatUuid, in
		// buildUpdateUrl.
		discId = DiscManager.getDiscManager().getCurrentDisc().getId();
		updateDir = System.getProperty("bluray.bindingunit.root") + "/" + orgId + "/" + discId;
	}

	public void pauseXlet() {
		DebugLog.log("MenuXlet.pauseXlet()");
	}

	public void startXlet() throws XletStateChangeException {
		try {
			// The listener is added before the service is checked, so a NormalContentEvent
			// arriving after the check still sets contentReady and wakes run.
			serviceContext().addListener(this);
			if(serviceContext().getService() != null)
				contentReady = true;
		} catch (SecurityException e) {
		} catch (ServiceContextException e) { }

		// The update work runs on its own thread so startXlet returns without waiting for content
		// or file I/O.
		Thread t = new Thread(this);
		t.setName("UpdaterXlet");
		t.start();
	}

	public ServiceContext serviceContext() throws SecurityException, ServiceContextException {
		return ServiceContextFactory.getInstance().getServiceContext(xletContext);
	}

	public void receiveServiceContextEvent(ServiceContextEvent event) {
		// Only NormalContentEvent releases run; every other service-context event is ignored.
		if(event instanceof javax.tv.service.selection.NormalContentEvent) {
			synchronized(this) {
				this.contentReady = true;
				notifyAll();
			}
		}
	}

	public void run() { 
		synchronized (this) {
			// Checking the flag under the lock means an event delivered before run gets here is
			// not missed, because the flag is already true and no wait happens.
			if (!contentReady) {
				try {
					wait();
				} catch (Exception e) {}
			}
		}


		DebugLog.log("BDUpdate running...");

	// run itself writes 1 to GPR 1010 after an update attempt, so when the restarted title runs
	// this xlet again it goes to title 9 instead of unpacking a second time.
	if(RegisterAccess.getInstance().getGPR(1010)==1){
		fallbackToTitle9();
	}
	else {
		DebugLog.log("BDUpdate Unpacking Update...");
		try {
			File zipFile = new File(updateDir, "update.zip");
			BufferedInputStream in = new BufferedInputStream(new FileInputStream(zipFile));
			// Creates updateDir/v<GPR 1011> and then its 00001 subdirectory; for GPR 1011 = 3 that
			// is updateDir/v3/00001. The parent has to come first, because mkdir does not create
			// missing parents.
			new File(updateDir + File.separator + "v" + RegisterAccess.getInstance().getGPR(1011)).mkdir();
			new File(updateDir + File.separator + "v" + RegisterAccess.getInstance().getGPR(1011)+File.separator+"00001").mkdir();
			com.telvevel.media.MiscUtility.unzipStream(in, updateDir, true);
		} catch (Exception e) {
			// Any failure, including a missing update.zip, is only printed, and the flow still
			// goes on to the VFS step.
			e.printStackTrace();
		}
		DebugLog.log("BDUpdate Unpacking Update...Done!");

		// derive some File refs for the newly unpacked contents of update.zip
		String xmlFile = updateDir + File.separator + "update.xml";
		String sfFile = updateDir + File.separator + "update.sf";
	
		// wait up to 2 seconds for update.xml to be available in the filesystem,
		// then request the VFS update.
		try {
			// i is declared outside the loop so it records how many polls were made: 10 polls of
			// 200 ms give the 2-second limit, and a file found on the first poll logs 0 millis.
			int i = 0;
			for (i=0; i<10; i++) {
				if (!new File(updateDir, "update.xml").exists()) {
					try {
						Thread.sleep(200);
					} catch (InterruptedException ie) {}
				}
				else {
					this.doVfsUpdate(xmlFile, sfFile);
					DebugLog.log("VFS Update complete");
					break;
				}
			}

			DebugLog.log("waited for "+(i*200)+" millis");

			// i reaches 10 only when update.xml never appeared, because a find on the last poll
			// breaks with i = 9.
			if (i==10) {
				DebugLog.log("VFS update failed");
				DebugLog.log("dir: "+updateDir);
				DebugLog.log("update.xml exists? "+(new File(updateDir,"update.xml")).exists());
				DebugLog.log("update.sf exists? "+(new File(updateDir,"update.sf")).exists());
				DebugLog.log("90001.jar exists? "+(new File(updateDir,"90001.jar")).exists());
			}
		} catch (PreparingFailedException pe) {
			DebugLog.log("BDUpdate.doVFSUpdate() failed: "+pe);
		}

		// Written whatever the outcome of the unpack and the VFS request.
		RegisterAccess.getInstance().setGPR(1010, 1);
		
		try {
			// Any failure to restart, which restartTitle reports as ServiceContextException, sends
			// playback to title 9.
			restartTitle();
			DebugLog.log("Restarting the title...4");
		} catch (Exception e) {
			DebugLog.log("Restarting the title...4 - Exception");
			fallbackToTitle9();
		}
	}	
	}
	/**
	 * Every exception from requestUpdating is caught and logged here with existence checks on the
	 * update files rather than passed on, so the caller goes on to restart the title.
	 */
	public void doVfsUpdate(String xmlFile, String sfFile)
		throws PreparingFailedException {
		try {
			VFSManager.getInstance().requestUpdating(xmlFile, sfFile, true);
		} catch (Exception e) {
			DebugLog.log("doVFS update failed");
			DebugLog.log("Exception: "+e);
			e.printStackTrace();
			DebugLog.log("dir: "+updateDir);
			DebugLog.log("update.xml exists? "+(new File(updateDir,"update.xml")).exists());
			DebugLog.log("update.sf exists? "+(new File(updateDir,"update.sf")).exists());
			DebugLog.log("90001.jar exists? "+(new File(updateDir,"90001.jar")).exists());
		}
	}
					   
	/**
	 * Reports the free space of the binding-unit data area through StorageManager; it is static
	 * and needs no xlet state.
	 */
	public static long getFreeSpace2() {
		return StorageManager.getInstance().
			getBindingunitDataAreaInfo().
			getFreeSpace();
	}

	/**
	 * Appends orgId, the hyphenated discId, the "updater" segment and temp to the base address, so
	 * orgId "7fff" and temp "a.txt" end in /7fff/<formatted disc id>/updater/a.txt.
	 */
	public StringBuffer buildUpdateUrl(String temp) {
		StringBuffer url = new StringBuffer();		
		url.append("http://updates.example");
		url.append("/");
		url.append(orgId);
		url.append("/");
		url.append(formatUuid(discId));
		url.append("/");
		url.append("updater");
		url.append("/");
		url.append(temp);

		return url;
	}

	/**
	 * Splits a 32-character id into 8-4-4-4-12 groups: "0123456789abcdef0123456789abcdef" becomes
	 * "01234567-89ab-cdef-0123-456789abcdef". An id shorter than 20 characters makes substring
	 * throw, and the input is returned unchanged.
	 */
	public String formatUuid(String uuid) {
		String formatted  = "00000000-0000-0000-0000-00000000";

		try {
			formatted = "";
			formatted += uuid.substring(0, 8);
			formatted += "-";
			formatted += uuid.substring(8, 12);
			formatted += "-";
			formatted += uuid.substring(12, 16);
			formatted += "-";
			formatted += uuid.substring(16, 20);
			formatted += "-";
			formatted += uuid.substring(20);
		} catch (Exception e) {
			// default to unformatted uuid
			formatted = uuid;
		}

		return formatted;
	}

	public void advanceToFirstTitle() {
		// GPR 1009 is set to 1, then after a one-second pause title 1 is selected through
		// TitleChanger.
		RegisterAccess.getInstance().setGPR(1009, 1);
		// then finally, advance to title 1
		try { Thread.sleep(1000); } catch (InterruptedException ie) { ie.printStackTrace(); };
		DebugLog.log("advance to Title 1");		
		TitleChanger.changeTitle(getXletContext(), 1);
	}

	public void resetAndAdvance() {
		// The timer is cancelled and this thread spins until the task reports done, so image
		// preloading and the title change start only after the download task has stopped.
		if(taskRunner != null) {
			taskRunner.cancelTimer();
			while(!taskRunner.isDone()) {}
		}
		if(contentManager != null)
			contentManager.preloadImages();
		advanceToFirstTitle();
	}

	public void fallbackToTitle9() {
		// Pauses one second, then selects title 9 through advanceToTitle.
		try { Thread.sleep(1000); } catch (InterruptedException ie) { ie.printStackTrace(); };
		advanceToTitle(9);
	}

	public XletContext getXletContext() {
		return xletContext;
	}

	public String getOrgId() {
		return orgId;
	}

	public String getAppId() {
		return appId;
	}

	private void restartTitle() throws IOException, PreparingFailedException,
			SecurityException, ServiceContextException {
			DebugLog.log("Restarting the title...");
			try{
		// Every exception in this block is logged and passed on as a ServiceContextException. The
		// current title is started again with its own service.
		TitleContext currentTitleContext = (TitleContext)ServiceContextFactory.getInstance().getServiceContext(xletContext);
			DebugLog.log("Restarting the title...1");
		// The service currently selected in the title context is restarted; the cast also fails
		// when the context is not a TitleContext, and that failure is wrapped like the others.
		Title currentTitle = (Title)currentTitleContext.getService();
			DebugLog.log("Restarting the title...2");
		currentTitleContext.start(currentTitle, true);
			DebugLog.log("Restarting the title...3");
		}catch(Exception e){
			DebugLog.log("Restarting the title...Exception");
			throw new ServiceContextException("" + e);
		}
	}

	public void advanceToTitle(int titleNumber) {
		DebugLog.log("advance to Title "+titleNumber);

		ServiceContextFactory f = ServiceContextFactory.getInstance();		
		TitleContext titleContext = null;
		Title title = null;
		
		try {
			titleContext = (TitleContext)f.getServiceContext(getXletContext());
			// Looks up the title by number through a BDLocator with a null disc id; when the
			// lookup returns null, nothing is started and nothing is logged beyond the first
			// message.
			title = (Title)SIManager.createInstance().getService(new BDLocator(null, titleNumber, -1));
			
			if(title != null) { 
				titleContext.start(title, true);
			}
		} catch(Throwable t) {
			DebugLog.log("Failed to change Title: " + t);
		}
	}
	
	public static boolean isConnectionAvailable() {
		// for testing, return true while it is running at the debug level.
		if (DebugLog.getLogLevel()==1)
			return true;

		// no connection check without local storage
		if (!BDProperties.isLocalStorageEnabled()){
			return false;
		}

		StringBuffer url = new StringBuffer();		
		url.append("http://updates.example");
		url.append("/");
		url.append("connection_test");
		url.append("/");
		url.append("test.txt");

		String testUrl = url.toString();
		
		DebugLog.log("TEST CONNECTION: "+testUrl);
		
		try { 
			URL u = new URL(testUrl);;
			HttpURLConnection conn = null;
			try {
				DebugLog.log("attempt to open connection...");
				conn = (HttpURLConnection)u.openConnection();
				DebugLog.log("attempt to open connection succeeded!");
			} catch (SecurityException se) {
				DebugLog.log("BDUpdate.testConnection(): "+se);
				return false;
			}
			if (conn == null) 
				return false;
			try { 
				// A HEAD request is sent, and only status 200 counts as available; a 404, for
				// example, falls through to disconnect and returns false.
				conn.setRequestMethod("HEAD");
				conn.setDoOutput(true);
				conn.setDoInput(true);
				if (conn.getResponseCode()==200) {
					conn.disconnect();
					return true; // if the connection was reusable, it is now closed.
				}
			} catch (SecurityException se) {
				DebugLog.log("BDUpdate.testConnection(): "+se);
				return false;
			}
			// if we got here, it failed, so close.
			conn.disconnect();
			return false;
		} catch (Exception e) { }
		// if we got here, something else failed
		return false;
	}

}
