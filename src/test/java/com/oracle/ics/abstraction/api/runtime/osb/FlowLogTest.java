package com.oracle.ics.abstraction.api.runtime.osb;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.oracle.ics.abstraction.api.runtime.ICSIntegrationRuntimeFactory;
import com.oracle.ics.abstraction.api.runtime.Log;

import java.lang.management.ManagementFactory;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.StandardMBean;

import oracle.core.ojdl.query.LogQuery;

import org.junit.jupiter.api.Test;

import weblogic.management.mbeanservers.runtime.RuntimeServiceMBean;

/** The flow log the server starts at boot: the pipeline's ICS_LOG records, read back as activities. */
class FlowLogTest {

    @Test
    void icsLogRecordsOfThePipelineAreReadBackAsActivities() throws Exception {
        String server = "flow_server1";
        if (System.getProperty("sb.server.jvm") == null) {
            System.setProperty("sb.server.jvm", "true");
        }
        Path logs = Files.createDirectories(Files.createTempDirectory("flowlog").resolve(server));
        // What the app server registers at boot: the server's runtime service, and its log query
        // service over the server's log folder.
        MBeanServer mbeans = ManagementFactory.getPlatformMBeanServer();
        ObjectName runtime = new ObjectName("com.bea:Name=RuntimeService,Type=" + RuntimeServiceMBean.class.getName() + ",Location=" + server);
        mbeans.registerMBean(new StandardMBean((RuntimeServiceMBean) () -> server, RuntimeServiceMBean.class), runtime);
        String logDir = System.setProperty("ics.log.dir", logs.getParent().toString());
        LogQuery.register(mbeans, server);
        if (logDir != null) {
            System.setProperty("ics.log.dir", logDir);
        }
        System.setProperty("icsLogFilePath", logs.toString());
        Logger pipeline = Logger.getLogger("oracle.osb.logging.pipeline");
        try {
            new ICSApiLogStartUp().startLogging();
            pipeline.info("ICS_LOG [ICS Activity Stream Logging]: [FLOWLOG_IN,01.00.0000,m1,receive]Order received");
            pipeline.info("[ICS Activity Stream Logging]: [FLOWLOG_OUT,01.00.0000,m2,receive]Order held");
            List<String> codes = ICSIntegrationRuntimeFactory.getRuntimeStatisticsV2().getLogActivites().stream()
                    .map(Log::getProjectCode).collect(Collectors.toList());
            assertTrue(codes.contains("FLOWLOG_IN") && !codes.contains("FLOWLOG_OUT"), codes.toString());
        } finally {
            System.clearProperty("icsLogFilePath");
            pipeline.removeHandler(ICSApiLogStartUp.icsLoghandler);
            ICSApiLogStartUp.icsLoghandler.close();
            ICSApiLogStartUp.icsLoghandler = null;
            mbeans.unregisterMBean(runtime);
            mbeans.unregisterMBean(new ObjectName("oracle.logging:type=LogQuery,name=" + server + ",Location=" + server));
            mbeans.unregisterMBean(new ObjectName("oracle.logging:type=LogConfig,ServerName=" + server));
        }
    }
}
