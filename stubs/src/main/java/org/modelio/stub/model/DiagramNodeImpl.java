// Stand-in for the host program: a graphic node of a diagram, as laid out in the project file.
package org.modelio.stub.model;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.geometry.Rectangle;
import org.modelio.api.modelio.diagram.IDiagramNode;
import org.modelio.vcore.smkernel.mapi.MObject;

/**
 * A box of a diagram showing an element, or linking to one, with the boxes drawn inside it.
 */
public class DiagramNodeImpl implements IDiagramNode {
    private final MObject element;

    private final MObject hyperLink;

    private final Rectangle bounds;

    private final List<IDiagramNode> nodes = new ArrayList<>();

    /**
     * @param element the element shown, or null.
     * @param hyperLink the element linked to, or null.
     * @param bounds the bounds in diagram coordinates.
     */
    public DiagramNodeImpl(MObject element, MObject hyperLink, Rectangle bounds) {
        this.element = element;
        this.hyperLink = hyperLink;
        this.bounds = bounds;
    }

    @Override
    public List<IDiagramNode> getNodes() {
        return this.nodes;
    }

    @Override
    public List<IDiagramNode> getNodes(Role role) {
        // INNER is the only role: every child is drawn inside its parent.
        return this.nodes;
    }

    @Override
    public MObject getElement() {
        return this.element;
    }

    @Override
    public MObject getHyperLink() {
        return this.hyperLink;
    }

    @Override
    public Rectangle getBounds() {
        return this.bounds.getCopy();
    }
}
