package com.ralvodex.module.documentpublisher.core.impl.standard.production;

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
import com.ralvodex.module.documentpublisher.core.impl.standard.production.mdaproperty.MdaPropertyProductionNode;
import com.ralvodex.module.documentpublisher.core.impl.standard.production.section.SectionNode;
import com.ralvodex.module.documentpublisher.core.impl.standard.production.seealso.SeeAlsoNode;
import com.ralvodex.module.documentpublisher.core.impl.standard.production.table.TableNode;
import com.ralvodex.module.documentpublisher.core.impl.standard.production.web.webdiagram.WebDiagramNode;

import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.modelio.metamodel.uml.infrastructure.properties.PropertyBaseType;

class ProductionPanelsTest {

    @Test
    void documentSectionAndNotePanelsEditTheirNodes(@TempDir Path dir) throws Exception {
        try (EditorDriver d = new EditorDriver(dir, "document.xml")) {
            d.select("DocumentType");
            ITemplateNode document = d.selected();
            d.click(d.button("DOCX"));
            assertTrue(d.modified());

            d.select("SectionType");
            ITemplateNode section = d.selected();
            d.click(d.button("Numbered"));
            d.type(d.texts().get(0), "Chapter $Name");

            // The missing-data group: replace a missing note by a text.
            d.select("NoteProductionType");
            ITemplateNode note = d.selected();
            assertFalse(d.texts().get(0).isEnabled());
            d.click(d.button("Write this text:"));
            assertTrue(d.texts().get(0).isEnabled());
            d.type(d.texts().get(0), "No description.");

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
            d.type(d.texts().get(0), "3");
            assertEquals(3, new TableNode(table).getNbLines());
            assertEquals(3, table(d).getItemCount(), "one header title per line");
            // Non-numeric text, or a number below 1, resets the field and the node to 1.
            d.type(d.texts().get(0), "abc");
            assertEquals("1", d.texts().get(0).getText());
            assertEquals(1, new TableNode(table).getNbLines());
            d.type(d.texts().get(0), "0");
            assertEquals(1, new TableNode(table).getNbLines());
            d.type(d.texts().get(1), "Classes of $Name");

            d.select("MatrixType");
            ITemplateNode matrix = d.selected();
            Text maxColumns = d.texts().get(1);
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
            d.click(d.button("Follow dependencies both ways"));
            d.type(d.texts().get(2), " / ");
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
            d.click(d.button("Define the element mapping"));
            TemplateModel saved = d.saveAndReload();
            assertEquals("Figure: $Name", new WebDiagramNode(same(saved, diagram)).getCaption());
            assertEquals(!mapped, new WebDiagramNode(same(saved, diagram)).isMapSpecified());
        }
    }

    @Test
    void propertyPanelChangesThePropertyItsFormatAndRenderingOptions(@TempDir Path dir) throws Exception {
        try (EditorDriver d = new EditorDriver(dir, "document.xml")) {
            d.select(n -> n.getName().equals("code"));
            ITemplateNode property = d.selected();

            // Another property of the stereotype: the node takes its name and its format.
            d.choose(findAll(d.panel(), Combo.class).get(1), "created");
            assertEquals("created", property.getName());
            assertEquals("created", find(d.shell(), Tree.class, t -> true).getSelection()[0].getText());
            assertEquals(PropertyBaseType.DATE, new MdaPropertyProductionNode(property).getFormatType());
            d.click(d.button("Short"));
            assertEquals("SHORT", new MdaPropertyProductionNode(property).getDateFormat());

            // A multi-valued property shows the separators, editable in the inline mode only.
            d.choose(findAll(d.panel(), Combo.class).get(1), "keys");
            assertFalse(visibleTexts(d).get(2).isEnabled());
            d.click(d.button("All values in one paragraph"));
            d.type(visibleTexts(d).get(2), " | ");

            MdaPropertyProductionNode saved = new MdaPropertyProductionNode(same(d.saveAndReload(), property));
            assertEquals("keys", saved.getTemplateNode().getName());
            assertEquals(PropertyBaseType.MULTISTRING, saved.getFormatType());
            assertEquals("SHORT", saved.getDateFormat());
            assertEquals(" | ", saved.getSeparator());
            assertFalse("PAR".equals(saved.getMultiGenerationMode()));
        }
    }

    /**
     * @return the text fields shown: the rendering panels of the other formats are hidden.
     */
    private static List<Text> visibleTexts(EditorDriver d) {
        return d.texts().stream().filter(Text::isVisible).collect(Collectors.toList());
    }

    private static org.eclipse.swt.widgets.Table table(EditorDriver d) {
        return find(d.panel(), org.eclipse.swt.widgets.Table.class, t -> true);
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
