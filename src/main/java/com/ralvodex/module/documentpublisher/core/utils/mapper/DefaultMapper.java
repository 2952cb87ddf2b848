package com.ralvodex.module.documentpublisher.core.utils.mapper;

import org.modelio.metamodel.diagrams.AbstractDiagram;
import org.modelio.vcore.smkernel.mapi.MObject;

/**
 * The mapper used when a node has no mapping code: each diagram element stands for itself.
 */
public final class DefaultMapper implements IDiagramElementMapper {
    private static final DefaultMapper INSTANCE = new DefaultMapper();

    private DefaultMapper() {
    }

    public static DefaultMapper getInstance() {
        return INSTANCE;
    }

    @Override
    public MObject getMapping(final MObject diagramElement, final AbstractDiagram diagram) {
        return diagramElement;
    }
}
