// Stand-in for the service bus's sessioned task: one change to run in a session's view of the store.
// doExecute runs a list of them, in order, in the named session.
package com.bea.wli.config.task.impl;

import com.bea.wli.config.ConfigService;
import com.bea.wli.config.mbeans.ConfigMBean;
import com.bea.wli.config.task.TaskDescription;

import java.util.List;

public abstract class SessionedTask {

    protected abstract void execute(ConfigMBean configMBean) throws Exception;

    /**
     * Runs the tasks in the session; the first failure stops the run and is thrown. The flag is
     * accepted for the callers' sake and has no effect here.
     */
    public static void doExecute(ConfigService configService, String sessionName, boolean validate,
                                 List<? extends SessionedTask> tasks, TaskDescription description) throws Exception {
        ConfigMBean configMBean = configService.getConfigContext(sessionName).getConfigMBean();
        for (SessionedTask task : tasks) {
            task.execute(configMBean);
        }
    }
}
