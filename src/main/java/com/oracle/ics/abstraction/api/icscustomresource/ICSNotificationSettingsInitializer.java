/*
 * At startup, registers the notification settings descriptor, then creates the repository
 * singleton so ICSNotificationSettingsRepository.getInstance stops returning null.
 */
package com.oracle.ics.abstraction.api.icscustomresource;

import com.bea.wli.sb.ALSBLifecycleAdapter;

public class ICSNotificationSettingsInitializer extends ALSBLifecycleAdapter {

    @Override
    public String getName() {
        return "ICSNotificationSettings Resource";
    }

    @Override
    public void init() throws Exception {
        resManager().registerResource(new ICSNotificationSettingsDescriptor());
        ICSNotificationSettingsRepository.init(configService());
    }
}
