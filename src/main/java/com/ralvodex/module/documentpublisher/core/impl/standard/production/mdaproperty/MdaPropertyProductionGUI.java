/*
 * Builds the SWT editor panel for a property production node. The panel has four stacked groups:
 * property selection, paragraph and character style combos, missing-data behavior, and a
 * rendering-options area. The rendering-options area is a StackLayout whose top panel is looked up
 * by format type name. createContent builds the widgets once, and updateView pushes the current
 * node into them; updateView must always run after createContent. Changing a style combo writes
 * the value into the node's parameters and fires a node change. The sub-groups and rendering
 * panels receive the node through their own setData calls.
 */
package com.ralvodex.module.documentpublisher.core.impl.standard.production.mdaproperty;

import com.ralvodex.module.documentpublisher.core.api.node.DefaultNodeGUI;
import com.ralvodex.module.documentpublisher.core.api.node.ITemplateNode;
import com.ralvodex.module.documentpublisher.core.api.styles.Applicability;
import com.ralvodex.module.documentpublisher.core.i18n.I18nMessageService;
import com.ralvodex.module.documentpublisher.core.impl.gui.ArrayListTreeContentProvider;
import com.ralvodex.module.documentpublisher.core.impl.node.guikit.missingbehavior.MissingDataBehaviorGroup;
import com.ralvodex.module.documentpublisher.core.impl.standard.production.mdaproperty.mdatype.MdaTypeSelectorGroup;
import com.ralvodex.module.documentpublisher.core.impl.standard.production.mdaproperty.rendering.IRenderingOptionsPanel;
import com.ralvodex.module.documentpublisher.core.impl.standard.production.mdaproperty.rendering.NoRenderOptionsPanel;
import com.ralvodex.module.documentpublisher.core.impl.standard.production.mdaproperty.rendering.RenderOptionsPanelRegistry;
import com.ralvodex.module.documentpublisher.core.impl.styles.guikit.StylesLabelProvider;

import java.util.Objects;

import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.modelio.platform.ui.CoreFontRegistry;

public class MdaPropertyProductionGUI extends DefaultNodeGUI {

    private MdaPropertyProductionNode node;
    private MissingDataBehaviorGroup missingBehavior;
    private MdaTypeSelectorGroup mdaTypeSelector;
    /**
     * Created inside createRenderingOptionsGroup; it holds one options panel per format type name,
     * all parented to renderGroup.
     */
    private RenderOptionsPanelRegistry renderOptionsPanelRegistry;
    /**
     * Layout of renderGroup; only its topControl is visible, and updateView switches it whenever
     * the format type changes.
     */
    private StackLayout stackLayout;
    private Group renderGroup;
    // Style
    private ComboViewer pStyleCombo;
    /**
     * Filled from the template's character-style aliases; pStyleCombo does the same for paragraph
     * aliases.
     */
    private ComboViewer cStyleCombo;

    /** Constructor
     * 
     * @param node the edited node
     * @param parent the parent composite
     * @param style the SWT style
     */
    public MdaPropertyProductionGUI(MdaPropertyProductionNode node, Composite parent, int style) {
        // The order matters: updateView reads every combo, group and registry, so createContent
        // must build them first.
        super(parent, style);
        this.node = node;
        createContent();
        updateView();
    }

   
	@Override
    public void setData(ITemplateNode templateNode) {
        // Builds a new wrapper on the given template node rather than reusing the old one, then
        // refreshes every widget from it.
        node = new MdaPropertyProductionNode(templateNode);
        updateView();
    }

    private void createContent() {
        // Content
        GridLayout gridLayout = new GridLayout(1, false);
        // One column, so each group takes a full-width row in creation order.
        setLayout(gridLayout);
        // MDA Selection
        mdaTypeSelector = new MdaTypeSelectorGroup();
        Control mdaSelectionGroup = mdaTypeSelector.createUi(this,
                I18nMessageService.getString("node.MdaPropertyProduction.mda.group"));
        mdaSelectionGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        // Style

        Group styleGroup = createStyleGroup(this);
        styleGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

        // Missing data Behavior
        missingBehavior = new MissingDataBehaviorGroup();
        Composite missingNotesOptionsGroup = missingBehavior.createUi(this,
                I18nMessageService.getString("node.MdaPropertyProduction.missing.behavior"));
        missingNotesOptionsGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        // Rendering options
        Group renderingOptionsGroup = createRenderingOptionsGroup(this);
        // Only this group grabs extra vertical space, because the size of its content depends on
        // the chosen format type.
        renderingOptionsGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    }

    /**
     * Refreshes all widgets from the current node. The style combo inputs are replaced before
     * their selection is set, so the stored style can be matched against the new alias list.
     */
    private void updateView() {
        // The property selector and the missing-data group read their settings directly from the
        // template node.
        mdaTypeSelector.setData(node.getTemplateNode());
        pStyleCombo.setInput(node.getTemplateNode().getTemplateModel().getStyleMap().getAliases(Applicability.PARAGRAPH));
        cStyleCombo.setInput(node.getTemplateNode().getTemplateModel().getStyleMap().getAliases(Applicability.CHARACTER));
        pStyleCombo.setSelection(new StructuredSelection(node.getParagraphStyle()));
        cStyleCombo.setSelection(new StructuredSelection(node.getCharacterStyle()));
        missingBehavior.setData(node.getTemplateNode());
        // The registry is keyed by the base type's name, for example the name of
        // PropertyBaseType.STRING when no type is configured.
        IRenderingOptionsPanel panel = renderOptionsPanelRegistry.get(node.getFormatType().getName());
        
        // Builds the i18n key from the enum's string form and puts the result into the group
        // title.
        String i18nFormatType =I18nMessageService.getString("_MdaProperty.formattype."+node.getFormatType());
        renderGroup.setText(I18nMessageService.getString("node.MdaPropertyProduction.render.group",i18nFormatType));
        // The new panel is placed on top before the relayout below, so it is sized with the group.
        stackLayout.topControl = panel.getControl();
        // Types without specific options map to a NoRenderOptionsPanel, and the whole group is
        // hidden for them.
        renderGroup.setVisible(!(panel instanceof NoRenderOptionsPanel));
        // layout(true) on the group applies the new topControl, and layout() on this composite
        // reflows the other groups around it.
        renderGroup.layout(true);
        layout();
        // The panel is filled after it becomes visible and laid out.
        panel.setData(node);
    }

    private Group createRenderingOptionsGroup(Composite parent) {
        // Assigned to the field here because updateView later changes its title and visibility.
        renderGroup = new Group(parent, SWT.NONE);
        stackLayout = new StackLayout();
        renderGroup.setLayout(stackLayout);
        // The title starts with an empty type name; updateView sets the real one.
        renderGroup.setText(I18nMessageService.getString("node.MdaPropertyProduction.render.group",""));
        renderGroup.setFont(CoreFontRegistry.getModifiedFont(renderGroup.getFont(), SWT.BOLD, 1.0f));

        /**
         * Rendering Options are displayed in a specific panel linked to the registered property type id. Use a
         * RenderOptionsPanelRegistry to keep track of the widgets
         */
        renderOptionsPanelRegistry = new RenderOptionsPanelRegistry(renderGroup);

        // Show the No Options Available panel by default
        stackLayout.topControl = renderOptionsPanelRegistry.getNoOptionsPanel().getControl();
        // The no-options panel is shown until updateView picks the panel that matches the format
        // type.
        return renderGroup;
    }
    
    private void onSelectCharacterStyle(String newStyle) {
        // The equality check skips writing and firing when the selected style already matches the
        // stored one, so selecting the same entry again does not mark the node as changed.
        if (!Objects.equals(newStyle, node.getCharacterStyle())) {
            node.setCharacterStyle(newStyle);
            // Listeners are notified only after the new value has been stored.
            node.getTemplateNode().fireNodeChanged();
        }
    }

    private void onSelectParagraphStyle(String newStyle) {
        if (!Objects.equals(newStyle, node.getParagraphStyle())) {
            node.setParagraphStyle(newStyle);
            node.getTemplateNode().fireNodeChanged();
        }
    }

    private Group createStyleGroup(Composite parent) {
        Group group = new Group(parent, SWT.NONE);
        // Two equal-width columns give each row a label on the left and its combo on the right.
        GridLayout gridLayout = new GridLayout(2, true);
        gridLayout.marginLeft =10;
        group.setLayout(gridLayout);
        group.setText(I18nMessageService.getString("node.MdaPropertyProduction.style.group"));
        group.setFont(CoreFontRegistry.getModifiedFont(group.getFont(), SWT.BOLD, 1.0f));

        // Paragraph Style
        Label pStyleLabel = new Label(group, SWT.NONE);
        pStyleLabel.setText(I18nMessageService.getString("node.MdaPropertyProduction.style.paragraph"));
        pStyleLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
        // READ_ONLY limits the choice to the aliases given as input; free text cannot be typed.
        pStyleCombo = new ComboViewer(group, SWT.READ_ONLY);
        pStyleCombo.getCombo().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        pStyleCombo.setContentProvider(new ArrayListTreeContentProvider());
        pStyleCombo.setLabelProvider(new StylesLabelProvider(Applicability.PARAGRAPH));
        pStyleCombo.addSelectionChangedListener(evt -> {
            StructuredSelection selection = (StructuredSelection) evt.getSelection();
            Object data = selection.getFirstElement();
            // An empty selection is ignored, so clearing the combo never writes a null style.
            // Otherwise the alias's toString is stored.
            if (data != null) {
                String newStyle = data.toString();
                onSelectParagraphStyle(newStyle);

            }
        });
        
        // Character Style
        Label cStyleLabel = new Label(group, SWT.NONE);
        cStyleLabel.setText(I18nMessageService.getString("node.MdaPropertyProduction.style.character"));
        cStyleLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
        cStyleCombo = new ComboViewer(group, SWT.READ_ONLY);
        cStyleCombo.getCombo().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        cStyleCombo.setContentProvider(new ArrayListTreeContentProvider());
        cStyleCombo.setLabelProvider(new StylesLabelProvider(Applicability.CHARACTER));
        // This listener works the same way as the paragraph one but writes the character-style
        // parameter.
        cStyleCombo.addSelectionChangedListener(evt -> {
            StructuredSelection selection = (StructuredSelection) evt.getSelection();
            Object data = selection.getFirstElement();
            if (data != null) {
                String newStyle = data.toString();
                onSelectCharacterStyle(newStyle);

            }
        });
               
        return group;
    }

}
