// Stand-in for the Blu-ray player's platform (BD-J): the event that normal content is being presented.
package javax.tv.service.selection;

public class NormalContentEvent extends ServiceContextEvent {
    public NormalContentEvent(ServiceContext source) {
        super(source);
    }
}
