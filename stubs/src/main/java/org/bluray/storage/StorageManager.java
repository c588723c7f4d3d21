// Stand-in for the Blu-ray player's platform (BD-J): the manager of the player's local storage.
package org.bluray.storage;

import java.io.File;

public class StorageManager {
    private static final StorageManager instance = new StorageManager();

    private StorageManager() {
    }

    public static StorageManager getInstance() {
        return instance;
    }

    public DataAreaInfo getBindingunitDataAreaInfo() {
        // Free space comes from a local folder named by bluray.bindingunit.root, not from a
        // player's storage.
        final String root = System.getProperty("bluray.bindingunit.root", ".");
        return new DataAreaInfo() {
            public long getFreeSpace() {
                return new File(root).getUsableSpace();
            }
        };
    }
}
