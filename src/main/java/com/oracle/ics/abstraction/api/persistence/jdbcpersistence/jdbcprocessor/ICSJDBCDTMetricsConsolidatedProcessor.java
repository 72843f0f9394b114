/*
 * Exposes the consolidated design time metrics record through the resource processor interface,
 * supporting only two calls. createOrUpdateConsolidatedMetrics and read pass straight through to a
 * repository shared by all instances. Each remaining interface method throws
 * UnsupportedOperationException, so callers must use just those two.
 */
package com.oracle.ics.abstraction.api.persistence.jdbcpersistence.jdbcprocessor;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.common.resources.ResourceTypes;
import com.oracle.ics.abstraction.api.persistence.jdbcpersistence.ICSJDBCRepositoryFactory;
import com.oracle.ics.abstraction.api.persistence.jdbcpersistence.jdbcrepository.ICSJDBCDTMetricsConsolidatedRepository;
import com.oracle.ics.abstraction.api.persistence.metrics.ICSDesignTimeMetricsConsolidated;

public class ICSJDBCDTMetricsConsolidatedProcessor implements ICSJDBCResourceProcessor {
    
    /**
     * Fetched once at class load from the repository factory keyed by DT_METRICS_CONSOLIDATED; the
     * cast assumes that key yields this repository type.
     */
    private static ICSJDBCDTMetricsConsolidatedRepository icsJDBCDTMetricsConsolidatedRepository = 
        (ICSJDBCDTMetricsConsolidatedRepository) ICSJDBCRepositoryFactory.getICSJDBCResourceRepository(ResourceTypes.DT_METRICS_CONSOLIDATED.toString());
    
    public ICSResource createOrUpdateConsolidatedMetrics(ICSResource icsResource) throws ICSAbstractionException {
        // A resource of any other type fails here with ClassCastException before the repository is
        // touched.
        ICSDesignTimeMetricsConsolidated consolidatedMetrics = (ICSDesignTimeMetricsConsolidated)icsResource;
        return icsJDBCDTMetricsConsolidatedRepository.createOrUpdateConsolidatedMetrics(consolidatedMetrics);
    }

    /**
     * All four arguments are ignored because the repository's read takes none, so every call
     * returns the same consolidated record whatever code or version is passed.
     */
    public ICSResource read(String code, String version, String userName, String uniqueId) throws ICSAbstractionException {
        return icsJDBCDTMetricsConsolidatedRepository.read();
    }

    public ICSResource create(ICSResource icsResource, String username) throws ICSAbstractionException {
        // Generic create is unsupported; writes go through createOrUpdateConsolidatedMetrics
        // instead.
        throw new UnsupportedOperationException();
    }

    /**
     * Only the read overload whose fourth argument is a String is served; this boolean form
     * throws.
     */
    public ICSResource read(String code, String version, String userName, boolean b) throws ICSAbstractionException {
        throw new UnsupportedOperationException();
    }

    public ICSResource update(ICSResource icsResource, String userName, String projectCode) throws ICSAbstractionException {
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

    public boolean deleteTempCopy(String tempPrjCode, String tempPrjVer, String username, String groupId) throws ICSAbstractionException {
        throw new UnsupportedOperationException();
    }

    public ICSResource promote(String tempPrjCode, String tempPrjVersion, String username, String groupId) throws ICSAbstractionException {
        throw new UnsupportedOperationException();
    }
}
