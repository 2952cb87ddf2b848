package com.ralvodex.module.documentpublisher.core.impl.node.guikit.choosers;

/**
 * Filter for choosers.
 * <p>
 * Used to implements conditional constraints on object selections.
 */
public interface IChooserFilter {
	/**
	 * Test if an object can be selected.
	 * 
	 * @param object
	 *            the object to select or not.
	 * @return true if the object can be selected.
	 */
    boolean accept(Object object);
    
    /** Filter that accepts all objects */
    IChooserFilter NOFILTER = new IChooserFilter() {
    	// The choosers use this in place of a null filter, so every object can be selected.
    	@Override
    	public boolean accept(final Object object) {
    		return true;
    	}
    };
}
