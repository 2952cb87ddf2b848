/*
 * Production of float property values: the number as it is stored.
 */
package com.ralvodex.module.documentpublisher.core.impl.standard.production.mdaproperty.behavior;

import com.ralvodex.module.documentpublisher.core.impl.standard.production.mdaproperty.MdaPropertyProductionNode;

public class FloatPropertyBehavior extends AbstractPropertyBehavior {

    public FloatPropertyBehavior(MdaPropertyProductionNode node) {
        super(node);
    }
}
