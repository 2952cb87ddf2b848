package com.ralvodex.module.documentpublisher.core.impl.node;

import com.ralvodex.module.documentpublisher.core.i18n.I18nMessageService;

/**
 * Sets the texts of a node type from the message bundle: the default name, label and description
 * are read under <code>&lt;prefix&gt;.Name</code>, <code>.Label</code> and <code>.Description</code>.
 */
public final class I18nHelper {

    private I18nHelper() {
    }

    /**
     * Overwrites any texts set before, so a subclass constructor can replace its base's texts.
     *
     * @param prefix the message key prefix, e.g. "node.Section".
     * @param type the type to set.
     */
    public static void init(final String prefix, final AbstractNodeType type) {
        type.setTexts(I18nMessageService.getString(prefix + ".Name"), I18nMessageService.getString(prefix + ".Label"),
                I18nMessageService.getString(prefix + ".Description"));
    }
}
