/*
 * Runs a matrix node with the real generator through ProductionRun on the sample matrix and checks
 * how its columns are split into several tables and how the caption is computed for each run. The
 * same matrix is given twice as input, so the output holds two runs of tables, and the caption
 * shows which run each table belongs to.
 */
package com.ralvodex.module.documentpublisher.core.impl.standard.production.matrix;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ralvodex.module.documentpublisher.core.impl.standard.production.ProductionRun;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.modelio.vcore.smkernel.mapi.MObject;

/**
 * The sample matrix: lines LendingManager and CatalogueService, columns LendingService, Book, Loan
 * and Member, values the number of dependencies from the line to the column.
 */
class MatrixBehaviorTest {
    @TempDir
    Path dir;

    private final ProductionRun run = new ProductionRun();

    @Test
    void oneTablePerChunkOfColumnsWithTheCaptionOfEachRun() throws Exception {
        MatrixNode node = new MatrixNode(this.run.node(null, new MatrixType(), "matrix"));
        // With at most 3 columns, the 4 columns of the sample matrix are split into one table of 3
        // and one of 1.
        node.setMaxColumn(3);
        // The caption is a script expression: the expected output shows it gives the element name
        // followed by the run index.
        node.setCaption("=elt.getName() + ' ' + str(index)");
        MObject matrix = ProductionRun.element("Service dependencies");
        // The matrix is passed twice so that index takes the values 0 and 1; paragraph tags and
        // line breaks before a closing cell are removed so that the expected text stays short.
        String out = this.run.outline(node.getTemplateNode(), this.dir, matrix, matrix)
                .replaceAll("<p[^>]*>|</p>|\n(?=</t[dh]>)", "");
        // Each chunk repeats the row header column, so the last table still names each line next
        // to its single Member value.
        String chunks = "<tr><th></th><th>LendingService</th><th>Book</th><th>Loan</th></tr>\n"
                + "<tr><td>LendingManager</td><td>1</td><td></td><td>2</td></tr>\n"
                + "<tr><td>CatalogueService</td><td></td><td>1</td><td></td></tr>\n</table>\n<table>\n";
        String last = "<tr><th></th><th>Member</th></tr>\n<tr><td>LendingManager</td><td>1</td></tr>\n"
                + "<tr><td>CatalogueService</td><td></td></tr>\n</table>";
        // Each run writes two tables, each with the caption of that run, and the second run
        // repeats the first with index 1.
        assertEquals("<table>\n<caption>Service dependencies 0</caption>\n" + chunks
                + "<caption>Service dependencies 0</caption>\n" + last + "\n<table>\n<caption>Service dependencies 1</caption>\n"
                + chunks + "<caption>Service dependencies 1</caption>\n" + last, out);
    }
}
