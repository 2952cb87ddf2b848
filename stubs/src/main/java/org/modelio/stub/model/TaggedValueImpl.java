// Stand-in for the host program: the implementation of tagged values.
package org.modelio.stub.model;

import java.util.List;

import org.modelio.metamodel.uml.infrastructure.ModelElement;
import org.modelio.metamodel.uml.infrastructure.TagType;
import org.modelio.metamodel.uml.infrastructure.TaggedValue;

/**
 * A tagged value on an element: its tag type and its parameters. Its name is the tag type's name.
 */
public class TaggedValueImpl extends ElementImpl implements TaggedValue {
    private final TagType definition;

    private final ModelElement annoted;

    private final List<String> actual;

    /**
     * @param uuid the identifier.
     * @param definition the tag type.
     * @param annoted the element carrying the value.
     * @param actual the parameters.
     */
    public TaggedValueImpl(String uuid, TagType definition, ModelElement annoted, List<String> actual) {
        super(TaggedValue.class, uuid, definition.getName());
        this.definition = definition;
        this.annoted = annoted;
        this.actual = List.copyOf(actual);
    }

    @Override
    public TagType getDefinition() {
        return this.definition;
    }

    /**
     * @return the element carrying the value.
     */
    public ModelElement getAnnoted() {
        return this.annoted;
    }

    /**
     * @return the parameters.
     */
    public List<String> getActual() {
        return this.actual;
    }

    /**
     * @return the first parameter, or null when there is none.
     */
    public String getValue() {
        return this.actual.isEmpty() ? null : this.actual.get(0);
    }
}
