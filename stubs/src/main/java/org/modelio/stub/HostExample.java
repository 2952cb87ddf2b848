// Stand-in for the host program: the host's part, which opens a project and calls the module.
package org.modelio.stub;

import com.ralvodex.module.documentpublisher.core.api.node.ITemplateNode;
import com.ralvodex.module.documentpublisher.core.api.node.ITreeNode;
import com.ralvodex.module.documentpublisher.core.api.rt.DocumentFormat;
import com.ralvodex.module.documentpublisher.core.api.rt.ITemplate;
import com.ralvodex.module.documentpublisher.core.impl.editor.TemplateEditor;
import com.ralvodex.module.documentpublisher.core.impl.node.TemplateModel;
import com.ralvodex.module.documentpublisher.core.impl.rt.ActivationContext;
import com.ralvodex.module.documentpublisher.core.impl.rt.DocumentConfiguration;
import com.ralvodex.module.documentpublisher.core.impl.rt.TemplateGenerator;
import com.ralvodex.module.documentpublisher.core.utils.ResourcesManager;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import org.modelio.api.modelio.Modelio;
import org.modelio.api.module.context.IModuleContext;
import org.modelio.vcore.smkernel.mapi.MObject;

/**
 * Plays the host with two commands:
 * <ul>
 * <li>{@code generate <project.xml> <template.xml> <FORMAT> <target>} runs the template on the
 * top-level elements of the project into the target file (a folder for WEBSITE), then prints what
 * was written and the errors of the template nodes. FORMAT is HTML, ODT, OPENXML, PPT, ODP or
 * WEBSITE.</li>
 * <li>{@code edit <project.xml> <template.xml>} opens the template editor on the template, with the
 * project's model loaded, until its window is closed.</li>
 * </ul>
 */
public final class HostExample {

    private HostExample() {
    }

    public static void main(String[] args) throws IOException {
        if (args.length == 5 && args[0].equals("generate")) {
            generate(Paths.get(args[1]), Paths.get(args[2]), DocumentFormat.valueOf(args[3]), Paths.get(args[4]));
        } else if (args.length == 3 && args[0].equals("edit")) {
            ProjectLoader.load(Paths.get(args[1]));
            // the host hands its context to the module it starts
            ResourcesManager.getInstance().setModuleContext((IModuleContext) Modelio.getInstance());
            TemplateEditor.run(Paths.get(args[2]));
        } else {
            System.err.println("usage: generate <project.xml> <template.xml> <HTML|ODT|OPENXML|PPT|ODP|WEBSITE> <target>");
            System.err.println("       edit <project.xml> <template.xml>");
        }
    }

    private static void generate(Path project, Path template, DocumentFormat format, Path target) throws IOException {
        List<MObject> elements = ProjectLoader.load(project);
        TemplateModel model = TemplateModel.load(template);
        Path folder = target.toAbsolutePath().getParent();
        if (folder != null) {
            Files.createDirectories(folder);
        }
        List<String> errors = new ArrayList<>();
        for (ITreeNode root : model.getRoots()) {
            ITemplateNode templateRoot = (ITemplateNode) root;
            try (ActivationContext genCtx = new ActivationContext(DocumentConfiguration.fromRoot(format, templateRoot), ITemplate.GenerationMode.MASTER, target.toString(), null)) {
                errors.addAll(new TemplateGenerator(templateRoot).generate(genCtx, elements));
            }
        }
        if (Files.isDirectory(target)) {
            try (Stream<Path> files = Files.walk(target)) {
                files.filter(Files::isRegularFile).sorted().forEach(HostExample::printWritten);
            }
        } else if (Files.exists(target)) {
            printWritten(target);
        } else {
            System.out.println("Nothing written to " + target);
        }
        for (String error : errors) {
            System.out.println("Error: " + error);
        }
    }

    private static void printWritten(Path file) {
        try {
            System.out.println("Written: " + file + " (" + Files.size(file) + " bytes)");
        } catch (IOException e) {
            System.out.println("Written: " + file);
        }
    }
}
