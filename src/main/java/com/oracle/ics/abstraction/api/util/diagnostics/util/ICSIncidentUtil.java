package com.oracle.ics.abstraction.api.util.diagnostics.util;

import com.oracle.ics.abstraction.api.flow.app.impl.ICSCredentialStore;
import com.oracle.ics.abstraction.api.util.ICSUtils;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;
import oracle.ics.common.utils.ICSCommonUtils;
import oracle.soa.jmx.federation.JMXFederationHelper;

/**
 * Incident related utilities such as copying a file, writing content and logging.
 */
public final class ICSIncidentUtil {

    /**
     * To restrict construction of an object.
     */
    private ICSIncidentUtil() {
        // To restrict construction of an object.
    }

    /**
     * This util method is used to copy a file from one location to Incident.
     * @param fromLocation The source file location.
     * @param incidentId The incidentid of the currently executed incident.
     * @throws Exception The exception thrown.
     */
    public static void copyToIncident(String fromLocation, String incidentId)
        throws Exception {
        // Resolve the incident directory
        String toLocation = ICSUtils.getIncidentPath(incidentId);
        // Now copy the data
        copyData(fromLocation, toLocation);
    }

    /**
     * Used to copy the data to given location.
     * @param fromLocation The Source file location.
     * @param toLocation The destination directory location.
     * @throws Exception The thrown Exception.
     */
    public static void copyData(String fromLocation, String toLocation)
        throws Exception {
        // Copy data now
        final Path toPath = Paths.get(toLocation);
        final Path fromPath = Paths.get(fromLocation);
        // toLocation must be a directory. The copy keeps the source file name, and an existing
        // file with that name is overwritten.
        Files.copy(fromPath, toPath.resolve(fromPath.getFileName()),
                   StandardCopyOption.REPLACE_EXISTING);
    }

    /**
     * Writes the content to the given file location.
     * @param toLocation The location of the file we are going to write.
     * @param content The content as byte[] of the file we are going to write.
     * @throws Exception The thrown Exception while creating the file.
     */
    public static void writeContentToLocation(String toLocation, byte[] content)
        throws Exception {
        final Path toPath = Paths.get(toLocation);
        // With no open options, the file is created, or truncated if it already exists.
        Files.write(toPath, content);
    }


    /**
     * Writes the content to the given file location.
     * @param toLocation The location of the file we are going to write.
     * @param in The stream with the content of the file we are going to write.
     * @throws Exception The thrown Exception while creating the file.
     */
    public static void writeContentToLocation(String toLocation, InputStream in)
        throws Exception {
        final Path toPath = Paths.get(toLocation);
        // Unlike the byte[] overload, this fails with FileAlreadyExistsException if the target
        // already exists.
        Files.copy(in, toPath);
    }

    /**
     * Used to get the credential of the system user read from the credential store.
     * @return System user credential
     * @throws Exception The exception thrown.
     */
    public static userCredential getSystemUserCredential() throws Exception {
        // A new store is read on every call. The returned credential reads name and password from
        // that store each time it is asked.
        final ICSCredentialStore csfStore = new ICSCredentialStore();
        csfStore.readCSFData("OIC_SERVICE_INSTANCE_ADMIN_APPID");

        userCredential cred = new userCredential() {

            @Override
            public String getUserName() {
                return csfStore.getUserName();
            }

            @Override
            public String getPassword() {
                // Builds a new String from the store's password on every call.
                return String.valueOf(csfStore.getPassword());
            }


        };
        return cred;
    }

    /**
     * logger for message keys
     * @param message The message.
     */
    public static void logSeverMessage(String message) {
        // The message is passed as the only argument of the DIAGNOSTICS_FMW_ERROR key and logged
        // at SEVERE level.
        Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.DIAGNOSTICS_FMW_ERROR,
                                    new Object[] { message });
    }

    public interface userCredential {

        public String getUserName();

        public String getPassword();

    }

    /**
    * Get JWT authorization header value
    *
    * @param user The user name.
    * @return authorization header
    */
    public static String getJwtAuthorizationValue(String user) {
        return ICSCommonUtils.getJwtAuthorizationValue(user);
    }


    /**
     * Get server's Uri
     * @return server uri
     */
    public static String getLocalServerUri() {
        return JMXFederationHelper.getLocalServerUri();
    }


}
