/*
 * Lists the resource kinds the program knows, each tied to a fixed string. toString returns that
 * string rather than the constant's name, and a static list gathers the strings of the kinds
 * counted as user-modified.
 */
package com.oracle.ics.abstraction.api.common.resources;

import java.util.Arrays;
import java.util.List;

/**
 * Enumeration for all resource types.
 *
 */
public enum ResourceTypes {
		/**
		 * The argument is the string form and can differ from the constant name: WSDL prints as
		 * "ICS_Wsdl" and DT_METRICS_CONSOLIDATED as "ICS_METRICS", while name() still gives
		 * "WSDL".
		 */
		WSDL("ICS_Wsdl"),
        DVM("Dvm"),
        XMLSchema("ICS_Xsd"),
        XML("Xml"),
        ICS_AppType("ICS_AppType"),
        ICS_AppInst("ICS_AppInst"),
        ICS_B2BDocument("ICS_B2BDocument"), 
        ICS_B2BSchema("ICS_B2BSchema"),
        BusinessService("BusinessService"),
        ProxyService("ProxyService"),
        Pipeline("Pipeline"),
        Flow("Flow"),
        JCA("ICS_Jca"),
        ICS_Project("ICS_Project"),
        XSLT("ICS_Xslt"),
        ICS_AppInstance("ICS_AppInstance"),
        ICS_DVM("ICS_DVM"),
        ICS_ProjectV2 ("ICS_ProjectV2"),
        ICS_AgentDefinition("ICS_AgentDefinition"),
        ICS_AgentInstance("ICS_AgentInstance"),
        ICS_Schedule("ICS_Schedule"),
        ICS_Schedule_Param("ICS_Schedule_Param"),
        ICS_PROPERTIES ("ICS_PROPERTIES"),
        ICS_GENERICRESOURCE ("ICS_GENERICRESOURCE"),
        API_LIBRARY("API_LIBRARY"),
        ICS_NOTIFICATION_SETTINGS ("ICS_NOTIFICATION_SETTINGS"),
        ICS_PACKAGE ("ICS_PACKAGE"),
        ICS_GLOBALTRACE ("ICS_GLOBALTRACE"),
        ActivationRS_Integration ("ActivationRS_Integration"),
        DB_SPACE_EMAIL ("DB_SPACE_EMAIL"),
        ICS_CERTIFICATE("ICS_CERTIFICATE"),
        ICS_B2BTradingPartner("ICS_B2BTradingPartner"),
        ICS_USER_PREFERENCES("ICS_USER_PREFERENCES"),
        DT_METRICS_CONSOLIDATED("ICS_METRICS"),
        DT_METRICS_INDIVIDUAL("ICS_Metrics_Individual");

        private final String name;

        ResourceTypes(String name) {
            this.name = name;
        }

        /**
         * Overrides Enum.toString, so concatenation and the list below see the stored string.
         * valueOf still expects the constant name: valueOf("XSLT") works, but valueOf("ICS_Xslt")
         * throws IllegalArgumentException.
         */
        public String toString() {
            return name;
        }
        
        /**
         * Holds the nine stored strings, such as "ICS_ProjectV2" and "ICS_Schedule", so membership
         * tests must use toString values, not constant names. Arrays.asList gives a fixed-size
         * list, so add or remove throws UnsupportedOperationException. It is initialized after
         * every constant exists, so each toString call sees its name set.
         */
        public static final List<String> USER_MODIFIED_RESOURCE_TYPES_STRING = Arrays.asList(
                ICS_ProjectV2.toString(), 
                ICS_AppInstance.toString(),
                ICS_B2BDocument.toString(),
                ICS_B2BSchema.toString(),
                ICS_DVM.toString(),
                ICS_AgentInstance.toString(),
                ICS_AppType.toString(),
                API_LIBRARY.toString(),
                ICS_Schedule.toString()
         );
        
}
