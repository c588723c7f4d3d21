// Stand-in for the Blu-ray player's platform (BD-J): the factory of service contexts.
package javax.tv.service.selection;

import javax.tv.xlet.XletContext;

public class ServiceContextFactory {
    private static final ServiceContextFactory instance = new ServiceContextFactory();

    private ServiceContextFactory() {
    }

    public static ServiceContextFactory getInstance() {
        return instance;
    }

    public ServiceContext getServiceContext(XletContext ctx) throws SecurityException, ServiceContextException {
        throw new UnsupportedOperationException("needs the running disc: issue 10");
    }
}
