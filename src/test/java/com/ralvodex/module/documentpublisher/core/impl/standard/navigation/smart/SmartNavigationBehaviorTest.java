/*
 * Runs a smart navigation node configured in code from a named sample element through
 * ProductionRun, then reads the reached names from the paragraph child written under it.
 * navigation sets input Package, relation OwnedElement, output Class, the given stereotypes and
 * sorting, in sequence mode, with one "$Name" paragraph child. names strips paragraph tags and
 * joins lines with spaces, so each expected string lists names in output order.
 */
package com.ralvodex.module.documentpublisher.core.impl.standard.navigation.smart;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ralvodex.module.documentpublisher.core.api.node.ITemplateNode;
import com.ralvodex.module.documentpublisher.core.impl.standard.production.ProductionRun;
import com.ralvodex.module.documentpublisher.core.impl.standard.production.paragraph.ParagraphType;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.modelio.metamodel.uml.infrastructure.ModelTree;
import org.modelio.metamodel.uml.statik.Class;
import org.modelio.metamodel.uml.statik.Package;

/**
 * Smart navigation from the sample package Domain, which owns the classes Book, Author, Member
 * (stereotype entity) and Loan, and a diagram.
 */
class SmartNavigationBehaviorTest {
    @TempDir
    Path dir;

    private final ProductionRun run = new ProductionRun();

    private SmartNavigationNode navigation(String inputStereotype, String outputStereotype, boolean sort) {
        SmartNavigationNode node = new SmartNavigationNode(this.run.node(null, new SmartNavigationType(), "nav"));
        node.setInputType(Package.class);
        node.setInputStereotype(inputStereotype);
        node.setRelation("OwnedElement");
        node.setOutputType(Class.class);
        node.setOutputStereotype(outputStereotype);
        node.setSort(sort);
        node.setSequenceMode(true);
        ITemplateNode paragraph = this.run.node(node.getTemplateNode(), new ParagraphType(), "name");
        // The "$Name" text writes each reached element's name as one paragraph.
        paragraph.getParameters().setI18nStringValue("text", "$Name");
        return node;
    }

    private String names(SmartNavigationNode node, String input) throws Exception {
        return this.run.outline(node.getTemplateNode(), this.dir, ProductionRun.element(input)).replaceAll("</?p>", "")
                .replace('\n', ' ');
    }

    @Test
    void followsTheRelationToTheOutputTypeAndStereotype() throws Exception {
        // Input stereotypes "None" and "" both accept Domain. Output "entity" keeps Book, Author
        // and Member, and sorting turns that into Author Book Member. "No Stereotype" keeps only
        // Loan.
        assertEquals("Book Author Member", names(navigation("None", "entity", false), "Domain"));
        assertEquals("Author Book Member", names(navigation("", "entity", true), "Domain"));
        assertEquals("Loan", names(navigation("None", "No Stereotype", false), "Domain"));
        // every class of the package: the diagram it owns is no class
        assertEquals("Book Author Member Loan", names(navigation("None", "None", false), "Domain"));
    }

    @Test
    void anInputOfAnotherTypeOrStereotypeGivesNoElement() throws Exception {
        // Domain lacks the entity stereotype, and Book is no Package, so neither input reaches
        // anything.
        assertEquals("", names(navigation("entity", "None", false), "Domain"));
        assertEquals("", names(navigation("None", "None", false), "Book"));
        SmartNavigationNode unknownRelation = navigation("None", "None", false);
        unknownRelation.setInputType(ModelTree.class);
        // With input type ModelTree, an unknown relation name gives no element rather than an
        // error.
        unknownRelation.setRelation("NoSuchRelation");
        assertEquals("", names(unknownRelation, "Domain"));
    }
}
