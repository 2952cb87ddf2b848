/*
 * Production of unsigned integer property values: the number as it is stored.
 */
package com.ralvodex.module.documentpublisher.core.impl.standard.production.mdaproperty.behavior;

import com.ralvodex.module.documentpublisher.core.impl.standard.production.mdaproperty.MdaPropertyProductionNode;

public class UnsignedPropertyBehavior extends AbstractPropertyBehavior {

    public UnsignedPropertyBehavior(MdaPropertyProductionNode node) {
        super(node);
    }
}
