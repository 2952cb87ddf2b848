package com.ralvodex.module.documentpublisher.core.impl.standard.other.procedure;

import com.ralvodex.module.documentpublisher.core.impl.node.AbstractNodeType;
import com.ralvodex.module.documentpublisher.core.impl.node.I18nHelper;

import org.modelio.metamodel.uml.infrastructure.Element;

/**
 * A procedure: a named sub-tree of a template that starts its own chain of node ids, like the
 * root, and holds sections, matrices, notes, see-also and diagram nodes. It writes nothing
 * itself.
 */
public class ProcedureType extends AbstractNodeType {

    public ProcedureType() {
        super(Element.class);
        I18nHelper.init("node.Procedure", this);
    }
}
