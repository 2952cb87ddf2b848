/*
 * Navigation behaviour of a smart navigation node. From the input element, when it is of the input
 * metaclass and passes the input stereotype filter, it follows the metamodel relation named by the
 * node and keeps the elements of the output metaclass that pass the output stereotype filter,
 * sorted by name when the node asks for it. Whether the children then run once per element
 * (sequence) or once over the whole group is up to the generator, which reads the node's mode.
 */
package com.ralvodex.module.documentpublisher.core.impl.standard.navigation.smart;

import com.ralvodex.module.documentpublisher.core.api.node.INodeBehavior;
import com.ralvodex.module.documentpublisher.core.api.rt.TemplateNodeException;
import com.ralvodex.module.documentpublisher.core.api.rt.context.IActivationContext;
import com.ralvodex.module.documentpublisher.core.api.rt.context.IterationContext;
import com.ralvodex.module.documentpublisher.core.utils.ModelHelper;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.modelio.metamodel.uml.infrastructure.ModelElement;
import org.modelio.vcore.smkernel.mapi.MDependency;
import org.modelio.vcore.smkernel.mapi.MObject;

public class SmartNavigationBehavior implements INodeBehavior {

    private SmartNavigationNode node;

    public SmartNavigationBehavior(SmartNavigationNode node) {
        this.node = node;
    }

    /**
     * An input that does not match the input metaclass or stereotype, or a relation its metaclass
     * does not have, gives no element.
     */
    @Override
    public List<MObject> navigate(IActivationContext genCtx, IterationContext ctx) throws TemplateNodeException {
        List<MObject> ret = new ArrayList<>();
        MObject input = ctx.getInput();
        if (input == null || !isKept(input, this.node.getInputType(), this.node.getInputStereotype())) {
            return ret;
        }
        MDependency relation = getRelation(input, this.node.getRelation());
        if (relation == null) {
            return ret;
        }
        for (MObject target : input.mGet(relation)) {
            if (isKept(target, this.node.getOutputType(), this.node.getOutputStereotype())) {
                ret.add(target);
            }
        }
        if (this.node.isSort()) {
            ret.sort(Comparator.comparing(MObject::getName, String.CASE_INSENSITIVE_ORDER));
        }
        return ret;
    }

    private static MDependency getRelation(MObject input, String relationName) {
        for (MDependency dep : input.getMClass().getDependencies(true)) {
            if (dep.getName().equals(relationName)) {
                return dep;
            }
        }
        return null;
    }

    /**
     * A null metaclass accepts every element. The stereotype filter is the one of the stereotype
     * combos ("None" or empty: any element, "No Stereotype": none, otherwise that stereotype); an
     * element that cannot carry stereotypes passes only "None" and "No Stereotype".
     */
    private static boolean isKept(MObject element, Class<? extends MObject> metaclass, String stereotype) {
        if (metaclass != null && !metaclass.isInstance(element)) {
            return false;
        }
        if (element instanceof ModelElement) {
            return ModelHelper.isValidStereotype((ModelElement) element, stereotype);
        }
        return stereotype == null || stereotype.isEmpty() || "None".equals(stereotype)
                || "No Stereotype".equals(stereotype);
    }
}
