/*
 * Holds one process-wide repository for API_LIBRARY resources, built by init from the config
 * service. getInstance returns null until init has run, and each init call replaces the previous
 * instance.
 */
package com.oracle.ics.abstraction.api.icscustomresource;

import com.bea.wli.config.ConfigService;
import com.bea.wli.sb.resources.DefaultResourceRepository;
import com.oracle.ics.abstraction.api.common.resources.APILibrary;

public class APILibraryRepository extends DefaultResourceRepository<APILibrary>{

	private static APILibraryRepository SINGLETON;

	protected APILibraryRepository(ConfigService configSerivce) {
		super("API_LIBRARY", configSerivce);
	}

	public static synchronized void init(ConfigService configService) {
		SINGLETON =  new APILibraryRepository(configService);
	}

	public static APILibraryRepository getInstance() {
		return SINGLETON;
	}

}
