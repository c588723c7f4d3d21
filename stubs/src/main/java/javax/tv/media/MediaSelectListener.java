// Stand-in for the Blu-ray player's platform (BD-J): a listener for media selection events.
package javax.tv.media;

public interface MediaSelectListener {
    void selectionComplete(MediaSelectEvent event);
}
