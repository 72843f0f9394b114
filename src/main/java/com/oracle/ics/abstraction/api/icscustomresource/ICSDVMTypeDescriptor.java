/*
 * Binds the ICS_DVM type id to a new ICSDVMTypeDef; ICSDVMInstInitializer registers this
 * descriptor at startup.
 */
package com.oracle.ics.abstraction.api.icscustomresource;

import com.bea.wli.sb.resources.DefaultResourceDescriptor;

public class ICSDVMTypeDescriptor  extends DefaultResourceDescriptor {


    public ICSDVMTypeDescriptor() {
        super(ICSDVMTypeDef.TYPE_ID);
        setTypeDef(new ICSDVMTypeDef());

    }
}
