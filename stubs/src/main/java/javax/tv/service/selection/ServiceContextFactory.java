// Stand-in for the Blu-ray player's platform (BD-J): the factory of service contexts.
package javax.tv.service.selection;

import javax.tv.xlet.XletContext;

import standin.Apps;

public class ServiceContextFactory {
    private static final ServiceContextFactory instance = new ServiceContextFactory();

    private ServiceContextFactory() {
    }

    public static ServiceContextFactory getInstance() {
        return instance;
    }

    /** The title context, as the application of this XletContext sees it. */
    public ServiceContext getServiceContext(XletContext ctx) throws SecurityException, ServiceContextException {
        return Apps.get().serviceContext(ctx);
    }
}
