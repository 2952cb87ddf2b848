// Stand-in for the host program: a metaclass of the metamodel.
package org.modelio.vcore.smkernel.mapi;

import java.util.List;

/**
 * A metaclass: its names, its Java interface, its attributes and its dependencies.
 */
public interface MClass {
    /**
     * @return the short name, e.g. "Class".
     */
    String getName();

    /**
     * @return the name prefixed with the metamodel fragment, e.g. "Standard.Class".
     */
    String getQualifiedName();

    /**
     * @return the Java interface of the metaclass.
     */
    Class<? extends MObject> getJavaInterface();

    /**
     * @param name an attribute name.
     * @return the attribute of that name, inherited ones included, or null.
     */
    MAttribute getAttribute(String name);

    /**
     * @param includeInherited whether the attributes of the super metaclasses are included.
     * @return the attributes.
     */
    List<MAttribute> getAttributes(boolean includeInherited);

    /**
     * @param includeInherited whether the dependencies of the super metaclasses are included.
     * @return the dependencies.
     */
    List<MDependency> getDependencies(boolean includeInherited);
}
