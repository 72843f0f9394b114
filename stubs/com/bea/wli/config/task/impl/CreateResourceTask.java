// Stand-in for the service bus's task that creates one resource; it fails if the resource exists.
package com.bea.wli.config.task.impl;

import com.bea.wli.config.Ref;
import com.bea.wli.config.mbeans.ConfigMBean;

public class CreateResourceTask extends SessionedTask {
    protected final Ref ref;
    protected final Object data;

    public CreateResourceTask(Ref ref, Object data) {
        this.ref = ref;
        this.data = data;
    }

    @Override
    protected void execute(ConfigMBean configMBean) throws Exception {
        configMBean.createResource(ref, data);
    }
}
