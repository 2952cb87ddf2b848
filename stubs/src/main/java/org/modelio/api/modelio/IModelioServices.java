// Stand-in for the host program: the services handed to a module.
package org.modelio.api.modelio;

import org.modelio.api.modelio.diagram.IDiagramService;

/**
 * The services a module uses while it runs.
 */
public interface IModelioServices {
    /**
     * @return the image service.
     */
    IImageService getImageService();

    /**
     * @return the edition service.
     */
    IEditionService getEditionService();

    /**
     * @return the diagram service.
     */
    IDiagramService getDiagramService();
}
