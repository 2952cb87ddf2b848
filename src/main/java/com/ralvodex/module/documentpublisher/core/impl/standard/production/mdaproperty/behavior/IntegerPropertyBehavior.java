/*
 * Production of integer property values: the number as it is stored.
 */
package com.ralvodex.module.documentpublisher.core.impl.standard.production.mdaproperty.behavior;

import com.ralvodex.module.documentpublisher.core.impl.standard.production.mdaproperty.MdaPropertyProductionNode;

public class IntegerPropertyBehavior extends AbstractPropertyBehavior {

    public IntegerPropertyBehavior(MdaPropertyProductionNode node) {
        super(node);
    }
}
