// Stand-in for the host program: a tagged value on a model element.
package org.modelio.metamodel.uml.infrastructure;

/**
 * A tagged value: an instance of a tag type with its parameters.
 */
public interface TaggedValue extends Element {
    /**
     * @return the tag type.
     */
    TagType getDefinition();
}
