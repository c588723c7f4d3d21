// Stand-in for the Blu-ray player's platform (BD-J): the handle through which an application is started and stopped.
package org.dvb.application;

public interface AppProxy {
    int STARTED = 0;
    int NOT_LOADED = 1;
    int PAUSED = 2;
    int DESTROYED = 3;

    int getState();

    void start();

    void stop(boolean forced);
}
