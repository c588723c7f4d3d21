/*
 * Reads Blu-ray player state for the rest of the program: system properties for storage roots and
 * profiles, the current disc id, and numbered player status registers (PSRs). Most accessors check
 * DebugLog.getLogLevel() and, at level 1, take a fixed value or read from the debug Registers
 * class instead of RegisterAccess. The rest always go to RegisterAccess. The profile checks share
 * one decoding step: mask PSR 31 with 0xf0000 and shift right by 16. All members are static and
 * hold no state besides DEFAULT_TIMEOUT, so calls can come in any order.
 */
package com.telvevel.media;

import com.telvevel.debug.DebugLog;
import com.telvevel.debug.Registers;

import org.bluray.system.RegisterAccess;
import org.bluray.ti.DiscManager;

public class BDProperties {
	
	/**
	 * Public and not final, so any caller can reassign this shared value for every later reader.
	 */
	public static int DEFAULT_TIMEOUT = 45000;
	
	/**
	 * Gives null when the property is not set, as do the other plain System.getProperty readers
	 * here.
	 */
	public static String getVfsRoot(){
		return System.getProperty("bluray.vfs.root");
	}	
	
	
	public static String getBindingUnitRoot(){
		return System.getProperty("bluray.bindingunit.root");
	}
	
	
	public static String getPersistentRoot(){
		return System.getProperty("dvb.persistent.root");
	}
	

	public static String getDiscId(){
		// At level 1 a fixed "01" is returned without touching DiscManager, so no current disc is
		// needed.
		return (DebugLog.getLogLevel() == 1) ? "01" : 
			DiscManager.getDiscManager().getCurrentDisc().getId();
	}
	
	
	public static String getProfile1(){
		return System.getProperty("bluray.profile.1");
	}
	
	
	public static String getProfile2(){
		// At level 1 the property is ignored and null is returned, as if it were unset;
		// getProfile6 follows the same rule.
		return (DebugLog.getLogLevel() == 1) ? null : System.getProperty("bluray.profile.2");
	}
	
	
	public static String getProfile6(){
		return (DebugLog.getLogLevel() == 1) ? null : System.getProperty("bluray.profile.6");
	}
	
	
	
	
	public static int getPsr31(){
		// Unlike its neighbours, this picks RegisterAccess only at log level 0 and the debug
		// register at every other level, including levels that are neither 0 nor 1.
		return (DebugLog.getLogLevel() == 0) ? RegisterAccess.getInstance().getPSR(31) : Registers.readCtrl(31);
	}
	
	
	// The profile is held in bits 16-19 of PSR 31.
	public static boolean hasProfile(){
		// At level 1 the register is skipped and profile is 1, so the result is true. Example: PSR
		// 31 = 0x00030200 gives (0x30200 & 0xf0000) >>> 16 = 3.
		int profile = (DebugLog.getLogLevel() == 1) ? 1 :(RegisterAccess.getInstance().getPSR(31) & 
				0xf0000) >>> 16;
		
		return (profile > 0) ? true : false;
		
	}
	
	
	public static boolean isProfileOne(){
		// No log-level branch: this always reads RegisterAccess.
		int profile = (RegisterAccess.getInstance().getPSR(31) & 
				0xf0000) >>> 16;
		
		return (profile == 1) ? true : false;		
	}

	
	public static boolean isProfileThree(){
		// At level 1 p is 0, so profile is 0 and the check is false.
		int p =  (DebugLog.getLogLevel() == 1) ? 0 : RegisterAccess.getInstance().getPSR(31);
		int profile = (p & 0xf0000) >>> 16;
		return (profile == 3) ? true : false;		
	}
	
	
	public static int getPsr1(){
		return (DebugLog.getLogLevel() == 1) ? Registers.readCtrl(1) : RegisterAccess.getInstance().getPSR(1);
	}
	
	
	
	public static int getPsr3(){
		// Reads RegisterAccess at every log level, as do getPsr8, getPsr15, getPsr29, getPsr30 and
		// getPsr37.
		return RegisterAccess.getInstance().getPSR(3);		
	}
	
	
	public static int getPsr4(){
		// At level 1 a constant 6 is returned rather than any register value.
		return (DebugLog.getLogLevel() == 1) ? 6 : RegisterAccess.getInstance().getPSR(4);
	}	
	

	public static int getPsr5(){
		return (DebugLog.getLogLevel() == 1) ? Registers.readCtrl(5) :  RegisterAccess.getInstance().getPSR(5);
	}	
	
	
	public static int getPsr6(){
		return (DebugLog.getLogLevel() == 1) ? Registers.readCtrl(6) 
		:  
			RegisterAccess.getInstance().getPSR(6);
	}	
	
	
	public static int getPsr7(){
		return (DebugLog.getLogLevel() == 1) ? Registers.readCtrl(7) : RegisterAccess.getInstance().getPSR(7);
	}	
	
	
	
	public static int getPsr8(){
		return RegisterAccess.getInstance().getPSR(8);		
	}
	
	
	public static int getPsr13(){
		return (DebugLog.getLogLevel() == 1) ? Registers.readCtrl(13) : RegisterAccess.getInstance().getPSR(13);
	}
	
	
	public static int getPsr15(){
		return RegisterAccess.getInstance().getPSR(15);		
	}
	
	
	public static int getPsr16(){
		return (DebugLog.getLogLevel() == 1) ? Registers.readCtrl(16) : RegisterAccess.getInstance().getPSR(16);
	}
	
	
	public static String getPsr16Hex(){
		// Integer.toHexString renders the int as lowercase unsigned hex with no leading zeros, so
		// 255 gives "ff" and -1 gives "ffffffff". That text is then handed to
		// MiscUtility.hexToString.
		return (DebugLog.getLogLevel() == 1) ? MiscUtility.hexToString(Integer.toHexString(Registers.readCtrl(16))) :
			MiscUtility.hexToString(Integer.toHexString(RegisterAccess.getInstance().getPSR(16)));
	}
	
	
	
	
	public static int getPsr17(){
		return (DebugLog.getLogLevel() == 1) ? Registers.readCtrl(17) : RegisterAccess.getInstance().getPSR(17);
	}
	
	
	public static String getPsr17Hex(){
		return (DebugLog.getLogLevel() == 1) ? MiscUtility.hexToString(Integer.toHexString(Registers.readCtrl(17))) :
			MiscUtility.hexToString(Integer.toHexString(RegisterAccess.getInstance().getPSR(17)));		
	}
	
	
	
	
	public static int getPsr18(){
		return (DebugLog.getLogLevel() == 1) ? Registers.readCtrl(18) : RegisterAccess.getInstance().getPSR(18);
	}
	
	
	public static String getPsr18Hex(){
		return (DebugLog.getLogLevel() == 1) ? MiscUtility.hexToString(Integer.toHexString(Registers.readCtrl(18))) :
			MiscUtility.hexToString(Integer.toHexString(RegisterAccess.getInstance().getPSR(18)));
	}
	
	
	
	
	public static int getPsr19(){
		return (DebugLog.getLogLevel() == 1) ? Registers.readCtrl(19) : RegisterAccess.getInstance().getPSR(19);
	}
	
	
	public static String getPsr19Hex(){
		return (DebugLog.getLogLevel() == 1) ?  MiscUtility.hexToString(Integer.toHexString(Registers.readCtrl(19))) : 
			MiscUtility.hexToString(Integer.toHexString(RegisterAccess.getInstance().getPSR(19)));
	}
	
	
	
	
	public static int getPsr20(){
		return (DebugLog.getLogLevel() == 1) ? Registers.readCtrl(20): RegisterAccess.getInstance().getPSR(20);
	}
	
	
	public static int getPsr29(){
		return RegisterAccess.getInstance().getPSR(29);		
	}
	
	public static int getPsr30(){
		return RegisterAccess.getInstance().getPSR(30);		
	}
	
	public static int getPsr37(){
		return RegisterAccess.getInstance().getPSR(37);		
	}
	
	
	
	
	public static boolean isBDLiveCapable(){
		if(DebugLog.getLogLevel() == 1){
			return false;
		}
		
		// Profile 3 decides at once. Any other value, including 0, falls back to the profile.2
		// property.
		int profile = (RegisterAccess.getInstance().getPSR(31) & 
				0xf0000) >>> 16;
		
		DebugLog.log("BDProperties.isBDLiveCapable(): profile = " + profile);
		
		
		if(profile == 3){
			return true;
		}		
		// "YES".equals tolerates a missing property, since null gives false. The match is exact
		// and case-sensitive.
		return "YES".equals(System.getProperty("bluray.profile.2")) ? 
				true : false;		
	}
	
	
	public static boolean isLocalStorageEnabled(){

		// Level 1 returns true without reading the localstorage level or profile.2.
		if(DebugLog.getLogLevel() == 1){
			return true;			
		}else{
			String level = System.getProperty("bluray.localstorage.level");
			
			// A level of "-1" or "0" turns storage off whatever profile.2 says. Any other value
			// defers to profile.2.
			if(level.equals("-1")){ return false; }
			if(level.equals("0")){ return false; }
		}

		return "YES".equals(System.getProperty("bluray.profile.2")) ? 
				true : false;
	}
	
	

	
	public static boolean isProfileSix(){
		// Matches only the exact string "YES", so a missing property gives false. There is no
		// log-level branch here.
		if("YES".equals(System.getProperty("bluray.profile.6"))) return true;						
		return false;
	}
	
	
	
	public static int getPsr25(){
		return (DebugLog.getLogLevel() == 1) ? Registers.readCtrl(25) : RegisterAccess.getInstance().getPSR(25);
	}	
	
	
	
	public static int getPsr26(){
		return (DebugLog.getLogLevel() == 1) ? Registers.readCtrl(26) : RegisterAccess.getInstance().getPSR(26);
	}
			
	
	
	public static int getPsr27(){
		return (DebugLog.getLogLevel() == 1) ? Registers.readCtrl(27) : RegisterAccess.getInstance().getPSR(27);
	}
	
	
	public static int getPsr28(){
		return (DebugLog.getLogLevel() == 1) ? Registers.readCtrl(28) : RegisterAccess.getInstance().getPSR(28);
	}
	

}
