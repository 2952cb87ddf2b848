package com.ralvodex.module.documentpublisher.core.impl.node.guikit.contentassists;

import com.ralvodex.module.documentpublisher.core.utils.MetamodelHelper;

import java.util.ArrayList;
import java.util.List;

import org.modelio.vcore.smkernel.mapi.MClass;
import org.modelio.vcore.smkernel.mapi.MObject;

/**
 * Proposes the qualified names of the metaclasses derived from a base metaclass, the base
 * included. The base may change after the field is installed; the proposals follow it.
 */
public class MetamodelContentAssistFieldConfiguration implements IContentAssistFieldConfiguration {
    private Class<? extends MObject> baseMetaclass;

    /**
     * @param baseMetaclass the metaclass the proposed ones derive from; null proposes every
     * metaclass.
     */
    public MetamodelContentAssistFieldConfiguration(Class<? extends MObject> baseMetaclass) {
        this.baseMetaclass = baseMetaclass;
    }

    public Class<? extends MObject> getBaseMetaclass() {
        return this.baseMetaclass;
    }

    public void setBaseMetaclass(Class<? extends MObject> baseMetaclass) {
        this.baseMetaclass = baseMetaclass;
    }

    @Override
    public List<String> getProposals() {
        List<String> ret = new ArrayList<>();
        for (MClass mc : MetamodelHelper.getAllMetaclasses()) {
            if (this.baseMetaclass == null || this.baseMetaclass.isAssignableFrom(mc.getJavaInterface())) {
                ret.add(mc.getQualifiedName());
            }
        }
        ret.sort(null);
        return ret;
    }
}
