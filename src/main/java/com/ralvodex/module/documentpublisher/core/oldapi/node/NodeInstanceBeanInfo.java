/*
 * Describes NodeInstance as a JavaBean for java.beans introspection: the constructor builds one
 * descriptor for each exposed property, some with explicit accessor names, and
 * getPropertyDescriptors hands back that fixed array.
 */
package com.ralvodex.module.documentpublisher.core.oldapi.node;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * Provides the required properties of a NodeInstance.
 */
public class NodeInstanceBeanInfo extends SimpleBeanInfo {
	private PropertyDescriptor[] pDescriptors;
	
	public NodeInstanceBeanInfo() {
		try {
			PropertyDescriptor childrenDesc;
			PropertyDescriptor inputMetaclassDesc;
			PropertyDescriptor outputMetaclassDesc;
			PropertyDescriptor isBookmarkDesc;
			PropertyDescriptor nameDesc;
			PropertyDescriptor descriptionDesc;
			PropertyDescriptor parentDesc;
			PropertyDescriptor valueDesc;
			PropertyDescriptor typeDesc1;
			PropertyDescriptor typeDesc2;
			
			childrenDesc = new PropertyDescriptor("children", NodeInstance.class);			
			
			inputMetaclassDesc = new PropertyDescriptor("inputMetaclass", NodeInstance.class);
			
			outputMetaclassDesc = new PropertyDescriptor("outputMetaclass", NodeInstance.class);
			
			// Accessor names are given here because, for a property called isBookmark, the default
			// lookup would look for isIsBookmark or getIsBookmark and setIsBookmark.
			isBookmarkDesc = new PropertyDescriptor("isBookmark", 
					NodeInstance.class,
					"isBookmark",
					"setBookmark");

			nameDesc = new PropertyDescriptor("name", NodeInstance.class);
			
			descriptionDesc = new PropertyDescriptor("description", NodeInstance.class);
			
			parentDesc = new PropertyDescriptor("parent", NodeInstance.class);
			
			valueDesc = new PropertyDescriptor("values", NodeInstance.class);
			
			// The type property is read and written through getNodeType and setNodeType instead of
			// getType and setType.
			typeDesc1 = new PropertyDescriptor("type",
					NodeInstance.class,
					"getNodeType",
					"setNodeType");
			// Marked transient, which java.beans encoders such as XMLEncoder read as a sign to
			// leave this property out of their output.
			typeDesc1.setValue("transient", Boolean.TRUE);
			
			typeDesc2 = new PropertyDescriptor("typeClass", 
					NodeInstance.class, 
					"getNodeTypeClass", 
					"setNodeTypeClass");
			
			pDescriptors = new PropertyDescriptor[] { 
					typeDesc2,
					typeDesc1,
					childrenDesc,
					outputMetaclassDesc,
					inputMetaclassDesc,
					isBookmarkDesc,
					nameDesc,
					descriptionDesc,
					parentDesc,
					valueDesc };
		} catch (IntrospectionException ex) {
			// If any descriptor fails, none is stored: the array stays null and
			// getPropertyDescriptors returns null.
			ex.printStackTrace();
		}
	}
	
	@Override
	public PropertyDescriptor[] getPropertyDescriptors() {
		return pDescriptors;
	}
}
