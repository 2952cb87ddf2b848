// Stand-in for the host program: the implementation of matrix definitions.
package org.modelio.stub.model;

import java.util.ArrayList;
import java.util.List;

import org.modelio.metamodel.uml.infrastructure.ModelElement;
import org.modelio.metamodel.uml.infrastructure.matrix.MatrixDefinition;

/**
 * A matrix definition: the elements of its lines and of its columns.
 */
public class MatrixDefinitionImpl extends ModelElementImpl implements MatrixDefinition {
    private final List<ModelElement> lines = new ArrayList<>();

    private final List<ModelElement> columns = new ArrayList<>();

    /**
     * @param uuid the identifier.
     * @param name the name.
     */
    public MatrixDefinitionImpl(String uuid, String name) {
        super(MatrixDefinition.class, uuid, name, null);
    }

    /**
     * @return the elements of the lines.
     */
    public List<ModelElement> getLines() {
        return this.lines;
    }

    /**
     * @return the elements of the columns.
     */
    public List<ModelElement> getColumns() {
        return this.columns;
    }
}
