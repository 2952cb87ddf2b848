// Stand-in for the host program: a resource type defined by a module.
package org.modelio.metamodel.uml.infrastructure;

/**
 * A resource type.
 */
public interface ResourceType extends ModelElement {
}
