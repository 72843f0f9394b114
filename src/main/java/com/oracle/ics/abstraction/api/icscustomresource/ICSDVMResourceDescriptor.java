/*
 * Binds the ICS_DVM type id to a new ICSDVMTypeDef, set up the same way as ICSDVMTypeDescriptor.
 */
package com.oracle.ics.abstraction.api.icscustomresource;

import com.bea.wli.sb.resources.DefaultResourceDescriptor;

public class ICSDVMResourceDescriptor extends DefaultResourceDescriptor {

    public ICSDVMResourceDescriptor() {
        super(ICSDVMTypeDef.TYPE_ID);
        setTypeDef(new ICSDVMTypeDef());
    }
}
