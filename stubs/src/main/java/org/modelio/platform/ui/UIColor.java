// Stand-in for the host program: colours used by the editing panels.
package org.modelio.platform.ui;

import org.eclipse.swt.graphics.Color;

/**
 * Shared colours.
 */
public class UIColor {
    public static final Color BLUE = new Color(0, 0, 200);
    public static final Color TEXT_WRITABLE_BG = new Color(255, 255, 255);
    public static final Color TEXT_READONLY_BG = new Color(240, 240, 240);
    public static final Color TEXT_WRITABLE_FG = new Color(0, 0, 0);
    public static final Color TEXT_READONLY_FG = new Color(110, 110, 110);

    private UIColor() {
    }
}
