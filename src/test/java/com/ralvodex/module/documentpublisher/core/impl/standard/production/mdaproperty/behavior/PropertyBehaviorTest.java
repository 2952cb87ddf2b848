/*
 * Tests how a property-production node writes the value of a stereotype property or a tag of
 * sample classes, run by the real generator through ProductionRun. A helper builds one node per
 * call, binds it by name either to a property of Book's first stereotype or to one of Book's tag
 * types, lets the test set the node's format options, runs it on named elements, and flattens the
 * written paragraphs into one line for comparison. The tests cover the format of each base type,
 * missing values, tags, and a value appended to a paragraph node.
 */
package com.ralvodex.module.documentpublisher.core.impl.standard.production.mdaproperty.behavior;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ralvodex.module.documentpublisher.core.api.node.ITemplateNode;
import com.ralvodex.module.documentpublisher.core.impl.node.guikit.missingbehavior.MissingDataBehaviorModel;
import com.ralvodex.module.documentpublisher.core.impl.standard.production.ProductionRun;
import com.ralvodex.module.documentpublisher.core.impl.standard.production.mdaproperty.MdaPropertyProductionNode;
import com.ralvodex.module.documentpublisher.core.impl.standard.production.mdaproperty.MdaPropertyProductionType;
import com.ralvodex.module.documentpublisher.core.impl.standard.production.mdaproperty.mdatype.MdaTypeSelectorModel;
import com.ralvodex.module.documentpublisher.core.impl.standard.production.mdaproperty.mdatype.StereotypeOption;
import com.ralvodex.module.documentpublisher.core.impl.standard.production.paragraph.ParagraphType;

import java.nio.file.Path;
import java.text.DateFormat;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Map;
import java.util.function.Consumer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.modelio.metamodel.uml.infrastructure.ModelElement;
import org.modelio.metamodel.uml.infrastructure.Stereotype;
import org.modelio.metamodel.uml.infrastructure.TaggedValue;
import org.modelio.vcore.smkernel.mapi.MObject;

/**
 * Property nodes on the sample classes. Book (stereotype entity) has a value for each property of
 * the entity table and the tags persistent, table and keys; Author (entity) has audited, code and
 * table; Member (entity) only a status; Loan has no stereotype.
 */
class PropertyBehaviorTest {
    @TempDir
    Path dir;

    private final ProductionRun run = new ProductionRun();

    /**
     * Book serves as the reference class: its stereotype and tag types are where property names
     * are looked up.
     */
    private final ModelElement book = (ModelElement) ProductionRun.element("Book");

    /**
     * Runs a property node choosing the property or tag type named name of Book, set up by setup,
     * on the elements named, and gives the paragraphs written, separated by " | ".
     */
    private String produce(String name, Consumer<MdaPropertyProductionNode> setup, String... elements) throws Exception {
        // Without a parent the property node is run on its own, as the root of the template.
        return produce(null, name, setup, elements);
    }

    private String produce(ITemplateNode parent, String name, Consumer<MdaPropertyProductionNode> setup, String... elements) throws Exception {
        // When parent is given the new node is added as its child, so the property is written
        // inside the parent's output.
        ITemplateNode templateNode = this.run.node(parent, new MdaPropertyProductionType(), name);
        MdaTypeSelectorModel selector = new MdaTypeSelectorModel(templateNode);
        // The first stereotype of Book is taken as the one that owns the properties.
        Stereotype entity = this.book.getExtension().get(0);
        // The Properties attribute is read through the metamodel and used as a map whose keys are
        // the property types.
        Object properties = this.book.mGet(this.book.getMClass().getAttribute("Properties"));
        for (Object p : ((Map<?, ?>) properties).keySet()) {
            if (((MObject) p).getName().equals(name)) {
                selector.setStereotypeOption(new StereotypeOption(entity.getName(), entity));
                selector.setPropertyType((ModelElement) p);
            }
        }
        // The tag search runs after the property search, so a tag type with the same name replaces
        // a property choice.
        for (TaggedValue tag : this.book.getTag()) {
            if (tag.getDefinition().getName().equals(name)) {
                selector.setStereotypeOption(new StereotypeOption("None", null));
                selector.setPropertyType(tag.getDefinition());
            }
        }
        // Options are set before the run, on a wrapper of the same template node.
        setup.accept(new MdaPropertyProductionNode(templateNode));
        MObject[] inputs = new MObject[elements.length];
        for (int i = 0; i < elements.length; i++) {
            inputs[i] = ProductionRun.element(elements[i]);
        }
        // A parent is run in place of the property node so that its own text and the appended
        // value come out together.
        ITemplateNode root = parent != null ? parent : templateNode;
        // Paragraph tags are removed and each newline becomes " | ", so one paragraph per element
        // or value reads as a list.
        return this.run.outline(root, this.dir, inputs).replaceAll("<p>|</p>", "").replace("\n", " | ");
    }

    @Test
    void eachBaseTypeInItsFormat() throws Exception {
        // Book's audited value writes the true alias and Author's the false alias, one paragraph
        // each.
        assertEquals("yes | no", produce("audited", n -> {
            n.setBooleanTrueAlias("yes");
            n.setBooleanFalseAlias("no");
        }, "Book", "Author"));
        assertEquals("15/03/2024", produce("created", n -> {
            n.setDateFormat("CUSTOM");
            n.setDatePattern("dd/MM/yyyy");
        }, "Book"));
        // The expected text comes from the long date format of the default locale, so the check
        // holds in any locale; the calendar month argument counts from 0.
        assertEquals(DateFormat.getDateInstance(DateFormat.LONG, Locale.getDefault()).format(new GregorianCalendar(2024, 2, 15).getTime()),
                produce("created", n -> n.setDateFormat("LONG"), "Book"));
        assertEquals("02h30", produce("backupTime", n -> {
            n.setTimeFormat("CUSTOM");
            // In the pattern the quoted h is written as a literal letter between hours and
            // minutes.
            n.setTimePattern("HH'h'mm");
        }, "Book"));
        // The steward value is an element, written through the element text with $Name taken from
        // the element that is the value.
        assertEquals("Member is the steward", produce("steward", n -> n.setElementText("$Name is the steward"), "Book"));
        // With no setup each of these base types uses its default format, and the five runs are
        // joined in the same " | " form as the paragraphs.
        assertEquals("Approved | 2.5 | -3 | 100000 | BK", produce("status", n -> { }, "Book")
                + " | " + produce("weight", n -> { }, "Book") + " | " + produce("priority", n -> { }, "Book")
                + " | " + produce("maxRows", n -> { }, "Book") + " | " + produce("code", n -> { }, "Book"));
        // The newline kept after the br tag is what becomes the " | " in the middle.
        assertEquals("Kept in the main hall.<br> | Rare books are in the archive.", produce("remarks", n -> { }, "Book"));
        // Rich text is written as HTML, kept inside its div.
        assertEquals("<div>Books are <b>lent</b> to members.</div>", produce("details", n -> { }, "Book"));
        // A multi-valued string with the default options writes one paragraph per value.
        assertEquals("Volume | Title", produce("aliases", n -> { }, "Book"));
        // In INLINE mode the values go into one paragraph, between the start and end separators
        // and divided by the middle one.
        assertEquals("(Author; Loan)", produce("related", n -> {
            n.setMultiGenerationMode("INLINE");
            n.setStartSeparator("(");
            n.setSeparator("; ");
            n.setEndSeparator(")");
        }, "Book"));
    }

    @Test
    void missingValueIsSkippedOrReplaced() throws Exception {
        // Author has no creation date; Loan is no entity and so has no entity property
        assertEquals("", produce("created", n -> { }, "Author", "Loan"));
        // Once missing data is no longer ignored, the replacement text is written once for each
        // element that lacks the value.
        assertEquals("unknown | unknown", produce("created", n -> {
            MissingDataBehaviorModel missing = new MissingDataBehaviorModel(n.getTemplateNode());
            missing.setIgnore(false);
            missing.setText("unknown");
        }, "Author", "Loan"));
    }

    @Test
    void tagsAsFlagsStringsAndLists() throws Exception {
        // Tags follow their types: a flag writes true or false, a string its value, and a list one
        // paragraph per value.
        assertEquals("true | false", produce("persistent", n -> { }, "Book", "Author"));
        assertEquals("BOOKS | AUTHORS", produce("table", n -> { }, "Book", "Author"));
        assertEquals("isbn | edition", produce("keys", n -> { }, "Book"));
    }

    @Test
    void valueInAParagraphNodeIsAppendedToItsParagraph() throws Exception {
        // The paragraph's own text holds $Name, and the default separators join the two keys with
        // a comma and end with a full stop.
        ITemplateNode paragraph = this.run.node(null, new ParagraphType(), "paragraph");
        paragraph.getParameters().setI18nStringValue("text", "$Name keys: ");
        // with the default separators
        assertEquals("Book keys: isbn, edition.", produce(paragraph, "keys", n -> { }, "Book"));
    }
}
