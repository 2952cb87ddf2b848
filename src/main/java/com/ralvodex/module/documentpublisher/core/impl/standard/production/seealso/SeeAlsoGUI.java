/*
 * Builds the SWT editing panel for a see-also template node and keeps it in step with the node's
 * stored parameters. The constructor lays out the widgets once, then updateView copies the node's
 * current values into them. From then on, each widget writes back through a small handler. That
 * handler changes the node and fires a node-changed event only when the value really differs.
 * Combos and the checkbox commit on selection, but the text fields commit only when they lose
 * focus. The stereotype combo offers the stereotypes applicable to dependencies plus the fixed
 * entries "None" and "No Stereotype".
 */
package com.ralvodex.module.documentpublisher.core.impl.standard.production.seealso;

import com.ralvodex.module.documentpublisher.core.api.node.DefaultNodeGUI;
import com.ralvodex.module.documentpublisher.core.api.styles.Applicability;
import com.ralvodex.module.documentpublisher.core.i18n.I18nMessageService;
import com.ralvodex.module.documentpublisher.core.impl.gui.ArrayListTreeContentProvider;
import com.ralvodex.module.documentpublisher.core.impl.node.guikit.images.NodeImageRegistry;
import com.ralvodex.module.documentpublisher.core.impl.styles.guikit.StylesLabelProvider;
import com.ralvodex.module.documentpublisher.core.utils.ModelHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.modelio.metamodel.uml.infrastructure.Dependency;
import org.modelio.metamodel.uml.infrastructure.Stereotype;
import org.modelio.vcore.smkernel.mapi.MObject;

/**
 * This class defines the GUI for the SeeAlso node.
 */
public class SeeAlsoGUI extends DefaultNodeGUI {
    private ComboViewer characterStyleCombo;

    private Text endSeparator;

    private Button isBidirectionalButton;

    private Text middleSeparator;

    /**
     * All handlers write to this node. It must be assigned before createContent, because the style
     * combos and the combo listeners read it.
     */
    private SeeAlsoNode node;

    private ComboViewer paragraphStyleCombo;

    private Text startSeparator;

    private ComboViewer stereotypeCombo;

    private Text textText;

    /**
     * Create a GUI for this node.
     * @param node the node
     * @param parent the parent SWT element.
     * @param style the GUI style for SWT rendering.
     */
    public SeeAlsoGUI(SeeAlsoNode node, Composite parent, int style) {
        super(parent, style);
        this.node = node;
        // The widgets must exist before updateView fills them, hence this order.
        createContent();
        updateView();
    }

    /**
     * Node's text callback
     * @param newText new node's text.
     */
    protected void onTextChange(String newText) {
        // Objects.equals tolerates a null stored text. The check also keeps a focus loss without
        // edits from firing a change event.
        if (!Objects.equals(newText, this.node.getText())) {
            this.node.setText(newText);
            // The change event is raised on the wrapped template node, not on the SeeAlsoNode
            // wrapper.
            node.getTemplateNode().fireNodeChanged();
        }
    }

    /**
     * Despite its general name, this combo is always loaded with Dependency stereotypes, and every
     * selection goes to onSelectStereotype.
     */
    private ComboViewer createCombo(Composite parent, int style) {
        ComboViewer combo = new ComboViewer(parent, style);
        combo.setLabelProvider(new LabelProvider() {
            @Override
            public String getText(Object obj) {
                // The content is built from name strings, so this branch applies only if
                // Stereotype objects are given as input.
                if (obj instanceof Stereotype) {
                    return ((Stereotype) obj).getName();
                } else if (obj == null) {
                    return "None";
                } else {
                    return obj.toString();
                }
            }
            
            @Override
            public Image getImage(Object obj) {
                 return NodeImageRegistry.getInstance().getIcon((String)obj);
            }
        });
        combo.setContentProvider(new ArrayContentProvider());
        // ViewerComparator sorts by label text, so "None" and "No Stereotype" are placed
        // alphabetically among the stereotype names rather than kept first.
        combo.setComparator(new ViewerComparator());
        loadDataInCombo(Dependency.class, combo);
        // The listener comes after the first load, so the default selection made there does not
        // overwrite the node's stereotype.
        combo.addSelectionChangedListener(evt -> {
                StructuredSelection selection = (StructuredSelection)evt.getSelection();
                Object data = selection.getFirstElement();
                // An empty selection yields null and is ignored, so clearing the selection never
                // changes the node.
                if (data != null) {
                    // Entries are strings, so the value stored is the stereotype name or the
                    // literal "None" or "No Stereotype".
                    String newStereotype = data.toString();
                    onSelectStereotype(newStereotype);
                }
        });
        return combo;
    }

    private void createContent() {
        GridLayout gridLayout = new GridLayout();
        // With a single column, each label sits above its control.
        gridLayout.numColumns = 1;
        setLayout(gridLayout);
        this.isBidirectionalButton = new Button(this, SWT.CHECK);
        this.isBidirectionalButton.setText(I18nMessageService.getString("node.SeeAlso.isBidirectional"));
        GridData gdIsBidirectionalButton = new GridData(SWT.FILL, SWT.FILL, true, false);
        gdIsBidirectionalButton.horizontalSpan = 2;
        this.isBidirectionalButton.setLayoutData(gdIsBidirectionalButton );
        // The checkbox writes to the node on every click instead of waiting for focus loss.
        this.isBidirectionalButton.addListener(SWT.Selection, evt -> onSetBidirectional(isBidirectionalButton.getSelection()));
        Label stereotypeLabel = new Label(this, SWT.NONE);
        stereotypeLabel.setText(I18nMessageService.getString("node.SeeAlso.stereotype"));
        this.stereotypeCombo = createCombo(this, SWT.READ_ONLY);
        GridData gdStereotypeCombo = new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1);
        this.stereotypeCombo.getCombo().setLayoutData(gdStereotypeCombo );
        Label paragraphStyleLabel = new Label(this, SWT.NONE);
        paragraphStyleLabel.setText(I18nMessageService.getString("node.SeeAlso.paragrapheStyle"));
        this.paragraphStyleCombo = new ComboViewer(this, SWT.READ_ONLY);
        GridData gdParagraphSCombo = new GridData(SWT.FILL, SWT.CENTER, true, false);
        gdParagraphSCombo.horizontalSpan = 2;
        this.paragraphStyleCombo.getCombo().setLayoutData(gdParagraphSCombo );
        this.paragraphStyleCombo.setContentProvider(new ArrayListTreeContentProvider());
        this.paragraphStyleCombo.setLabelProvider(new StylesLabelProvider(Applicability.PARAGRAPH));
        this.paragraphStyleCombo.addSelectionChangedListener(evt -> {
                StructuredSelection selection = (StructuredSelection)evt.getSelection();
                Object data = selection.getFirstElement();
                if (data != null) {
                    String newStyle = data.toString();
                    onSelectParagraphStyle(newStyle);
                }
        });
        // The choices are the template model's paragraph style aliases, read once when the panel
        // is built.
        this.paragraphStyleCombo.setInput(node.getTemplateNode().getTemplateModel().getStyleMap().getAliases(Applicability.PARAGRAPH));
        Label characterStyleLabel = new Label(this, SWT.NONE);
        characterStyleLabel.setText(I18nMessageService.getString("node.SeeAlso.characterStyle"));
        this.characterStyleCombo = new ComboViewer(this, SWT.READ_ONLY);
        GridData gdCharacterStyleCombo = new GridData(SWT.FILL, SWT.CENTER, true, false);
        this.characterStyleCombo.getCombo().setLayoutData(gdCharacterStyleCombo );
        this.characterStyleCombo.setContentProvider(new ArrayListTreeContentProvider());
        this.characterStyleCombo.setLabelProvider(new StylesLabelProvider(Applicability.CHARACTER));
        this.characterStyleCombo.addSelectionChangedListener(evt -> {
                StructuredSelection selection = (StructuredSelection)evt.getSelection();
                Object data = selection.getFirstElement();
                if (data != null) {
                    String newStyle = data.toString();
                    onSelectCharacterStyle(newStyle);
                }
        });
        // The same applies to character style aliases: they are read once at build time.
        this.characterStyleCombo.setInput(node.getTemplateNode().getTemplateModel().getStyleMap().getAliases(Applicability.CHARACTER));
        Label textLabel = new Label(this, SWT.NONE);
        textLabel.setText(I18nMessageService.getString("node.SeeAlso.text"));
        // This is a multi-line, wrapping field that is saved only on focus loss, so typing alone
        // does not change the node.
        this.textText = new Text(this, SWT.WRAP | SWT.MULTI | SWT.BORDER);
        GridData gdTextText = new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1);
        this.textText.setLayoutData(gdTextText );
        this.textText.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent evt) {
                onTextChange(textText.getText());
            }
        });
        Label separatorsLabel = new Label(this, SWT.NONE);
        separatorsLabel.setText(I18nMessageService.getString("node.SeeAlso.separators"));
        Composite group = new Composite(this, SWT.NONE);
        GridLayout separatorsLayout = new GridLayout();
        separatorsLayout.marginWidth = 0;
        separatorsLayout.marginHeight = 0;
        // Six columns put the start, middle and end separators on one row as three label-and-field
        // pairs.
        separatorsLayout.numColumns = 6;
        group.setLayout(separatorsLayout);
        group.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
        Label beginningLabel = new Label(group, SWT.NONE);
        beginningLabel.setText(I18nMessageService.getString("node.SeeAlso.start"));
        this.startSeparator = new Text(group, SWT.BORDER);
        this.startSeparator.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        this.startSeparator.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent evt) {
                onStartSeparatorChange(startSeparator.getText());
            }
        });
        Label middleLabel = new Label(group, SWT.NONE);
        middleLabel.setText(I18nMessageService.getString("node.SeeAlso.middle"));
        this.middleSeparator = new Text(group, SWT.BORDER);
        this.middleSeparator.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        this.middleSeparator.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent evt) {
                onMiddleSeparatorChange(middleSeparator.getText());
            }
        });
        Label endLabel = new Label(group, SWT.NONE);
        endLabel.setText(I18nMessageService.getString("node.SeeAlso.end"));
        this.endSeparator = new Text(group, SWT.BORDER);
        this.endSeparator.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        this.endSeparator.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent evt) {
                onEndSeparatorChange(endSeparator.getText());
            }
        });
    }

    /**
     * Remembers the current selection, replaces the content, then reselects that entry if it is
     * still listed. With no prior selection it tries "see_also", the default stereotype set by
     * SeeAlsoType. If the wanted name is absent, "None" is selected. For example, a model whose
     * only dependency stereotype is "trace" gets None, No Stereotype and trace, and "None" ends up
     * selected.
     */
    private void loadDataInCombo(Class<? extends MObject> source, ComboViewer viewer) {
        StructuredSelection selection = (StructuredSelection) viewer.getSelection();
        String oldSelectedElement;
        if (!selection.isEmpty()) { 
            oldSelectedElement = selection.getFirstElement().toString();
        } else {
            oldSelectedElement = "see_also";
        }
        
        List<String> contentList = new ArrayList<>();
        contentList.add("None");
        contentList.add("No Stereotype");
        // A null source class still yields the two fixed entries.
        if (source != null) {
            for (Stereotype inputStereo : ModelHelper.getAllStereotypes(source)) { 
                contentList.add(inputStereo.getName());
            }
        }
        viewer.setInput(contentList);
        if (oldSelectedElement != null) {
            if (contentList.contains(oldSelectedElement)) {
                // reselect the old one
                StructuredSelection inputSelection = new StructuredSelection(oldSelectedElement);
                viewer.setSelection(inputSelection );
            } else {
                // select nothing
                StructuredSelection inputSelection = new StructuredSelection("None");
                viewer.setSelection(inputSelection );
            }
        }
    }

    private void onEndSeparatorChange(String newText) {
        if (!Objects.equals(newText, this.node.getEndSeparator())) {
            this.node.setEndSeparator(newText);
            node.getTemplateNode().fireNodeChanged();
        }
    }

    private void onMiddleSeparatorChange(String newText) {
        if (!Objects.equals(newText, this.node.getSeparator())) {
            this.node.setSeparator(newText);
            node.getTemplateNode().fireNodeChanged();
        }
    }

    private void onSelectCharacterStyle(String newStyle) {
        if (!Objects.equals(newStyle, this.node.getCharacterStyle())) {
            this.node.setCharacterStyle(newStyle);
            node.getTemplateNode().fireNodeChanged();
        }
    }

    private void onSelectParagraphStyle(String newStyle) {
        if (!Objects.equals(newStyle, this.node.getParagraphStyle())) {
            this.node.setParagraphStyle(newStyle);
            node.getTemplateNode().fireNodeChanged();
        }
    }

    private void onSelectStereotype(String newStereotype) {
        if (!Objects.equals(newStereotype, this.node.getStereotype())) {
            this.node.setStereotype(newStereotype);
            node.getTemplateNode().fireNodeChanged();
        }
    }

    private void onSetBidirectional(boolean newIsBidirectional) {
        // Both booleans are boxed, so this is a plain value comparison.
        if (!Objects.equals(newIsBidirectional, this.node.isBidirectional())) {
            this.node.setBidirectional(newIsBidirectional);
            node.getTemplateNode().fireNodeChanged();
        }
    }

    private void onStartSeparatorChange(String newText) {
        if (!Objects.equals(newText, this.node.getStartSeparator())) {
            this.node.setStartSeparator(newText);
            node.getTemplateNode().fireNodeChanged();
        }
    }

    /**
     * Copies the node's values into the widgets. The style combos are selected by stored style
     * name.
     */
    private void updateView() {
        paragraphStyleCombo.setSelection(new StructuredSelection(node.getParagraphStyle()));
        characterStyleCombo.setSelection(new StructuredSelection(node.getCharacterStyle()));
        textText.setText(node.getText());
        startSeparator.setText(node.getStartSeparator());
        middleSeparator.setText(node.getSeparator());
        endSeparator.setText(node.getEndSeparator());
        isBidirectionalButton.setSelection(node.isBidirectional());
        
        String stereotype = node.getStereotype();
        // A null or empty stored stereotype is shown as the "None" entry.
        if (stereotype == null || stereotype.isEmpty()) {
            stereotype = "None";
        }
        StructuredSelection inputSelection = new StructuredSelection(stereotype);
        stereotypeCombo.setSelection(inputSelection);
    }

}
