// Stand-in for the host program: the implementation of stereotypes.
package org.modelio.stub.model;

import org.modelio.metamodel.mda.ModuleComponent;
import org.modelio.metamodel.uml.infrastructure.Stereotype;
import org.modelio.vcore.smkernel.mapi.MClass;

/**
 * A stereotype of a module, applicable to the elements of its base class and of its sub
 * metaclasses.
 */
public class StereotypeImpl extends ExtensionOwnerImpl implements Stereotype {
    /**
     * @param uuid the identifier.
     * @param name the name.
     * @param label the label, may be null.
     * @param module the defining module.
     * @param baseClass the metaclass the stereotype applies to.
     */
    public StereotypeImpl(String uuid, String name, String label, ModuleComponent module, MClass baseClass) {
        super(Stereotype.class, uuid, name, label, module, baseClass);
    }

    /**
     * @return the name of the metaclass the stereotype applies to.
     */
    public String getBaseClassName() {
        return getBaseClass().getName();
    }
}
