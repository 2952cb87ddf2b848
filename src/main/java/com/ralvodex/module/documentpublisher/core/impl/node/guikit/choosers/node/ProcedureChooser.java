/*
 * Lets the user pick a template node from the roots of a TemplateModel. It reuses NodeChooser with
 * a filter that accepts only ITemplateNode instances, so other nodes appear greyed and cannot be
 * confirmed.
 */
package com.ralvodex.module.documentpublisher.core.impl.node.guikit.choosers.node;

import com.ralvodex.module.documentpublisher.core.api.node.ITemplateNode;
import com.ralvodex.module.documentpublisher.core.impl.node.TemplateModel;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Shell;

/**
 * @see NodeChooser
 */
public class ProcedureChooser {

    public static ITemplateNode selectProcedure(final Shell parent, TemplateModel model) {
        NodeChooser dlg = new NodeChooser(parent, model.getRoots(), (Object obj)-> obj instanceof ITemplateNode);
        dlg.create();
        dlg.getShell().pack();
        Point p = dlg.getShell().getSize();
        p.y = 400;
        dlg.getShell().setSize(p);
        int ret = dlg.open();
        // The result is checked to be an ITemplateNode before the cast; cancelling, or any other
        // outcome, returns null.
        if (ret == Dialog.OK && dlg.getResult() != null && dlg.getResult() instanceof ITemplateNode) {
            return (ITemplateNode) dlg.getResult();
        }
        return null;
    }

}
