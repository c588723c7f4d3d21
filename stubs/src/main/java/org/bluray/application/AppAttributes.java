// Stand-in for the Blu-ray player's platform (BD-J): the attributes of an application on the disc.
package org.bluray.application;

import org.dvb.application.AppID;

public interface AppAttributes {
    AppID getIdentifier();
}
