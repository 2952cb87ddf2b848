/*
 * Describes the section node type: its names, icon, allowed parents, default parameter values and
 * the objects that edit, produce and check a section. Each call to getNodeBehavior or getNodeGUI
 * wraps the given template node in a fresh SectionNode. That works because all section state lives
 * in the template node's parameters, under the key constants declared here. The expert is built on
 * first request and then reused, and its audit adds a warning when the section text is missing.
 */
package com.ralvodex.module.documentpublisher.core.impl.standard.production.section;

import com.ralvodex.module.documentpublisher.core.api.node.DefaultNodeGUI;
import com.ralvodex.module.documentpublisher.core.api.node.INodeBehavior;
import com.ralvodex.module.documentpublisher.core.api.node.INodeTypeExpert;
import com.ralvodex.module.documentpublisher.core.api.node.ITemplateNode;
import com.ralvodex.module.documentpublisher.core.api.node.NodeCheckStatus;
import com.ralvodex.module.documentpublisher.core.i18n.I18nMessageService;
import com.ralvodex.module.documentpublisher.core.impl.node.AbstractNodeType;
import com.ralvodex.module.documentpublisher.core.impl.node.guikit.images.NodeImageRegistry;
import com.ralvodex.module.documentpublisher.core.impl.standard.other.procedure.ProcedureType;
import com.ralvodex.module.documentpublisher.core.impl.standard.other.root.RootType;
import com.ralvodex.module.documentpublisher.core.impl.standard.production.AbstractProductionNodeType;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.modelio.metamodel.uml.infrastructure.Element;

public class SectionType extends AbstractProductionNodeType {

    /**
     * The public key constants are the parameter names that SectionNode and the defaults below
     * use. Changing one string changes the key that every reader and writer looks up.
     */
    public static final String ALTERNATIVE_TEXT = "alternativeText";

    /**
     * Looked up once for each instance when the type is constructed, not on each getter call.
     */
    private final String DESCRIPTION = I18nMessageService.getString("node.Section.Description");

    private final String LABEL = I18nMessageService.getString("node.Section.Label");

    public static final String LAST_PRODUCTION_COUNT = "lastProductionCount";

    private final String NAME = I18nMessageService.getString("node.Section.Name");

    public static final String NUMBERING = "numbering";

    public static final String REMOVE_EMPTY_SECTION = "removeEmptySection";

    /**
     * Specifies the look of the title style.
     * This is the name of a unique alias of the "section" style group.
     */
    public static final String SECTION_STYLE = "sectionStyle";

    /**
     * Specifies whether the section title must show the element icon.
     */
    public static final String SHOW_ICON = "showIcon";

    public static final String START_ON_NEW_PAGE = "startOnNewPage";

    public static final String TEXT = "text";

    /**
     * Construct and initialize with default values.
     */
    public SectionType() {
        super(Element.class);
        addPossibleParent(ProcedureType.class);
        addPossibleParent(RootType.class);
        // Listing SectionType among its own possible parents lets sections nest inside sections.
        addPossibleParent(SectionType.class);

        // Set default values
        this.defaultParameters.setStringValue(SECTION_STYLE, "Titre1");
        // With "$Name" as the default text, a new section is not flagged by the empty-text warning
        // in audit.
        this.defaultParameters.setI18nStringValue(TEXT, "$Name");
        this.defaultParameters.setI18nStringValue(ALTERNATIVE_TEXT, "");
        this.defaultParameters.setBooleanValue(START_ON_NEW_PAGE, false);
        // Empty sections are removed by default. The panel therefore opens with the remove radio
        // selected and the alternative text field disabled.
        this.defaultParameters.setBooleanValue(REMOVE_EMPTY_SECTION, true);
        this.defaultParameters.setBooleanValue(NUMBERING, true);
        this.defaultParameters.setBooleanValue(SHOW_ICON, false);
    }

    @Override
    public String getDefaultName() {
        return this.NAME;
    }

    @Override
    public String getDescription() {
        return this.DESCRIPTION;
    }

    @Override
    public Image getIcon() {
        return NodeImageRegistry.getInstance().getIcon(this);
    }

    @Override
    public String getLabel() {
        return this.LABEL;
    }

    @Override
    public INodeBehavior getNodeBehavior(ITemplateNode templateNode) {
        return new SectionBehavior(new SectionNode(templateNode));
    }

    @Override
    public DefaultNodeGUI getNodeGUI(ITemplateNode templateNode, Composite parent, int style) {
        return new SectionGUI(new SectionNode(templateNode), parent, style);
    }

    @Override
    public INodeTypeExpert getExpert() {
        // Created on the first call, and the same instance is returned on every later call.
        if (this.expert == null) {
            this.expert = new SectionTypeExpert(this);
        }
        return this.expert;
    }

    /**
     * Default expert implementation for this node.
     */
    protected static class SectionTypeExpert extends DefaultProductionNodeTypeExpert {
        /**
         * Constructor.
         * 
         * @param refType type to be returned when calling getType.
         */
        public SectionTypeExpert(final AbstractNodeType refType) {
            super(refType);
        }


        @Override
        public void audit(final ITemplateNode templateNode) {
            // Runs the inherited checks first, then adds to the same check status. A null or empty
            // text, such as a cleared field, adds one WARNING diagnostic. Whitespace-only text
            // such as " " is not empty and passes.
            super.audit(templateNode);
            final NodeCheckStatus status = templateNode.getCheckState();
            final SectionNode node = new SectionNode(templateNode);
            
            String text = node.getText();
            if (text == null || text.isEmpty()) {
                status.addDiagnostic(NodeCheckStatus.CheckStatus.WARNING, "No text defined.");
            }
        }
        
    }
}
