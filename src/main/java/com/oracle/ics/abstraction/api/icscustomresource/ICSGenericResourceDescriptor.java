/*
 * Describes the ICSGenericResource type by its type id and attaches a fresh
 * ICSGenericResourceTypeDef to hold its per-type behavior.
 */
package com.oracle.ics.abstraction.api.icscustomresource;

import com.bea.wli.sb.resources.DefaultResourceDescriptor;

public class ICSGenericResourceDescriptor extends DefaultResourceDescriptor {

    public ICSGenericResourceDescriptor() {
        super(ICSGenericResourceTypeDef.TYPE_ID);
        setTypeDef(new ICSGenericResourceTypeDef());
    }

}
