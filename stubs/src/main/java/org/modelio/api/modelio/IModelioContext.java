// Stand-in for the host program: the paths of the opened project.
package org.modelio.api.modelio;

import java.nio.file.Path;

/**
 * Paths of the running host.
 */
public interface IModelioContext {
    /**
     * @return the folder of the opened project.
     */
    Path getProjectSpacePath();
}
