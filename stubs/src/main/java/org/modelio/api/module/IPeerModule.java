// Stand-in for the host program: a module deployed in the project, as seen by other modules.
package org.modelio.api.module;

/**
 * A deployed module.
 */
public interface IPeerModule {
    /**
     * @return the configuration of the module.
     */
    IModuleConfiguration getConfiguration();
}
