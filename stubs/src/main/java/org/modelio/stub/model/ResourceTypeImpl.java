// Stand-in for the host program: the implementation of resource types.
package org.modelio.stub.model;

import org.modelio.metamodel.uml.infrastructure.ResourceType;

/**
 * A resource type.
 */
public class ResourceTypeImpl extends ExtensionTypeImpl implements ResourceType {
    /**
     * @param uuid the identifier.
     * @param name the name.
     * @param label the label, may be null.
     * @param owner the owning stereotype or metaclass reference.
     */
    public ResourceTypeImpl(String uuid, String name, String label, ExtensionOwnerImpl owner) {
        super(ResourceType.class, uuid, name, label, owner);
    }
}
