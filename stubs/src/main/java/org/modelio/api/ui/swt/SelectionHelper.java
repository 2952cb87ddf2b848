// Stand-in for the host program: helpers for JFace selections.
package org.modelio.api.ui.swt;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;

/**
 * Helpers for JFace selections.
 */
public class SelectionHelper {
    private SelectionHelper() {
    }

    /**
     * @param selection a selection.
     * @param type the expected type.
     * @return the first selected element if it is of that type, otherwise null.
     */
    public static <T> T getFirst(ISelection selection, Class<T> type) {
        if (selection instanceof IStructuredSelection) {
            Object first = ((IStructuredSelection) selection).getFirstElement();
            if (type.isInstance(first)) {
                return type.cast(first);
            }
        }
        return null;
    }
}
