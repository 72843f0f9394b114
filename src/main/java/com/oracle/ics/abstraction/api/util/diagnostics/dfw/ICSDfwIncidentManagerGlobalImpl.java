/*
 * Routes incident operations across servers. A global incident id is split into a server
 * identifier and a local id. Requests for the current server go to the LOCAL manager from the
 * factory. Requests for any other server go to that server's incident manager MBean, found through
 * JMX federation and called as the kernel identity. Listing always uses the federated proxies and
 * merges what every server returns. A remote zip download is done instead as an HTTP GET to that
 * server's export endpoint, with a JWT built for the service admin user. The MBean name and the
 * admin user are resolved once, in the static initializer.
 */
package com.oracle.ics.abstraction.api.util.diagnostics.dfw;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.flow.app.impl.ICSCredentialStore;
import com.oracle.ics.abstraction.api.util.UrlUtil;
import com.oracle.ics.abstraction.api.util.diagnostics.ICSIncident;
import com.oracle.ics.abstraction.api.util.diagnostics.ICSIncidentManager;
import com.oracle.ics.abstraction.api.util.diagnostics.ICSIncidentManagerFactory;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.AccessController;
import java.security.PrivilegedExceptionAction;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import javax.management.ObjectName;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;
import oracle.ics.common.utils.ICSCommonUtils;
import oracle.ics.common.utils.ICSIncidentUtils;
import oracle.soa.jmx.federation.JMXFederationHelper;

import weblogic.security.acl.internal.AuthenticatedSubject;
import weblogic.security.service.PrivilegedActions;

public class ICSDfwIncidentManagerGlobalImpl implements ICSIncidentManager {

    /**
     * The name ends in a wildcard, so the federation lookup can match the incident manager MBean
     * registered on each server.
     */
    private static final ObjectName dfwIncidentManagerMbeanObjectName;
    /**
     * Read from the credential store once. It is used only to build the Authorization header for
     * remote zip downloads.
     */
    private static final String adminUserName;
    private static UrlUtil urlUtil = null;

    static {
        // Any failure here is rethrown as a RuntimeException, so the class fails to initialize and
        // cannot be used at all.
        try {
            dfwIncidentManagerMbeanObjectName = new ObjectName(
                    "oracle.ics:Name=DFWIncidentManager,Type=IncidentManagerMBean,*");
            ICSCredentialStore csfStore = new ICSCredentialStore();
            csfStore.readCSFData("OIC_SERVICE_INSTANCE_ADMIN_APPID");
            adminUserName = csfStore.getUserName();
        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe(
                    "Initialization of ICSDfwIncidentManagerGlobalImpl failed", e);
            throw new RuntimeException(e);
        }
    }
    
    /**
     * Checks whether the incident is valid or not
     * 
     * @param incidentId
     * @return true if incident is valid otherwise false
     * @throws ICSAbstractionException
     */
    @Override
    public boolean isValidIncident(String incidentId) throws ICSAbstractionException
    {
        boolean isValidIncident = false;
        String localServerIdentifier;
        String localIncidentId;
        try
        {
            // If the id cannot be split, it is treated as not valid instead of raising an error.
            // getIncident and getIncidentZip do not catch here, so the same exception reaches
            // their callers.
            localServerIdentifier = ICSIncidentUtils.getLocalServerIdentifierForIncidentId(incidentId);
            localIncidentId = ICSIncidentUtils.getLocalIncidentId(incidentId);
        }
        catch (Exception e)
        {
            isValidIncident = false;
            return isValidIncident;
        }

        // An incident on the current server is checked directly through the local manager, with no
        // JMX call.
        if (ICSIncidentUtils.isSameServer(localServerIdentifier))
        {
            isValidIncident = ICSIncidentManagerFactory.getInstance(ICSIncidentManagerFactory.IncidentManagerType.LOCAL)
                    .isValidIncident(localIncidentId);
        }
        else
        {
            try
            {
                // The kernel identity is fetched in a privileged block, and the federated lookup
                // then runs as that subject through doAs, not as the caller.
                AuthenticatedSubject kernelId = (AuthenticatedSubject) AccessController
                        .doPrivileged(PrivilegedActions.getKernelIdentityAction());
                PrivilegedExceptionAction<Boolean> action = new PrivilegedExceptionAction<Boolean>()
                {
                    @Override
                    public Boolean run() throws Exception
                    {
                        // The proxy map is keyed by server name, so the identifier taken from the
                        // id must be turned into a name before the lookup.
                        String serverName = ICSIncidentUtils.getServerNameFromeIdentifier(localServerIdentifier);
                        Map<String, ICSIncidentManager> incidentManagerMbeanProxy = JMXFederationHelper
                                .getFederatedProxyMBeans(dfwIncidentManagerMbeanObjectName, ICSIncidentManager.class);
                        boolean isValidIncident = false;
                        if (incidentManagerMbeanProxy != null && incidentManagerMbeanProxy.containsKey(serverName))
                        {
                            ICSIncidentManager incidentManager = incidentManagerMbeanProxy.get(serverName);
                            isValidIncident = incidentManager.isValidIncident(localIncidentId);
                        }
                        else
                        {
                            // A missing map, or a server not in the map, is an error rather than
                            // an invalid incident. The exception leaves doAs and is wrapped in the
                            // catch below.
                            throw new ICSAbstractionException("Unable to get the incident");
                        }
                        return isValidIncident;
                    }
                };

                isValidIncident = (Boolean) kernelId.doAs(kernelId, action);
            }
            catch (Exception e)
            {
                // Every remote failure, including an unknown server, is logged and rethrown. So
                // false comes only from a manager's own answer or from an id that could not be
                // split.
                Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.GETTING_INCIDENT_FAILED, incidentId, e);
                throw new ICSAbstractionException(e);
            }
        }
        return isValidIncident;
    }


    @Override
    public List<ICSIncident> listIncidents() throws ICSAbstractionException {
        // Final so the anonymous action can add to it. The action returns null, and the merged
        // list is read from this variable after doAs.
        final List<ICSIncident> incidentList = new ArrayList<ICSIncident>();
        try {

            AuthenticatedSubject kernelId = (AuthenticatedSubject) AccessController.doPrivileged(PrivilegedActions
                    .getKernelIdentityAction());
            PrivilegedExceptionAction<?> action = new PrivilegedExceptionAction<Object>() {

                public Object run() throws Exception {
                    Map<String, ICSIncidentManager> incidentManagerMbeanProxys = JMXFederationHelper
                            .getFederatedProxyMBeans(dfwIncidentManagerMbeanObjectName, ICSIncidentManager.class);
                    // No separate local call is made. The current server's incidents are included
                    // only if its MBean is in the federated map.
                    if (incidentManagerMbeanProxys != null) {
                        Set<Entry<String, ICSIncidentManager>> it = incidentManagerMbeanProxys.entrySet();
                        for (Entry<String, ICSIncidentManager> incidentManagerMbeanProxy : it) {
                            ICSIncidentManager incidentManager = incidentManagerMbeanProxy.getValue();
                            // Null or empty lists are skipped. For example, if server A returns 2
                            // incidents and server B returns none, the result has 2. An exception
                            // from any one server stops the whole listing.
                            List<ICSIncident> remoteIncidentList = incidentManager.listIncidents();
                            if (remoteIncidentList != null && !remoteIncidentList.isEmpty())
                                incidentList.addAll(remoteIncidentList);
                        }
                    } else {
                        // When the lookup returns no proxy map, the listing fails instead of
                        // returning an empty list.
                        throw new ICSAbstractionException("Unable to list the incidents");
                    }
                    return null;
                }
            };
            kernelId.doAs(kernelId, action);

            return incidentList;
        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.LISTING_INCIDENT_FAILED, e);
            throw new ICSAbstractionException(e);
        }
    }

    @Override
    public ICSIncident getIncident(final String incidentId) throws ICSAbstractionException {
        // These calls are outside any try, so a malformed id throws from here without being
        // logged.
        final String localServerIdentifier = ICSIncidentUtils.getLocalServerIdentifierForIncidentId(incidentId);
        final String localIncidentId = ICSIncidentUtils.getLocalIncidentId(incidentId);
        ICSIncident incident = null;
        if (ICSIncidentUtils.isSameServer(localServerIdentifier)) {
            // The local manager returns null for an unknown id, and that null is passed back to
            // the caller unchanged.
            incident = ICSIncidentManagerFactory.getInstance(ICSIncidentManagerFactory.IncidentManagerType.LOCAL).getIncident(localIncidentId);
        } else {
            try {
                AuthenticatedSubject kernelId = (AuthenticatedSubject) AccessController.doPrivileged(PrivilegedActions
                        .getKernelIdentityAction());
                PrivilegedExceptionAction<ICSIncident> action = new PrivilegedExceptionAction<ICSIncident>() {

                    public ICSIncident run() throws Exception {
                        String serverName = ICSIncidentUtils.getServerNameFromeIdentifier(localServerIdentifier);
                        Map<String, ICSIncidentManager> incidentManagerMbeanProxy = JMXFederationHelper
                                .getFederatedProxyMBeans(dfwIncidentManagerMbeanObjectName, ICSIncidentManager.class);
                        ICSIncident incident = null;
                        if (incidentManagerMbeanProxy != null && incidentManagerMbeanProxy.containsKey(serverName)) {
                            ICSIncidentManager incidentManager = incidentManagerMbeanProxy.get(serverName);
                            // A null from the remote manager is also returned as null, not treated
                            // as an error.
                            incident = incidentManager.getIncident(localIncidentId);
                        } else {
                            throw new ICSAbstractionException("Unable to get the incident");
                        }
                        return incident;
                    }

                };
                incident = (ICSIncident) kernelId.doAs(kernelId, action);
            } catch (Exception e) {
                Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.GETTING_INCIDENT_FAILED, incidentId, e);
                throw new ICSAbstractionException(e);
            }
        }
        return incident;
    }

    @Override
    public byte[] getIncidentZip(String incidentId) throws ICSAbstractionException {
        String localServerIdentifier = ICSIncidentUtils.getLocalServerIdentifierForIncidentId(incidentId);
        String localIncidentId = ICSIncidentUtils.getLocalIncidentId(incidentId);
        byte[] incidentZip = null;
        if (ICSIncidentUtils.isSameServer(localServerIdentifier)) {
            incidentZip = ICSIncidentManagerFactory.getInstance(ICSIncidentManagerFactory.IncidentManagerType.LOCAL).getIncidentZip(
                    localIncidentId);
        } else {
            String serverName = ICSIncidentUtils.getServerNameFromeIdentifier(localServerIdentifier);
            // The JWT is built for the admin user read in the static block, not for the caller.
            String authorizationValue = ICSCommonUtils.getJwtAuthorizationValue(adminUserName);
            HttpURLConnection connection = null;
            try {
                // The placeholder is replaced in the path template before it is appended. For
                // example, server URL U and local id 42 give U/icsemapis/v1/incidents/42/export.
                String urlToDownloadZip = getUrlUtil().getServerUrl(serverName) + "/icsemapis/v1/incidents/{incidentId}/export".replace("{incidentId}", localIncidentId);
                URL url = new URL(urlToDownloadZip);
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestProperty("Authorization", authorizationValue);
                connection.setRequestMethod("GET");
                connection.setRequestProperty("Accept", "application/octet-stream");
                // Only status 200 is accepted. Any other code is logged, and the exception thrown
                // here is caught just below.
                if (connection.getResponseCode() == 200) {
                    try (InputStream is = connection.getInputStream();
                            ByteArrayOutputStream out = new ByteArrayOutputStream()) {
                        // Copies the response in 1 KB chunks until read returns -1, then collects
                        // the bytes from the in-memory buffer.
                        int len = 0;
                        byte[] buffer = new byte[1024];
                        while ((len = is.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                        }
                        out.flush();
                        incidentZip = out.toByteArray();
                    }
                } else {
                    Diag.ABSTRACTION_API.severe("Get Incident Zip Response Code: " + connection.getResponseCode());
                    throw new ICSAbstractionException(AbstractionAPIMessageKeys.GETTING_INCIDENT_FAILED, incidentId);
                }
            } catch (Exception e) {
                // Every failure, including a non-200 status, is logged with its cause. It is then
                // replaced by a new exception that carries only the message key and the id.
                Diag.ABSTRACTION_API.severe("Error getting the incident zip for incidentId:" + incidentId, e);
                throw new ICSAbstractionException(AbstractionAPIMessageKeys.GETTING_INCIDENT_FAILED, incidentId);
            } finally {
                // The connection is disconnected on both success and failure.
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
        Diag.ABSTRACTION_API.trace("getIncidentZip: " + incidentId + ":" + incidentZip.length + " bytes");
        return incidentZip;
    }

    /**
     * Creates one UrlUtil on first use and shares it through the static field in later calls.
     */
    private UrlUtil getUrlUtil() throws ICSAbstractionException {
        if (urlUtil == null) {
            urlUtil = new UrlUtil();
        }
        return urlUtil;
    }

}
