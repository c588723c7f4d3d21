/*
 * Names general purpose registers (GPRs) by number and wraps reads and writes of them. Most
 * accessors send the call to the debug Registers class when DebugLog.getLogLevel() is 1 and to
 * RegisterAccess otherwise, so which store a call reaches depends on the level at the moment of
 * the call. A few methods (menu state, counter, seconds left, setLoopCounter) always use
 * RegisterAccess. getDtsSupportReg reads PSR 15 rather than a GPR and derives a flag from it.
 */
package com.telvevel.media;

import com.telvevel.debug.DebugLog;
import com.telvevel.debug.Registers;

import org.bluray.system.RegisterAccess;

public class GprRegisters {

	/**
	 * setArg0 and getArg0 pass the literal 10, equal to this constant, instead of referencing it,
	 * so renumbering ARG0_REG does not move them.
	 */
	public static final int ARG0_REG = 10;	
	public static final int REG_20 = 20;
	public static final int REG_21 = 21;
	public static final int MARK_TIME_REG = 22;
	public static final int REG_23 = 23;
	public static final int STREAM_INDEX_REG = 25;	
	public static final int REG_888 = 888;
	public static final int TIMER_REG = 1002;
	public static final int TIMER_COUNT_REG = 1003;
	public static final int TIMER_FLAGS_REG = 1004;
	public static final int COUNTER_REG = 1005;
	
	public static final int REG_1006 = 1006;
	public static final int REG_1007 = 1007;
	public static final int REG_1008 = 1008;
	public static final int REG_1009 = 1009;
	public static final int REG_1010 = 1010;	
	public static final int TITLE_REG = 1012;
	
	
	public static final int AUDIO_STREAM_REG = 2010;
	public static final int REG_2011 = 2011;
	public static final int SUBTITLE_REG = 2012;
	public static final int REG_2013 = 2013;
	public static final int REG_2014 = 2014;
	public static final int REG_2015 = 2015;
	public static final int RATE_REG = 2019;
	public static final int REG_2020 = 2020;
	public static final int REG_2021 = 2021;	
	public static final int SECONDS_REG = 2022;	
	public static final int LOOP_REG = 2023;	
	
	public static final int REG_24 = 24;	
	public static final int REG_26 = 26;	
	public static final int REG_2024 = 2024;
	
	/**
	 * The same holds here: setCallbackReg and getCallbackReg hard-code 2040.
	 */
	public static final int CALLBACK_REG = 2040;	
	
	public static final int REG_27 = 27;
	public static final int REG_28 = 28;
	
	
	
	public static void setArg0(int value){
		if(DebugLog.getLogLevel() == 1){
			Registers.writeGpr(10, value);			
		}else{
			RegisterAccess.getInstance().setGPR(10, value);
		}
	}
	
	public static int getArg0(){
		return (DebugLog.getLogLevel() == 1) ? Registers.readGpr(10) : 
			RegisterAccess.getInstance().getGPR(10);
	}
	
	
	public static void setCallbackReg(int value){
		if(DebugLog.getLogLevel() == 1){
			Registers.writeGpr(2040, value);			
		}else{
			RegisterAccess.getInstance().setGPR(2040, value);
		}		
	}
	
	public static int getCallbackReg(){
		return (DebugLog.getLogLevel() == 1) ? Registers.readGpr(2040) : 
			RegisterAccess.getInstance().getGPR(2040);		
	}

	/**
	 * 1 when the player can decode DTS audio (PSR 15, DTS capability bits 8-11), else 0.
	 */
	public static int getDtsSupportReg(){
		int psr15 = (DebugLog.getLogLevel() == 1) ? Registers.readCtrl(15) : 
			RegisterAccess.getInstance().getPSR(15);
		// Bits 8 to 11 are isolated by shift and mask. For example, 0x0F00 gives (0x0F00 >> 8) &
		// 0xF = 15, so the result is 1, while 0x00FF gives 0. Any non-zero nibble counts.
		return ((psr15 >> 8) & 0xF) != 0 ? 1 : 0;
	}
	
	/**
	 * TIMER_REG, TIMER_COUNT_REG and TIMER_FLAGS_REG are three separate registers (1002 to 1004).
	 * Setting one leaves the others unchanged, so a caller that needs all three must set each one.
	 */
	public static void setTimerValue(int value){
		if(DebugLog.getLogLevel() == 1){
			Registers.writeGpr(TIMER_REG, value);			
		}else{
			RegisterAccess.getInstance().setGPR(TIMER_REG, value);
		}
	}
	
	public static int getTimerValue(){
		return (DebugLog.getLogLevel() == 1) ? Registers.readGpr(TIMER_REG) : 
			RegisterAccess.getInstance().getGPR(TIMER_REG);
	}
	
	public static void setTimerCount(int value){
		if(DebugLog.getLogLevel() == 1){
			Registers.writeGpr(TIMER_COUNT_REG, value);			
		}else{
			RegisterAccess.getInstance().setGPR(TIMER_COUNT_REG, value);
		}
	}
	
	public static int getTimerCount(){
		return (DebugLog.getLogLevel() == 1) ? Registers.readGpr(TIMER_COUNT_REG) : 
			RegisterAccess.getInstance().getGPR(TIMER_COUNT_REG);
	}
	
	public static void setTimerFlags(int value){
		if(DebugLog.getLogLevel() == 1){
			Registers.writeGpr(TIMER_FLAGS_REG, value);			
		}else{
			RegisterAccess.getInstance().setGPR(TIMER_FLAGS_REG, value);
		}
	}
	
	public static int getTimerFlags(){
		return (DebugLog.getLogLevel() == 1) ? Registers.readGpr(TIMER_FLAGS_REG) : 
			RegisterAccess.getInstance().getGPR(TIMER_FLAGS_REG);
	}
	
	
	public static void setMarkTime(int value){
		if(DebugLog.getLogLevel() == 1){
			Registers.writeGpr(MARK_TIME_REG, value);			
		}else{
			RegisterAccess.getInstance().setGPR(MARK_TIME_REG, value);
		}
		
	}
	
	public static int getMarkTime(){
		return (DebugLog.getLogLevel() == 1) ? Registers.readGpr(MARK_TIME_REG) : 
			RegisterAccess.getInstance().getGPR(MARK_TIME_REG);
	}
	
	
	public static void setPlaybackRate(int value){
		if(DebugLog.getLogLevel() == 1){
			Registers.writeGpr(RATE_REG, value);			
		}else{
			RegisterAccess.getInstance().setGPR(RATE_REG, value);
		}
		
	}
	
	public static int getPlaybackRate(){
		return (DebugLog.getLogLevel() == 1) ? Registers.readGpr(RATE_REG) : 
			RegisterAccess.getInstance().getGPR(RATE_REG);
	}
	
	
	public static void setStreamIndex(int value){
		if(DebugLog.getLogLevel() == 1){
			Registers.writeGpr(STREAM_INDEX_REG, value);			
		}else{
			RegisterAccess.getInstance().setGPR(STREAM_INDEX_REG, value);
		}
	}
	
	public static int getStreamIndex(){
		return (DebugLog.getLogLevel() == 1) ? Registers.readGpr(STREAM_INDEX_REG) : 
			RegisterAccess.getInstance().getGPR(STREAM_INDEX_REG);
		
	}
	
	public static void setAudioStream(int value){
		if(DebugLog.getLogLevel() == 1){
			Registers.writeGpr(AUDIO_STREAM_REG, value);			
		}else{
			RegisterAccess.getInstance().setGPR(AUDIO_STREAM_REG, value);
		}		
	}
	
	public static int getAudioStream(){
		return (DebugLog.getLogLevel() == 1) ? Registers.readGpr(AUDIO_STREAM_REG) : 
			RegisterAccess.getInstance().getGPR(AUDIO_STREAM_REG);
	}
	
	
	public static void setSubtitleStream(int value){
		if(DebugLog.getLogLevel() == 1){
			Registers.writeGpr(SUBTITLE_REG, value);			
		}else{
			RegisterAccess.getInstance().setGPR(SUBTITLE_REG, value);
		}
	}
	
	public static int getSubtitleStream(){
		return (DebugLog.getLogLevel() == 1) ? Registers.readGpr(SUBTITLE_REG) : 
			RegisterAccess.getInstance().getGPR(SUBTITLE_REG);
	}
	
	
	/**
	 * Writes the same register as setSubtitleStream (SUBTITLE_REG, 2012), so these two setters,
	 * and their getters, are interchangeable.
	 */
	public static void setSubtitleRegister(int value){
		if(DebugLog.getLogLevel() == 1){
			Registers.writeGpr(SUBTITLE_REG, value);			
		}else{
			RegisterAccess.getInstance().setGPR(SUBTITLE_REG, value);
		}
	}
	
	
	public static int getSubtitleRegister(){
		return (DebugLog.getLogLevel() == 1) ? Registers.readGpr(SUBTITLE_REG) : 
			RegisterAccess.getInstance().getGPR(SUBTITLE_REG);
	}		
	
	
	public static void setMenuState(int value){
		// No log-level branch: at level 1 this still writes through RegisterAccess, unlike
		// setAudioStream and setSubtitleStream.
		RegisterAccess.getInstance().setGPR(REG_2013, value);
	}
	
	public static int getMenuState(){
		return RegisterAccess.getInstance().getGPR(REG_2013);
	}
	
	
	public static void setCounter(int value){
		// Also goes to RegisterAccess at every level. There is no matching getter, so reads go
		// through getRegisterValue(COUNTER_REG), which at level 1 reads the debug store instead.
		RegisterAccess.getInstance().setGPR(COUNTER_REG, value);		
	}
	
	
	/**
	 * Generic form of the setters above. Any register number passes through unchecked, with the
	 * same level 1 switch.
	 */
	public static void setRegisterValue(int reg, int val){
		if(DebugLog.getLogLevel() == 1){
			Registers.writeGpr(reg, val);			
		}else{
			RegisterAccess.getInstance().setGPR(reg, val);
		}
	}
	
	
	public static void setSecondsLeft(int value){
		// Like setCounter, the SECONDS_REG and LOOP_REG accessors below skip the log-level check,
		// except getLoopCounter.
		RegisterAccess.getInstance().setGPR(SECONDS_REG, value);
	}
	
	public static int getSecondsLeft(){
		return RegisterAccess.getInstance().getGPR(SECONDS_REG);
	}
	
	public static void setLoopCounter(int value){
		RegisterAccess.getInstance().setGPR(LOOP_REG, value);
	}
	
	public static void setTitleIndex(int value){
		if(DebugLog.getLogLevel() == 1){
			Registers.writeGpr(TITLE_REG, value);			
		}else{
			RegisterAccess.getInstance().setGPR(TITLE_REG, value);		
		}
	}
	
	public static int getTitleIndex(){
		return (DebugLog.getLogLevel() == 1) ? Registers.readGpr(TITLE_REG) : 
			RegisterAccess.getInstance().getGPR(TITLE_REG);
	}
	
	
	public static int getLoopCounter(){
		// At level 1 this returns 0 without reading either store, so a value written by
		// setLoopCounter is not read back here at that level.
		if(DebugLog.getLogLevel() == 1){
			return 0;			
		}else{
			return RegisterAccess.getInstance().getGPR(LOOP_REG);
		}
	}
	
	
	public static int getRegisterValue(int reg){
		// Pairs with setRegisterValue. Values written by the named setters can be read here
		// through their constants, as long as both calls ran at the same log level.
		return (DebugLog.getLogLevel() == 1) ? Registers.readGpr(reg) : 
			RegisterAccess.getInstance().getGPR(reg);
	}
	
}
