package com.ralvodex.module.documentpublisher.core.impl.standard.production.paragraph;

import com.ralvodex.module.documentpublisher.core.api.rt.DocumentPublisherGenerationException;
import com.ralvodex.module.documentpublisher.core.api.rt.context.IActivationContext;
import com.ralvodex.module.documentpublisher.core.api.rt.context.IterationContext;
import com.ralvodex.module.documentpublisher.core.api.rt.interpreter.IExpression;
import com.ralvodex.module.documentpublisher.core.api.rt.interpreter.MetaAttributeExpression;
import com.ralvodex.module.documentpublisher.core.api.rt.replacer.ExpressionText;
import com.ralvodex.module.documentpublisher.core.api.rt.replacer.ITextToken;
import com.ralvodex.module.documentpublisher.core.api.rt.replacer.TextAnalyzer;
import com.ralvodex.module.documentpublisher.core.api.rt.writer.IDocumentWriter;
import com.ralvodex.module.documentpublisher.core.api.rt.writer.output.AbstractExternalImage;
import com.ralvodex.module.documentpublisher.core.api.rt.writer.style.IStyle;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

import org.modelio.metamodel.uml.infrastructure.Note;
import org.modelio.vcore.smkernel.mapi.MObject;

/**
 * Writes note text to the current output. It tracks whether a paragraph is open so that characters
 * always land inside one. That state carries over between calls on the same instance.
 */
public class ParagraphProductionHelper {
    /**
     * True while the writer holds an open paragraph that text can be appended to.
     */
    private boolean paragraphCreated = false;
    private IStyle paragraphStyle;
    private IStyle characterStyle;

    public ParagraphProductionHelper(IStyle paragraphStyle, IStyle characterStyle) {
        this.paragraphStyle = paragraphStyle;
        this.characterStyle = characterStyle;
    }

    /**
     * This is called when the paragraph content production of a note production node has begun.
     * 
     * @param genCtx context for the current production
     * @param ctx The IterationContext
     * @param elt The Note Element to produce
     * @param text the note content to parse and produce partially in our case
     * @throws DocumentPublisherGenerationException Any node generation
     */
    public void beginProduction(IActivationContext genCtx, IterationContext ctx, MObject elt, String text)
            throws DocumentPublisherGenerationException {
        // Notes stereotyped ModelerModule/ExternalDocument get link or file handling. All other
        // elements take the plain text path.
        if (isExternalDocumentNote(elt))
            beginExternalDocumentNoteProduction((Note) elt, genCtx, ctx, text);
        else
            beginStandardProduction(genCtx, ctx, elt, text);

        IDocumentWriter writer = genCtx.getCurrentOutput();
        // External production may end with no open paragraph, for example after committing an
        // image. A paragraph is opened here so that characters appended after this method have
        // one.
        if (!paragraphCreated) {
            // we have to be sure a paragraph exists.
            // (because someone will create characters at the end of this
            // method).
            writer.createParagraph(paragraphStyle);
            paragraphCreated = true;
        }
    }

    /**
     * Only the "Content" meta attribute token carries the link target or file path.
     */
    private boolean isContentMetaAttribute(ITextToken token) {
        if (token instanceof ExpressionText) {
            ExpressionText exptxt = (ExpressionText) token;
            IExpression expr = exptxt.getExpression();
            if (expr instanceof MetaAttributeExpression) {
                MetaAttributeExpression mattExpr = (MetaAttributeExpression) expr;
                return mattExpr.getAttName().equals("Content");
            }
        }
        return false;
    }

    /**
     * The standard production.
     * 
     * @param genCtx context for the current production
     * @param ctx The IterationContext
     * @param note The Note Element to produce
     * @param text the note content to parse and produce
     * @throws DocumentPublisherGenerationException Any node generation
     */
    private void beginStandardProduction(IActivationContext genCtx, IterationContext ctx, MObject note, String text)
            throws DocumentPublisherGenerationException {
        IDocumentWriter writer = genCtx.getCurrentOutput();

        // The standard path always starts a new paragraph, even when one is already open.
        writer.createParagraph(paragraphStyle);
        paragraphCreated = true;

        TextAnalyzer analyser = new TextAnalyzer();
        List<ITextToken> texttokens = analyser.process(text, ctx, note);
        for (ITextToken t : texttokens)
            writer.appendCharacters(t.getText(), characterStyle, t.getMarker());
    }

    /**
     * The external document production.
     * 
     * @param theNote The Note Element to produce
     * @param genCtx context for the current production
     * @param ctx The IterationContext
     * @param text the note content to parse and produce
     * @throws DocumentPublisherGenerationException Any node generation
     */
    private void beginExternalDocumentNoteProduction(Note theNote, IActivationContext genCtx, IterationContext ctx,
            String text) throws DocumentPublisherGenerationException {
        IDocumentWriter writer = genCtx.getCurrentOutput();

        TextAnalyzer analyser = new TextAnalyzer();
        List<ITextToken> texttokens = analyser.process(text, ctx, theNote);
        for (ITextToken t : texttokens) {
            String replacedText = t.getText();
            // Only the Content token becomes a link or file. Every other token is written as plain
            // text.
            if (isContentMetaAttribute(t)) {
                // With the isLink tag, Content is the hyperlink target and the LinkLabel tag value
                // is its visible text.
                if (theNote.isTagged("ModelerModule", "ExternalDocument", "isLink")) {
                    String linkLabel = theNote.getTagValue("ModelerModule", "ExternalDocument", "LinkLabel");
                    if (!paragraphCreated) {
                        writer.createParagraph(paragraphStyle);
                        paragraphCreated = true;
                    }
                    writer.appendHyperlink(linkLabel, replacedText);
                } else {
                    // Without isLink, Content is taken as a file path and inserted as a file or
                    // image.
                    insertAsFile(writer, genCtx, replacedText);
                }
            } else {
                if (!paragraphCreated) {
                    writer.createParagraph(paragraphStyle);
                    paragraphCreated = true;
                }
                writer.appendCharacters(t.getText(), characterStyle, t.getMarker());
            }
        }
    }

    private boolean isExternalDocumentNote(MObject elt) {
        return (elt instanceof Note && ((Note) elt).isStereotyped("ModelerModule", "ExternalDocument"));
    }

    private void insertAsFile(IDocumentWriter writer, IActivationContext genCtx, String filePath)
            throws DocumentPublisherGenerationException {
        File f = new File(filePath);
        URI uri;
        // A path such as "img/a.png" parses as a relative URI and is kept unchanged. Backslashes
        // or spaces, as in "C:\docs\a b.png", cause URISyntaxException, and the path falls back to
        // File.toURI.
        try {
            uri = new URI(filePath);
        } catch (URISyntaxException e) {
            uri = f.toURI();
        }
        // The open paragraph is committed first so that the image or file does not go inside the
        // preceding text.
        if (paragraphCreated) {
            writer.commitOutput();
            paragraphCreated = false;
        }
        // The greedy pattern strips everything up to the last dot. For example, "report.v2.PNG"
        // gives "PNG" with its case kept. A name with no dot, such as "README", is returned whole.
        String ext = f.getName().replaceAll(".*\\.", "");
        if (writer.isValidPictureExtension(ext)) {
            AbstractExternalImage image = writer.createExternalImage(uri, createImageStyle(writer));
            image.setResizePolicy(genCtx.getDocumentConfiguration().getImageResizePolicy());
            // The image is committed on its own and leaves no paragraph open.
            writer.commitOutput();
            paragraphCreated = false;
        } else {
            writer.createExternalFile(uri);
            // An embedded file counts as an open paragraph, so following text is appended after it
            // without creating a new paragraph.
            paragraphCreated = true;
        }
    }

    /**
     * Gets the image style with a centered alignment.
     * 
     * @param writer the current document writer
     * @return the image style, with a custom alignment.
     */
    private IStyle createImageStyle(IDocumentWriter writer) {
        IStyle imageStyle = writer.getStyle("Image");
        // The writer's "Image" style is used with centred alignment set on top of it.
        imageStyle.putOverriddenProperty(IStyle.ALIGNMENT, IDocumentWriter.Alignment.CENTER);
        return imageStyle;
    }

}
