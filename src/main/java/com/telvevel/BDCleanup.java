/*
 * Waits until the xlet's service context is presenting normal content, then on a worker thread
 * deletes leftover update files from this disc's binding-unit data area and starts title 7.
 * initXlet must run first, because it builds basePath from the binding-unit root, the org id and
 * the disc id. startXlet registers the listener and starts the thread. run blocks on this object's
 * monitor until contentReady is set, either by startXlet or by receiveServiceContextEvent. It then
 * removes update.xml, update.sf and update.zip, and the folder v<N> with its 00001 subfolder,
 * where N is GPR 1011 minus one.
 */
package com.telvevel;

import com.telvevel.debug.DebugLog;
import com.telvevel.media.ImageBufferManager;
import com.telvevel.preloader.DownloadScreen;

import java.awt.Component;
import java.io.File;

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
import org.bluray.system.RegisterAccess;
import org.bluray.ti.DiscManager;
import org.bluray.ti.Title;
import org.bluray.ti.selection.TitleContext;

public class BDCleanup extends Component implements Xlet, ServiceContextListener, Runnable {
	
	protected XletContext xletContext;
	/**
	 * basePath is the root for every deletion in run, so it must be set by initXlet before the
	 * thread starts.
	 */
	private String orgId, appId, discId, basePath;
	protected boolean contentReady;
	private DownloadScreen progressMonitor = null;
	private ImageBufferManager session = null;
	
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
	        // The listener is added before getService is checked, so a content event that arrives
	        // between the two steps still sets the flag. In the reverse order that event would be
	        // lost and run would wait forever.
	        getServiceContext2().addListener(this);	        
	        // In case an event has happened already..
	        if (getServiceContext2().getService() != null) {
	            this.contentReady = true;
	        }
	    } catch (SecurityException e) {
	    } catch (ServiceContextException e) {
	    }
		
		// File deletion and the title change run on this thread, so startXlet returns without
		// waiting for them.
		Thread t = new Thread(this);
        t.setName("UpdaterXlet");
        t.start();  
	}
	
	public ServiceContext getServiceContext2() throws SecurityException, ServiceContextException {
	    ServiceContextFactory contextFactory = ServiceContextFactory.getInstance();
	    return contextFactory.getServiceContext(this.xletContext);
	}
		
	public void receiveServiceContextEvent(ServiceContextEvent event) {
        // Only NormalContentEvent releases the worker; notifyAll wakes run if it is blocked in
        // wait.
        if (event instanceof NormalContentEvent) {
            synchronized (this) {
                this.contentReady = true;
                this.notifyAll();
            }
        }
    }
	
	public void run() {
	    	
	    synchronized (this) {
	        // When content was already present at start, the wait is skipped; an exception from
	        // wait is ignored and cleanup goes ahead.
	        if (!contentReady) {
	            try {
	                this.wait();
	            } catch (Exception e) {
	            }
	        }
	    }
	    
        // Each root-level update file is deleted only if it exists; the result of delete is not
        // checked.
        if (new File(basePath, "update.xml").exists()) {
        	new File(basePath, "update.xml").delete();
        }
        
        if (new File(basePath, "update.sf").exists()) {
        	new File(basePath, "update.sf").delete();
        }
        
        if (new File(basePath, "update.zip").exists()) {
        	new File(basePath, "update.zip").delete();
        }
        
        try {
        	
        	// the previous update version is one below the value kept in GPR 1011
        	StringBuffer url = new StringBuffer();
        	// The int register value is autoboxed for toString, e.g. GPR 1011 = 3 gives version
        	// "2" and the folder basePath/v2/00001.
        	Integer v = RegisterAccess.getInstance().getGPR(1011)-1;
    		String version = v.toString();    
    		url.append(basePath);
    		url.append(File.separator);
    		url.append("v");
    		url.append(version);
    		url.append(File.separator);
    		url.append("00001");
        
    		File dir = new File(url.toString());
    		if (dir.exists()) {
    			// Only direct children are deleted, and File.delete does not remove non-empty
    			// directories, so 00001 is emptied and removed before its parent v<N> is handled
    			// below.
    			String[] children = dir.list();
    			final int len = children.length; 
                for (int k = 0; k < len; k++) {
                	File temp = new File(dir, children[k]);
                	temp.delete();
            	}
    			if (dir.isDirectory()) {
    				dir.delete();
    			}
    			
    		}
       
    		
    		url = new StringBuffer();
    		url.append(basePath);
    		url.append(File.separator);
    		url.append("v");
    		url.append(version);
        
    		// Second pass on v<N> itself, which can only be removed once 00001 is gone.
    		File dir2 = new File(url.toString());
    		if (dir2.exists()) {
    			String[] children = dir2.list();
    			final int len = children.length; 
                for (int k = 0; k < len; k++) {
                	File temp = new File(dir2, children[k]);
                	temp.delete();
            	}
    			if (dir2.isDirectory()) {
    				dir2.delete();
    			}
    			
    		}
        
        
        } catch (Exception e) {
        	e.printStackTrace();
        }
	    advanceAfterCleanup();    
	}
	

	
	public void advanceAfterCleanup() {
		// GPR 1009 set to 1 makes BDDownload.run skip its update check and go straight to title 1.
		RegisterAccess.getInstance().setGPR(1009, 1);
		try {
			Thread.sleep(200);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		advanceToTitle(7);
	}
	
	/**
	 * Looks up the title through SIManager with a BDLocator that has no disc id and playlist -1,
	 * then starts it on this xlet's TitleContext. A null lookup does nothing, and any Throwable is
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

	public XletContext getXletContext() {
		return this.xletContext;
	}

	public String getOrgId() {
		return this.orgId;
	}

	public String getAppId() {
		return this.appId;
	}

}
