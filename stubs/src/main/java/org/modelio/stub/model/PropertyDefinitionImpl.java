// Stand-in for the host program: the implementation of property definitions.
package org.modelio.stub.model;

import org.modelio.metamodel.uml.infrastructure.properties.PropertyDefinition;
import org.modelio.metamodel.uml.infrastructure.properties.PropertyTableDefinition;
import org.modelio.metamodel.uml.infrastructure.properties.PropertyType;

/**
 * A property definition of a property table.
 */
public class PropertyDefinitionImpl extends ModelElementImpl implements PropertyDefinition {
    private final PropertyType type;

    private final PropertyTableDefinition owner;

    /**
     * @param uuid the identifier.
     * @param name the name.
     * @param label the label, may be null.
     * @param type the property type.
     * @param owner the owning table.
     */
    public PropertyDefinitionImpl(String uuid, String name, String label, PropertyType type,
            PropertyTableDefinition owner) {
        super(PropertyDefinition.class, uuid, name, label);
        this.type = type;
        this.owner = owner;
    }

    @Override
    public PropertyType getType() {
        return this.type;
    }

    /**
     * @return the owning table.
     */
    public PropertyTableDefinition getOwner() {
        return this.owner;
    }
}
