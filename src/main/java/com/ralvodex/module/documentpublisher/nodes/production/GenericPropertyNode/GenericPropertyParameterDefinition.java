package com.ralvodex.module.documentpublisher.nodes.production.GenericPropertyNode;

import com.ralvodex.module.documentpublisher.nodes.model.NodeParameterDefinition;

/**
 * Node Parameter Definition : generic properties
 */
public class GenericPropertyParameterDefinition extends NodeParameterDefinition {
}
