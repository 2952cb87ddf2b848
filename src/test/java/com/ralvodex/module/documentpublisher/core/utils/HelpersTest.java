package com.ralvodex.module.documentpublisher.core.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralvodex.module.documentpublisher.core.i18n.I18nMessageService;
import com.ralvodex.module.documentpublisher.core.utils.MetamodelHelper.RelationOutput;
import com.ralvodex.module.documentpublisher.core.utils.mapper.JythonMapper;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.modelio.metamodel.diagrams.AbstractDiagram;
import org.modelio.metamodel.uml.infrastructure.ModelElement;
import org.modelio.metamodel.uml.infrastructure.ModelTree;
import org.modelio.metamodel.uml.statik.Class;
import org.modelio.metamodel.uml.statik.Package;
import org.modelio.stub.ProjectLoader;
import org.modelio.stub.model.ModelTreeImpl;
import org.modelio.vcore.smkernel.mapi.MObject;

/**
 * The metamodel and model lookups and the diagram mappers.
 */
class HelpersTest {
    private static final Map<String, ModelElement> ELEMENTS = new HashMap<>();

    @BeforeAll
    static void loadProject() {
        for (MObject top : ProjectLoader.load(Path.of("stubs/sample/project.xml"))) {
            collect(top);
        }
    }

    private static void collect(MObject element) {
        ELEMENTS.put(element.getName(), (ModelElement) element);
        if (element instanceof ModelTreeImpl) {
            ((ModelTreeImpl) element).getOwnedElement().forEach(HelpersTest::collect);
        }
        ((ModelElement) element).getProduct().forEach(HelpersTest::collect);
    }

    @Test
    void metaclassesResolveByShortAndQualifiedName() {
        String qualified = MetamodelHelper.getMClass(Class.class).getQualifiedName();
        assertSame(Class.class, MetamodelHelper.getJavaMetaclass(qualified));
        assertSame(Class.class, MetamodelHelper.getJavaMetaclass("Class"));
        assertNull(MetamodelHelper.getJavaMetaclass("NoSuchMetaclass"));
        assertNull(MetamodelHelper.getMClass(String.class));
        assertNull(MetamodelHelper.getMClass(null));
        assertTrue(MetamodelHelper.getAllMetaclasses().contains(MetamodelHelper.getMClass(Package.class)));
    }

    @Test
    void relationsOfAMetaclassIncludeInheritedOnes() {
        RelationOutput owned = find(MetamodelHelper.getRelations(MetamodelHelper.getMClass(Package.class)), "OwnedElement");
        assertSame(ModelTree.class, owned.getOutput());
        // inherited from ModelElement
        assertSame(AbstractDiagram.class, find(MetamodelHelper.getRelations("Package"), "Product").getOutput());
        assertTrue(MetamodelHelper.getRelations("NoSuchMetaclass").isEmpty());
        assertTrue(MetamodelHelper.getRelations((org.modelio.vcore.smkernel.mapi.MClass) null).isEmpty());
    }

    @Test
    void storedExtensionNamesResolveAgain() {
        assertEquals("description", ModelHelper.getNoteType("ModelerModule", "description").getName());
        assertEquals("summary", ModelHelper.getNoteType("LibraryModule", "summary").getName());
        assertNull(ModelHelper.getNoteType("ModelerModule", "summary"));
        assertEquals("entity", ModelHelper.getStereotype("LibraryModule", "entity", MetamodelHelper.getMClass(Class.class)).getName());
        // the stereotype does not apply to packages
        assertNull(ModelHelper.getStereotype("LibraryModule", "entity", MetamodelHelper.getMClass(Package.class)));
    }

    @Test
    void defaultMappingCodeMapsEachElementToItself() {
        ScriptEngine engine = new ScriptEngineManager().getEngineByName("python");
        AbstractDiagram diagram = (AbstractDiagram) ELEMENTS.get("Domain classes");
        MObject book = ELEMENTS.get("Book");
        String code = I18nMessageService.getString("node.WebDiagram.mapping.defaultMappingCode");
        assertSame(book, new JythonMapper(engine, code).getMapping(book, diagram));
        // the code sees the diagram; a result that is no element means no area
        assertSame(diagram, new JythonMapper(engine, "result = diagram").getMapping(book, diagram));
        assertNull(new JythonMapper(engine, "result = elt.getName()").getMapping(book, diagram));
        assertNull(new JythonMapper(engine, "result = undefined_name").getMapping(book, diagram));
    }

    private static RelationOutput find(List<RelationOutput> relations, String name) {
        return relations.stream().filter(r -> r.getRelation().equals(name)).findFirst().orElseThrow();
    }
}
