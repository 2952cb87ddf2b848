// Stand-in for the host program: a module's reference to a metaclass.
package org.modelio.metamodel.uml.infrastructure;

/**
 * A reference to a metaclass, owning the note types, tag types and property tables a module defines for it.
 */
public interface MetaclassReference extends ModelElement {
}
