/*
 * Registers the list item node type. A list node is its registered possible parent. A new instance
 * defaults to character style None, paragraph style Normal, text "$Name" and list level 1. The
 * node counts as valid only when some ancestor is a list node and the base validation also passes.
 * The type supplies the editing panel, and a new ListItemBehavior bound to its activation context
 * on each call.
 */
package com.ralvodex.module.documentpublisher.nodes.production.ListItemNode;

import com.ralvodex.module.documentpublisher.nodes.ITemplateNodeSelectionManager;
import com.ralvodex.module.documentpublisher.nodes.gui.NodesImageManager;
import com.ralvodex.module.documentpublisher.nodes.i18n.I18nMessageService;
import com.ralvodex.module.documentpublisher.nodes.model.DefaultNodeGUI;
import com.ralvodex.module.documentpublisher.nodes.model.DefaultNodeType;
import com.ralvodex.module.documentpublisher.nodes.model.INodeBehavior;
import com.ralvodex.module.documentpublisher.nodes.model.NodeInstance;
import com.ralvodex.module.documentpublisher.nodes.production.ListNode.ListType;
import com.ralvodex.module.documentpublisher.nodes.template.generator.Styles;
import com.ralvodex.module.documentpublisher.nodes.utils.NewEditorImageManager;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;

/**
 * Node Type : list item
 */
public class ListItemType extends DefaultNodeType {

    /**
     * Both strings are looked up once per type instance, when the instance is constructed.
     */
    private final String NAME = I18nMessageService.getString("node.ListItem.Name");
    private final String LABEL = I18nMessageService.getString("node.ListItem.Label");
    
    
    

    public ListItemType() {
        // Only list nodes are registered as parents, although isValid accepts any list ancestor.
        this.addPossibleParent(ListType.class);
        
        this.setDefaultParameter("characterStyle", Styles.character.None.toString());
        this.setDefaultParameter("paragraphStyle", Styles.paragraph.Normal.toString());
        // The default text is the single macro token "$Name", which ListItemBehavior passes to
        // MacroReplacer.
        this.setDefaultParameter("text", "$Name");
        // Default nesting level 1; ListItemGUI shows it as the text "1".
        this.setDefaultParameter("listLevel", 1);

    }

    

    @Override
    public DefaultNodeGUI getNodeGUI(NodeInstance instance, ITemplateNodeSelectionManager selectionManager, Composite parent, int style) {
        return new ListItemGUI(instance, selectionManager, parent, style);
    }

    @Override
    public INodeBehavior getNodeBehavior() {
        // A new behavior on every call, bound to this type's activation context.
        return new ListItemBehavior(this.context);
    }

    @Override
    public Object decodeParameter(String name, String value) {
        return null;
    }

    @Override
    public String encodeParameter(String name, Object value) {
        return null;
    }


    /**
     * Gets the first parent of the given list item that is a list node.
     * @param instance the list item {@link NodeInstance}
     * @return the list parent of the given instance or null
     */
    public NodeInstance getParentList(NodeInstance instance) {
        // Walks up the tree one parent at a time, so a list further up also counts. For item →
        // section → list, the list is returned; reaching the root without a list returns null.
        NodeInstance p = instance.getParent();
        while (p != null) {
            if (p.getNodeType() instanceof ListType) {
                return p;
            }
            p = p.getParent();
        }
        return null;
    }

    @Override
    public boolean isValid(NodeInstance instance) {
        NodeInstance parent = this.getParentList(instance);
        // The check short-circuits, so the base validation runs only when a list ancestor exists.
        return (parent != null) && super.isValid(instance);
    }

    

    @Override
    public String getDefaultName() {
        return NAME;
    }

    @Override
    public String getLabel() {
        return LABEL;
    }

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public Image getIcon() {
        // Uses the dedicated list-item icon.
        return NodesImageManager.getInstance().getIcon(NewEditorImageManager.TemplateNodeIcon.ListItemNode);
    }
}
