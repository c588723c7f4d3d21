/*
 * Static, process-wide debug log shared by every caller. log prints a line either to standard
 * error or DVBTest, or to standard output, depending on logLevel and the binding unit. It then
 * keeps the line in a bounded recentLines list and calls each registered DebugListener. The
 * preloader screens also read logLevel to pick their image source and what finish starts.
 */
package com.telvevel.debug;

import java.awt.Font;
import java.util.ArrayList;

import com.telvevel.menu4.MenuViewer;

import org.dvb.test.DVBTest;


public class DebugLog
{
  private static java.util.ArrayList listeners = new java.util.ArrayList();

  private static int logLevel = 0;
  private static boolean enabled = false;
  private static boolean verbose = false;
  private static boolean available = true;
  /**
   * Holds the newest lines with the oldest at index 0; getRecentLines returns this same list, so
   * callers see later additions and removals.
   */
  private static java.util.ArrayList recentLines = new java.util.ArrayList();
  private static java.util.ArrayList history = new java.util.ArrayList();
  private static Font font = null;

  public DebugLog() {
  }
  public static void disable(){

        enabled = false;

  }
  public static boolean isAvailable() 
  {
    return available;
  }
  
  public static java.util.ArrayList getHistory()
  {
	  if(history != null)
		  return history;
	  else
		  return null;
  }

  public static boolean isVerbose() 
  {
    return verbose;
  }

  /**
   * Does nothing unless enabled is set. Level 0 goes to standard error on an ArcSoft binding unit
   * and to DVBTest.log with a DEBUG prefix otherwise. Level 1 goes to standard output, and any
   * other level prints nothing but still stores the line and notifies listeners.
   */
  public static void log(String line)
  {
    if (enabled)
    {
      try
      {
        switch (logLevel)
        {
          case 0:
                if(isArcSoftBinding())
                {
            	System.err.println(line);
                }
                else
                {
                	DVBTest.log("DEBUG: ", line);
                }
            break;
          case 1:
                System.out.println(line);
                break;

        }

        // Removing the oldest line before adding caps the list at 40 entries.
        if (recentLines.size() >= 40)
          recentLines.remove(0);
        recentLines.add(line);

        // A listener that throws is swallowed by the catch, and the listeners after it are skipped
        // for this line.
        notifyListeners();
      }
      catch(Exception e){}
    }
  }

  public static void addRecentLine(String line)
  {
    // Uses a lower limit of 35; once the list is at or above 35, each call drops one line and adds
    // one, so a list already at 40 stays at 40.
    if (recentLines.size() >= 35)
      recentLines.remove(0);
    recentLines.add(line);
  }

  public static MenuViewer getHost()
  {
	  return MenuViewer.getInstance();
  }

  /**
   * Level 1 also makes the preloader screens load their image from config and start the menu
   * playlist when they finish.
   */
  public static void setLogLevel(int i)
  {
    logLevel = i;
  }
  public static int getLogLevel()
  {
    return logLevel;
  }
  public static ArrayList getRecentLines(){
    return recentLines;
  }
  public static Font getFont(){
      try{
          // Created once on the first call and reused after that; if creation throws, null is
          // returned and the next call tries again.
          if(font == null)
              font = new Font("default", 0, 16);
      }catch (Exception e){
    
      }

    return font;
  }

  /**
   * True when the bluray.bindingunit.root property contains arcsoft in any letter case; a missing
   * property makes toLowerCase throw, which yields false.
   */
  public static boolean isArcSoftBinding(){
    try{      
      if(System.getProperty("bluray.bindingunit.root").toLowerCase().indexOf("arcsoft") != -1)
        return true;
      else
        return false;
    }catch (Exception e){
        return false;
    }
  }

    public static void addListener(DebugListener listener) {
        listeners.add(listener);
    }

    /**
     * Listeners are called in the order they were added, and one added twice is called twice.
     */
    public static void notifyListeners() {
        for (int i = 0; i < listeners.size(); i++) {
            ((DebugListener)listeners.get(i)).onLogChanged();
        }
    }

}
