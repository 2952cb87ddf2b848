package com.ralvodex.module.documentpublisher.core.impl.node;

import com.ralvodex.module.documentpublisher.core.api.node.Guard;
import com.ralvodex.module.documentpublisher.core.api.node.ITemplateNode;
import com.ralvodex.module.documentpublisher.core.api.node.ITreeNode;
import com.ralvodex.module.documentpublisher.core.api.styles.Applicability;
import com.ralvodex.module.documentpublisher.core.oldapi.node.NodeInstance;
import com.ralvodex.module.documentpublisher.core.oldapi.node.NodeParameterValue;
import com.ralvodex.module.documentpublisher.nodes.utils.XMLTools;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Consumer;

/**
 * A template: its tree of nodes, the style aliases its nodes may name and the selected language
 * of its texts. Node changes are passed on to the listeners (the editor) and mark the template
 * modified until it is saved.
 * <p>
 * A template file is the XML that XMLTools writes for the NodeInstance tree of the template's
 * root: each node's type class, name and parameter values. The uid and the guard of a node are
 * kept among its values under keys of their own.
 */
public class TemplateModel {
    private static final String UID_KEY = "_uid";

    private static final String GUARD_MODE_KEY = "_guardMode";

    private static final String GUARD_CONDITION_KEY = "_guardCondition";

    private final List<ITreeNode> roots = new ArrayList<>();

    private final StyleMap styleMap = new StyleMap();

    private final I18nTable selectedI18nTable = new I18nTable(Locale.getDefault().toLanguageTag());

    private final List<Consumer<ITemplateNode>> listeners = new ArrayList<>();

    private boolean modified;

    /**
     * Opens a template file. Each node's type is looked up by its stored class name, older names
     * being mapped to the current types; its values become its parameters, and the keys it never
     * set read its type's defaults.
     *
     * @param file the template file.
     * @return the template, with the file's root as its only root.
     * @throws IOException when the file cannot be read or holds no template.
     */
    public static TemplateModel load(final Path file) throws IOException {
        Object decoded;
        try {
            decoded = XMLTools.decodeFromFile(file.toString());
        } catch (final ArrayIndexOutOfBoundsException e) {
            // XMLDecoder reports a file holding no object this way.
            decoded = null;
        }
        if (!(decoded instanceof NodeInstance)) {
            throw new IOException("No template in " + file);
        }
        final TemplateModel model = new TemplateModel();
        model.addRoot(model.toTemplateNode((NodeInstance) decoded));
        return model;
    }

    /**
     * Writes the template's root, with its whole tree, into a template file.
     *
     * @param file the template file, replaced when it exists.
     * @throws IOException when the file cannot be written.
     */
    public void save(final Path file) throws IOException {
        Files.writeString(file, XMLTools.encodeToString(toNodeInstance((TemplateNode) this.roots.get(0))));
        this.modified = false;
    }

    private TemplateNode toTemplateNode(final NodeInstance instance) {
        final TemplateNode node = new TemplateNode(this, instance.getNodeType());
        if (instance.getName() != null) {
            node.setName(instance.getName());
        }
        final Map<String, NodeParameterValue> values = instance.getValues();
        for (final Map.Entry<String, NodeParameterValue> value : values.entrySet()) {
            final String text = value.getValue().getValue() != null ? value.getValue().getValue() : "";
            if (UID_KEY.equals(value.getKey())) {
                node.setUid(text);
            } else if (!GUARD_MODE_KEY.equals(value.getKey()) && !GUARD_CONDITION_KEY.equals(value.getKey())) {
                node.getParameters().setStringValue(value.getKey(), text);
            }
        }
        if (values.containsKey(GUARD_MODE_KEY)) {
            final NodeParameterValue condition = values.get(GUARD_CONDITION_KEY);
            node.setGuard(new Guard(Guard.GuardMode.valueOf(values.get(GUARD_MODE_KEY).getValue()),
                    condition != null ? condition.getValue() : ""));
        }
        for (final NodeInstance child : instance.getNewChildren()) {
            node.addChild(toTemplateNode(child));
        }
        return node;
    }

    private static NodeInstance toNodeInstance(final TemplateNode node) {
        final NodeInstance instance = new NodeInstance();
        instance.setNodeTypeClass(node.getType().getClass().getName());
        instance.setName(node.getName());
        for (final Map.Entry<String, String> value : node.getParameters().getValues().entrySet()) {
            instance.setParameter(value.getKey(), value.getValue());
        }
        instance.setParameter(UID_KEY, node.getUid());
        if (node.getGuard().getMode() != Guard.GuardMode.ALWAYS) {
            instance.setParameter(GUARD_MODE_KEY, node.getGuard().getMode().name());
            instance.setParameter(GUARD_CONDITION_KEY, node.getGuard().getCondition());
        }
        for (final TemplateNode child : node.getChildren()) {
            instance.addChildren(toNodeInstance(child));
        }
        return instance;
    }

    /**
     * @return the top nodes of the template.
     */
    public List<ITreeNode> getRoots() {
        return this.roots;
    }

    public void addRoot(final TemplateNode root) {
        this.roots.add(root);
    }

    public StyleMap getStyleMap() {
        return this.styleMap;
    }

    public I18nTable getSelectedI18nTable() {
        return this.selectedI18nTable;
    }

    public void addNodeChangeListener(final Consumer<ITemplateNode> listener) {
        this.listeners.add(listener);
    }

    /**
     * @return true when a node changed since the template was loaded or saved.
     */
    public boolean isModified() {
        return this.modified;
    }

    void fireNodeChanged(final ITemplateNode node) {
        this.modified = true;
        for (final Consumer<ITemplateNode> listener : new ArrayList<>(this.listeners)) {
            listener.accept(node);
        }
    }

    /**
     * The style aliases a template's nodes may name, per applicability. These are the aliases the
     * document writers know: an alias they do not know falls back to the normal style.
     */
    public static class StyleMap {
        private final Map<Applicability, List<String>> aliases = new EnumMap<>(Applicability.class);

        StyleMap() {
            this.aliases.put(Applicability.PARAGRAPH, Arrays.asList("Normal", "Légende", "Image"));
            this.aliases.put(Applicability.CHARACTER, Arrays.asList("None", "lev"));
            this.aliases.put(Applicability.TABLE, Arrays.asList("TableauNormal"));
            this.aliases.put(Applicability.SECTION,
                    Arrays.asList("Titre1", "Titre2", "Titre3", "Titre4", "Titre5", "Titre6", "Titre7", "Titre8", "Titre9"));
        }

        /**
         * @return the aliases that apply to the given kind of element.
         */
        public List<String> getAliases(final Applicability applicability) {
            return this.aliases.get(applicability);
        }
    }

    /**
     * A language of the template's texts.
     */
    public static class I18nTable {
        private final String lang;

        I18nTable(final String lang) {
            this.lang = lang;
        }

        /**
         * @return the language as a BCP-47 tag, e.g. "en-US".
         */
        public String getLang() {
            return this.lang;
        }
    }
}
