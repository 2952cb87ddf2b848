// Stand-in for the host program: opens diagrams for reading their graphics.
package org.modelio.api.modelio.diagram;

import org.modelio.metamodel.diagrams.AbstractDiagram;

/**
 * Access to the graphics of diagrams.
 */
public interface IDiagramService {
    /**
     * @param diagram a diagram.
     * @return a handle on its graphics, to be closed after use.
     */
    IDiagramHandle getDiagramHandle(AbstractDiagram diagram);
}
