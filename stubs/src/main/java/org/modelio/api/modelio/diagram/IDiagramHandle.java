// Stand-in for the host program: an opened diagram.
package org.modelio.api.modelio.diagram;

import org.modelio.api.modelio.diagram.dg.IDiagramDG;

/**
 * An opened diagram: its graphic nodes and their rendering to an image file.
 */
public interface IDiagramHandle extends AutoCloseable {
    /**
     * @return the graphic node of the whole diagram.
     */
    IDiagramDG getDiagramNode();

    /**
     * Renders the diagram into an image file.
     * @param format the image format, e.g. "png".
     * @param filePath the file to write.
     * @param margin the margin around the diagram, in pixels.
     */
    void saveInFile(String format, String filePath, int margin);

    @Override
    void close();
}
