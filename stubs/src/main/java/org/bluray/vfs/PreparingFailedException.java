// Stand-in for the Blu-ray player's platform (BD-J): a failed virtual file system update.
package org.bluray.vfs;

public class PreparingFailedException extends Exception {
}
