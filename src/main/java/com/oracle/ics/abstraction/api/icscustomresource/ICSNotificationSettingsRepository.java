/*
 * Keeps a single static repository of ICSNotificationSettings values built from the config
 * service. init replaces the instance on each call, and getInstance returns null until init has
 * run.
 */
package com.oracle.ics.abstraction.api.icscustomresource;

import com.bea.wli.config.ConfigService;
import com.bea.wli.sb.resources.DefaultResourceRepository;
import com.oracle.ics.abstraction.api.runtime.notification.settings.ICSNotificationSettings;

public class ICSNotificationSettingsRepository extends DefaultResourceRepository<ICSNotificationSettings> {

    private static ICSNotificationSettingsRepository SINGLETON;

    protected ICSNotificationSettingsRepository(ConfigService configService) {
        super("ICS_AppInstance", configService);
    }

    public static synchronized void init(ConfigService configService) throws Exception {
        SINGLETON = new ICSNotificationSettingsRepository(configService);
    }

    /**
     * Every caller shares the instance created by the latest init call.
     */
    public static ICSNotificationSettingsRepository getInstance() {
        return SINGLETON;
    }
}
