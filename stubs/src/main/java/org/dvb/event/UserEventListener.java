// Stand-in for the Blu-ray player's platform (BD-J): the receiver of remote-control key events.
package org.dvb.event;

public interface UserEventListener {
    void userEventReceived(UserEvent e);
}
