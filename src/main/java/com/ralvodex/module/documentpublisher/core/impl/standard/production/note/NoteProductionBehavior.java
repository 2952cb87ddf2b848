package com.ralvodex.module.documentpublisher.core.impl.standard.production.note;

import com.ralvodex.module.documentpublisher.core.api.rt.DocumentPublisherGenerationException;
import com.ralvodex.module.documentpublisher.core.api.rt.TemplateNodeException;
import com.ralvodex.module.documentpublisher.core.api.rt.context.IActivationContext;
import com.ralvodex.module.documentpublisher.core.api.rt.context.IterationContext;
import com.ralvodex.module.documentpublisher.core.api.rt.replacer.ITextToken;
import com.ralvodex.module.documentpublisher.core.api.rt.replacer.TextAnalyzer;
import com.ralvodex.module.documentpublisher.core.api.rt.writer.IDocumentWriter;
import com.ralvodex.module.documentpublisher.core.api.rt.writer.output.AbstractParagraph;
import com.ralvodex.module.documentpublisher.core.api.rt.writer.style.IStyle;
import com.ralvodex.module.documentpublisher.core.impl.standard.production.AbstractProductionBehavior;
import com.ralvodex.module.documentpublisher.core.impl.standard.production.paragraph.ParagraphProductionHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.modelio.metamodel.uml.infrastructure.ModelElement;
import org.modelio.metamodel.uml.infrastructure.Note;
import org.modelio.metamodel.uml.infrastructure.NoteType;

/**
 * Writes the notes of the configured note type attached to the input element, each as an optional
 * alinea paragraph followed by a contents paragraph. The last contents paragraph stays open across
 * beginProduction and endProduction, so child nodes can still append to it.
 */
public class NoteProductionBehavior extends AbstractProductionBehavior {

    private NoteProductionNode node;

    /**
     * The contents paragraph of the last note written, still open. Null when there is nothing left
     * to commit, or when the last note was an external document, whose paragraph the writer
     * commits with the next output.
     */
    private AbstractParagraph pendingParagraph;

    /**
     * Constructor
     * 
     * @param node
     *            this production behavior node
     */
    public NoteProductionBehavior(NoteProductionNode node) {
        this.node = node;
    }

    @Override
    public void beginProduction(IActivationContext genCtx, IterationContext ctx) throws TemplateNodeException {
        // Notes hang off a ModelElement's descriptor, so any other input is rejected before
        // anything is written.
        if (! (ctx.getInput() instanceof ModelElement)) {
            throw new TemplateNodeException(ctx.getNode().getName(), ctx.getNode().getUid().toString(),
                    "NoteProductionNode: input is not a ModelElement");
        }
        try {
            IDocumentWriter writer = genCtx.getCurrentOutput();

            List<Note> notes = getNotes((ModelElement) ctx.getInput(), node.getNoteType());
            if (notes.isEmpty()) {
                produceMissingNote(genCtx, writer);
            } else {
                // Clear it first, so a paragraph left over from an earlier activation is not
                // committed against this element's first note.
                this.pendingParagraph = null;
                for (Note note : notes) {
                    // Every note except the last is committed here, before its successor opens a
                    // new paragraph. The last note is committed only in endProduction.
                    if (pendingParagraph != null) {
                        // The iteration is not over
                        try {
                            writer.commitOutput();
                        } catch (DocumentPublisherGenerationException e) {
                            throw new TemplateNodeException(ctx.getNode().getName(), ctx.getNode().getUid().toString(),
                                    e);
                        }
                        this.pendingParagraph = null;
                    }

                    // With three notes, the first two are committed inside this loop and the third
                    // is still pending when the method returns.
                    pendingParagraph = produceNote(genCtx, ctx, note);
                }
            }
        } catch (DocumentPublisherGenerationException e) {
            throw new TemplateNodeException(node.getTemplateNode().getName(), node.getTemplateNode().getUid()
                    .toString(), e);
        }
    }

    @Override
    public boolean endProduction(IActivationContext genCtx, IterationContext ctx) throws TemplateNodeException {
        IDocumentWriter writer = genCtx.getCurrentOutput();

        try {
            // Commits only when a paragraph is still open. With an ignored missing note nothing
            // was opened, so nothing is committed.
            if (this.pendingParagraph != null) {
                writer.commitOutput();
                this.pendingParagraph = null;
            }
            return true;
        } catch (DocumentPublisherGenerationException e) {
            throw new TemplateNodeException(ctx.getNode().getName(), ctx.getNode().getUid().toString(), e);
        }
    }

    /**
     * Creates a paragraph in the named style, always forced to left alignment. Any failure,
     * including an unknown style, is wrapped as a TemplateNodeException.
     */
    private AbstractParagraph produceParagraph(IDocumentWriter writer, String paragraphStyle)
            throws TemplateNodeException {
        IDocumentWriter.Alignment alignment = IDocumentWriter.Alignment.LEFT;

        try {
            IStyle pStyle = writer.getStyle(paragraphStyle);
            // Overrides alignment on the style object returned by the writer, before the paragraph
            // is created from it.
            pStyle.putOverriddenProperty(IStyle.ALIGNMENT, alignment);
            return writer.createParagraph(pStyle);
        } catch (Exception e) {
            throw new TemplateNodeException(node.getTemplateNode().getName(), node.getTemplateNode().getUid().toString(),
                    e);
        }

    }

    /**
     * Return all notes with the given type for the given model element.
     * 
     * @param elt
     *            a model element.
     * @param notetype
     *            the NoteType to used for the search.
     * @return A list of all notes applied on the element with this desired Note type.
     */
    private List<Note> getNotes(ModelElement elt, NoteType notetype) {
        // Keeps the descriptor order. An element with no matching note yields an empty list, which
        // makes the caller use the missing-note replacement.
        List<Note> notes = new ArrayList<>();

        for (Note note : elt.getDescriptor()) {
            // Objects.equals lets a null note type match only notes whose model is also null.
            if (Objects.equals(note.getModel(), notetype)) {
                notes.add(note);
            }
        }
        return notes;
    }

    private AbstractParagraph produceNote(IActivationContext genCtx, IterationContext ctx, Note note)
            throws TemplateNodeException {
        try {
            IDocumentWriter writer = genCtx.getCurrentOutput();
            String noteName = note.getName();

            AbstractParagraph contentsParagraph;
            NoteProductionType.AlineaMode alineaMode = node.getAlineaMode();
            if (alineaMode == NoteProductionType.AlineaMode.Always
                    || alineaMode == NoteProductionType.AlineaMode.WhenNamed && !noteName.isEmpty()) {
                produceAlinea(genCtx, noteName);
                // The alinea is committed right away so that it is not left open when the contents
                // paragraph is created.
                writer.commitOutput();
            }
            // The paragraph helper writes the content of an external document note as a link, a
            // picture or a file.
            if (note.isStereotyped("ModelerModule", "ExternalDocument")) {
                new ParagraphProductionHelper(writer.getStyle(node.getParagraphStyle()), writer.getStyle(node.getCharacterStyle()))
                        .beginProduction(genCtx, ctx, note, "$Content");
                return null;
            }
            contentsParagraph = produceParagraph(writer, node.getParagraphStyle());

            IStyle characterStyle = writer.getStyle(node.getCharacterStyle());
            TextAnalyzer analyzer = new TextAnalyzer();

            // The "$Content" expression is evaluated against the note. Each resulting token keeps
            // its own marker when it is appended.
            for (ITextToken expression : analyzer.process("$Content", ctx, note)) {
                writer.appendCharacters(expression.getText(), characterStyle, expression.getMarker());
            }
            return contentsParagraph;
        } catch (DocumentPublisherGenerationException e) {
            throw new TemplateNodeException(node.getTemplateNode().getName(), node.getTemplateNode().getUid()
                    .toString(), e);
        }
    }

    /**
     * Writes a heading paragraph for one note. The caller must commit it.
     */
    private AbstractParagraph produceAlinea(IActivationContext genCtx, String noteName) throws TemplateNodeException {
        try {
            AbstractParagraph alineaParagraph;
            IDocumentWriter writer = genCtx.getCurrentOutput();

            // determine the alinea content:
            // the note name, unless it is empty or "Note",
            // otherwise the note type label as defined in the metamodel.
            String alineaText = ((!noteName.isEmpty() && !"Note".equals(noteName)) ? noteName : genCtx
                    .getModelingSession().getMetamodelExtensions().getLabel(node.getNoteType()));

            alineaParagraph = produceParagraph(writer, node.getAlineaParagraphStyle());
            IStyle cStyle = writer.getStyle(node.getAlineaCharacterStyle());
            alineaParagraph.appendText(alineaText, cStyle);
            return alineaParagraph;
        } catch (DocumentPublisherGenerationException e) {
            throw new TemplateNodeException(node.getTemplateNode().getName(), node.getTemplateNode().getUid()
                    .toString(), e);
        }
    }

    /**
     * This method produce the note replacement every time we don't have any note
     * for the current iterating object.
     * 
     * @param genCtx
     *            the production context
     * @param writer
     *            the current document writer
     * @throws TemplateNodeException
     *             in case of invalid configuration
     * @throws DocumentPublisherGenerationException
     *             in case of error during document generation
     */
    private void produceMissingNote(IActivationContext genCtx, IDocumentWriter writer) throws TemplateNodeException,
            DocumentPublisherGenerationException {
        if (!node.isIgnoreMissingNotes()) {
            NoteProductionType.AlineaMode alineaMode = node.getAlineaMode();
            // Unlike produceNote, WhenNamed also emits an alinea here. Since the name is empty,
            // the alinea text falls back to the note type label.
            if (alineaMode == NoteProductionType.AlineaMode.Always
                    || alineaMode == NoteProductionType.AlineaMode.WhenNamed) {
                produceAlinea(genCtx, "");
                writer.commitOutput();
            }
            // Left pending so that endProduction commits the replacement text, just as it does for
            // the last real note.
            this.pendingParagraph = produceParagraph(writer, node.getParagraphStyle());
            IStyle characterStyle = writer.getStyle(node.getCharacterStyle());
            // A null marker is passed because the replacement text is plain configured text, not
            // evaluated tokens.
            writer.appendCharacters(node.getMissingNoteReplacement(), characterStyle, null);
        }
    }

}
