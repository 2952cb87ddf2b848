// Stand-in for the host program: the implementation of the package metaclass.
package org.modelio.stub.model;

/**
 * A package.
 */
public class PackageImpl extends ModelTreeImpl implements org.modelio.metamodel.uml.statik.Package {
    /**
     * @param uuid the identifier.
     * @param name the name.
     * @param owner the owner, null for a top-level element.
     */
    public PackageImpl(String uuid, String name, ModelTreeImpl owner) {
        super(org.modelio.metamodel.uml.statik.Package.class, uuid, name, owner);
    }
}
