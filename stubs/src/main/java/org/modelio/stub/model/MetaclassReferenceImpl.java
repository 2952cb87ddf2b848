// Stand-in for the host program: the implementation of metaclass references.
package org.modelio.stub.model;

import org.modelio.metamodel.mda.ModuleComponent;
import org.modelio.metamodel.uml.infrastructure.MetaclassReference;
import org.modelio.vcore.smkernel.mapi.MClass;

/**
 * A module's reference to a metaclass; its name is the metaclass name.
 */
public class MetaclassReferenceImpl extends ExtensionOwnerImpl implements MetaclassReference {
    /**
     * @param uuid the identifier.
     * @param module the defining module.
     * @param referencedClass the referenced metaclass.
     */
    public MetaclassReferenceImpl(String uuid, ModuleComponent module, MClass referencedClass) {
        super(MetaclassReference.class, uuid, referencedClass.getName(), null, module, referencedClass);
    }

    /**
     * @return the name of the referenced metaclass.
     */
    public String getReferencedClassName() {
        return getBaseClass().getName();
    }
}
