// Stand-in for the host program: the implementation of diagrams.
package org.modelio.stub.model;

import java.util.ArrayList;
import java.util.List;

import org.modelio.metamodel.diagrams.AbstractDiagram;
import org.modelio.metamodel.uml.infrastructure.ModelElement;

/**
 * A diagram owned by an element, with the graphic nodes it shows. Creating one adds it to its
 * owner's diagrams.
 */
public class DiagramImpl extends ModelElementImpl implements AbstractDiagram {
    private final ModelElement origin;

    private final List<DiagramNodeImpl> nodes = new ArrayList<>();

    /**
     * @param uuid the identifier.
     * @param name the name.
     * @param origin the owning element.
     */
    public DiagramImpl(String uuid, String name, ModelElement origin) {
        super(AbstractDiagram.class, uuid, name, null);
        this.origin = origin;
        origin.getProduct().add(this);
    }

    /**
     * @return the owning element.
     */
    public ModelElement getOrigin() {
        return this.origin;
    }

    /**
     * @return the top-level graphic nodes.
     */
    public List<DiagramNodeImpl> getNodes() {
        return this.nodes;
    }
}
