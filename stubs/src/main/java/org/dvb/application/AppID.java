// Stand-in for the Blu-ray player's platform (BD-J): the identifier of an application (organisation id and application id).
package org.dvb.application;

public class AppID {
    private final int oid;
    private final int aid;

    public AppID(int oid, int aid) {
        this.oid = oid;
        this.aid = aid;
    }

    public int getAID() {
        return aid;
    }
}
