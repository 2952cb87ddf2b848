/*
 * Builds the SWT editor panel for a note-production template node: a note-type combo, paragraph
 * and character style combos, three radio buttons for the alinea mode with their own style combos,
 * and a missing-data behaviour group. The constructor first creates every widget and then fills
 * them from the node, because updateView reads the combos and buttons that the create methods
 * assign. Each listener compares the picked value with the node's current value, and only on a
 * difference writes it to the node and calls fireNodeChanged on the template node. Picking a note
 * type may also rename the template node. setData swaps in a new node wrapper and syncs the view
 * again.
 */
package com.ralvodex.module.documentpublisher.core.impl.standard.production.note;

import com.ralvodex.module.documentpublisher.core.api.node.DefaultNodeGUI;
import com.ralvodex.module.documentpublisher.core.api.node.ITemplateNode;
import com.ralvodex.module.documentpublisher.core.api.styles.Applicability;
import com.ralvodex.module.documentpublisher.core.i18n.I18nMessageService;
import com.ralvodex.module.documentpublisher.core.impl.gui.ArrayListTreeContentProvider;
import com.ralvodex.module.documentpublisher.core.impl.node.guikit.missingbehavior.MissingDataBehaviorGroup;
import com.ralvodex.module.documentpublisher.core.impl.styles.guikit.StylesLabelProvider;
import com.ralvodex.module.documentpublisher.core.utils.ModelHelper;
import com.ralvodex.module.documentpublisher.core.utils.ResourcesManager;

import java.util.Objects;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.modelio.api.module.context.IModuleContext;
import org.modelio.metamodel.mda.ModuleComponent;
import org.modelio.metamodel.uml.infrastructure.Element;
import org.modelio.metamodel.uml.infrastructure.NoteType;
import org.modelio.platform.ui.CoreFontRegistry;

/**
 * GUI of the NoteProductionNode. It is built around the following components : <li>A ComboViewer to select note type.</li>
 * <li>A ComboViewer to select which paragraph style to use.</li> <li>A ComboViewer to select which character style to
 * use.</li> <li>A ComboViewer to select which style for the alinea to use.</li> <li>A Combo Viewer to select which
 * character style use for the alinea.</li> <li>A MissingDataBehaviorGroup group</li> <br/>
 */
public class NoteProductionGUI extends DefaultNodeGUI {

    /**
     * Wrapper over the edited template node. Every listener reads it through the field at event
     * time, so after setData the listeners act on the new node.
     */
    private NoteProductionNode node;

    // Main group
    private ComboViewer paragraphStyleCombo;

    /**
     * Lists the note types offered for the parent node's output type. Its selection is the node's
     * note type.
     */
    private ComboViewer typeCombo;

    private ComboViewer characterStyleCombo;

    /* Behavior group */
    private MissingDataBehaviorGroup missingBehavior;

    /*
     * Alinea behavior
     */
    private Button noneButton;

    /**
     * The three alinea radio buttons each carry their AlineaMode as widget data, which updateView
     * and onSelectAlineaMode compare against the node's mode.
     */
    private Button whenNamedButton;

    private Button alwaysButton;

    private ComboViewer alineaCharacterStyleCombo;

    private ComboViewer alineaParagraphStyleCombo;

    /**
     * Constructor
     * 
     * @param node
     *            config node to work on.
     * @param parent
     *            parent composite.
     * @param style
     *            GUI style.
     */
    public NoteProductionGUI(NoteProductionNode node, Composite parent, int style) {
        super(parent, style);
        this.node = node;
        // this.node must already be set here, because the style and alinea groups load their combo
        // lists from the node's template model while they are being built.
        createContent();
        updateView();
    }

    private void createContent() {

        // One equal-width column, so the four groups stack vertically 10 pixels apart and each one
        // fills the panel's width.
        GridLayout gridLayout = new GridLayout(1, true);
        gridLayout.verticalSpacing = 10;
        this.setLayout(gridLayout);

        Group noteTypeGroup = createNoteTypeGroup(this);
        noteTypeGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

        Group styleGroup = createStyleGroup(this);
        styleGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

        Group alineaModeGroup = createAlineaModeGroup(this);
        alineaModeGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

        // The group's widgets are bound to a template node only later, when updateView passes the
        // node to missingBehavior.setData.
        this.missingBehavior = new MissingDataBehaviorGroup();

        // createUi builds the group's controls inside this panel under the localized title and
        // returns their container, which then gets the same fill layout as the other groups.
        Composite missingNotesOptionsGroup = this.missingBehavior.createUi(this,
                I18nMessageService.getString("node.NoteProduction.missingnote.behavior"));
        missingNotesOptionsGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
    }

    /**
     * Syncs from data to UI.
     */
    private void updateView() {
        // selected note type
        this.typeCombo.setInput(
                ModelHelper.getAllNoteTypes(((ITemplateNode) this.node.getTemplateNode().getParent()).getOutputType()));
        // The combo's list was just reset to the note types for the parent's output type, which
        // requires the parent to be an ITemplateNode. With no note type set yet, the combo is left
        // with nothing selected.
        if (this.node.getNoteType() != null) {
            this.typeCombo.setSelection(new StructuredSelection(this.node.getNoteType()));
        }

        // styles
        this.paragraphStyleCombo.setSelection(new StructuredSelection(this.node.getParagraphStyle()));
        this.characterStyleCombo.setSelection(new StructuredSelection(this.node.getCharacterStyle()));

        // Alinea mode
        NoteProductionType.AlineaMode mode = this.node.getAlineaMode();
        // At most one radio ends up selected, the one whose data equals the mode. A null mode
        // selects none, because each button's data is a non-null enum constant.
        this.noneButton.setSelection(Objects.equals(this.noneButton.getData(), mode));
        this.whenNamedButton.setSelection(Objects.equals(this.whenNamedButton.getData(), mode));
        this.alwaysButton.setSelection(Objects.equals(this.alwaysButton.getData(), mode));

        // Alinea styles
        this.alineaParagraphStyleCombo.setSelection(new StructuredSelection(this.node.getAlineaParagraphStyle()));
        this.alineaCharacterStyleCombo.setSelection(new StructuredSelection(this.node.getAlineaCharacterStyle()));

        // update the behaviour
        this.missingBehavior.setData(this.node.getTemplateNode());
    }

    /**
     * Switches to the given template node and refreshes the UI.
     */
    @Override
    public void setData(ITemplateNode templateNode) {
        // A fresh wrapper is built for every call, so no state from the previous node carries
        // over. The style combo lists are not reloaded here; they keep the aliases read at
        // construction.
        this.node = new NoteProductionNode(templateNode);
        updateView();
    }

    private Group createNoteTypeGroup(Composite parent) {

        Group typeGroup = new Group(parent, SWT.NONE);
        GridLayout gridLayout = new GridLayout(2, true);
        gridLayout.marginLeft = 8;

        typeGroup.setLayout(gridLayout);
        typeGroup.setText(I18nMessageService.getString("node.NoteProduction.notetype.group"));
        typeGroup.setFont(CoreFontRegistry.getModifiedFont(typeGroup.getFont(), SWT.BOLD, 1.f));

        Label styleLabel = new Label(typeGroup, SWT.NONE);
        styleLabel.setText(I18nMessageService.getString("node.NoteProduction.notetype"));
        // READ_ONLY keeps the user from typing a value, so a selection is always one of the listed
        // NoteType objects.
        this.typeCombo = new ComboViewer(typeGroup, SWT.READ_ONLY);
        GridData gdStyleCombo = new GridData(SWT.FILL, SWT.CENTER, true, false);
        this.typeCombo.getCombo().setLayoutData(gdStyleCombo);
        // listeners
        this.typeCombo.addSelectionChangedListener(evt -> {
            StructuredSelection selection = (StructuredSelection) this.typeCombo.getSelection();
            // An empty selection is ignored, so clearing the combo never sets a null note type on
            // the node.
            if (!selection.isEmpty()) {
                onSelectNoteType((NoteType) selection.getFirstElement());
            }
        });

        // UI specific accessories
        this.typeCombo.setLabelProvider(new LabelProvider() {

            // Icons come from the module context's image service. When ResourcesManager has no
            // module context, the entry is shown without an icon.
            @Override
            public Image getImage(Object obj) {
                NoteType noteType = (NoteType) obj;
                IModuleContext moduleContext = ResourcesManager.getInstance().getModuleContext();
                if (moduleContext != null) {
                    return moduleContext.getModelioServices().getImageService().getIcon(noteType);
                }
                return null;
            }

            @Override
            public String getText(Object obj) {
                NoteType noteType = (NoteType) obj;
                // A note type owned by a module is labelled with the localized "from" message,
                // built from the module name, the owner's name and the type name. For module M,
                // stereotype S and type T, the arguments are (M, S, T). Without a module, the
                // label is just T.
                ModuleComponent module = noteType.getModule();

                // The owner is the owner stereotype when there is one, otherwise the owner
                // reference. It is cast to Element and dereferenced whenever module is non-null.
                Object owner = (noteType.getOwnerStereotype() != null ? noteType.getOwnerStereotype() : noteType
                        .getOwnerReference());

                if (module != null) {
                    return I18nMessageService.getString("node.NoteProduction.from", module.getName(),
                            ((Element) owner).getName(), noteType.getName());
                } else {
                    return noteType.getName();
                }
            }

        });
        // ArrayContentProvider takes the collection from ModelHelper as input. The default
        // ViewerComparator sorts the entries by the text of the label provider above.
        this.typeCombo.setContentProvider(new ArrayContentProvider());
        this.typeCombo.setComparator(new ViewerComparator());

        return typeGroup;
    }

    private Group createStyleGroup(Composite parent) {

        Group group = new Group(parent, SWT.NONE);
        GridLayout gridLayout = new GridLayout(2, true);
        gridLayout.marginLeft = 8;

        group.setLayout(gridLayout);
        group.setText(I18nMessageService.getString("node.NoteProduction.style.group"));
        group.setFont(CoreFontRegistry.getModifiedFont(group.getFont(), SWT.BOLD, 1.f));

        Label paragraphStyleLabel = new Label(group, SWT.NONE);
        paragraphStyleLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
        paragraphStyleLabel.setText(I18nMessageService.getString("node.NoteProduction.paragrapheStyle"));
        this.paragraphStyleCombo = new ComboViewer(group, SWT.READ_ONLY);
        this.paragraphStyleCombo.getCombo().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        this.paragraphStyleCombo.setContentProvider(new ArrayListTreeContentProvider());
        this.paragraphStyleCombo.setLabelProvider(new StylesLabelProvider(Applicability.PARAGRAPH));
        // A selection change is forwarded only when it holds an element, and the element's
        // toString() is stored as the style alias.
        this.paragraphStyleCombo.addSelectionChangedListener(evt -> {
            StructuredSelection selection = (StructuredSelection) evt.getSelection();
            Object data = selection.getFirstElement();
            if (data != null) {
                String newStyle = data.toString();
                onSelectParagraphStyle(newStyle);
            }
        });
        // The list holds the template model's style aliases that apply to paragraphs. It is read
        // once, when the widget is created.
        this.paragraphStyleCombo.setInput(this.node.getTemplateNode().getTemplateModel().getStyleMap()
                .getAliases(Applicability.PARAGRAPH));

        Label characterStyleLabel = new Label(group, SWT.NONE);
        characterStyleLabel.setText(I18nMessageService.getString("node.NoteProduction.characterStyle"));
        this.characterStyleCombo = new ComboViewer(group, SWT.READ_ONLY);
        this.characterStyleCombo.getCombo().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        this.characterStyleCombo.setContentProvider(new ArrayListTreeContentProvider());
        this.characterStyleCombo.setLabelProvider(new StylesLabelProvider(Applicability.CHARACTER));
        this.characterStyleCombo.addSelectionChangedListener(evt -> {
            StructuredSelection selection = (StructuredSelection) evt.getSelection();
            Object data = selection.getFirstElement();
            if (data != null) {
                String newStyle = data.toString();
                onSelectCharacterStyle(newStyle);
            }
        });
        // The character combo lists only the aliases that apply to characters, so a paragraph
        // alias cannot be picked as the character style.
        this.characterStyleCombo.setInput(this.node.getTemplateNode().getTemplateModel().getStyleMap()
                .getAliases(Applicability.CHARACTER));
        return group;
    }

    private void onSelectCharacterStyle(String newStyle) {
        // A selection that only mirrors the stored value, such as one made by updateView, leaves
        // the node alone and fires no change notification.
        if (!Objects.equals(newStyle, this.node.getCharacterStyle())) {
            this.node.setCharacterStyle(newStyle);
            this.node.getTemplateNode().fireNodeChanged();
        }
    }

    private void onSelectParagraphStyle(String newStyle) {
        if (!Objects.equals(newStyle, this.node.getParagraphStyle())) {
            this.node.setParagraphStyle(newStyle);
            this.node.getTemplateNode().fireNodeChanged();
        }

    }

    private void onSelectNoteType(NoteType notetype) {
        if (! Objects.equals(notetype, node.getNoteType())) {
            // The auto name is computed both before and after the change, so smartAutoNameUpdate
            // can tell whether the current name was generated rather than typed. For example,
            // going from type Description to Requirement renames a node called Description to
            // Requirement, but a node the user called Summary keeps its name.
            String previousAutoName = computeAutoName(node);

            // Apply the variable change
            node.setNoteType(notetype);

            String newAutoName = computeAutoName(node);

            // Update the name if necessary.
            smartAutoNameUpdate(newAutoName, previousAutoName);
            // The change is fired after the rename, so listeners see both the new note type and
            // the new name in one notification.
            node.getTemplateNode().fireNodeChanged();
        }
    }

    /**
     * Compute this node automatic name.
     * 
     * @param node
     *            the node we want an automatic name for.
     * 
     * @return the automatic name for this node.
     */
    private String computeAutoName(NoteProductionNode node) {
        NoteType noteType = node.getNoteType();

        // A null type or a type with an empty name falls back to the template node type's default
        // name, so the result is never the empty string produced by a nameless type.
        if (noteType != null && !noteType.getName().isEmpty()) {
            return noteType.getName();
        } else {
            return node.getTemplateNode().getType().getDefaultName();
        }
    }

    /**
     * Update the node's name if current name does not need to be preserved.
     * 
     * @param newAutoName
     *            the new automatic name for the node.
     * @param previousAutoName
     *            the previous automatic name for the node.
     */
    private void smartAutoNameUpdate(String newAutoName, String previousAutoName) {
        ITemplateNode templateNode = node.getTemplateNode();

        // The name is replaced only when it is empty, equals the previous auto name, or equals the
        // type's default name. Any other name is treated as chosen by the user and kept.
        if (templateNode.getName().isEmpty() || templateNode.getName().equals(previousAutoName) ||
                templateNode.getName().equals(templateNode.getType().getDefaultName())) {
            node.getTemplateNode().setName(newAutoName);
        }
    }

    private Group createAlineaModeGroup(Composite parent) {

        Group alineaModeGroup = new Group(parent, SWT.NONE);
        GridLayout gridLayout = new GridLayout(2, true);
        gridLayout.marginLeft = 8;

        alineaModeGroup.setLayout(gridLayout);
        alineaModeGroup.setText(I18nMessageService.getString("node.NoteProduction.alineamode.group"));
        alineaModeGroup.setFont(CoreFontRegistry.getModifiedFont(alineaModeGroup.getFont(), SWT.BOLD, 1.f));

        Composite radioGroup = new Composite(alineaModeGroup, SWT.NONE);
        // Three equal columns put the three radio buttons on one row. The composite spans both
        // columns of the group so the row sits above the label and combo pairs.
        radioGroup.setLayout(new GridLayout(3, true));
        radioGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1));

        this.noneButton = new Button(radioGroup, SWT.RADIO);
        // Storing the enum constant as the button's data lets one handler, onSelectAlineaMode,
        // serve all three buttons.
        this.noneButton.setData(NoteProductionType.AlineaMode.None);
        this.noneButton.setText(I18nMessageService.getString("node.NoteProduction.noneAlinea.label"));
        this.noneButton.setToolTipText(I18nMessageService.getString("node.NoteProduction.noneAlinea.tooltip"));
        this.noneButton.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // The same handler runs for each radio. It reads the mode from the event's widget
                // rather than from a fixed field.
                onSelectAlineaMode((Button) e.widget);
            }
        });

        this.whenNamedButton = new Button(radioGroup, SWT.RADIO);
        this.whenNamedButton.setData(NoteProductionType.AlineaMode.WhenNamed);
        this.whenNamedButton.setText(I18nMessageService.getString("node.NoteProduction.namedAlinea.label"));
        this.whenNamedButton.setToolTipText(I18nMessageService.getString("node.NoteProduction.namedAlinea.tooltip"));
        this.whenNamedButton.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                onSelectAlineaMode((Button) e.widget);
            }
        });

        this.alwaysButton = new Button(radioGroup, SWT.RADIO);
        this.alwaysButton.setData(NoteProductionType.AlineaMode.Always);
        this.alwaysButton.setText(I18nMessageService.getString("node.NoteProduction.alwaysAlinea.label"));
        this.alwaysButton.setToolTipText(I18nMessageService.getString("node.NoteProduction.alwaysAlinea.tooltip"));
        this.alwaysButton.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                onSelectAlineaMode((Button) e.widget);
            }
        });

        // ---

        Label paragraphStyleLabel = new Label(alineaModeGroup, SWT.NONE);
        paragraphStyleLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
        paragraphStyleLabel.setText(I18nMessageService.getString("node.NoteProduction.paragrapheStyle"));
        // These combos mirror the main style combos, but they edit the alinea paragraph and
        // character styles, which style the heading line written before a note.
        this.alineaParagraphStyleCombo = new ComboViewer(alineaModeGroup, SWT.READ_ONLY);
        this.alineaParagraphStyleCombo.getCombo().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        this.alineaParagraphStyleCombo.setContentProvider(new ArrayListTreeContentProvider());
        this.alineaParagraphStyleCombo.setLabelProvider(new StylesLabelProvider(Applicability.PARAGRAPH));
        this.alineaParagraphStyleCombo.addSelectionChangedListener(evt -> {
            StructuredSelection selection = (StructuredSelection) evt.getSelection();
            Object data = selection.getFirstElement();
            if (data != null) {
                String newStyle = data.toString();
                onSelectAlineaParagraphStyle(newStyle);
            }
        });
        // Like the main paragraph combo, this list is read once from the template model's
        // paragraph aliases.
        this.alineaParagraphStyleCombo.setInput(this.node.getTemplateNode().getTemplateModel().getStyleMap()
                .getAliases(Applicability.PARAGRAPH));

        Label characterStyleLabel = new Label(alineaModeGroup, SWT.NONE);
        characterStyleLabel.setText(I18nMessageService.getString("node.NoteProduction.characterStyle"));
        this.alineaCharacterStyleCombo = new ComboViewer(alineaModeGroup, SWT.READ_ONLY);
        this.alineaCharacterStyleCombo.getCombo().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        this.alineaCharacterStyleCombo.setContentProvider(new ArrayListTreeContentProvider());
        this.alineaCharacterStyleCombo.setLabelProvider(new StylesLabelProvider(Applicability.CHARACTER));
        this.alineaCharacterStyleCombo.addSelectionChangedListener(evt -> {
            StructuredSelection selection = (StructuredSelection) evt.getSelection();
            Object data = selection.getFirstElement();
            if (data != null) {
                String newStyle = data.toString();
                onSelectAlineaCharacterStyle(newStyle);
            }
        });
        this.alineaCharacterStyleCombo.setInput(this.node.getTemplateNode().getTemplateModel().getStyleMap()
                .getAliases(Applicability.CHARACTER));

        return alineaModeGroup;
    }

    private void onSelectAlineaMode(Button selectedRadioButton) {
        // In SWT, clicking a radio also sends a selection event to the button being deselected.
        // Only the button that is now selected updates the mode.
        if (selectedRadioButton.getSelection()) {
            NoteProductionType.AlineaMode mode = (NoteProductionType.AlineaMode) selectedRadioButton.getData();
            // Enum constants are compared by identity, so reselecting the current mode fires no
            // change.
            if (mode != this.node.getAlineaMode()) {
                this.node.setAlineaMode(mode);
                this.node.getTemplateNode().fireNodeChanged();
            }
        }
    }

    private void onSelectAlineaCharacterStyle(String newStyle) {
        // The alinea character style changes, and a notification fires, only when the picked alias
        // differs from the stored one.
        if (!Objects.equals(newStyle, this.node.getAlineaCharacterStyle())) {
            this.node.setAlineaCharacterStyle(newStyle);
            this.node.getTemplateNode().fireNodeChanged();
        }
    }

    private void onSelectAlineaParagraphStyle(String newStyle) {
        // Same guard as above, for the alinea paragraph style, so a redundant selection leaves the
        // node unchanged.
        if (!Objects.equals(newStyle, this.node.getAlineaParagraphStyle())) {
            this.node.setAlineaParagraphStyle(newStyle);
            this.node.getTemplateNode().fireNodeChanged();
        }
    }

}
