package com.ralvodex.module.documentpublisher.core.impl.standard.production.web.pagezone;

import com.ralvodex.module.documentpublisher.core.impl.node.I18nHelper;
import com.ralvodex.module.documentpublisher.core.impl.standard.production.AbstractProductionNodeType;

import org.modelio.metamodel.uml.infrastructure.Element;

/**
 * A registered production node type, named as a possible parent by other node types; this
 * version has no behaviour or panel of its own for it.
 */
public class WebPageZoneType extends AbstractProductionNodeType {

    public WebPageZoneType() {
        super(Element.class);
        I18nHelper.init("node.WebPageZone", this);
    }
}
