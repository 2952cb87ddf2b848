// Stand-in for the host program: the graphic node of a whole diagram.
package org.modelio.api.modelio.diagram.dg;

import org.modelio.api.modelio.diagram.IDiagramNode;

/**
 * The graphic node of a whole diagram; its element is the diagram.
 */
public interface IDiagramDG extends IDiagramNode {
}
