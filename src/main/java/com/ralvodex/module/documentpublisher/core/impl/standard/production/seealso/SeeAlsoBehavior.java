/*
 * Turns an input model element into one paragraph of cross-references to the elements linked to it
 * by stereotyped dependencies. getLinkedElements collects the targets of outgoing dependencies,
 * plus the sources of incoming ones when the node is bidirectional. beginProduction then writes
 * the start separator, one reference per element with the middle separator between references, and
 * the end separator. The outcome is stored in a field so endProduction, called afterwards on the
 * same instance, can report whether anything was written.
 */
package com.ralvodex.module.documentpublisher.core.impl.standard.production.seealso;

import com.ralvodex.module.documentpublisher.core.api.rt.AbstractDocumentWriter;
import com.ralvodex.module.documentpublisher.core.api.rt.DocumentPublisherGenerationException;
import com.ralvodex.module.documentpublisher.core.api.rt.TemplateNodeException;
import com.ralvodex.module.documentpublisher.core.api.rt.context.IActivationContext;
import com.ralvodex.module.documentpublisher.core.api.rt.context.IterationContext;
import com.ralvodex.module.documentpublisher.core.api.rt.replacer.TextAnalyzer;
import com.ralvodex.module.documentpublisher.core.impl.standard.production.paragraph.ParagraphBehavior;
import com.ralvodex.module.documentpublisher.core.utils.ModelHelper;

import java.util.ArrayList;
import java.util.List;

import org.modelio.metamodel.uml.infrastructure.Dependency;
import org.modelio.metamodel.uml.infrastructure.ModelElement;
import org.modelio.vcore.smkernel.mapi.MObject;

public class SeeAlsoBehavior extends ParagraphBehavior {
    /**
     * Set by every beginProduction call and returned by endProduction. It is false when no linked
     * element was found, so no paragraph was emitted.
     */
    private boolean produced;

    private SeeAlsoNode node;

    public SeeAlsoBehavior(SeeAlsoNode node) {
        super(node);
        this.node = node;
    }

    @Override
    public void beginProduction(IActivationContext context, IterationContext ctx) throws TemplateNodeException {
        MObject elt = ctx.getInput();
        // The cast relies on SeeAlsoType declaring ModelElement as the input class.
        List<ModelElement> linkedElements = getLinkedElements((ModelElement) elt, node.getStereotype(), node.isBidirectional());
        try {
            if (!linkedElements.isEmpty() ) {
                this.produced = true;
                AbstractDocumentWriter myDocument = context.getCurrentOutput();
                myDocument.createParagraph(node.getStartSeparator(), node.getParagraphStyle(), node.getCharacterStyle(), AbstractDocumentWriter.Alignment.LEFT,false);
                for (int linkIndex = 0; linkIndex < linkedElements.size(); linkIndex++) {
                    ModelElement linkedElement = linkedElements.get(linkIndex);
                    String text = new TextAnalyzer().replaceText(node.getText(), ctx, linkedElement);
                    // The reference target is the linked element's UUID with an underscore prefix,
                    // built as "_" + uuid.
                    myDocument.appendReference(text,"_" + linkedElement.getUuid());
                    // Separators go only between references, so three elements give A, sep, B,
                    // sep, C, with two separators.
                    if (linkIndex != linkedElements.size() - 1)
                        myDocument.appendCharacters(node.getSeparator(), node.getCharacterStyle(),null);
                }
                myDocument.appendCharacters(node.getEndSeparator(), node.getCharacterStyle(),null);
                myDocument.appendParagraph();
            }
            else
                this.produced = false;
        }
        catch (DocumentPublisherGenerationException e) {
            // Writer failures are rethrown with the template node's name and UID, which identify
            // the failing node.
            throw new TemplateNodeException(ctx.getNode().getName(), ctx.getNode().getUid().toString(),e.getMessage());
        }
    }

    @Override
    public boolean endProduction(IActivationContext context, IterationContext ctx) throws TemplateNodeException {
        return this.produced;
    }

    /**
     * Duplicates are dropped with a linear contains check, and order is the order first seen. A
     * second dependency to the same element, or an element that is both target and source, appears
     * once.
     */
    private List<ModelElement> getLinkedElements(ModelElement sourceElement, String stereotype, boolean bidirectional) {
        List<ModelElement> linkedElements = new ArrayList<ModelElement>();

        // Parse elements related to input in dependencies
        for (Dependency dep : sourceElement.getDependsOnDependency()) {
            if (ModelHelper.isValidStereotype(dep, stereotype)) {
                ModelElement dependsOn = dep.getDependsOn();
                if (!linkedElements.contains(dependsOn) ) {
                    linkedElements.add(dependsOn);
                }
            }
        }

        // Parse elements related to input in dependencies in case of bidirectional links
        if (bidirectional) {
            // Here the source element is the dependency's target, so its impacted side is the
            // element listed.
            for (Dependency dep: sourceElement.getImpactedDependency()) {
                if (ModelHelper.isValidStereotype(dep, stereotype)) {
                    ModelElement impacted = dep.getImpacted();
                    if (!linkedElements.contains(impacted)) {
                        linkedElements.add(impacted);
                    }
                }
            }
        }
        return linkedElements;
    }

}
