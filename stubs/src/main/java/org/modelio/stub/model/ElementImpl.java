// Stand-in for the host program: the base implementation of every model object.
package org.modelio.stub.model;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.modelio.metamodel.uml.infrastructure.Element;
import org.modelio.vcore.smkernel.mapi.MAttribute;
import org.modelio.vcore.smkernel.mapi.MClass;
import org.modelio.vcore.smkernel.mapi.MDependency;
import org.modelio.vcore.smkernel.mapi.MObject;

/**
 * A model object: identifier, name and metaclass. The metamodel features are read through the
 * public getters of the implementation classes. Objects stay valid until another project is
 * loaded.
 */
public abstract class ElementImpl implements Element {
    /**
     * Number of the project being loaded or open; an object is valid while it belongs to it.
     */
    private static int openProject;

    private final int project = openProject;

    private final Class<? extends MObject> metaclass;

    private final String uuid;

    private final String name;

    /**
     * @param metaclass the metaclass Java interface of the object.
     * @param uuid the identifier.
     * @param name the name, null for "".
     */
    protected ElementImpl(Class<? extends MObject> metaclass, String uuid, String name) {
        this.metaclass = metaclass;
        this.uuid = uuid;
        this.name = name == null ? "" : name;
    }

    /**
     * Makes every object created so far invalid: called before a project is loaded.
     */
    public static void closeProject() {
        openProject++;
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public String getUuid() {
        return this.uuid;
    }

    @Override
    public MClass getMClass() {
        return StubMetamodel.getMClass(this.metaclass);
    }

    @Override
    public boolean isValid() {
        return this.project == openProject;
    }

    @Override
    public Object mGet(MAttribute att) {
        return read(att.getName());
    }

    @Override
    public List<MObject> mGet(MDependency dep) {
        Object value = read(dep.getName());
        List<MObject> ret = new ArrayList<>();
        if (value instanceof Collection) {
            for (Object o : (Collection<?>) value) {
                ret.add((MObject) o);
            }
        } else if (value != null) {
            ret.add((MObject) value);
        }
        return Collections.unmodifiableList(ret);
    }

    /**
     * @param feature an attribute or dependency name.
     * @return the value of the getter of that feature.
     */
    private Object read(String feature) {
        try {
            Method getter;
            try {
                getter = getClass().getMethod("get" + feature);
            } catch (NoSuchMethodException e) {
                getter = getClass().getMethod("is" + feature);
            }
            return getter.invoke(this);
        } catch (NoSuchMethodException | IllegalAccessException e) {
            throw new IllegalArgumentException(getMClass().getName() + " has no feature " + feature, e);
        } catch (InvocationTargetException e) {
            throw new IllegalStateException(e.getCause());
        }
    }

    @Override
    public String toString() {
        return getMClass().getName() + " '" + this.name + "'";
    }
}
