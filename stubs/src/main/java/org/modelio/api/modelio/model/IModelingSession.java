// Stand-in for the host program: the session of the opened project.
package org.modelio.api.modelio.model;

/**
 * The modeling session of the opened project.
 */
public interface IModelingSession {
    /**
     * @return the extensions (stereotypes, note types, tag types) the modules define.
     */
    IMetamodelExtensions getMetamodelExtensions();
}
