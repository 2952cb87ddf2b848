// Stand-in for the host program: the class metaclass of the sample models.
package org.modelio.metamodel.uml.statik;

import org.modelio.metamodel.uml.infrastructure.ModelTree;

/**
 * A class.
 */
public interface Class extends ModelTree {
}
