/*
 * Holds one static repository for ICSGenericResource values, keyed by
 * ICSGenericResourceTypeDef.TYPE_ID. init builds it from the config service and getInstance hands
 * it out; getInstance returns null until init has been called.
 */
package com.oracle.ics.abstraction.api.icscustomresource;

import com.bea.wli.config.ConfigService;
import com.bea.wli.sb.resources.DefaultResourceRepository;
import com.oracle.ics.abstraction.api.common.resources.ICSGenericResource;

/**
 *  Implementation of DefaultResourceRepository for ICSGenericResource resource type. 
 */
public class ICSGenericResourceRepository extends DefaultResourceRepository<ICSGenericResource> {

    private static ICSGenericResourceRepository SINGLETON;

    protected ICSGenericResourceRepository( ConfigService configService ) {
        super( ICSGenericResourceTypeDef.TYPE_ID, configService);
    }

    public static synchronized void init (ConfigService configService) throws Exception {
        // Each call replaces the previous instance rather than reusing it.
        SINGLETON = new ICSGenericResourceRepository(configService);
    }

    public static ICSGenericResourceRepository getInstance () {
        return SINGLETON;
    }
}
