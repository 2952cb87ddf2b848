package com.ralvodex.module.documentpublisher.nodes.production.GenericPropertyNode;

/**
 * Node Parameter Definition : generic properties
 */
public class GenericPropertyParameterDefinition {
}
