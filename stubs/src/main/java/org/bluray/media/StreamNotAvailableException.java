// Stand-in for the Blu-ray player's platform (BD-J): a request for a stream the playlist lacks.
package org.bluray.media;

public class StreamNotAvailableException extends Exception {
}
