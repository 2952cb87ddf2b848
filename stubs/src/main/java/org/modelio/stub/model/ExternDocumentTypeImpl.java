// Stand-in for the host program: the implementation of external document types.
package org.modelio.stub.model;

import org.modelio.metamodel.uml.infrastructure.ExternDocumentType;

/**
 * An external document type.
 */
public class ExternDocumentTypeImpl extends ExtensionTypeImpl implements ExternDocumentType {
    /**
     * @param uuid the identifier.
     * @param name the name.
     * @param label the label, may be null.
     * @param owner the owning stereotype or metaclass reference.
     */
    public ExternDocumentTypeImpl(String uuid, String name, String label, ExtensionOwnerImpl owner) {
        super(ExternDocumentType.class, uuid, name, label, owner);
    }
}
