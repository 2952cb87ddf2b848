package com.ralvodex.module.documentpublisher.core.impl.standard.production.note;

import com.ralvodex.module.documentpublisher.core.api.node.ITemplateNode;
import com.ralvodex.module.documentpublisher.core.impl.standard.production.AbstractProductionNode;
import com.ralvodex.module.documentpublisher.core.utils.ModelHelper;

import org.modelio.metamodel.uml.infrastructure.NoteType;

/**
 * Node that generates text from meta attribute of the input model element.
 */
class NoteProductionNode extends AbstractProductionNode {

    /**
     * Constructor.
     * 
     * @param templateNode the encapsulated node.
     */
    public NoteProductionNode(ITemplateNode templateNode) {
        super(templateNode);
    }

    /**
     * @return the note type.
     */
    public NoteType getNoteType() {
        // The note type is stored as a module name plus a note type name and is looked up again on
        // every call. The audit in NoteProductionType reports a null result as an error.
        String moduleName = templateNode.getParameters().getStringValue(NoteProductionType.NOTETYPEMODULE);
        String notetypeName = templateNode.getParameters().getStringValue(NoteProductionType.NOTETYPENAME);

        return ModelHelper.getNoteType(moduleName, notetypeName);
    }

    /**
     * Set the note type.
     * 
     * @param notetype the new note type.
     */
    public void setNoteType(NoteType notetype) {
        // Only the two names are kept, so getNoteType re-resolves them later. Both notetype and
        // its module must be non-null here.
        templateNode.getParameters().setStringValue(NoteProductionType.NOTETYPEMODULE, notetype.getModule().getName());
        templateNode.getParameters().setStringValue(NoteProductionType.NOTETYPENAME, notetype.getName());
    }

    /**
     * @return the style for the default text.
     */
    public String getCharacterStyle() {
        return templateNode.getParameters().getStringValue(NoteProductionType.CHARACTER_STYLE);
    }

    /**
     * @param characterStyle the style for the default text.
     */
    public void setCharacterStyle(String characterStyle) {
        templateNode.getParameters().setStringValue(NoteProductionType.CHARACTER_STYLE, characterStyle);
    }

    /**
     * @return the style for the default paragraph.
     */
    public String getParagraphStyle() {
        return templateNode.getParameters().getStringValue(NoteProductionType.PARAGRAPH_STYLE);
    }

    /**
     * @param paragraphStyle the style for the default paragraph.
     */
    public void setParagraphStyle(String paragraphStyle) {
        templateNode.getParameters().setStringValue(NoteProductionType.PARAGRAPH_STYLE, paragraphStyle);
    }

    /**
     * @return the new string to use as a replacement for missing Note.
     */
    public String getMissingNoteReplacement() {
        // Unlike the other parameters, the replacement text is stored as an internationalised
        // string.
        return templateNode.getParameters().getI18nStringValue(NoteProductionType.MISSING_NOTE_REPLACEMENT);
    }

    /**
     * @param missingNoteReplacemennt new string to use as a replacement mechanism for missing Note.
     */
    public void setMissingNoteReplacement(String missingNoteReplacemennt) {
        templateNode.getParameters().setI18nStringValue(NoteProductionType.MISSING_NOTE_REPLACEMENT,
                missingNoteReplacemennt);
    }

    /**
     * @return true if missing notes must be ignored.
     */
    public boolean isIgnoreMissingNotes() {
        return templateNode.getParameters().getBooleanValue(NoteProductionType.IGNORE_MISSING_NOTE);
    }

    /**
     * Set whether missing notes must be ignored.
     * 
     * @param b true if missing notes must be ignored.
     */
    public void setIgnoreMissingNotes(boolean b) {
        templateNode.getParameters().setBooleanValue(NoteProductionType.IGNORE_MISSING_NOTE, b);
    }

    /**
     * @return the alinea mode
     */
    public NoteProductionType.AlineaMode getAlineaMode() {
        // Enum.valueOf needs the exact, case-sensitive constant name, such as "WhenNamed". Any
        // other stored string throws IllegalArgumentException, and null throws
        // NullPointerException. setAlineaMode writes mode.name(), so values written by it always
        // parse back.
        return NoteProductionType.AlineaMode.valueOf(templateNode.getParameters().getStringValue(NoteProductionType.ALINEA_MODE));
    }

    /**
     * @param mode the new Alinea mode
     */
    public void setAlineaMode(NoteProductionType.AlineaMode mode) {
        templateNode.getParameters().setStringValue(NoteProductionType.ALINEA_MODE, mode.name());
    }

    /**
     * @return the character style to use to print the tab levels.
     */
    public String getAlineaCharacterStyle() {
        return templateNode.getParameters().getStringValue(NoteProductionType.ALINEA_CHARACTER_STYLE);
    }

    /**
     * @param newStyle the new style.
     */
    public void setAlineaCharacterStyle(String newStyle) {
        templateNode.getParameters().setStringValue(NoteProductionType.ALINEA_CHARACTER_STYLE, newStyle);
    }

    /**
     * @return the paragraph style to use to print the tab levels.
     */
    public String getAlineaParagraphStyle() {
        return templateNode.getParameters().getStringValue(NoteProductionType.ALINEA_PARAGRAPH_STYLE);
    }

    /**
     * @param newStyle the new alinea paragraph style.
     */
    public void setAlineaParagraphStyle(String newStyle) {
        templateNode.getParameters().setStringValue(NoteProductionType.ALINEA_PARAGRAPH_STYLE, newStyle);
    }
}
