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

    public int getOID() {
        return oid;
    }

    public boolean equals(Object o) {
        return o instanceof AppID && ((AppID) o).oid == oid && ((AppID) o).aid == aid;
    }

    public int hashCode() {
        return oid * 31 + aid;
    }

    public String toString() {
        return Integer.toHexString(oid) + "." + Integer.toHexString(aid);
    }
}
