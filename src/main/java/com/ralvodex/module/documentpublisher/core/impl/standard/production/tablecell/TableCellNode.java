package com.ralvodex.module.documentpublisher.core.impl.standard.production.tablecell;

import com.ralvodex.module.documentpublisher.core.api.node.ITemplateNode;
import com.ralvodex.module.documentpublisher.core.api.node.ITreeNode;
import com.ralvodex.module.documentpublisher.core.impl.standard.production.AbstractProductionNode;

/**
 * Wrapper of a table cell node. A cell holds the nodes producing its content; its index in the
 * line is its position among the table cell nodes under the same parent.
 */
public class TableCellNode extends AbstractProductionNode {

    public TableCellNode(final ITemplateNode templateNode) {
        super(templateNode);
    }

    /**
     * @return the 0-based index of the cell in its line.
     */
    public int getIndex() {
        final ITreeNode parent = this.templateNode.getParent();
        int index = 0;
        if (parent != null) {
            for (final ITreeNode sibling : parent.getChildren()) {
                if (sibling == this.templateNode) {
                    break;
                }
                if (sibling instanceof ITemplateNode && ((ITemplateNode) sibling).getType() instanceof TableCellType) {
                    index++;
                }
            }
        }
        return index;
    }
}
