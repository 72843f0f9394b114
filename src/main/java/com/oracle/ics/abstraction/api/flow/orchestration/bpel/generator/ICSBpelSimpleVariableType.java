package com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator;

/**
 * Simple schema types (namespace and type name) usable for bpel variables.
 * If you want to add a new simple type, add it here so that it is supported. 
 * If you are not sure what the namespace and type are, you can add an 
 * anySimpleType and then serialize output to see what namespace and type are using for that same type.
 * E.g. if you want a "long" variable, and you aren't sure what namespace it is in, just create an anysimpleType and 
 * see what the value is after it is set.
 */
public enum ICSBpelSimpleVariableType {
    STRING("http://www.w3.org/2001/XMLSchema","string"),
    LONG("http://www.w3.org/2001/XMLSchema","long"),
    INT("http://www.w3.org/2001/XMLSchema","int"),
    ANYSIMPLETYPE("http://www.w3.org/2001/XMLSchema", "anySimpleType"),
    ANYURI("http://www.w3.org/2001/XMLSchema", "anyURI"),
    BOOLEAN("http://www.w3.org/2001/XMLSchema", "boolean"),
    DATE("http://www.w3.org/2001/XMLSchema", "date"),
    DOUBLE("http://www.w3.org/2001/XMLSchema", "double"),
    DECIMAL("http://www.w3.org/2001/XMLSchema", "decimal"),
    FLOAT("http://www.w3.org/2001/XMLSchema", "float"),
    INTEGER("http://www.w3.org/2001/XMLSchema", "integer");
    
    private String type;
    private String namespace;
    
    public final static String BPEL_XMLSCHEMA = "http://www.w3.org/2001/XMLSchema";
    
    /**
     * The namespace comes first and the type name second, which is the reverse of the field
     * declaration order. Swapping the arguments of a new constant would still compile but would
     * store the values the wrong way round.
     */
    private ICSBpelSimpleVariableType(String typeNamespace, String type) {
        namespace = typeNamespace;
        this.type = type;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getType() {
        return type;
    }

}
