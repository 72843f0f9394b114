// Stand-in for the service bus's session MBean: creates and activates sessions by name.
package com.bea.wli.config.mbeans;

public interface SessionMBean {
    void createSession(String sessionName) throws Exception;

    void commitSession(String sessionName) throws Exception;
}
