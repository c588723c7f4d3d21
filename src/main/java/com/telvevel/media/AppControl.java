package com.telvevel.media;

import java.util.Enumeration;

import org.bluray.application.AppAttributes;
import org.dvb.application.AppID;
import org.dvb.application.AppProxy;
import org.dvb.application.AppsDatabase;
import org.dvb.application.CurrentServiceFilter;

/**
 * Starts and stops applications of the current service.
 */
public class AppControl {
   /**
    * Starts the application of the current service with the given application id.
    * 
    * @param aid number (int) for application
    */
    public static void startAppByAid(int aid) {
         AppsDatabase adb = AppsDatabase.getAppsDatabase();
         AppID aid1 = findAppIdByAid(aid);
         // If no application of the current service has this id, aid1 is null and nothing is
         // started.
         if (aid1 == null) {
            return;
         }
         AppProxy ap = adb.getAppProxy(aid1);

         ap.start();
}
	
   /**
    * Starts the application of the current service whose application id,
    * written in hexadecimal, matches the given string (case ignored).
    * 
    * @param aid number (hex) for application
    */
    public static void startAppByHexAid(String aid) {
         AppsDatabase adb = AppsDatabase.getAppsDatabase();
         AppID aid1 = findAppIdByHexAid(aid);
         if (aid1 == null) {
            return;
         }
         AppProxy ap = adb.getAppProxy(aid1);

         ap.start();
}
   /**
    * Finds the application whose id matches a hex value
    * 
    * @param aid - hex
    * 
    * @return appId for matching, or null
    */
    private static AppID findAppIdByHexAid(String aid) {
      AppAttributes ha;

      AppsDatabase adb = AppsDatabase.getAppsDatabase();
      Enumeration appAttributes = adb.getAppAttributes( new CurrentServiceFilter() );

      for ( ; appAttributes.hasMoreElements(); ) {
         ha = (AppAttributes)appAttributes.nextElement();
         // toHexString gives lowercase digits with no leading zeros and no "0x". AID 0x4001
         // matches "4001", but "0x4001" or "04001" never match.
         if ( aid.equalsIgnoreCase( Integer.toHexString( ha.getIdentifier().getAID() ) ) ) {
            return ha.getIdentifier();
         }
      }
      return null;
}
   /**
    * Finds the application whose id matches the given number
    * 
    * @param aid
    * 
    * @return AppID matching the supplied value, or null
    */
    private static AppID findAppIdByAid(int aid) {
      AppAttributes ha;
   
      AppsDatabase adb = AppsDatabase.getAppsDatabase();
      Enumeration appAttributes = adb.getAppAttributes( new CurrentServiceFilter() );
   
      for ( ; appAttributes.hasMoreElements(); ) {
         ha = (AppAttributes)appAttributes.nextElement();
         if ( aid == ha.getIdentifier().getAID() ) {
            return ha.getIdentifier();
         }
      }
      return null;
   }

   /**
    * Starts the application at position curPsiNum in the current service's
    * application list and stops the one at position lastPsiNum.
    * 
    * @param lastPsiNum - index of the application to stop
    * @param curPsiNum - index of the application to start
    */
   public static void swapApps(int lastPsiNum, int curPsiNum) {
      AppsDatabase adb = AppsDatabase.getAppsDatabase();
      CurrentServiceFilter k = new CurrentServiceFilter();
      AppProxy src = null;
      AppProxy dest = null;
   
   
      // i is the position in getAppIDs order, starting at 0.
      int i = 0;
      Enumeration e = adb.getAppIDs(k);

      for( ; e.hasMoreElements(); i++) {
         AppID id = (AppID)e.nextElement();
         if(i == lastPsiNum) {
            src = adb.getAppProxy(id);
         }
         if(i == curPsiNum) {
            dest = adb.getAppProxy(id);
         }
      }
      // The new application is started before the old one is stopped. Equal indexes start and then
      // stop the same application. curPsiNum must be within the list, or dest stays null.
      dest.start();
      try {
         // Forced stop. Any exception is ignored, including a null src when lastPsiNum is past the
         // list.
         src.stop(true);
      } catch(Exception ig) {
      }
   }

   /**
    * Starts every application of the current service in enumeration order.
    */
   public static void startAllApps() {
      AppsDatabase adb = AppsDatabase.getAppsDatabase();
      CurrentServiceFilter k = new CurrentServiceFilter();
      AppAttributes hb;
      Enumeration e = adb.getAppAttributes(k);

      for( ; e.hasMoreElements(); ) {
         hb = (AppAttributes)e.nextElement();
         adb.getAppProxy( hb.getIdentifier() ).start();
      }
   }

}
