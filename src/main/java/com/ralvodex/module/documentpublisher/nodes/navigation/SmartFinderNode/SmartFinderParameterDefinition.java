/*
 * Reads and writes the smart-finder node's extra parameters on a NodeInstance, each under one of
 * the four keys declared here. The stereotypes are strings and the parent filter is a metaclass.
 * The GUI calls the setters from its event handler and the getters when loading, and the node type
 * registers empty-string defaults for the three stereotype keys.
 */
package com.ralvodex.module.documentpublisher.nodes.navigation.SmartFinderNode;

import com.ralvodex.module.documentpublisher.core.oldapi.node.NodeInstance;

import org.modelio.api.modelio.Modelio;
import org.modelio.vcore.smkernel.mapi.MObject;

public class SmartFinderParameterDefinition {
    
    public static final String    INPUT_STEREOTYPE                     = "inputStereotype";           //$NON-NLS-1$
    public static final String    OUTPUT_STEREOTYPE                      = "outputStereotype";
    public static final String    PARENT_FILTER_STEREOTYPE        = "parentFilterStereotype";
    /**
     * The only key not read as a string; it is read with getElementParameter and holds a
     * metaclass.
     */
    public static final String    PARENT_FILTER_METACLASS         = "parentFilterMetaclass";
    

    public static String getInputStereotype(NodeInstance instance) {
        return instance.getStringParameter (INPUT_STEREOTYPE);
    }
    
    public static String getOutputStereotype(NodeInstance instance) {
        return instance.getStringParameter (OUTPUT_STEREOTYPE);
    }
    
    public static Class<? extends MObject> getParentFilterMetaclass(NodeInstance instance) {
        return instance.getElementParameter (PARENT_FILTER_METACLASS);
    }
    
    public static String getParentFilterStereotype(NodeInstance instance) {
        return instance.getStringParameter (PARENT_FILTER_STEREOTYPE);
    }
    
    /**
     * Returns the empty string when no parent filter metaclass is stored, so the GUI text field
     * gets "" rather than null; otherwise Modelio's metamodel service supplies the name.
     */
    public static String getParentFilterMetaclassName(NodeInstance instance) {
        String ret = ""; //$NON-NLS-1$
        Class<? extends MObject> metaclass = SmartFinderParameterDefinition.getParentFilterMetaclass (instance);
        if (metaclass != null) {
            ret = Modelio.getInstance().getMetamodelService().getMetaclassName(metaclass);
        }
        return ret;
    }
    
    
    public static void setInputStereotype (NodeInstance instance, String inputStereotype) {
        instance.setParameter (INPUT_STEREOTYPE, inputStereotype);
    }
    
    public static void setOutputStereotype (NodeInstance instance, String outputStereotype) {
        instance.setParameter (OUTPUT_STEREOTYPE, outputStereotype);
    }

    public static void setParentFilterMetaclass (NodeInstance instance, Class<? extends MObject> parentFilterMetaclass) {
        instance.setParameter (PARENT_FILTER_METACLASS, parentFilterMetaclass);
    }
    
    public static void setParentFilterStereotype (NodeInstance instance, String parentFilterStereotype) {
        instance.setParameter (PARENT_FILTER_STEREOTYPE, parentFilterStereotype);
    }
}
