// Stand-in for the host program: static access to the metaclasses.
package org.modelio.metamodel;

import org.modelio.stub.model.StubMetamodel;
import org.modelio.vcore.smkernel.mapi.MClass;
import org.modelio.vcore.smkernel.mapi.MObject;

/**
 * Static access to the metaclasses of the metamodel.
 */
public class Metamodel {
    private Metamodel() {
    }

    /**
     * @param metaclassName a metaclass name, short ("Class") or qualified ("Standard.Class").
     * @return the metaclass, or null when the name is unknown.
     */
    public static MClass getMClass(String metaclassName) {
        return StubMetamodel.getMClass(metaclassName);
    }

    /**
     * @param javaInterface a metaclass Java interface.
     * @return the metaclass, or null when the interface is no metaclass.
     */
    public static MClass getMClass(Class<? extends MObject> javaInterface) {
        return StubMetamodel.getMClass(javaInterface);
    }

    /**
     * @param mclass a metaclass.
     * @return its Java interface.
     */
    public static Class<? extends MObject> getJavaInterface(MClass mclass) {
        return mclass.getJavaInterface();
    }
}
