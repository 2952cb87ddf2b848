/*
 * Exercises the production node panels of the template editor: document, section, note, table,
 * matrix, see-also, web diagram and property. Each test selects nodes in a sample template through
 * EditorDriver and acts on SWT widgets, either with driver helpers or by sending events such as
 * MouseDown, DefaultSelection, FocusOut and Verify straight to a widget. It then checks the node
 * through its wrapper class, at once and again after saveAndReload. Widgets are mostly found by
 * type and by their position among the panel's fields, so the tests depend on the order in which
 * each panel lays out its fields.
 */
package com.ralvodex.module.documentpublisher.core.impl.standard.production;

import static com.ralvodex.module.documentpublisher.core.impl.editor.EditorDriver.button;
import static com.ralvodex.module.documentpublisher.core.impl.editor.EditorDriver.find;
import static com.ralvodex.module.documentpublisher.core.impl.editor.EditorDriver.findAll;
import static com.ralvodex.module.documentpublisher.core.impl.editor.EditorDriver.same;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralvodex.module.documentpublisher.core.api.node.DefaultNodeGUI;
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
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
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
            // The saved check further down finds DOCX off and HTML on, so this click clears the
            // DOCX flag without touching the others.
            d.click(d.button("DOCX"));
            assertTrue(d.modified());

            d.select("SectionType");
            ITemplateNode section = d.selected();
            // Numbering ends up off in the saved model, so this click clears it; the first text of
            // the section panel is the title, and $Name is stored as typed.
            d.click(d.button("Numbered"));
            d.type(d.texts().get(0), "Chapter $Name");
            // The text for an empty section is editable only while empty sections are kept.
            DefaultNodeGUI sectionPanel = d.panelOf(section);
            // Index 1 among the panel's Text fields is the text used when the section is empty;
            // the reference is kept so its enabled state can be watched across the two clicks.
            Text alternative = findAll(sectionPanel, Text.class).get(1);
            d.click(button(sectionPanel, "Remove the section when it is empty"));
            assertFalse(alternative.isEnabled());
            d.click(button(sectionPanel, "Text when empty"));
            assertTrue(alternative.isEnabled());

            // The missing-data group: replace a missing note by a text.
            d.select("NoteProductionType");
            ITemplateNode note = d.selected();
            // The replacement text is disabled until Write this text: is chosen, which is also why
            // isIgnore reads false after the save.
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
            // A header title edited in the preview marks the template changed.
            Rectangle title = table(d).getItem(0).getBounds(1);
            Event click = new Event();
            click.x = title.x + 2;
            click.y = title.y + 2;
            click.button = 1;
            // Row 0 is selected before the left-button mouse down is sent, and the visible Text
            // that then appears in the table is the cell editor.
            table(d).setSelection(0);
            table(d).notifyListeners(SWT.MouseDown, click);
            Text cell = find(table(d), Text.class, Text::isVisible);
            cell.setText("Name");
            cell.notifyListeners(SWT.DefaultSelection, new Event());
            // flush lets the committed edit reach the node before getHeaderTitles is read.
            d.flush();
            assertEquals("Name", new TableNode(table).getHeaderTitles().get(0));
            assertTrue(d.modified());
            // The header check box takes effect when toggled.
            boolean header = new TableNode(table).isTableWithHeader();
            d.click(d.button("Show a header"));
            assertEquals(!header, new TableNode(table).isTableWithHeader());
            // The header preview table is enabled only while the header is shown, so it follows
            // the check box.
            assertEquals(!header, table(d).isEnabled());
            // A second click restores the starting header state before the line count is edited.
            d.click(d.button("Show a header"));
            d.type(d.texts().get(0), "3");
            assertEquals(3, new TableNode(table).getNbLines());
            // Three lines give three rows in the preview, one header title per line.
            assertEquals(3, table(d).getItemCount(), "one header title per line");
            // Non-numeric text, or a number below 1, resets the field and the node to 1.
            d.type(d.texts().get(0), "abc");
            assertEquals("1", d.texts().get(0).getText());
            assertEquals(1, new TableNode(table).getNbLines());
            // Zero is below 1 and ends at 1 like the text, which leaves the line count at 1 for
            // the saved check.
            d.type(d.texts().get(0), "0");
            assertEquals(1, new TableNode(table).getNbLines());
            // In the table panel index 1 among the text fields is the caption.
            d.type(d.texts().get(1), "Classes of $Name");

            d.select("MatrixType");
            ITemplateNode matrix = d.selected();
            // In the matrix panel index 1 among the text fields is the maximum number of columns.
            Text maxColumns = d.texts().get(1);
            assertEquals(Integer.toString(new MatrixNode(matrix).getMaxColumn()), maxColumns.getText(),
                    "the stored maximum is shown");
            // typed sends only a Verify event, so these three checks leave the field and the node
            // unchanged.
            assertTrue(typed(maxColumns, '7'));
            assertFalse(typed(maxColumns, 'x'), "a typed letter is refused");
            assertTrue(typed(maxColumns, SWT.DEL), "delete goes through");
            // Going through the driver, the typed 12 reaches the node, unlike the bare Verify
            // events above.
            d.type(maxColumns, "12");
            assertEquals(12, new MatrixNode(matrix).getMaxColumn());

            TemplateModel saved = d.saveAndReload();
            // The saved line count is the 1 left by the last reset, not the 3 typed before it.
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
            // The panel built again on the change keeps a stereotype other than the default.
            d.choose(findAll(d.panel(), Combo.class).get(0), "trace");
            assertEquals("trace", new SeeAlsoNode(seeAlso).getStereotype());
            d.click(d.button("Follow dependencies both ways"));
            // Index 2 among the see-also panel's text fields is the separator; its surrounding
            // spaces survive the save.
            d.type(d.texts().get(2), " / ");
            SeeAlsoNode saved = new SeeAlsoNode(same(d.saveAndReload(), seeAlso));
            assertEquals("trace", saved.getStereotype());
            assertTrue(saved.isBidirectional());
            assertEquals(" / ", saved.getSeparator());
        }
        try (EditorDriver d = new EditorDriver(dir, "website.xml")) {
            d.select("WebDiagramType");
            ITemplateNode diagram = d.selected();
            d.type(find(d.panel(), StyledText.class, t -> true), "Figure: $Name");
            assertTrue(d.modified());
            // The mapping flag is read before the click so the check works from either starting
            // state.
            boolean mapped = new WebDiagramNode(diagram).isMapSpecified();
            DefaultNodeGUI panel = d.panelOf(diagram);
            d.click(button(panel, "Define the element mapping"));
            assertEquals(!mapped, find(panel, Text.class, t -> true).isEnabled(), "the map code follows the check box");
            // The link fields of the chosen mode are the editable ones.
            List<StyledText> patterns = findAll(panel, StyledText.class);
            // In the chosen link mode its pattern field is enabled and the other disabled: index 1
            // is the hyperlink pattern and index 2 the JavaScript pattern, as the two checks show
            // for both starting modes.
            boolean script = new WebDiagramNode(diagram).isJavaScriptLink();
            d.click(button(panel, script ? "Hyperlinks" : "JavaScript"));
            assertEquals(script, patterns.get(1).isEnabled());
            assertEquals(!script, patterns.get(2).isEnabled());
            // Both branches end in JavaScript mode: a panel already in that mode went to
            // Hyperlinks above and is switched back here.
            if (script) {
                d.click(button(panel, "JavaScript"));
            }
            // A target frame typed into the combo is kept.
            Combo target = findAll(panel, Combo.class).get(1);
            // setText fires no focus change, so FocusOut is sent by hand for the panel to read the
            // typed frame name into the node.
            target.setText("content");
            target.notifyListeners(SWT.FocusOut, new Event());
            assertEquals("content", new WebDiagramNode(diagram).getLinkTarget());
            TemplateModel saved = d.saveAndReload();
            assertEquals("Figure: $Name", new WebDiagramNode(same(saved, diagram)).getCaption());
            assertEquals(!mapped, new WebDiagramNode(same(saved, diagram)).isMapSpecified());
            assertEquals("content", new WebDiagramNode(same(saved, diagram)).getLinkTarget());
        }
    }

    @Test
    void propertyPanelChangesThePropertyItsFormatAndRenderingOptions(@TempDir Path dir) throws Exception {
        try (EditorDriver d = new EditorDriver(dir, "document.xml")) {
            // The property node is found by its node name, which is the name of the property it
            // produces.
            d.select(n -> n.getName().equals("code"));
            ITemplateNode property = d.selected();

            // Another property of the stereotype: the node takes its name and its format.
            d.choose(findAll(d.panel(), Combo.class).get(1), "created");
            assertEquals("created", property.getName());
            assertEquals("created", find(d.shell(), Tree.class, t -> true).getSelection()[0].getText());
            assertEquals(PropertyBaseType.DATE, new MdaPropertyProductionNode(property).getFormatType());
            d.click(d.button("Short"));
            // SHORT is the value the Short button stores in the node's date format.
            assertEquals("SHORT", new MdaPropertyProductionNode(property).getDateFormat());

            // A time property: an invalid custom pattern is kept, and shown as such when the panel
            // shows the node again.
            d.choose(findAll(d.panel(), Combo.class).get(1), "backupTime");
            DefaultNodeGUI panel = d.panelOf(property);
            // Each format has its own Custom button in its own rendering panel, and only the panel
            // of the current format is visible, so the visible one belongs to the time format.
            d.click(find(panel, Button.class, b -> b.isVisible() && b.getText().equals("Custom")));
            // Among the visible text fields of the time panel, index 1 is the custom time pattern.
            d.type(findAll(panel, Text.class).stream().filter(Text::isVisible).toList().get(1), "hh:mm qqq");
            // setData shows the node in the panel again, which makes the panel read the stored
            // pattern back from the node.
            panel.setData(property);
            assertEquals("hh:mm qqq", new MdaPropertyProductionNode(property).getTimePattern());
            // The result is not used: the line looks for a visible label reading ??? next to the
            // invalid pattern.
            find(panel, Label.class, l -> l.isVisible() && l.getText().equals("???"));

            // A multi-valued property shows the separators, editable in the inline mode only.
            d.choose(findAll(d.panel(), Combo.class).get(1), "keys");
            // Index 2 among the visible fields is the separator, disabled while values are not
            // written inline.
            assertFalse(visibleTexts(d).get(2).isEnabled());
            d.click(d.button("All values in one paragraph"));
            d.type(visibleTexts(d).get(2), " | ");

            MdaPropertyProductionNode saved = new MdaPropertyProductionNode(same(d.saveAndReload(), property));
            assertEquals("keys", saved.getTemplateNode().getName());
            assertEquals(PropertyBaseType.MULTISTRING, saved.getFormatType());
            // The date format chosen for the earlier property is still stored after switching to a
            // time property and then to a multi-valued one.
            assertEquals("SHORT", saved.getDateFormat());
            assertEquals(" | ", saved.getSeparator());
            // Choosing All values in one paragraph moves the multi-valued mode away from PAR.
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
        // Written with the full class name, as Table is not imported in this file; the first table
        // of the panel is the header preview.
        return find(d.panel(), org.eclipse.swt.widgets.Table.class, t -> true);
    }

    /**
     * Sends the check a typed character goes through, and tells whether it is let in.
     */
    private static boolean typed(Text field, char c) {
        // doit starts true, so a listener that clears it is what refuses the character, and its
        // value after notifyListeners is the answer; SWT.DEL is a char constant, which lets it be
        // passed here too.
        Event e = new Event();
        e.character = c;
        e.text = String.valueOf(c);
        e.doit = true;
        field.notifyListeners(SWT.Verify, e);
        return e.doit;
    }
}
