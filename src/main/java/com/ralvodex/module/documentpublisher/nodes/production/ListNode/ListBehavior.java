/*
 * Writes a list into the current output document for each element a list node runs on.
 * beginProduction opens a list styled from the node's parameters and bookmarks the element, and
 * endProduction appends that list, so the two calls go in that order.
 */
package com.ralvodex.module.documentpublisher.nodes.production.ListNode;

import com.ralvodex.module.documentpublisher.nodes.model.DefaultProductionBehavior;
import com.ralvodex.module.documentpublisher.nodes.model.NodeInstance;
import com.ralvodex.module.documentpublisher.nodes.template.context.ActivationContext;
import com.ralvodex.module.documentpublisher.nodes.template.context.IterationContext;
import com.ralvodex.module.documentpublisher.nodes.template.generator.AbstractDocument;

import org.modelio.vcore.smkernel.mapi.MObject;

public class ListBehavior extends DefaultProductionBehavior {

    public ListBehavior() {
    }

    @Override
    public void beginProduction(final NodeInstance instance, final MObject elt, final int index, final int maxIndex, final IterationContext ctx) throws Exception {
        final AbstractDocument myDocument = getContext().getCurrentOutput();
        // The style and the start flag come from the node's own parameters and are read again for
        // each element.
        myDocument.createList(ListParameterDefinition.getListStyle(instance), ListParameterDefinition.isStart(instance));
        appendBookmark(instance, myDocument, elt);
    }

    @Override
    public boolean endProduction(final NodeInstance instance, final IterationContext ctx) throws Exception {
        final AbstractDocument myDocument = getContext().getCurrentOutput();
        myDocument.appendList();
        return false;
    }

    /**
     * ListType builds its behaviors through this constructor, handing over the context that
     * getContext() later reads.
     */
    public ListBehavior(final ActivationContext context) {
        this();
        this.setContext(context);
    }


}
