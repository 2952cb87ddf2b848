// Stand-in for the host program: the base metaclass of diagrams.
package org.modelio.metamodel.diagrams;

import org.modelio.metamodel.uml.infrastructure.ModelElement;

/**
 * A diagram owned by a model element.
 */
public interface AbstractDiagram extends ModelElement {
}
