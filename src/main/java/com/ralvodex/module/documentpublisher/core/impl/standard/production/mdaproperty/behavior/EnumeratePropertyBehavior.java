/*
 * Production of enumerate property values: the name of the enumeration literal.
 */
package com.ralvodex.module.documentpublisher.core.impl.standard.production.mdaproperty.behavior;

import com.ralvodex.module.documentpublisher.core.impl.standard.production.mdaproperty.MdaPropertyProductionNode;

public class EnumeratePropertyBehavior extends AbstractPropertyBehavior {

    public EnumeratePropertyBehavior(MdaPropertyProductionNode node) {
        super(node);
    }
}
