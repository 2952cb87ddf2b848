// Stand-in for the host program: the definition of a dependency matrix.
package org.modelio.metamodel.uml.infrastructure.matrix;

import org.modelio.metamodel.uml.infrastructure.ModelElement;

/**
 * A matrix definition: which elements form the lines and the columns of a matrix.
 */
public interface MatrixDefinition extends ModelElement {
}
