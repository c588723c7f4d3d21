// Stand-in for the Blu-ray player's platform (BD-J): an event from a service context.
package javax.tv.service.selection;

import java.util.EventObject;

public class ServiceContextEvent extends EventObject {
    public ServiceContextEvent(ServiceContext source) {
        super(source);
    }
}
