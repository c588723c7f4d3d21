// Stand-in for the Blu-ray player's platform (BD-J): the manager of the virtual file system.
package org.bluray.vfs;

import java.io.File;
import java.util.Set;
import java.util.TreeSet;

public class VFSManager {
    private static final VFSManager instance = new VFSManager();

    private final Set<String> disabledClips = new TreeSet<String>();

    private VFSManager() {
    }

    public static VFSManager getInstance() {
        return instance;
    }

    /**
     * Prepares an update of the virtual package: both files must exist. The disc folder stays as
     * it is; the request is logged.
     */
    public synchronized void requestUpdating(String manifestFile, String signatureFile, boolean initBackupRegs) throws PreparingFailedException {
        // Only the files' existence is checked and initBackupRegs is ignored; a BD-J player
        // verifies the signed manifest and honours that flag.
        if (manifestFile == null || signatureFile == null || !new File(manifestFile).isFile() || !new File(signatureFile).isFile()) {
            throw new PreparingFailedException();
        }
        System.out.println("standin: VFS update prepared from " + manifestFile);
    }

    public synchronized boolean enableClip(String clipId) {
        disabledClips.remove(clipId);
        return true;
    }

    public synchronized boolean disableClip(String clipId) {
        disabledClips.add(clipId);
        return true;
    }

    public synchronized boolean isEnabledClip(String clipId) {
        return !disabledClips.contains(clipId);
    }

    public synchronized String[] getDisabledClipIDs() {
        return disabledClips.toArray(new String[disabledClips.size()]);
    }
}
