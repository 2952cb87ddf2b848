// Stand-in for the host program: the metaclasses of the stand-in's metamodel.
package org.modelio.stub.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.modelio.api.modelio.IMetamodelService;
import org.modelio.metamodel.bpmn.bpmnDiagrams.BpmnProcessDesignDiagram;
import org.modelio.metamodel.diagrams.AbstractDiagram;
import org.modelio.metamodel.diagrams.GraphDiagram;
import org.modelio.metamodel.mda.ModuleComponent;
import org.modelio.metamodel.uml.infrastructure.Dependency;
import org.modelio.metamodel.uml.infrastructure.Element;
import org.modelio.metamodel.uml.infrastructure.ExternDocumentType;
import org.modelio.metamodel.uml.infrastructure.MetaclassReference;
import org.modelio.metamodel.uml.infrastructure.ModelElement;
import org.modelio.metamodel.uml.infrastructure.ModelTree;
import org.modelio.metamodel.uml.infrastructure.Note;
import org.modelio.metamodel.uml.infrastructure.NoteType;
import org.modelio.metamodel.uml.infrastructure.ResourceType;
import org.modelio.metamodel.uml.infrastructure.Stereotype;
import org.modelio.metamodel.uml.infrastructure.TagType;
import org.modelio.metamodel.uml.infrastructure.TaggedValue;
import org.modelio.metamodel.uml.infrastructure.matrix.MatrixDefinition;
import org.modelio.metamodel.uml.infrastructure.properties.PropertyDefinition;
import org.modelio.metamodel.uml.infrastructure.properties.PropertyTableDefinition;
import org.modelio.metamodel.uml.infrastructure.properties.PropertyType;
import org.modelio.metamodel.uml.statik.Interface;
import org.modelio.metamodel.uml.statik.Package;
import org.modelio.vcore.smkernel.mapi.MAttribute;
import org.modelio.vcore.smkernel.mapi.MClass;
import org.modelio.vcore.smkernel.mapi.MDependency;
import org.modelio.vcore.smkernel.mapi.MObject;

/**
 * The metaclasses, with their attributes and dependencies. Every attribute "X" and every
 * dependency "X" is read through the public getter getX() (or isX()) of the implementation
 * classes, so the metamodel and the reflective access of the module always agree.
 */
public final class StubMetamodel implements IMetamodelService {
    private static final Map<String, Meta> BY_NAME = new LinkedHashMap<>();

    private static final Map<Class<?>, Meta> BY_INTERFACE = new HashMap<>();

    private static final StubMetamodel SERVICE = new StubMetamodel();

    static {
        // Only the metaclasses defined in this block exist in this stub, a small part of the
        // Modelio metamodel, so getMClass returns null and getMetaclass and getMetaclassName throw
        // for any other metaclass, such as Operation, that Modelio itself defines.
        final String infra = "Infrastructure";
        define(infra, Element.class, null, "Name");
        define(infra, ModelElement.class, Element.class, "Label", "Properties");
        deps(ModelElement.class, "Descriptor:Note:-1", "DependsOnDependency:Dependency:-1",
                "ImpactedDependency:Dependency:-1", "Tag:TaggedValue:-1", "Product:AbstractDiagram:-1",
                "Matrix:MatrixDefinition:-1", "Extension:Stereotype:-1");
        define(infra, ModelTree.class, ModelElement.class);
        deps(ModelTree.class, "Owner:ModelTree:1", "OwnedElement:ModelTree:-1");
        define(infra, Note.class, ModelElement.class, "Content", "MimeType");
        deps(Note.class, "Subject:ModelElement:1", "Model:NoteType:1");
        define(infra, Dependency.class, ModelElement.class);
        deps(Dependency.class, "Impacted:ModelElement:1", "DependsOn:ModelElement:1");
        define(infra, TaggedValue.class, Element.class, "Value", "Actual");
        deps(TaggedValue.class, "Definition:TagType:1", "Annoted:ModelElement:1");
        define(infra, ModuleComponent.class, ModelElement.class);
        define(infra, Stereotype.class, ModelElement.class, "BaseClassName");
        define(infra, MetaclassReference.class, ModelElement.class, "ReferencedClassName");
        for (Class<? extends MObject> owner : Arrays.asList(Stereotype.class, MetaclassReference.class)) {
            deps(owner, "Module:ModuleComponent:1", "DefinedNoteType:NoteType:-1", "DefinedTagType:TagType:-1",
                    "DefinedResourceType:ResourceType:-1", "DefinedExternDocumentType:ExternDocumentType:-1",
                    "DefinedTable:PropertyTableDefinition:1");
        }
        define(infra, NoteType.class, ModelElement.class, "MimeType");
        define(infra, TagType.class, ModelElement.class, "ParamNumber");
        define(infra, ResourceType.class, ModelElement.class);
        define(infra, ExternDocumentType.class, ModelElement.class);
        define(infra, PropertyTableDefinition.class, ModelElement.class);
        deps(PropertyTableDefinition.class, "Owned:PropertyDefinition:-1");
        for (Class<? extends MObject> owned : Arrays.asList(NoteType.class, TagType.class, ResourceType.class,
                ExternDocumentType.class, PropertyTableDefinition.class)) {
            deps(owned, "Module:ModuleComponent:1", "OwnerStereotype:Stereotype:1",
                    "OwnerReference:MetaclassReference:1");
        }
        define(infra, PropertyDefinition.class, ModelElement.class);
        deps(PropertyDefinition.class, "Type:PropertyType:1", "Owner:PropertyTableDefinition:1");
        define(infra, PropertyType.class, ModelElement.class, "BaseType");
        define(infra, MatrixDefinition.class, ModelElement.class);
        deps(MatrixDefinition.class, "Lines:ModelElement:-1", "Columns:ModelElement:-1");
        define("Diagrams", AbstractDiagram.class, ModelElement.class);
        deps(AbstractDiagram.class, "Origin:ModelElement:1");
        define("Diagrams", GraphDiagram.class, AbstractDiagram.class);
        define("Bpmn", BpmnProcessDesignDiagram.class, AbstractDiagram.class);
        define("Standard", Package.class, ModelTree.class);
        define("Standard", org.modelio.metamodel.uml.statik.Class.class, ModelTree.class);
        define("Standard", Interface.class, ModelTree.class);
    }

    private StubMetamodel() {
    }

    /**
     * @return the metamodel service.
     */
    public static StubMetamodel getService() {
        return SERVICE;
    }

    /**
     * @param name a metaclass name, short or qualified.
     * @return the metaclass, or null when the name is unknown.
     */
    public static MClass getMClass(String name) {
        if (name == null) {
            return null;
        }
        return BY_NAME.get(name.substring(name.lastIndexOf('.') + 1));
    }

    /**
     * @param javaInterface a metaclass Java interface.
     * @return the metaclass, or null when the interface is no metaclass.
     */
    public static MClass getMClass(Class<?> javaInterface) {
        return BY_INTERFACE.get(javaInterface);
    }

    /**
     * @param mc a metaclass, may be null.
     * @param base a metaclass.
     * @return true when mc is base or inherits from it.
     */
    public static boolean isA(MClass mc, MClass base) {
        return mc != null && base.getJavaInterface().isAssignableFrom(mc.getJavaInterface());
    }

    @Override
    public String getMetaclassName(Class<? extends MObject> metaclass) {
        MClass mc = getMClass(metaclass);
        if (mc == null) {
            throw new IllegalArgumentException("Not a metaclass: " + metaclass);
        }
        return mc.getName();
    }

    @Override
    public Class<? extends MObject> getMetaclass(String name) {
        MClass mc = getMClass(name);
        if (mc == null) {
            throw new IllegalArgumentException("Unknown metaclass: " + name);
        }
        return mc.getJavaInterface();
    }

    @Override
    public List<Class<? extends MObject>> getInheritingMetaclasses(Class<? extends MObject> metaclass) {
        List<Class<? extends MObject>> ret = new ArrayList<>();
        for (Meta mc : BY_NAME.values()) {
            if (metaclass.isAssignableFrom(mc.javaInterface)) {
                ret.add(mc.javaInterface);
            }
        }
        return ret;
    }

    private static void define(String fragment, Class<? extends MObject> javaInterface,
            Class<? extends MObject> parent, String... attributes) {
        Meta mc = new Meta(fragment, javaInterface, parent == null ? null : BY_INTERFACE.get(parent));
        for (String att : attributes) {
            mc.attributes.add(new Attribute(att));
        }
        BY_NAME.put(mc.getName(), mc);
        BY_INTERFACE.put(javaInterface, mc);
    }

    /**
     * @param javaInterface the metaclass owning the dependencies.
     * @param specs "Name:TargetMetaclass:maxCardinality" for each dependency.
     */
    private static void deps(Class<? extends MObject> javaInterface, String... specs) {
        for (String spec : specs) {
            String[] parts = spec.split(":");
            BY_INTERFACE.get(javaInterface).dependencies
                    .add(new Dep(parts[0], parts[1], Integer.parseInt(parts[2])));
        }
    }

    /**
     * A metaclass.
     */
    private static final class Meta implements MClass {
        private final String fragment;

        private final Class<? extends MObject> javaInterface;

        private final Meta parent;

        private final List<MAttribute> attributes = new ArrayList<>();

        private final List<MDependency> dependencies = new ArrayList<>();

        Meta(String fragment, Class<? extends MObject> javaInterface, Meta parent) {
            this.fragment = fragment;
            this.javaInterface = javaInterface;
            this.parent = parent;
        }

        @Override
        public String getName() {
            return this.javaInterface.getSimpleName();
        }

        @Override
        public String getQualifiedName() {
            return this.fragment + "." + getName();
        }

        @Override
        public Class<? extends MObject> getJavaInterface() {
            return this.javaInterface;
        }

        @Override
        public MAttribute getAttribute(String name) {
            for (MAttribute att : getAttributes(true)) {
                if (att.getName().equals(name)) {
                    return att;
                }
            }
            return null;
        }

        @Override
        public List<MAttribute> getAttributes(boolean includeInherited) {
            List<MAttribute> ret = new ArrayList<>();
            if (includeInherited && this.parent != null) {
                ret.addAll(this.parent.getAttributes(true));
            }
            ret.addAll(this.attributes);
            return Collections.unmodifiableList(ret);
        }

        @Override
        public List<MDependency> getDependencies(boolean includeInherited) {
            List<MDependency> ret = new ArrayList<>();
            if (includeInherited && this.parent != null) {
                ret.addAll(this.parent.getDependencies(true));
            }
            ret.addAll(this.dependencies);
            return Collections.unmodifiableList(ret);
        }

        @Override
        public String toString() {
            return getQualifiedName();
        }
    }

    /**
     * A metaclass attribute.
     */
    private static final class Attribute implements MAttribute {
        private final String name;

        Attribute(String name) {
            this.name = name;
        }

        @Override
        public String getName() {
            return this.name;
        }

        @Override
        public String toString() {
            return this.name;
        }
    }

    /**
     * A metaclass dependency; its target is looked up by name when asked.
     */
    private static final class Dep implements MDependency {
        private final String name;

        private final String target;

        private final int maxCardinality;

        Dep(String name, String target, int maxCardinality) {
            this.name = name;
            this.target = target;
            this.maxCardinality = maxCardinality;
        }

        @Override
        public String getName() {
            return this.name;
        }

        @Override
        public int getMaxCardinality() {
            return this.maxCardinality;
        }

        @Override
        public MClass getTarget() {
            return BY_NAME.get(this.target);
        }

        @Override
        public String toString() {
            return this.name;
        }
    }
}
