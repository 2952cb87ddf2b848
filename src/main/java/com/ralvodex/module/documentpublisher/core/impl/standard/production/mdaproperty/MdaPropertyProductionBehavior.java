/*
 * Dispatches the production of a model element property value to a formatter chosen by the node's
 * configured property base type. beginProduction maps each supported type to its own behavior
 * class, builds it around the same node and passes the generation contexts straight through.
 * endProduction does real work only for BOOLEAN. Every call builds a fresh delegate, so nothing
 * created in beginProduction is still available in endProduction. The node wrapper is the only
 * state, and it is fixed at construction.
 */
package com.ralvodex.module.documentpublisher.core.impl.standard.production.mdaproperty;

import com.ralvodex.module.documentpublisher.core.api.rt.TemplateNodeException;
import com.ralvodex.module.documentpublisher.core.api.rt.context.IActivationContext;
import com.ralvodex.module.documentpublisher.core.api.rt.context.IterationContext;
import com.ralvodex.module.documentpublisher.core.impl.standard.production.AbstractProductionBehavior;
import com.ralvodex.module.documentpublisher.core.impl.standard.production.mdaproperty.behavior.BooleanPropertyBehavior;
import com.ralvodex.module.documentpublisher.core.impl.standard.production.mdaproperty.behavior.DatePropertyBehavior;
import com.ralvodex.module.documentpublisher.core.impl.standard.production.mdaproperty.behavior.ElementPropertyBehavior;
import com.ralvodex.module.documentpublisher.core.impl.standard.production.mdaproperty.behavior.EnumeratePropertyBehavior;
import com.ralvodex.module.documentpublisher.core.impl.standard.production.mdaproperty.behavior.FloatPropertyBehavior;
import com.ralvodex.module.documentpublisher.core.impl.standard.production.mdaproperty.behavior.IntegerPropertyBehavior;
import com.ralvodex.module.documentpublisher.core.impl.standard.production.mdaproperty.behavior.MultiElementPropertyBehavior;
import com.ralvodex.module.documentpublisher.core.impl.standard.production.mdaproperty.behavior.MultiStringPropertyBehavior;
import com.ralvodex.module.documentpublisher.core.impl.standard.production.mdaproperty.behavior.RichTextPropertyBehavior;
import com.ralvodex.module.documentpublisher.core.impl.standard.production.mdaproperty.behavior.StringPropertyBehavior;
import com.ralvodex.module.documentpublisher.core.impl.standard.production.mdaproperty.behavior.TextPropertyBehavior;
import com.ralvodex.module.documentpublisher.core.impl.standard.production.mdaproperty.behavior.TimePropertyBehavior;
import com.ralvodex.module.documentpublisher.core.impl.standard.production.mdaproperty.behavior.UnsignedPropertyBehavior;

public class MdaPropertyProductionBehavior extends AbstractProductionBehavior {

	/**
	 * Source of the format type and of every option the delegates read; it is set once in the
	 * constructor.
	 */
	private MdaPropertyProductionNode mdaPropertyProductionNode;

	public MdaPropertyProductionBehavior(MdaPropertyProductionNode node) {
		this.mdaPropertyProductionNode = node;
	}

	/**
	 * The node's getFormatType never returns null because it falls back to STRING, so the switch
	 * cannot fail on a missing or unknown type name. A base type with no case here produces
	 * nothing.
	 */
	@Override
	public void beginProduction(IActivationContext genCtx, IterationContext ctx) throws TemplateNodeException {
		// Each case creates a new delegate wrapping the same node, so the delegate reads the
		// current parameters at the moment of the call.
		switch (mdaPropertyProductionNode.getFormatType()) {
		case BOOLEAN:
			new BooleanPropertyBehavior(mdaPropertyProductionNode).beginProduction(genCtx, ctx);
			break;
		case DATE:
			new DatePropertyBehavior(mdaPropertyProductionNode).beginProduction(genCtx, ctx);
			break;
		case ELEMENT:
			new ElementPropertyBehavior(mdaPropertyProductionNode).beginProduction(genCtx, ctx);
			break;
		case ENUMERATE:
			new EnumeratePropertyBehavior(mdaPropertyProductionNode).beginProduction(genCtx, ctx);
			break;
		case FLOAT:
			new FloatPropertyBehavior(mdaPropertyProductionNode).beginProduction(genCtx, ctx);
			break;
		case INTEGER:
			new IntegerPropertyBehavior(mdaPropertyProductionNode).beginProduction(genCtx, ctx);
			break;
		case MULTIELEMENT:
			new MultiElementPropertyBehavior(mdaPropertyProductionNode).beginProduction(genCtx, ctx);
			break;
		case MULTISTRING:
			new MultiStringPropertyBehavior(mdaPropertyProductionNode).beginProduction(genCtx, ctx);
			break;
		case RICHTEXT:
			new RichTextPropertyBehavior(mdaPropertyProductionNode).beginProduction(genCtx, ctx);
			break;
		case STRING:
			new StringPropertyBehavior(mdaPropertyProductionNode).beginProduction(genCtx, ctx);
			break;
		case TEXT:
			new TextPropertyBehavior(mdaPropertyProductionNode).beginProduction(genCtx, ctx);
			break;
		case TIME:
			new TimePropertyBehavior(mdaPropertyProductionNode).beginProduction(genCtx, ctx);
			break;
		case UNSIGNED:
			new UnsignedPropertyBehavior(mdaPropertyProductionNode).beginProduction(genCtx, ctx);
			break;
		}

	}

	/**
	 * Only BOOLEAN delegates its end step, and its return value is passed back unchanged. Every
	 * other type ends with false.
	 */
	@Override
	public boolean endProduction(IActivationContext genCtx, IterationContext ctx) throws TemplateNodeException {
		switch (mdaPropertyProductionNode.getFormatType()) {
		case BOOLEAN:
			return new BooleanPropertyBehavior(mdaPropertyProductionNode).endProduction(genCtx, ctx);
		default:// ignore
		}
		// Reached for every type except BOOLEAN.
		return false;
	}

	
}
