// Stand-in for the host program: the implementation of model elements.
package org.modelio.stub.model;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.modelio.metamodel.diagrams.AbstractDiagram;
import org.modelio.metamodel.uml.infrastructure.Dependency;
import org.modelio.metamodel.uml.infrastructure.ModelElement;
import org.modelio.metamodel.uml.infrastructure.Note;
import org.modelio.metamodel.uml.infrastructure.Stereotype;
import org.modelio.metamodel.uml.infrastructure.TaggedValue;
import org.modelio.metamodel.uml.infrastructure.matrix.MatrixDefinition;
import org.modelio.metamodel.uml.infrastructure.properties.PropertyDefinition;
import org.modelio.vcore.smkernel.mapi.MObject;

/**
 * A model element. The lists returned by the getters are the element's own lists; the project
 * loader fills them.
 */
public class ModelElementImpl extends ElementImpl implements ModelElement {
    private final String label;

    private final List<Note> descriptor = new ArrayList<>();

    private final List<Dependency> dependsOnDependency = new ArrayList<>();

    private final List<Dependency> impactedDependency = new ArrayList<>();

    private final List<TaggedValue> tag = new ArrayList<>();

    private final List<AbstractDiagram> product = new ArrayList<>();

    private final List<MatrixDefinition> matrix = new ArrayList<>();

    private final List<Stereotype> extension = new ArrayList<>();

    private final Map<PropertyDefinition, Object> properties = new LinkedHashMap<>();

    /**
     * @param metaclass the metaclass Java interface.
     * @param uuid the identifier.
     * @param name the name.
     * @param label the label shown for the element, null to show its name.
     */
    public ModelElementImpl(Class<? extends MObject> metaclass, String uuid, String name, String label) {
        super(metaclass, uuid, name);
        this.label = label;
    }

    /**
     * @return the label, or the name when there is no label.
     */
    public String getLabel() {
        return this.label == null || this.label.isEmpty() ? getName() : this.label;
    }

    @Override
    public List<Note> getDescriptor() {
        return this.descriptor;
    }

    @Override
    public List<Dependency> getDependsOnDependency() {
        return this.dependsOnDependency;
    }

    @Override
    public List<Dependency> getImpactedDependency() {
        return this.impactedDependency;
    }

    @Override
    public List<TaggedValue> getTag() {
        return this.tag;
    }

    @Override
    public List<AbstractDiagram> getProduct() {
        return this.product;
    }

    /**
     * @return the matrix definitions owned by this element.
     */
    public List<MatrixDefinition> getMatrix() {
        return this.matrix;
    }

    @Override
    public List<Stereotype> getExtension() {
        return this.extension;
    }

    /**
     * The property values of this element, by definition. The value of an ELEMENT property is the
     * element, of a MULTIELEMENT property a List of elements, of a MULTISTRING property a List of
     * strings; every other value is the text of the project file ("true", "2024-05-31", "13:45:00",
     * "42", "2.5", an enumeration literal, a text).
     * @return the property values.
     */
    public Map<PropertyDefinition, Object> getProperties() {
        return this.properties;
    }

    /**
     * @param moduleName name of the module defining the stereotype.
     * @param stereotypeName name of the stereotype.
     * @return true when this element carries that stereotype.
     */
    public boolean isStereotyped(String moduleName, String stereotypeName) {
        for (Stereotype st : this.extension) {
            if (st.getName().equals(stereotypeName) && st.getModule().getName().equals(moduleName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * @param moduleName name of the module defining the stereotype owning the tag type.
     * @param stereotypeName name of the stereotype owning the tag type.
     * @param tagName name of the tag type.
     * @return true when this element has a tagged value of that tag type.
     */
    public boolean isTagged(String moduleName, String stereotypeName, String tagName) {
        return findTag(moduleName, stereotypeName, tagName) != null;
    }

    /**
     * @param moduleName name of the module defining the stereotype owning the tag type.
     * @param stereotypeName name of the stereotype owning the tag type.
     * @param tagName name of the tag type.
     * @return the first parameter of that tagged value, "" when it has none, null when there is no
     *         such tagged value.
     */
    public String getTagValue(String moduleName, String stereotypeName, String tagName) {
        TaggedValueImpl tv = findTag(moduleName, stereotypeName, tagName);
        if (tv == null) {
            return null;
        }
        return tv.getActual().isEmpty() ? "" : tv.getActual().get(0);
    }

    private TaggedValueImpl findTag(String moduleName, String stereotypeName, String tagName) {
        for (TaggedValue tv : this.tag) {
            ExtensionTypeImpl def = (ExtensionTypeImpl) tv.getDefinition();
            Stereotype owner = def.getOwnerStereotype();
            if (def.getName().equals(tagName) && owner != null && owner.getName().equals(stereotypeName)
                    && def.getModule().getName().equals(moduleName)) {
                return (TaggedValueImpl) tv;
            }
        }
        return null;
    }
}
