// Stand-in for the Blu-ray player's platform (BD-J): the player status registers (PSRs) and general purpose registers (GPRs).
package org.bluray.system;

public class RegisterAccess {
    private static final RegisterAccess instance = new RegisterAccess();

    /**
     * Every PSR starts at zero here, whereas a player gives several PSRs nonzero initial values.
     */
    private final int[] psr = new int[128];
    private final int[] gpr = new int[4096];

    private RegisterAccess() {
    }

    public static RegisterAccess getInstance() {
        return instance;
    }

    public synchronized int getPSR(int num) {
        return psr[num];
    }

    /** The player's side: the stand-in sets the PSRs that playback and title selection change. */
    public synchronized void setPSR(int num, int value) {
        psr[num] = value;
    }

    public synchronized int getGPR(int num) {
        return gpr[num];
    }

    public synchronized void setGPR(int num, int value) {
        gpr[num] = value;
    }
}
