// Stand-in for the host program: a tag type defined by a module.
package org.modelio.metamodel.uml.infrastructure;

/**
 * A tag type: the definition of tagged values.
 */
public interface TagType extends ModelElement {
    /**
     * @return the number of parameters: "0" (a flag), "1" or "*".
     */
    String getParamNumber();
}
