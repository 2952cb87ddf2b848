// Stand-in for the host program: computes matrices from their definitions in the model.
package org.modelio.stub;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ILabelProvider;
import org.modelio.metamodel.uml.infrastructure.Dependency;
import org.modelio.metamodel.uml.infrastructure.ModelElement;
import org.modelio.metamodel.uml.infrastructure.matrix.MatrixDefinition;
import org.modelio.stub.model.MatrixDefinitionImpl;

import com.modeliosoft.modelio.matrix.api.IMatrixHandle;
import com.modeliosoft.modelio.matrix.api.IMatrixService;
import com.modeliosoft.modelio.matrix.editor.DefaultLabelProvider;

/**
 * Matrices whose lines and columns are the elements listed by the definition and whose cell
 * value is the number of dependencies from the line element to the column element (null when
 * there is none). The matrices have no depth.
 */
public class StubMatrixService implements IMatrixService {
    @Override
    public IMatrixHandle getMatrixHandle(MatrixDefinition definition) {
        return new Handle((MatrixDefinitionImpl) definition);
    }

    /**
     * A computed matrix.
     */
    private static final class Handle implements IMatrixHandle {
        private final MatrixDefinitionImpl definition;

        Handle(MatrixDefinitionImpl definition) {
            this.definition = definition;
        }

        @Override
        public ILabelProvider getColumnHeaderLabelProvider() {
            return new DefaultLabelProvider(ModelElement.class);
        }

        @Override
        public ILabelProvider getRowHeaderLabelProvider() {
            return new DefaultLabelProvider(ModelElement.class);
        }

        @Override
        public List<Object> getColumns() {
            return new ArrayList<>(this.definition.getColumns());
        }

        @Override
        public List<Object> getLines() {
            return new ArrayList<>(this.definition.getLines());
        }

        @Override
        public List<Object> getDepth() {
            return new ArrayList<>();
        }

        @Override
        public Object getValue(Object column, Object line, Object depth) {
            int count = 0;
            for (Dependency dep : ((ModelElement) line).getDependsOnDependency()) {
                if (dep.getDependsOn().equals(column)) {
                    count++;
                }
            }
            return count == 0 ? null : Integer.valueOf(count);
        }

        @Override
        public void close() {
            // Nothing is held open.
        }
    }
}
