/*
 * Typed view over a template node's parameter set for a property production. Each getter and
 * setter reads or writes one named parameter, with the keys taken from MdaPropertyProductionType.
 * Values are stored on the wrapped template node, not in this object, so several wrappers over the
 * same node always agree. Stereotype, property reference and missing-data settings are handed to
 * two delegate models built on the same template node. The setters do not fire change events;
 * callers such as the GUI do that themselves.
 */
package com.ralvodex.module.documentpublisher.core.impl.standard.production.mdaproperty;

import com.ralvodex.module.documentpublisher.core.api.node.ITemplateNode;
import com.ralvodex.module.documentpublisher.core.impl.node.guikit.missingbehavior.MissingDataBehaviorModel;
import com.ralvodex.module.documentpublisher.core.impl.standard.production.AbstractProductionNode;
import com.ralvodex.module.documentpublisher.core.impl.standard.production.mdaproperty.mdatype.MdaTypeSelectorModel;
import com.ralvodex.module.documentpublisher.core.impl.standard.production.mdaproperty.mdatype.StereotypeOption;

import org.modelio.metamodel.uml.infrastructure.properties.PropertyBaseType;
import org.modelio.vcore.smkernel.mapi.MRef;

public class MdaPropertyProductionNode extends AbstractProductionNode {

    /**
     * Answers getStereotypeOption and getPropertyType from the same template node's parameters.
     */
    private MdaTypeSelectorModel delegatedMdaTypeModel;
    /**
     * Answers isIgnoreMissingProperty and getMissingPropertyReplacementText.
     */
    private MissingDataBehaviorModel delegateMissingDataModel;

    /** Constructor
     * 
     * @param templateNode the wrapped template node
     */
    public MdaPropertyProductionNode(ITemplateNode templateNode) {
        super(templateNode);
        // Both delegates are built before any getter can run, so the delegating getters never see
        // a null model.
        delegatedMdaTypeModel = new MdaTypeSelectorModel(templateNode);
        delegateMissingDataModel = new MissingDataBehaviorModel(templateNode);
    }

    /**
     * @return the expected stereotype
     */
    public StereotypeOption getStereotypeOption() {
        return delegatedMdaTypeModel.getStereotypeOption();
    }

    /**
     * @return the expected property
     */
    public MRef getPropertyType() {
        return delegatedMdaTypeModel.getPropertyType();
    }

    /**
     * @return the ignore missing data switch
     */
    public boolean isIgnoreMissingProperty() {
        return delegateMissingDataModel.isIgnore();
    }

    /**
     * @return the text used when a missing property is not ignored
     */
    public String getMissingPropertyReplacementText() {
        return delegateMissingDataModel.getText();
    }

    /**
     * @return the configured property type, STRING when unknown
     */
    public PropertyBaseType getFormatType() {
        // Reads the same key as MdaPropertyProductionType.FORMAT_TYPE, written here as a literal.
        String typeName = templateNode.getParameters().getStringValue("formatType");
        PropertyBaseType type = PropertyBaseType.getByName(typeName);
        // A name that PropertyBaseType does not recognise, or a missing value, gives STRING. For
        // example, a stored value of "xyz" makes getByName return null, and the result becomes
        // STRING.
        return type != null ? type : PropertyBaseType.STRING;
    }

    public void setFormatType(String formatType) {
        // The value is stored as given without checks; an unrecognised name only falls back to
        // STRING when it is read.
        templateNode.getParameters().setStringValue(MdaPropertyProductionType.FORMAT_TYPE, formatType);
    }

    public String getBooleanTrueAlias() {
        // The boolean aliases use the i18n variants of the parameter access, unlike the plain
        // string values for formats and styles.
        return templateNode.getParameters().getI18nStringValue(MdaPropertyProductionType.BOOLEAN_TRUE_ALIAS);
    }

    public String getBooleanFalseAlias() {
        return templateNode.getParameters().getI18nStringValue(MdaPropertyProductionType.BOOLEAN_FALSE_ALIAS);
    }

    public void setBooleanTrueAlias(String s) {
        templateNode.getParameters().setI18nStringValue(MdaPropertyProductionType.BOOLEAN_TRUE_ALIAS, s);
    }

    public void setBooleanFalseAlias(String s) {
        templateNode.getParameters().setI18nStringValue(MdaPropertyProductionType.BOOLEAN_FALSE_ALIAS, s);
    }

    /**
     * The format name and the pattern are stored separately; the type's defaults set them to
     * "FULL" and the matching SimpleDateFormat pattern.
     */
    public void setDateFormat(String format) {
        templateNode.getParameters().setStringValue(MdaPropertyProductionType.DATE_FORMAT, format);
    }

    public void setDatePattern(String pattern) {
        templateNode.getParameters().setStringValue(MdaPropertyProductionType.DATE_PATTERN, pattern);
    }

    public String getDateFormat() {
        return templateNode.getParameters().getStringValue(MdaPropertyProductionType.DATE_FORMAT);
    }

    public String getDatePattern() {
        return templateNode.getParameters().getStringValue(MdaPropertyProductionType.DATE_PATTERN);
    }

    public String getElementText() {
        // Stored as an i18n value, the same way as the boolean aliases and the separators.
        return templateNode.getParameters().getI18nStringValue(MdaPropertyProductionType.ELEMENT_TEXT);
    }
    
    public void setElementText(String text) {
        templateNode.getParameters().setI18nStringValue(MdaPropertyProductionType.ELEMENT_TEXT, text);
    }

    public String getEndSeparator() {
        // The start, end and separator strings are all stored as i18n values under the
        // multi-valued keys.
        return templateNode.getParameters().getI18nStringValue(MdaPropertyProductionType.MULTI_END_SEPARATOR);
    }
    
    public String getSeparator() {
        return templateNode.getParameters().getI18nStringValue(MdaPropertyProductionType.MULTI_SEPARATOR);
    }

    public String getStartSeparator() {
        return templateNode.getParameters().getI18nStringValue(MdaPropertyProductionType.MULTI_START_SEPARATOR);
    }

    public void setEndSeparator(String endSeparator) {
        templateNode.getParameters().setI18nStringValue(MdaPropertyProductionType.MULTI_END_SEPARATOR, endSeparator);
    }

    public void setSeparator(String separator) {
        templateNode.getParameters().setI18nStringValue(MdaPropertyProductionType.MULTI_SEPARATOR, separator);
    }

    public void setStartSeparator(String startSeparator) {
        templateNode.getParameters().setI18nStringValue(MdaPropertyProductionType.MULTI_START_SEPARATOR, startSeparator);
    }

	public String getCharacterStyle() {
        // Holds the style alias name chosen in the GUI's character-style combo, "None" by default.
        return templateNode.getParameters().getStringValue(MdaPropertyProductionType.CHARACTER_STYLE);
	}

    public void setCharacterStyle(String newStyle) {
        templateNode.getParameters().setStringValue(MdaPropertyProductionType.CHARACTER_STYLE, newStyle);
	}

    public String getParagraphStyle() {
        // Holds the paragraph-style alias, "Normal" by default.
        return templateNode.getParameters().getStringValue(MdaPropertyProductionType.PARAGRAPH_STYLE);
	}

    public void setParagraphStyle(String newStyle) {
        templateNode.getParameters().setStringValue(MdaPropertyProductionType.PARAGRAPH_STYLE, newStyle);
	}

	public String getMultiGenerationMode() {
        // Reads the parameter stored under the MULTI_MODE key, whose default value is "PAR".
        return templateNode.getParameters().getStringValue(MdaPropertyProductionType.MULTI_MODE);
	}
    public void setMultiGenerationMode(String mode) {
        templateNode.getParameters().setStringValue(MdaPropertyProductionType.MULTI_MODE, mode);
	}

    public void setTimeFormat(String format) {
        templateNode.getParameters().setStringValue(MdaPropertyProductionType.TIME_FORMAT, format);
    }
	
    public void setTimePattern(String pattern) {
        templateNode.getParameters().setStringValue(MdaPropertyProductionType.TIME_PATTERN, pattern);		
	}

	public String getTimeFormat() {
        // The time format name and pattern work like their date counterparts: the defaults are
        // "FULL" and the matching time pattern.
        return templateNode.getParameters().getStringValue(MdaPropertyProductionType.TIME_FORMAT);
	}
	
	public String getTimePattern() {
        return templateNode.getParameters().getStringValue(MdaPropertyProductionType.TIME_PATTERN);		
	}



}
