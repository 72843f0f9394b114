/*
 * Serves the incidents held by the diagnostics framework on the current server. It is a standard
 * MBean for the ICSIncidentManager interface, which the global manager reaches from other servers
 * over JMX. Each call fetches the framework's incident manager again. Incidents are wrapped as
 * ICSIncident under a global id built from the incident and this server's identifier. The zip
 * export walks the incident directory recursively into an in-memory archive.
 */
package com.oracle.ics.abstraction.api.util.diagnostics.dfw;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.util.diagnostics.ICSIncident;
import com.oracle.ics.abstraction.api.util.diagnostics.ICSIncidentManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.management.NotCompliantMBeanException;
import javax.management.StandardMBean;

import oracle.dfw.framework.DiagnosticsFramework;
import oracle.dfw.incident.Incident;
import oracle.dfw.incident.IncidentManager;
import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;
import oracle.ics.common.utils.ICSIncidentUtils;

public class ICSDfwIncidentManagerLocalImpl extends StandardMBean implements ICSIncidentManager {

    public ICSDfwIncidentManagerLocalImpl() throws NotCompliantMBeanException {
        // The MBean's operations are taken from the ICSIncidentManager interface. The constructor
        // throws NotCompliantMBeanException if this class does not fit it.
        super(ICSIncidentManager.class);
    }

    @Override
    public boolean isValidIncident(String incidentId) throws ICSAbstractionException {
        // An incident is valid only if getIncident returns non-null. A lookup failure throws
        // instead of returning false.
        ICSIncident incident = getIncident(incidentId);
        boolean isValidIncident = false;
        if (incident != null) {
            isValidIncident = true;
        }
        return isValidIncident;
    }

    @Override
    public List<ICSIncident> listIncidents() throws ICSAbstractionException {
        List<ICSIncident> icsIncidentList = new ArrayList<ICSIncident>();
        try {
            DiagnosticsFramework dfw = new DiagnosticsFramework();
            IncidentManager im = dfw.getIncidentManager();
            if (im == null) {
                throw new ICSAbstractionException("Unable to get the dfw incident manager");
            }
            // Queries the ADR home only for incidents whose PROBLEM_KEY is set. Null entries in
            // the result are skipped below.
            List<Incident> incidentList = im.queryIncidents(im.getADRHome(), "PROBLEM_KEY notNull");
            if (null != incidentList) {
                for (Incident incident : incidentList) {
                    if (incident != null) {
                        icsIncidentList.add(new ICSIncident(ICSIncidentUtils.getGlobalIncidentId(incident,
                                ICSIncidentUtils.getLocalServerIdentifier()), incident));
                    }
                }
            }
            return icsIncidentList;
        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.LISTING_INCIDENT_FAILED, e);
            throw new ICSAbstractionException(AbstractionAPIMessageKeys.LISTING_INCIDENT_FAILED);
        }
    }

    @Override
    public ICSIncident getIncident(String incidentId) throws ICSAbstractionException {
        try {
            DiagnosticsFramework dfw = new DiagnosticsFramework();
            IncidentManager im = dfw.getIncidentManager();
            if (im == null) {
                throw new ICSAbstractionException("Unable to get the dfw incident manager");
            }
            Incident incident = im.getIncident(incidentId);
            // An unknown id gives null rather than an exception. isValidIncident relies on this to
            // return false.
            if(incident == null) {
                return null;
            }
            ICSIncident icsIncident = new ICSIncident(ICSIncidentUtils.getGlobalIncidentId(incident,
                    ICSIncidentUtils.getLocalServerIdentifier()), incident);
            return icsIncident;

        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.GETTING_INCIDENT_FAILED, incidentId, e);
            throw new ICSAbstractionException(AbstractionAPIMessageKeys.GETTING_INCIDENT_FAILED, incidentId);
        }
    }

	@Override
	public byte[] getIncidentZip(String incidentId)
			throws ICSAbstractionException {
		// Unlike getIncident, a missing incident is an error here.
		ICSIncident incident = getIncident(incidentId);
		if (incident != null) {
			String incidentDirLoc = incident.getIncidentDirLocation();
			File incidentDir = new File(incidentDirLoc);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			try {
				// Closing the ZipOutputStream writes the end of the archive, so the bytes are read
				// from baos only after this block ends.
				try (ZipOutputStream zos = new ZipOutputStream(baos)) {
					// The incident directory is passed both as the starting file and as the root,
					// so entry names are relative to it.
					zip(zos, incidentDir, incidentDir);
					zos.flush();
					baos.flush();
				}

			} catch (Exception e) {
				Diag.ABSTRACTION_API.severe(
						AbstractionAPIMessageKeys.GETTING_INCIDENT_FAILED,
						incidentId, e);
				throw new ICSAbstractionException(
						AbstractionAPIMessageKeys.GETTING_INCIDENT_FAILED,
						incidentId);
			}
			return baos.toByteArray();
		} else {
			Diag.ABSTRACTION_API.severe(
					AbstractionAPIMessageKeys.GETTING_INCIDENT_FAILED,
					incidentId);
			throw new ICSAbstractionException(
					AbstractionAPIMessageKeys.GETTING_INCIDENT_FAILED,
					incidentId);
		}

	}

	private void zip(ZipOutputStream zos, File file, File rootDir)
			throws Exception {
		// A missing file is logged and skipped, and the rest of the archive is still built.
		if (!file.exists()) {
			Diag.ABSTRACTION_API.severe("File '" + file.getAbsolutePath()
					+ "' doesnt exist");
			return;
		}
		if (file.isDirectory()) {
			// Recurses into each child. An empty directory adds no entry.
			for (File subFile : file.listFiles()) {
				zip(zos, subFile, rootDir);
			}
		} else if (file.isFile()) {
			byte[] buffer = new byte[2048];
			try {
				try (InputStream in = new FileInputStream(file)) {
					// entry names are relative to the incident directory
					String entryPath = rootDir.toURI()
							.relativize(file.toURI()).getPath();
					// For example, root directory d and file d/logs/a.log give the entry name
					// logs/a.log.
					ZipEntry entry = new ZipEntry(entryPath);
					zos.putNextEntry(entry);
					int len;
					while ((len = in.read(buffer)) > 0) {
						zos.write(buffer, 0, len);
					}
				}
			} finally {
				// Runs in finally, so the entry is closed even when reading the file fails, before
				// the exception leaves this method.
				zos.closeEntry();
			}
		}
	}


}
