/*
 * Builds a navigation over the packages owned by the sample package Library, with a table node
 * under it. Inside the table, a navigation over the classes of each package holds two table cells
 * that write the class name and metaclass. Each run is compared as one HTML string once paragraph
 * tags are stripped. A horizontal table gets a header row, then one row per class. A vertical one
 * turns headers into row heads and classes into columns, and a package with no matching class
 * writes no table.
 */
package com.ralvodex.module.documentpublisher.core.impl.standard.production.table;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ralvodex.module.documentpublisher.core.api.node.ITemplateNode;
import com.ralvodex.module.documentpublisher.core.impl.standard.navigation.smart.SmartNavigationType;
import com.ralvodex.module.documentpublisher.core.impl.standard.production.ProductionRun;
import com.ralvodex.module.documentpublisher.core.impl.standard.production.paragraph.ParagraphType;
import com.ralvodex.module.documentpublisher.core.impl.standard.production.tablecell.TableCellType;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.modelio.metamodel.uml.infrastructure.ModelTree;
import org.modelio.metamodel.uml.statik.Class;
import org.modelio.metamodel.uml.statik.Package;

/**
 * Tables of the classes of each package of the sample: Domain owns Book, Author, Member (entity)
 * and Loan, Services owns LendingManager.
 */
class TableBehaviorTest {
    @TempDir
    Path dir;

    private final ProductionRun run = new ProductionRun();

    /**
     * Navigates along OwnedElement from any ModelTree to elements of the given metaclass; the
     * first test shows that an empty stereotype keeps classes whatever their stereotype.
     */
    private ITemplateNode navigation(ITemplateNode parent, java.lang.Class<? extends ModelTree> output, String stereotype) {
        ITemplateNode nav = this.run.node(parent, new SmartNavigationType(), "nav");
        nav.getParameters().setMetaclassValue("inputType", ModelTree.class);
        nav.getParameters().setStringValue("relation", "OwnedElement");
        nav.getParameters().setMetaclassValue("outputType", output);
        nav.getParameters().setStringValue("outputStereotype", stereotype);
        nav.getParameters().setBooleanValue("sequenceMode", true);
        return nav;
    }

    private TableNode classTable(String stereotype) {
        ITemplateNode packages = navigation(null, Package.class, "");
        TableNode table = new TableNode(this.run.node(packages, new TableType(), "table"));
        table.setCaption("Classes of $Name");
        table.setNbLines(2);
        table.setHeaderTitles(List.of("Name", "Kind"));
        ITemplateNode classes = navigation(table.getTemplateNode(), Class.class, stereotype);
        for (String text : new String[] { "$Name", "$Class" }) {
            ITemplateNode cell = this.run.node(classes, new TableCellType(), "cell");
            this.run.node(cell, new ParagraphType(), "text").getParameters().setI18nStringValue("text", text);
        }
        return table;
    }

    private String tables(TableNode table) throws Exception {
        // The run starts at the package navigation above the table, so that every package gets a
        // table of its own.
        ITemplateNode root = table.getTemplateNode().getParent() instanceof ITemplateNode ? (ITemplateNode) table.getTemplateNode().getParent() : null;
        // Drops p tags and the newline before a closing cell tag, so cell contents compare as bare
        // text.
        return this.run.outline(root, this.dir, ProductionRun.element("Library")).replaceAll("<p[^>]*>|</p>|\n(?=</t[dh]>)", "");
    }

    @Test
    void tableHasHeaderThenOneLinePerElementAndItsOwnCaption() throws Exception {
        TableNode table = classTable("");
        table.setHorizontal(true);
        // Domain and Services each give a table whose caption has $Name resolved to the package
        // name.
        assertEquals("<table>\n<caption>Classes of Domain</caption>\n<tr><th>Name</th><th>Kind</th></tr>\n"
                + "<tr><td>Book</td><td>Class</td></tr>\n<tr><td>Author</td><td>Class</td></tr>\n"
                + "<tr><td>Member</td><td>Class</td></tr>\n<tr><td>Loan</td><td>Class</td></tr>\n</table>\n"
                + "<table>\n<caption>Classes of Services</caption>\n<tr><th>Name</th><th>Kind</th></tr>\n"
                + "<tr><td>LendingManager</td><td>Class</td></tr>\n</table>", tables(table));
        // the template keeps its caption for the next run
        assertEquals("Classes of $Name", table.getCaption());
    }

    @Test
    void verticalTableHasOneColumnPerElementAndATableWithoutLinesIsDropped() throws Exception {
        // The expected output shows only Book, Author and Member matching entity; Services has no
        // match, so its table is dropped.
        TableNode table = classTable("entity");
        table.setHorizontal(false);
        assertEquals("<table>\n<caption>Classes of Domain</caption>\n"
                + "<tr><th>Name</th><td>Book</td><td>Author</td><td>Member</td></tr>\n"
                + "<tr><th>Kind</th><td>Class</td><td>Class</td><td>Class</td></tr>\n</table>", tables(table));
    }
}
