// Stand-in for the host program: the icons of metaclasses and elements.
package org.modelio.api.modelio;

import org.eclipse.swt.graphics.Image;
import org.modelio.metamodel.uml.infrastructure.Element;
import org.modelio.vcore.smkernel.mapi.MObject;

/**
 * Icons for the metaclasses and the elements of the model.
 */
public interface IImageService {
    /**
     * @param metaclass a metaclass Java interface.
     * @return the icon of the metaclass.
     */
    Image getMetaclassImage(Class<? extends MObject> metaclass);

    /**
     * @param element an element.
     * @param filter a stereotype filter, may be null.
     * @param useCmsDecoration whether decorations are added.
     * @return the icon of the element.
     */
    Image getStereotypedImage(Element element, Object filter, boolean useCmsDecoration);

    /**
     * @param element an element, e.g. a note type.
     * @return the icon of the element.
     */
    Image getIcon(MObject element);
}
