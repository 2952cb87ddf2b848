// Stand-in for the host program: the default texts of matrix headers and cells.
package com.modeliosoft.modelio.matrix.editor;

import org.eclipse.jface.viewers.LabelProvider;
import org.modelio.vcore.smkernel.mapi.MObject;

/**
 * Texts for matrix values: the name of a model object, the string form of anything else, and ""
 * for null.
 */
public class DefaultLabelProvider extends LabelProvider {

    /**
     * @param valueType the type of the values shown, may be null; the texts above do not depend on it.
     */
    public DefaultLabelProvider(Class<?> valueType) {
        super();
    }

    @Override
    public String getText(Object element) {
        if (element == null) {
            return "";
        }
        if (element instanceof MObject) {
            return ((MObject) element).getName();
        }
        return element.toString();
    }
}
