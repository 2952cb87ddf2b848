package com.ralvodex.module.documentpublisher.nodes.utils;

import org.modelio.api.modelio.Modelio;
import org.modelio.vcore.smkernel.mapi.MObject;

/**
 * Utility class to make a couple of relations and metaclasses.
 *
 */
public class RelationOutput {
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
