/*
 * Static helpers that read and write a list node's style and start parameters under the two keys
 * declared here.
 */
package com.ralvodex.module.documentpublisher.nodes.production.ListNode;

import com.ralvodex.module.documentpublisher.nodes.model.NodeInstance;
import com.ralvodex.module.documentpublisher.nodes.model.NodeParameterDefinition;
import com.ralvodex.module.documentpublisher.nodes.template.generator.Styles;

public class ListParameterDefinition extends NodeParameterDefinition {

    public static final String START = "start";
    public static final String LIST_STYLE = "listStyle";
    /**
     * Resolves the stored name with Styles.list.valueOf. Any name it rejects, null included,
     * becomes Custom carrying the raw string, so "Number" gives Number while "Roman2" gives Custom
     * with the value "Roman2".
     */
    public static Styles.list getListStyle(final NodeInstance instance) {    	
        final String style = instance.getStringParameter(LIST_STYLE);
        Styles.list ret;
        try {
        	ret = Styles.list.valueOf(style);
        } catch (Exception e) {
        	ret = Styles.list.Custom;
        	ret.setCustomValue(style);
        }
        return ret;
    }

    public static boolean isStart(final NodeInstance instance) {
        return instance.getBooleanParameter(START);
    }

    public static void setListStyle(final NodeInstance instance, final String listStyle) {
        instance.setParameter(LIST_STYLE, listStyle);
    }

    public static void setStart(final NodeInstance instance, final boolean start) {
        // Stored as a Boolean object, the form isStart reads back.
        instance.setParameter(START, Boolean.valueOf(start));
    }

}
