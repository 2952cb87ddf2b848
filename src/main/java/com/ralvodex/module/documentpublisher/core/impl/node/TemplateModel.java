package com.ralvodex.module.documentpublisher.core.impl.node;

import com.ralvodex.module.documentpublisher.core.api.node.ITemplateNode;
import com.ralvodex.module.documentpublisher.core.api.node.ITreeNode;
import com.ralvodex.module.documentpublisher.core.api.styles.Applicability;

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
 */
public class TemplateModel {
    private final List<ITreeNode> roots = new ArrayList<>();

    private final StyleMap styleMap = new StyleMap();

    private final I18nTable selectedI18nTable = new I18nTable(Locale.getDefault().toLanguageTag());

    private final List<Consumer<ITemplateNode>> listeners = new ArrayList<>();

    private boolean modified;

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

    public void removeNodeChangeListener(final Consumer<ITemplateNode> listener) {
        this.listeners.remove(listener);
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
            this.aliases.put(Applicability.CHARACTER, Arrays.asList("None", "Élevé"));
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
