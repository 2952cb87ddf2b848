/*
 * Labels alignment values in a JFace viewer with localized text, looked up by message key.
 */
package com.ralvodex.module.documentpublisher.core.impl.styles.guikit;

import com.ralvodex.module.documentpublisher.core.i18n.I18nMessageService;

import java.util.Locale;

import org.eclipse.jface.viewers.LabelProvider;

public class AlignmentLabelProvider extends LabelProvider {

    @Override
    public String getText(Object element) {
        // Locale.ROOT keeps the key stable: "left" maps to Styles.Alignment.LEFT under any default
        // locale.
        return I18nMessageService.getString("Styles.Alignment." + element.toString().toUpperCase(Locale.ROOT));
    }

}
