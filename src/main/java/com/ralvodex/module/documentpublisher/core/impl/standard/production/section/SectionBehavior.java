/*
 * Production behaviour of a section node. beginProduction writes the section title: the node text
 * with its expressions evaluated on the input element, in the section style, numbered and on a new
 * page as the node says, followed by the element icon when asked. The automatic styles "Titre n+1",
 * "Titre n" and "Titre n-1" give a heading one level below, at, or one level above the level of
 * the enclosing section, and never above level 1. endProduction looks whether the children
 * wrote anything after the title: an empty section is removed from the output, or gets its
 * alternative text when the node keeps it.
 */
package com.ralvodex.module.documentpublisher.core.impl.standard.production.section;

import com.ralvodex.module.documentpublisher.core.api.rt.AbstractDocumentWriter;
import com.ralvodex.module.documentpublisher.core.api.rt.DocumentPublisherGenerationException;
import com.ralvodex.module.documentpublisher.core.api.rt.TemplateNodeException;
import com.ralvodex.module.documentpublisher.core.api.rt.context.IActivationContext;
import com.ralvodex.module.documentpublisher.core.api.rt.context.IterationContext;
import com.ralvodex.module.documentpublisher.core.api.rt.replacer.ITextToken;
import com.ralvodex.module.documentpublisher.core.api.rt.replacer.TextAnalyzer;
import com.ralvodex.module.documentpublisher.core.api.rt.writer.IDocumentWriter;
import com.ralvodex.module.documentpublisher.core.api.rt.writer.style.IStyle;
import com.ralvodex.module.documentpublisher.core.i18n.Nodes;
import com.ralvodex.module.documentpublisher.core.impl.node.guikit.images.ImageManager;
import com.ralvodex.module.documentpublisher.core.impl.standard.production.AbstractProductionBehavior;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.widgets.Display;
import org.modelio.api.modelio.IImageService;
import org.modelio.metamodel.uml.infrastructure.Element;
import org.modelio.vcore.smkernel.mapi.MObject;

public class SectionBehavior extends AbstractProductionBehavior {
    private static final Pattern HEADING_STYLE = Pattern.compile("Titre ?([1-9])");

    private SectionNode node;

    /**
     * The output position before the title, where a removed section starts.
     */
    private Object sectionMark;

    /**
     * The output position after the title, where the content of the section starts.
     */
    private Object contentMark;

    public SectionBehavior(SectionNode node) {
        this.node = node;
    }

    @Override
    public void beginProduction(IActivationContext genCtx, IterationContext ctx) throws TemplateNodeException {
        AbstractDocumentWriter writer = genCtx.getCurrentOutput();
        try {
            this.sectionMark = writer.markOutput();
            IStyle style = writer.getStyle(getStyleAlias(this.node.getSectionStyle(), getLevel(ctx)));
            style.putOverriddenProperty(IStyle.NUMBERED, this.node.isNumbering());
            style.putOverriddenProperty(IStyle.PAGE_BREAK_BEFORE, this.node.isStartOnNewPage());
            writer.createParagraph(style);
            appendText(writer, ctx, this.node.getText());
            writer.commitOutput();
            if (this.node.isShowIcon()) {
                appendIcon(genCtx, writer, ctx.getInput());
            }
            this.contentMark = writer.markOutput();
        } catch (DocumentPublisherGenerationException e) {
            throw new TemplateNodeException(ctx.getNode().getName(), ctx.getNode().getUid().toString(), e);
        }
    }

    /**
     * Also keeps the node's last production count: the number of child nodes that reported output.
     * 
     * @return false when the section was removed.
     */
    @Override
    public boolean endProduction(IActivationContext genCtx, IterationContext ctx) throws TemplateNodeException {
        AbstractDocumentWriter writer = genCtx.getCurrentOutput();
        this.node.setLastProductionCount(ctx.getProducedCount());
        try {
            if (writer.hasOutputSince(this.contentMark)) {
                return true;
            }
            if (this.node.isRemoveEmptySection()) {
                writer.discardOutputSince(this.sectionMark);
                return false;
            }
            writer.createParagraph(writer.getStyle("Normal"));
            appendText(writer, ctx, this.node.getAlternativeText());
            writer.commitOutput();
            return true;
        } catch (DocumentPublisherGenerationException e) {
            throw new TemplateNodeException(ctx.getNode().getName(), ctx.getNode().getUid().toString(), e);
        }
    }

    /**
     * Appends a text with its expressions evaluated on the input; each evaluated part is marked
     * with the input, so the title is where references to the element lead.
     */
    private static void appendText(IDocumentWriter writer, IterationContext ctx, String text)
            throws DocumentPublisherGenerationException {
        IStyle characterStyle = writer.getStyle("None");
        for (ITextToken token : new TextAnalyzer().process(text, ctx, ctx.getInput())) {
            writer.appendCharacters(token.getText(), characterStyle, token.getMarker());
        }
    }

    /**
     * Adds the icon of the element after the title. The icon is an SWT image, so it is taken and
     * saved on the display thread, as the matrix pictures are. No icon is added when the host gives
     * none, and an icon that cannot be written is only logged.
     */
    private static void appendIcon(IActivationContext genCtx, AbstractDocumentWriter writer, MObject element) {
        IImageService images = genCtx.getModelioServices().getImageService();
        Display.getDefault().syncExec(() -> {
            Image icon = element instanceof Element ? images.getStereotypedImage((Element) element, null, false)
                    : images.getMetaclassImage(element.getMClass().getJavaInterface());
            if (icon == null) {
                return;
            }
            try {
                File file = File.createTempFile("icon_", ".png", genCtx.getTempPath().toFile());
                try {
                    ImageManager.saveImage(icon, file);
                    ImageData imageData = icon.getImageData();
                    try (ByteArrayOutputStream data = ImageManager.loadImage(file)) {
                        writer.appendInlinePicture(file.getName(), imageData.width, imageData.height, data, "", "Image",
                                IDocumentWriter.Alignment.LEFT, null, IDocumentWriter.ImageResizePolicy.NO_RESIZE);
                    }
                } finally {
                    file.delete();
                }
            } catch (IOException | DocumentPublisherGenerationException e) {
                Nodes.LOG.error("Unable to add the icon of " + element.getName() + ": " + e.getMessage());
            }
        });
    }

    /**
     * @return the style of the title: "Titre" with the level for an automatic style, otherwise
     * the style alias of the node
     */
    private static String getStyleAlias(String sectionStyle, int level) {
        if (sectionStyle != null && sectionStyle.startsWith("Titre n")) {
            return "Titre" + level;
        }
        return sectionStyle;
    }

    /**
     * @return the heading level of the section run in ctx, from 1 to 9. A style that is no heading
     * keeps the level of the enclosing section for the sections inside it.
     */
    private static int getLevel(IterationContext ctx) {
        String style = new SectionNode(ctx.getNode()).getSectionStyle();
        Matcher m = HEADING_STYLE.matcher(style != null ? style : "");
        if (m.matches()) {
            return Integer.parseInt(m.group(1));
        }
        int enclosing = 0;
        for (IterationContext c = ctx.getParent(); c != null; c = c.getParent()) {
            if (c.getNode().getType() instanceof SectionType) {
                enclosing = getLevel(c);
                break;
            }
        }
        if ("Titre n+1".equals(style)) {
            return Math.min(9, enclosing + 1);
        } else if ("Titre n".equals(style)) {
            return Math.max(1, enclosing);
        } else if ("Titre n-1".equals(style)) {
            return Math.max(1, enclosing - 1);
        }
        return enclosing;
    }
}
