// Stand-in for the Blu-ray player's platform (BD-J): the manager of the virtual file system.
package org.bluray.vfs;

public class VFSManager {
    private static final VFSManager instance = new VFSManager();

    private VFSManager() {
    }

    public static VFSManager getInstance() {
        return instance;
    }

    public void requestUpdating(String manifestFile, String signatureFile, boolean initBackupRegs) throws PreparingFailedException {
        throw new UnsupportedOperationException("needs the running disc: issue 10");
    }

    public boolean enableClip(String clipId) {
        throw new UnsupportedOperationException("needs the running disc: issue 10");
    }

    public boolean disableClip(String clipId) {
        throw new UnsupportedOperationException("needs the running disc: issue 10");
    }

    public boolean isEnabledClip(String clipId) {
        throw new UnsupportedOperationException("needs the running disc: issue 10");
    }

    public String[] getDisabledClipIDs() {
        throw new UnsupportedOperationException("needs the running disc: issue 10");
    }
}
