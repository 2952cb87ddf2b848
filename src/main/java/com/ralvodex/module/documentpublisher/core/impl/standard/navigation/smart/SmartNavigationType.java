/*
 * Defines the smart navigation node type, which sets the defaults, localized texts and icon and
 * creates per-node editing and behaviour objects. The defaults are Element for both the input and
 * output types and empty strings for the relation and both stereotypes. Each method that receives
 * a template node wraps it in a new SmartNavigationNode, because all node state lives in the
 * template's parameters. The expert audits a node in stages. It first runs the base navigation
 * audit. It then reports an error if no relation is set, skips the rest when the input type is
 * null, and finally checks that the relation exists for the input metaclass and that its target is
 * compatible with the chosen output type.
 */
package com.ralvodex.module.documentpublisher.core.impl.standard.navigation.smart;

import com.ralvodex.module.documentpublisher.core.api.node.DefaultNodeGUI;
import com.ralvodex.module.documentpublisher.core.api.node.INodeBehavior;
import com.ralvodex.module.documentpublisher.core.api.node.INodeTypeExpert;
import com.ralvodex.module.documentpublisher.core.api.node.ITemplateNode;
import com.ralvodex.module.documentpublisher.core.api.node.NodeCheckStatus;
import com.ralvodex.module.documentpublisher.core.i18n.I18nMessageService;
import com.ralvodex.module.documentpublisher.core.impl.node.AbstractNodeType;
import com.ralvodex.module.documentpublisher.core.impl.node.guikit.images.NodeImageRegistry;
import com.ralvodex.module.documentpublisher.core.impl.standard.navigation.AbstractNavigationNodeType;
import com.ralvodex.module.documentpublisher.core.utils.MetamodelHelper;
import com.ralvodex.module.documentpublisher.core.utils.MetamodelHelper.RelationOutput;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.modelio.metamodel.uml.infrastructure.Element;
import org.modelio.vcore.smkernel.mapi.MObject;

/**
 * Define a navigation type to find element according to relations.
 */
public class SmartNavigationType extends AbstractNavigationNodeType {

    /**
     * Resolved once when the type instance is constructed, in the language active at that time.
     */
    private final String NAME = I18nMessageService.getString("node.SmartNavigation.Name");

    private final String LABEL = I18nMessageService.getString("node.SmartNavigation.Label");

    private final String DESCRIPTION = I18nMessageService.getString("node.SmartNavigation.Description");

    /**
     * Parameter keys shared with SmartNavigationNode. Renaming them changes the key that parameter
     * values are stored and read under.
     */
    public static final String INPUT_STEREOTYPE = "inputStereotype";

    public static final String OUTPUT_STEREOTYPE = "outputStereotype";

    public static final String RELATION = "relation";

    /**
     * Construct a type for the {@link SmartNavigationNode}.
     */
    public SmartNavigationType() {
        // Input and output default to Element. The empty relation is what the audit below reports
        // as "No relation defined."
        super(Element.class, Element.class);
        defaultParameters.setStringValue(INPUT_STEREOTYPE, "");
        defaultParameters.setStringValue(RELATION, "");
        defaultParameters.setStringValue(OUTPUT_STEREOTYPE, "");

    }

    @Override
    public DefaultNodeGUI getNodeGUI(ITemplateNode templateNode, Composite parent, int style) {
        // Each call builds a new wrapper around the given template node for the panel.
        return new SmartNavigationGUI(new SmartNavigationNode(templateNode), parent, style);
    }

    @Override
    public INodeBehavior getNodeBehavior(ITemplateNode templateNode) {
        return new SmartNavigationBehavior(new SmartNavigationNode(templateNode));
    }

    @Override
    public String getLabel() {
        return LABEL;
    }

    @Override
    public String getDefaultName() {
        return NAME;
    }

    @Override
    public String getDescription() {
        return DESCRIPTION;
    }

    @Override
    public Image getIcon() {
        return NodeImageRegistry.getInstance().getIcon(this);
    }

    @Override
    public Class<? extends MObject> getInputType(ITemplateNode templateNode) {
        // A temporary wrapper is enough here because the type is read from the template node's
        // parameters.
        return new SmartNavigationNode(templateNode).getInputType();
    }

    @Override
    public Class<? extends MObject> getOutputType(ITemplateNode templateNode) {
        return new SmartNavigationNode(templateNode).getOutputType();
    }

    @Override
    public INodeTypeExpert getExpert() {
        // The expert is created lazily on the first call and the same instance is returned
        // afterwards.
        if (expert == null) {
            expert = new SmartTypeExpert(this);
        }
        return expert;
    }

    /**
     * The expert used to audit nodes of this type
     */
    protected static class SmartTypeExpert extends DefaultNavigationNodeTypeExpert {

        public SmartTypeExpert(AbstractNodeType refType) {
            super(refType);
        }

        @Override
        public void audit(ITemplateNode templateNode) {
            // The base audit runs first, and the checks below add their diagnostics to the same
            // check status.
            super.audit(templateNode);
            NodeCheckStatus status = templateNode.getCheckState();
            SmartNavigationNode node = new SmartNavigationNode(templateNode);
            String relation = node.getRelation();

            // A missing relation is reported once, and the remaining checks are skipped because
            // they need a relation name.
            if (relation == null || relation.isEmpty()) {
                status.addDiagnostic(NodeCheckStatus.CheckStatus.ERROR, "No relation defined.");
                return;
            }
            Class<? extends MObject> inputType = node.getInputType();
            // With no input type there is no metaclass to list relations from, so the node is left
            // without a relation diagnostic.
            if (inputType == null) {
                return;
            }
            boolean found = false;
            // Relations are listed for the input metaclass, and the first one whose name matches
            // decides the outcome.
            for (RelationOutput relationOutput : MetamodelHelper.getRelations(MetamodelHelper.getMClass(inputType))) {
                if (relation.equals(relationOutput.getRelation())) {
                    found = true;
                    Class<? extends MObject> currentOutput = node.getOutputType();
                    // The output type passes if it is a subtype or a supertype of the relation's
                    // target. For example, with target A, an output B that extends A passes, while
                    // an unrelated C is reported. A null output type is not checked.
                    if (currentOutput != null && !currentOutput.isAssignableFrom(relationOutput.getOutput())
                            && !relationOutput.getOutput().isAssignableFrom(currentOutput)) {
                        status.addDiagnostic(NodeCheckStatus.CheckStatus.ERROR,
                                String.format("The %s relation cannot target %s elements.", relation,
                                        currentOutput.getSimpleName()));
                    }
                    break;
                }
            }
            // The name matched no relation of the input metaclass, so the relation cannot be
            // followed from those elements.
            if (!found) {
                status.addDiagnostic(NodeCheckStatus.CheckStatus.ERROR,
                        String.format("The %s relation is invalid for %s elements.", relation, inputType.getSimpleName()));
            }
        }
    }
}
