package com.ralvodex.module.documentpublisher.core.oldapi.node;

/**
 * Value of a node parameter, with its type.
 */
public class NodeParameterValue {
    /**
     * The value is always kept as text. The type records what kind of value setParameter produced
     * it from, for example BOOLEAN with "TRUE".
     */
    private String value = null;
    private ParameterTypes type = null;

    /**
     * Constructor.
     *
     * @param type The parameter type.
     * @param value The parameter value.
     */
    public NodeParameterValue(final ParameterTypes type, final String value) {
        this();
        this.type = type;
        this.value = value;
    }

    public ParameterTypes getType() {
        return this.type;
    }

    /**
     * @return The parameter value.
     */
    public String getValue() {
        return this.value;
    }

    /**
     * Setter of the parameter type.
     *
     * @param type The type.
     */
    public void setType(final ParameterTypes type) {
        this.type = type;
    }

    /**
     * Setter of the parameter value. Should match with the parameter type.
     *
     * @param value The value.
     */
    public void setValue(final String value) {
        this.value = value;
    }
    
    public NodeParameterValue() {
        
    }

    @Override
    public String toString() {
        // Prints as "BOOLEAN : TRUE"; an instance made with the no-argument constructor prints
        // "null : null".
        return this.type + " : " + this.value;
    }
}
