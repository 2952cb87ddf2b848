// Stand-in for the host program: the host of one opened project and its services.
package org.modelio.stub;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.modelio.api.modelio.IEditionService;
import org.modelio.api.modelio.IImageService;
import org.modelio.api.modelio.IMetamodelService;
import org.modelio.api.modelio.IModelioContext;
import org.modelio.api.modelio.IModuleService;
import org.modelio.api.modelio.Modelio;
import org.modelio.api.modelio.diagram.IDiagramService;
import org.modelio.api.modelio.model.IMetamodelExtensions;
import org.modelio.api.modelio.model.IModelingSession;
import org.modelio.api.module.IPeerModule;
import org.modelio.api.module.context.IModuleContext;
import org.modelio.stub.model.ModuleComponentImpl;
import org.modelio.stub.model.StubMetamodel;

/**
 * The host of an opened project: the session, the deployed modules, the project folder and the
 * services. It is also the context handed to the module (its services are itself).
 */
public class StubModelio extends Modelio implements IModuleContext, IModelingSession, IModelioContext, IModuleService {
    private final Path projectFolder;

    private final Map<String, IPeerModule> peerModules = new LinkedHashMap<>();

    private final IMetamodelExtensions extensions;

    private final IImageService imageService = new StubImageService();

    private final IEditionService editionService = new StubEditionService();

    private final IDiagramService diagramService = new StubDiagramService();

    private final StubMatrixService matrixService = new StubMatrixService();

    /**
     * @param projectFolder the folder of the project file.
     * @param modules the modules deployed in the project.
     */
    public StubModelio(Path projectFolder, List<ModuleComponentImpl> modules) {
        this.projectFolder = projectFolder;
        this.extensions = new StubExtensions(modules);
        for (ModuleComponentImpl module : modules) {
            Path resources = projectFolder.resolve("modules").resolve(module.getName());
            this.peerModules.put(module.getName(), new StubPeerModule(resources, module.getParameters()));
        }
    }

    @Override
    public <I> I getService(Class<I> serviceInterface) {
        return serviceInterface.isInstance(this.matrixService) ? serviceInterface.cast(this.matrixService) : null;
    }

    @Override
    public IImageService getImageService() {
        return this.imageService;
    }

    @Override
    public IEditionService getEditionService() {
        return this.editionService;
    }

    @Override
    public IDiagramService getDiagramService() {
        return this.diagramService;
    }

    @Override
    public IMetamodelService getMetamodelService() {
        return StubMetamodel.getService();
    }

    @Override
    public IModelingSession getModelingSession() {
        return this;
    }

    @Override
    public IModuleService getModuleService() {
        return this;
    }

    @Override
    public IModelioContext getContext() {
        return this;
    }

    @Override
    public StubModelio getModelioServices() {
        return this;
    }

    @Override
    public IMetamodelExtensions getMetamodelExtensions() {
        return this.extensions;
    }

    @Override
    public IPeerModule getPeerModule(String moduleName) {
        return this.peerModules.get(moduleName);
    }

    @Override
    public Path getProjectSpacePath() {
        return this.projectFolder;
    }
}
