/*
 * Keeps a class-wide estimate of image memory, counting pixels and megabytes at four bytes per
 * pixel. It also loads images and metadata into parallel lists. loadResources drives the flow: it
 * calls preloadImages on images already held, then calls loadBitmap (which adds to the counters)
 * and loadStringArray for each file. It puts one ImageRegion per metadata entry into items, adds a
 * fixed extra amount and warns against the 1.0/1.1 and 2.0 limits. The counters, base path and
 * language code are static and shared by every instance.
 */
package com.telvevel.media;

import com.telvevel.debug.DebugLog;
import com.telvevel.ui.DynamicIcon2;
import com.telvevel.ui.ImageRegion;

import java.awt.Component;
import java.awt.Image;
import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Image manager for use with 1.1 and 2.0 players...
 */

public class ImageBufferManager extends Component {
  /**
   * For 1920x1080 this adds 2,073,600 pixels, or 8,294,400 bytes, about 7.91 MB. pixels * 4 is int
   * arithmetic, so counts above 536,870,911 wrap.
   */
  public static void addPixels(int pixels){
    pixelCount += pixels;
    totalMegabytes += (pixels * 4) / (1024.0) / (1024.0);
  } // addPixels(...)

  /**
   * Every element must be a DynamicIcon2 or the cast fails.
   */
  public static void addImages(ArrayList images){
    for(int k = 0; k < images.size(); k ++){
      Image    image = ((DynamicIcon2)images.get(k)).getImage3();
      addPixels(image.getWidth(null) * image.getHeight(null));
    }
  } // addImages(...)

  public static void removeImages(ArrayList images){
    for(int k = 0; k < images.size(); k ++){
      Image    image = ((DynamicIcon2)images.get(k)).getImage3();
      removePixels(image.getWidth(null) * image.getHeight(null));
    }
  } // removeImages(...)

  public static void removePixels(int pixels) {
    pixelCount -= pixels;
    totalMegabytes -= (pixels * 4) / (1024.0) / (1024.0);
  }

  public static void logUsage(){
    long total = Runtime.getRuntime().totalMemory();
    long free = Runtime.getRuntime().freeMemory();
    long used = (total - free);
    long freeExcess = (total - (MAX_IMAGE_BUFFER)) / (1024 * 1024);

    if(pixelCount > MAX_PIXELS_1_0 || totalMegabytes > MAX_RAM_1_0)
      DebugLog.log("WARNING - Buffer overflow on 1.0/1.1 Players...");

    DebugLog.log("totalPixels: " + pixelFormat.format(pixelCount));
    DebugLog.log("totalMB: " + mbFormat.format(totalMegabytes));
  } // logUsage()

  /**
   * Returns true when either the projected pixel count or the projected megabytes stays below its
   * 1.0/1.1 limit, and false only when both reach it. Starting from zero, 12,000,000 pixels gives
   * 12,000,000 ≥ 11,927,552 and about 45.78 MB ≥ 45.5, so false. The counters are not changed.
   */
  public static boolean canAllocate(int pixels) {
    int p = pixelCount;
    double r = totalMegabytes + ((pixels * 4) / (1024.0) / (1024.0));

    if ((p + pixels) < MAX_PIXELS_1_0 ||
      (r < MAX_RAM_1_0)) {
      return true;
    }

    return false;
  } // canAllocate(int pixels)

  public boolean setLanguage(String language) {
        /* Check for proper language code. */
    if (language.length() != 3)
      return false;
    languageCode = language;
    return true;
  }

  public String getLanguage() {
    return languageCode;
  }

  public static synchronized int getMemoryLimit() {
    return (int)memoryLimit;
  }

  /**
   * metadata must be at least as long as images, since index i is read from both; any exception
   * gives false.
   */
  public boolean preloadImages() {
    try {
      for( int i = 0; i < images.size(); i++) {
        Image image = (Image)images.get(i);
        String myMetadata[] = (String[])metadata.get(i);
        if ( image != null ) {
            /* Conservative memory management, force the image to be loaded */
            ImageUtility.waitAndFlush(this, image);
            image = null;
        }
        myMetadata = null;
      }
    } catch ( Exception e ) {
      return false;
    }
    return true;
  } // preloadImages()

  /**
   * Wrapper around image loading...
   */
  public Image loadBitmap(String fileName){
    // The path is the shared basePath plus fileName; any failure is logged and gives null.
    try{
      Image result   = ImageUtility.loadImage(this, basePath + fileName);
      addPixels(result.getWidth(null) * result.getHeight(null));

      return(result);
    }catch(Exception x){
      DebugLog.log("could not loadBitmap: " + x);
    }

    return(null);
  } // loadBitmap(...)

  public String[] loadStringArray(String fileName) {
    // Lines are joined without separators before the split on ';', and a missing file yields an
    // empty array.
    return(MiscUtility.splitString(MiscUtility.readFileToString(basePath + fileName), ";"));
  } // loadStringArray(...)

    /**
     * Load a set of images and and metadata....
     */
    public boolean loadResources(String[] imageFiles, String[] metadataFiles) {
        // imageFiles and metadataFiles are parallel. items is replaced on each call while images
        // and metadata keep growing, so earlier loads stay and preloadImages walks them again.
        try {
            preloadImages();
            items = new ArrayList();
            for(int i = 0; i < imageFiles.length; i++){
                images.add(loadBitmap(imageFiles[i]));
                metadata.add(loadStringArray(metadataFiles[i]));

                Image       image = (Image)images.get(images.size() - 1);
                String[] itemInfo = (String[])metadata.get(metadata.size() - 1);

                /* Extract the image regions from the image. */
                for ( int j = 0; j < itemInfo.length; j++ ) {
                    String fields[] = MiscUtility.splitString(itemInfo[j], ",");
                    ImageRegion ir  = ImageUtility.findRegion(image, itemInfo, fields[0]);


                    items.add(ir);
                } // compute image region from metadata...
            } // itr over collection

            // This amount is added again on every call, so repeated calls keep raising the shared
            // totals.
            addPixels(1920 * 1080);
            addPixels(245448);

            if(pixelCount > MAX_PIXELS_1_0 || totalMegabytes > MAX_RAM_1_0)
              DebugLog.log("WARNING - Buffer overflow on 1.0/1.1 Players...");

            if(pixelCount > MAX_PIXELS_2_0 || totalMegabytes > MAX_RAM_2_0)
              DebugLog.log("WARNING - Buffer overflow on 2.0 Players...");

            DebugLog.log("totalPixels: " + pixelFormat.format(pixelCount));
            DebugLog.log("totalMB: " + mbFormat.format(totalMegabytes));

            return(true);
        }catch(Exception x){
            return(false);
        }

    } // loadResources(...)

  public ImageRegion findItem(String aName){
    // The first label match wins and null means none matched; this throws while items is still
    // null before loadResources has run.
    for(int i = 0; i < items.size(); i ++){
      if(aName.equals(((ImageRegion)items.get(i)).label))
        return((ImageRegion)items.get(i));
    }
    return(null);
  } // findItem(...)

  public ArrayList getImages() {
	  return images;
  }

  public void dumpItems(){

    for(int i = 0; i < items.size(); i++){
      System.out.println(((ImageRegion)items.get(i)).toString());
    }
  }

  public static void setBasePath(String path) {
    basePath = path;
  }

  public static String getBasePath() {
    return(basePath);
  }

  private static String languageCode           = "eng";

  private static String basePath               =
          BDProperties.getVfsRoot() + File.separator +
                  "BDMV" + File.separator +
                  "JAR" + File.separator +
                  "00001" + File.separator;

  private static int pixelCount           = 0;
  private static double memoryLimit       = 100;
  private static double totalMegabytes    = 0;

  private static DecimalFormat mbFormat         = new DecimalFormat("##.###");
  private static DecimalFormat pixelFormat      = new DecimalFormat("##,###,###");
  private static DecimalFormat decimalFormat    = new DecimalFormat("##.###");

  private static final int MAX_PIXELS_1_0       = 11927552;
  private static final double MAX_RAM_1_0       = 45.5; // ~Megabytes
  private static final int MAX_PIXELS_2_0       = 16121856;
  private static final double MAX_RAM_2_0       = 61.5; // ~Megabytes

  private static final int MAX_IMAGE_BUFFER     = 45 * 1024 * 1024;
  private ArrayList images   = new ArrayList();
  private ArrayList metadata = new ArrayList();

  /**
   * Null until the first loadResources call.
   */
  public ArrayList items;
}
