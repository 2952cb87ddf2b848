/*
 * Declares the property production node type: its parameter keys, its default parameter values,
 * which node types it may be placed under, and its factories. getNodeGUI and getNodeBehavior each
 * wrap the template node in a new MdaPropertyProductionNode before building the editor or the
 * production behavior, so every consumer reads the same stored parameters. The constructor fills
 * defaultParameters once with a value for every key that the node wrapper reads. The expert is
 * created lazily and kept for all later calls.
 */
package com.ralvodex.module.documentpublisher.core.impl.standard.production.mdaproperty;

import com.ralvodex.module.documentpublisher.core.api.node.DefaultNodeGUI;
import com.ralvodex.module.documentpublisher.core.api.node.INodeBehavior;
import com.ralvodex.module.documentpublisher.core.api.node.INodeTypeExpert;
import com.ralvodex.module.documentpublisher.core.api.node.ITemplateNode;
import com.ralvodex.module.documentpublisher.core.impl.node.AbstractNodeType;
import com.ralvodex.module.documentpublisher.core.impl.node.I18nHelper;
import com.ralvodex.module.documentpublisher.core.impl.node.guikit.images.NodeImageRegistry;
import com.ralvodex.module.documentpublisher.core.impl.standard.production.AbstractProductionNodeType;
import com.ralvodex.module.documentpublisher.core.impl.standard.production.commalist.CommaSeparatedListType;
import com.ralvodex.module.documentpublisher.core.impl.standard.production.listitem.ListItemType;
import com.ralvodex.module.documentpublisher.core.impl.standard.production.paragraph.ParagraphType;
import com.ralvodex.module.documentpublisher.core.impl.standard.production.section.SectionType;
import com.ralvodex.module.documentpublisher.core.impl.standard.production.tablecell.TableCellType;
import com.ralvodex.module.documentpublisher.core.impl.standard.production.web.pagezone.WebPageZoneType;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.modelio.metamodel.uml.infrastructure.ModelElement;
import org.modelio.metamodel.uml.infrastructure.properties.PropertyBaseType;

public class MdaPropertyProductionType extends AbstractProductionNodeType {

    // Metaclass name
    public static final String METACLASSNAME = "metaclassName";

    // Stereotype module name
    public static final String STEREOTYPEMODULE = "stereotypeModule";

    // Stereotype name
    public static final String STEREOTYPENAME = "stereotypeName";

    // Reference to the property type
    public static final String PROPERTYTYPE = "propertyTypeMRef";

    // Flag to ignore missing property
    public static final String IGNORE_MISSING_PROPERTY = "ignore_missing";

    // Default text used when missing data is replaced
    public static final String MISSING_PROPERTY_REPLACEMENT = "missing_replacement";

    // The type of property (as defined in PropertyBaseType)
    public static final String FORMAT_TYPE = "formatType";

    // Used by Boolean property type
    public final static String BOOLEAN_TRUE_ALIAS = "true_alias";
    /**
     * Each key constant below names a parameter in the template node's parameter set;
     * MdaPropertyProductionNode uses them for all reads and writes.
     */
    public static final String BOOLEAN_FALSE_ALIAS = "false_alias";

    // Used by Date property types (pattern is a SimpleDateFormat pattern)
    public final static String DATE_FORMAT = "date_format";
    /**
     * Stored alongside DATE_FORMAT; the default pattern is derived from the JVM's FULL date
     * format.
     */
    public final static String DATE_PATTERN = "date_pattern";

    // Used by Element property types
    public final static String ELEMENT_TEXT = "element_text";

    // Separators for multi-valued property types
    public final static String MULTI_START_SEPARATOR = "start_sep";
    /**
     * End and start separators, together with MULTI_SEPARATOR, are used by multi-valued property
     * types.
     */
    public final static String MULTI_END_SEPARATOR = "end_sep";

    public final static String MULTI_SEPARATOR = "sep";

    /**
     * Holds a character style alias selected in the editor.
     */
    public final static String CHARACTER_STYLE = "character_style";
    
    // Generation mode for multi-valued property types
    public final static String MULTI_MODE = "P";
    /**
     * Holds a paragraph style alias selected in the editor.
     */
    public static final String PARAGRAPH_STYLE = "paragraph_style";

    // Used by Time property types (pattern is a SimpleDateFormat pattern)
    public final static String TIME_FORMAT = "time_format";
    /**
     * Stored alongside TIME_FORMAT; the default is derived from the FULL time format.
     */
    public final static String TIME_PATTERN = "time_pattern";

    @Override
    public DefaultNodeGUI getNodeGUI(ITemplateNode templateNode, Composite parent, int style) {
        // Each editor gets its own node wrapper; the stored parameters stay on the template node.
        return new MdaPropertyProductionGUI(new MdaPropertyProductionNode(templateNode), parent, style);
    }

    public MdaPropertyProductionType() {
        // ModelElement.class is passed to the base production type.
        super(ModelElement.class);

        // Registers the localisation prefix that the GUI's message keys also use.
        I18nHelper.init("node.MdaPropertyProduction", this);

        // List of all possible parent types
        this.addPossibleParent(CommaSeparatedListType.class);
        // This node can only be inserted under the parent types registered here.
        this.addPossibleParent(ListItemType.class);
        this.addPossibleParent(ParagraphType.class);
        this.addPossibleParent(TableCellType.class);
        this.addPossibleParent(SectionType.class);
        this.addPossibleParent(WebPageZoneType.class);

        // Stereotype module name
        defaultParameters.setStringValue(STEREOTYPEMODULE, "");

        // Stereotype name
        defaultParameters.setStringValue(STEREOTYPENAME, "");

        // Property type reference
        defaultParameters.setStringValue(PROPERTYTYPE, "");

        // Flag to ignore missing property
        defaultParameters.setBooleanValue(IGNORE_MISSING_PROPERTY, true);

        // Text used when a missing property is NOT skipped
        defaultParameters.setI18nStringValue(MISSING_PROPERTY_REPLACEMENT, "");

        // Property type is String by default
        defaultParameters.setStringValue(FORMAT_TYPE, PropertyBaseType.STRING.getName());

        // Empty aliases are the starting value for both boolean strings.
        defaultParameters.setI18nStringValue(BOOLEAN_TRUE_ALIAS, "");
        defaultParameters.setI18nStringValue(BOOLEAN_FALSE_ALIAS, "");

        // Used by Date property types
        defaultParameters.setStringValue(DATE_FORMAT, "FULL");
        // The pattern comes from the default locale at the time the type is constructed, so it can
        // differ between JVMs.
        defaultParameters.setStringValue(DATE_PATTERN, ((SimpleDateFormat)DateFormat.getDateInstance(DateFormat.FULL)).toPattern());
        
        // Used by Time property types
        defaultParameters.setStringValue(TIME_FORMAT, "FULL");
        // Computed in the same way as the date pattern, from the FULL time instance of the default
        // locale.
        defaultParameters.setStringValue(TIME_PATTERN, ((SimpleDateFormat)DateFormat.getTimeInstance(DateFormat.FULL)).toPattern());

        defaultParameters.setI18nStringValue(ELEMENT_TEXT, "");

        // The multi-valued mode is stored under the key "P" with the default value "PAR".
        defaultParameters.setStringValue(MULTI_MODE, "PAR");
        
        defaultParameters.setI18nStringValue(MULTI_START_SEPARATOR, "");
        // Defaults for the multi-valued separators: start is empty, end is "." and the separator
        // is ", ".
        defaultParameters.setI18nStringValue(MULTI_END_SEPARATOR, ".");
        defaultParameters.setI18nStringValue(MULTI_SEPARATOR, ", ");
        
        // Default styles
        defaultParameters.setStringValue(CHARACTER_STYLE, "None");
        // Default style names are stored as plain strings and must match aliases in the template's
        // style map for the combos to show them.
        defaultParameters.setStringValue(PARAGRAPH_STYLE, "Normal");
        
    }

    @Override
    public INodeBehavior getNodeBehavior(ITemplateNode templateNode) {
        // A new behavior and a new node wrapper are built each time; the parameters stay on the
        // template node.
        return new MdaPropertyProductionBehavior(new MdaPropertyProductionNode(templateNode));
    }

    @Override
    public Image getIcon() {
        return NodeImageRegistry.getInstance().getIcon(this);
    }


    @Override
    public INodeTypeExpert getExpert() {
        // Built on the first request and then kept in the inherited expert field.
        if (expert == null) {
            expert = new MdaPropertyProductionTypeExpert(this);
        }
        return expert;
    }

    /**
     * Adds an audit step to the default production expert.
     */
    protected static class MdaPropertyProductionTypeExpert extends AbstractProductionNodeType.DefaultProductionNodeTypeExpert {

        public MdaPropertyProductionTypeExpert(AbstractNodeType refType) {
            super(refType);
        }

        @Override
        public void audit(ITemplateNode templateNode) {
            // The default audit runs first.
            super.audit(templateNode);
            // The returned check state is not used.
            templateNode.getCheckState();
            // Builds a node wrapper, and with it both delegate models, on the audited template
            // node; the instance is then discarded.
            new MdaPropertyProductionNode(templateNode);
        }
    }

}
