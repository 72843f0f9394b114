// Stand-in for the app server's platform security (JPS): finds a security service by its type.
package oracle.security.jps.service;

import oracle.security.jps.JpsException;

public interface ServiceLocator {

    <T> T lookup(Class<T> serviceType) throws JpsException;
}
