package com.ralvodex.module.documentpublisher.core.impl.standard.navigation.taggedvalue;

import com.ralvodex.module.documentpublisher.core.impl.node.I18nHelper;
import com.ralvodex.module.documentpublisher.core.impl.standard.navigation.AbstractNavigationNodeType;

import org.modelio.metamodel.uml.infrastructure.Element;

/**
 * A registered navigation node type. Templates of the older version may name it; this version has no behaviour or panel of
 * its own for it.
 */
public class TaggedValueNavigationType extends AbstractNavigationNodeType {

    public TaggedValueNavigationType() {
        super(Element.class, Element.class);
        I18nHelper.init("node.TaggedValueNavigation", this);
    }
}
