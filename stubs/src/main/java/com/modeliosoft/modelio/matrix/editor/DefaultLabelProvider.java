// Stand-in for the host program: the default texts of matrix headers and cells.
package com.modeliosoft.modelio.matrix.editor;

import java.util.Collection;
import java.util.stream.Collectors;

import org.eclipse.jface.viewers.LabelProvider;
import org.modelio.vcore.smkernel.mapi.MObject;

/**
 * Texts for matrix values: the name of a model object, the texts of a collection joined with
 * commas, the string form of anything else, and "" for null.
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
        if (element instanceof Collection) {
            return ((Collection<?>) element).stream().map(this::getText).collect(Collectors.joining(", "));
        }
        return element.toString();
    }
}
