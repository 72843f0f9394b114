// Stand-in for the service bus's task that creates one resource, or overwrites it if it exists.
package com.bea.wli.config.task.impl;

import com.bea.wli.config.Ref;
import com.bea.wli.config.mbeans.ConfigMBean;

public class CreateOrUpdateResourceTask extends CreateResourceTask {

    public CreateOrUpdateResourceTask(Ref ref, Object data) {
        super(ref, data);
    }

    @Override
    protected void execute(ConfigMBean configMBean) throws Exception {
        if (configMBean.exists(ref)) {
            configMBean.updateResource(ref, data);
        } else {
            configMBean.createResource(ref, data);
        }
    }
}
