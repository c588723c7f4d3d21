/*
 * Callbacks, registered for IXC lookup, that report a title number starting or stopping.
 */
package com.telvevel;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface TitleChangeHandler extends Remote {
	public void titleStarted(int titleId) throws RemoteException;
	public void titleStopped(int titleId) throws RemoteException;
}
