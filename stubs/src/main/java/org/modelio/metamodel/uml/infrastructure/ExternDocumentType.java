// Stand-in for the host program: an external document type defined by a module.
package org.modelio.metamodel.uml.infrastructure;

/**
 * An external document type.
 */
public interface ExternDocumentType extends ModelElement {
}
