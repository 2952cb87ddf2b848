// Stand-in for the host program: lookups of the stereotypes, note types and tag types of the modules.
package org.modelio.api.modelio.model;

import java.util.List;

import org.modelio.metamodel.uml.infrastructure.ExternDocumentType;
import org.modelio.metamodel.uml.infrastructure.NoteType;
import org.modelio.metamodel.uml.infrastructure.Stereotype;
import org.modelio.metamodel.uml.infrastructure.TagType;
import org.modelio.vcore.smkernel.mapi.MClass;
import org.modelio.vcore.smkernel.mapi.MObject;

/**
 * The metamodel extensions defined by the deployed modules.
 */
public interface IMetamodelExtensions {
    /**
     * @param element a stereotype, note type, tag type, resource type or property definition.
     * @return its label, or its name when it has no label.
     */
    String getLabel(MObject element);

    /**
     * @param namePattern a regular expression the names must match.
     * @param metaclass the metaclass the types must apply to.
     * @return the matching external document types.
     */
    List<ExternDocumentType> findExternDocumentTypes(String namePattern, MClass metaclass);

    /**
     * @param namePattern a regular expression the names must match.
     * @param metaclass the metaclass the types must apply to.
     * @return the matching note types.
     */
    List<NoteType> findNoteTypes(String namePattern, MClass metaclass);

    /**
     * @param namePattern a regular expression the names must match.
     * @param metaclass the metaclass the stereotypes must apply to.
     * @return the matching stereotypes.
     */
    List<Stereotype> findStereotypes(String namePattern, MClass metaclass);

    /**
     * @param namePattern a regular expression the names must match.
     * @param metaclass the metaclass the types must apply to.
     * @return the matching tag types.
     */
    List<TagType> findTagTypes(String namePattern, MClass metaclass);
}
