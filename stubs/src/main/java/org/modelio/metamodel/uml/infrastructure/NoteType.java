// Stand-in for the host program: a note type defined by a module.
package org.modelio.metamodel.uml.infrastructure;

import org.modelio.metamodel.mda.ModuleComponent;

/**
 * A note type, owned by a stereotype or by a metaclass reference of a module.
 */
public interface NoteType extends ModelElement {
    /**
     * @return the MIME type of the notes of this type.
     */
    String getMimeType();

    /**
     * @return the module defining this note type.
     */
    ModuleComponent getModule();

    /**
     * @return the owning stereotype, or null.
     */
    Stereotype getOwnerStereotype();

    /**
     * @return the owning metaclass reference, or null.
     */
    MetaclassReference getOwnerReference();
}
