// Stand-in for the host program: opens a project by reading its XML project file into the in-memory model.
package org.modelio.stub;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.eclipse.draw2d.geometry.Rectangle;
import org.modelio.api.modelio.Modelio;
import org.modelio.metamodel.uml.infrastructure.ModelElement;
import org.modelio.metamodel.uml.infrastructure.NoteType;
import org.modelio.metamodel.uml.infrastructure.Stereotype;
import org.modelio.metamodel.uml.infrastructure.TagType;
import org.modelio.metamodel.uml.infrastructure.properties.PropertyBaseType;
import org.modelio.metamodel.uml.infrastructure.properties.PropertyDefinition;
import org.modelio.stub.model.ClassImpl;
import org.modelio.stub.model.DependencyImpl;
import org.modelio.stub.model.DiagramImpl;
import org.modelio.stub.model.DiagramNodeImpl;
import org.modelio.stub.model.ElementImpl;
import org.modelio.stub.model.ExtensionOwnerImpl;
import org.modelio.stub.model.ExternDocumentTypeImpl;
import org.modelio.stub.model.InterfaceImpl;
import org.modelio.stub.model.MatrixDefinitionImpl;
import org.modelio.stub.model.MetaclassReferenceImpl;
import org.modelio.stub.model.NoteTypeImpl;
import org.modelio.stub.model.ModelElementImpl;
import org.modelio.stub.model.ModelTreeImpl;
import org.modelio.stub.model.ModuleComponentImpl;
import org.modelio.stub.model.NoteImpl;
import org.modelio.stub.model.PackageImpl;
import org.modelio.stub.model.PropertyDefinitionImpl;
import org.modelio.stub.model.PropertyTableDefinitionImpl;
import org.modelio.stub.model.PropertyTypeImpl;
import org.modelio.stub.model.ResourceTypeImpl;
import org.modelio.stub.model.StereotypeImpl;
import org.modelio.stub.model.StubMetamodel;
import org.modelio.stub.model.TagTypeImpl;
import org.modelio.stub.model.TaggedValueImpl;
import org.modelio.vcore.smkernel.mapi.MClass;
import org.modelio.vcore.smkernel.mapi.MObject;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * Reads a project file (format in the README, section "The host stand-in"): first the modules
 * with their stereotypes and types, then the model elements. References by id are resolved once
 * the whole file is read. Identifiers are derived from the project name and the ids (or the
 * position of elements without id), so they are the same on every load.
 */
public final class ProjectLoader {
    private final String projectName;

    private final Path folder;

    private int counter;

    private final Map<String, ElementImpl> ids = new HashMap<>();

    private final List<Runnable> fixups = new ArrayList<>();

    private final List<ModuleComponentImpl> modules = new ArrayList<>();

    private final Map<PropertyBaseType, PropertyTypeImpl> propertyTypes = new LinkedHashMap<>();

    private ProjectLoader(String projectName, Path folder) {
        this.projectName = projectName;
        this.folder = folder;
    }

    /**
     * Opens a project: reads the file, installs the {@link Modelio} instance of the project and
     * makes the objects of the previously opened project invalid.
     * @param projectFile the project file.
     * @return the top-level elements of the model.
     * @throws UncheckedIOException when the file cannot be read.
     * @throws IllegalArgumentException when the file is not a valid project file.
     */
    public static List<MObject> load(Path projectFile) {
        org.w3c.dom.Element root;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setCoalescing(true);
            Document doc = factory.newDocumentBuilder().parse(projectFile.toFile());
            root = doc.getDocumentElement();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (ParserConfigurationException | SAXException e) {
            throw new IllegalArgumentException(projectFile + ": " + e.getMessage(), e);
        }
        if (!"project".equals(root.getTagName())) {
            throw new IllegalArgumentException(projectFile + ": the root element must be <project>");
        }
        ElementImpl.closeProject();
        Path folder = projectFile.toAbsolutePath().normalize().getParent();
        ProjectLoader loader = new ProjectLoader(root.getAttribute("name"), folder);
        List<MObject> roots = new ArrayList<>();
        for (org.w3c.dom.Element e : children(root)) {
            if ("module".equals(e.getTagName())) {
                loader.loadModule(e);
            }
        }
        for (org.w3c.dom.Element e : children(root)) {
            if (!"module".equals(e.getTagName())) {
                roots.add(loader.loadTree(e, null));
            }
        }
        loader.fixups.forEach(Runnable::run);
        Modelio.setInstance(new StubModelio(folder, loader.modules));
        return roots;
    }

    private void loadModule(org.w3c.dom.Element e) {
        ModuleComponentImpl module = new ModuleComponentImpl(uuid(e), e.getAttribute("name"));
        this.modules.add(module);
        for (org.w3c.dom.Element c : children(e)) {
            ExtensionOwnerImpl owner;
            switch (c.getTagName()) {
            case "parameter":
                module.getParameters().put(c.getAttribute("name"), c.getAttribute("value"));
                continue;
            case "stereotype":
                owner = new StereotypeImpl(uuid(c), c.getAttribute("name"), label(c), module, metaclass(c, "base"));
                break;
            case "metaclass":
                owner = new MetaclassReferenceImpl(uuid(c), module, metaclass(c, "name"));
                break;
            default:
                throw unexpected(c);
            }
            module.getDefinitions().add(owner);
            loadDefinitions(c, owner);
        }
    }

    private void loadDefinitions(org.w3c.dom.Element e, ExtensionOwnerImpl owner) {
        for (org.w3c.dom.Element c : children(e)) {
            String name = c.getAttribute("name");
            switch (c.getTagName()) {
            case "notetype":
                owner.getDefinedNoteType().add(new NoteTypeImpl(uuid(c), name, label(c), owner, attr(c, "mime", "text/plain")));
                break;
            case "tagtype":
                owner.getDefinedTagType().add(new TagTypeImpl(uuid(c), name, label(c), owner, attr(c, "params", "1")));
                break;
            case "resourcetype":
                owner.getDefinedResourceType().add(new ResourceTypeImpl(uuid(c), name, label(c), owner));
                break;
            case "externdocumenttype":
                owner.getDefinedExternDocumentType().add(new ExternDocumentTypeImpl(uuid(c), name, label(c), owner));
                break;
            case "propertytable":
                PropertyTableDefinitionImpl table = new PropertyTableDefinitionImpl(uuid(c), name, owner);
                owner.setDefinedTable(table);
                for (org.w3c.dom.Element p : children(c)) {
                    table.getOwned().add(new PropertyDefinitionImpl(uuid(p), p.getAttribute("name"), label(p),
                            propertyType(p), table));
                }
                break;
            default:
                throw unexpected(c);
            }
        }
    }

    private ModelTreeImpl loadTree(org.w3c.dom.Element e, ModelTreeImpl owner) {
        String uuid = uuid(e);
        String name = e.getAttribute("name");
        ModelTreeImpl tree;
        switch (e.getTagName()) {
        case "package":
            tree = new PackageImpl(uuid, name, owner);
            break;
        case "class":
            tree = new ClassImpl(uuid, name, owner);
            break;
        case "interface":
            tree = new InterfaceImpl(uuid, name, owner);
            break;
        default:
            throw unexpected(e);
        }
        register(e, tree);
        loadContent(e, tree);
        return tree;
    }

    /**
     * Reads the stereotypes, notes, tagged values, property values, dependencies, diagrams,
     * matrices and owned elements of an element.
     */
    private void loadContent(org.w3c.dom.Element e, ModelElementImpl elt) {
        for (String name : words(e.getAttribute("stereotypes"))) {
            elt.getExtension().add(stereotype(name, e));
        }
        for (org.w3c.dom.Element c : children(e)) {
            switch (c.getTagName()) {
            case "package":
            case "class":
            case "interface":
                if (!(elt instanceof ModelTreeImpl)) {
                    throw unexpected(c);
                }
                loadTree(c, (ModelTreeImpl) elt);
                break;
            case "note":
                loadNote(c, elt);
                break;
            case "tag":
                loadTag(c, elt);
                break;
            case "property":
                loadProperty(c, elt);
                break;
            case "dependency":
                String uuid = uuid(c);
                this.fixups.add(() -> {
                    DependencyImpl dep = new DependencyImpl(uuid, c.getAttribute("name"), elt, modelElement(c.getAttribute("to")));
                    register(c, dep);
                    for (String name : words(c.getAttribute("stereotypes"))) {
                        dep.getExtension().add(stereotype(name, c));
                    }
                });
                break;
            case "diagram":
                DiagramImpl diagram = new DiagramImpl(uuid(c), c.getAttribute("name"), elt);
                register(c, diagram);
                this.fixups.add(() -> loadNodes(c, diagram.getNodes()));
                break;
            case "matrix":
                MatrixDefinitionImpl matrix = new MatrixDefinitionImpl(uuid(c), c.getAttribute("name"));
                register(c, matrix);
                elt.getMatrix().add(matrix);
                this.fixups.add(() -> {
                    words(c.getAttribute("lines")).forEach(id -> matrix.getLines().add(modelElement(id)));
                    words(c.getAttribute("columns")).forEach(id -> matrix.getColumns().add(modelElement(id)));
                });
                break;
            default:
                throw unexpected(c);
            }
        }
    }

    private void loadNote(org.w3c.dom.Element e, ModelElementImpl subject) {
        NoteType type = null;
        for (ModuleComponentImpl module : this.modules) {
            for (ExtensionOwnerImpl owner : module.getDefinitions()) {
                for (NoteType nt : owner.getDefinedNoteType()) {
                    if (type == null && nt.getName().equals(e.getAttribute("type"))) {
                        type = nt;
                    }
                }
            }
        }
        if (type == null) {
            throw new IllegalArgumentException("Unknown note type '" + e.getAttribute("type") + "'");
        }
        String content = e.hasAttribute("file")
                ? this.folder.resolve(e.getAttribute("file")).normalize().toString()
                : text(e);
        NoteImpl note = new NoteImpl(uuid(e), e.getAttribute("name"), type, subject, content,
                e.hasAttribute("mime") ? e.getAttribute("mime") : null);
        register(e, note);
        subject.getDescriptor().add(note);
        loadContent(e, note);
    }

    private void loadTag(org.w3c.dom.Element e, ModelElementImpl elt) {
        String name = e.getAttribute("type");
        TagType type = null;
        for (ExtensionOwnerImpl owner : ownersFor(elt)) {
            for (TagType tt : owner.getDefinedTagType()) {
                if (type == null && tt.getName().equals(name)) {
                    type = tt;
                }
            }
        }
        if (type == null) {
            throw new IllegalArgumentException("Unknown tag type '" + name + "' on " + elt);
        }
        List<String> actual = new ArrayList<>();
        if (e.hasAttribute("value")) {
            actual.add(e.getAttribute("value"));
        }
        for (org.w3c.dom.Element p : children(e)) {
            actual.add(text(p));
        }
        elt.getTag().add(new TaggedValueImpl(uuid(e), type, elt, actual));
    }

    private void loadProperty(org.w3c.dom.Element e, ModelElementImpl elt) {
        String name = e.getAttribute("name");
        PropertyDefinition def = null;
        for (ExtensionOwnerImpl owner : ownersFor(elt)) {
            if (owner.getDefinedTable() != null) {
                for (PropertyDefinition pd : ((PropertyTableDefinitionImpl) owner.getDefinedTable()).getOwned()) {
                    if (def == null && pd.getName().equals(name)) {
                        def = pd;
                    }
                }
            }
        }
        if (def == null) {
            throw new IllegalArgumentException("Unknown property '" + name + "' on " + elt);
        }
        PropertyDefinition key = def;
        switch (def.getType().getBaseType()) {
        case ELEMENT:
            elt.getProperties().put(key, null);
            this.fixups.add(() -> elt.getProperties().put(key, modelElement(text(e))));
            break;
        case MULTIELEMENT:
            elt.getProperties().put(key, null);
            this.fixups.add(() -> {
                List<MObject> values = new ArrayList<>();
                words(text(e)).forEach(id -> values.add(modelElement(id)));
                elt.getProperties().put(key, values);
            });
            break;
        case MULTISTRING:
            List<String> values = new ArrayList<>();
            children(e).forEach(item -> values.add(text(item)));
            elt.getProperties().put(key, values);
            break;
        default:
            elt.getProperties().put(key, text(e));
        }
    }

    /**
     * Builds the graphic nodes of a diagram element (and of the nodes inside them).
     */
    private void loadNodes(org.w3c.dom.Element e, List<? super DiagramNodeImpl> nodes) {
        for (org.w3c.dom.Element c : children(e)) {
            if (!"node".equals(c.getTagName())) {
                throw unexpected(c);
            }
            Rectangle bounds = new Rectangle(Integer.parseInt(c.getAttribute("x")), Integer.parseInt(c.getAttribute("y")),
                    Integer.parseInt(c.getAttribute("w")), Integer.parseInt(c.getAttribute("h")));
            DiagramNodeImpl node = new DiagramNodeImpl(
                    c.hasAttribute("ref") ? element(c.getAttribute("ref")) : null,
                    c.hasAttribute("link") ? element(c.getAttribute("link")) : null, bounds);
            nodes.add(node);
            loadNodes(c, node.getNodes());
        }
    }

    /**
     * @return the stereotypes of the element then every stereotype and metaclass reference, where
     *         tag types and property definitions are looked up by name.
     */
    private List<ExtensionOwnerImpl> ownersFor(ModelElementImpl elt) {
        List<ExtensionOwnerImpl> ret = new ArrayList<>();
        for (Stereotype st : elt.getExtension()) {
            ret.add((ExtensionOwnerImpl) st);
        }
        for (ModuleComponentImpl module : this.modules) {
            ret.addAll(module.getDefinitions());
        }
        return ret;
    }

    private Stereotype stereotype(String name, org.w3c.dom.Element where) {
        for (ModuleComponentImpl module : this.modules) {
            for (ExtensionOwnerImpl owner : module.getDefinitions()) {
                if (owner instanceof Stereotype && owner.getName().equals(name)) {
                    return (Stereotype) owner;
                }
            }
        }
        throw new IllegalArgumentException("Unknown stereotype '" + name + "' on <" + where.getTagName() + ">");
    }

    private PropertyTypeImpl propertyType(org.w3c.dom.Element e) {
        PropertyBaseType base = PropertyBaseType.getByName(e.getAttribute("type"));
        if (base == null) {
            throw new IllegalArgumentException("Unknown property type '" + e.getAttribute("type") + "'");
        }
        return this.propertyTypes.computeIfAbsent(base, b -> new PropertyTypeImpl(uuid(null), b));
    }

    private static MClass metaclass(org.w3c.dom.Element e, String attribute) {
        MClass mc = StubMetamodel.getMClass(e.getAttribute(attribute));
        if (mc == null) {
            throw new IllegalArgumentException("Unknown metaclass '" + e.getAttribute(attribute) + "'");
        }
        return mc;
    }

    private String uuid(org.w3c.dom.Element e) {
        String key = e != null && e.hasAttribute("id") ? "id:" + e.getAttribute("id") : "#" + this.counter++;
        return UUID.nameUUIDFromBytes((this.projectName + "/" + key).getBytes(StandardCharsets.UTF_8)).toString();
    }

    private void register(org.w3c.dom.Element e, ElementImpl elt) {
        if (e.hasAttribute("id") && this.ids.put(e.getAttribute("id"), elt) != null) {
            throw new IllegalArgumentException("Duplicate id '" + e.getAttribute("id") + "'");
        }
    }

    private ElementImpl element(String id) {
        ElementImpl elt = this.ids.get(id);
        if (elt == null) {
            throw new IllegalArgumentException("Unknown id '" + id + "'");
        }
        return elt;
    }

    private ModelElement modelElement(String id) {
        return (ModelElement) element(id);
    }

    private static String label(org.w3c.dom.Element e) {
        return e.hasAttribute("label") ? e.getAttribute("label") : null;
    }

    private static String attr(org.w3c.dom.Element e, String name, String defaultValue) {
        return e.hasAttribute(name) ? e.getAttribute(name) : defaultValue;
    }

    /**
     * @return the text directly inside the element (not inside its child elements), trimmed.
     */
    private static String text(org.w3c.dom.Element e) {
        StringBuilder sb = new StringBuilder();
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.TEXT_NODE || n.getNodeType() == Node.CDATA_SECTION_NODE) {
                sb.append(n.getNodeValue());
            }
        }
        return sb.toString().trim();
    }

    private static List<String> words(String s) {
        List<String> ret = new ArrayList<>();
        for (String w : s.trim().split("\\s+")) {
            if (!w.isEmpty()) {
                ret.add(w);
            }
        }
        return ret;
    }

    private static List<org.w3c.dom.Element> children(org.w3c.dom.Element e) {
        List<org.w3c.dom.Element> ret = new ArrayList<>();
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE) {
                ret.add((org.w3c.dom.Element) n);
            }
        }
        return ret;
    }

    private static IllegalArgumentException unexpected(org.w3c.dom.Element e) {
        return new IllegalArgumentException("Unexpected <" + e.getTagName() + "> in <"
                + ((org.w3c.dom.Element) e.getParentNode()).getTagName() + ">");
    }
}
