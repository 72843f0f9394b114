// Stand-in for the service bus's config context: the view of the store that one session sees (its
// own changes over the activated state), or the activated state itself for no session.
package com.bea.wli.config;

import com.bea.wli.config.mbeans.ConfigMBean;

public interface ConfigContext {
    ConfigMBean getConfigMBean();
}
