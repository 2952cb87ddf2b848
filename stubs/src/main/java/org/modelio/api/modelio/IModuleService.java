// Stand-in for the host program: the modules deployed in the project.
package org.modelio.api.modelio;

import org.modelio.api.module.IPeerModule;

/**
 * Access to the deployed modules.
 */
public interface IModuleService {
    /**
     * @param moduleName a module name.
     * @return the module, or null when it is not deployed.
     */
    IPeerModule getPeerModule(String moduleName);
}
