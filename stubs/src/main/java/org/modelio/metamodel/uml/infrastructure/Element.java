// Stand-in for the host program: the base metaclass of every model element.
package org.modelio.metamodel.uml.infrastructure;

import org.modelio.vcore.smkernel.mapi.MObject;

/**
 * Any element of the model.
 */
public interface Element extends MObject {
}
