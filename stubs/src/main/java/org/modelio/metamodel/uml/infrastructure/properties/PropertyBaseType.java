// Stand-in for the host program: the base types a property definition can have.
package org.modelio.metamodel.uml.infrastructure.properties;

/**
 * Base type of a property type.
 */
public enum PropertyBaseType {
    BOOLEAN("Boolean"),
    DATE("Date"),
    ELEMENT("Element"),
    ENUMERATE("Enumerate"),
    FLOAT("Float"),
    INTEGER("Integer"),
    MULTIELEMENT("MultiElement"),
    MULTISTRING("MultiString"),
    RICHTEXT("RichText"),
    STRING("String"),
    TEXT("Text"),
    TIME("Time"),
    UNSIGNED("Unsigned");

    private final String name;

    PropertyBaseType(String name) {
        this.name = name;
    }

    /**
     * @return the name of the base type, e.g. "MultiString".
     */
    public String getName() {
        return this.name;
    }

    /**
     * @param name a base type name as given by {@link #getName()}.
     * @return the base type of that name, or null when there is none.
     */
    public static PropertyBaseType getByName(String name) {
        for (PropertyBaseType t : values()) {
            if (t.name.equals(name)) {
                return t;
            }
        }
        return null;
    }
}
