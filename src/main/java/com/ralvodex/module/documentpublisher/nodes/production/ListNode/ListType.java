/*
 * Defines the list node kind for the template editor: where a list may be placed, its default
 * parameters, its display name and icon, and the factories for the panel that edits it and the
 * behavior that produces it. The panel and the behavior are built anew on each call, and each
 * behavior receives this type's context.
 */
package com.ralvodex.module.documentpublisher.nodes.production.ListNode;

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
import com.ralvodex.module.documentpublisher.nodes.production.TableCell.TableCellType;
import com.ralvodex.module.documentpublisher.nodes.template.generator.Styles;
import com.ralvodex.module.documentpublisher.nodes.utils.NewEditorImageManager;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;

public class ListType extends DefaultNodeType {

    /**
     * Both strings are looked up once, when the type is constructed.
     */
    private final String NAME = I18nMessageService.getString("node.List.Name");
    private final String LABEL = I18nMessageService.getString("node.List.Label");

    public ListType() {
        // A list may sit under a procedure, the root, a section or a table cell.
        addPossibleParent(ProcedureType.class);
        addPossibleParent(RootType.class);
        addPossibleParent(SectionType.class);
        addPossibleParent(TableCellType.class);
        // New list nodes start a fresh list by default. Their style is stored as a string so that
        // getListStyle can parse it back.
        setDefaultParameter(ListParameterDefinition.START, true);
        setDefaultParameter(ListParameterDefinition.LIST_STYLE,Styles.list.Number.toString());
    }

    @Override
    public DefaultNodeGUI getNodeGUI(final NodeInstance instance, final ITemplateNodeSelectionManager manager,
            final Composite parent, final int style) {
        return new ListGUI(instance, manager, parent, style);
    }

    @Override
    public INodeBehavior getNodeBehavior() {
        return new ListBehavior(context);
    }

    @Override
    public Object decodeParameter(final String key, final String value) {
        // Returns null for every key, and encodeParameter below does the same.
        return null;
    }

    @Override
    public String encodeParameter(final String key, final Object value) {
        return null;
    }

    @Override
    public String getLabel() {
        return this.LABEL;
    }

    @Override
    public String getDefaultName() {
        return this.NAME;
    }

    @Override
    public String getDescription() {
        // No description is given for this node kind.
        return null;
    }

    @Override
    public Image getIcon() {
        return NodesImageManager.getInstance().getIcon(NewEditorImageManager.TemplateNodeIcon.ListNode);
    }
}
