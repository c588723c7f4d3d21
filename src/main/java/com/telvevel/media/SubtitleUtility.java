/*
 * Static wrappers around the SubtitlingControl of a JMF Player, covering subtitles on and off,
 * stream and subtitle selection, picture-in-picture subtitle mode and listeners. Every method
 * obtains the control through getSubtitlingControl, which loads the control class by name once and
 * caches it in subtitlingControlClass. Most methods log exceptions instead of throwing them. The
 * lookup in the PiP methods sits outside their try blocks, and isSubtitlingOn2 and
 * getCurrentStreamNumber2 have none, so failures there reach the caller.
 */
package com.telvevel.media;

import com.telvevel.debug.DebugLog;

import javax.media.Player;

import org.bluray.media.StreamNotAvailableException;
import org.bluray.media.SubtitlingControl;
import org.dvb.media.SubtitleListener;

/**
 * Subtitle utilities working on the player's SubtitlingControl...
 */
 
public class SubtitleUtility {
  public static void disableSubtitles(Player aPlayer){
    try{
      // getControl may return null, in which case nothing happens.
      SubtitlingControl sub = getSubtitlingControl( aPlayer);
      if(sub != null)
        sub.setSubtitling(false);
    }catch(Exception x){
      DebugLog.log("SubtitleUtility.disable(): " + x);
    }
  } // disableSubtitles(...)
  
  public static void enableSubtitles(Player aPlayer){
    try{
      SubtitlingControl sub = getSubtitlingControl( aPlayer);
      if(sub != null)
        sub.setSubtitling(true);
    }catch(Exception x){
      DebugLog.log("SubtitleUtility.enable(): " + x);
    }
  }
  
  public static void selectStream(int aStreamNum, Player aPlayer)throws StreamNotAvailableException {
    try{
      SubtitlingControl sub = getSubtitlingControl( aPlayer);
      // A null control throws here and is logged; StreamNotAvailableException is caught too, so
      // the declared throws never reaches callers.
      sub.selectStreamNumber(aStreamNum);
      // Selecting the stream is followed by turning subtitling off, whereas selectStreamAndEnable
      // turns it on.
      disableSubtitles(aPlayer);
    } catch (Exception x) {
      DebugLog.log("SubtitleUtility.disable(): " + x);
    }
  } // selectStream(...)
  
  public static void selectStreamAndEnable(int aStreamNum, Player aPlayer)throws StreamNotAvailableException {
    try {
      SubtitlingControl sub = getSubtitlingControl( aPlayer);
      if(sub != null) {
        sub.selectStreamNumber(aStreamNum);
        enableSubtitles(aPlayer);
      }
        
      DebugLog.log("SubtitleUtility sub == null? " + (sub == null));
    } catch (Exception x) {
      DebugLog.log("SubtitleUtility.enable(): " + aStreamNum + " - " + x);
    }
  } // selectStreamAndEnable(...)
  
  public static void selectSubtitle2(int anIndex, Player aPlayer){
    try{
      SubtitlingControl sub = getSubtitlingControl( aPlayer);
      sub.selectSubtitle(anIndex);
    } catch (Exception x) {
      DebugLog.log("SubtitleUtility.selectSubtitle(): " + x);
    }
  } // selectSubtitle2(...)
  
  public static void selectDefaultLanguage2(Player aPlayer){
    try{
      SubtitlingControl sub = getSubtitlingControl( aPlayer);
      sub.selectDefaultLanguage();
    } catch (Exception x) {
      DebugLog.log("SubtitleUtility.selectDefaultLanguage(): " + x);
    }
  }
  
  public synchronized static void enablePipSubtitles(Player aPlayer)
  {
    // The lookup runs before the try, so only failures of setPipSubtitleMode itself are logged.
    SubtitlingControl sub = getSubtitlingControl( aPlayer);
    try 
    {
      sub.setPipSubtitleMode(true);
    }
    catch(Exception e)
    {
      DebugLog.log("SubtitleUtility.enablePiPSubtitles(): " + e);
    }
  }
  public static void disablePipSubtitles(Player aPlayer)
  {
    SubtitlingControl sub = getSubtitlingControl( aPlayer);
    try 
    {
      sub.setPipSubtitleMode(false);
    }
    catch(Exception e)
    {
      DebugLog.log("SubtitleUtility.disablePiPSubtitles(): " + e);
    }
  }

  public static boolean setPipSubtitleMode(Player aPlayer, boolean query)
  {
	    SubtitlingControl sub = getSubtitlingControl( aPlayer);
	    boolean ret = false;
	    try 
	    {
	      // Returns the control's result; any Throwable from the call, including one from a null
	      // control, gives false.
	      ret =sub.setPipSubtitleMode(query);
	    }
	    catch(Throwable e)
	    {
	      DebugLog.log("SubtitleUtility.enablePiPSubs(): " + e);
	    }
	    return ret;
	  
  }

  public static boolean isPipSubtitleMode(Player aPlayer)
  {
    SubtitlingControl sub = getSubtitlingControl( aPlayer);
    try
    {
      return sub.isPipSubtitleMode();
    }
    catch(Exception e)
    {
      return false;
    }
  }
	
  public static boolean isSubtitlingOn2( Player aPlayer){
    SubtitlingControl sub = getSubtitlingControl( aPlayer);
    // There is no null check or catch, so a missing control surfaces as a NullPointerException.
    return sub.isSubtitlingOn();
  }

  public static int getCurrentStreamNumber2( Player aPlayer){
    SubtitlingControl sub = getSubtitlingControl( aPlayer);
    return sub.getCurrentStreamNumber();
  }
  public static void addSubtitleListener2(SubtitleListener aSubtitleListener, Player aPlayer) {
    try {
      // Removing first keeps the same listener from being added on top of an earlier registration;
      // a null listener skips removal and goes straight to addSubtitleListener.
      if (aSubtitleListener != null)
        removeSubtitleListener(aSubtitleListener, aPlayer);
      SubtitlingControl sub = getSubtitlingControl( aPlayer);
      sub.addSubtitleListener(aSubtitleListener);
    } catch (Exception x) {
      DebugLog.log("SubtitleUtility.addSubtitlingControlListener(): " + x);
    }
  } // addSubtitleListener2(...)
  
  public static void removeSubtitleListener(SubtitleListener aSubtitleListener, Player aPlayer) {
    try {

      SubtitlingControl sub = getSubtitlingControl( aPlayer);
      if(sub != null)
        sub.removeSubtitleListener(aSubtitleListener);
      

    } catch (Exception x) {
      DebugLog.log("SubtitleUtility.removeSubtitlingControlListener(): " + x);
    }
  } // removeSubtitleListener(...)
  
  private static SubtitlingControl getSubtitlingControl(Player aPlayer) {
    // The class is resolved by name on first use and cached. An unsynchronized race only repeats
    // the lookup, since Class.forName returns the same Class. A missing class becomes
    // NoClassDefFoundError, which the catch (Exception) blocks above do not catch.
    return (SubtitlingControl)aPlayer.getControl(subtitlingControlClass == null ? (subtitlingControlClass = loadClass("org.bluray.media.SubtitlingControl")).getName() : subtitlingControlClass.getName());
  } // getSubtitlingControl()
  
  static Class loadClass(String aClassName) {
    try{
      return Class.forName(aClassName);
    }catch(ClassNotFoundException x){
      throw new NoClassDefFoundError(x.getMessage());
    }
  } // loadClass(...)
  
  static Class subtitlingControlClass;
}
