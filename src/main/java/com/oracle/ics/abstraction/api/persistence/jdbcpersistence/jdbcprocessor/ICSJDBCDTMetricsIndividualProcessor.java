/*
 * Serves individual design time metrics resources in three ways: finding resources still pending
 * metrics, upserting the metrics of one resource, and reading all of them back. These three
 * methods pass straight through to a repository shared by all instances. Every generic CRUD, temp
 * copy and promote method of the processor interface throws UnsupportedOperationException.
 */
package com.oracle.ics.abstraction.api.persistence.jdbcpersistence.jdbcprocessor;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.common.resources.ResourceTypes;
import com.oracle.ics.abstraction.api.persistence.jdbcpersistence.ICSJDBCRepositoryFactory;
import com.oracle.ics.abstraction.api.persistence.jdbcpersistence.jdbcrepository.ICSJDBCDTMetricsIndividualRepository;
import com.oracle.ics.abstraction.api.persistence.metrics.ICSDesignTimeMetricsIndividual;

import java.util.List;
import java.util.Map;

public class ICSJDBCDTMetricsIndividualProcessor implements ICSJDBCResourceProcessor {
    
    /**
     * Fetched once at class load from the repository factory keyed by DT_METRICS_INDIVIDUAL; if
     * that key yields another type, the cast fails during class initialisation.
     */
    private static ICSJDBCDTMetricsIndividualRepository icsJDBCDTMetricsIndividualRepository =
    (ICSJDBCDTMetricsIndividualRepository) ICSJDBCRepositoryFactory.getICSJDBCResourceRepository(ResourceTypes.DT_METRICS_INDIVIDUAL.toString());
    
    /**
     * This method gets the list of resources that needs to be processed to get the metrics information.
     * @param newResourceToMetricsClientCountMap number of metrics clients per resource type
     * @return resources pending metrics processing
     * @throws ICSAbstractionException
     */
    public List<ICSResource> getPendingResources(Map<ResourceTypes, Integer> newResourceToMetricsClientCountMap) throws ICSAbstractionException {
        // The map is handed on unchanged; how the count for each resource type shapes the pending
        // lookup is left to the repository.
        return icsJDBCDTMetricsIndividualRepository.getPendingResources(newResourceToMetricsClientCountMap);
    }
    
    /**
     * This method gets all the resources so that the consolidated metrics can be constructed.
     * @return all individual design time metrics resources
     * @throws ICSAbstractionException
     */
    public List<ICSDesignTimeMetricsIndividual> getAllResources() throws ICSAbstractionException {
          return icsJDBCDTMetricsIndividualRepository.getAllDTMetricsResources();
    }
    
    public ICSResource upsertIndividualMetrics(ICSDesignTimeMetricsIndividual icsIndividualMetricResource) throws ICSAbstractionException {
        // A single call covers both insert and update, so a caller need not check whether metrics
        // already exist for the resource.
        return icsJDBCDTMetricsIndividualRepository.upsertArtifact(icsIndividualMetricResource);
    }

    /**
     * Generic create is unsupported; individual metrics are written only through
     * upsertIndividualMetrics.
     */
    public ICSResource create(ICSResource icsResource, String username) throws ICSAbstractionException {
        throw new UnsupportedOperationException();
    }

    public ICSResource read(String code, String version, String userName, boolean b) throws ICSAbstractionException {
        throw new UnsupportedOperationException();
    }

    public ICSResource update(ICSResource icsResource, String userName, boolean b) throws ICSAbstractionException {
        throw new UnsupportedOperationException();
    }

    public ICSResource delete(String code, String version, String userName) throws ICSAbstractionException {
        throw new UnsupportedOperationException();
    }

    public ICSResource delete(String code, String version, String userName, String projectCode) throws ICSAbstractionException {
        throw new UnsupportedOperationException();
    }

    public ICSResource validateAndConstructResource(ICSResource icsResource, String resourceType) throws ICSAbstractionException {
        throw new UnsupportedOperationException();
    }

    public ICSResource createTempCopy(String sourceProjectCode, String projectVersion, String username, String projectCode) throws ICSAbstractionException {
        throw new UnsupportedOperationException();
    }

    public ICSResource createTempCopy(ICSResource sourceResource, String username) throws ICSAbstractionException {
        throw new UnsupportedOperationException();
    }

    public ICSResource update(ICSResource icsResource, String userName, String projectCode) throws ICSAbstractionException {
        throw new UnsupportedOperationException();
    }

    /**
     * Unlike the consolidated processor, this String overload of read also throws, so this class
     * offers no single-record read.
     */
    public ICSResource read(String code, String version, String userName, String popProjCode) throws ICSAbstractionException {
        throw new UnsupportedOperationException();
    }

    /**
     * Temp copy handling and promotion are not offered for metrics resources.
     */
    public boolean deleteTempCopy(String tempPrjCode, String tempPrjVer, String username, String groupId) throws ICSAbstractionException {
        throw new UnsupportedOperationException();
    }

    public ICSResource promote(String tempPrjCode, String tempPrjVersion, String username, String groupId) throws ICSAbstractionException {
        throw new UnsupportedOperationException();
    }
}
