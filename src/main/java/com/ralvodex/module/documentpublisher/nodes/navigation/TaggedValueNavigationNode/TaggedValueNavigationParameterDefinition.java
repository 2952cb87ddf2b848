package com.ralvodex.module.documentpublisher.nodes.navigation.TaggedValueNavigationNode;

import com.ralvodex.module.documentpublisher.core.oldapi.node.NodeInstance;

/**
 * Class defining all parameters using in the instance of navigation.
 */
public class TaggedValueNavigationParameterDefinition {

    /**
     * tag name <br/>
     */
    public static final String TAGGEDVALUE_NAME = "taggedValueName";

    /**
     * Get the value of the parameter <b>Tagged Value Name</b> for the specified {@link NodeInstance}.<br/>
     * 
     * @param node {@link NodeInstance}.
     * @return The value of the parameter as a {@link String}.
     */
    public static String getTaggedValueName(NodeInstance node) {
        // Reads under the key TAGGEDVALUE_NAME. Values stored under any other key are not seen.
        // The type's constructor defaults this key to "".
        return node.getStringParameter(TAGGEDVALUE_NAME);
    }

    /**
     * Set the value of the parameter <b>Tagged Value Name</b> for the specified {@link NodeInstance}.<br/>
     * 
     * @param node {@link NodeInstance}.
     * @param newValue The new value as a {@link String}.
     */
    public static void setTaggedValueName(NodeInstance node, String newValue) {
        // Writes under the same key the getter reads. Changing the constant detaches values
        // already stored under the old key.
        node.setParameter(TAGGEDVALUE_NAME, newValue);
    }

}
