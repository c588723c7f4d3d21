// Stand-in for the Blu-ray player's platform (BD-J): the context presenting a service.
package javax.tv.service.selection;

import javax.tv.service.Service;

public interface ServiceContext {
    void addListener(ServiceContextListener listener);

    Service getService();
}
