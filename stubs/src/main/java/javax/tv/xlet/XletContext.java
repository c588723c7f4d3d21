// Stand-in for the Blu-ray player's platform (BD-J): the context the player hands to an Xlet.
package javax.tv.xlet;

public interface XletContext {
    Object getXletProperty(String key);

    /**
     * JavaTV's XletContext also declares notifyPaused and resumeRequest, which this stub lacks.
     */
    void notifyDestroyed();
}
