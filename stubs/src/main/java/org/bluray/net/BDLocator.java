// Stand-in for the Blu-ray player's platform (BD-J): a locator of disc content, written as a bd:// URL.
package org.bluray.net;

import java.util.ArrayList;
import java.util.List;

import javax.tv.locator.Locator;

import org.davic.net.InvalidLocatorException;

/**
 * Implements JavaTV's Locator directly, whereas BD-J's BDLocator extends org.davic.net.Locator.
 */
public class BDLocator implements Locator {
    private String disc;
    private int title = -1;
    private int playList = -1;
    private int playItem = -1;
    private int mark = -1;
    private String[] componentTags;

    public BDLocator(String url) throws InvalidLocatorException {
        if (url == null || !url.startsWith("bd://")) {
            throw new InvalidLocatorException("not a bd:// locator: " + url);
        }
        List<String> tags = new ArrayList<String>();
        String[] parts = url.substring(5).split("\\.");
        for (int i = 0; i < parts.length; i++) {
            String part = parts[i];
            try {
                if (part.startsWith("PLAYLIST:")) {
                    playList = Integer.parseInt(part.substring(9));
                } else if (part.startsWith("ITEM:")) {
                    playItem = Integer.parseInt(part.substring(5));
                } else if (part.startsWith("MARK:")) {
                    mark = Integer.parseInt(part.substring(5));
                } else if (part.indexOf(':') >= 0) {
                    tags.add(part);
                } else if (i == 0 && part.length() == 32) {
                    disc = part;
                } else if (title == -1 && part.length() > 0) {
                    title = Integer.parseInt(part);
                } else {
                    throw new InvalidLocatorException("bad part '" + part + "' in " + url);
                }
            } catch (NumberFormatException e) {
                throw new InvalidLocatorException("bad number in '" + part + "' of " + url);
            }
        }
        if (!tags.isEmpty()) {
            componentTags = tags.toArray(new String[tags.size()]);
        }
    }

    public BDLocator(String disc, int title, int playList) throws InvalidLocatorException {
        this(disc, title, playList, -1, -1, null);
    }

    public BDLocator(String disc, int title, int playList, int playItem, int mark, String[] componentTags)
            throws InvalidLocatorException {
        if (title < -1 || playList < -1 || playItem < -1 || mark < -1) {
            throw new InvalidLocatorException("negative number in locator");
        }
        this.disc = disc;
        this.title = title;
        this.playList = playList;
        this.playItem = playItem;
        this.mark = mark;
        this.componentTags = componentTags;
    }

    public int getTitleNumber() {
        return title;
    }

    public int getPlayListId() {
        return playList;
    }

    public int getPlayItemId() {
        return playItem;
    }

    public int getMarkId() {
        return mark;
    }

    public String toString() {
        List<String> parts = new ArrayList<String>();
        if (disc != null) {
            parts.add(disc);
        }
        if (title != -1) {
            parts.add(Integer.toString(title));
        }
        if (playList != -1) {
            parts.add(String.format("PLAYLIST:%05d", playList));
        }
        if (playItem != -1) {
            parts.add("ITEM:" + playItem);
        }
        if (mark != -1) {
            parts.add("MARK:" + mark);
        }
        if (componentTags != null) {
            for (int i = 0; i < componentTags.length; i++) {
                parts.add(componentTags[i]);
            }
        }
        StringBuffer url = new StringBuffer("bd://");
        for (int i = 0; i < parts.size(); i++) {
            url.append(i == 0 ? "" : ".").append(parts.get(i));
        }
        return url.toString();
    }
}
