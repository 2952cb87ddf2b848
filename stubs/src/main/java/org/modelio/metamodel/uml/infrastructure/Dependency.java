// Stand-in for the host program: a dependency between two model elements.
package org.modelio.metamodel.uml.infrastructure;

/**
 * A dependency from an impacted element to the element it depends on.
 */
public interface Dependency extends ModelElement {
    /**
     * @return the target element.
     */
    ModelElement getDependsOn();

    /**
     * @return the source element.
     */
    ModelElement getImpacted();
}
