package com.ralvodex.module.documentpublisher.nodes.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.modelio.api.modelio.Modelio;
import org.modelio.metamodel.Metamodel;
import org.modelio.metamodel.uml.infrastructure.Element;
import org.modelio.vcore.smkernel.mapi.MClass;
import org.modelio.vcore.smkernel.mapi.MDependency;
import org.modelio.vcore.smkernel.mapi.MObject;

/*
 * Basic helper class that enables to navigate in the metamodel. It does caching for performances.
 */
public abstract class MetamodelHelper {

    /**
     * These static caches are filled on first use and never cleared. They have no synchronization.
     */
    private static List<Class<? extends MObject>> allMetaclasses;
    
    private static Map<String, List<RelationOutput>> relationCache = new HashMap<>();
    
    /**
     * Retrieve all classes in the metamodel. The list is lazy-loaded. 
     * @return the list of classes.
     */
    public static List<Class<? extends MObject>> getAllMetaclasses(){
        // An empty list counts as not loaded, so the metamodel service is queried again.
        if(allMetaclasses == null || allMetaclasses.isEmpty()){
            allMetaclasses = Modelio.getInstance().getMetamodelService().getInheritingMetaclasses(Element.class);
        }
        return allMetaclasses;
    }
    
    /**
     * Retrieve the specified class if it exists.
     * @param name name of the java interface.
     * @return the java interface or null if not found.
     */
    public static Class<? extends MObject> getMetaclassFromName(String name){
        // An unknown name or a failing lookup gives null instead of an exception.
        try{
            MClass mClass = Metamodel.getMClass(name);
            if (mClass == null)
                return null;
            return mClass.getJavaInterface();
        }catch(Exception e){
            return null;
        }
    }
    
    /**
     * List relations enabled for the specified class name.
     * the process is lazy-loaded to improve performances
     * @param metaclassName the metaclass java interface's name 
     * @return the list of relations
     */
    public static List<RelationOutput> get(String metaclassName){
        // Results are cached per name, including empty ones. An unknown metaclass or a lookup
        // failure caches an empty list and is not retried.
        List<RelationOutput> ret = relationCache.get(metaclassName);
        if(ret == null){
            ret = new ArrayList<>();
            try{
                MClass mClass = Metamodel.getMClass(metaclassName);
                for(MDependency dep : mClass.getDependencies(true)){
                    // Each relation is paired with the name of its target metaclass.
                    ret.add(new RelationOutput(dep.getName(), dep.getTarget().getName()));
                }
            }catch(Exception e){
            }
            relationCache.put(metaclassName, ret);
        }
        return ret;
    }
    
    
}
