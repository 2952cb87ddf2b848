// Stand-in for the host program: the implementation of notes.
package org.modelio.stub.model;

import org.modelio.metamodel.uml.infrastructure.ModelElement;
import org.modelio.metamodel.uml.infrastructure.Note;
import org.modelio.metamodel.uml.infrastructure.NoteType;

/**
 * A note of a note type on a model element.
 */
public class NoteImpl extends ModelElementImpl implements Note {
    private final String content;

    private final String mimeType;

    private final NoteType model;

    private final ModelElement subject;

    /**
     * @param uuid the identifier.
     * @param name the name, may be null.
     * @param model the note type.
     * @param subject the annotated element.
     * @param content the text.
     * @param mimeType the MIME type of the text, null for the note type's one.
     */
    public NoteImpl(String uuid, String name, NoteType model, ModelElement subject, String content, String mimeType) {
        super(Note.class, uuid, name, null);
        this.model = model;
        this.subject = subject;
        this.content = content;
        this.mimeType = mimeType == null ? model.getMimeType() : mimeType;
    }

    @Override
    public String getContent() {
        return this.content;
    }

    @Override
    public String getMimeType() {
        return this.mimeType;
    }

    @Override
    public NoteType getModel() {
        return this.model;
    }

    @Override
    public ModelElement getSubject() {
        return this.subject;
    }
}
