package com.ralvodex.module.documentpublisher.core.impl.standard.navigation.guikit;

import com.ralvodex.module.documentpublisher.core.impl.node.guikit.contentassists.IContentAssistFieldConfiguration;
import com.ralvodex.module.documentpublisher.core.utils.MetamodelHelper;
import com.ralvodex.module.documentpublisher.core.utils.MetamodelHelper.RelationOutput;

import java.util.ArrayList;
import java.util.List;

import org.modelio.vcore.smkernel.mapi.MObject;

/**
 * Proposes the names of the metamodel relations of an input metaclass that lead to elements
 * compatible with an output metaclass, that is when either metaclass derives from the other.
 * Both metaclasses may change after the field is installed; the proposals follow them.
 */
public class RelationContentAssistFieldConfiguration implements IContentAssistFieldConfiguration {
    private Class<? extends MObject> inputType;

    private Class<? extends MObject> outputType;

    /**
     * @param inputType the metaclass the relations start from; null proposes nothing.
     * @param outputType the metaclass the relations must lead to; null accepts every target.
     */
    public RelationContentAssistFieldConfiguration(Class<? extends MObject> inputType, Class<? extends MObject> outputType) {
        this.inputType = inputType;
        this.outputType = outputType;
    }

    public void setInputType(Class<? extends MObject> inputType) {
        this.inputType = inputType;
    }

    public void setOutputType(Class<? extends MObject> outputType) {
        this.outputType = outputType;
    }

    @Override
    public List<String> getProposals() {
        List<String> ret = new ArrayList<>();
        for (RelationOutput relation : MetamodelHelper.getRelations(MetamodelHelper.getMClass(this.inputType))) {
            Class<? extends MObject> target = relation.getOutput();
            if (this.outputType == null || target != null
                    && (target.isAssignableFrom(this.outputType) || this.outputType.isAssignableFrom(target))) {
                ret.add(relation.getRelation());
            }
        }
        ret.sort(null);
        return ret;
    }
}
