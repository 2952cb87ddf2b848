/*
 * Defines the node type that writes a model element's note into the document. It lists which
 * parent node types may contain it, seeds default parameters, and hands out the GUI, behavior and
 * audit objects for a template node. Each of these wraps the template node in a new
 * NoteProductionNode, which reads and writes the parameters stored under the keys below. The
 * expert is built on first request and then reused; its audit adds an error when the configured
 * module and note type name do not lead to a note type.
 */
package com.ralvodex.module.documentpublisher.core.impl.standard.production.note;

import com.ralvodex.module.documentpublisher.core.api.node.DefaultNodeGUI;
import com.ralvodex.module.documentpublisher.core.api.node.INodeBehavior;
import com.ralvodex.module.documentpublisher.core.api.node.INodeTypeExpert;
import com.ralvodex.module.documentpublisher.core.api.node.ITemplateNode;
import com.ralvodex.module.documentpublisher.core.api.node.NodeCheckStatus;
import com.ralvodex.module.documentpublisher.core.impl.node.AbstractNodeType;
import com.ralvodex.module.documentpublisher.core.impl.node.I18nHelper;
import com.ralvodex.module.documentpublisher.core.impl.node.guikit.images.NodeImageRegistry;
import com.ralvodex.module.documentpublisher.core.impl.standard.other.procedure.ProcedureType;
import com.ralvodex.module.documentpublisher.core.impl.standard.production.AbstractProductionNodeType;
import com.ralvodex.module.documentpublisher.core.impl.standard.production.listitem.ListItemType;
import com.ralvodex.module.documentpublisher.core.impl.standard.production.ppt.zone.ZoneType;
import com.ralvodex.module.documentpublisher.core.impl.standard.production.section.SectionType;
import com.ralvodex.module.documentpublisher.core.impl.standard.production.tablecell.TableCellType;
import com.ralvodex.module.documentpublisher.core.impl.standard.production.web.pagezone.WebPageZoneType;
import com.ralvodex.module.documentpublisher.core.impl.standard.production.document.DocumentType;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.modelio.metamodel.uml.infrastructure.ModelElement;
import org.modelio.metamodel.uml.infrastructure.NoteType;

/**
 * Represents a node type that generates text from meta attribute of the input model element.
 */
public class NoteProductionType extends AbstractProductionNodeType {

    /**
     * Parameter keys shared with NoteProductionNode, which reads and writes values under exactly
     * these strings; changing a string means values stored under the old key are no longer found.
     */
    public static final String NOTETYPENAME = "noteTypeName";

    public static final String CHARACTER_STYLE = "characterStyle";

    public static final String PARAGRAPH_STYLE = "paragraphStyle";

    public static final String NOTETYPEMODULE = "noteTypeModule";

    public static final String IGNORE_MISSING_NOTE = "ignore_missing";

    public static final String MISSING_NOTE_REPLACEMENT = "missing_replacement";
    
    public static final String ALINEA_MODE = "alineaMode";

    public static final String ALINEA_CHARACTER_STYLE = "alineaCharacterStyle";

    public static final String ALINEA_PARAGRAPH_STYLE = "alineParagraphStyle";

    /**
     * Specifies when alinea must be written to distinguish notes if Alinea is requested.
     */
    public enum AlineaMode {
        /**
         * Alinea is disabled
         */
        None, 
        /**
         * Alinea is enabled for notes that have a name only
         */
        WhenNamed, 
        /**
         * Alinea is enabled for all notes
         */
        Always
    }

    /**
     * Constructor.
     */
    public NoteProductionType() {
        // The base type receives ModelElement.class as the input element class for this node type.
        super(ModelElement.class);
        I18nHelper.init("node.NoteProduction", this);

        // Only these node types are registered as possible parents; ZoneType covers PowerPoint
        // output.
        addPossibleParent(ProcedureType.class);
        addPossibleParent(DocumentType.class);
        addPossibleParent(SectionType.class);
        addPossibleParent(TableCellType.class);
        addPossibleParent(ZoneType.class); // for Ppt
        addPossibleParent(ListItemType.class);
        addPossibleParent(WebPageZoneType.class);

        // Set the default values for the param field.
        defaultParameters.setStringValue(NOTETYPEMODULE, "ModelerModule");
        // The module and note type name defaults work as a pair, and
        // NoteProductionNode.getNoteType looks them up together.
        defaultParameters.setStringValue(NOTETYPENAME, "description");
        defaultParameters.setStringValue(CHARACTER_STYLE, "None");
        defaultParameters.setStringValue(PARAGRAPH_STYLE, "Normal");
        // By default missing notes are ignored, and the replacement text is empty.
        defaultParameters.setI18nStringValue(MISSING_NOTE_REPLACEMENT, "");
        defaultParameters.setBooleanValue(IGNORE_MISSING_NOTE, true);
        // The mode is stored as the enum constant name because getAlineaMode reads it back with
        // valueOf; a stored value that is not exactly None, WhenNamed or Always makes valueOf
        // throw IllegalArgumentException.
        defaultParameters.setStringValue(ALINEA_MODE, AlineaMode.None.name());
        defaultParameters.setStringValue(ALINEA_CHARACTER_STYLE, "lev");
        defaultParameters.setStringValue(ALINEA_PARAGRAPH_STYLE, "Normal");
    }

    @Override
    public DefaultNodeGUI getNodeGUI(ITemplateNode templateNode, Composite parent, int style) {
        // Each call builds a new NoteProductionNode view over the same template node, so the GUI
        // and the behavior share parameters through the template node, not through the wrapper.
        return new NoteProductionGUI(new NoteProductionNode(templateNode), parent, style);
    }

    @Override
    public INodeBehavior getNodeBehavior(ITemplateNode templateNode) {
        return new NoteProductionBehavior(new NoteProductionNode(templateNode));
    }

    @Override
    public Image getIcon() {
        return NodeImageRegistry.getInstance().getIcon(this);
    }

    @Override
    public INodeTypeExpert getExpert() {
        // The expert is created once per node type and cached in the field for later calls.
        if (this.expert == null) {
            this.expert = new NoteProductionTypeExpert(this);
        }
        return this.expert;
    }

    protected static class NoteProductionTypeExpert extends DefaultProductionNodeTypeExpert {

        /**
         * Constructor.
         * 
         * @param refType the node type.
         */
        public NoteProductionTypeExpert(AbstractNodeType refType) {
            super(refType);
        }

        @Override
        public void audit(ITemplateNode templateNode) {
            // The base checks run first and record into the node's check state, and the note type
            // check below adds to that same status.
            super.audit(templateNode);

            NodeCheckStatus status = templateNode.getCheckState();
            NoteProductionNode node = new NoteProductionNode(templateNode);
            // Check note
            NoteType noteType = node.getNoteType();
            // getNoteType returns null when the stored module and note type name do not match a
            // note type, so the template is flagged as an error at audit time.
            if (noteType == null) {
                status.addDiagnostic(NodeCheckStatus.CheckStatus.ERROR, "No Note Type defined.");
            }
        }
    }
}
