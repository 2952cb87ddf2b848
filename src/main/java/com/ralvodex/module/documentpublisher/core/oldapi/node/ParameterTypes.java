/*
 * Kinds of node parameter values, each one picked from the Java type of the value being stored.
 */
package com.ralvodex.module.documentpublisher.core.oldapi.node;

public enum ParameterTypes {
    STRING,
    INTEGER,
    BOOLEAN,
    METACLASS,
    OBJECT
}
