// Stand-in for the host program: an attribute of a metaclass.
package org.modelio.vcore.smkernel.mapi;

/**
 * A metaclass attribute.
 */
public interface MAttribute {
    /**
     * @return the attribute name, e.g. "Name".
     */
    String getName();
}
