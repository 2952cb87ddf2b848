// Stand-in for the host program: the implementation of elements owning other elements.
package org.modelio.stub.model;

import java.util.ArrayList;
import java.util.List;

import org.modelio.metamodel.uml.infrastructure.ModelTree;
import org.modelio.vcore.smkernel.mapi.MObject;

/**
 * An element owning other elements. Creating one adds it to its owner's owned elements.
 */
public abstract class ModelTreeImpl extends ModelElementImpl implements ModelTree {
    private final ModelTree owner;

    private final List<ModelTree> ownedElement = new ArrayList<>();

    /**
     * @param metaclass the metaclass Java interface.
     * @param uuid the identifier.
     * @param name the name.
     * @param owner the owner, null for a top-level element.
     */
    protected ModelTreeImpl(Class<? extends MObject> metaclass, String uuid, String name, ModelTreeImpl owner) {
        super(metaclass, uuid, name, null);
        this.owner = owner;
        if (owner != null) {
            owner.ownedElement.add(this);
        }
    }

    /**
     * @return the owner, null for a top-level element.
     */
    public ModelTree getOwner() {
        return this.owner;
    }

    /**
     * @return the owned elements.
     */
    public List<ModelTree> getOwnedElement() {
        return this.ownedElement;
    }
}
