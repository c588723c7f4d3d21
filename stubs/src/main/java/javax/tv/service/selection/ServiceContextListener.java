// Stand-in for the Blu-ray player's platform (BD-J): a listener for service context events.
package javax.tv.service.selection;

public interface ServiceContextListener {
    void receiveServiceContextEvent(ServiceContextEvent e);
}
