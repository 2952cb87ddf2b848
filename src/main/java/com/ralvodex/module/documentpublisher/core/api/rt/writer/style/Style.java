/*
 * The style objects of AbstractDocumentWriter. A template names styles by alias ("Normal",
 * "Titre1".."Titre9", "Légende", "Image", "None", "TableauNormal"...); forAlias maps an alias onto
 * one of a few kinds that every writer knows how to render, and keeps the alias itself so that a
 * writer whose stylesheet defines a style of that name can use it directly. An unknown alias falls
 * back to the normal style.
 */
package com.ralvodex.module.documentpublisher.core.api.rt.writer.style;

import com.ralvodex.module.documentpublisher.core.api.rt.writer.IDocumentWriter;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A style resolved from an alias, with its local overrides.
 */
public class Style implements IStyle {
    /**
     * What a style stands for, whatever the alias naming it.
     */
    public enum Kind {
        /** Body text; also the fallback of every unknown alias. */
        NORMAL,
        /** Section title of level {@link Style#getLevel()} (1 to 9). */
        HEADING,
        /** Caption of a figure or a table. */
        CAPTION,
        /** Paragraph holding a picture. */
        IMAGE,
        /** Table style. */
        TABLE,
        /** No character style. */
        NONE,
        /** Strongly emphasized characters. */
        STRONG
    }

    private static final Pattern HEADING_ALIAS = Pattern.compile("Titre ?([1-9])");

    private static final Map<String, Kind> ALIASES = new HashMap<>();

    static {
        ALIASES.put("Normal", Kind.NORMAL);
        ALIASES.put("Légende", Kind.CAPTION);
        // The same alias with its accent lost, as some node defaults spell it.
        ALIASES.put("Lgende", Kind.CAPTION);
        ALIASES.put("Image", Kind.IMAGE);
        ALIASES.put("TableauNormal", Kind.TABLE);
        ALIASES.put("None", Kind.NONE);
        ALIASES.put("Élevé", Kind.STRONG);
        ALIASES.put("lev", Kind.STRONG);
    }

    private final String alias;

    private final Kind kind;

    private final int level;

    private final Map<String, Object> overrides = new HashMap<>();

    private Style(String alias, Kind kind, int level) {
        this.alias = alias;
        this.kind = kind;
        this.level = level;
    }

    /**
     * Resolves an alias. Every call returns a new object, so overrides never leak from one use of
     * an alias to the next.
     * 
     * @param alias a style alias, may be null (normal style)
     * @return the style, never null
     */
    public static Style forAlias(String alias) {
        if (alias == null) {
            return new Style("Normal", Kind.NORMAL, 0);
        }
        Matcher m = HEADING_ALIAS.matcher(alias);
        if (m.matches()) {
            return new Style(alias, Kind.HEADING, Integer.parseInt(m.group(1)));
        }
        return new Style(alias, ALIASES.getOrDefault(alias, Kind.NORMAL), 0);
    }

    /**
     * @param style a style handed out by a writer, may be null (normal style)
     * @return the style itself, or a style resolved from its alias
     */
    public static Style of(IStyle style) {
        if (style instanceof Style) {
            return (Style) style;
        }
        return forAlias(style != null ? style.getAlias() : null);
    }

    @Override
    public String getAlias() {
        return this.alias;
    }

    public Kind getKind() {
        return this.kind;
    }

    /**
     * @return the heading level, 1 to 9, or 0 for a style that is not a heading
     */
    public int getLevel() {
        return this.level;
    }

    @Override
    public void putOverriddenProperty(String property, Object value) {
        if (value == null) {
            this.overrides.remove(property);
        } else {
            this.overrides.put(property, value);
        }
    }

    @Override
    public Object getOverriddenProperty(String property) {
        return this.overrides.get(property);
    }

    /**
     * @param defaultAlignment the alignment to use when none is overridden
     * @return the overridden alignment, or the given default
     */
    public IDocumentWriter.Alignment getAlignment(IDocumentWriter.Alignment defaultAlignment) {
        Object value = this.overrides.get(ALIGNMENT);
        return value instanceof IDocumentWriter.Alignment ? (IDocumentWriter.Alignment) value : defaultAlignment;
    }

    /**
     * @param property a boolean property
     * @return true when the property is overridden with Boolean.TRUE
     */
    public boolean isSet(String property) {
        return Boolean.TRUE.equals(this.overrides.get(property));
    }
}
