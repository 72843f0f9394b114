/*
 * Defines how the configuration framework treats ICSNotificationSettings resources. The single
 * lookup key is the settings code and files use the ".instance" extension. Persisted and exported
 * forms both go through ICSNotificationSettingsValueRepresentation. The remaining hooks do
 * nothing: no sensitive data, validation, parameters, references or renames.
 */
package com.oracle.ics.abstraction.api.icscustomresource;

import com.bea.wli.config.Ref;
import com.bea.wli.config.resource.Diagnostics;
import com.bea.wli.config.spi.ResourceTypeDef;
import com.bea.wli.config.spi.ValidationContext;
import com.bea.wli.config.spi.ValueRepresentation;
import com.oracle.ics.abstraction.api.runtime.notification.settings.ICSNotificationSettings;

import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ICSNotificationSettingsTypeDef extends ResourceTypeDef
{
    public static final String TYPE_ID = "ICS_NOTIFICATION_SETTINGS";
    public static final String KEY_CODE = "code";

    public ICSNotificationSettingsTypeDef()
    {
        // The literal equals TYPE_ID, which the descriptor registers under; both must stay equal
        // for descriptor and type definition to name the same type.
        super("ICS_NOTIFICATION_SETTINGS", new String[]{KEY_CODE}, ".instance");
    }

    public boolean hasSensitiveInformation(Ref ref, Object object)
    {
        return false;
    }

    public ValueRepresentation getPersistedValueRepresentation()
    {
        return new ICSNotificationSettingsValueRepresentation();
    }

    public ValueRepresentation getExportedValueRepresentation()
    {
        return new ICSNotificationSettingsValueRepresentation();
    }

    /**
     * Returns getCode() for the "code" key and null for any other key name; the cast throws
     * ClassCastException for objects of another type.
     */
    public Object getKeyValue(Ref ref, Object object, String key)
    {
        ICSNotificationSettings notifSettings = (ICSNotificationSettings)object;
        switch (key)
        {
            case KEY_CODE:
            {
                return notifSettings.getCode();
            }
        }
        return null;
    }

    public void checkWellFormed(Ref ref, Object object, Diagnostics diagnostics, ValidationContext validationContext)
    {
    }

    public Collection getEnvValues(Ref ref, Object object)
    {
        return null;
    }

    public Object modifyReferences(Ref ref, Object object, Map map) throws Exception
    {
        return null;
    }

    public Object setEnvValues(Ref ref, Object object, Collection collection)
    {
        return null;
    }

    public void validate(Ref ref, Object object, Diagnostics diagnostics, ValidationContext validationContext)
    {
    }

    public Object changeIdentity(Ref ref, Ref ref2, Object object)
    {
        return null;
    }

    /**
     * A new empty set on each call, so the resource reports no dependencies on other resources.
     */
    public Set computeExternalReferences(Ref ref, Object object)
    {
        Set references = new HashSet();

        return references;
    }

    /**
     * Returns the same instance after the cast, not a copy, so the caller and the stored resource
     * share it.
     */
    public Object getCopyOf(Ref ref, Object object)
    {
        ICSNotificationSettings notifSettings = (ICSNotificationSettings)object;

        return notifSettings;
    }
}
