/*
 * Defines the ICS_DVM resource type: two declared keys, the .dvm extension, key lookup on an
 * ICSDvm, and ICSDVMValueRepresentation for both storage and export. Checks add no diagnostics, no
 * external references or sensitive data are reported, and identity, reference and
 * environment-value changes return null.
 */
package com.oracle.ics.abstraction.api.icscustomresource;

import com.bea.wli.config.Ref;
import com.bea.wli.config.resource.Diagnostics;
import com.bea.wli.config.spi.ResourceTypeDef;
import com.bea.wli.config.spi.ValidationContext;
import com.bea.wli.config.spi.ValueRepresentation;
import com.oracle.ics.abstraction.api.common.resources.ICSDvm;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ICSDVMTypeDef extends ResourceTypeDef {
    public static final String TYPE_ID = "ICS_DVM";
    public static final String KEY_PERSISTEDSTATE = "persistedState";
    public static final String KEY_NAME = "name";
    public static final String KEY_CODE = "code";
    public static final String KEY_VERSION = "version";

    public ICSDVMTypeDef() {
        // Only persistedState and name are declared; KEY_CODE and KEY_VERSION are not passed here.
        super(TYPE_ID, new String[]{KEY_PERSISTEDSTATE, KEY_NAME}, ".dvm");
    }

    @Override
    public Object changeIdentity(Ref ref, Ref ref1, Object o) {
        return null;
    }

    @Override
    public void checkWellFormed(Ref ref, Object o, Diagnostics diagnostics, ValidationContext validationContext) {
        // this doesn't change anything
        return;
    }

    @Override
    public Set computeExternalReferences(Ref ref, Object o) {
        Set refs = new HashSet();
        ICSDvm dvm = (ICSDvm) o;
        
        // An immutable shared empty set, so callers cannot add to it.
        return Collections.emptySet();
    }

    @Override
    public Object getCopyOf(Ref ref, Object o) {
        ICSDvm cst = (ICSDvm) o;
        // Returns the same instance it was given; the cast above throws ClassCastException for any
        // other class.
        return o;
    }

    @Override
    public Object getKeyValue(Ref ref, Object o, String s) {
        ICSDvm dvm = (ICSDvm) o;
        // Keys match the constants exactly and case-sensitively; a null key makes the switch throw
        // NullPointerException.
        switch (s) {
            case KEY_NAME:
                return dvm.getName();
            case KEY_PERSISTEDSTATE:
                return dvm.getPersistedState();
           
        }
        // Any other key, including code and version, gives null.
        return null;
    }

    @Override
    public Collection getEnvValues(Ref ref, Object o) {
        return null;
    }

    @Override
    public ValueRepresentation getExportedValueRepresentation() {
        // Export and persistence share one format, with a fresh converter built on each call.
        return new ICSDVMValueRepresentation();
    }

    @Override
    public ValueRepresentation getPersistedValueRepresentation() {
        return new ICSDVMValueRepresentation();
    }

    @Override
    public boolean hasSensitiveInformation(Ref ref, Object o) {
        return false;
    }

    @Override
    public Object modifyReferences(Ref ref, Object o, Map map) throws Exception {
        return null;
    }

    @Override
    public Object setEnvValues(Ref ref, Object o, Collection collection) {
        return null;
    }

    @Override
    public void validate(Ref ref, Object o, Diagnostics diagnostics, ValidationContext validationContext) {
      // this doesn't change anything
        return;
    }
}
