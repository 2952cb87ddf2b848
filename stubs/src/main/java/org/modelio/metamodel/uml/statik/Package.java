// Stand-in for the host program: the package metaclass of the sample models.
package org.modelio.metamodel.uml.statik;

import org.modelio.metamodel.uml.infrastructure.ModelTree;

/**
 * A package.
 */
public interface Package extends ModelTree {
}
