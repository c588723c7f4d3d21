// Stand-in for the Blu-ray player's platform (BD-J): the exception that a screen device is not reserved by the caller.
package org.havi.ui;

public class HPermissionDeniedException extends Exception {
}
