/*
 * Static register store with 4096 general-purpose and 128 control registers, accessed through
 * synchronized read and write methods. initRegisters zeroes both banks and seeds fixed control
 * values, country and language codes, the MenuViewer country code and a caller-supplied value in
 * register 31. No index is range-checked, so a bad index throws ArrayIndexOutOfBoundsException,
 * which only writeGpr catches.
 */
package com.telvevel.debug;

import com.telvevel.media.MiscUtility;
import com.telvevel.menu4.MenuViewer;

public class Registers
{

  private static int gprValues[] = new int[4096];
  private static int ctrlRegs[] = new int[128];
  public final static int REG_0       = 0;
  public final static int REG_1       = 1;
  public final static int REG_2       = 2;
  public final static int REG_13      = 13;

  public final static int REG_19      = 19; 
  public final static int REG_20      = 20; 
     


  public Registers()
  {
  }

  /**
   * Not synchronized, unlike the accessors. If parseHex throws for one code, the exception leaves
   * initRegisters and the later registers keep the zeros written above.
   */
  public static void initRegisters(String country,String language4, String language, int regValue1)
  {
    int i;
    for(i=0; i<gprValues.length; i++)
      gprValues[i] = 0;
    for(i=0; i<ctrlRegs.length; i++)
      ctrlRegs[i] = 0;
    ctrlRegs[0] = 0;
    ctrlRegs[1] = 1;
    ctrlRegs[2] = 1;
    ctrlRegs[5] = 1;
    ctrlRegs[7] = 1;
    ctrlRegs[13] = 27;

    // the codes are stored as the values of their hex strings
    ctrlRegs[16] = parseHex(country);
    ctrlRegs[17] = parseHex(language4);
    ctrlRegs[18] = parseHex(language);

    // Copies MenuViewer.countryCode once; later changes to it are not reflected here.
    ctrlRegs[REG_19] = MenuViewer.countryCode;

    ctrlRegs[20] = 1;
    ctrlRegs[31] = regValue1;
  }

  public static synchronized int readGpr(int reg)
  {
    return gprValues[reg];
  }

  public static synchronized void writeCtrl(int reg, int val)
  {
      ctrlRegs[reg] = val;
  }
  public static synchronized void writeGpr(int reg, int val)
  {
    try{
    DebugLog.log("SetGPR");
    gprValues[reg] = val;
    // Reading back through readGpr re-enters this class's monitor, which Java allows because
    // monitors are reentrant.
    DebugLog.log("SetGPR Result - GPR"+reg+" = "+readGpr(reg));

    }catch(Exception e){e.printStackTrace();}
  }


  public static synchronized int readCtrl(int reg)
  {
    return ctrlRegs[reg];
  }


  /**
   * Converts the text with MiscUtility.stringToHex and parses the result as base 16; text that is
   * not a valid base-16 int throws NumberFormatException to the caller.
   */
  private static int parseHex(String val)
  {
    System.out.println("Integer Value for "+val+": "+Integer.parseInt(String.valueOf(MiscUtility.stringToHex(val)),16));
    System.out.println("Hex Value for "+val+": "+String.valueOf(MiscUtility.stringToHex(val)));

    return Integer.parseInt(String.valueOf(MiscUtility.stringToHex(val)),16);
  }




}
