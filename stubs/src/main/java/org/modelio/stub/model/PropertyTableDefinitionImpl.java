// Stand-in for the host program: the implementation of property table definitions.
package org.modelio.stub.model;

import java.util.ArrayList;
import java.util.List;

import org.modelio.metamodel.uml.infrastructure.properties.PropertyDefinition;
import org.modelio.metamodel.uml.infrastructure.properties.PropertyTableDefinition;

/**
 * A property table definition and its property definitions.
 */
public class PropertyTableDefinitionImpl extends ExtensionTypeImpl implements PropertyTableDefinition {
    private final List<PropertyDefinition> owned = new ArrayList<>();

    /**
     * @param uuid the identifier.
     * @param name the name.
     * @param owner the owning stereotype or metaclass reference.
     */
    public PropertyTableDefinitionImpl(String uuid, String name, ExtensionOwnerImpl owner) {
        super(PropertyTableDefinition.class, uuid, name, null, owner);
    }

    /**
     * @return the property definitions of the table.
     */
    public List<PropertyDefinition> getOwned() {
        return this.owned;
    }
}
