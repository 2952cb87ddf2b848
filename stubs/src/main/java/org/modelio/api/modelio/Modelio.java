// Stand-in for the host program: the entry point to the host services (a singleton).
package org.modelio.api.modelio;

import org.modelio.api.modelio.model.IModelingSession;

/**
 * Access to the services of the host. The stand-in installs its instance with
 * {@link #setInstance(Modelio)} when it opens a project.
 */
public abstract class Modelio implements IModelioServices {
    private static Modelio instance;

    /**
     * @return the instance installed by the opened project.
     */
    public static Modelio getInstance() {
        return instance;
    }

    /**
     * @param modelio the instance to install.
     */
    public static void setInstance(Modelio modelio) {
        instance = modelio;
    }

    /**
     * @param serviceInterface the interface of a service.
     * @return the service, or null when the host has none of that interface.
     */
    public abstract <I> I getService(Class<I> serviceInterface);

    /**
     * @return the metamodel service.
     */
    public abstract IMetamodelService getMetamodelService();

    /**
     * @return the session of the opened project.
     */
    public abstract IModelingSession getModelingSession();

    /**
     * @return the module service.
     */
    public abstract IModuleService getModuleService();

    /**
     * @return the paths of the opened project.
     */
    public abstract IModelioContext getContext();
}
