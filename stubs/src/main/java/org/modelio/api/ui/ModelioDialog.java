// Stand-in for the host program: the base of the host's dialogs (a JFace title area dialog).
package org.modelio.api.ui;

import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * A title area dialog whose subclasses fill the content area and the button bar, and initialise
 * themselves once the contents exist.
 */
public abstract class ModelioDialog extends TitleAreaDialog {

    /**
     * @param parentShell the parent shell.
     */
    protected ModelioDialog(Shell parentShell) {
        super(parentShell);
    }

    /**
     * Fills the content area.
     * @param parent a composite with a grid layout.
     * @return the content control.
     */
    public abstract Control createContentArea(Composite parent);

    /**
     * Adds the buttons of the button bar.
     * @param parent the button bar.
     */
    public abstract void addButtonsInButtonBar(Composite parent);

    /**
     * Called once the contents are created.
     */
    public abstract void init();

    /**
     * @param image the image shown in the title area.
     */
    public void setLogoImage(Image image) {
        setTitleImage(image);
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite area = (Composite) super.createDialogArea(parent);
        Composite content = new Composite(area, SWT.NONE);
        content.setLayout(new GridLayout(1, false));
        content.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        createContentArea(content);
        return area;
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        addButtonsInButtonBar(parent);
    }

    @Override
    protected Control createContents(Composite parent) {
        Control contents = super.createContents(parent);
        init();
        return contents;
    }
}
