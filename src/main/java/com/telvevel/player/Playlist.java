/*
 * Holds the data for one Blu-ray playlist: a numeric id, a locator string built from that id, a
 * display name, an enabled flag, an item count, per-item times, per-item and per-marker event
 * strings, titles, chapters and a resume time. The array-taking constructor fills the time, event,
 * title and chapter arrays. It puts a single null entry in place of a null argument, and it
 * expands a leading "custom_events" entry into strings read from DiscMenuConfig under keys built
 * from the id. Callers then read events by index, where an index past the end gives null, and keep
 * the resume position through getResumeTime2 and setResumeTime2.
 */
package com.telvevel.player;

import com.telvevel.debug.DebugLog;
import com.telvevel.media.DiscMenuConfig;

import org.bluray.net.BDLocator;
import org.davic.net.InvalidLocatorException;

public class Playlist
{
    /**
     * Stays -1 when the playlist is built from a locator string; any later setPlaylistId call
     * overwrites locator with one built from the id.
     */
    private int playlistId = -1;
    private String locator = null;
    private String name = "none";
    private boolean enabled = false;
    /**
     * Set from the number of time strings, or 1 when none are given; it is not reduced when
     * parseTimes collapses times to a single -1.
     */
    private int count = -1;
    /**
     * Either one entry per play item or the single value -1, which is used when no times were
     * given or the first one was negative.
     */
    private long times[] = null;
    private String itemEvents[] = null;
    private String markerEvents[] = null;
    private String titles[] = null;
    private String chapters[] = null;
    private int[] indices = null;
    private int[] offsets = null;

    /**
     * Starts at 0 and changes only through setResumeTime2.
     */
    private long resumeTime = 0;

    public Playlist()
    {
    }

    /**
     * Keeps playlistId at -1 and stores the locator string as given, since setPlaylistId is not
     * called here.
     */
    public Playlist(String locatorString, String nameString, boolean enabledFlag)
    {
        setLocator(locatorString);
        setName(nameString);
        setEnabled(enabledFlag);
    }

    public Playlist(int idInteger, String nameString, boolean enabledFlag)
    {
        setPlaylistId(idInteger);
        setName(nameString);
        setEnabled(enabledFlag);
    }

    public Playlist(int idInteger, String nameString, boolean enabledFlag, int countInteger)
    {
        setPlaylistId(idInteger);
        setName(nameString);
        setEnabled(enabledFlag);
        setCount(countInteger);
    }

    /**
     * Always starts disabled. If any input throws (a time that is not a number, an empty event
     * array), the constructor throws IllegalArgumentException rather than leave fields null.
     */
    public Playlist(int idInteger, String nameString,
            String[] itemEventsStrings, String[] markerEventsStrings,
            String[] titleStrings, String[] chapterStrings,
            String[] timeStrings)
    {
        try
        {
            setPlaylistId(idInteger);
            setName(nameString);
            setEnabled(false);
            if (timeStrings != null)
            {
                // The count follows the number of time strings even when parseTimes keeps only -1;
                // for example, {"-1","9000"} gives count 2 and times {-1}.
                setCount(timeStrings.length);
                parseTimes(timeStrings);
            }
            else
            {
                // With no times, the playlist counts as one item with the time -1.
                setCount(1);
                resetTimes();
            }

            if (itemEventsStrings != null)
            {
                // A first entry of custom_events replaces the whole argument with strings from
                // DiscMenuConfig, and the other entries are ignored; for id 3 with playitem.count
                // 2, this reads playlist.id.3.playitem.id.0.event and
                // playlist.id.3.playitem.id.1.event.
                if (itemEventsStrings[0].equalsIgnoreCase("custom_events"))
                {
                    // A count below 0 falls back to one null entry; a count of 0 gives an empty
                    // array, for which getItemEvent(0) returns null.
                    if (DiscMenuConfig.getConfigInt("playlist.id." + getPlaylistId() + ".playitem.count") >-1)
                    {
                        itemEvents = new String[DiscMenuConfig.getConfigInt("playlist.id." + getPlaylistId() + ".playitem.count")];
                        for (int i = 0; i < itemEvents.length; i++)
                        {
                            String iEvent = DiscMenuConfig.getConfigString("playlist.id." + getPlaylistId() + ".playitem.id." + i + ".event");
                            DebugLog.log("Playlist; Generating Custom PlayItem Events: " + i + " - " + iEvent);
                            itemEvents[i] = iEvent;
                        }
                    }
                    else
                    {
                        itemEvents = new String[1];
                        itemEvents[0] = null;
                    }
                }
                else
                {
                    // The caller's array is kept, not copied, so later changes to it show through
                    // here.
                    itemEvents = itemEventsStrings;
                }
            }
            else
            {
                // A one-element null array lets getItemEvent(0) return null instead of failing on
                // a null array.
                itemEvents = new String[1];
                itemEvents[0] = null;
            }

            if (markerEventsStrings != null)
            {
                // Same expansion as for play items, under the marker.count and marker.id.<i>.event
                // keys.
                if (markerEventsStrings[0].equalsIgnoreCase("custom_events"))
                {
                    if (DiscMenuConfig.getConfigInt("playlist.id." + getPlaylistId() + ".marker.count") >-1)
                    {
                        markerEvents = new String[DiscMenuConfig.getConfigInt("playlist.id." + getPlaylistId() + ".marker.count")];
                        for (int i = 0; i < markerEvents.length; i++)
                        {
                            String mEvent = DiscMenuConfig.getConfigString("playlist.id." + getPlaylistId() + ".marker.id." + i + ".event");
                            DebugLog.log("Playlist; Generating Custom Marker Events: " + i + " - " + mEvent);
                            markerEvents[i] = mEvent;
                        }
                    }
                    else
                    {
                        markerEvents = new String[1];
                        markerEvents[0] = null;
                    }
                }
                else
                {
                    markerEvents = markerEventsStrings;
                }
            }
            else
            {
                markerEvents = new String[1];
                markerEvents[0] = null;
            }

            // Titles and chapters have no custom_events expansion; a null argument becomes a
            // single null entry.
            if (titleStrings != null)
            {
                titles = titleStrings;
            }
            else
            {
                titles = new String[1];
                titles[0] = null;
            }

            if (chapterStrings != null)
            {
                chapters = chapterStrings;
            }
            else
            {
                chapters = new String[1];
                chapters[0] = null;
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            throw new IllegalArgumentException("Playlist " + idInteger + " " + nameString + ": " + ex);
        }
        DebugLog.log("New playlist from properties created");
    }


    /**
     * Only the first string decides the form: if it parses to a negative number, the rest are not
     * parsed and times becomes {-1}. Otherwise every string must parse as a long, or a
     * NumberFormatException reaches the constructor's catch.
     */
    private void parseTimes(String[] timeStrings)
    {
        if (timeStrings != null)
        {
            if (Long.parseLong(timeStrings[0]) >-1)
            {
                times = new long[timeStrings.length];
                for (int i = 0; i < timeStrings.length; i++)
                {
                    times[i] = Long.parseLong(timeStrings[i]); // Store individual playitem times here.
                }
            }
            else
            {
                times = new long[] {-1};
            }
        }
    }


    private void resetTimes()
    {
        // Reset to a single -1 entry
        times = new long[] {-1};
    }


    public void setLocator(String locatorString)
    {
        locator = locatorString;
    }


    /**
     * Builds the locator with BDLocator, passing no disc id, -1 as the title number and the id as
     * the playlist. If BDLocator rejects the id, a fixed locator for playlist 00000 is used.
     * Either way, any locator set earlier by setLocator is replaced.
     */
    public void setPlaylistId(int idInteger)
    {
        playlistId = idInteger;
        try
        {
            BDLocator locator2 = new BDLocator(null, -1, idInteger);
            locator = locator2.toString();
        }
        catch(InvalidLocatorException ilex)
        {
            locator = "bd://PLAYLIST:00000";
        }
    }


    public void setName(String nameString)
    {
        name = nameString;
    }


    public int getPlaylistId()
    {
        return playlistId;
    }


    public String getLocator()
    {
        return locator;
    }


    public String getName()
    {
        return name;
    }


    public void setEnabled(boolean enabledFlag)
    {
        enabled = enabledFlag;
    }


    public boolean isEnabled()
    {
        return enabled;
    }


    public void setCount(int countInteger)
    {
        count = countInteger;
    }


    public int getCount()
    {
        return count;
    }


    /**
     * An index at or past the end gives null rather than throwing, and a stored null entry also
     * gives null, so callers cannot tell the two apart.
     */
    public String getMarkerEvent(int id)
    {
        String temp = null;
        if (id <markerEvents.length)
        {
            temp = markerEvents[id];
        }
        return temp;
    }


    public String getItemEvent(int id)
    {
        String temp = null;
        if (id <itemEvents.length)
        {
            temp = itemEvents[id];
        }
        return temp;
    }


    /**
     * Logs each read; VideoPlayer.destroy reads this to save the current feature's resume
     * position.
     */
    public long getResumeTime2()
    {
        DebugLog.log("getResumeTime(): " + this.resumeTime);
        return this.resumeTime;
    }


    public void setResumeTime2(long newTime)
    {
        DebugLog.log("setResumeTime(): " + newTime);
        this.resumeTime = newTime;
    }

}
