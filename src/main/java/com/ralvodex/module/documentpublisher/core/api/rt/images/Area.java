package com.ralvodex.module.documentpublisher.core.api.rt.images;

import java.util.List;

import org.eclipse.draw2d.geometry.Dimension;

/**
 * One clickable rectangle of an image map: the name of the element it stands for, its top-left
 * and bottom-right corners in image pixels, and its links. Each link reads "text@target", where
 * the target is a window name for a hyperlink or "onclick"/"ondblclick" for JavaScript; split it
 * at the last '@'.
 */
public class Area {

    private final String name;

    private int x1;

    private int y1;

    private int x2;

    private int y2;

    private final List<String> links;

    public Area(String name, int x1, int y1, int x2, int y2, List<String> links) {
        this.name = name;
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
        this.links = links;
    }

    /**
     * Moves both corners by (delta.width, delta.height).
     */
    public void translate(Dimension delta) {
        this.x1 += delta.width;
        this.y1 += delta.height;
        this.x2 += delta.width;
        this.y2 += delta.height;
    }

    public String getName() {
        return this.name;
    }

    public int getX1() {
        return this.x1;
    }

    public int getY1() {
        return this.y1;
    }

    public int getX2() {
        return this.x2;
    }

    public int getY2() {
        return this.y2;
    }

    public List<String> getLinks() {
        return this.links;
    }
}
