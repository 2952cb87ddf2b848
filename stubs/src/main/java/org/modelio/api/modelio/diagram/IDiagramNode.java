// Stand-in for the host program: a graphic node of a diagram.
package org.modelio.api.modelio.diagram;

import java.util.List;

import org.eclipse.draw2d.geometry.Rectangle;
import org.modelio.vcore.smkernel.mapi.MObject;

/**
 * A graphic node of a diagram, showing a model element.
 */
public interface IDiagramNode {
    /**
     * Roles of the child nodes.
     */
    enum Role {
        /**
         * Nodes drawn inside their parent.
         */
        INNER
    }

    /**
     * @return the child nodes.
     */
    List<IDiagramNode> getNodes();

    /**
     * @param role a role.
     * @return the child nodes of that role.
     */
    List<IDiagramNode> getNodes(Role role);

    /**
     * @return the element shown, or null.
     */
    MObject getElement();

    /**
     * @return the element this node links to, or null.
     */
    MObject getHyperLink();

    /**
     * @return the bounds of the node in diagram coordinates.
     */
    Rectangle getBounds();
}
