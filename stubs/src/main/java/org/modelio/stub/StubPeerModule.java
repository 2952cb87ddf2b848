// Stand-in for the host program: a deployed module and its configuration.
package org.modelio.stub;

import java.nio.file.Path;
import java.util.Map;

import org.modelio.api.module.IModuleConfiguration;
import org.modelio.api.module.IPeerModule;

/**
 * A deployed module: its resources folder (under the project folder) and the parameters the
 * project file gives it.
 */
public class StubPeerModule implements IPeerModule, IModuleConfiguration {
    private final Path resources;

    private final Map<String, String> parameters;

    /**
     * @param resources the folder of the module's resources.
     * @param parameters the configuration parameters.
     */
    public StubPeerModule(Path resources, Map<String, String> parameters) {
        this.resources = resources;
        this.parameters = parameters;
    }

    @Override
    public IModuleConfiguration getConfiguration() {
        return this;
    }

    @Override
    public Path getModuleResourcesPath() {
        return this.resources;
    }

    @Override
    public String getParameterValue(String name) {
        return this.parameters.get(name);
    }
}
