/*
 * Production of text property values: the text as it is stored; its line breaks are kept by the
 * writers.
 */
package com.ralvodex.module.documentpublisher.core.impl.standard.production.mdaproperty.behavior;

import com.ralvodex.module.documentpublisher.core.impl.standard.production.mdaproperty.MdaPropertyProductionNode;

public class TextPropertyBehavior extends AbstractPropertyBehavior {

    public TextPropertyBehavior(MdaPropertyProductionNode node) {
        super(node);
    }
}
