/*
 * Shows a single "notification" icon and takes it down again five seconds later. showNotification
 * makes the menu and icon visible, paints the icon onto the canvas through redraw, and schedules a
 * HideTask on a new java.util.Timer. That task later clears the same flags from the timer's
 * background thread and redraws. hideElements does the same teardown at once and cancels the
 * pending timer; hideTimer is the only state these calls share.
 */
package com.telvevel.menu2;

import com.telvevel.debug.DebugLog;
import com.telvevel.ui.Menu;

import java.awt.Graphics2D;
import java.util.Timer;
import java.util.TimerTask;

public class NotificationMenu extends Menu {
    /**
     * Holds the timer of the pending hide, or null when none is scheduled; hideElements sets it
     * back to null.
     */
    private Timer hideTimer = null;
    
    public void onLoaded() { }

    public void buildLayout() { }

    public void renderAll() {
        super.renderAll();
    }

    public void showNotification() {
        setVisible(true);
        setSuspended(true);
        findIconByName("notification").applyValues();
        findIconByName("notification").setVisible(true);
        DebugLog.log("NOTIFY VISIBLE?: " + findIconByName("notification").isVisible());

        redraw();
        
        // Any earlier countdown is cancelled first, so a second notification within five seconds
        // gets its own full 5000 ms instead of being hidden by the first timer.
        if (hideTimer != null) hideTimer.cancel();
        hideTimer = new Timer();
        hideTimer.schedule(new HideTask(this), 5000L);
    }

    public void onStart() { }

    public void onStop() { }
    
    /**
     * Always refreshes the canvas region under the icon's bounds and paints the icon there only
     * while it is visible, so the same method serves both showing and hiding.
     */
    private void redraw() { 
        Graphics2D g = (Graphics2D)canvas.getGraphics();
        
        if (findIconByName("notification").isVisible()) {
            canvas.refreshRegion(
                    findIconByName("notification").getPosX(),
                    findIconByName("notification").getPosY(), 
                    findIconByName("notification").getWidth(), 
                    findIconByName("notification").getHeight());
            findIconByName("notification").paint(g, false);
            g.dispose();
        } else {
            canvas.refreshRegion(
                    findIconByName("notification").getPosX(),
                    findIconByName("notification").getPosY(), 
                    findIconByName("notification").getWidth(), 
                    findIconByName("notification").getHeight());
        }
    }
    
    public void hideElements() {
        setVisible(false);
        setSuspended(false);
        findIconByName("notification").setVisible(false);
        if (hideTimer != null) hideTimer.cancel();
        hideTimer = null;
        
        canvas.refreshRegion(
                findIconByName("notification").getPosX(),
                findIconByName("notification").getPosY(), 
                findIconByName("notification").getWidth(), 
                findIconByName("notification").getHeight());
    }

    private static class HideTask extends TimerTask {
        private final NotificationMenu menu;
        
        private HideTask(NotificationMenu m) {
            menu = m;
        }

        public void run() {
            menu.setVisible(false);
            menu.setSuspended(false);
            menu.findIconByName("notification").setVisible(false);
            DebugLog.log("NOTIFY VISIBLE?: " + menu.findIconByName("notification").isVisible());
            menu.redraw();
        } 
    }
}
