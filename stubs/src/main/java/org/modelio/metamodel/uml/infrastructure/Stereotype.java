// Stand-in for the host program: a stereotype defined by a module.
package org.modelio.metamodel.uml.infrastructure;

import org.modelio.metamodel.mda.ModuleComponent;

/**
 * A stereotype, applicable to the elements of one metaclass.
 */
public interface Stereotype extends ModelElement {
    /**
     * @return the module defining this stereotype.
     */
    ModuleComponent getModule();
}
