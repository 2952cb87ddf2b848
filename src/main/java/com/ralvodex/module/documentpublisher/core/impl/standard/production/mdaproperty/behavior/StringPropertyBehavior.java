/*
 * Production of string property values: the text of the property, or the parameter of a tagged
 * value, as it is stored.
 */
package com.ralvodex.module.documentpublisher.core.impl.standard.production.mdaproperty.behavior;

import com.ralvodex.module.documentpublisher.core.impl.standard.production.mdaproperty.MdaPropertyProductionNode;

public class StringPropertyBehavior extends AbstractPropertyBehavior {

    public StringPropertyBehavior(MdaPropertyProductionNode node) {
        super(node);
    }
}
