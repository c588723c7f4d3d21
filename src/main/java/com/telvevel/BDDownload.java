/*
 * Once the service context presents normal content, decides whether to fetch an update over HTTP
 * into the disc's binding-unit data area, then starts title 1 when nothing is done or something
 * fails, and title 8 after a download. run gates on GPR 1009, BD-Live capability and local
 * storage. checkAndDownloadUpdate then tests the connection, reads update.bdl for the version and
 * folder, sums the content lengths listed in files.bdl and compares the sum with free space,
 * downloads the listed files with progress, and finally fetches update.xml and update.sf. The new
 * version is written to GPR 1011, where BDCleanup later reads it.
 */
package com.telvevel;

import com.telvevel.debug.DebugLog;
import com.telvevel.drawing.SimulatorDrawingEngine;
import com.telvevel.media.BDProperties;
import com.telvevel.media.ImageBufferManager;
import com.telvevel.media.MiscUtility;
import com.telvevel.media.TitleChanger;
import com.telvevel.preloader.DownloadScreen;

import java.awt.Component;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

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

public class BDDownload extends Component implements Xlet, ServiceContextListener, Runnable {
	
	protected XletContext xletContext;
	private String orgId, appId, discId, basePath;
	protected boolean contentReady;
	private DownloadScreen progressMonitor = null;
	private ImageBufferManager session = null;
	/**
	 * totalBytes is summed by getContentLength during the sizing pass and downloadedBytes by
	 * downloadFile; neither is reset, so their ratio covers the whole batch.
	 */
	private int totalBytes = 0, downloadedBytes = 0;
	/**
	 * An update proceeds only when remoteVersion, taken from update.bdl, is strictly greater than
	 * currentVersion.
	 */
	private static int currentVersion = 1,
					   remoteVersion = 1;
	/**
	 * Replaced by the "folder" value from update.bdl; every file URL is resolved under this
	 * subfolder.
	 */
	public static String updateFolder = "v1";
	/**
	 * Base of every request URL, both in buildUpdateUrl and in testConnection.
	 */
	public static final String serverUrl = "http://updates.example";
	
	
	@Override
	public void destroyXlet(boolean arg0) throws XletStateChangeException {
		try { DebugLog.log("MenuXlet: destroyXlet()"); } catch (Exception e) {}
		this.xletContext.notifyDestroyed();
	}

	public void initXlet(XletContext ctx) throws XletStateChangeException {
		this.xletContext = ctx;
	    this.orgId = (String) this.xletContext.getXletProperty("dvb.org.id");
	    this.appId = (String) this.xletContext.getXletProperty("dvb.app.id");
	    this.discId = DiscManager.getDiscManager().getCurrentDisc().getId();
	    this.basePath = System.getProperty("bluray.bindingunit.root") + "/" + this.orgId + "/" + this.discId;       	    
	}

	public void pauseXlet() {
		DebugLog.log("MenuXlet.pauseXlet()");
	}

	public void startXlet() throws XletStateChangeException {
		try {
	        // The listener is registered before getService is checked, so an event that arrives in
	        // between is not lost.
	        getServiceContext3().addListener(this);	        
	        // In case an event has happened already..
	        if (getServiceContext3().getService() != null) {
	            this.contentReady = true;
	        }
	    } catch (SecurityException e) {
	    } catch (ServiceContextException e) {
	    }
		
		Thread t = new Thread(this);
        t.setName("UpdaterXlet");
        t.start();  
	}
	
	public ServiceContext getServiceContext3() throws SecurityException, ServiceContextException {
	    ServiceContextFactory contextFactory = ServiceContextFactory.getInstance();
	    return contextFactory.getServiceContext(this.xletContext);
	}
		
	public void receiveServiceContextEvent(ServiceContextEvent event) {
        if (event instanceof NormalContentEvent) {
            synchronized (this) {
                this.contentReady = true;
                this.notifyAll();
            }
        }
    }
	
	public void run() {
	    	
	    synchronized (this) {
	        // Blocks until receiveServiceContextEvent sets contentReady, unless content was
	        // already present; an exception from wait is ignored.
	        if (!contentReady) {
	            try {
	                this.wait();
	            } catch (Exception e) {
	            }
	        }
	    }
	    
	    DebugLog.log("BDDownloader is verion: " + remoteVersion);

	    // A nonzero GPR 1009 is written by advanceToFirstTitle and by
	    // BDCleanup.advanceAfterCleanup; once it is set, the whole update flow is skipped.
	    if(RegisterAccess.getInstance().getGPR(1009) > 0) {
	    	advanceToFirstTitle();
	    	return;
	    }
	    
	    if(!BDProperties.isBDLiveCapable()) {
	    	advanceToFirstTitle();
	    	return;
	    }
	    
	    if (!BDProperties.isLocalStorageEnabled()) {
	    	advanceToFirstTitle();
	    	return;
	    }
	    
	    checkAndDownloadUpdate();
    }
	     
	public void checkAndDownloadUpdate() {
	    
		// False at debug log level 1, without local storage, or when the test file does not answer
		// HTTP 200.
		if(!testConnection()) { 
	    	abortUpdate();
	    	return;
	    }
	    

	    if(RegisterAccess.getInstance().getGPR(1009) > 0) {
	    	abortUpdate();
	    	return;
	    } else {
	    	// The register is nonzero only on the abort branch, so this writes an explicit 0 when
	    	// the flow continues.
	    	RegisterAccess.getInstance().setGPR(1009, 0);
	    }	    
	    
	    // The progress screen is created only after the early exits, so aborts before this point
	    // find progressMonitor null and skip the teardown wait.
	    ImageBufferManager buffers = new ImageBufferManager();        
        SimulatorDrawingEngine display = new SimulatorDrawingEngine();      		
        display.initialize();  

    
        progressMonitor = new DownloadScreen(display, buffers);
        progressMonitor.start();   

	 	
		
		try {
			// update.bdl holds key=value lines, e.g. "version=3" sets remoteVersion to 3 and
			// "folder=v3" sets updateFolder; other keys are only logged.
			String checkURL = buildUpdateUrl("update.bdl").toString();
			DebugLog.log("updater URL: " + checkURL);
			URL dl = new URL(checkURL);	
													
			String versionStr;
			HttpURLConnection connection = (HttpURLConnection) dl.openConnection();				
			connection.setRequestMethod("GET");
			connection.connect();
						
			InputStream inputstream = connection.getInputStream();
		    BufferedReader reader = new BufferedReader(new InputStreamReader(inputstream));
		    String str = null;		    				    	   
		    while ((str = reader.readLine()) != null) {		    	
		    	String[] arr = MiscUtility.splitString(str, "=");		    	
		    	if("version".equalsIgnoreCase(arr[0])) {
		    		versionStr = arr[1];
		    		remoteVersion = Integer.parseInt(versionStr);
		    	} else if("folder".equalsIgnoreCase(arr[0])) {
		    		updateFolder = arr[1];
		    	}
		    	
		    	DebugLog.log(arr[0] + " = " + arr[1]);
		    }		    		    
		    
		    reader.close();
			connection.disconnect();	
			
			try {
				Thread.sleep(2000);
			} catch (InterruptedException ex) { 
			    ex.printStackTrace();
			}
			
			
			// exit immediately if no update needed
			if(remoteVersion <= currentVersion) {
				abortUpdate();
				return;
			} else {
				DebugLog.log("THERE IS AN UPDATE!");	
				if(DebugLog.getLogLevel() != 1) {
					RegisterAccess.getInstance().setGPR(1011, remoteVersion);
				}
			}
			
			
			// get list of files to download for the current update			
			String updaterURL = buildUpdateUrl("files.bdl").toString();			
			DebugLog.log("files URL: " + updaterURL);
			
			URL listFileURL = new URL(updaterURL);
			long availableDiscVolume = getFreeDiscSpace();
			long neededSpaceOnDisc = 0;
			DebugLog.log("available disc space:: " + availableDiscVolume);
			
			
			HttpURLConnection listFileConn = (HttpURLConnection) listFileURL.openConnection();
			listFileConn.setRequestMethod("GET");
			listFileConn.connect();

			InputStream listFileStream = listFileConn.getInputStream();
			BufferedReader listFileReader = new BufferedReader(new InputStreamReader(listFileStream));

			String listFileString = null;		    				    	   
		    while ((listFileString = listFileReader.readLine()) != null) {     
		    	
		    	String[] arr = MiscUtility.splitString(listFileString, ",");		    	
		    	
		    	String url = buildUpdateUrl(updateFolder + "/" + arr[0]).toString();		    		    	
		    	int fileSize = getContentLength(url);	
		    	DebugLog.log(arr[0] + " -- " + fileSize);
		    	// getContentLength returns 0 for unknown lengths or failures, so such files add
		    	// nothing to the required space.
		    	neededSpaceOnDisc += fileSize;
		    			    	
			}
			
			listFileReader.close();
			listFileConn.disconnect();			
			DebugLog.log("needed disc space:: " + neededSpaceOnDisc);
			
			// make sure there is enough space available and then start downloading the files
			if(neededSpaceOnDisc <= availableDiscVolume) {
				
				// The list is fetched again because the first reader was read to its end and
				// closed.
				listFileConn = (HttpURLConnection) listFileURL.openConnection();
				listFileConn.setRequestMethod("GET");
				listFileConn.connect();

				listFileStream = listFileConn.getInputStream();
				listFileReader = new BufferedReader(new InputStreamReader(listFileStream));
										
				str = null;		    				    	   
				while ((str = listFileReader.readLine()) != null) {
									
					String[] arr = MiscUtility.splitString(str, ",");
			    				    	
					// The folder URL ends in "/" so that URL(updater, name) appends name, e.g.
					// ".../updater/v2/" with "a.zip" gives ".../updater/v2/a.zip". Without the
					// slash, v2 would be replaced instead.
					URL updater = new URL(buildUpdateUrl(updateFolder + "/").toString());
					URL path = new URL(updater, arr[0]);
					DebugLog.log("url: " + path);
					// Names that resolve outside basePath throw IOException, which ends the
					// download at the outer catch and aborts to title 1.
					File outputFile = resolveInBasePath(arr[0]);
					
					// stop at the first file that is already present
					if(!outputFile.exists()) {						
						progressMonitor.setShowProgress(true);
						// The progress display is switched on and barIndex set before each file
						// that needs fetching.
						DownloadScreen.barIndex = 1;		        
						downloadFile(path, outputFile);													
					} else {						
						break;
					}										    	
				}
								    
				listFileReader.close();
				listFileConn.disconnect();
				
				// download the xml manifest and signature files
				URL updater = new URL(buildUpdateUrl(updateFolder+"/").toString());
				URL path = new URL(updater, "update.xml");
				DebugLog.log("url: " + path);
				File outputFile = new File(basePath, "update.xml");								
				downloadFileNoProgress(path, outputFile, true);	
				
				updater = new URL(buildUpdateUrl(updateFolder+"/").toString());
				path = new URL(updater, "update.sf");
				DebugLog.log("url: " + path);
				outputFile = new File(basePath, "update.sf");								
				downloadFileNoProgress(path, outputFile, true);	
				
				DebugLog.log("Files have been downloaded");				
				finishUpdate();
			} else {							
				DebugLog.log("Not enough space available for update!");
				abortUpdate();
			}
			
					

		} catch (Exception e) {
			DebugLog.log("failed to download: " + e);
			
			try {
				Thread.sleep(2000);
			} catch (InterruptedException ex) { 
			    ex.printStackTrace();
			}
			
			abortUpdate();
		 }		
    }


	public void requestVfsUpdate(String zipFileName, String targetDirPath) throws PreparingFailedException {				
		// Passes the zip name and target directory straight to VFSManager.requestUpdating with the
		// flag true.
		VFSManager.getInstance().requestUpdating(zipFileName, targetDirPath, true);
	}
	
	public static long getFreeDiscSpace() {
		// Free space of the binding-unit data area, compared directly against the summed content
		// lengths.
		return StorageManager.getInstance().getBindingunitDataAreaInfo().getFreeSpace();
	}
	
	/**
	 * Builds <serverUrl>/<orgId>/<dashed disc id>/updater/<fileName>; callers convert the
	 * StringBuffer with toString.
	 */
	public StringBuffer buildUpdateUrl(String fileName) {		
		StringBuffer url = new StringBuffer();
		url.append(serverUrl);		
		url.append("/");		
		url.append(this.orgId);
		url.append("/");
		url.append(formatGuid(this.discId));
		url.append("/");
		url.append("updater");
		url.append("/");
		url.append(fileName);
		DebugLog.log("generateUpdateURL - " + url);
		return url;
		
	}

	/**
	 * Cuts the id at 8, 12, 16 and 20, e.g. "0123456789abcdef0123456789abcdef" becomes
	 * "01234567-89ab-cdef-0123-456789abcdef". An id shorter than 20 characters makes substring
	 * throw, so the id is returned unchanged; a null id returns null.
	 */
	public String formatGuid(String guid) {
		String result = "00000000-0000-0000-0000-00000000";

		try {
			result = "";
			result += guid.substring(0, 8);
			result += "-";
			result += guid.substring(8, 12);
			result += "-";
			result += guid.substring(12, 16);
			result += "-";
			result += guid.substring(16, 20);
			result += "-";
			result += guid.substring(20);
		} catch (Exception exc) {
			// fall back to the unformatted id
			result = guid;
		}
		return result;
	}

	public void advanceToFirstTitle() {
		// Writing 1 here makes later runs of this xlet skip the update check.
		RegisterAccess.getInstance().setGPR(1009, 1);
		DebugLog.log("debug");
		try {
			Thread.sleep(1000);
		} catch (InterruptedException ex) { 
		    ex.printStackTrace();
		}
		DebugLog.log("advance to Title 1");
		TitleChanger.changeTitle(this.getXletContext(), 1);
	}
	
	public void abortUpdate() {
		if(progressMonitor != null) {
			// Stops the progress screen's timer, then blocks this thread until the screen reports
			// done before it changes title.
			progressMonitor.cancelTimer();
			while(!progressMonitor.isDone()) {
				
			}
		}
		if(session != null) {
			session.preloadImages();
		}
		advanceToFirstTitle();
	}
	
	/**
	 * Same teardown as abortUpdate, but it leaves GPR 1009 unchanged and starts title 8 instead of
	 * title 1.
	 */
	public void finishUpdate() {
		if(progressMonitor != null) {
			progressMonitor.cancelTimer();
			while(!progressMonitor.isDone()) {
				
			}
		}
		if(session != null) {
			session.preloadImages();
		}
		DebugLog.log("debug");
		try {
			Thread.sleep(1000);
		} catch (InterruptedException ex) { 
		    ex.printStackTrace();
		}
		advanceToTitle(8);
	}
		
	public XletContext getXletContext() {
		return this.xletContext;
	}

	public String getOrgId() {
		return this.orgId;
	}

	public String getAppId() {
		return this.appId;
	}
	
	/**
	 * Returns false without any network access at log level 1 or without local storage. Otherwise
	 * it requests connection_test/test.txt on the server, and getResponseCode performs the
	 * request. Only HTTP 200 yields true; a SecurityException or any other exception yields false.
	 */
	public static boolean testConnection() {		
		if(DebugLog.getLogLevel() == 1) {		
			return false;
		}
		
		if (!BDProperties.isLocalStorageEnabled()) {
			return false;
		}

		StringBuffer urlString = new StringBuffer();	
		urlString.append(BDDownload.serverUrl);
		urlString.append("/");				
		urlString.append("connection_test");
		urlString.append("/");
		urlString.append("test.txt");

		String testURL = urlString.toString();
		DebugLog.log("TEST CONNECTION: " + testURL);

		try {
			URL url = new URL(testURL);

			HttpURLConnection conn = null;

			try {
				DebugLog.log("attempt to open connection...");
				conn = (HttpURLConnection) url.openConnection();
				DebugLog.log("attempt to open connection succeeded!");
			} catch (SecurityException se) {
				DebugLog.log("BDUpdate.testConnection(): " + se);
				return false;
			}

			if (conn == null) {
				return false;
			}

			try {
				DebugLog.log("BDUpdate.testConnection(): attempt to setRequestMethod('head')...");
				conn.setRequestMethod("HEAD");

				DebugLog.log("BDUpdate.testConnection(): attempt to setDoOutput...");
				conn.setDoOutput(true);

				DebugLog.log("BDUpdate.testConnection(): attempt to setDoInput...");
				conn.setDoInput(true);
				DebugLog.log("BDUpdate.testConnection(): attempt to setDoInput...done");
				conn.disconnect();

				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					DebugLog.log("BDUpdate.testConnection(): attempt to disconnect...");
					conn.disconnect();
					DebugLog.log("BDUpdate.testConnection(): attempt to disconnect...success");
					return true;
				}
			} catch (SecurityException se) {
				DebugLog.log("BDUpdate.testConnection(): " + se);
				return false;
			}
			conn.disconnect();
			return false;
		} catch (Exception e) {
			DebugLog.log("BDUpdate.testConnection(): " + e);
			return false;
		}
	}
	
	/**
	 * Both paths are canonicalised, so "../x" style names are rejected. The separator is appended
	 * so that a sibling such as "/bu/o/d2/f" does not pass a prefix check against "/bu/o/d".
	 */
	private File resolveInBasePath(String name) throws IOException {
		File target = new File(basePath, name);
		String base = new File(basePath).getCanonicalPath();
		if (!base.endsWith(File.separator)) {
			base += File.separator;
		}
		if (!target.getCanonicalPath().startsWith(base)) {
			throw new IOException("file outside of binding unit data area: " + name);
		}
		return target;
	}

	/**
	 * Copies in 4096-byte chunks; count stays 0, so each read fills the buffer from its start.
	 * After each chunk the progress is downloadedBytes/totalBytes, e.g. 8192 of 32768 gives 0.25.
	 * On an I/O error the partial file is closed, deleted and the error rethrown; finally closes
	 * both streams either way.
	 */
	private void downloadFile(URL source, File target) throws IOException {
	   	InputStream in = source.openConnection().getInputStream();
    	BufferedInputStream sourceStream = new BufferedInputStream(in);	  
    	DataOutputStream targetStream = new DataOutputStream(new FileOutputStream(target));
    	int nbytes = -1, count = 0, BUFFER_SIZE = 4096;
    	
    	try {
    		byte[] buffer = new byte[BUFFER_SIZE];    
    		while ((nbytes = sourceStream.read(buffer, count, BUFFER_SIZE)) != -1) {
    			targetStream.write(buffer, count, nbytes);
    			downloadedBytes += nbytes;	  
    			double percent = (double)downloadedBytes / (double)totalBytes;
    			progressMonitor.setProgress(percent);
    		}
    		
    	} catch (IOException ioe) {
    	    DebugLog.log("fileIO 1: " + ioe);
    	    targetStream.close();
    	    target.delete();
    	    throw ioe;
    	  } finally {
    	    try {
    	      sourceStream.close();
    	      targetStream.flush();
    	      targetStream.close();
    	      DebugLog.log("downloadArbitraryFile: file download complete - " + target.getName());
    	    } catch (IOException ioe) {
    	      DebugLog.log("fileIO 1: " + ioe);
    	    }
    	  }
	}
	
	/**
	 * Same copy and error handling as downloadFile, without touching the byte counters or the
	 * progress screen.
	 */
	private void downloadFileNoProgress(URL source, File target, boolean verbose) throws IOException {
	   	InputStream in = source.openConnection().getInputStream();
    	BufferedInputStream sourceStream = new BufferedInputStream(in);	  
    	DataOutputStream targetStream = new DataOutputStream(new FileOutputStream(target));
    	int nbytes = -1, count = 0, BUFFER_SIZE = 4096;
    	
    	try {
    		byte[] buffer = new byte[BUFFER_SIZE];    
    		while ((nbytes = sourceStream.read(buffer, count, BUFFER_SIZE)) != -1) {
    			targetStream.write(buffer, count, nbytes);    			
    		}
    		
    	} catch (IOException ioe) {
    	    DebugLog.log("fileIO 1: " + ioe);
    	    targetStream.close();
    	    target.delete();
    	    throw ioe;
    	  } finally {
    	    try {
    	      sourceStream.close();
    	      targetStream.flush();
    	      targetStream.close();
    	      DebugLog.log("downloadArbitraryFile: file download complete - " + target.getName());
    	    } catch (IOException ioe) {
    	      DebugLog.log("fileIO 1: " + ioe);
    	    }
    	  }
	}

	/**
	 * Opens a connection only to read its length: -1 (unknown) becomes 0, the value is added to
	 * totalBytes, and the input stream is opened and closed. Any exception leaves the result at
	 * whatever was reached, normally 0.
	 */
	private int getContentLength(String source) {
		int byteLength = 0;
		try {
			URL path = new URL(source);
		    URLConnection urlConn = path.openConnection();
		    byteLength = urlConn.getContentLength();
		    if(byteLength < 0) {
		    	byteLength = 0;
		    }
		    totalBytes += byteLength;
		    InputStream in = urlConn.getInputStream();
		    in.close();
		} catch(Exception e) {
			
		}
		
		return byteLength;
	}

	/**
	 * Same lookup as in BDCleanup: a BDLocator with no disc id and playlist -1 is resolved through
	 * SIManager and started on the TitleContext. A null lookup does nothing, and any Throwable is
	 * only logged.
	 */
	public void advanceToTitle(final int titleNumber) {

		DebugLog.log("advance to Title " + titleNumber);
		
		// Try to change title programatically if Java enabled player
		ServiceContextFactory scf = ServiceContextFactory.getInstance();
		TitleContext tc;
		Title title;
		try {
			tc = (TitleContext) scf.getServiceContext(getXletContext());
			SIManager manager = SIManager.createInstance();
			BDLocator locator = new BDLocator(null, titleNumber, -1);
			title = (Title) manager.getService(locator);
			if (title != null)
				tc.start(title, true);
		} catch (Throwable t) {
			DebugLog.log("Failed to change Title: " + t);
		}
	}
}
