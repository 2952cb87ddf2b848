// Stand-in for the host program: what stereotypes and metaclass references have in common.
package org.modelio.stub.model;

import java.util.ArrayList;
import java.util.List;

import org.modelio.metamodel.mda.ModuleComponent;
import org.modelio.metamodel.uml.infrastructure.ExternDocumentType;
import org.modelio.metamodel.uml.infrastructure.NoteType;
import org.modelio.metamodel.uml.infrastructure.ResourceType;
import org.modelio.metamodel.uml.infrastructure.TagType;
import org.modelio.metamodel.uml.infrastructure.properties.PropertyTableDefinition;
import org.modelio.vcore.smkernel.mapi.MClass;
import org.modelio.vcore.smkernel.mapi.MObject;

/**
 * An element of a module that applies to the elements of one metaclass (its base class) and
 * defines note types, tag types, resource types, external document types and a property table
 * for them.
 */
public abstract class ExtensionOwnerImpl extends ModelElementImpl {
    private final ModuleComponent module;

    private final MClass baseClass;

    private final List<NoteType> definedNoteType = new ArrayList<>();

    private final List<TagType> definedTagType = new ArrayList<>();

    private final List<ResourceType> definedResourceType = new ArrayList<>();

    private final List<ExternDocumentType> definedExternDocumentType = new ArrayList<>();

    private PropertyTableDefinition definedTable;

    /**
     * @param metaclass the metaclass Java interface.
     * @param uuid the identifier.
     * @param name the name.
     * @param label the label, may be null.
     * @param module the defining module.
     * @param baseClass the metaclass this applies to.
     */
    protected ExtensionOwnerImpl(Class<? extends MObject> metaclass, String uuid, String name, String label,
            ModuleComponent module, MClass baseClass) {
        super(metaclass, uuid, name, label);
        this.module = module;
        this.baseClass = baseClass;
    }

    /**
     * @return the defining module.
     */
    public ModuleComponent getModule() {
        return this.module;
    }

    /**
     * @return the metaclass this applies to.
     */
    public MClass getBaseClass() {
        return this.baseClass;
    }

    /**
     * @return the note types defined here.
     */
    public List<NoteType> getDefinedNoteType() {
        return this.definedNoteType;
    }

    /**
     * @return the tag types defined here.
     */
    public List<TagType> getDefinedTagType() {
        return this.definedTagType;
    }

    /**
     * @return the resource types defined here.
     */
    public List<ResourceType> getDefinedResourceType() {
        return this.definedResourceType;
    }

    /**
     * @return the external document types defined here.
     */
    public List<ExternDocumentType> getDefinedExternDocumentType() {
        return this.definedExternDocumentType;
    }

    /**
     * @return the property table defined here, or null.
     */
    public PropertyTableDefinition getDefinedTable() {
        return this.definedTable;
    }

    /**
     * @param table the property table defined here.
     */
    public void setDefinedTable(PropertyTableDefinition table) {
        this.definedTable = table;
    }
}
