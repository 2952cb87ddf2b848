package com.ralvodex.module.documentpublisher.core.impl.styles.guikit;

import com.ralvodex.module.documentpublisher.core.api.styles.Applicability;

import org.eclipse.jface.viewers.LabelProvider;

/**
 * Label provider of the style combos. The entries are the style aliases of the template's style
 * map for one applicability, and an entry is shown as its alias, the name the writers map onto
 * their own styles.
 */
public class StylesLabelProvider extends LabelProvider {

    /**
     * @param applicability the kind of element the listed aliases apply to; every kind shows its
     * aliases by name.
     */
    public StylesLabelProvider(Applicability applicability) {
        super();
    }

    @Override
    public String getText(Object element) {
        return element != null ? element.toString() : "";
    }

}
