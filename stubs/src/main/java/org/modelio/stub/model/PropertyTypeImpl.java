// Stand-in for the host program: the implementation of property types.
package org.modelio.stub.model;

import org.modelio.metamodel.uml.infrastructure.properties.PropertyBaseType;
import org.modelio.metamodel.uml.infrastructure.properties.PropertyType;

/**
 * A property type; the stand-in has one per base type, named after it.
 */
public class PropertyTypeImpl extends ModelElementImpl implements PropertyType {
    private final PropertyBaseType baseType;

    /**
     * @param uuid the identifier.
     * @param baseType the base type.
     */
    public PropertyTypeImpl(String uuid, PropertyBaseType baseType) {
        super(PropertyType.class, uuid, baseType.getName(), null);
        this.baseType = baseType;
    }

    @Override
    public PropertyBaseType getBaseType() {
        return this.baseType;
    }
}
