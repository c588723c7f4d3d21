// Stand-in for the Blu-ray player's platform (BD-J): the size of a local storage area.
package org.bluray.storage;

public interface DataAreaInfo {
    long getFreeSpace();
}
