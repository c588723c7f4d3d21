// Stand-in for the Blu-ray player's platform (BD-J): the handle through which an application is started and stopped.
package org.dvb.application;

public interface AppProxy {
    int getState();

    void start();

    void stop(boolean forced);
}
