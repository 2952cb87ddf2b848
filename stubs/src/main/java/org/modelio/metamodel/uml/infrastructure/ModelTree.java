// Stand-in for the host program: an element that owns other elements.
package org.modelio.metamodel.uml.infrastructure;

/**
 * A model element owning other elements.
 */
public interface ModelTree extends ModelElement {
}
