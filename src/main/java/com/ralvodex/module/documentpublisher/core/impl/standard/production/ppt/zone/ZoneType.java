package com.ralvodex.module.documentpublisher.core.impl.standard.production.ppt.zone;

import com.ralvodex.module.documentpublisher.core.impl.node.I18nHelper;
import com.ralvodex.module.documentpublisher.core.impl.standard.production.AbstractProductionNodeType;

import org.modelio.metamodel.uml.infrastructure.Element;

/**
 * A registered production node type, named as a possible parent by other node types; this
 * version has no behaviour or panel of its own for it.
 */
public class ZoneType extends AbstractProductionNodeType {

    public ZoneType() {
        super(Element.class);
        I18nHelper.init("node.Zone", this);
    }
}
