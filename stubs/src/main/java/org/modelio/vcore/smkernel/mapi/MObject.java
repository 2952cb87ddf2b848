// Stand-in for the host program: the root interface of every model object.
package org.modelio.vcore.smkernel.mapi;

import java.util.List;

/**
 * A model object: name, identifier, metaclass and generic access to the metaclass attributes and
 * dependencies.
 */
public interface MObject {
    /**
     * @return the name of the object, never null.
     */
    String getName();

    /**
     * @return the identifier of the object, unique in the project.
     */
    String getUuid();

    /**
     * @return the metaclass of the object.
     */
    MClass getMClass();

    /**
     * @return true while the object belongs to the opened project.
     */
    boolean isValid();

    /**
     * @param att an attribute of the object's metaclass.
     * @return the attribute value (may be null).
     */
    Object mGet(MAttribute att);

    /**
     * @param dep a dependency of the object's metaclass.
     * @return the objects the dependency leads to, never null.
     */
    List<MObject> mGet(MDependency dep);
}
