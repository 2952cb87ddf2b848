// Stand-in for the host program: the type of a property definition.
package org.modelio.metamodel.uml.infrastructure.properties;

import org.modelio.metamodel.uml.infrastructure.ModelElement;

/**
 * A property type, with its base type.
 */
public interface PropertyType extends ModelElement {
    /**
     * @return the base type.
     */
    PropertyBaseType getBaseType();
}
