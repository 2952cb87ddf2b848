package com.ralvodex.module.documentpublisher.core.api.node;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.modelio.metamodel.Metamodel;
import org.modelio.vcore.smkernel.mapi.MClass;
import org.modelio.vcore.smkernel.mapi.MObject;

/**
 * The parameters of a template node (or the defaults of a node type): one map of strings keyed by
 * parameter name, read and written through typed accessors, so a value written with one accessor
 * reads back with another. A key never set here is read from the defaults given at construction;
 * a key set nowhere reads as null, false or 0. Setters only store.
 */
public class NodeParameters {

    private final Map<String, String> values = new HashMap<>();

    private final NodeParameters defaults;

    /**
     * Creates a set without defaults, as a node type's default parameters.
     */
    public NodeParameters() {
        this(null);
    }

    /**
     * @param defaults the set read for keys never set in this one, may be null.
     */
    public NodeParameters(NodeParameters defaults) {
        this.defaults = defaults;
    }

    public String getStringValue(String key) {
        if (this.values.containsKey(key)) {
            return this.values.get(key);
        }
        return this.defaults != null ? this.defaults.getStringValue(key) : null;
    }

    public void setStringValue(String key, String value) {
        this.values.put(key, value);
    }

    /**
     * Translatable texts share the storage of the plain strings, so a caption written with
     * setStringValue reads back here.
     */
    public String getI18nStringValue(String key) {
        return getStringValue(key);
    }

    public void setI18nStringValue(String key, String value) {
        setStringValue(key, value);
    }

    /**
     * Booleans are stored as "TRUE" and "FALSE", the spelling of the template files; any other
     * text, or no value, reads as false.
     */
    public boolean getBooleanValue(String key) {
        return "TRUE".equalsIgnoreCase(getStringValue(key));
    }

    public void setBooleanValue(String key, boolean value) {
        setStringValue(key, value ? "TRUE" : "FALSE");
    }

    /**
     * No value reads as 0; a stored text that is not a decimal integer makes parseInt throw.
     */
    public int getIntegerValue(String key) {
        String value = getStringValue(key);
        return value == null ? 0 : Integer.parseInt(value);
    }

    public void setIntegerValue(String key, int value) {
        setStringValue(key, Integer.toString(value));
    }

    /**
     * Metaclasses are stored as the name of their Java interface. A metaclass name, as written by
     * the template files of the older version, is resolved through the metamodel; a name that
     * resolves to nothing reads as null.
     */
    public Class<? extends MObject> getMetaclassValue(String key) {
        String value = getStringValue(key);
        if (value == null || value.isEmpty()) {
            return null;
        }
        try {
            return Class.forName(value).asSubclass(MObject.class);
        } catch (ClassNotFoundException | ClassCastException e) {
            MClass mClass = Metamodel.getMClass(value);
            return mClass != null ? mClass.getJavaInterface() : null;
        }
    }

    public void setMetaclassValue(String key, Class<? extends MObject> value) {
        setStringValue(key, value != null ? value.getName() : null);
    }

    /**
     * @return the values set in this set, by key, without the defaults; a read-only view.
     */
    public Map<String, String> getValues() {
        return Collections.unmodifiableMap(this.values);
    }
}
