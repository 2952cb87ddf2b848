// Stand-in for the host program: a named model element with notes, dependencies, tags and diagrams.
package org.modelio.metamodel.uml.infrastructure;

import java.util.List;

import org.modelio.metamodel.diagrams.AbstractDiagram;

/**
 * A model element that can carry notes, tagged values, dependencies and diagrams.
 */
public interface ModelElement extends Element {
    /**
     * @return the notes annotating this element.
     */
    List<Note> getDescriptor();

    /**
     * @return the dependencies going out of this element.
     */
    List<Dependency> getDependsOnDependency();

    /**
     * @return the dependencies coming into this element.
     */
    List<Dependency> getImpactedDependency();

    /**
     * @return the tagged values of this element.
     */
    List<TaggedValue> getTag();

    /**
     * @return the diagrams owned by this element.
     */
    List<AbstractDiagram> getProduct();

    /**
     * @return the stereotypes of this element.
     */
    List<Stereotype> getExtension();
}
