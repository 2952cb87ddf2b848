// Stand-in for the host program: a serializable reference to a model object.
package org.modelio.vcore.smkernel.mapi;

import java.util.Objects;

/**
 * A reference to a model object by metaclass name and identifier, with the name it had when the
 * reference was made. The text form is "metaclass:uuid:name"; two references are equal when they
 * point at the same object, whatever the stored name.
 */
public class MRef {
    /**
     * Metaclass name of the referenced object.
     */
    private final String mc;

    /**
     * Identifier of the referenced object.
     */
    private final String uuid;

    /**
     * Name of the referenced object when the reference was made.
     */
    public final String name;

    /**
     * Parse the text form written by {@link #toString()}.
     * @param serialized the text form.
     * @throws IllegalArgumentException when the text is not a reference.
     */
    public MRef(String serialized) {
        if (serialized == null) {
            throw new IllegalArgumentException("null reference");
        }
        int first = serialized.indexOf(':');
        int second = first < 0 ? -1 : serialized.indexOf(':', first + 1);
        if (first <= 0 || second <= first + 1) {
            throw new IllegalArgumentException("Malformed reference: '" + serialized + "'");
        }
        this.mc = serialized.substring(0, first);
        this.uuid = serialized.substring(first + 1, second);
        this.name = serialized.substring(second + 1);
    }

    /**
     * @param obj the referenced object.
     */
    public MRef(MObject obj) {
        this.mc = obj.getMClass().getName();
        this.uuid = obj.getUuid();
        this.name = obj.getName();
    }

    @Override
    public String toString() {
        return this.mc + ":" + this.uuid + ":" + this.name;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof MRef)) {
            return false;
        }
        MRef other = (MRef) obj;
        return this.mc.equals(other.mc) && this.uuid.equals(other.uuid);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.mc, this.uuid);
    }
}
