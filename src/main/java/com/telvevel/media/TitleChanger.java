/*
 * Starts another title by number in the xlet's TitleContext, looking it up through SIManager with
 * a BDLocator built from that number. changeTitle always passes true to start and, on failure at
 * debug log level 1, updates MenuViewer's title state instead. changeTitleWithFlag passes the
 * caller's flag and only logs failures.
 */
package com.telvevel.media;

import com.telvevel.debug.DebugLog;
import com.telvevel.debug.Registers;
import com.telvevel.menu4.MenuViewer;

import javax.tv.service.SIManager;
import javax.tv.service.selection.ServiceContextFactory;
import javax.tv.xlet.XletContext;

import org.bluray.net.BDLocator;
import org.bluray.ti.Title;
import org.bluray.ti.selection.TitleContext;

public class TitleChanger {
	public static void changeTitle(XletContext aXletContext, int aTitlePos){
		ServiceContextFactory scFactory = ServiceContextFactory.getInstance();
		try{
			// Throws ClassCastException if the xlet's service context is not a TitleContext; like
			// any other Throwable, it is caught below.
			TitleContext sc = (TitleContext)scFactory.getServiceContext(aXletContext);
			SIManager siManager = SIManager.createInstance();
			Title t = (Title)siManager.getService(new BDLocator(null, aTitlePos, -1));
			// If the lookup returns null, nothing is started or logged.
			if(t != null){
				DebugLog.log("TitleChanging.changeTitle(): BEGIN START: "+aTitlePos);
				sc.start(t, true);
				DebugLog.log("TitleChanging.changeTitle(): STARTED");
			}
		}catch (Throwable t){
			
		  // in debug mode the title change is only recorded
		  if(DebugLog.getLogLevel() == 1){
		    MenuViewer.setVolume(aTitlePos);
		    MenuViewer.getInstance().getTitleState().setRegisterValue(Registers.readCtrl(4));
		    MenuViewer.getInstance().getTitleState().setTitle(aTitlePos);
		    DebugLog.log("TitleChange during Debug Mode");
		  }else {
		    DebugLog.log("Failed to change Title: "+t);
		  }
		}
	}
	public static void changeTitleWithFlag(XletContext aXletContext, int aTitlePos, boolean flag){
		ServiceContextFactory scFactory = ServiceContextFactory.getInstance();
		try{
			TitleContext sc = (TitleContext)scFactory.getServiceContext(aXletContext);
			SIManager siManager = SIManager.createInstance();
			Title t = (Title)siManager.getService(new BDLocator(null, aTitlePos, -1));
			if(t != null){
				DebugLog.log("TitleChanging.changeTitle(): BEGIN START");
				sc.start(t, flag);
				DebugLog.log("TitleChanging.changeTitle(): STARTED");
			}
		}catch (Throwable t){
			DebugLog.log("Failed to change Title: "+t);
		}
	}
	
}
