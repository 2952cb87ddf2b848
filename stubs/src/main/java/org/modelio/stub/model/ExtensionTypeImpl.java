// Stand-in for the host program: what the types defined by a stereotype or metaclass reference have in common.
package org.modelio.stub.model;

import org.modelio.metamodel.mda.ModuleComponent;
import org.modelio.metamodel.uml.infrastructure.MetaclassReference;
import org.modelio.metamodel.uml.infrastructure.Stereotype;
import org.modelio.vcore.smkernel.mapi.MClass;
import org.modelio.vcore.smkernel.mapi.MObject;

/**
 * A type (note type, tag type, resource type, external document type, property table) owned by a
 * stereotype or by a metaclass reference; it applies where its owner applies.
 */
public abstract class ExtensionTypeImpl extends ModelElementImpl {
    private final ExtensionOwnerImpl owner;

    /**
     * @param metaclass the metaclass Java interface.
     * @param uuid the identifier.
     * @param name the name.
     * @param label the label, may be null.
     * @param owner the owning stereotype or metaclass reference.
     */
    protected ExtensionTypeImpl(Class<? extends MObject> metaclass, String uuid, String name, String label,
            ExtensionOwnerImpl owner) {
        super(metaclass, uuid, name, label);
        this.owner = owner;
    }

    /**
     * @return the module defining the owner.
     */
    public ModuleComponent getModule() {
        return this.owner.getModule();
    }

    /**
     * @return the owning stereotype, or null.
     */
    public Stereotype getOwnerStereotype() {
        return this.owner instanceof Stereotype ? (Stereotype) this.owner : null;
    }

    /**
     * @return the owning metaclass reference, or null.
     */
    public MetaclassReference getOwnerReference() {
        return this.owner instanceof MetaclassReference ? (MetaclassReference) this.owner : null;
    }

    /**
     * @param mc a metaclass, or null for any.
     * @return true when this type applies to the elements of mc.
     */
    public boolean appliesTo(MClass mc) {
        return mc == null || StubMetamodel.isA(mc, this.owner.getBaseClass());
    }
}
