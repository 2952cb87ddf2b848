// Stand-in for the host program: the metaclasses by name and by Java interface.
package org.modelio.api.modelio;

import java.util.List;

import org.modelio.vcore.smkernel.mapi.MObject;

/**
 * Metaclass names and the metaclass hierarchy.
 */
public interface IMetamodelService {
    /**
     * @param metaclass a metaclass Java interface.
     * @return the metaclass name, e.g. "Class".
     */
    String getMetaclassName(Class<? extends MObject> metaclass);

    /**
     * @param name a metaclass name, short or qualified.
     * @return the metaclass Java interface.
     * @throws IllegalArgumentException for an unknown name.
     */
    Class<? extends MObject> getMetaclass(String name);

    /**
     * @param metaclass a metaclass Java interface.
     * @return the metaclass and every metaclass inheriting from it.
     */
    List<Class<? extends MObject>> getInheritingMetaclasses(Class<? extends MObject> metaclass);
}
