/*
 * Extends VideoPlayer2 with startup, window sizing, title-stop handling and shutdown. initialize
 * reads disc.xml and then an optional disc_dlc.xml from the image base path, hands each child of
 * their disc element to addEntry, and then loads preferences. The setWindow* methods and
 * restoreWindow move the video through VideoScaler on a 1920x1080 frame, and windowPositioned lets
 * only the first resize stick until a restore. handleTitleStop closes visible overlay layouts
 * before stopping the player. destroy stops the player, saves preferences with the current
 * feature's resume time, and saves bookmarks.
 */
package com.telvevel.player;

import com.telvevel.MenuXlet;
import com.telvevel.drawing.SimulatorDrawingEngine;
import com.telvevel.media.BDProperties;
import com.telvevel.media.BookmarkManager;
import com.telvevel.debug.DebugLog;
import com.telvevel.media.ImageBufferManager;
import com.telvevel.media.PreferencesManager;
import com.telvevel.media.VideoScaler;
import com.telvevel.media.XmlElement;
import com.telvevel.ui.SoundManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class VideoPlayer extends VideoPlayer2
{
    public static final String DISC_DLC_FILE = "disc_dlc.xml";

    /** Set by the setWindow* methods and cleared by restoreWindow */
    protected boolean windowPositioned = false;

    @Override
    public void initialize(MenuXlet xlet)
    {
        // menu is set before any file is read, so it is in place even when the XML fails to load.
        menu = xlet;

        // Any exception, such as a missing disc.xml, skips the rest of the loading, including the
        // DLC file, and is dropped; loadPreferences still runs afterwards.
        try
        {
            String discFile = ImageBufferManager.getBasePath() + "disc.xml";
            BufferedReader xmlInfoFileReader = new BufferedReader(new FileReader(discFile));
            XmlElement xmlData = new XmlElement(xmlInfoFileReader);
            xmlInfoFileReader.close();
            XmlElement discsDef = xmlData.findElement("disc");

            // Each direct child of the disc element becomes one addEntry call, in index order.
            for (int discNode = 0; discNode < discsDef.getChildCount(); discNode++)
            {
                XmlElement discChild = discsDef.getChild(discNode);
                addEntry(discChild);
            }

            // Load and parse disc_dlc.xml if it exists
            String discDlcFile = ImageBufferManager.getBasePath() + DISC_DLC_FILE;
            // DLC entries are added after the main disc's entries, through the same addEntry.
            if (new File(discDlcFile).exists())
            {
                BufferedReader dlcReader = new BufferedReader(new FileReader(discDlcFile));
                XmlElement dlcData = new XmlElement(dlcReader);
                dlcReader.close();
                XmlElement dlcDiscsDef = dlcData.findElement("disc");

                for (int discNode = 0; discNode < dlcDiscsDef.getChildCount(); discNode++)
                {
                    XmlElement discChild = dlcDiscsDef.getChild(discNode);
                    addEntry(discChild);
                }
            }
        }
        catch (Exception e)
        {
        }

        loadPreferences(xlet);
    }

    public void setWindowSmall()
    {
        // Only the first call after a restore resizes the video: setWindowSmall followed by
        // setWindowMedium leaves it at 480x270.
        if (windowPositioned == false)
        {
            VideoScaler.setVideoPosition(player, 0, 0, 1920/4, 1080/4);
        }
        windowPositioned = true;
    }

    public void setWindowMedium()
    {
        if (windowPositioned == false)
        {
            VideoScaler.setVideoPosition(player, 0, 0, 1920/2, 1080/2);
        }
        windowPositioned = true;
    }

    public void setWindowAt(int x, int y)
    {
        if (windowPositioned == false)
        {
            // The size stays at half screen, 960x540, with x and y passed as the position.
            VideoScaler.setVideoPosition(player, x, y, 1920/2, 1080/2);
        }
        windowPositioned = true;
    }

    public void restoreWindow()
    {
        // Returns the video to full 1920x1080 only if a setWindow* call moved it, and clears the
        // flag so the next setWindow* call takes effect.
        if (windowPositioned == true)
        {
            VideoScaler.setVideoPosition(player, 0, 0, 1920, 1080);
        }
        windowPositioned = false;
    }

    public void setWindowFullscreen()
    {
        // Leaves windowPositioned untouched, so if the flag was set, setWindow* calls are still
        // ignored until restoreWindow clears it.
        VideoScaler.setVideoPosition(player, 0, 0, 1920, 1080);
    }

    public void handleTitleStop(int stopReason)
    {
        DebugLog.log("VideoPlayer.handleTitleStop(): " + stopReason + " - curTitle: " + BDProperties.getPsr4());

        //if popup is active close it
        try
        {
            // The popup is closed through onTimeout if either the created layout or PopupMenuSF is
            // showing. An exception from any check here skips the remaining checks, and the catch
            // logs it before the background and stop steps run.
            if ((menu.titleLayout.createLayout() != null && menu.titleLayout.createLayout().isVisible2()) || menu.titleLayout.loadLayout("PopupMenuSF").isVisible2())
            {
                menu.titleLayout.onTimeout();
            }
            // Each visible overlay that is found is hidden or reset, and the layout is then
            // reactivated with onActivate and onPrepare.
            if(menu.titleLayout.loadLayout("BookmarksMenu") != null && menu.titleLayout.loadLayout("BookmarksMenu").isVisible2())
            {
                menu.titleLayout.onReady();
                menu.titleLayout.onActivate();
                menu.titleLayout.onPrepare();
            }
            if (menu.titleLayout.loadLayout("Slider").isVisible2())
            {
                menu.titleLayout.loadLayout("Slider").hide();
                menu.titleLayout.onActivate();
                menu.titleLayout.onPrepare();
            }
            if (menu.titleLayout.loadLayout("SliderUnrated") != null && menu.titleLayout.loadLayout("SliderUnrated").isVisible2())
            {
                menu.titleLayout.loadLayout("SliderUnrated").hide();
                menu.titleLayout.onActivate();
                menu.titleLayout.onPrepare();
            }
            if (menu.titleLayout.loadLayout("SliderAlternate") != null && menu.titleLayout.loadLayout("SliderAlternate").isVisible2())
            {
                menu.titleLayout.loadLayout("SliderAlternate").hide();
                menu.titleLayout.onActivate();
                menu.titleLayout.onPrepare();
            }
            if (menu.titleLayout.loadLayout("BookmarksNotify") != null && menu.titleLayout.loadLayout("BookmarksNotify").isVisible2())
            {
                menu.titleLayout.loadLayout("BookmarksNotify").hideElements();
                menu.titleLayout.onActivate();
                menu.titleLayout.onPrepare();
            }
            // Runs even when no overlay was visible, so the title layout is reactivated after
            // every title stop whose checks did not throw.
            menu.titleLayout.onActivate();
            menu.titleLayout.onPrepare();

        }
        catch (Exception e)
        {
            e.printStackTrace();
            DebugLog.log("Exception thrown trying to check Slider during TitleStop");
        }

        // Only stop reason 5 clears the background; every reason ends in stopPlayer.
        if (stopReason == 5)
        {
            menu.titleLayout.getEventHandler().clearBackground();
        }

        stopPlayer();
    }

    public void destroy()
    {
        try
        {
            stopPlayer();

            long newResume = 0;
            // featureVariant picks the playlist whose resume time is saved: 1 reads
            // FeatureUnrated, 2 reads FeatureAlternate, and any other value reads Feature.
            switch (featureVariant)
            {
                case 1:
                    newResume = findPlaylist("FeatureUnrated").getResumeTime2();
                    break;

                case 2:
                    newResume = findPlaylist("FeatureAlternate").getResumeTime2();
                    break;

                default:
                    newResume = findPlaylist("Feature").getResumeTime2();
            }

            // Preferences are saved only while autoSave is on; the flag is set to false for the
            // save call and set back to true afterwards.
            if (PreferencesManager.autoSave == true)
            {
                PreferencesManager.autoSave = false;
                PreferencesManager.savePreferences(
                        menu.getOrgId(),
                        menu.getAppId(),
                        featureAudio,
                        featureSubtitle,
                        subtitleEnabled,
                        newResume,
                        SimulatorDrawingEngine.getThreshold(),
                        (SoundManager.isEnabled())?1:0);
                PreferencesManager.autoSave = true;
            }

            // Save current bookmarks
            BookmarkManager.saveBookmarks(menu.getXletContext());

            // Bookmarks are saved whether or not autoSave is set; the event handler is released
            // last, and only if one exists.
            if (menu.titleLayout.getEventHandler() != null)
            {
                menu.titleLayout.getEventHandler().release2();
            }
        }
        catch (Exception e)
        {
            // Any exception skips the remaining steps and is only logged.
            DebugLog.log("VideoPlayer.destroy(): " + e);
        }
    }

}
