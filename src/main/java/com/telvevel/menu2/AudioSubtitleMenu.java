/*
 * Sets the audio and subtitle icons of a chapter menu from the playback session. A feature audio
 * value mapping to 101 shows "AudioDTS-HD", and the subtitle settings pick one subtitle icon and
 * keep it in selectedSubtitle. With no session, or at debug log level 1, the defaults apply: 101
 * and subtitles off.
 */
package com.telvevel.menu2;

import com.telvevel.debug.DebugLog;

public class AudioSubtitleMenu extends ChapterMenu
{
	public synchronized void updateAudioSelection()
	{
		int pref = 101 ;
		if(layoutManager.getSession() == null || DebugLog.getLogLevel() == 1)
		{
			pref = 101;
		}
		else
		{
			try
			{
				pref = layoutManager.getSession().getFeatureAudio() + 100;
			}
			catch(Exception e)
			{
				DebugLog.log("getFeatureAudioPref(): " + e);
			}
		}
		
		switch(pref)
		{
			case 101:
				// Only 101 has a case, and this icon is shown here but never hidden.
				this.findIconByName("AudioDTS-HD").setVisible(true);
				break;
			default:
				break;
		}
		
		int preference = 0;
		int idx = 200;
		
		// The previous choice is hidden, reset and forgotten before a new one is picked.
		if(this.selectedSubtitle != null)
		{
			this.selectedSubtitle.setVisible(false);
			this.selectedSubtitle.applyValues();
			this.selectedSubtitle = null;
		}
		

		this.findIconByName("SubtitleSpanish").setVisible(false);
		this.findIconByName("SubtitleEnglishSDH").setVisible(false);
		this.findIconByName("SubtitleEnglish").setVisible(false);
		this.findIconByName("SubtitleOff").setVisible(false);
		this.findIconByName("SubtitleSpanish").applyValues();
		this.findIconByName("SubtitleEnglishSDH").applyValues();
		this.findIconByName("SubtitleEnglish").applyValues();
		this.findIconByName("SubtitleOff").applyValues();
		
		if(layoutManager.getSession() == null || DebugLog.getLogLevel() == 1)
		{
			preference = 0;
			idx = 200;
		}
		else
		{
			// Failures are ignored. If only getFeatureSubtitle throws, idx stays 200, which
			// selects "SubtitleOff".
			try
			{
				preference = layoutManager.getSession().getSubtitleEnabled();
				idx = layoutManager.getSession().getFeatureSubtitle() + 200;
			}
			catch(Exception e)
			{
			}
		}
		
		DebugLog.log("SUB PREFERENCES: " + idx + " : " + preference);
		
		// Disabled subtitles show Off. Otherwise a feature subtitle value of 1 gives 201
		// (SubtitleEnglishSDH), 2 gives 202 (SubtitleSpanish), and any other value gives Off.
		if(preference == 0)
		{
			this.findIconByName("SubtitleOff").setVisible(true);
			selectedSubtitle = this.findIconByName("SubtitleOff");
		}
		else
		{
			switch(idx)
			{
				case 201:
					this.findIconByName("SubtitleEnglishSDH").setVisible(true);
					selectedSubtitle = findIconByName("SubtitleEnglishSDH");
					break;
				case 202:
					this.findIconByName("SubtitleSpanish").setVisible(true);
					selectedSubtitle = findIconByName("SubtitleSpanish");
					break;
				case 200:
				default:
					this.findIconByName("SubtitleOff").setVisible(true);
					selectedSubtitle = findIconByName("SubtitleOff");
					break;
			}
		}
	}
}
