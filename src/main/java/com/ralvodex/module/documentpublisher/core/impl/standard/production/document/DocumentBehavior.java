/*
 * Drives the production of a whole output document for a template node. beginProduction first
 * skips the node with a SkipNodeException when the target format is not enabled on it. In MASTER
 * mode only, it then asks the current writer for a new document, copies the template parameters
 * into its metadata and appends the front tables listed before the CONTENT marker. endProduction,
 * in MASTER mode, appends the tables listed after that marker and closes the document into the
 * target file. Both wrap DocumentPublisherGenerationException into a TemplateNodeException, and
 * insertTable is their shared step.
 */
package com.ralvodex.module.documentpublisher.core.impl.standard.production.document;

import com.ralvodex.module.documentpublisher.core.api.rt.DocumentPublisherGenerationException;
import com.ralvodex.module.documentpublisher.core.api.rt.ITemplate;
import com.ralvodex.module.documentpublisher.core.api.rt.SkipNodeException;
import com.ralvodex.module.documentpublisher.core.api.rt.TemplateNodeException;
import com.ralvodex.module.documentpublisher.core.api.rt.context.IActivationContext;
import com.ralvodex.module.documentpublisher.core.api.rt.context.IDocumentConfiguration;
import com.ralvodex.module.documentpublisher.core.api.rt.context.IterationContext;
import com.ralvodex.module.documentpublisher.core.api.rt.context.TemplateParameter;
import com.ralvodex.module.documentpublisher.core.api.rt.writer.IDocumentWriter;
import com.ralvodex.module.documentpublisher.core.api.rt.writer.output.AbstractDocument;
import com.ralvodex.module.documentpublisher.core.impl.standard.production.AbstractProductionBehavior;

import java.util.List;

/**
 * Behavior of a document node.
 */
public class DocumentBehavior extends AbstractProductionBehavior {

    /**
     * Wrapper whose compatibility flags are read at the start of every production; it is set once
     * in the constructor.
     */
    private DocumentNode node;

    /**
     * Constructor.
     * 
     * @param documentNode the document node
     */
    public DocumentBehavior(DocumentNode documentNode) {
        this.node = documentNode;
    }

    @Override
    public void beginProduction(IActivationContext genCtx, IterationContext ctx) throws TemplateNodeException {
        try {
            // compatibility checks
            switch (genCtx.getDocumentConfiguration().getTargetFormat()) {
            // Each format is accepted only when the matching flag on the node is set; any target
            // format without a case here falls to the default and is always skipped.
            case HTML:
                if (!node.isHtmlCompatible()) {
                    throw new SkipNodeException(ctx.getNode().getName(), ctx.getNode().getUid().toString(),
                            "Documents are not supported by the current generation format");
                }
                break;
            case ODT:
                if (!node.isOdtCompatible()) {
                    throw new SkipNodeException(ctx.getNode().getName(), ctx.getNode().getUid().toString(),
                            "Documents are not supported by the current generation format");
                }
                break;
            case OPENXML:
                if (!node.isDocxCompatible()) {
                    throw new SkipNodeException(ctx.getNode().getName(), ctx.getNode().getUid().toString(),
                            "Documents are not supported by the current generation format");
                }
                break;

            default:
                throw new SkipNodeException(ctx.getNode().getName(), ctx.getNode().getUid().toString(),
                        "Documents are not supported by the current generation format");
            }

            // Outside MASTER mode only the compatibility check above runs, and no document is
            // created or filled.
            if (genCtx.getMode() == ITemplate.GenerationMode.MASTER) {
                IDocumentWriter writer = genCtx.getCurrentOutput();
                AbstractDocument doc = writer.createDocument(genCtx.getStylesheet());
                // A null document from the writer is handled like an unsupported format, so the
                // node is skipped instead of failing.
                if (doc == null) {
                    throw new SkipNodeException(ctx.getNode().getName(), ctx.getNode().getUid().toString(),
                            "Documents are not supported by the current generation format");
                }
				
				IDocumentConfiguration configContext = genCtx.getDocumentConfiguration();
				// Every declared template parameter becomes a metadata entry, keyed by its name,
				// with the value the configuration currently holds for it.
				for (TemplateParameter tpt : configContext.getParameters()) {
					String name = tpt.getName();
					String value = configContext.getParameterValue(name);
					doc.setMetadata(name, value);
				}
				
                List<IDocumentConfiguration.DocumentContent> docContent = configContext.getDocumentContent();
                // Front matter: entries are inserted in list order up to, but not including, the
                // first CONTENT marker. For [TOC, REV, CONTENT, TOF] this appends TOC then REV,
                // leaving TOF for endProduction.
                for (int i = 0; (i < docContent.size()) && (docContent.get(i) != IDocumentConfiguration.DocumentContent.CONTENT); i++) {
                    insertTable(doc, docContent.get(i), genCtx);
                }
            }
        } catch (DocumentPublisherGenerationException e) {
            throw new TemplateNodeException(ctx.getNode().getName(), ctx.getNode().getUid().toString(), e);
        }

    }

    @Override
    public boolean endProduction(IActivationContext genCtx, IterationContext ctx) throws TemplateNodeException {
        IDocumentWriter writer = genCtx.getCurrentOutput();
        try {
            ITemplate.GenerationMode mode = genCtx.getMode();
            if (mode == ITemplate.GenerationMode.MASTER) {
                List<IDocumentConfiguration.DocumentContent> docContent = genCtx.getDocumentConfiguration().getDocumentContent();
                // Back matter: the list is walked from its end back to the last CONTENT marker, so
                // trailing entries are appended in reverse order. For [CONTENT, TOT, TOF] this
                // appends TOF then TOT.
                for (int i = docContent.size() - 1; (i >= 0) && (docContent.get(i) != IDocumentConfiguration.DocumentContent.CONTENT); i--) {
                    // Relies on the writer's current output still being the AbstractDocument
                    // created in beginProduction; otherwise the cast fails.
                    insertTable((AbstractDocument) writer.getCurrent(), docContent.get(i), genCtx);
                }
                writer.closeDocument(genCtx.getTargetFile());
            }

            return true;
        } catch (DocumentPublisherGenerationException e) {
            throw new TemplateNodeException(ctx.getNode().getName(), ctx.getNode().getUid().toString(), e);
        }
    }

    /**
     * Maps one configured entry to the matching append call on the document; CONTENT and any other
     * value add nothing.
     */
    private void insertTable(AbstractDocument doc, IDocumentConfiguration.DocumentContent dc, IActivationContext genCtx) throws DocumentPublisherGenerationException {
        switch (dc) {
        case REV:
            doc.appendRevisionTable(genCtx.getDocumentConfiguration().getRevisions());
            break;
        case TOC:
            int tocDepth;
            try {
                // The depth comes from the "TOC Depth" parameter. A missing or non-numeric value
                // makes parseInt throw, and the depth then falls back to 3, so "5" gives 5 but
                // "abc" gives 3.
                tocDepth = Integer.parseInt(genCtx.getDocumentConfiguration().getParameterValue("TOC Depth"));
            } catch (Exception e) {
                tocDepth = 3;
            }
            doc.appendTableOfContents(tocDepth);
            break;
        case TOT:
            doc.appendTableOfTables();
            break;
        case TOF:
            doc.appendTableOfFigures();
            break;
        default:
            break;
        }

    }

}
