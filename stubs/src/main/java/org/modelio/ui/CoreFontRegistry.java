// Stand-in for the host program: derived fonts, created once and kept for the session.
package org.modelio.ui;

import org.eclipse.swt.graphics.Font;

/**
 * Fonts derived from a base font with another style and size, shared and never disposed; the same
 * fonts as {@link org.modelio.platform.ui.CoreFontRegistry}.
 */
public class CoreFontRegistry {
    private CoreFontRegistry() {
    }

    /**
     * @param base the base font.
     * @param style the SWT style bits, e.g. SWT.BOLD.
     * @param sizeFactor the factor applied to the base height.
     * @return the derived font.
     */
    public static Font getModifiedFont(Font base, int style, float sizeFactor) {
        return org.modelio.platform.ui.CoreFontRegistry.getModifiedFont(base, style, sizeFactor);
    }
}
