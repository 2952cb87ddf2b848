// Stand-in for the host program: a note annotating a model element.
package org.modelio.metamodel.uml.infrastructure;

/**
 * A note: a text of a given note type attached to a model element.
 */
public interface Note extends ModelElement {
    /**
     * @return the text of the note.
     */
    String getContent();

    /**
     * @return the MIME type of the text, empty when the note type's one applies; never null.
     */
    String getMimeType();

    /**
     * @return the note type.
     */
    NoteType getModel();

    /**
     * @return the annotated element.
     */
    ModelElement getSubject();

    /**
     * @param moduleName name of the module defining the stereotype.
     * @param stereotypeName name of the stereotype.
     * @return true when the note carries that stereotype.
     */
    boolean isStereotyped(String moduleName, String stereotypeName);

    /**
     * @param moduleName name of the module defining the stereotype owning the tag type.
     * @param stereotypeName name of the stereotype owning the tag type.
     * @param tagName name of the tag type.
     * @return true when the note has a tagged value of that tag type.
     */
    boolean isTagged(String moduleName, String stereotypeName, String tagName);

    /**
     * @param moduleName name of the module defining the stereotype owning the tag type.
     * @param stereotypeName name of the stereotype owning the tag type.
     * @param tagName name of the tag type.
     * @return the first parameter of that tagged value, or null when there is none.
     */
    String getTagValue(String moduleName, String stereotypeName, String tagName);
}
