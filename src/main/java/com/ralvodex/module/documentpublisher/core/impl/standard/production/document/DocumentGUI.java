/*
 * Edits which output formats a document node may be generated for, through one check box per
 * format in a titled group. The constructor builds the widgets and then loads their state from the
 * node. Each box's selection listener calls the matching onChange method, which writes the flag
 * into the node's template parameters and fires a node change event. setData swaps the wrapped
 * node and reloads the boxes; because the listeners read the node field at event time, they follow
 * the new node.
 */
package com.ralvodex.module.documentpublisher.core.impl.standard.production.document;

import com.ralvodex.module.documentpublisher.core.api.node.DefaultNodeGUI;
import com.ralvodex.module.documentpublisher.core.api.node.ITemplateNode;
import com.ralvodex.module.documentpublisher.core.i18n.I18nMessageService;

import java.util.Objects;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.modelio.ui.CoreFontRegistry;

/**
 * GUI of the document node.
 * <ul>
 * <li>A group of check boxes selecting the output formats the document is compatible with
 * </ul>
 */
public class DocumentGUI extends DefaultNodeGUI {

    private Button htmlButton;
    private Button docxButton;
    private Button odtButton;
    /**
     * Replaced by setData, and the listeners and updateView always use its current value.
     */
    private DocumentNode node;

    /**
     * Constructor.
     * 
     * @param node document node
     * @param parent parent component
     * @param style styles
     */
    public DocumentGUI(DocumentNode node, Composite parent, int style) {
        super(parent, style);
        this.node = node;
        // createContent must run before updateView, because updateView dereferences the buttons
        // that createContent creates.
        createContent();
        updateView();
    }

    private void createContent() {
        setLayout(new GridLayout());

        Group kindGroup = new Group(this, SWT.NONE);
        GridLayout gridLayout = new GridLayout();
        gridLayout.numColumns = 1;
        kindGroup.setLayout(gridLayout);
        kindGroup.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        kindGroup.setText(I18nMessageService.getString("node.Document.formats.label"));
        kindGroup.setFont(CoreFontRegistry.getModifiedFont(kindGroup.getFont(), SWT.BOLD, 1));

        docxButton = new Button(kindGroup, SWT.CHECK);
        docxButton.setText(I18nMessageService.getString("node.Document.formats.docx.label"));
        docxButton.setToolTipText(I18nMessageService.getString("node.Document.formats.docx.tooltip"));
        docxButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        // The listener reads the box's state after the click and forwards it; the other two boxes
        // follow the same pattern.
        docxButton.addListener(SWT.Selection, evt -> onChangeDocxCompatibility(docxButton.getSelection()));

        htmlButton = new Button(kindGroup, SWT.CHECK);
        htmlButton.setText(I18nMessageService.getString("node.Document.formats.html.label"));
        htmlButton.setToolTipText(I18nMessageService.getString("node.Document.formats.html.tooltip"));
        htmlButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        htmlButton.addListener(SWT.Selection, evt -> onChangeHtmlCompatibility(htmlButton.getSelection()));

        odtButton = new Button(kindGroup, SWT.CHECK);
        odtButton.setText(I18nMessageService.getString("node.Document.formats.odt.label"));
        odtButton.setToolTipText(I18nMessageService.getString("node.Document.formats.odt.tooltip"));
        odtButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        odtButton.addListener(SWT.Selection, evt -> onChangeOdtCompatibility(odtButton.getSelection()));
    }

    /**
     * Pushes the node's stored flags into the boxes; it never writes back to the node.
     */
    private void updateView() {
        docxButton.setSelection(node.isDocxCompatible());
        htmlButton.setSelection(node.isHtmlCompatible());
        odtButton.setSelection(node.isOdtCompatible());
    }

    @Override
    public void setData(ITemplateNode templateNode) {
        // A fresh DocumentNode wrapper is built around the given template node, so later edits go
        // to that node's parameters.
        this.node = new DocumentNode(templateNode);
        updateView();
    }

    /**
     * Triggered when changing docx compatibility.
     * @param value compatibility
     */
    public void onChangeDocxCompatibility(boolean value) {
        // The change event fires only when the stored flag really differs. Repeating the current
        // value neither rewrites the parameter nor notifies listeners.
        if (!Objects.equals(value, node.isDocxCompatible())) {
            node.setDocxCompatible(value);
            node.getTemplateNode().fireNodeChanged();
        }
    }

    /**
     * Triggered when changing html compatibility.
     * @param value compatibility
     */
    public void onChangeHtmlCompatibility(boolean value) {
        if (!Objects.equals(value, node.isHtmlCompatible())) {
            node.setHtmlCompatible(value);
            node.getTemplateNode().fireNodeChanged();
        }
    }

    /**
     * Triggered when changing odt compatibility.
     * @param value compatibility
     */
    public void onChangeOdtCompatibility(boolean value) {
        if (!Objects.equals(value, node.isOdtCompatible())) {
            node.setOdtCompatible(value);
            node.getTemplateNode().fireNodeChanged();
        }
    }

}
