/*
 * Drives production of a web site root node. beginProduction asks the current writer to create a
 * web site at the target file path with the context stylesheet, then copies each document
 * configuration parameter onto it as metadata. endProduction closes the output into that target
 * file. Unlike the presentation behavior, neither step checks the generation mode or the node's
 * settings, so creation and closing happen each time these methods are called.
 */
package com.ralvodex.module.documentpublisher.core.impl.standard.roots.website;

import com.ralvodex.module.documentpublisher.core.api.rt.DocumentPublisherGenerationException;
import com.ralvodex.module.documentpublisher.core.api.rt.SkipNodeException;
import com.ralvodex.module.documentpublisher.core.api.rt.TemplateNodeException;
import com.ralvodex.module.documentpublisher.core.api.rt.context.IActivationContext;
import com.ralvodex.module.documentpublisher.core.api.rt.context.IDocumentConfiguration;
import com.ralvodex.module.documentpublisher.core.api.rt.context.IterationContext;
import com.ralvodex.module.documentpublisher.core.api.rt.context.TemplateParameter;
import com.ralvodex.module.documentpublisher.core.api.rt.writer.IDocumentWriter;
import com.ralvodex.module.documentpublisher.core.api.rt.writer.output.AbstractWebSite;
import com.ralvodex.module.documentpublisher.core.impl.standard.production.AbstractProductionBehavior;

import java.nio.file.Paths;

/**
 * Behavior for a web site node
 */
public class WebSiteBehavior extends AbstractProductionBehavior {
    /**
     * Wrapped web site node
     */
    private WebSiteNode node;

    /**
     * Constructor.
     * 
     * @param websiteNode the web site node
     */
    public WebSiteBehavior(WebSiteNode websiteNode) {
        this.node = websiteNode;
    }

    @Override
    public void beginProduction(IActivationContext genCtx, IterationContext ctx) throws TemplateNodeException {
        IDocumentWriter writer = genCtx.getCurrentOutput();

        try {
            // Create a new web site
            AbstractWebSite websiteDocument = writer.createWebSite(Paths.get(genCtx.getTargetFile()), genCtx.getStylesheet());
            // A null web site is treated as an unsupported format: the node is skipped and no
            // metadata is written.
            if (websiteDocument == null) {
                throw new SkipNodeException(ctx.getNode().getName(), ctx.getNode().getUid().toString(),
                        "Web site generation is not supported by the current generation format");
            }

            // Write web site metadata
            IDocumentConfiguration configContext = genCtx.getDocumentConfiguration();
            // Each parameter's value is read by name from the configuration; an empty parameter
            // list writes no metadata.
            for (TemplateParameter tpt : configContext.getParameters()) {
                String name = tpt.getName();
                String value = configContext.getParameterValue(name);
                websiteDocument.setMetadata(name, value);
            }

        } catch (DocumentPublisherGenerationException e) {
            // The wrapped exception names this template node so the failure can be traced to it.
            throw new TemplateNodeException(ctx.getNode().getName(), ctx.getNode().getUid().toString(), e);
        }
    }

    @Override
    public boolean endProduction(IActivationContext genCtx, IterationContext ctx) throws TemplateNodeException {
        IDocumentWriter writer = genCtx.getCurrentOutput();

        // Closing is unconditional here, matching the unconditional creation in beginProduction.
        try {
            // Write file
            writer.closeDocument(genCtx.getTargetFile());
        } catch (DocumentPublisherGenerationException e) {
            throw new TemplateNodeException(ctx.getNode().getName(), ctx.getNode().getUid().toString(), e);
        }
        // Returns true whenever closing does not fail.
        return true;
    }
}
