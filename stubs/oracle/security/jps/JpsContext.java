// Stand-in for the app server's platform security (JPS): the security context, giving its services.
package oracle.security.jps;

import oracle.security.jps.service.JpsServiceLocator;

public class JpsContext {

    JpsContext() {
    }

    public <T> T getServiceInstance(Class<T> serviceType) throws JpsException {
        return JpsServiceLocator.getServiceLocator().lookup(serviceType);
    }
}
