// Stand-in for the host program: the implementation of the interface metaclass.
package org.modelio.stub.model;

/**
 * An interface.
 */
public class InterfaceImpl extends ModelTreeImpl implements org.modelio.metamodel.uml.statik.Interface {
    /**
     * @param uuid the identifier.
     * @param name the name.
     * @param owner the owner, null for a top-level element.
     */
    public InterfaceImpl(String uuid, String name, ModelTreeImpl owner) {
        super(org.modelio.metamodel.uml.statik.Interface.class, uuid, name, owner);
    }
}
