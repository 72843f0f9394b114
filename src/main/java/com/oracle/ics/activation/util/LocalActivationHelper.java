package com.oracle.ics.activation.util;

import com.oracle.ics.activation.ActivationManager;
import com.oracle.ics.activation.IntegrationFlowProcessor;

import java.util.Iterator;
import java.util.ServiceConfigurationError;
import java.util.ServiceLoader;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Gives the activation service that runs in this JVM. The service starts on first use, with the
 * generation callback registered for {@link IntegrationFlowProcessor} through
 * java.util.ServiceLoader (META-INF/services); without one the service is not running.
 */
public final class LocalActivationHelper {
    private static final Logger LOG = Logger.getLogger(LocalActivationHelper.class.getName());
    private static volatile ActivationManager activationManager;

    private LocalActivationHelper() {
    }

    /** Whether the activation service runs in this JVM. */
    public static boolean isActivationRunning() {
        return getActivationManager() != null;
    }

    /** The activation service of this JVM, or null when no generation callback is registered. */
    public static ActivationManager getActivationManager() {
        if (activationManager == null) {
            synchronized (LocalActivationHelper.class) {
                if (activationManager == null) {
                    try {
                        Iterator<IntegrationFlowProcessor> processors =
                            ServiceLoader.load(IntegrationFlowProcessor.class).iterator();
                        if (processors.hasNext()) {
                            activationManager = new ActivationManager(processors.next());
                        }
                    } catch (ServiceConfigurationError e) {
                        LOG.log(Level.SEVERE, "The generation callback of the activation service can't be loaded", e);
                    }
                }
            }
        }
        return activationManager;
    }
}
