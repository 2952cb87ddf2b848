// Stand-in for the host program: a dependency (relation) of a metaclass.
package org.modelio.vcore.smkernel.mapi;

/**
 * A metaclass dependency: a named relation to another metaclass.
 */
public interface MDependency {
    /**
     * @return the dependency name, e.g. "OwnedElement".
     */
    String getName();

    /**
     * @return the maximum number of targets, -1 for many.
     */
    int getMaxCardinality();

    /**
     * @return the metaclass of the targets.
     */
    MClass getTarget();
}
