package com.ralvodex.module.documentpublisher.core.impl.standard.production.fileinsertion;

import com.ralvodex.module.documentpublisher.core.impl.node.I18nHelper;
import com.ralvodex.module.documentpublisher.core.impl.standard.production.AbstractProductionNodeType;

import org.modelio.metamodel.uml.infrastructure.Element;

/**
 * A registered production node type. Templates of the older version may name it; this version has no behaviour or panel of
 * its own for it.
 */
public class FileInsertionType extends AbstractProductionNodeType {

    public FileInsertionType() {
        super(Element.class);
        I18nHelper.init("node.FileInsertion", this);
    }
}
