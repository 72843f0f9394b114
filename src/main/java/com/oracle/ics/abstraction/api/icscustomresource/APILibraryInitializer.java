/*
 * Service bus startup hook that registers the API_LIBRARY descriptor, then creates the repository
 * singleton from the config service.
 */
package com.oracle.ics.abstraction.api.icscustomresource;

import com.bea.wli.sb.ALSBLifecycleAdapter;

public class APILibraryInitializer extends ALSBLifecycleAdapter {

	@Override
	public String getName() {
		return "APILibrary Resource";
	}

	@Override
	public void init() throws Exception {
		resManager().registerResource(new APILibraryDescriptor());
		APILibraryRepository.init(configService());
	}
}
