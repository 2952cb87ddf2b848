// Stand-in for the host program: opens matrix definitions.
package com.modeliosoft.modelio.matrix.api;

import org.modelio.metamodel.uml.infrastructure.matrix.MatrixDefinition;

/**
 * Computes the content of matrices.
 */
public interface IMatrixService {
    /**
     * @param definition a matrix definition.
     * @return a handle on the computed matrix, to be closed after use.
     */
    IMatrixHandle getMatrixHandle(MatrixDefinition definition);
}
