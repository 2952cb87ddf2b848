// Stand-in for the host program: colours used by the trees, tables and choosers.
package org.modelio.ui;

import org.eclipse.swt.graphics.Color;

/**
 * Shared colours.
 */
public class UIColor {
    public static final Color BLACK = new Color(0, 0, 0);
    public static final Color EDITOR_MDDTAG_FG = new Color(128, 0, 128);
    public static final Color NONMODIFIABLE_ELEMENT_FG = new Color(128, 128, 128);
    public static final Color TABLE_ODDROW_BG = new Color(255, 255, 255);
    public static final Color TABLE_EVENROW_BG = new Color(235, 240, 250);

    private UIColor() {
    }
}
