// Stand-in for the host program: the implementation of note types.
package org.modelio.stub.model;

import org.modelio.metamodel.uml.infrastructure.NoteType;

/**
 * A note type, with the MIME type of its notes.
 */
public class NoteTypeImpl extends ExtensionTypeImpl implements NoteType {
    private final String mimeType;

    /**
     * @param uuid the identifier.
     * @param name the name.
     * @param label the label, may be null.
     * @param owner the owning stereotype or metaclass reference.
     * @param mimeType the MIME type of the notes, e.g. "text/plain" or "text/html".
     */
    public NoteTypeImpl(String uuid, String name, String label, ExtensionOwnerImpl owner, String mimeType) {
        super(NoteType.class, uuid, name, label, owner);
        this.mimeType = mimeType;
    }

    @Override
    public String getMimeType() {
        return this.mimeType;
    }
}
