// Stand-in for the host program: a property definition of a property table.
package org.modelio.metamodel.uml.infrastructure.properties;

import org.modelio.metamodel.uml.infrastructure.ModelElement;

/**
 * A property of a property table definition.
 */
public interface PropertyDefinition extends ModelElement {
    /**
     * @return the type of the property.
     */
    PropertyType getType();
}
