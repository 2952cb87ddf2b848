package com.ralvodex.module.documentpublisher.core.impl.standard.other.nodecall;

import com.ralvodex.module.documentpublisher.core.impl.node.I18nHelper;
import com.ralvodex.module.documentpublisher.core.impl.node.AbstractNodeType;

import org.modelio.metamodel.uml.infrastructure.Element;

/**
 * A registered node type. Templates of the older version may name it; this version has no behaviour or panel of
 * its own for it.
 */
public class NodeCallType extends AbstractNodeType {

    public NodeCallType() {
        super(Element.class);
        I18nHelper.init("node.NodeCall", this);
    }
}
