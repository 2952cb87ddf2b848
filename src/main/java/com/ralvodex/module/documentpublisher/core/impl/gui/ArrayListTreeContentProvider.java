package com.ralvodex.module.documentpublisher.core.impl.gui;

import java.util.Collection;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Content provider for a flat list shown in a tree or combo viewer. The input is a collection or
 * an array; its elements are the top-level entries and none of them has children.
 */
public class ArrayListTreeContentProvider implements ITreeContentProvider {

    @Override
    public Object[] getElements(Object inputElement) {
        if (inputElement instanceof Collection) {
            return ((Collection<?>) inputElement).toArray();
        } else if (inputElement instanceof Object[]) {
            return (Object[]) inputElement;
        }
        // A null or unknown input gives an empty viewer.
        return new Object[0];
    }

    @Override
    public Object[] getChildren(Object parentElement) {
        return new Object[0];
    }

    @Override
    public Object getParent(Object element) {
        return null;
    }

    @Override
    public boolean hasChildren(Object element) {
        return false;
    }

    @Override
    public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
        // Nothing cached.
    }

}
