/*
 * Keeps one shared, static list of clip records and stores it on disk as one comma-separated line
 * per record, in a file under the persistent storage root chosen by org id, app id and disc id.
 * The create methods join their arguments into a record string, build a ClipInfo from it and
 * append it to the list. saveClips rewrites the whole file from the list, and loadClips rebuilds
 * the list from the file, keeping only records whose label names a file that exists in the binding
 * unit directory. The file path comes from Xlet properties on the first save, load or clear and is
 * reused after that. clearBookmarks empties both the list and the file.
 */
package com.telvevel.clips;

import com.telvevel.media.BDProperties;
import com.telvevel.media.PlaybackPosition;
import com.telvevel.debug.DebugLog;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Vector;

import javax.tv.xlet.XletContext;

public class ClipStore
{
    /**
     * Null until the first saveClips, loadClips or clearBookmarks call fills it; later calls reuse
     * it even if they pass a different XletContext.
     */
    private static String filePath = null;
    /**
     * Fixed when the class loads, so every path built here uses the disc id seen at that moment.
     */
    private static String clipsFileName = BDProperties.getDiscId() + "_clips.txt";
    /**
     * Holds the label of the record loadClips read most recently, which it treats as a file name.
     */
    private static String currentFileName = null;
    /**
     * Binding unit directory, found on the first record loadClips reads and reused after that.
     */
    private static String orgDir = null;
    /**
     * Shared by every method; it holds ClipInfo records and, after loadDefaultClips,
     * PlaybackPosition entries as well.
     */
    private static Vector clips = new Vector();
    
    /**
     * Creates a new ClipInfo object, adds it to the list,  
     * and returns the object.
     */
    public static ClipInfo createClipFlagged(String name, boolean enabled, int label)
    {
        try
        {
            // The record takes the name, enabled flag and label in their slots and ClipInfo's
            // defaults elsewhere, e.g. "intro,-1,-1,0,true,3,-1". A constructor exception yields
            // null and adds nothing.
            ClipInfo newClipInfo = new ClipInfo(name + ",-1,-1,0," + enabled + "," + label + ",-1"); 
            clips.add(newClipInfo);
            return (newClipInfo);
            
        }
        catch (Exception e)
        {
            return (null);
        }
    }
    
    /**
     * Creates a new ClipInfo object, adds it to the list,  
     * and returns the object.
     */
    public static ClipInfo createClipRange(String name, int startTime, int endTime)
    {
        try
        {
            // The string has only three fields, e.g. "intro,0,5000", and start and end sit where
            // createClipFull puts totalSize and duration; ClipInfo's constructor decides how it
            // reads them.
            ClipInfo newClipInfo = new ClipInfo(name + "," + startTime + "," + endTime); 
            clips.add(newClipInfo);
            return (newClipInfo);
        }
        catch (Exception e)
        {
            return (null);
        }
    }
    
    /**
     * Creates a new ClipInfo object, adds it to the list,  
     * and returns the object.
     */
    public static ClipInfo createClipFull(String name, int totalSize, int duration, int progress, boolean enabled, String label, int order)
    {
        try
        {
            // Fields go in the same order saveClips writes them, e.g.
            // "intro,1024,60,0,true,intro.clp,2", so a record made here keeps the same layout
            // through save and load.
            ClipInfo newClipInfo = new ClipInfo(name + "," + totalSize + "," + duration + "," + progress + "," + 
                    enabled + "," + label + "," + order); 
            clips.add(newClipInfo);
            return (newClipInfo);
        }
        catch (Exception e)
        {
            return (null);
        }
    }
    
    /**
     * Removes a clip from the list.
     */
    public static void removeClip(ClipInfo clip)
    {
        // Vector.remove drops the first element equal to the argument; if there is none, the list
        // stays as it is.
        clips.remove(clip);
    }
    
    public static void saveClips(XletContext x)
    {
        if (filePath == null)
        {
            filePath =  ClipStore.getClipFilePath((String) x.getXletProperty("dvb.org.id"), (String) x.getXletProperty("dvb.app.id"));
        }
        
        // Any exception is caught with no log, so the caller cannot tell whether the save
        // happened.
        try
        {
            File f = new File(filePath);
            
            // The old file is deleted and then opened without append, so the file ends up holding
            // exactly the current list, or nothing at all if the list is empty.
            if (f.exists())
            {
                f.delete();
            }

            FileWriter fw = new FileWriter(filePath, false);
            BufferedWriter bw = new BufferedWriter(fw);
            ClipInfo c;
            String line;
            
            // Each record is written in createClipFull's field order, so loadClips can pass each
            // line straight back to ClipInfo.
            for (int i=0; i < clips.size(); i++)
            {
                c = (ClipInfo) clips.get(i);

                /*
                 * Writes each clip as a single comma-separated line.
                 */
                
                line =  c.getName() + "," + c.getTotalSize() + "," + c.getDuration() + "," + c.getProgress() + "," 
                    + c.isEnabled() + "," + c.getLabel() + "," + c.getOrder() + "\n";

                bw.write(line);
                
                DebugLog.log("WRITE CLIP DATA: " + line);
            }
            
            bw.flush();
            bw.close();
            fw.close();
        }
        catch (Exception e)
        {
        }
    }
    

    // <persistent root>/<orgId>/<appId>/<discId>_clips.txt
    public static String getClipFilePath(String orgId, String appId) 
    {
        return (BDProperties.getPersistentRoot() + File.separator + orgId + File.separator + appId + File.separator + clipsFileName);
    }
    
    public static String getBindingUnitDir(String bindingUnitId) 
    {
        // If the system property is unset, getProperty returns null and the path starts with the
        // text "null"; loadClips passes the org id as bindingUnitId.
        String bindingUnitDir = System.getProperty("bluray.bindingunit.root") + File.separator + bindingUnitId + File.separator + BDProperties.getDiscId();
        DebugLog.log("bindingUnitDir: " + bindingUnitDir);
        return (bindingUnitDir);
    }
    
    public static void loadClips(XletContext x) 
    {
        if (filePath == null)
        {
            filePath =  ClipStore.getClipFilePath((String) x.getXletProperty("dvb.org.id"), (String) x.getXletProperty("dvb.app.id"));
        }
        

        try
        {
            File f = new File(filePath);
            
            // The list is cleared only when the file exists, so without a file the entries already
            // in memory stay.
            if (f.exists())
            {
                clips.clear();
                
                String line = null;
                ClipInfo newClip = null;
                BufferedReader br = new BufferedReader(new FileReader(filePath));
                
                FileReader fw = null;
                
                try {
                while ((line = br.readLine()) != null)
                {
                    // A line ClipInfo cannot parse throws outside the inner try, which ends the
                    // whole load and keeps only the records added up to that point.
                    newClip = new ClipInfo(line);
                    currentFileName = newClip.getLabel();
                    
                    if (orgDir == null) orgDir = ClipStore.getBindingUnitDir((String) x.getXletProperty("dvb.org.id"));
                    
                    try {
                    
                    // The label is resolved against the binding unit directory, e.g. orgDir
                    // "/bu/7/disc" and label "a.clp" give "/bu/7/disc/a.clp".
                    f = new File(orgDir +  File.separator  + currentFileName);
                    
                    // A record whose file is missing is logged and dropped, so the next saveClips
                    // leaves it out of the file.
                    if (f.exists())
                    {
                        clips.add(newClip);
                        DebugLog.log("READ BDLive Clip Data: " + line);            
                    }
                    else
                    {
                        DebugLog.log("READ BDLive Clip Data: Clip data exists but the file could not be found in BUDA");
                        DebugLog.log("READ BDLive Clip Data: " + line);            
                    }
                    
                    }
                    catch (Exception e)
                    {
                        DebugLog.log("READ BDLive Clip Data: Exception reading clip data file @ line " + line + " " + e);
                    }
                }
                } finally {
                    // The reader is closed even when a line throws, before the outer catch
                    // swallows the error.
                    br.close();
                }
            }
        }
        catch (Exception e)
        {
            
        }
    }
    
    public static void clearBookmarks(XletContext x)
    {
        // The list is emptied before the file is touched, so it is empty even if the delete fails.
        clips.clear();
        
        if (filePath == null)
        {
            filePath =  ClipStore.getClipFilePath((String) x.getXletProperty("dvb.org.id"), (String) x.getXletProperty("dvb.app.id"));
        }
        
        try
        {
            File f = new File(filePath);
            
            if (f.exists())
            {
                f.delete();
            }

        }
        catch (Exception e)
        {
        }
        
        DebugLog.log("CLEAR BOOKMARKS");
   }

    
    public static Vector loadDefaultClips()
    {        
	    // Only at log level 1 are the fixed entries added, and each call adds them again, so two
	    // calls give 22 extra entries.
	    if (DebugLog.getLogLevel() == 1)
	    {
	        clips.add(new PlaybackPosition("1,188800000000"));
	        clips.add(new PlaybackPosition("1,288800000000"));
	        clips.add(new PlaybackPosition("1,388800000000"));
	        clips.add(new PlaybackPosition("1,488800000000"));
	        clips.add(new PlaybackPosition("1,588800000000"));
	        clips.add(new PlaybackPosition("1,688800000000"));
	        clips.add(new PlaybackPosition("1,788800000000"));
	        clips.add(new PlaybackPosition("1,888800000000"));
	        clips.add(new PlaybackPosition("1,1888800000000"));
	        clips.add(new PlaybackPosition("1,2888800000000"));
	        clips.add(new PlaybackPosition("1,3888800000000"));
	    }
    
        // Returns the shared Vector itself, so changes the caller makes show up in later saves.
        return (clips);
    }
    
 }
