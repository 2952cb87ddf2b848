// Stand-in for the host program: a diagram computed from the model rather than drawn.
package org.modelio.metamodel.diagrams;

/**
 * A diagram whose content is computed from the model.
 */
public interface GraphDiagram extends AbstractDiagram {
}
