/*
 * Fans artifact change events out to a fixed list of observers on a background work manager. A
 * static initializer looks up the default commonj WorkManager through JNDI, then builds the
 * observer list with one ICSArtifactChangeObserverForCMS. Each notify method wraps the loop over
 * observers in a Work item and schedules it. Callers therefore return without waiting, and
 * scheduling errors are logged instead of thrown. If the lookup fails, wm and observers stay null
 * and every notify method returns without scheduling anything.
 */
package com.oracle.ics.abstraction.api.runtime;

import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.runtime.metrics.ICSArtifactChangeObserverForCMS;
import com.oracle.ics.abstraction.api.util.ICSAuditingUtil;

import commonj.work.Work;
import commonj.work.WorkManager;

import java.util.ArrayList;
import java.util.List;

import javax.naming.InitialContext;
import javax.naming.NamingException;

import oracle.ics.common.diagnostics.Diag;

public class ICSArtifactChangeObserverFactory {

    //common to all impls of ICSArtifactChangeObserver
    public enum ICSArtifactType {
        INTEGRATION,
        CONNECTION,
        SERVICE_INSTANCE;
    }

    /**
     * Stays null when the work manager lookup throws, and getArtifactChangeObservers then returns
     * null.
     */
    private static List<ICSArtifactChangeObserver> observers;

    private static WorkManager wm;

    static {
        // The lookup runs before the list is created, so a JNDI failure leaves both fields null.
        try {
            wm = getDefaultWorkManager();
            observers = new ArrayList<>();
            observers.add(new ICSArtifactChangeObserverForCMS());
        } catch (Exception th) {
            // Logging instead of rethrowing keeps a setup failure from breaking class
            // initialization; the notify methods guard on wm instead.
            Diag.ABSTRACTION_API.severe("Unable to initialize [ICSArtifactChangeObserverFactory] ", new Object[] { th });
        }
    }

    /**
     * Returns the live list, so additions or removals by a caller change which observers later
     * notifications reach.
     */
    public static List<ICSArtifactChangeObserver> getArtifactChangeObservers(){
        return observers;
    }

    /**
     * Parameters are final so the anonymous Work can capture them. The observers run later on a
     * work manager thread, so nothing can assume they have run when this returns.
     */
    public static void notifyArtifactPropertyChange(
            final ICSArtifactType artifactType,
            final String artifactCode,
            final String artifactVersion,
            final String propertyName,
            final Object propertyValue){
        try {
            if(wm!=null){
                wm.schedule(new Work() {
                    @Override
                    public void run() {
                            // There is no catch inside the loop, so an exception from one observer
                            // skips the observers after it for this event.
                            for (ICSArtifactChangeObserver observer : observers) {
                                observer.reportArtifactPropertyChange(artifactType,artifactCode,artifactVersion,propertyName,propertyValue);
                                    }
                                }

                    @Override
                    public void release() {
                        // nothing to do
                                }

                    @Override
                    public boolean isDaemon() {
                        // Returning false marks the work as short-lived for the commonj work
                        // manager.
                        return false;
                            }

                });
                        }
                } catch (Exception ex) {
            // Covers failures from schedule itself; errors raised later inside run are not seen
            // here.
            Diag.ABSTRACTION_API.severe("Error while notifying ICSArtifactChangeObservers[notifyArtifactPropertyChange] ", new Object[] { ex });
                        }
                }

    /**
     * Uses the same scheduling pattern as notifyArtifactPropertyChange, delivering an operation on
     * a resource to each observer's artifactChanged.
     */
    public static void notifyObservers(
            final ICSAuditingUtil.OperationName operation,
            final ICSResource resource) {

                try {
            if(wm!=null){
                wm.schedule(new Work() {
                    @Override
                    public void run() {
                        for (ICSArtifactChangeObserver observer : observers) {
                            observer.artifactChanged(operation, resource);
                            }
            }

                    @Override
                    public void release() {
                        // nothing to do
                    }

                    @Override
                    public boolean isDaemon() {
                        return false;
                    }

                });
                }
            } catch (Exception ex) {
            Diag.ABSTRACTION_API.severe("Error while notifying ICSArtifactChangeObservers[notifyObservers] ", new Object[] { ex });
        }
    }



    /**
     * Asks each observer to reconcile asynchronously; nothing waits for completion or reports the
     * result.
     */
    public static void reconcileICSArtifacts() {
        try {
            if(wm!=null){
                wm.schedule(new Work() {
                    @Override
                    public void run() {
                        for (ICSArtifactChangeObserver observer : observers) {
                            observer.reconcileICSArtifacts();
                        }
                    }

                    @Override
                    public void release() {
                        // nothing to do
                    }

                    @Override
                    public boolean isDaemon() {
                        return false;
                    }

                });
            }
        } catch (Exception ex) {
            Diag.ABSTRACTION_API.severe("Error while notifying ICSArtifactChangeObservers[reconcileICSArtifacts] ", new Object[] { ex });
        }
    }

    /**
     * Looks up the server's default work manager by its global JNDI name. A NamingException is
     * rethrown unchecked, and the static initializer catches and logs it.
     */
    private static WorkManager getDefaultWorkManager(){
        InitialContext ic;
        String wmName = "java:global/wm/default";
        try {
            ic = new InitialContext();
            return (WorkManager)ic.lookup(wmName);
        } catch (NamingException e) {
            throw new RuntimeException(e);
        }
    }

}
