// Stand-in for the host program: a property table definition owning property definitions.
package org.modelio.metamodel.uml.infrastructure.properties;

import org.modelio.metamodel.uml.infrastructure.ModelElement;

/**
 * A table of property definitions, owned by a stereotype or a metaclass reference.
 */
public interface PropertyTableDefinition extends ModelElement {
}
