/*
 * Tests text replacement on the sample project through one context built once in open() and shared
 * by every test: an HTML configuration, a template node named "caption", and the element "Book" as
 * input at index 1 of 2. Plain text, $attributes, @node variables and "="-prefixed Jython
 * expressions are replaced against that context. The tests check the tokens and their markers,
 * stereotype labels, variables read through a chain of parent contexts, functions defined in the
 * shared Jython engine, and the log written to System.err when an expression fails.
 */
package com.ralvodex.module.documentpublisher.core.api.rt.replacer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralvodex.module.documentpublisher.core.api.rt.DocumentFormat;
import com.ralvodex.module.documentpublisher.core.api.rt.ITemplate;
import com.ralvodex.module.documentpublisher.core.api.rt.TextReplacer;
import com.ralvodex.module.documentpublisher.core.api.rt.context.IterationContext;
import com.ralvodex.module.documentpublisher.core.api.rt.interpreter.MetaAttributeExpression;
import com.ralvodex.module.documentpublisher.core.impl.node.TemplateModel;
import com.ralvodex.module.documentpublisher.core.impl.node.TemplateNode;
import com.ralvodex.module.documentpublisher.core.impl.rt.ActivationContext;
import com.ralvodex.module.documentpublisher.core.impl.rt.DocumentConfiguration;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Paths;
import java.util.List;

import javax.script.ScriptException;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.modelio.metamodel.uml.infrastructure.ModelElement;
import org.modelio.stub.ProjectLoader;
import org.modelio.stub.model.ModelTreeImpl;
import org.modelio.vcore.smkernel.mapi.MObject;

/**
 * Text expressions evaluated on the sample project: attributes, stereotype labels, node
 * variables, Jython expressions and functions, and expressions that fail.
 */
class TextAnalyzerTest {

    /**
     * Shared by all tests and closed once in close(); its Jython engine is shared too, so a
     * function defined by one test stays defined for the tests that run after it.
     */
    private static ActivationContext genCtx;

    private static MObject book;

    private static IterationContext ctx;

    @BeforeAll
    static void open() {
        MObject library = ProjectLoader.load(Paths.get("stubs/sample/project.xml")).get(0);
        // The first owned element of the first owned element of the first loaded root; the tests
        // below expect its name to be "Book".
        book = ((ModelTreeImpl) ((ModelTreeImpl) library).getOwnedElement().get(0)).getOwnedElement().get(0);
        genCtx = new ActivationContext(new DocumentConfiguration(DocumentFormat.HTML, List.of(), DocumentConfiguration.DEFAULT_CONTENT, List.of()),
                ITemplate.GenerationMode.MASTER, "unused.html", null);
        TemplateNode node = new TemplateNode(new TemplateModel(), null);
        node.setName("caption");
        // Index 1 and maximum index 2, with no parent context; the node's name "caption" is what
        // the failure log at the end quotes.
        ctx = new IterationContext(genCtx, node, book, 1, 2, null);
    }

    @AfterAll
    static void close() throws Exception {
        genCtx.close();
    }

    private static String replace(String text, IterationContext context) {
        // The element replaced against is the context's own input, which is "Book" for ctx.
        return new TextAnalyzer().replaceText(text, context, context.getInput());
    }

    @Test
    void attributesAreReplacedAndMarkedWithTheirElement() {
        // The text splits into three tokens: literal "Class ", the expression for Name evaluated
        // to "Book", and literal ".".
        List<ITextToken> tokens = new TextAnalyzer().process("Class $Name.", ctx, book);
        assertEquals(3, tokens.size());
        assertEquals("Class ", tokens.get(0).getText());
        ExpressionText name = (ExpressionText) tokens.get(1);
        assertEquals("Name", ((MetaAttributeExpression) name.getExpression()).getAttName());
        assertEquals("Book", name.getText());
        // Only the expression token carries a marker, the element it was read from; literal text
        // has none.
        assertSame(book, name.getMarker());
        assertEquals(null, tokens.get(2).getMarker());
        // The static TextReplacer entry point gives the same replacement, with $Class giving
        // "Class" for this element.
        assertEquals("Book (Class)", TextReplacer.replaceText(genCtx, ctx, "$Name ($Class)"));
    }

    @Test
    void nameAndLabelOfAStereotypeAreItsLabel() {
        MObject entity = ((ModelElement) book).getExtension().get(0);
        assertEquals("entity", entity.getName());
        // The stereotype is named "entity", yet both $Name and $Label give "Entity".
        assertEquals("Entity/Entity", new TextAnalyzer().replaceText("$Name/$Label", ctx, entity));
    }

    @Test
    void variablesAreReadFromEnclosingNodesAlsoInJython() {
        IterationContext outer = new IterationContext(genCtx, ctx.getNode(), book, 0, 0, null);
        outer.setNodeVariable("count", 2);
        IterationContext inner = new IterationContext(genCtx, ctx.getNode(), book, 1, 2, outer);
        // count is found in the outer context through inner's parent link and gives "2"; an
        // unknown variable gives an empty text, hence "[]".
        assertEquals("2 items, [] unset", replace("@count items, [@missing] unset", inner));
        // The leading "=" makes the rest a Jython expression, in which count is bound to 2, so 2 +
        // 1 gives "3".
        assertEquals("3", replace("=@count + 1", inner));
        // elt is the input and index and maxIndex come from inner (1 and 2), giving "BOOK 1/2".
        assertEquals("BOOK 1/2", replace("=elt.getName().upper() + ' %d/%d' % (index, maxIndex)", inner));
    }

    @Test
    void functionsDefinedInTheEngineAreCalledWithTheContextsOrTheElement() throws ScriptException {
        genCtx.getJythonEngine().eval("def shout(genCtx, ctx):\n    return ctx.getInput().getName() + '!'\n"
                + "def initial(elt):\n    return elt.getName()[0]\n");
        // shout, with two parameters, gets the contexts and returns "Book!"; initial, with one,
        // gets the element and returns "B".
        assertEquals("Book! B", replace("$shout() $initial()", ctx));
    }

    @Test
    void aFailingExpressionIsLoggedAndGivesAnEmptyTextWhileTheRestGoesOn() {
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // The log goes to System.err, so it is captured here and restored in the finally block,
        // leaving later tests with the real stream.
        System.setErr(new PrintStream(log, true));
        try {
            assertEquals("", replace("=1/0", ctx));
            // The unknown attribute gives an empty text while the next one is still replaced,
            // which leaves two spaces between "A" and "Book".
            assertEquals("A  Book", replace("A $NoSuchAttribute $Name", ctx));
        } finally {
            System.setErr(err);
        }
        // The message names the failing node by its name and carries the Jython error.
        assertTrue(log.toString().contains("of node 'caption' failed") && log.toString().contains("ZeroDivisionError"), log::toString);
        assertTrue(log.toString().contains("NoSuchAttribute"), log::toString);
    }
}
