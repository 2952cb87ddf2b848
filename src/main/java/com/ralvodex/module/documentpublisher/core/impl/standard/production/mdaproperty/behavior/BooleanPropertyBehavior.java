/*
 * Production of boolean property values: the node's alias for true or for false, or "true" and
 * "false" when that alias is empty. A tag type without parameters is a flag: a tagged value of
 * that type on the element means true, none means false.
 */
package com.ralvodex.module.documentpublisher.core.impl.standard.production.mdaproperty.behavior;

import com.ralvodex.module.documentpublisher.core.api.rt.context.IActivationContext;
import com.ralvodex.module.documentpublisher.core.api.rt.context.IterationContext;
import com.ralvodex.module.documentpublisher.core.impl.standard.production.mdaproperty.MdaPropertyProductionNode;

import java.util.List;

import org.modelio.metamodel.uml.infrastructure.ModelElement;
import org.modelio.metamodel.uml.infrastructure.TagType;
import org.modelio.vcore.smkernel.mapi.MRef;

public class BooleanPropertyBehavior extends AbstractPropertyBehavior {

    public BooleanPropertyBehavior(MdaPropertyProductionNode node) {
        super(node);
    }

    /**
     * A flag tag gives a value even when the element has no tagged value of its type.
     */
    @Override
    protected Object getValue(IActivationContext genCtx, IterationContext ctx) {
        ModelElement element = getOwner(ctx);
        MRef ref = this.node.getPropertyType();
        if (element == null || ref == null) {
            return null;
        }
        if (findTag(element, ref) != null) {
            Object params = super.getValue(genCtx, ctx);
            return params != null ? params : Boolean.TRUE.toString();
        }
        List<TagType> tagTypes = genCtx.getModelingSession().getMetamodelExtensions().findTagTypes(".*",
                element.getMClass());
        for (TagType tagType : tagTypes) {
            if (ref.equals(new MRef(tagType))) {
                return Boolean.FALSE.toString();
            }
        }
        return super.getValue(genCtx, ctx);
    }

    @Override
    protected String format(Object value, IActivationContext genCtx, IterationContext ctx) {
        boolean b = Boolean.parseBoolean(asList(value).get(0).toString().trim());
        String alias = b ? this.node.getBooleanTrueAlias() : this.node.getBooleanFalseAlias();
        return alias == null || alias.isEmpty() ? Boolean.toString(b) : alias;
    }
}
