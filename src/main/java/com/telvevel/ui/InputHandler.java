/*
 * Defines the base for objects that react to remote keys and named commands on behalf of a
 * LayoutManager. Subclasses implement the key, key-press, command and close callbacks, and each
 * callback gets the LayoutManager and an integer code. The application reference is injected
 * through setXlet, and log forwards text to DebugLog.
 */
package com.telvevel.ui;

import com.telvevel.MenuXlet;
import com.telvevel.debug.DebugLog;

public abstract class InputHandler {	
	public static final int CODE_NONE = 0;
	public static final int CODE_8 = 8;
	public static final int CODE_2 = 2;
	public static final int CODE_4 = 4;
	public static final int CODE_5 = 5;
	public static final int CODE_6 = 6;
	public static final int CODE_7 = 7;
	public static final int CODE_9 = 9;
	public static final int CODE_16 = 16;
	public static final int CODE_11 = 11;

	/**
	 * 0xffff is 65535, the largest unsigned 16-bit value.
	 */
	public static final int CODE_MAX = 0xffff;
	
	public static final int CODE_12 = 12;
	public static final int CODE_13 = 13;
	public static final int CODE_152 = 152;
	public static final int CODE_3 = 3;
	
	public static final int OPTION_0 = 0;
	public static final int OPTION_1 = 1;
	public static final int OPTION_2 = 2;
	public static final int OPTION_3B = 3;
	public static final int OPTION_4 = 4;
	public static final int OPTION_5 = 5;
	public static final int OPTION_6 = 6;
	
	/**
	 * 0x1388 and 0x1389 are 5000 and 5001 in decimal.
	 */
	public static final int EVENT_5000 = 0x1388;
	public static final int EVENT_5001 = 0x1389;
	/** Application reference */
	protected MenuXlet xlet;

	public void setXlet(MenuXlet xlet) {
		this.xlet = xlet;		
	}
	
	//--------------------------------------------------------------------------------------------
	public abstract void onKey(LayoutManager layoutManager, int code);

	//--------------------------------------------------------------------------------------------
	public abstract void onKeyPress(LayoutManager layoutManager, int code);
	
	//--------------------------------------------------------------------------------------------
	public abstract void onCommand(LayoutManager layoutManager, int code, String command);

	//--------------------------------------------------------------------------------------------
	protected void log(String string) {
		// Routes through DebugLog so handler messages land in the same log as the rest of the menu
		// code.
		DebugLog.log(string);
	}

	//--------------------------------------------------------------------------------------------
	public abstract void onClose();
}
