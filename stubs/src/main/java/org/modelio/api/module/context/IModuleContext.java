// Stand-in for the host program: what the host hands to a running module.
package org.modelio.api.module.context;

import org.modelio.api.modelio.IModelioServices;

/**
 * The context of a running module.
 */
public interface IModuleContext {
    /**
     * @return the host services.
     */
    IModelioServices getModelioServices();
}
