// Stand-in for the service bus's config service: hands out a config context per session (null for
// the activated state) and the session MBean. The one implementation is impl.ConfigServiceImpl.
package com.bea.wli.config;

import com.bea.wli.config.mbeans.SessionMBean;

public interface ConfigService {
    ConfigContext getConfigContext(String sessionName);

    SessionMBean getSessionMBean();

    /** Records a session whose work failed, with the time it was created. */
    void addFailedSession(String sessionName, long sessionCreationInMillis);
}
