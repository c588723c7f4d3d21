/*
 * Links a title to an application named by its launch argument. startXlet reads the current title
 * number from PSR 4. If the proxy for that application exists and its state is not 0, startXlet
 * starts it; otherwise it reports the title start through a TitleChangeHandler found in the IXC
 * registry. destroyXlet reports the stop of the same title through the same registry path. The
 * argument defaults to "4000" when absent.
 */
package com.telvevel;

import com.telvevel.media.BDProperties;
import com.telvevel.debug.DebugLog;

import java.awt.Component;

import javax.tv.service.selection.NormalContentEvent;
import javax.tv.service.selection.ServiceContext;
import javax.tv.service.selection.ServiceContextEvent;
import javax.tv.service.selection.ServiceContextException;
import javax.tv.service.selection.ServiceContextFactory;
import javax.tv.service.selection.ServiceContextListener;
import javax.tv.xlet.Xlet;
import javax.tv.xlet.XletContext;
import javax.tv.xlet.XletStateChangeException;

import org.dvb.application.AppID;
import org.dvb.application.AppProxy;
import org.dvb.application.AppsDatabase;
import org.dvb.io.ixc.IxcRegistry;

public class TitleBoundXlet extends Component implements Xlet, ServiceContextListener {
	
	private XletContext xletContext;
	private String orgId, handlerPath;
	/**
	 * Recorded at start so that destroyXlet reports the same title number.
	 */
	private int titleId;
	
	public void destroyXlet(boolean forced) throws XletStateChangeException {
		try {
			TitleChangeHandler handler = (TitleChangeHandler) IxcRegistry.lookup(xletContext, handlerPath);
			handler.titleStopped(this.titleId);
		} catch (Exception x) {}
	}
	
	public void initXlet(XletContext context) throws XletStateChangeException {
		xletContext = context;
		orgId = (String) xletContext.getXletProperty("dvb.org.id");
		// With no launch arguments this is "/" + orgId + "/4000/TitleChangeHandler".
		handlerPath = "/" + orgId + "/" + getTitleIdArg() + "/TitleChangeHandler";
	}
	
	public void pauseXlet() {}
	
	public void startXlet() throws XletStateChangeException {
		try {
			// Both ids are parsed as hexadecimal, so the default "4000" gives app id 0x4000, that
			// is 16384.
			int orgID = Integer.parseInt(this.orgId, 16);
			int appID = Integer.parseInt(getTitleIdArg(), 16);
			AppProxy appProxy = AppsDatabase.getAppsDatabase().getAppProxy(new AppID(orgID, appID));
			
			this.titleId = BDProperties.getPsr4();
			if (appProxy != null && appProxy.getState() != 0) {
				appProxy.start();
			} else {
				// A null lookup result skips the report; lookup failures fall to the catch below
				// and are logged.
				TitleChangeHandler handler = (TitleChangeHandler) IxcRegistry.lookup(xletContext, handlerPath);
				if (handler != null) handler.titleStarted(this.titleId);
			}
		} catch (Exception x) {
			DebugLog.log("TitleBoundXlet.startXlet(): " + x);
		}
	}
	
	public ServiceContext getServiceContext5() throws SecurityException, ServiceContextException {
		return ServiceContextFactory.getInstance().getServiceContext(xletContext);
	}
	
	public void receiveServiceContextEvent(ServiceContextEvent evt) {
		if (evt instanceof NormalContentEvent) {
			synchronized (this) {
				notifyAll();
			}
		}
	}
	
	private String getTitleIdArg() {
		try {
			String[] args = (String[]) xletContext.getXletProperty("javax.tv.xlet.args");
			// A missing or empty argument array throws here and selects the default.
			return args[0];
		} catch (Exception x) {
			return "4000";
		}
	}
}
