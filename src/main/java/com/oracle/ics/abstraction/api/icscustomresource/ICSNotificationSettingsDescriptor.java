/*
 * Identifies the notification settings resource type by ICSNotificationSettingsTypeDef.TYPE_ID and
 * binds a new ICSNotificationSettingsTypeDef to it.
 */
package com.oracle.ics.abstraction.api.icscustomresource;

import com.bea.wli.sb.resources.DefaultResourceDescriptor;

public class ICSNotificationSettingsDescriptor extends DefaultResourceDescriptor {

    public ICSNotificationSettingsDescriptor()
    {
        super(ICSNotificationSettingsTypeDef.TYPE_ID);

        setTypeDef(new ICSNotificationSettingsTypeDef());
    }
}
