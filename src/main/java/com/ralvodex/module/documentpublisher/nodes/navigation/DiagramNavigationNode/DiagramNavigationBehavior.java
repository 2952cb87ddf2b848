/*
 * Navigation step that maps a model element to the diagrams it lists as its products. When a node
 * output metaclass is configured, the list is narrowed to products of that type.
 */
package com.ralvodex.module.documentpublisher.nodes.navigation.DiagramNavigationNode;

import com.ralvodex.module.documentpublisher.nodes.model.DefaultNavigationBehavior;
import com.ralvodex.module.documentpublisher.nodes.model.NodeInstance;
import com.ralvodex.module.documentpublisher.nodes.template.context.ActivationContext;
import com.ralvodex.module.documentpublisher.nodes.template.context.IterationContext;

import java.util.ArrayList;
import java.util.List;

import org.modelio.metamodel.uml.infrastructure.ModelElement;
import org.modelio.vcore.smkernel.mapi.MObject;

class DiagramNavigationBehavior extends DefaultNavigationBehavior {

	public DiagramNavigationBehavior() {
		super();
	}

	@Override
	public List<? extends MObject> navigate(NodeInstance node, MObject element, int schemaID, int fragmentIndex,
			IterationContext iteration) {
		List<? extends MObject> diagrams;

		// An element outside the node's input metaclass yields an empty list rather than null.
		if(node.getInputMetaclass().isInstance(element)) {
			diagrams = ((ModelElement)element).getProduct();
			// Only products that are instances of the output metaclass are kept, in their original
			// order, in a new list.
			if(node.computeOutputMetaclass() != null) {
				List<MObject> filteredDiagrams = new ArrayList<MObject>();
				Class<? extends MObject> outputMetaclass = node.getOutputMetaclass();
				for(MObject diag : diagrams)
					if(outputMetaclass.isInstance(diag))
						filteredDiagrams.add(diag);
				diagrams = filteredDiagrams;
			}
		}
		else {
			diagrams = new ArrayList<>(1);
		}

		return diagrams;
	}

	/**
	 * The context is applied after the no-argument constructor runs, so the behavior starts bound
	 * to the activation context it will use.
	 */
	public DiagramNavigationBehavior(ActivationContext context) {
		this();
		setContext(context);
	}

}
