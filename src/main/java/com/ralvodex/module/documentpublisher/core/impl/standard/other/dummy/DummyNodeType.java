package com.ralvodex.module.documentpublisher.core.impl.standard.other.dummy;

import com.ralvodex.module.documentpublisher.core.impl.node.I18nHelper;
import com.ralvodex.module.documentpublisher.core.impl.node.AbstractNodeType;

import org.modelio.metamodel.uml.infrastructure.Element;

/**
 * A registered node type. Templates of the older version may name it; this version has no behaviour or panel of
 * its own for it.
 */
public class DummyNodeType extends AbstractNodeType {

    public DummyNodeType() {
        super(Element.class);
        I18nHelper.init("node.DummyNode", this);
    }
}
