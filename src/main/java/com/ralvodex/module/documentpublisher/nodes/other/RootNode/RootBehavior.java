package com.ralvodex.module.documentpublisher.nodes.other.RootNode;

import com.ralvodex.module.documentpublisher.nodes.model.DefaultOtherBehavior;
import com.ralvodex.module.documentpublisher.nodes.model.NodeInstance;
import com.ralvodex.module.documentpublisher.nodes.template.DocumentPublisherGenerationException;
import com.ralvodex.module.documentpublisher.nodes.template.ITemplate.DocumentContent;
import com.ralvodex.module.documentpublisher.nodes.template.ITemplate.GenerationMode;
import com.ralvodex.module.documentpublisher.nodes.template.context.ActivationContext;
import com.ralvodex.module.documentpublisher.nodes.template.context.IterationContext;
import com.ralvodex.module.documentpublisher.nodes.template.generator.AbstractDocument;

import java.util.List;

import org.modelio.vcore.smkernel.mapi.MObject;

public final class RootBehavior extends DefaultOtherBehavior {
    // Last non-embedded generation mode, shared by all root behaviors.
    private static GenerationMode lastMode;

    public RootBehavior() {
        super();
    }

    @Override
    public void beginProduction(NodeInstance instance, MObject elt, int index, int maxIndex, IterationContext ctx) throws Exception {
        if (index != 0) {
            return;
        }
        AbstractDocument myDocument = getContext().getCurrentOutput();
        GenerationMode mode = getContext().getMode();
        if (mode == GenerationMode.MASTER) {
            // set context
            ctx.setParameter("targetFile", RootParameterDefinition.getTargetFile(instance));
            // create target file from base
            myDocument.createDocument(RootParameterDefinition.getTargetFile(instance), RootParameterDefinition.getBaseFile(instance), false);
            // set properties and parameters
            myDocument.setPropertiesFromContext(getContext());
            // insert global elements (REV, TOC, TOT, TOF) at the beginning
            List<DocumentContent> docContent = getContext().getDocumentContent();
            for (int i = 0; i < docContent.size(); i++) {
                if (docContent.get(i) == DocumentContent.CONTENT) {
                    break;
                }
                insertTable(docContent.get(i));
            }
        } else {
            // Embedded mode.
            myDocument.createDocument(RootParameterDefinition.getTargetFile(instance), "", true);
        }
    }

    @Override
    public boolean endProduction(NodeInstance instance, IterationContext ctx) throws Exception {
        AbstractDocument myDocument = getContext().getCurrentOutput();
        GenerationMode mode = getContext().getMode();
        // Apply delayed action on the document
        if (mode == GenerationMode.MASTER) {
            // insert global elements (REV, TOC, TOT, TOF) at the end
            List<DocumentContent> docContent = getContext().getDocumentContent();
            for (int i = docContent.size() - 1; i >= 0; i--) {
                if (docContent.get(i) == DocumentContent.CONTENT) {
                    break;
                }
                insertTable(docContent.get(i));
            }
            // save and close the file
            myDocument.closeDocument(RootParameterDefinition.getTargetFile(instance));
        }
        if (mode != GenerationMode.EMBEDDED_GROUP && mode != GenerationMode.EMBEDDED_SEQUENCE) {
            lastMode = mode;
        }
        // A master run closed its document above; an embedded run inside a master one closes here.
        if (mode != GenerationMode.MASTER && lastMode == GenerationMode.MASTER) {
            myDocument.closeDocument(RootParameterDefinition.getTargetFile(instance));
        }
        return true;
    }

    /**
     * Insert TOC, TOT, TOF or REV
     * @param dc the kind of table to insert.
     * @throws DocumentPublisherGenerationException if the desired table could not be inserted.
     */
    private void insertTable(DocumentContent dc) throws DocumentPublisherGenerationException {
        AbstractDocument myDocument = getContext().getCurrentOutput();
        switch (dc) {
        case REV:
            myDocument.appendRevisionTable(getContext().getRevisions());
            break;
        case TOC:
            int tocDepth;
            try {
                tocDepth = Integer.parseInt(getContext().getParameterValue("TOC Depth"));
            } catch (Exception e) {
                tocDepth = 3;
            }
            myDocument.appendTableOfContents(tocDepth);

            break;
        case TOF:
            myDocument.appendTableOfFigures();
            break;
        case TOT:
            myDocument.appendTableOfTables();
            break;
        default:
            break;
        }
    }

    /**
     * Creates the behavior for the given activation context.
     * @param context current activation context.
     */
    public RootBehavior(ActivationContext context) {
        this();
        setContext(context);
    }
}
