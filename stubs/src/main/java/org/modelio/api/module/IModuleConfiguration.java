// Stand-in for the host program: the configuration of a deployed module.
package org.modelio.api.module;

import java.nio.file.Path;

/**
 * The resources folder and the parameters of a module.
 */
public interface IModuleConfiguration {
    /**
     * @return the folder of the module's resources.
     */
    Path getModuleResourcesPath();

    /**
     * @param name a parameter name.
     * @return the parameter value, or null when it is not set.
     */
    String getParameterValue(String name);
}
