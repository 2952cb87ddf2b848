package com.ralvodex.module.documentpublisher.core.impl.standard.production;

import com.ralvodex.module.documentpublisher.core.api.node.INodeType;
import com.ralvodex.module.documentpublisher.core.api.node.ITemplateNode;
import com.ralvodex.module.documentpublisher.core.api.rt.DocumentFormat;
import com.ralvodex.module.documentpublisher.core.api.rt.ITemplate;
import com.ralvodex.module.documentpublisher.core.impl.node.TemplateModel;
import com.ralvodex.module.documentpublisher.core.impl.node.TemplateNode;
import com.ralvodex.module.documentpublisher.core.impl.rt.ActivationContext;
import com.ralvodex.module.documentpublisher.core.impl.rt.DocumentConfiguration;
import com.ralvodex.module.documentpublisher.core.impl.rt.TemplateGenerator;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import org.modelio.stub.ProjectLoader;
import org.modelio.vcore.smkernel.mapi.MDependency;
import org.modelio.vcore.smkernel.mapi.MObject;

/**
 * Test helper: builds a template in code and runs it with the real generator into an HTML
 * document, on elements of the sample project found by name.
 */
public class ProductionRun {
    private static List<MObject> roots;

    public final TemplateModel model = new TemplateModel();

    /** Errors the generator reported during the last run. */
    public List<String> errors;

    public static MObject element(String name) {
        // loaded again when another test opened a project since, which made these elements invalid
        if (roots == null || !roots.get(0).isValid()) {
            roots = ProjectLoader.load(Paths.get("stubs/sample/project.xml"));
        }
        return find(roots, name);
    }

    /** Searches the owned elements, matrices and diagrams of the elements, depth first. */
    private static MObject find(List<? extends MObject> elements, String name) {
        for (MObject e : elements) {
            if (e.getName().equals(name)) {
                return e;
            }
            for (MDependency dep : e.getMClass().getDependencies(true)) {
                MObject found = List.of("OwnedElement", "Matrix", "Product").contains(dep.getName()) ? find(e.mGet(dep), name) : null;
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public TemplateNode node(ITemplateNode parent, INodeType type, String name) {
        TemplateNode n = new TemplateNode(this.model, type);
        n.setName(name);
        if (parent != null) {
            ((TemplateNode) parent).addChild(n);
        }
        return n;
    }

    /**
     * Runs the template from root on the elements into an HTML document and returns the page.
     */
    public String html(ITemplateNode root, Path dir, MObject... inputs) throws Exception {
        Path target = dir.resolve("out.html");
        try (ActivationContext genCtx = new ActivationContext(
                new DocumentConfiguration(DocumentFormat.HTML, List.of(), List.of(), List.of()),
                ITemplate.GenerationMode.MASTER, target.toString(), null)) {
            genCtx.getCurrentOutput().createDocument(null);
            this.errors = new TemplateGenerator(root).generate(genCtx, List.of(inputs));
            genCtx.getCurrentOutput().closeDocument(target.toString());
        }
        String page = new String(Files.readAllBytes(target), StandardCharsets.UTF_8);
        return page.substring(page.indexOf("<body>") + 6, page.indexOf("</body>")).trim();
    }

    /**
     * @return the page body without bookmarks, generated ids and heading number markup, one block
     * a line, so that a test can compare what a reader sees
     */
    public String outline(ITemplateNode root, Path dir, MObject... inputs) throws Exception {
        return html(root, dir, inputs).replaceAll("<a id=\"[^\"]*\"></a>", "").replaceAll(" id=\"[^\"]*\"", "")
                .replaceAll("<span class=\"number\">([^<]*)</span> ", "$1 ");
    }
}
