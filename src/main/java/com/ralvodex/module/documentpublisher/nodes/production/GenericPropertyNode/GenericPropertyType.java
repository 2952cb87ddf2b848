/*
 * Registers the generic-properties node type with the template editor. The node may be placed
 * under a procedure, root or section node. Its label and default name come from the i18n message
 * service. Each call to getNodeBehavior returns a new GenericPropertyBehavior bound to this type's
 * activation context. Parameter decoding and encoding both return null, and no default parameters
 * are declared.
 */
package com.ralvodex.module.documentpublisher.nodes.production.GenericPropertyNode;

import com.ralvodex.module.documentpublisher.nodes.ITemplateNodeSelectionManager;
import com.ralvodex.module.documentpublisher.nodes.gui.NodesImageManager;
import com.ralvodex.module.documentpublisher.nodes.i18n.I18nMessageService;
import com.ralvodex.module.documentpublisher.nodes.model.DefaultNodeGUI;
import com.ralvodex.module.documentpublisher.nodes.model.DefaultNodeType;
import com.ralvodex.module.documentpublisher.nodes.model.INodeBehavior;
import com.ralvodex.module.documentpublisher.nodes.model.NodeInstance;
import com.ralvodex.module.documentpublisher.nodes.other.ProcedureNode.ProcedureType;
import com.ralvodex.module.documentpublisher.nodes.other.RootNode.RootType;
import com.ralvodex.module.documentpublisher.nodes.production.SectionNode.SectionType;
import com.ralvodex.module.documentpublisher.nodes.utils.NewEditorImageManager;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;

/**
 * Node Type : generic properties
 */
public class GenericPropertyType extends DefaultNodeType {
    /**
     * Both strings are looked up once per type instance, when the instance is constructed.
     */
    private final String NAME = I18nMessageService.getString("node.GenericProperty.Name");
    private final String LABEL = I18nMessageService.getString("node.GenericProperty.Label");
    
    /**
     * Only these three node types are registered as allowed parents.
     */
    public GenericPropertyType() {
        addPossibleParent(ProcedureType.class);
        addPossibleParent(RootType.class);
        addPossibleParent(SectionType.class);
    }

    @Override
    public DefaultNodeGUI getNodeGUI(NodeInstance instance,
            ITemplateNodeSelectionManager selectionManager, Composite parent,
            int style) {
        return new GenericPropertyGUI(instance, selectionManager, parent, style);
    }

    @Override
    public INodeBehavior getNodeBehavior() {
        // A new behavior on every call, so no state carries over from one production to the next.
        return new GenericPropertyBehavior(this.context);
    }

    @Override
    public Object decodeParameter(String name, String value) {
        return null;
    }
    
    @Override
    public String encodeParameter(String name, Object value) {
        return null;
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
        // Uses the shared production-node icon rather than an icon of its own.
        return NodesImageManager.getInstance().getIcon(NewEditorImageManager.TemplateNodeIcon.ProductionNode);
    }
}
