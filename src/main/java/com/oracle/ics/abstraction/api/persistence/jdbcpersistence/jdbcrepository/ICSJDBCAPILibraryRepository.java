/*
 * Stores API library resources over JDBC by extending the generic resource repository: each
 * override lets the parent build its statement, then binds or reads the library-specific values.
 * On write, the parent's insert or update gets the model type and library type at fixed parameter
 * indexes, and the jar files are batched into ICS_ARTIFACTS rows tagged APILIBRART_JARFILE. On
 * read, the jars are loaded from ICS_ARTIFACTS by resource id and the type fields are parsed from
 * the ICS_RESOURCE row. Failures are rewrapped as ICSAbstractionException, keeping the type of an
 * existing one and classifying anything else as SYSTEM.
 */
package com.oracle.ics.abstraction.api.persistence.jdbcpersistence.jdbcrepository;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.APILibrary;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.common.resources.JarFile;
import com.oracle.ics.abstraction.api.common.resources.ResourceTypes;
import com.oracle.ics.abstraction.api.util.ICSJDBCHelperUtils;
import com.oracle.ics.abstraction.api.util.ICSJDBCUtils;
import com.oracle.ics.abstraction.api.util.ICSUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.exception.ICSExceptionType;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;

public class ICSJDBCAPILibraryRepository extends ICSJDBCResourceRepository {

    @Override
    public PreparedStatement createResource(final Connection connection, final String userName,
                                            final ICSResource icsResource) throws ICSAbstractionException {

        APILibrary apilibrary;
        PreparedStatement createPS = null;
        try {
            // A resource that is not an APILibrary fails this cast with ClassCastException, which
            // the generic catch below reports as SYSTEM.
            apilibrary = (APILibrary) icsResource;
            // The parent prepares the shared insert and binds the common columns first; indexes 9
            // and 10 are then overwritten, so they depend on the column order of the parent's
            // statement.
            createPS = super.createResource(connection,userName,apilibrary);
            // getType() and getLibraryType() must both be non-null, otherwise toString throws and
            // the call fails as SYSTEM.
            createPS.setString(9, apilibrary.getType().toString());
            createPS.setString(10, apilibrary.getLibraryType().toString());
            return createPS;
        } catch (ICSAbstractionException e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE);
            // Rewrapping with e.getExceptionType() keeps the original classification instead of
            // turning every failure into SYSTEM.
            throw new ICSAbstractionException(e).classify(e.getExceptionType());
        } catch ( Exception e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE);
            throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
        }
    }

    @Override
    public PreparedStatement updateResource(final Connection connection,final String userName,final ICSResource icsResource) throws ICSAbstractionException {
        PreparedStatement ps = null;
        APILibrary apilibrary;
        try {
            apilibrary = (APILibrary) icsResource;
            ps = super.updateResource(connection,userName,apilibrary);
            // Only parameter 19 is added here; which column it fills depends on the parent's
            // update statement.
            ps.setString(19, apilibrary.getLibraryType().toString());
            return ps;
        } catch (ICSAbstractionException e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE);
            throw new ICSAbstractionException(e).classify(e.getExceptionType());
        } catch ( Exception e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE);
            throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
        }
    }

    @Override
    public void setResourceSpecificAttributes(final ICSResource icsResource, final ResultSet resultSet,
                                              Connection con) throws ICSAbstractionException {
        try {
            APILibrary apiLibrary = (APILibrary)icsResource;
            // Jar files are loaded first, on the caller's connection, and the resource id is
            // rebuilt from code, version and the API_LIBRARY type rather than read from the result
            // row.
            readApiLibraryArtifacts(ICSJDBCHelperUtils.getResourceID(apiLibrary.getCode(), apiLibrary.getVersion(), ResourceTypes.API_LIBRARY.toString()),apiLibrary,con);
            String type = resultSet.getString("MODEL_TYPE");
            String libraryType = resultSet.getString("RESOURCE_SUB_TYPE");
            // A null column leaves the current value in place; other text is upper-cased and must
            // then equal an enum constant's name, so lower-case stored values still map, while
            // unknown text makes valueOf throw IllegalArgumentException, reported as SYSTEM.
            if (type != null) {
                apiLibrary.setType(APILibrary.Type.valueOf(type.toUpperCase()));
            }
            if (libraryType != null) {
                apiLibrary.setLibraryType(APILibrary.LibraryType.valueOf(libraryType.toUpperCase()));
            }
        } catch (ICSAbstractionException e) {
            throw new ICSAbstractionException(e).classify(e.getExceptionType());
        } catch ( Exception e) {
            throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
        }
    }

    public static void readApiLibraryArtifacts(final String resourceID, final APILibrary apiLibrary, final Connection connection) throws ICSAbstractionException {
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        List<JarFile> jarList = new ArrayList<JarFile>();
        try {
            //Preparing select query
            preparedStatement = connection.prepareStatement("SELECT NAME,CONTENT,RESOURCE_PATH,RESOURCE_TYPE,MAP_TYPE,FIELD1_FUTURE_USE FROM ICS_ARTIFACTS WHERE ICS_RESOURCE_ID = ? AND RESOURCE_TYPE = ?");
            preparedStatement.setString(1,resourceID);
            preparedStatement.setString(2,"APILIBRART_JARFILE");

            resultSet = preparedStatement.executeQuery();
            //Iterating resultset
            while (resultSet.next()) {
                JarFile jarfile = new JarFile();
                jarfile.setName(resultSet.getString("NAME"));
                byte[] blobOBject = resultSet.getBytes("CONTENT");
                // A null CONTENT leaves the jar's content unset, but the jar is still added to the
                // list by name.
                if(blobOBject != null) {
                    jarfile.setContent(blobOBject);
                }
                jarList.add(jarfile);
            }
            // The list is always replaced, so a library with no matching rows ends with an empty
            // list rather than keeping earlier entries.
            apiLibrary.setJarFiles(jarList);
        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.RESOURCE_FETCH_DB_ERROR);
            throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
        } finally {
            // Only the result set and statement are handed to the close helper; the connection
            // argument there is null, and the caller keeps its own connection.
            ICSJDBCUtils.closeResultSetStatementAndConnection(resultSet,preparedStatement,null);
        }
    }

    @Override
    public PreparedStatement createArtifacts(Connection connection, ICSResource icsResource) throws ICSAbstractionException {
        final String resourceID = ICSJDBCHelperUtils.derivePrimaryKeyForICSResourceID(icsResource);
        PreparedStatement createPreparedStatement = null;
        try{
            //executing super classes create artifacts.
            createPreparedStatement = super.createArtifacts(connection, icsResource);

            if (createPreparedStatement == null || null ==  icsResource) {
                // This exception is caught by the first catch below and rewrapped with its own
                // type.
                throw new ICSAbstractionException(AbstractionAPIMessageKeys.CONNECTION_NULL.toString());
            }
            APILibrary apiLibrary = (APILibrary) icsResource;
            // Every jar reuses the one statement: the parameters are rebound and addBatch queues
            // one row per jar, so three jars give a batch of three inserts that executeBatch runs
            // together.
            if (null != apiLibrary.getJarFiles() && apiLibrary.getJarFiles().size()>0) {
                for (JarFile jarfile : apiLibrary.getJarFiles()) {
                    createPreparedStatement.setString(1,resourceID);
                    createPreparedStatement.setString(2,jarfile.getName());
                    createPreparedStatement.setBytes(3,jarfile.getContent());
                    // Columns 4, 6 and 7 receive the four-letter text NULL, not an SQL null value.
                    createPreparedStatement.setString(4,"NULL");
                    createPreparedStatement.setString(5,"APILIBRART_JARFILE");
                    createPreparedStatement.setString(6,"NULL");
                    createPreparedStatement.setString(7,"NULL");
                    createPreparedStatement.addBatch();
                }
            }
            // Runs even when no jar was queued, in which case the batch is empty.
            createPreparedStatement.executeBatch();
        }catch (ICSAbstractionException e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE, ICSUtils.getStackTrace(e));
            throw new ICSAbstractionException(e).classify(e.getExceptionType());
        }catch (Exception e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE, ICSUtils.getStackTrace(e));
            throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
        } finally {
            ICSJDBCUtils.closeResultSetStatementAndConnection(null,createPreparedStatement,null);
        }
        return createPreparedStatement;
    }

    @Override
    public void deleteArtifacts(Connection connection, String resourceID) throws ICSAbstractionException {
        PreparedStatement deletePS = null;
        try {
            // Deletes only the jar-file artifacts of this resource, leaving other artifact kinds
            // with the same id in place; unlike the other methods, a failure here is not logged
            // before it is rethrown as SYSTEM.
            deletePS = connection.prepareStatement("DELETE FROM ICS_ARTIFACTS WHERE ICS_RESOURCE_ID= ? AND RESOURCE_TYPE = ?");
            deletePS.setString(1, resourceID);
            deletePS.setString(2, "APILIBRART_JARFILE");
            deletePS.executeUpdate();
        }catch(Exception e) {
            throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
        }finally {
            ICSJDBCUtils.closeResultSetStatementAndConnection(null, deletePS,null);
        }

    }
}
