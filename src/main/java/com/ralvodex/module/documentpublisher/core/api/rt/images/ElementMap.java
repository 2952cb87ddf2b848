package com.ralvodex.module.documentpublisher.core.api.rt.images;

import java.util.ArrayList;

/**
 * The image map of one diagram image: its areas in order, inner areas before the areas that
 * contain them, since the first matching area of an HTML map wins.
 */
public class ElementMap extends ArrayList<Area> {

    private static final long serialVersionUID = 1L;

    private final String diagramUuid;

    public ElementMap(String diagramUuid) {
        this.diagramUuid = diagramUuid;
    }

    /**
     * @return the uuid of the diagram, which names the map.
     */
    public String getDiagramUuid() {
        return this.diagramUuid;
    }
}
