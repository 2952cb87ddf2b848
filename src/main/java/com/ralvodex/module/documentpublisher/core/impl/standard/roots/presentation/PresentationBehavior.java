/*
 * Drives production of a presentation root node in two steps. beginProduction first checks that
 * the node allows the configured target format. Then, in MASTER mode, it asks the current writer
 * for a presentation and copies each document configuration parameter onto it as metadata.
 * endProduction later closes that output into the target file, also only in MASTER mode. The
 * format check runs in every mode, so a node that does not allow the format is skipped even when
 * no presentation would be created. Generation failures are rethrown as TemplateNodeException
 * carrying the node's name and uid.
 */
package com.ralvodex.module.documentpublisher.core.impl.standard.roots.presentation;

import com.ralvodex.module.documentpublisher.core.api.rt.DocumentPublisherGenerationException;
import com.ralvodex.module.documentpublisher.core.api.rt.ITemplate;
import com.ralvodex.module.documentpublisher.core.api.rt.SkipNodeException;
import com.ralvodex.module.documentpublisher.core.api.rt.TemplateNodeException;
import com.ralvodex.module.documentpublisher.core.api.rt.context.IActivationContext;
import com.ralvodex.module.documentpublisher.core.api.rt.context.IDocumentConfiguration;
import com.ralvodex.module.documentpublisher.core.api.rt.context.IterationContext;
import com.ralvodex.module.documentpublisher.core.api.rt.context.TemplateParameter;
import com.ralvodex.module.documentpublisher.core.api.rt.writer.IDocumentWriter;
import com.ralvodex.module.documentpublisher.core.api.rt.writer.output.AbstractPresentation;
import com.ralvodex.module.documentpublisher.core.impl.standard.production.AbstractProductionBehavior;

/**
 * Behavior for a presentation node
 */
public class PresentationBehavior extends AbstractProductionBehavior {
    /**
     * Wrapped presentation node
     */
    private PresentationNode node;

    /**
     * Constructor.
     * 
     * @param presentationNode presentation node
     */
    public PresentationBehavior(PresentationNode presentationNode) {
        this.node = presentationNode;
    }

    @Override
    public void beginProduction(IActivationContext genCtx, IterationContext ctx) throws TemplateNodeException {
        // The format switch has cases for PPT and ODP only; any other target format, for example
        // WEBSITE, falls to default and the node is skipped whatever its flags say.
        try {
            // Check compatibility of the presentation with the current generation format
            switch (genCtx.getDocumentConfiguration().getTargetFormat()) {
            case PPT:
                // PPT output needs the PptxCompatible flag; a node with PptxCompatible false and
                // OdpCompatible true is skipped for PPT but produced for ODP.
                if (!this.node.isPptxCompatible()) {
                    throw new SkipNodeException(ctx.getNode().getName(), ctx.getNode().getUid().toString(),
                            "Presentations are not supported by the current generation format");
                }
                break;
            case ODP:
                if (!this.node.isOdpCompatible()) {
                    throw new SkipNodeException(ctx.getNode().getName(), ctx.getNode().getUid().toString(),
                            "Presentations are not supported by the current generation format");
                }
                break;
            default:
                throw new SkipNodeException(ctx.getNode().getName(), ctx.getNode().getUid().toString(),
                        "Presentations are not supported by the current generation format");
            }

            // Outside MASTER mode no presentation is created here, and endProduction tests the
            // same mode before closing.
            if (genCtx.getMode() == ITemplate.GenerationMode.MASTER) {
                // Create a new presentation
                IDocumentWriter writer = genCtx.getCurrentOutput();
                AbstractPresentation doc = writer.createPresentation(genCtx.getStylesheet());
                // A null presentation from the writer is handled like an unsupported format: the
                // node is skipped and no metadata is written.
                if (doc == null) {
                    throw new SkipNodeException(ctx.getNode().getName(), ctx.getNode().getUid().toString(),
                            "Presentations are not supported by the current generation format");
                }
                // Write presentation metadata
                IDocumentConfiguration configContext = genCtx.getDocumentConfiguration();
                // Each parameter's value is read back from the configuration by its name; with no
                // parameters the loop writes no metadata.
                for (TemplateParameter tpt : configContext.getParameters()) {
                    String name = tpt.getName();
                    String value = configContext.getParameterValue(name);
                    doc.setMetadata(name, value);
                }
            }

        } catch (DocumentPublisherGenerationException e) {
            // The wrapped exception names this template node so the failure can be traced to it.
            throw new TemplateNodeException(ctx.getNode().getName(), ctx.getNode().getUid().toString(), e);
        }
    }

    @Override
    public boolean endProduction(IActivationContext genCtx, IterationContext ctx)
            throws TemplateNodeException {
        IDocumentWriter writer = genCtx.getCurrentOutput();

        try {
            ITemplate.GenerationMode mode = genCtx.getMode();
            // Write file
            if (mode == ITemplate.GenerationMode.MASTER) {
                // Closing writes to the context's target file; a failure here is wrapped the same
                // way as in beginProduction.
                writer.closeDocument(genCtx.getTargetFile());
            }
        } catch (DocumentPublisherGenerationException e) {
            throw new TemplateNodeException(ctx.getNode().getName(), ctx.getNode().getUid().toString(), e);
        }
        // Returns true whether or not a document was closed.
        return true;
    }
}
