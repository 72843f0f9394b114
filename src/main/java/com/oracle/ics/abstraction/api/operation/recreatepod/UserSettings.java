/*
 * Groups settings for a recreate: string-keyed maps of Connection and Integration objects,
 * environment and database names, a boolean flag and a source environment URL. The maps are stored
 * by reference, so later changes made to a passed map show up through the getters.
 */
package com.oracle.ics.abstraction.api.operation.recreatepod;

import java.util.Map;

public class UserSettings {
    private Map<String, Connection> connections;
    private Map<String, Integration> integrations;
    private String environment;
    private String database;
    /**
     * As a primitive boolean this defaults to false after the no-argument constructor, while every
     * other field defaults to null.
     */
    private boolean isREPublishEnabled;
    private String sourceEnvUrl;
    
    public UserSettings(Map<String, Connection> connections, Map<String, Integration> integrations,
                        String environment, String database, boolean isREPublishEnabled, String sourceEnvUrl) {
        this.connections = connections;
        this.integrations = integrations;
        this.environment = environment;
        this.database = database;
        this.isREPublishEnabled = isREPublishEnabled;
        this.sourceEnvUrl = sourceEnvUrl;
    }
  public UserSettings(){
      
  }
    public void setConnections(Map<String, Connection> connections) {
        this.connections = connections;
    }

    public Map<String, Connection> getConnections() {
        return connections;
    }

    public void setIntegrations(Map<String, Integration> integrations) {
        this.integrations = integrations;
    }

    public Map<String, Integration> getIntegrations() {
        return integrations;
    }

    public void setEnvironment(String environment) {
        this.environment = environment;
    }

    public String getEnvironment() {
        return environment;
    }

    public void setDatabase(String database) {
        this.database = database;
    }

    public String getDatabase() {
        return database;
    }

    /**
     * The setter and the isIsREPublishEnabled getter share the IsREPublishEnabled suffix, which
     * JavaBeans introspection needs in order to pair them into one property.
     */
    public void setIsREPublishEnabled(boolean isREPublishEnabled) {
        this.isREPublishEnabled = isREPublishEnabled;
    }

    public boolean isIsREPublishEnabled() {
        return isREPublishEnabled;
    }

    public void setSourceEnvUrl(String sourceEnvUrl) {
        this.sourceEnvUrl = sourceEnvUrl;
    }

    public String getSourceEnvUrl() {
        return sourceEnvUrl;
    }
}
