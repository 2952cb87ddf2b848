/*
 * A cell of a table of the output model; it holds blocks like a body does.
 */
package com.ralvodex.module.documentpublisher.core.api.rt.writer.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A table cell.
 */
public class Cell {
    private final List<Block> blocks = new ArrayList<>();

    public List<Block> getBlocks() {
        return this.blocks;
    }
}
