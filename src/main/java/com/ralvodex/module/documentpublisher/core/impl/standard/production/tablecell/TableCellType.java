package com.ralvodex.module.documentpublisher.core.impl.standard.production.tablecell;

import com.ralvodex.module.documentpublisher.core.api.node.INodeBehavior;
import com.ralvodex.module.documentpublisher.core.api.node.ITemplateNode;
import com.ralvodex.module.documentpublisher.core.impl.node.I18nHelper;
import com.ralvodex.module.documentpublisher.core.impl.standard.production.AbstractProductionNodeType;
import com.ralvodex.module.documentpublisher.core.impl.standard.production.table.TableType;

import org.modelio.metamodel.uml.infrastructure.Element;

/**
 * Describes the table cell node type: one cell of each line of the enclosing table, holding the
 * nodes that produce its content.
 */
public class TableCellType extends AbstractProductionNodeType {

    public TableCellType() {
        super(Element.class);
        I18nHelper.init("node.TableCell", this);
        addPossibleParent(TableType.class);
    }

    @Override
    public INodeBehavior getNodeBehavior(ITemplateNode templateNode) {
        return new TableCellBehavior(new TableCellNode(templateNode));
    }
}
