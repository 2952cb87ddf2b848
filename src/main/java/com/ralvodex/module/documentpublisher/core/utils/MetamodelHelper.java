package com.ralvodex.module.documentpublisher.core.utils;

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
    private static List<MClass> allMetaclasses;
    
    private static Map<String, List<RelationOutput>> relationCache = new HashMap<>();
    
    /**
     * Retrieve all classes in the metamodel. The list is lazy-loaded. 
     * @return the list of classes.
     */
    public static List<MClass> getAllMetaclasses(){
        // An empty list counts as not loaded, so the metamodel service is queried again.
        if(allMetaclasses == null || allMetaclasses.isEmpty()){
            allMetaclasses = new ArrayList<>();
            for (Class<? extends MObject> metaclass : Modelio.getInstance().getMetamodelService().getInheritingMetaclasses(Element.class)) {
                allMetaclasses.add(Metamodel.getMClass(metaclass));
            }
        }
        return allMetaclasses;
    }
    
    /**
     * Retrieve the metaclass of a Java metaclass interface.
     * @param javaInterface the java interface.
     * @return the metaclass, or null for null or for a class that is no metaclass.
     */
    @SuppressWarnings("unchecked")
    public static MClass getMClass(Class<?> javaInterface) {
        if (javaInterface == null || !MObject.class.isAssignableFrom(javaInterface)) {
            return null;
        }
        return Metamodel.getMClass((Class<? extends MObject>) javaInterface);
    }
    
    /**
     * Retrieve the specified class if it exists.
     * @param name name of the metaclass, short or qualified.
     * @return the java interface or null if not found.
     */
    public static Class<? extends MObject> getJavaMetaclass(String name){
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
     * List relations enabled for the specified metaclass.
     * @param metaclass the metaclass, may be null
     * @return the list of relations, empty for a null metaclass
     */
    public static List<RelationOutput> getRelations(MClass metaclass){
        if (metaclass == null) {
            return new ArrayList<>();
        }
        return getRelations(metaclass.getName());
    }
    
    /**
     * List relations enabled for the specified class name.
     * the process is lazy-loaded to improve performances
     * @param metaclassName the metaclass name, short or qualified
     * @return the list of relations
     */
    public static List<RelationOutput> getRelations(String metaclassName){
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
    
    /**
     * Utility class to make a couple of relations and metaclasses.
     *
     */
    public static class RelationOutput {
    	private String output;
    	private String relation;
    	private String impl;
    	
    	public RelationOutput(String relation, String output) {
    		super();
    		this.relation = relation;
    		this.output = output;
    	}

    	/**
    	 * The stored name is resolved on every call. An unknown metaclass name gives null.
    	 */
    	public Class<? extends MObject> getOutput() {
    	    try {
                return Modelio.getInstance().getMetamodelService().getMetaclass(output);
            } catch (IllegalArgumentException e) {
                return null;
            }
    	}
    	
    	public String getRelation() {
    		return relation;
    	}
    	
    	public void setImpl(String impl) {
    		this.impl = impl;
    	}
    	public String getImpl() {
    		return impl;
    	}

    	@Override
    	public String toString() {
    		// Gives e.g. "owner -> Class", with " impl= x" appended only when impl is set.
    		return relation + " -> " + output + (impl!=null ? " impl= " + impl : "") ;
    	}
    }
}
