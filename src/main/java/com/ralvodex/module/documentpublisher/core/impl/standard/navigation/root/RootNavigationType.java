package com.ralvodex.module.documentpublisher.core.impl.standard.navigation.root;

import com.ralvodex.module.documentpublisher.core.impl.node.I18nHelper;
import com.ralvodex.module.documentpublisher.core.impl.standard.navigation.AbstractNavigationNodeType;

import org.modelio.metamodel.uml.infrastructure.Element;

/**
 * A registered navigation node type. Templates of the older version may name it; this version has no behaviour or panel of
 * its own for it.
 */
public class RootNavigationType extends AbstractNavigationNodeType {

    public RootNavigationType() {
        super(Element.class, Element.class);
        I18nHelper.init("node.RootNavigation", this);
    }
}
