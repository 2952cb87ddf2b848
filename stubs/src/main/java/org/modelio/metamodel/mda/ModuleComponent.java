// Stand-in for the host program: a module deployed in the project.
package org.modelio.metamodel.mda;

import org.modelio.metamodel.uml.infrastructure.ModelElement;

/**
 * A module, defining stereotypes, note types and tag types.
 */
public interface ModuleComponent extends ModelElement {
}
