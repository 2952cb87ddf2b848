/*
 * Lists, for one input element, the tagged values whose tag type name equals the node's
 * taggedValueName parameter. Input that is not a ModelElement yields an empty list.
 * TaggedValueNavigationType builds it through the context-taking constructor, which chains to the
 * no-argument one and then stores the activation context.
 */
package com.ralvodex.module.documentpublisher.nodes.navigation.TaggedValueNavigationNode;

import com.ralvodex.module.documentpublisher.nodes.model.DefaultNavigationBehavior;
import com.ralvodex.module.documentpublisher.nodes.model.NodeInstance;
import com.ralvodex.module.documentpublisher.nodes.template.context.ActivationContext;
import com.ralvodex.module.documentpublisher.nodes.template.context.IterationContext;

import java.util.ArrayList;
import java.util.List;

import org.modelio.metamodel.uml.infrastructure.ModelElement;
import org.modelio.metamodel.uml.infrastructure.TaggedValue;
import org.modelio.vcore.smkernel.mapi.MObject;

/**
 * Behavior for TaggedValue navigation node.
 */
public class TaggedValueNavigationBehavior extends DefaultNavigationBehavior {

    /**
     * Class {@code TaggedValueNavigationBehavior} constructor.
     */
    public TaggedValueNavigationBehavior() {
        super();
    }

    @Override
    public List<? extends MObject> navigate(final NodeInstance ni, final MObject elt, final int inputPinIndex,
            final int inputPinNumber, final IterationContext ctx) {
        List<MObject> ret = new ArrayList<>();
        // Any other kind of input skips the loop, so the empty list is returned.
        if (elt instanceof ModelElement) {
            for (TaggedValue taggedValue : ((ModelElement) elt).getTag()) {

                // For the current model element we search the tagged values
                // matching the user defined input name
                if (taggedValue.getDefinition().getName().equals(TaggedValueNavigationParameterDefinition.getTaggedValueName(ni))) {
                    // The parameter is read again for each tagged value; a null or unmatched name
                    // adds nothing.
                    ret.add(taggedValue);
                }
            }
        }
        // A new list per call, empty when nothing matched.
        return ret;
    }

    /**
     * Constructor.
     * @param context {@link ActivationContext} to set
     */
    public TaggedValueNavigationBehavior(ActivationContext context) {
        this();
        // The context is set only after the inherited construction has run.
        setContext(context);
    }
}
