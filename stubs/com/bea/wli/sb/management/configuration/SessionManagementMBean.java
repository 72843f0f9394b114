// Stand-in for the service bus's session management MBean: creates, activates and discards sessions.
package com.bea.wli.sb.management.configuration;

public interface SessionManagementMBean {
    String TYPE = "com.bea.wli.sb.management.configuration.SessionManagementMBean";

    void createSession(String sessionName) throws Exception;

    void activateSession(String sessionName, String description) throws Exception;

    void discardSession(String sessionName) throws Exception;
}
