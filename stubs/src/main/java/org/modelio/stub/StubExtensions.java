// Stand-in for the host program: the stereotypes, note types and tag types of the deployed modules.
package org.modelio.stub;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import org.modelio.api.modelio.model.IMetamodelExtensions;
import org.modelio.metamodel.uml.infrastructure.ExternDocumentType;
import org.modelio.metamodel.uml.infrastructure.NoteType;
import org.modelio.metamodel.uml.infrastructure.Stereotype;
import org.modelio.metamodel.uml.infrastructure.TagType;
import org.modelio.stub.model.ExtensionOwnerImpl;
import org.modelio.stub.model.ExtensionTypeImpl;
import org.modelio.stub.model.ModelElementImpl;
import org.modelio.stub.model.ModuleComponentImpl;
import org.modelio.stub.model.StereotypeImpl;
import org.modelio.stub.model.StubMetamodel;
import org.modelio.vcore.smkernel.mapi.MClass;
import org.modelio.vcore.smkernel.mapi.MObject;

/**
 * Lookups over the definitions of the deployed modules, in module and file order. A type applies
 * to a metaclass when its owner's base class is that metaclass or one of its super metaclasses; a
 * null metaclass matches every type.
 */
public class StubExtensions implements IMetamodelExtensions {
    private final List<ModuleComponentImpl> modules;

    /**
     * @param modules the deployed modules.
     */
    public StubExtensions(List<ModuleComponentImpl> modules) {
        this.modules = modules;
    }

    @Override
    public String getLabel(MObject element) {
        return element instanceof ModelElementImpl ? ((ModelElementImpl) element).getLabel() : element.getName();
    }

    @Override
    public List<ExternDocumentType> findExternDocumentTypes(String namePattern, MClass metaclass) {
        return findTypes(namePattern, metaclass, ExtensionOwnerImpl::getDefinedExternDocumentType);
    }

    @Override
    public List<NoteType> findNoteTypes(String namePattern, MClass metaclass) {
        return findTypes(namePattern, metaclass, ExtensionOwnerImpl::getDefinedNoteType);
    }

    @Override
    public List<Stereotype> findStereotypes(String namePattern, MClass metaclass) {
        List<Stereotype> ret = new ArrayList<>();
        for (ModuleComponentImpl module : this.modules) {
            for (ExtensionOwnerImpl owner : module.getDefinitions()) {
                if (owner instanceof StereotypeImpl && owner.getName().matches(namePattern)
                        && (metaclass == null || StubMetamodel.isA(metaclass, owner.getBaseClass()))) {
                    ret.add((Stereotype) owner);
                }
            }
        }
        return ret;
    }

    @Override
    public List<TagType> findTagTypes(String namePattern, MClass metaclass) {
        return findTypes(namePattern, metaclass, ExtensionOwnerImpl::getDefinedTagType);
    }

    private <T> List<T> findTypes(String namePattern, MClass metaclass, Function<ExtensionOwnerImpl, List<T>> defined) {
        List<T> ret = new ArrayList<>();
        for (ModuleComponentImpl module : this.modules) {
            for (ExtensionOwnerImpl owner : module.getDefinitions()) {
                for (T type : defined.apply(owner)) {
                    ExtensionTypeImpl t = (ExtensionTypeImpl) type;
                    if (t.getName().matches(namePattern) && t.appliesTo(metaclass)) {
                        ret.add(type);
                    }
                }
            }
        }
        return ret;
    }
}
