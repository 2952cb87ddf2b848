package com.ralvodex.module.documentpublisher.nodes.navigation.SmartNavigationNode;

import com.ralvodex.module.documentpublisher.nodes.ITemplateNodeSelectionManager;
import com.ralvodex.module.documentpublisher.nodes.gui.NodesImageManager;
import com.ralvodex.module.documentpublisher.nodes.i18n.I18nMessageService;
import com.ralvodex.module.documentpublisher.nodes.model.DefaultNavigationType;
import com.ralvodex.module.documentpublisher.nodes.model.DefaultNodeGUI;
import com.ralvodex.module.documentpublisher.nodes.model.INodeBehavior;
import com.ralvodex.module.documentpublisher.nodes.model.NodeInstance;
import com.ralvodex.module.documentpublisher.nodes.utils.MetamodelHelper;
import com.ralvodex.module.documentpublisher.nodes.utils.NewEditorImageManager;
import com.ralvodex.module.documentpublisher.nodes.utils.RelationOutput;

import java.util.List;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;

/**
 * This node allows to list in output all the objects directly linked to the
 * objects in input by a relation. It searches the elements with a stereotype.
 */
public class SmartNavigationType extends DefaultNavigationType {

    /**
     * <class>SmartNavigationType</class> constructor.
     */
    public SmartNavigationType() {
        super();
        // All three parameters start as empty strings. isValid rejects an empty relation, so a new
        // node stays invalid until a relation is chosen.
        setDefaultParameter("inputStereotype", "");
        setDefaultParameter("relation", "");
        setDefaultParameter("outputStereotype", "");
    }

    /**
     * Return the icon of the navigation node.
     * @return image. Can't be null
     */
    @Override
    public Image getIcon() {
        return NodesImageManager.getInstance().getIcon(NewEditorImageManager.TemplateNodeIcon.SmartNavigationNode);
    }

    /**
     * Return the label of the navigation node.
     * @return String. Can't be null
     */
    @Override
    public String getLabel() {
        return this.LABEL;
    }

    /**
     * Return the default name of navigation node.
     * @return String. Can't be null
     */
    @Override
    public String getDefaultName() {
        return this.NAME;
    }

    /**
     * Return the description of navigation node.
     * @return always null
     */
    @Override
    public String getDescription() {
        return null;
    }

    /**
     * Return the NodeGUI object of the navigation node.
     * @param nodeInstance {@link NodeInstance}
     * @param manager {@link ITemplateNodeSelectionManager}
     * @param parent {@link Composite}
     * @param style int
     * @return the {@link DefaultNodeGUI}
     */
    @Override
    public DefaultNodeGUI getNodeGUI(final NodeInstance nodeInstance, final ITemplateNodeSelectionManager manager,
            final Composite parent, final int style) {
        return new SmartNavigationGUI(nodeInstance, manager, parent, style);
    }

    /**
     * Return the default behavior of navigation node type.
     * @return {@link INodeBehavior}
     */
    @Override
    public INodeBehavior getNodeBehavior() {
        // Each call builds a new behavior bound to the current context. Callers never share one
        // instance.
        return new SmartNavigationBehavior(context);
    }

    @Override
    public Object decodeParameter(final String parameterName, final String value) {
        return null;
    }

    @Override
    public String encodeParameter(final String parameterName, final Object value) {
        return null;
    }

    /**
     * Valid only when the base check passes, the relation is non-null and non-empty, and it
     * matches one of the relations that MetamodelHelper lists for the input metaclass name. An
     * empty list from MetamodelHelper always makes the node invalid.
     */
    @Override
    public boolean isValid(final NodeInstance nodeInstance) {

        // Get the Relation value
        String relation = SmartNavigationParameterDefinition.getRelation(nodeInstance);

        // Check if the relation is specified
        if (!(super.isValid(nodeInstance) && relation != null && !relation.equals(""))) {

            // Relation not specified
            return false;
        }

        // Relation is specified so we check if this relation exists for the
        // Input MetaClass
        List<RelationOutput> relations = MetamodelHelper.get(nodeInstance.getInputMetaclassName());

        // The match is exact and case-sensitive (String.equals). The first hit returns, so
        // duplicate relation entries do not matter.
        for (RelationOutput relationOutput : relations) {
            if (relation.equals(relationOutput.getRelation())) {

                // Relation exists for the Input MetaClass
                return true;
            }
        }

        // Relation does not exist for the Input MetaClass
        return false;
    }

    /**
     * Name of node.
     */
    private final String NAME = I18nMessageService.getString("node.SmartNavigation.Name");

    /**
     * Label for the node.
     */
    private final String LABEL = I18nMessageService.getString("node.SmartNavigation.Label");

}
