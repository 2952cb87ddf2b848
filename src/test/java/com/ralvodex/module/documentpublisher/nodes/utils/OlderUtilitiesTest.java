package com.ralvodex.module.documentpublisher.nodes.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralvodex.module.documentpublisher.core.api.node.INodeType;
import com.ralvodex.module.documentpublisher.core.impl.NodeManager;
import com.ralvodex.module.documentpublisher.core.impl.node.guikit.images.ImageManager;
import com.ralvodex.module.documentpublisher.core.impl.rt.TemplateGenerator;
import com.ralvodex.module.documentpublisher.core.impl.standard.other.root.RootType;
import com.ralvodex.module.documentpublisher.core.impl.standard.production.section.SectionType;
import com.ralvodex.module.documentpublisher.core.impl.standard.production.tablecell.TableCellType;
import com.ralvodex.module.documentpublisher.core.oldapi.node.NodeInstance;
import com.ralvodex.module.documentpublisher.core.utils.MetamodelHelper.RelationOutput;
import com.ralvodex.module.documentpublisher.core.utils.ResourcesManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.modelio.metamodel.uml.statik.Package;
import org.modelio.stub.ProjectLoader;

/**
 * The older-version utilities kept in the build still do their job.
 */
class OlderUtilitiesTest {
    @TempDir
    Path dir;

    @Test
    void xmlToolsRoundTripOfANodeInstanceTree() {
        ProjectLoader.load(Path.of("stubs/sample/project.xml"));
        NodeInstance root = new NodeInstance(new RootType());
        NodeInstance first = new NodeInstance(NodeManager.getInstance().getType(SectionType.class.getName()));
        NodeInstance second = new NodeInstance(new TableCellType());
        root.addChildren(first);
        root.addChildren(second);
        first.setName("Packages");
        first.setParameter("numbering", Boolean.FALSE);
        first.setParameter("lastProductionCount", 4);
        first.setParameter("text", "$Name");
        first.setParameter("input", Package.class);

        NodeInstance decoded = (NodeInstance) XMLTools.decodeFromString(XMLTools.encodeToString(root));

        assertEquals(2, decoded.getNewChildren().length);
        NodeInstance back = decoded.getNewChildren()[0];
        assertSame(decoded, back.getParent());
        assertEquals("0_1", back.getCompleteId());
        assertEquals("Packages", back.getName());
        assertSame(NodeManager.getInstance().getType(SectionType.class.getName()), back.getNodeType());
        assertFalse(back.getBooleanParameter("numbering"));
        assertEquals(4, back.getIntegerParameter("lastProductionCount"));
        assertEquals("$Name", back.getStringParameter("text"));
        assertSame(Package.class, back.getElementParameter("input"));
        // a value never set reads the type's default
        assertEquals("Titre1", back.getStringParameter("sectionStyle"));
        assertEquals(TableCellType.class.getName(), decoded.getNewChildren()[1].getNodeTypeClass());
    }

    @Test
    void aNodeWhoseNameWasNeverSetClones() {
        NodeInstance node = new NodeInstance();
        node.setNodeTypeClass(SectionType.class.getName());
        node.addChildren(new NodeInstance(new TableCellType()));
        NodeInstance clone = node.clone();
        assertNull(clone.getName());
        assertEquals(1, clone.getNewChildren().length);
    }

    @Test
    void templateResourcesInAFolderAreCopiedToATemporaryFile() throws Exception {
        ProjectLoader.load(Files.copy(Path.of("stubs/sample/project.xml"), this.dir.resolve("project.xml")));
        String resource = "/com/ralvodex/module/documentpublisher/core/i18n/messages.properties";
        String copy = ResourcesManager.getInstance().expandMacros("$TEMPLATE" + resource, new TemplateGenerator(null));
        assertEquals(Files.readString(Path.of("src/main/resources" + resource)), Files.readString(Path.of(copy)));
    }

    @Test
    void navigationLoaderReadsRulesPerMetaclass() throws Exception {
        Path rules = this.dir.resolve("rules.xml");
        Files.writeString(rules, "<document><metaclass name=\"Class\">"
                + "<relation name=\"OwnedElement\" output=\"ModelTree\" impl=\"owned\"/>"
                + "<relation name=\"Descriptor\" output=\"Note\"/></metaclass>"
                + "<metaclass name=\"Package\"/></document>");

        HashMap<String, List<RelationOutput>> content = new NavigationLoader().parse(rules.toString());

        assertEquals(2, content.size());
        assertEquals(List.of("OwnedElement -> ModelTree impl= owned", "Descriptor -> Note"), texts(content.get("Class")));
        assertTrue(content.get("Package").isEmpty());
    }

    @Test
    void templateNodeLoaderKeepsProductionAndNavigationTypesOfAJar() throws Exception {
        Path nodes = Files.createDirectories(this.dir.resolve("nodes"));
        File jar = jar(nodes.resolve("types.jar"), TableCellType.class, RootType.class, ImageManager.class);

        TemplateNodeLoader loader = new TemplateNodeLoader();
        List<INodeType> types = loader.getTemplates(nodes.toFile());

        // The root type is of kind Other and ImageManager is no node type: only the cell is kept.
        assertEquals(1, types.size());
        assertSame(TableCellType.class, types.get(0).getClass());
        assertEquals(jar, loader.getJarFromNodeType(TableCellType.class));
        assertNull(loader.getJarFromNodeType(RootType.class));
    }

    @Test
    void jarManipulationCombinesMainTemplateAndNodeJars() throws Exception {
        Path nodes = Files.createDirectories(this.dir.resolve("nodes"));
        jar(nodes.resolve("types.jar"), TableCellType.class);
        // A class found in two jars is written once.
        File main = jar(this.dir.resolve("main.jar"), ImageManager.class, TableCellType.class);
        File template = jar(this.dir.resolve("template.jar"), RootType.class);
        TemplateNodeLoader loader = new TemplateNodeLoader();
        Set<INodeType> types = Set.copyOf(loader.getTemplates(nodes.toFile()));
        Path output = this.dir.resolve("out.jar");

        JarManipulation.generateOutput(main, template, output.toString(), types, loader);

        List<String> names = new ArrayList<>();
        try (JarFile out = new JarFile(output.toFile())) {
            out.stream().forEach(e -> names.add(e.getName()));
        }
        assertEquals(List.of(entry(ImageManager.class), entry(TableCellType.class), "template.jar"), names);
    }

    @Test
    void aLockedIconIsTheFrameWithTheLockAndTheElement() throws Exception {
        ProjectLoader.load(Files.copy(Path.of("stubs/sample/project.xml"), this.dir.resolve("project.xml")));
        Path bmp = Files.createDirectories(this.dir.resolve("res/bmp"));
        ImageLoader icon = new ImageLoader();
        icon.data = new ImageData[] { new ImageData(16, 16, 24, new PaletteData(0xFF0000, 0xFF00, 0xFF)) };
        for (String name : List.of("report_plus", "docartifact_icon", "CopyNode", "CutNode", "PasteNode", "DeleteNode",
                "empty_clipboard", "headerleft", "info", "invalid", "Java", "open", "Save", "SaveAs", "Find", "Select",
                "MoveUpNode", "MoveDownNode", "help", "noimage", "validated", "not_validated", "frame", "invalid_mode")) {
            icon.save(bmp.resolve(name + ".png").toString(), SWT.IMAGE_PNG);
        }
        icon.save(bmp.resolve("wobjing16.bmp").toString(), SWT.IMAGE_PNG);
        ResourcesManager.getInstance().setRessource("editorPath", this.dir.toString());

        Image element = new Image(Display.getDefault(), icon.data[0]);
        Image locked = NewEditorImageManager.superposeImage(element, true);
        assertEquals(16, locked.getBounds().width);
        locked.dispose();
        element.dispose();
    }

    private static List<String> texts(List<RelationOutput> relations) {
        List<String> ret = new ArrayList<>();
        relations.forEach(r -> ret.add(r.toString()));
        return ret;
    }

    private static String entry(Class<?> c) {
        return c.getName().replace('.', '/') + ".class";
    }

    /**
     * Writes a jar with a manifest and the class files of the given classes.
     */
    private static File jar(Path file, Class<?>... classes) throws IOException {
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(file.toFile()), new Manifest())) {
            for (Class<?> c : classes) {
                out.putNextEntry(new JarEntry(entry(c)));
                try (InputStream in = c.getResourceAsStream("/" + entry(c))) {
                    in.transferTo(out);
                }
                out.closeEntry();
            }
        }
        return file.toFile();
    }
}
