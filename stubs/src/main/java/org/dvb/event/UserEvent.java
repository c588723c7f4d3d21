// Stand-in for the Blu-ray player's platform (BD-J): a remote-control key event.
package org.dvb.event;

import java.util.EventObject;

/**
 * Family, modifiers and time are kept but have no getters here, unlike the DVB class, which has
 * getFamily, getModifiers and getWhen.
 */
public class UserEvent extends EventObject {
    private final int family;
    private final int type;
    private final int code;
    private final int modifiers;
    private final long when;

    public UserEvent(Object source, int family, int type, int code, int modifiers, long when) {
        super(source);
        this.family = family;
        this.type = type;
        this.code = code;
        this.modifiers = modifiers;
        this.when = when;
    }

    public int getCode() {
        return code;
    }

    public int getType() {
        return type;
    }
}
