/*
 * Static helpers with no shared state. They read and write whole text files, split strings, load
 * classes by name and format durations as clock text. They also parse colon-separated times,
 * convert between text and hex digit pairs, and walk zip streams. loadStringArray builds on
 * readFileToString and splitString, and unzipStream hands each file entry to extractEntry, which
 * writes it below the target folder.
 */
package com.telvevel.media;

import com.telvevel.debug.DebugLog;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.StringTokenizer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Common utilities for string manipulation, time calculation, etc, 
 * that do not belong elsewhere.
 */
public class MiscUtility {
  /**
   * Read an entire text file into a string buffer...
   */
  public static String readFileToString(String fileName){
    // Lines are appended without their terminators, so "a\nb" becomes "ab". A missing file gives
    // an empty string, and a read error gives whatever was read before it.
    StringBuffer contents = new StringBuffer();
    BufferedReader reader = null;
    try {
      reader = new BufferedReader(new FileReader(fileName));
      String         text = null;
    
      while((text = reader.readLine()) != null)
        contents.append(text);
    }catch(FileNotFoundException x) {
    }catch(IOException x){}
    finally {
      try {
        if(reader != null)
          reader.close();
      } catch (IOException x) {}	
    }
    return contents.toString();
  } // readFileToString(...)
  
  public static File createFile(String aName){
	  File f = null;
	  
	  try{
		  // The File is returned even when creation failed or the file already existed, so callers
		  // must check exists() themselves.
		  f = new File(aName);
		  f.createNewFile();
	  }catch(IOException x){
		  
	  } catch (SecurityException x){
	  }
	  
	  return f;
  }
  
  public static boolean writeStringToFile(String fileName, String aValue, boolean aAppendFlag){
	    try {
	        // Overwrites unless aAppendFlag is true; any failure gives false.
	        BufferedWriter out = new BufferedWriter(new FileWriter(fileName, aAppendFlag));
	        out.write(aValue);
	        out.close();
	    } catch (Exception e) {
	        return false;
	    }
	    return true;
  }
  
  /*
   * Splits a string into its tokens.
   */
  public static String[] splitString(String aStringLiteral, String aDelimiter) {
	  String delimiter = aDelimiter;
	  
      if (aStringLiteral != null) {
         // Each character of the delimiter is a separator and empty tokens are dropped, so "a;;b"
         // with ";" gives ["a","b"]; null input gives null.
         StringTokenizer st = new StringTokenizer(aStringLiteral, delimiter);
         Object[] items = new Object[st.countTokens()];
         String[] answer = new String[items.length];
         int i = 0;

         // process each token in the given string
         while (st.hasMoreElements()) {
            Object item = st.nextElement();
            items[i] = item;
            answer[i] = items[i].toString();
            i++;
         }
         return(answer);
      } else {
    	  return(null);
    	  
      }
  } //splitString(...)
  
  /**
   * Load an array of classes by name...
   */
  public static Class[] loadClasses(String[] aClassList){
    // A name that fails to load leaves null at its index, so the result always matches the input
    // length.
    Class[] list = new Class[aClassList.length];
    
    for(int i = 0; i < aClassList.length; i ++){
      try{
        list[i] = Class.forName(aClassList[i]);
      }catch(ClassNotFoundException cnfe){
        System.out.println(cnfe);
      }
    }
    
    return list;
  } // loadClasses(...)
    
  public static String formatSeconds(int durationSeconds) {
    	Calendar time = Calendar.getInstance();
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
        time.clear();
        time.add(Calendar.SECOND, durationSeconds);
        // The pattern is chosen by size: 125 gives "2:05", 725 gives "12:05", 3725 gives "1:02:05"
        // and 40000 gives "11:06:40". The clock is cleared and shifted by the duration, so only
        // the hour of day shows and a day or more wraps around.
        if(durationSeconds < 600)
            formatter = new SimpleDateFormat("m:ss");
        else if(durationSeconds < 3600)
            formatter = new SimpleDateFormat("mm:ss");
        else if(durationSeconds < 36000)
            formatter = new SimpleDateFormat("H:mm:ss");
        else
            formatter = new SimpleDateFormat("HH:mm:ss");
        String text = formatter.format(time.getTime());
        return text;

    }
    
    public static String formatHourMinSec(int durationSeconds) {
    	Calendar time = Calendar.getInstance();
        // Hours are always two digits, so 3725 gives "01:02:05".
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
        time.clear();
        time.add(Calendar.SECOND, durationSeconds);
        String text = formatter.format(time.getTime());
        return text;

    } //formatHourMinSec(...)
    
    public static String formatMinSec(int durationSeconds) {
        Calendar time = Calendar.getInstance();
        // Same as formatHourMinSec but with an unpadded hour: 125 gives "0:02:05".
        SimpleDateFormat formatter = new SimpleDateFormat("H:mm:ss");
        time.clear();
        time.add(Calendar.SECOND, durationSeconds);
        String text = formatter.format(time.getTime());
        return text;
    } //formatMinSec(...)
    
    public static String formatNanos(long aCurrentTime){
		Calendar time = Calendar.getInstance();
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
		time.clear();
		// Nanoseconds are divided by 1e9 and truncated, so 90,500,000,000 gives 90 s, shown as
		// "00:01:30".
		time.add(Calendar.SECOND, (int) (aCurrentTime / 1000000000.0));
		String text = formatter.format(time.getTime());
		return text;
	}
    
    public static double parseTimeToSeconds(String aTimeString, double aConvertRate){
    	// Expects at least three fields for hours, minutes and seconds, or items[2] throws. Empty
    	// fields are skipped by the tokenizer, so "1::03" has only two. Unparseable fields count
    	// as 0, and "1:02:03" gives 3723. A fourth field is divided by aConvertRate and added, and
    	// fields past the fourth are ignored.
    	StringTokenizer st = new StringTokenizer(aTimeString, ":");
        Object[] itemsObj = new Object[st.countTokens()];
        String[] items = new String[itemsObj.length];
        int i = 0;
        
    	while (st.hasMoreElements()) {
            Object item = st.nextElement();
            itemsObj[i] = item;
            items[i] = itemsObj[i].toString();
            i++;
        }
    	
    	int hr = parseIntSafe(items[0]);
    	int min = parseIntSafe(items[1]);
    	int sec = parseIntSafe(items[2]);
    	
    	double current = 0;
		if(items.length == 3){
			current = (sec + (min * 60) + (hr * 3600));
		}else{
			double mil = sec + (min * 60) + (hr * 3600);
			double milRem = parseDoubleSafe(items[3]);
			current = mil + (milRem / aConvertRate);
		}
		return current;
    	
    }
    
    public static long parseTimeToNanos(String aTimeString, double aConvertRate){
    	// Uses the same field rules as parseTimeToSeconds, scaled to nanoseconds: "1:02:03" gives
    	// 3,723,000,000,000.
    	StringTokenizer st = new StringTokenizer(aTimeString, ":");
        Object[] itemsObj = new Object[st.countTokens()];
        String[] items = new String[itemsObj.length];
        int i = 0;
        
    	while (st.hasMoreElements()) {
            Object item = st.nextElement();
            itemsObj[i] = item;
            items[i] = itemsObj[i].toString();
            i++;
        }
    	
    	int hr = parseIntSafe(items[0]);
    	int min = parseIntSafe(items[1]);
    	int sec = parseIntSafe(items[2]);
    	
    	long current = 0;
		if(items.length == 3){
			current = (sec + (min * 60) + (hr * 3600));
		}else{
			long mil = sec + (min * 60) + (hr * 3600);
			double milRem = parseDoubleSafe(items[3]);
			// The fraction is kept when scaling: "0:01:05:12" at 24 gives 65.5 s, so
			// 65,500,000,000 ns.
			return (long) ((mil + (milRem / aConvertRate)) * 1000000000L);
		}
		return current * 1000000000L;
    	
    }
    
    private static int parseIntSafe(String aVar){
    	// Trims, then parses; null, empty or non-numeric text gives 0 instead of an exception.
    	try{
    		return Integer.valueOf(aVar.trim()).intValue();
    	}catch(Exception x){
    		
    	}
    	return 0;
    }
    
    private static double parseDoubleSafe(String aVar){
    	try{
    		return Integer.valueOf(aVar.trim()).intValue();
    	}catch(Exception x){
    		
    	}
    	return 0;
    }

	
    public static String hexToString(String aHexString){
		// Each pair of hex digits becomes one char, so "4142" gives "AB". An odd length throws,
		// and a non-hex pair throws NumberFormatException.
		if( aHexString.length() % 2 != 0 )
			throw new RuntimeException( "String not comprised of Hex digit pairs." );
 
		char[] originalString = new char[ aHexString.length() ];
		char[] realSting = new char[ aHexString.length() / 2 ];                
		aHexString.getChars( 0, aHexString.length() , originalString, 0  );
		for( int i = 0; i < aHexString.length(); i += 2 ){
			String nextChar = new String( originalString, i, 2 );
			realSting[ i/2 ] = (char) Integer.parseInt( nextChar, 16 );
		}
 
		return new String(realSting);
	}
	
	public static int hexToInt(String aHexString){
		// Decodes pairs into characters as hexToString does, then parses those characters as a
		// decimal int, so "3132" becomes "12" and then 12.
		if( aHexString.length() % 2 != 0 )
			throw new RuntimeException( "String not comprised of Hex digit pairs." );
 
		char[] originalString = new char[ aHexString.length() ];
		char[] realSting = new char[ aHexString.length() / 2 ];                
		aHexString.getChars( 0, aHexString.length() , originalString, 0  );
		for( int i = 0; i < aHexString.length(); i += 2 ){
			String nextChar = new String( originalString, i, 2 );
			realSting[ i/2 ] = (char) Integer.parseInt( nextChar, 16 );
		}
 
		return Integer.parseInt(new String(realSting));
	}
	
	public static String stringToHex(String aString){
		
		char[] originalString = new char[ aString.length() ];               
		aString.getChars( 0, aString.length() , originalString, 0  );
		StringBuffer asciiString = new StringBuffer();
 
		// Each char becomes its hex digits without zero padding, so "AB" gives "4142" but a char
		// below 0x10 gives a single digit.
		for( int i = 0; i < aString.length(); i += 1 ){
			asciiString.append(Integer.toHexString((int)originalString[i]));
		}
		return asciiString.toString().toUpperCase();
	}
	
	public static void unzipEntries(InputStream aZipStream, String aLocation) throws IOException {

        ZipEntry entry = null;

        ZipInputStream zipInput = new ZipInputStream(aZipStream);

        int fileCounter = 0;

        /* If there is no File separator at the end of the String
        * add that into the String
        */
        if ( !aLocation.endsWith( File.separator ) )
            aLocation = aLocation + File.separator;

        entry = zipInput.getNextEntry();

        // An empty or non-zip stream has no first entry and throws here; after that, every entry
        // is walked and those that are not directories are counted.
        if ( entry == null )
            throw new IOException( "Given file is not a Compressed one" );

        do {

            String fileName = entry.getName();

            if ( !entry.isDirectory() ) {
	        String dest = aLocation + fileName;

                ++fileCounter;
            } // end if !entry.isDirectory()

        } while ( (entry = zipInput.getNextEntry()) != null );

        System.out.println( "No of files Extracted : " + fileCounter );

    } //unzipEntries(...)
    
    public static void unzipStream(InputStream aZipStream, String aLocation, boolean aDeleteFlag) throws IOException {
    	String fileName = null;
        String zipLocation = aLocation;
        
        // Errors inside this block are logged with the last entry name, not rethrown; only the
        // close of aZipStream below can throw to the caller.
        try{
        
        ZipEntry entry = null;

        ZipInputStream zipInput = new ZipInputStream(aZipStream);

        int fileCounter = 0;

        entry = zipInput.getNextEntry();

        if ( entry == null ) {
            throw new IOException( "Given file is not a Compressed one" );
        }

        do {

            fileName = entry.getName();

            if ( !entry.isDirectory() ) {
                // Directory entries are skipped, and extractEntry reads each file entry's bytes
                // from zipInput's current position.
                extractEntry(zipInput, zipLocation, fileName);
                ++fileCounter;

            } // end if !entry.isDirectory()

        } while ( (entry = zipInput.getNextEntry()) != null );

            DebugLog.log( "No of files Extracted : " + fileCounter );
    	   
            zipInput.close();

        } catch ( Exception e ) {
            DebugLog.log( "storeZipStream(): " + e );
            DebugLog.log( "storeZipStream(): " + fileName);
        }
        
        aZipStream.close();

    } //unzipStream(...)
    
    public static void extractEntry(ZipInputStream zipInput, String aExtractPath, String aFileName) throws IOException{
    	File f = new File(aExtractPath + File.separator + aFileName);
    	
    	// Both paths are made canonical and the base gets a trailing separator. An entry like
    	// "../x", or a sibling folder such as "out2" next to "out", therefore fails the prefix
    	// test and throws.
    	String basePath = new File(aExtractPath + File.separator).getCanonicalPath();
    	if (!basePath.endsWith(File.separator))
    		basePath = basePath + File.separator;
    	if (!f.getCanonicalPath().startsWith(basePath))
    		throw new IOException("Entry is outside of the target folder: " + aFileName);
    	
    	 if(f.exists()){
    		 f.delete();
    	 }
    	 
    	DataOutputStream output = new DataOutputStream(
                new FileOutputStream(aExtractPath + File.separator + aFileName));

    	byte data[] = new byte[4096]; // buffer for decompress

    	int size;

    	// ZipInputStream.read returns -1 at the end of the current entry, so the loop copies just
    	// this entry in 4096-byte chunks.
    	while ((size = zipInput.read(data)) > 0)
    	{
    		output.write(data, 0, size);
    	}

    	output.close();
    } //extractEntry(...)
}
