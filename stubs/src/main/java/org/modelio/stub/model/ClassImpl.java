// Stand-in for the host program: the implementation of the class metaclass.
package org.modelio.stub.model;

/**
 * A class.
 */
public class ClassImpl extends ModelTreeImpl implements org.modelio.metamodel.uml.statik.Class {
    /**
     * @param uuid the identifier.
     * @param name the name.
     * @param owner the owner, null for a top-level element.
     */
    public ClassImpl(String uuid, String name, ModelTreeImpl owner) {
        super(org.modelio.metamodel.uml.statik.Class.class, uuid, name, owner);
    }
}
