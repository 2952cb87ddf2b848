package com.ralvodex.module.documentpublisher.core.impl.standard.production;

import static com.ralvodex.module.documentpublisher.core.impl.editor.EditorDriver.button;
import static com.ralvodex.module.documentpublisher.core.impl.editor.EditorDriver.find;
import static com.ralvodex.module.documentpublisher.core.impl.editor.EditorDriver.findAll;
import static com.ralvodex.module.documentpublisher.core.impl.editor.EditorDriver.same;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralvodex.module.documentpublisher.core.api.node.ITemplateNode;
import com.ralvodex.module.documentpublisher.core.impl.editor.EditorDriver;
import com.ralvodex.module.documentpublisher.core.impl.node.TemplateModel;
import com.ralvodex.module.documentpublisher.core.impl.node.guikit.missingbehavior.MissingDataBehaviorModel;
import com.ralvodex.module.documentpublisher.core.impl.standard.production.document.DocumentNode;
import com.ralvodex.module.documentpublisher.core.impl.standard.production.matrix.MatrixNode;
import com.ralvodex.module.documentpublisher.core.impl.standard.production.section.SectionNode;
import com.ralvodex.module.documentpublisher.core.impl.standard.production.seealso.SeeAlsoNode;
import com.ralvodex.module.documentpublisher.core.impl.standard.production.table.TableNode;
import com.ralvodex.module.documentpublisher.core.impl.standard.production.web.webdiagram.WebDiagramNode;

import java.nio.file.Path;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ProductionPanelsTest {

    @Test
    void documentSectionAndNotePanelsEditTheirNodes(@TempDir Path dir) throws Exception {
        try (EditorDriver d = new EditorDriver(dir, "document.xml")) {
            d.select("DocumentType");
            ITemplateNode document = d.selected();
            d.click(button(d.panel(), "DOCX"));
            assertTrue(d.modified());

            d.select("SectionType");
            ITemplateNode section = d.selected();
            d.click(button(d.panel(), "Numbered"));
            d.type(findAll(d.panel(), Text.class).get(0), "Chapter $Name");

            // The missing-data group: replace a missing note by a text.
            d.select("NoteProductionType");
            ITemplateNode note = d.selected();
            Text replacement = find(d.panel(), Text.class, t -> !t.isEnabled());
            d.click(button(d.panel(), "Write this text:"));
            assertTrue(replacement.isEnabled());
            d.type(replacement, "No description.");

            TemplateModel saved = d.saveAndReload();
            assertFalse(new DocumentNode(same(saved, document)).isDocxCompatible());
            assertTrue(new DocumentNode(same(saved, document)).isHtmlCompatible());
            assertFalse(new SectionNode(same(saved, section)).isNumbering());
            assertEquals("Chapter $Name", new SectionNode(same(saved, section)).getText());
            assertFalse(new MissingDataBehaviorModel(same(saved, note)).isIgnore());
            assertEquals("No description.", new MissingDataBehaviorModel(same(saved, note)).getText());
        }
    }

    @Test
    void tableAndMatrixPanelsKeepTheirNumbersNumeric(@TempDir Path dir) throws Exception {
        try (EditorDriver d = new EditorDriver(dir, "document.xml")) {
            d.select("TableType");
            ITemplateNode table = d.selected();
            Text lines = findAll(d.panel(), Text.class).get(0);
            d.type(lines, "3");
            assertEquals(3, new TableNode(table).getNbLines());
            // Non-numeric text, or a number below 1, resets the field and the node to 1.
            d.type(lines, "abc");
            assertEquals("1", lines.getText());
            assertEquals(1, new TableNode(table).getNbLines());
            d.type(lines, "0");
            assertEquals(1, new TableNode(table).getNbLines());
            d.type(findAll(d.panel(), Text.class).get(1), "Classes of $Name");

            d.select("MatrixType");
            ITemplateNode matrix = d.selected();
            Text maxColumns = findAll(d.panel(), Text.class).get(1);
            assertEquals(Integer.toString(new MatrixNode(matrix).getMaxColumn()), maxColumns.getText(),
                    "the stored maximum is shown");
            assertTrue(typed(maxColumns, '7'));
            assertFalse(typed(maxColumns, 'x'), "a typed letter is refused");
            d.type(maxColumns, "12");
            assertEquals(12, new MatrixNode(matrix).getMaxColumn());

            TemplateModel saved = d.saveAndReload();
            assertEquals(1, new TableNode(same(saved, table)).getNbLines());
            assertEquals("Classes of $Name", new TableNode(same(saved, table)).getCaption());
            assertEquals(12, new MatrixNode(same(saved, matrix)).getMaxColumn());
        }
    }

    @Test
    void seeAlsoAndWebDiagramPanelsEditTheirNodes(@TempDir Path dir) throws Exception {
        try (EditorDriver d = new EditorDriver(dir, "document.xml")) {
            d.select("SeeAlsoType");
            ITemplateNode seeAlso = d.selected();
            d.click(button(d.panel(), "Follow dependencies both ways"));
            List<Text> texts = findAll(d.panel(), Text.class);
            d.type(texts.get(2), " / ");
            SeeAlsoNode saved = new SeeAlsoNode(same(d.saveAndReload(), seeAlso));
            assertTrue(saved.isBidirectional());
            assertEquals(" / ", saved.getSeparator());
        }
        try (EditorDriver d = new EditorDriver(dir, "website.xml")) {
            d.select("WebDiagramType");
            ITemplateNode diagram = d.selected();
            d.type(find(d.panel(), StyledText.class, t -> true), "Figure: $Name");
            assertTrue(d.modified());
            boolean mapped = new WebDiagramNode(diagram).isMapSpecified();
            d.click(button(d.panel(), "Define the element mapping"));
            TemplateModel saved = d.saveAndReload();
            assertEquals("Figure: $Name", new WebDiagramNode(same(saved, diagram)).getCaption());
            assertEquals(!mapped, new WebDiagramNode(same(saved, diagram)).isMapSpecified());
        }
    }

    /**
     * Sends the check a typed character goes through, and tells whether it is let in.
     */
    private static boolean typed(Text field, char c) {
        Event e = new Event();
        e.character = c;
        e.text = String.valueOf(c);
        e.doit = true;
        field.notifyListeners(SWT.Verify, e);
        return e.doit;
    }
}
