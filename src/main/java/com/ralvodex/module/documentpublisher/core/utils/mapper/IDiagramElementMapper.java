package com.ralvodex.module.documentpublisher.core.utils.mapper;

import org.modelio.metamodel.diagrams.AbstractDiagram;
import org.modelio.vcore.smkernel.mapi.MObject;

/**
 * Maps the model element shown by a diagram node to the element that its image-map area
 * describes and links to.
 */
public interface IDiagramElementMapper {
    /**
     * @param diagramElement the element shown in the diagram (or its hyperlink target).
     * @param diagram the diagram being mapped.
     * @return the element the area stands for, or null for no area.
     */
    MObject getMapping(MObject diagramElement, AbstractDiagram diagram);
}
