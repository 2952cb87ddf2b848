package com.ralvodex.module.documentpublisher.core.impl.standard.production.genericproperty;

import com.ralvodex.module.documentpublisher.core.api.node.DefaultNodeGUI;
import com.ralvodex.module.documentpublisher.core.api.node.ITemplateNode;
import com.ralvodex.module.documentpublisher.core.impl.node.I18nHelper;
import com.ralvodex.module.documentpublisher.core.impl.standard.production.AbstractProductionNodeType;
import com.ralvodex.module.documentpublisher.nodes.production.GenericPropertyNode.GenericPropertyGUI;

import org.eclipse.swt.widgets.Composite;
import org.modelio.metamodel.uml.infrastructure.Element;

/**
 * A registered production node type. Templates of the older version may name it; its panel is the
 * older GenericPropertyGUI, and this version has no behaviour of its own for it.
 */
public class GenericPropertyType extends AbstractProductionNodeType {

    public GenericPropertyType() {
        super(Element.class);
        I18nHelper.init("node.GenericProperty", this);
    }

    @Override
    public DefaultNodeGUI getNodeGUI(final ITemplateNode templateNode, final Composite parent, final int style) {
        return new GenericPropertyGUI(parent, style);
    }
}
