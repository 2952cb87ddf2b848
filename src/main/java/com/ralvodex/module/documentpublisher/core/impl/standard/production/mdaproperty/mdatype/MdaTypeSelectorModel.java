package com.ralvodex.module.documentpublisher.core.impl.standard.production.mdaproperty.mdatype;

import com.ralvodex.module.documentpublisher.core.api.node.ITemplateNode;
import com.ralvodex.module.documentpublisher.core.utils.MetamodelHelper;
import com.ralvodex.module.documentpublisher.core.utils.ModelHelper;

import org.modelio.metamodel.uml.infrastructure.ModelElement;
import org.modelio.metamodel.uml.infrastructure.Stereotype;
import org.modelio.metamodel.uml.infrastructure.TagType;
import org.modelio.metamodel.uml.infrastructure.properties.PropertyBaseType;
import org.modelio.metamodel.uml.infrastructure.properties.PropertyDefinition;
import org.modelio.vcore.smkernel.mapi.MClass;
import org.modelio.vcore.smkernel.mapi.MObject;
import org.modelio.vcore.smkernel.mapi.MRef;

/** 
 * Model for the stereotype and property combos.
 */
public class MdaTypeSelectorModel {
    private ITemplateNode node;

    /** 
     * Constructor.
     * @param node the template node that carries data
     */
    public MdaTypeSelectorModel(ITemplateNode node) {
        this.node = node;
    }

    /** 
     * Get the node which carries data
     * @return the template node
     */
    public ITemplateNode getNode() {
        return this.node;
    }

    /** 
     * Get the property type selected in the model tree.
     *
     * @return the property type reference, can be null
     */
    public MRef getPropertyType() {
        if (this.node == null)
            return null;

        try {
            // A missing or malformed stored reference, such as the empty string written when the
            // stereotype changes, is read as "no property".
            return new MRef(this.node.getParameters().getStringValue("propertyTypeMRef"));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** 
     * Set the property type selected in the model tree.
     *
     * @param type TagType  or PropertyDefinition
     */
    public void setPropertyType(ModelElement type) {
        // The auto name is taken before the write so smartAutoNameUpdate can tell whether the
        // current name was generated from the old property.
        String previousAutoName = this.computeAutoName();

        this.node.getParameters().setStringValue("propertyTypeMRef", new MRef(type).toString());
        String newAutoName = this.computeAutoName();

        this.smartAutoNameUpdate(newAutoName, previousAutoName);

        String formatType;
        if (type instanceof PropertyDefinition) {
            final PropertyBaseType baseType = ((PropertyDefinition) type).getType().getBaseType();
            formatType = baseType.getName();
        } else if (type instanceof TagType) {
            TagType tagType = (TagType) type;
            // Tag parameter count maps to format: "0" is a flag (boolean), "1" a single string,
            // "*" a multi string; any other count gets "None".
            switch (tagType.getParamNumber()) {
            case "0":
                formatType = PropertyBaseType.BOOLEAN.getName();
                break;
            case "1":
                formatType = PropertyBaseType.STRING.getName();
                break;
            case "*":
                formatType = PropertyBaseType.MULTISTRING.getName();
                break;
            default:
                formatType = "None";
                break;
            }

        } else
            formatType = "None";

        // Format is written after the name update so a single node change event covers all three
        // parameters.
        this.node.getParameters().setStringValue("formatType", formatType);
        this.node.fireNodeChanged();
    }

    /** 
     * Get the selected stereotype option, with no stereotype if "None" or "No Stereotype" is selected
     *
     *  @return the stereotype selected in the combo (or model None or no stereotype)
     */
    public StereotypeOption getStereotypeOption() {
        if (this.node == null)
            return new StereotypeOption("None", null);
        String stModule = this.node.getParameters().getStringValue("stereotypeModule");
        String stName = this.node.getParameters().getStringValue("stereotypeName");

        // A null name means no stereotype was ever stored and is read as "None".
        if ("None".equals(stName) || stName == null)
            return new StereotypeOption("None", null);
        else if ("No Stereotype".equals(stName))
            return new StereotypeOption("No Stereotype", null);
        Class<? extends MObject> javaClass = this.node.getOutputType();
        MClass mc = MetamodelHelper.getMClass(javaClass);
        Stereotype st = ModelHelper.getStereotype(stModule, stName, mc);
        // A stored stereotype that no longer resolves for the output metaclass falls back to
        // "None".
        if (st != null)
            return new StereotypeOption(st.getName(), st);
        else
            return new StereotypeOption("None", null);
    }

    /** 
     * Store the selected stereotype option and reset the selected property.
     *
     * @param st the stereotype option
     */
    public void setStereotypeOption(StereotypeOption st) {
        String stName = st.label;
        // The sentinel options have no stereotype, so an empty module name is stored for them.
        String stModule = st.stereotype != null ? st.stereotype.getModule().getName() : "";
        this.node.getParameters().setStringValue("stereotypeModule", stModule);
        this.node.getParameters().setStringValue("stereotypeName", stName);
        // Changing the stereotype always clears the property and its format, since the old
        // property may not belong to the new stereotype.
        this.node.getParameters().setStringValue("propertyTypeMRef", "");
        this.node.getParameters().setStringValue("formatType", "None");
        this.node.fireNodeChanged();
    }

    private void smartAutoNameUpdate(String newAutoName, String previousAutoName) {
        // The node is renamed only if the user has not named it: empty, still the previous auto
        // name, or the type's default name.
        if (this.node.getName().isEmpty() // empty
                || this.node.getName().equals(previousAutoName) // auto generated
                || this.node.getName().equals(this.node.getType().getDefaultName())) // type name
            this.node.setName(newAutoName);
    }

    /**
     * Compute the node automatic name according to the selected property.
     * @return the computed name
     */
    private String computeAutoName() {
        MRef p = getPropertyType();
        // A reference with an empty name falls back to the type's default name.
        if (p != null && !p.name.isEmpty())
            return p.name;
        return this.node.getType().getDefaultName();
    }
}
