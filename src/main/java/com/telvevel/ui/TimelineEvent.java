/*
 * Holds one timed event read from an XML element: an id, an action, a value, in and out times, and
 * a visibility flag the caller sets. The constructor applies each attribute in order, so a
 * repeated name ends with its last value, and unknown names are ignored. getField looks up only
 * action and value by name; the times are exposed in nanoseconds.
 */
package com.telvevel.ui;

import com.telvevel.debug.DebugLog;
import com.telvevel.media.MiscUtility;
import com.telvevel.media.XmlElement;
import java.util.Vector;

public class TimelineEvent
{
    private int id;
    private String action = null;
    private String value = null;
    private long timeIn = 0;
    private long timeOut = 0;
    private boolean visible = false;
    
    public TimelineEvent(XmlElement eventE)
    {

        Vector attList = eventE.attributes.list;

        for (int a = 0; a < attList.size(); a++)
            applyAttribute((XmlElement.Attributes.Attribute) attList.get(a));
    }
    
    private void applyAttribute(XmlElement.Attributes.Attribute att)
    {
        try
        {
            String name = att.name;
            
            if("id".equalsIgnoreCase(name))
            {
                id = Integer.parseInt(att.value);
            }
            else if ("action".equalsIgnoreCase(name))
            {
                action = att.value;
            }
            else if ("timeIn".equalsIgnoreCase(name))
            {
                // parseTimeToSeconds is given 23.976 as its second argument, and its seconds are
                // scaled to nanoseconds: 1.5 seconds becomes 1500000000.
                timeIn = (long)(MiscUtility.parseTimeToSeconds(att.value, 23.976) * 1e9);
            }
            else if ("timeOut".equalsIgnoreCase(name))
            {
                timeOut = (long)(MiscUtility.parseTimeToSeconds(att.value,  23.976) * 1e9);
            }
            else if ("value".equalsIgnoreCase(name))
            {
                value = att.value;
            }
        }
        catch(Throwable e)
        {
            // A bad attribute is logged and skipped, leaving that field at its default, e.g.
            // timeIn stays 0.
            DebugLog.log(this.getClass().getName() + ".setField(): " + e);
        }
    }

    public boolean isVisible()
    {
        return visible;
    }

    public void setVisible(boolean visible)
    {
        this.visible = visible;
    }
    
    public String getField(String fieldName)
    {
        if ("action".equalsIgnoreCase(fieldName))
        {
            return action;
        }
        
        if ("value".equalsIgnoreCase(fieldName))
        {
            return value;
        }
        
        // Any other name, including "id" and the times, gives null.
        return null;
    }
    
    public long getTimeIn()
    {
        return timeIn;
    }
    
    public long getTimeOut()
    {
        return timeOut;
    }
    
    public long getDuration()
    {
        // With no timeOut attribute this is negative whenever timeIn is positive.
        return timeOut - timeIn;
    }
    
    public int getId()
    {
        return id;
    }
}
