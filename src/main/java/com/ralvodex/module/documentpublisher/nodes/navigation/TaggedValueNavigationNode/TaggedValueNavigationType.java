/*
 * Describes the node type that navigates from a ModelElement to its TaggedValue objects, and
 * creates the matching configuration panel and behavior. The constructor records the input and
 * output metaclasses and an empty taggedValueName parameter. The panel fills that parameter, the
 * behavior reads it during navigation, and isValid rejects the node while it is empty.
 */
package com.ralvodex.module.documentpublisher.nodes.navigation.TaggedValueNavigationNode;

import com.ralvodex.module.documentpublisher.nodes.ITemplateNodeSelectionManager;
import com.ralvodex.module.documentpublisher.nodes.gui.NodesImageManager;
import com.ralvodex.module.documentpublisher.nodes.i18n.I18nMessageService;
import com.ralvodex.module.documentpublisher.nodes.model.DefaultNavigationType;
import com.ralvodex.module.documentpublisher.nodes.model.DefaultNodeGUI;
import com.ralvodex.module.documentpublisher.nodes.model.INodeBehavior;
import com.ralvodex.module.documentpublisher.nodes.model.NodeInstance;
import com.ralvodex.module.documentpublisher.nodes.utils.NewEditorImageManager;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.modelio.metamodel.uml.infrastructure.ModelElement;
import org.modelio.metamodel.uml.infrastructure.TaggedValue;

/**
 * {@link TaggedValue} NavigationNode type. <br/>
 * This navigation node type allows to navigate through {@link TaggedValue}, starting from a {@link ModelElement}.
 */
public class TaggedValueNavigationType extends DefaultNavigationType {
    /**
     * Default name of the node. <br/>
     */
    private final String NAME = I18nMessageService.getString("node.TaggedValueNavigation.Name");

    /**
     * Label of the node. <br/>
     */
    private final String LABEL = I18nMessageService.getString("node.TaggedValueNavigation.Label");

    /**
     * Create a {@link TaggedValue} navigation node type object. <br/>
     * 
     */
    public TaggedValueNavigationType() {
        super();
        // ModelElement in and TaggedValue out match what the behavior accepts and returns.
        setDefaultInputMetaclass(ModelElement.class);
        setDefaultOutputMetaclass(TaggedValue.class);
        // With this empty default, a new node stays invalid until a tag type name is chosen in the
        // panel.
        setDefaultParameter(TaggedValueNavigationParameterDefinition.TAGGEDVALUE_NAME, "");
    }

    @Override
    public DefaultNodeGUI getNodeGUI(NodeInstance navigation, ITemplateNodeSelectionManager selectionManager,
            Composite parent, int style) {
        return new TaggedValueNavigationGUI(navigation, selectionManager, parent, style);
    }

    @Override
    public INodeBehavior getNodeBehavior() {
        // Each call returns a new behavior bound to the type's current activation context.
        return new TaggedValueNavigationBehavior(context);
    }

    @Override
    public Object decodeParameter(String parameterName, String encodedValue) {
        // This type converts no parameter here; decodeParameter and encodeParameter return null
        // for any name.
        return null;
    }

    @Override
    public String encodeParameter(String parameterName, Object objectValue) {
        return null;
    }

    /**
     * The name checks run only once the inherited check passes. A name the panel could not find in
     * its combo has been cleared to "", so such a node fails here.
     */
    @Override
    public boolean isValid(NodeInstance navigationNode) {

        // The navigation node is valid if the super type is valid and if the parameter is not empty.
        return super.isValid(navigationNode)
                && TaggedValueNavigationParameterDefinition.getTaggedValueName(navigationNode) != null
                && !TaggedValueNavigationParameterDefinition.getTaggedValueName(navigationNode).equals("");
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
        return null;
    }

    @Override
    public Image getIcon() {
        return NodesImageManager.getInstance().getIcon(NewEditorImageManager.TemplateNodeIcon.TaggedValueNavigationNode);
    }
}
