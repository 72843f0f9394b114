// Stand-in for the service bus's config service entry point: the one in-memory config service of
// this JVM, and whether the service bus runs in this (server) JVM or offline. Settings: the system
// property, then the environment variable: sb.server.jvm / SB_SERVER_JVM (default false),
// sb.offline.mode / SB_OFFLINE_MODE (default false; OfflineALSBStarter sets it when it starts),
// sb.config.management / SB_CONFIG_MANAGEMENT (default true).
package com.bea.wli.sb;

import com.bea.wli.config.ConfigService;
import com.bea.wli.config.impl.ConfigServiceImpl;

public final class ALSBConfigService {
    private static final ALSBConfigService INSTANCE = new ALSBConfigService();

    private final ConfigServiceImpl configService = new ConfigServiceImpl();
    private final Params params = new Params();

    private ALSBConfigService() {
    }

    public static ALSBConfigService get() {
        return INSTANCE;
    }

    public ConfigService getConfigService() {
        return configService;
    }

    public Params getParams() {
        return params;
    }

    public static boolean isServerJVM() {
        return Boolean.parseBoolean(setting("sb.server.jvm", "SB_SERVER_JVM", "false"));
    }

    public static boolean isOfflineMode() {
        return Boolean.parseBoolean(setting("sb.offline.mode", "SB_OFFLINE_MODE", "false"));
    }


    /** A setting: the system property, then the environment variable, then the default. */
    public static String setting(String property, String env, String def) {
        String v = System.getProperty(property);
        if (v == null) {
            v = System.getenv(env);
        }
        return v == null ? def : v;
    }

    public static final class Params {
        public boolean isConfigManagementEnabled() {
            return Boolean.parseBoolean(setting("sb.config.management", "SB_CONFIG_MANAGEMENT", "true"));
        }
    }
}
