/*
 * Only keyPressed does anything: it logs the key code. The other callbacks and setListener, start
 * and stop are empty, and getListener always returns null.
 */
package com.telvevel.keyops;

import com.telvevel.debug.DebugLog;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

/**
 * Listens to key events and logs the code of each pressed key.
 */
public class KeyEventLogger
    implements KeyListener {

    public void setListener(final KeyListener listener) {

    }

    public void stop() {

    }

    public void start() {

    }

    public KeyListener getListener() {
        return null;
    }

    public void keyTyped(final KeyEvent aEvt) {

    }

    public void keyReleased(final KeyEvent aEvt) {

    }

    public void keyPressed(final KeyEvent aEvt) {
    	DebugLog.log("Key: " + aEvt.getKeyCode());
    }
}
