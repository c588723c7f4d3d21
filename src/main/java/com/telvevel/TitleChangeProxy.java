/*
 * Implements TitleChangeHandler by forwarding the title number to a MenuXlet: starts go to
 * handleNumericKey and stops to handleArrowKey. Without a MenuXlet both calls do nothing.
 */
package com.telvevel;

import java.rmi.RemoteException;

public class TitleChangeProxy implements TitleChangeHandler {
	
	private MenuXlet xlet;

	public TitleChangeProxy() {
	}

	public TitleChangeProxy(MenuXlet xlet) {
		this.xlet = xlet;
	}

	public void titleStarted(int titleId) throws RemoteException {
		if (xlet != null) xlet.handleNumericKey(titleId);
	}

	public void titleStopped(int titleId) throws RemoteException {
		if (xlet != null) xlet.handleArrowKey(titleId);
	}
}
