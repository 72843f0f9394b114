/*
 * Copies a stored integration under a new code and version within one JDBC transaction. The
 * four-argument overload passes no existing project to the five-argument one. The five-argument
 * overload opens, commits or rolls back and closes its own connection around the connection-taking
 * overload. That overload validates the arguments, reads the source, clears or rejects the target
 * slot and fills the clone's unset parts from the source. It then rewrites identifying elements of
 * the clone's project.xml and inserts the resource, its artifacts, dependency rows copied from the
 * source, keywords and smart tags. Errors surface as ICSAbstractionException classified as
 * validation or system.
 */
package com.oracle.ics.abstraction.api.persistence.jdbcpersistence.jdbcprocessor;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.ICSResourceNotFoundException;
import com.oracle.ics.abstraction.api.common.resources.ICSProject;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.common.resources.ResourceTypes;
import com.oracle.ics.abstraction.api.persistence.jdbcpersistence.ICSJDBCRepositoryFactory;
import com.oracle.ics.abstraction.api.persistence.jdbcpersistence.ICSJDBCResourceProcessorFactory;
import com.oracle.ics.abstraction.api.persistence.jdbcpersistence.jdbcrepository.ICSJDBCResourceRepository;
import com.oracle.ics.abstraction.api.util.ICSB2BUtils;
import com.oracle.ics.abstraction.api.util.ICSJDBCHelperUtils;
import com.oracle.ics.abstraction.api.util.ICSJDBCUtils;
import com.oracle.ics.abstraction.api.util.ICSUtils;
import com.oracle.ics.abstraction.api.util.ICSValidationUtil;

import java.io.StringReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import javax.xml.parsers.DocumentBuilderFactory;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.exception.ICSExceptionType;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;
import oracle.ics.common.utils.ICSCommonUtils;
import oracle.ics.common.utils.XMLUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Clones a stored integration under a new code or version. The clone gets the source's content,
 * artifacts and dependency rows; what the caller set on the cloned project (code, name, version,
 * description, package, keywords, content) is kept as given, and its project.xml names the
 * clone's code, version and name.
 */
public class ICSCloneProcessor {

    private ICSCloneProcessor() {
    }

    public static ICSResource cloneIntegration(String originalCode, String originalVersion, ICSProject clonedProject,
            String userName) throws ICSAbstractionException {
        // Without an existing project to replace, a clone whose code and version are already
        // stored is refused.
        return cloneIntegration(originalCode, originalVersion, clonedProject, userName, null);
    }

    /**
     * Clones in its own transaction. A given existing project is replaced by the clone.
     */
    public static ICSResource cloneIntegration(String originalCode, String originalVersion, ICSProject clonedProject,
            String userName, ICSProject icsExistingProject) throws ICSAbstractionException {
        Connection connection = null;
        // Holds the connection's auto-commit setting so finally can restore it before the
        // connection is closed.
        boolean originalCommit = Boolean.FALSE;
        try {
            connection = ICSJDBCUtils.getDBConnection();
            originalCommit = connection.getAutoCommit();
            // With auto-commit off, the deletes and inserts of the clone become visible together
            // at commit, or are undone together by rollback.
            connection.setAutoCommit(Boolean.FALSE);
            ICSResource clone = cloneIntegration(originalCode, originalVersion, clonedProject, userName,
                    icsExistingProject, connection);
            connection.commit();
            return clone;
        } catch (SQLException e) {
            // SQL failures roll back, are logged and are rethrown wrapped as system errors.
            rollback(connection);
            Diag.ABSTRACTION_API.severe(e);
            throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
        } catch (ICSAbstractionException e) {
            // Validation, not-found and runtime failures roll back and pass through unchanged, so
            // callers see the original exception type.
            rollback(connection);
            throw e;
        } catch (RuntimeException e) {
            rollback(connection);
            throw e;
        } finally {
            if (connection != null) {
                // A failure restoring auto-commit is only logged, so it neither replaces the
                // result nor hides an exception already being thrown; the connection is closed
                // either way.
                try {
                    connection.setAutoCommit(originalCommit);
                } catch (SQLException e) {
                    Diag.ABSTRACTION_API.severe(e);
                }
                ICSJDBCUtils.closeResultSetStatementAndConnection(null, null, connection);
            }
        }
    }

    /**
     * Clones on the caller's connection; the caller commits or rolls back.
     */
    public static ICSResource cloneIntegration(String originalCode, String originalVersion, ICSProject clonedProject,
            String userName, ICSProject icsExistingProject, Connection connection) throws ICSAbstractionException {
        Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.CLONE_INTEGRATION_START);
        // Null or blank source code and version are validation errors, raised before any database
        // access.
        if (originalCode == null || originalCode.trim().isEmpty()) {
            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("PROJ_CODE_NULL"),
                    AbstractionAPIMessageKeys.PROJ_CODE_NULL.toString()).classify(ICSExceptionType.VALIDATION);
        }
        if (originalVersion == null || originalVersion.trim().isEmpty()) {
            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("PROJ_VERSN_NULL"),
                    AbstractionAPIMessageKeys.PROJ_VERSN_NULL.toString()).classify(ICSExceptionType.VALIDATION);
        }
        ICSValidationUtil.validateProject(clonedProject, userName, "PROJ_CREATE_FAILED");
        // Trimmed after the project check, so the read and inserts below use the name without
        // surrounding blanks.
        userName = userName.trim();
        final String projectType = ResourceTypes.ICS_ProjectV2.toString();
        // Cloning onto the source's own identity is refused before any read; the match ignores
        // case, so source ABC version 01 and clone abc version 01 count as the same integration.
        if (originalCode.equalsIgnoreCase(clonedProject.getCode())
                && originalVersion.equalsIgnoreCase(clonedProject.getVersion())) {
            throw alreadyExists();
        }
        // Codes are looked up in upper case, so the source is found whatever case the caller used.
        ICSProject original = (ICSProject) ICSJDBCResourceProcessorFactory.getICSJDBCResourceProcessor(projectType)
                .read(originalCode.toUpperCase(), originalVersion, userName, false);
        if (original == null) {
            throw new ICSResourceNotFoundException(ICSUtils.getICSResourceMessage("PROJ_RESRCE_DOESNT_EXIST",
                    new String[] { originalCode, originalVersion }));
        }

        ICSJDBCResourceRepository repository = ICSJDBCRepositoryFactory.getICSJDBCResourceRepository(projectType);
        // A given existing project is removed artifacts first, then its mapping rows, then its
        // resource row, so the clone can take its place; with none given, a stored resource at the
        // clone's upper-cased code and version is refused as already existing.
        if (icsExistingProject != null) {
            String existingId = ICSJDBCHelperUtils.derivePrimaryKeyForICSResourceID(icsExistingProject);
            repository.deleteArtifacts(connection, existingId);
            repository.deleteResourceMapping(connection, existingId);
            repository.deleteResource(connection, icsExistingProject.getCode().toUpperCase(), projectType,
                    icsExistingProject.getVersion());
        } else if (ICSJDBCUtils.isResourceExists(clonedProject.getCode().toUpperCase(), clonedProject.getVersion(),
                projectType, connection)) {
            throw alreadyExists();
        }

        // Parts are copied before the rename, so a project.xml taken from the source is the one
        // rewritten with the clone's identity, and validation then sees the final content.
        copyMissingParts(original, clonedProject);
        renameProjectXml(clonedProject);
        ICSJDBCResourceProcessorFactory.getICSJDBCResourceProcessor(projectType)
                .validateAndConstructResource(clonedProject, userName);
        // Both version stamps get the running release in five-part dotted form plus -IC on
        // internal compute or -EC otherwise, so the clone carries this release's stamps rather
        // than whatever it held before.
        final String icsVersion = ICSCommonUtils.getICSVersion(ICSCommonUtils.ICSVersionFormat.WITH_PERIODS_5) + "-"
                + (ICSCommonUtils.isInternalCompute() ? "IC" : "EC");
        clonedProject.setOriginalICSVersion(icsVersion);
        clonedProject.setLastUpdatedICSVersion(icsVersion);

        PreparedStatement insertPS = null;
        try {
            // The insert statement is executed here and closed in finally; the connection stays
            // open because its owner commits or rolls back.
            insertPS = repository.createResource(connection, userName, clonedProject);
            insertPS.executeUpdate();
            repository.createArtifacts(connection, clonedProject);
            // The dependency rows (connections, lookups, libraries) are those of the source.
            ICSJDBCUtils.createCloneResourceArtifacts(connection,
                    ICSJDBCHelperUtils.derivePrimaryKeyForICSResourceID(original),
                    ICSJDBCHelperUtils.derivePrimaryKeyForICSResourceID(clonedProject));
            // Keywords and smart tags are each created first and then mapped to the clone
            // resource.
            repository.keywordCreationAndMapping(connection, clonedProject);
            repository.createKeywordAsResourceMapping(connection, clonedProject);
            repository.smartTagsCreationAndMapping(connection, clonedProject);
            repository.createSmartTagsAsResourceMapping(connection, clonedProject);
        } catch (SQLException e) {
            // No rollback here; the wrapped exception reaches the connection's owner, and the
            // self-transacting overload rolls back on it.
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.ERROR_CREATE_PROJ, e);
            throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
        } finally {
            ICSJDBCUtils.closeResultSetStatementAndConnection(null, insertPS, null);
        }
        clonedProject.setTransientState("NEW");
        Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.CLONE_INTEGRATION_END);
        return clonedProject;
    }

    /**
     * The clone takes from the source what the caller left unset.
     */
    private static void copyMissingParts(ICSProject original, ICSProject clone) {
        // Content comes from the source only when the clone has none, and the project type derived
        // from content is set only if still missing.
        if (clone.getContent() == null) {
            clone.setContent(original.getContent());
        }
        if (clone.getContent() != null && clone.getIcsProjectType() == null) {
            clone.setIcsProjectType(clone.getContent());
        }
        // Maps and publisher count as unset when null or empty, so an empty map on the clone is
        // replaced by the source's.
        if (clone.getResourceMap() == null || clone.getResourceMap().isEmpty()) {
            clone.setResourceMap(original.getResourceMap());
        }
        if (clone.getDesignTimeOnlyResourceMap() == null || clone.getDesignTimeOnlyResourceMap().isEmpty()) {
            clone.setDesignTimeOnlyResourceMap(original.getDesignTimeOnlyResourceMap());
        }
        if (clone.getIntegrationPublisher() == null || clone.getIntegrationPublisher().isEmpty()) {
            clone.setIntegrationPublisher(original.getIntegrationPublisher());
        }
        if (clone.getModelType() == null) {
            clone.setModelType(original.getModelType());
        }
        // An unset project type becomes DEVELOPED when the source has none either; otherwise the
        // source's string goes through valueOf, which throws IllegalArgumentException for a string
        // naming no ProjectType constant.
        if (clone.getProjectType() == null) {
            clone.setProjectType(original.getProjectType() == null ? ICSProject.ProjectType.DEVELOPED
                    : ICSProject.ProjectType.valueOf(original.getProjectType()));
        }
    }

    /**
     * The clone's project.xml names the clone: its projectCode, projectVersion and projectName
     * are set to the clone's code, version and name (the importer refuses a project.xml that
     * names another code or version).
     */
    private static void renameProjectXml(ICSProject clone) throws ICSAbstractionException {
        // A clone without content has no project.xml to rewrite.
        if (clone.getContent() == null) {
            return;
        }
        try {
            DocumentBuilderFactory factory = XMLUtils.getInstance().getDocumentBuilderFactory();
            // With this parser feature on, content containing a DOCTYPE declaration fails to parse
            // and comes out as a system error.
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            Document doc = factory.newDocumentBuilder().parse(new InputSource(new StringReader(clone.getContent())));
            String[][] values = { { "projectCode", clone.getCode() }, { "projectVersion", clone.getVersion() },
                                  { "projectName", clone.getName() } };
            // Only direct children of the root element are matched, by local name; deeper elements
            // with the same name are untouched, and a null clone value leaves the text as is. For
            // example, a root child projectCode holding SRC gets the text DST for a clone coded
            // DST.
            for (Node child = doc.getDocumentElement().getFirstChild(); child != null; child = child.getNextSibling()) {
                for (String[] value : values) {
                    if (value[0].equals(child.getLocalName()) && value[1] != null) {
                        child.setTextContent(value[1]);
                    }
                }
            }
            // The rewritten document replaces the content, and the project type is derived again
            // from it so the two agree.
            clone.setContent(ICSB2BUtils.convertXMLtoString(doc));
            clone.setIcsProjectType(clone.getContent());
        } catch (ICSAbstractionException e) {
            throw e;
        } catch (Exception e) {
            throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
        }
    }

    /**
     * Shared by the same-identity check and the stored-target check, so both report the same
     * validation error.
     */
    private static ICSAbstractionException alreadyExists() {
        return new ICSAbstractionException(ICSUtils.getICSResourceMessage("CLONED_INTEGRATION_ALREADY_EXISTS"),
                AbstractionAPIMessageKeys.CLONED_INTEGRATION_ALREADY_EXISTS.toString())
                .classify(ICSExceptionType.VALIDATION);
    }

    /**
     * Nothing to undo when no connection was obtained; a failing rollback is only logged, so the
     * caller's exception is the one that propagates.
     */
    private static void rollback(Connection connection) {
        if (connection != null) {
            try {
                connection.rollback();
            } catch (SQLException e) {
                Diag.ABSTRACTION_API.severe(e);
            }
        }
    }
}
