/*
 * Builds small template trees in code from a recording node type and a fixed navigation type.
 * TemplateGenerator runs from the root on the sample Library element. Tests compare the ordered
 * log of begin and end calls and the returned error list. Each test gets a fresh model, log and
 * HTML ActivationContext, opened before it and closed after it. A node's name decides whether its
 * behaviour skips, fails or reports nothing produced, so expected logs follow from the names
 * alone.
 */
package com.ralvodex.module.documentpublisher.core.impl.rt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralvodex.module.documentpublisher.core.api.node.Guard;
import com.ralvodex.module.documentpublisher.core.api.node.INodeBehavior;
import com.ralvodex.module.documentpublisher.core.api.node.ITemplateNode;
import com.ralvodex.module.documentpublisher.core.api.rt.DocumentFormat;
import com.ralvodex.module.documentpublisher.core.api.rt.ITemplate;
import com.ralvodex.module.documentpublisher.core.api.rt.SkipNodeException;
import com.ralvodex.module.documentpublisher.core.api.rt.TemplateNodeException;
import com.ralvodex.module.documentpublisher.core.api.rt.context.IActivationContext;
import com.ralvodex.module.documentpublisher.core.api.rt.context.IterationContext;
import com.ralvodex.module.documentpublisher.core.impl.node.AbstractNodeType;
import com.ralvodex.module.documentpublisher.core.impl.node.TemplateModel;
import com.ralvodex.module.documentpublisher.core.impl.node.TemplateNode;
import com.ralvodex.module.documentpublisher.core.impl.standard.navigation.AbstractNavigationNode;
import com.ralvodex.module.documentpublisher.core.impl.standard.navigation.AbstractNavigationNodeType;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.modelio.metamodel.uml.infrastructure.Element;
import org.modelio.stub.ProjectLoader;
import org.modelio.stub.model.ModelTreeImpl;
import org.modelio.vcore.smkernel.mapi.MObject;

/**
 * The rules of the generator, on nodes whose behaviours record what they are asked to do: guards,
 * sequence and group navigation, the production order, skipped and failing nodes.
 */
class TemplateGeneratorTest {

    /**
     * Library is the first element the sample project returns; Book and Author are the first two
     * elements owned by its first owned element, Domain.
     */
    private static MObject library;

    private static MObject book;

    private static MObject author;

    /**
     * The log that every recording behaviour appends to; the non-static inner RecordingType
     * reaches it through the enclosing instance.
     */
    private final List<String> calls = new ArrayList<>();

    private final TemplateModel model = new TemplateModel();

    private ActivationContext genCtx;

    @BeforeAll
    static void loadProject() {
        library = ProjectLoader.load(Paths.get("stubs/sample/project.xml")).get(0);
        // The casts assume the stub project builds its elements as ModelTreeImpl.
        ModelTreeImpl domain = (ModelTreeImpl) ((ModelTreeImpl) library).getOwnedElement().get(0);
        book = domain.getOwnedElement().get(0);
        author = domain.getOwnedElement().get(1);
    }

    @BeforeEach
    void openContext() {
        // HTML configuration with empty lists and default content; the recording behaviours never
        // write to the target file.
        this.genCtx = new ActivationContext(new DocumentConfiguration(DocumentFormat.HTML, List.of(), DocumentConfiguration.DEFAULT_CONTENT, List.of()),
                ITemplate.GenerationMode.MASTER, "unused.html", null);
    }

    @AfterEach
    void closeContext() throws Exception {
        this.genCtx.close();
    }

    /**
     * Records "begin name:element index/max" and "end name produced=n"; a node named "skip..."
     * skips itself, one named "fail..." fails, one named "empty..." produces nothing.
     */
    private class RecordingType extends AbstractNodeType {
        RecordingType() {
            // Nodes of this type apply to Element inputs.
            super(Element.class);
        }

        @Override
        public INodeBehavior.BehaviorKind getBehaviorKind() {
            return INodeBehavior.BehaviorKind.Production;
        }

        @Override
        public INodeBehavior getNodeBehavior(ITemplateNode node) {
            // Builds a new behaviour object on each call. begunOn ties end to begin only when the
            // generator uses one object for both calls on a node.
            return new INodeBehavior() {
                private MObject begunOn;

                @Override
                public void beginProduction(IActivationContext genCtx, IterationContext ctx) throws TemplateNodeException {
                    // Stored before the name checks, so even a skipped or failing node has it set.
                    this.begunOn = ctx.getInput();
                    String name = node.getName();
                    // For example, a navigation child running on Book, the first of two elements,
                    // logs "begin x:Book 0/1".
                    TemplateGeneratorTest.this.calls.add("begin " + name + ":" + ctx.getInput().getName() + " " + ctx.getIndex() + "/" + ctx.getMaxIndex());
                    if (name.startsWith("skip")) {
                        throw new SkipNodeException(name, node.getUid(), "not for this format");
                    }
                    if (name.startsWith("fail")) {
                        throw new TemplateNodeException(name, node.getUid(), "writer broke");
                    }
                }

                @Override
                public boolean endProduction(IActivationContext genCtx, IterationContext ctx) {
                    // begunOn is only set when begin ran on this same instance
                    TemplateGeneratorTest.this.calls.add("end " + node.getName() + ":" + this.begunOn.getName() + " produced=" + ctx.getProducedCount());
                    // Returning false says this node produced nothing, which lowers the produced
                    // count its ancestors see.
                    return !node.getName().startsWith("empty");
                }
            };
        }
    }

    /** Navigates from any element to Book then Author. */
    private static class FixedNavigationType extends AbstractNavigationNodeType {
        FixedNavigationType() {
            // Both the input and output metaclass are Element.
            super(Element.class, Element.class);
        }

        @Override
        public INodeBehavior getNodeBehavior(ITemplateNode node) {
            return new INodeBehavior() {
                @Override
                public List<MObject> navigate(IActivationContext genCtx, IterationContext ctx) {
                    // Ignores the input: every run yields Book then Author, so children see index
                    // 0 and 1 with max index 1.
                    return List.of(book, author);
                }
            };
        }
    }

    /**
     * One type instance is shared by all recording nodes; their behaviour differs only by node
     * name.
     */
    private final RecordingType recording = new RecordingType();

    /**
     * Creates a node of the type, names it and appends it to the parent; a null parent leaves it
     * as a root.
     */
    private TemplateNode node(TemplateNode parent, AbstractNodeType type, String name) {
        TemplateNode n = new TemplateNode(this.model, type);
        n.setName(name);
        if (parent != null) {
            parent.addChild(n);
        }
        return n;
    }

    private List<String> run(TemplateNode root) {
        // Runs from the root on the single input Library, so the root logs index 0 out of 0, and
        // returns the error messages.
        return new TemplateGenerator(root).generate(this.genCtx, List.of(library));
    }

    @Test
    void navigationRunsChildrenPerElementInSequenceModeAndPerChildInGroupMode() {
        TemplateNode root = node(null, this.recording, "root");
        TemplateNode nav = node(root, new FixedNavigationType(), "nav");
        node(nav, this.recording, "x");
        node(nav, this.recording, "y");

        // In the default mode, every child runs on Book (x then y), then every child runs on
        // Author; the root's count of 4 covers those four endings.
        run(root);
        assertEquals(List.of("begin root:Library 0/0",
                "begin x:Book 0/1", "end x:Book produced=0", "begin y:Book 0/1", "end y:Book produced=0",
                "begin x:Author 1/1", "end x:Author produced=0", "begin y:Author 1/1", "end y:Author produced=0",
                "end root:Library produced=4"), this.calls);

        this.calls.clear();
        // An empty anonymous subclass wraps nav only to call setSequenceMode. After false, each
        // child runs over both elements before the next child starts.
        new AbstractNavigationNode(nav) {
        }.setSequenceMode(false);
        run(root);
        assertEquals(List.of("begin root:Library 0/0",
                "begin x:Book 0/1", "end x:Book produced=0", "begin x:Author 1/1", "end x:Author produced=0",
                "begin y:Book 0/1", "end y:Book produced=0", "begin y:Author 1/1", "end y:Author produced=0",
                "end root:Library produced=4"), this.calls);
    }

    @Test
    void producedCountTellsWhetherTheChildrenWroteSomething() {
        TemplateNode root = node(null, this.recording, "root");
        TemplateNode full = node(root, this.recording, "full");
        node(full, this.recording, "empty1");
        node(full, this.recording, "leaf");
        TemplateNode empty = node(root, this.recording, "empty2");
        node(empty, this.recording, "empty3");

        // Counts include descendants at every depth. full gets 1 from leaf, since empty1 returns
        // false. empty2 gets 0, since empty3 also returns false. root gets 2, from full and leaf.
        run(root);
        assertTrue(this.calls.contains("end full:Library produced=1"), this.calls::toString);
        assertTrue(this.calls.contains("end empty2:Library produced=0"), this.calls::toString);
        assertTrue(this.calls.contains("end root:Library produced=2"), this.calls::toString);
    }

    @Test
    void guardsSkipNeverNodesWithTheirChildrenAndRunJythonNodesWhenTheConditionHolds() {
        TemplateNode root = node(null, this.recording, "root");
        TemplateNode never = node(root, this.recording, "never");
        // A NEVER guard drops the node and its child belowNever; neither appears in the log.
        never.setGuard(new Guard(Guard.GuardMode.NEVER, ""));
        node(never, this.recording, "belowNever");
        TemplateNode nav = node(root, new FixedNavigationType(), "nav");
        // The condition sees the current element as elt and its position as index; only Book at
        // index 0 passes, so onlyBook runs once.
        node(nav, this.recording, "onlyBook").setGuard(new Guard(Guard.GuardMode.JYTHON, "elt.getName() == 'Book' and index == 0"));
        // The condition refers to an undefined name, so evaluating it fails on each navigated
        // element.
        node(nav, this.recording, "broken").setGuard(new Guard(Guard.GuardMode.JYTHON, "no_such_name"));

        List<String> errors = run(root);
        assertEquals(List.of("begin root:Library 0/0", "begin onlyBook:Book 0/1", "end onlyBook:Book produced=0", "end root:Library produced=1"),
                this.calls);
        // the broken condition is reported once per element and the run goes on
        assertEquals(2, errors.size(), errors::toString);
        // The message starts with the quoted node name and an opening parenthesis, followed by the
        // uid in the same format as the failure test.
        assertTrue(errors.get(0).startsWith("Node 'broken' (") && errors.get(0).contains("no_such_name"), errors::toString);
    }

    @Test
    void skipDropsTheNodeSilentlyAndAFailureIsReportedWhileTheRunGoesOn() {
        TemplateNode root = node(null, this.recording, "root");
        TemplateNode skip = node(root, this.recording, "skipMe");
        node(skip, this.recording, "belowSkip");
        TemplateNode fail = node(root, this.recording, "failMe");
        node(fail, this.recording, "belowFail");
        node(root, this.recording, "after");

        List<String> errors = run(root);
        // skipMe and failMe log only their begin call. The exception prevents their end call and
        // their children from running. after still runs, and the root's count of 1 comes from it
        // alone.
        assertEquals(List.of("begin root:Library 0/0", "begin skipMe:Library 0/0", "begin failMe:Library 0/0",
                "begin after:Library 0/0", "end after:Library produced=0", "end root:Library produced=1"), this.calls);
        // Only the failure is reported; the skip adds nothing, and the message is built from the
        // name, uid and exception text.
        assertEquals(List.of("Node 'failMe' (" + fail.getUid() + "): writer broke"), errors);
    }
}
