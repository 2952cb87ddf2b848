// Stand-in for the host program: the implementation of tag types.
package org.modelio.stub.model;

import org.modelio.metamodel.uml.infrastructure.TagType;

/**
 * A tag type, with its number of parameters.
 */
public class TagTypeImpl extends ExtensionTypeImpl implements TagType {
    private final String paramNumber;

    /**
     * @param uuid the identifier.
     * @param name the name.
     * @param label the label, may be null.
     * @param owner the owning stereotype or metaclass reference.
     * @param paramNumber "0", "1" or "*".
     */
    public TagTypeImpl(String uuid, String name, String label, ExtensionOwnerImpl owner, String paramNumber) {
        super(TagType.class, uuid, name, label, owner);
        this.paramNumber = paramNumber;
    }

    @Override
    public String getParamNumber() {
        return this.paramNumber;
    }
}
