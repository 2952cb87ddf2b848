// Stand-in for the host program: the interface metaclass of the sample models.
package org.modelio.metamodel.uml.statik;

import org.modelio.metamodel.uml.infrastructure.ModelTree;

/**
 * An interface.
 */
public interface Interface extends ModelTree {
}
