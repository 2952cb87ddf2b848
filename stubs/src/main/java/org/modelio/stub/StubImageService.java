// Stand-in for the host program: icons, all of them one blank placeholder image.
package org.modelio.stub;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.modelio.api.modelio.IImageService;
import org.modelio.metamodel.uml.infrastructure.Element;
import org.modelio.vcore.smkernel.mapi.MObject;

/**
 * Every icon is the same blank 16x16 placeholder, created once on the display of the calling UI
 * thread; without a display (headless generation) there is no icon.
 */
public class StubImageService implements IImageService {
    private Image blank;

    @Override
    public Image getMetaclassImage(Class<? extends MObject> metaclass) {
        return getBlank();
    }

    @Override
    public Image getStereotypedImage(Element element, Object filter, boolean useCmsDecoration) {
        return getBlank();
    }

    @Override
    public Image getIcon(MObject element) {
        return getBlank();
    }

    private Image getBlank() {
        Display display = Display.getCurrent();
        if (display == null) {
            return null;
        }
        if (this.blank == null || this.blank.isDisposed()) {
            this.blank = new Image(display, 16, 16);
        }
        return this.blank;
    }
}
