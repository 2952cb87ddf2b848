/*
 * Common part of the property behaviours that MdaPropertyProductionBehavior dispatches to, one per
 * property base type. beginProduction reads the chosen tag or property on the input element,
 * through the metamodel attributes "Actual" of a tagged value and "Properties" of a model element;
 * the subclass turns the value into text. A missing value (no chosen property, element without the
 * chosen stereotype, value not set or empty) is skipped, or replaced by the replacement text, as
 * the node says. The text goes into a paragraph of the node's styles, committed at once since the
 * dispatcher gives no end step; under a paragraph node it is appended to that node's open
 * paragraph instead. Nothing is kept between calls, so endProduction reads the value again.
 */
package com.ralvodex.module.documentpublisher.core.impl.standard.production.mdaproperty.behavior;

import com.ralvodex.module.documentpublisher.core.api.node.ITemplateNode;
import com.ralvodex.module.documentpublisher.core.api.node.ITreeNode;
import com.ralvodex.module.documentpublisher.core.api.rt.AbstractDocumentWriter;
import com.ralvodex.module.documentpublisher.core.api.rt.DocumentPublisherGenerationException;
import com.ralvodex.module.documentpublisher.core.api.rt.TemplateNodeException;
import com.ralvodex.module.documentpublisher.core.api.rt.context.IActivationContext;
import com.ralvodex.module.documentpublisher.core.api.rt.context.IterationContext;
import com.ralvodex.module.documentpublisher.core.api.rt.replacer.TextAnalyzer;
import com.ralvodex.module.documentpublisher.core.api.rt.writer.IDocumentWriter.Alignment;
import com.ralvodex.module.documentpublisher.core.impl.node.TemplateModel;
import com.ralvodex.module.documentpublisher.core.impl.standard.production.AbstractProductionBehavior;
import com.ralvodex.module.documentpublisher.core.impl.standard.production.mdaproperty.MdaPropertyProductionNode;
import com.ralvodex.module.documentpublisher.core.impl.standard.production.mdaproperty.mdatype.StereotypeOption;
import com.ralvodex.module.documentpublisher.core.impl.standard.production.paragraph.ParagraphType;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.modelio.metamodel.uml.infrastructure.ModelElement;
import org.modelio.metamodel.uml.infrastructure.TaggedValue;
import org.modelio.vcore.smkernel.mapi.MAttribute;
import org.modelio.vcore.smkernel.mapi.MObject;
import org.modelio.vcore.smkernel.mapi.MRef;

public abstract class AbstractPropertyBehavior extends AbstractProductionBehavior {

    protected MdaPropertyProductionNode node;

    protected AbstractPropertyBehavior(MdaPropertyProductionNode node) {
        this.node = node;
    }

    @Override
    public void beginProduction(IActivationContext genCtx, IterationContext ctx) throws TemplateNodeException {
        AbstractDocumentWriter writer = genCtx.getCurrentOutput();
        try {
            Object value = getValue(genCtx, ctx);
            if (value != null) {
                produce(writer, value, genCtx, ctx);
            } else if (!this.node.isIgnoreMissingProperty()) {
                openParagraph(writer, ctx);
                writer.appendCharacters(this.node.getMissingPropertyReplacementText(), this.node.getCharacterStyle(),
                        null);
                closeParagraph(writer, ctx);
            }
        } catch (DocumentPublisherGenerationException e) {
            throw new TemplateNodeException(ctx.getNode().getName(), ctx.getNode().getUid().toString(), e);
        }
    }

    /**
     * @return true when beginProduction wrote something: a value, or the replacement of a missing
     * one.
     */
    @Override
    public boolean endProduction(IActivationContext genCtx, IterationContext ctx) throws TemplateNodeException {
        return getValue(genCtx, ctx) != null || !this.node.isIgnoreMissingProperty();
    }

    /**
     * Writes a value in its own paragraph. The types with several values or with element values
     * write their own way.
     */
    protected void produce(AbstractDocumentWriter writer, Object value, IActivationContext genCtx, IterationContext ctx)
            throws DocumentPublisherGenerationException {
        openParagraph(writer, ctx);
        writer.appendCharacters(format(value, genCtx, ctx), this.node.getCharacterStyle(), null);
        closeParagraph(writer, ctx);
    }

    /**
     * @param value the value read, never null: a text, an element, or a list of texts (the
     * parameters of a tagged value, a multi-string) or of elements
     * @return the value as text in the format of the base type; here the text as read, the
     * parameters of a tagged value joined with ", "
     */
    protected String format(Object value, IActivationContext genCtx, IterationContext ctx) {
        if (value instanceof Collection) {
            StringBuilder sb = new StringBuilder();
            for (Object v : (Collection<?>) value) {
                sb.append(sb.length() > 0 ? ", " : "").append(v);
            }
            return sb.toString();
        }
        return value.toString();
    }

    /**
     * @return the value of the chosen tag or property on the input element, or null when it is
     * missing: an empty text or list counts as missing.
     */
    protected Object getValue(IActivationContext genCtx, IterationContext ctx) {
        ModelElement element = getOwner(ctx);
        MRef ref = this.node.getPropertyType();
        if (element == null || ref == null) {
            return null;
        }
        TaggedValue tag = findTag(element, ref);
        Object value = tag != null ? getAttribute(tag, "Actual") : findProperty(element, ref);
        if (value instanceof String && ((String) value).isEmpty()
                || value instanceof Collection && ((Collection<?>) value).isEmpty()) {
            return null;
        }
        return value;
    }

    /**
     * @return the input element when it can hold the property: a model element carrying the
     * stereotype of the node when one is chosen; null otherwise
     */
    protected ModelElement getOwner(IterationContext ctx) {
        if (!(ctx.getInput() instanceof ModelElement)) {
            return null;
        }
        ModelElement element = (ModelElement) ctx.getInput();
        StereotypeOption option = this.node.getStereotypeOption();
        if (option.stereotype != null && !element.getExtension().contains(option.stereotype)) {
            return null;
        }
        return element;
    }

    /**
     * @return the tagged value of the element whose tag type is the referenced one, or null
     */
    protected static TaggedValue findTag(ModelElement element, MRef ref) {
        for (TaggedValue tag : element.getTag()) {
            if (ref.equals(new MRef(tag.getDefinition()))) {
                return tag;
            }
        }
        return null;
    }

    /**
     * @return the value of the referenced property definition on the element, or null
     */
    private static Object findProperty(ModelElement element, MRef ref) {
        Object properties = getAttribute(element, "Properties");
        if (properties instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) properties).entrySet()) {
                if (e.getKey() instanceof MObject && ref.equals(new MRef((MObject) e.getKey()))) {
                    return e.getValue();
                }
            }
        }
        return null;
    }

    private static Object getAttribute(MObject obj, String name) {
        MAttribute att = obj.getMClass().getAttribute(name);
        return att != null ? obj.mGet(att) : null;
    }

    /**
     * Writes an element value as a reference to the element, its text being the node's element
     * text evaluated on the element ("$Name" when the node has none).
     */
    protected void appendElement(AbstractDocumentWriter writer, MObject element, IterationContext ctx)
            throws DocumentPublisherGenerationException {
        String elementText = this.node.getElementText();
        String text = new TextAnalyzer().replaceText(
                elementText == null || elementText.isEmpty() ? "$Name" : elementText, ctx, element);
        writer.appendReference(text, "_" + element.getUuid());
    }

    /**
     * @return the locale of the template's selected language, the default one without a template
     */
    protected static Locale getLocale(IterationContext ctx) {
        TemplateModel model = ctx.getNode().getTemplateModel();
        if (model == null || model.getSelectedI18nTable() == null) {
            return Locale.getDefault();
        }
        return Locale.forLanguageTag(model.getSelectedI18nTable().getLang());
    }

    /**
     * @param format DEFAULT, FULL, LONG, MEDIUM or SHORT for a predefined style of the locale
     * (DEFAULT is MEDIUM), CUSTOM for the pattern
     * @param pattern a SimpleDateFormat pattern
     * @param time true for a time format, false for a date format
     * @throws IllegalArgumentException for a custom pattern that is not valid
     */
    protected static DateFormat getDateFormat(String format, String pattern, boolean time, Locale locale) {
        int style;
        switch (format != null ? format : "") {
        case "FULL":
            style = DateFormat.FULL;
            break;
        case "LONG":
            style = DateFormat.LONG;
            break;
        case "SHORT":
            style = DateFormat.SHORT;
            break;
        case "DEFAULT":
        case "MEDIUM":
            style = DateFormat.MEDIUM;
            break;
        default:
            return new SimpleDateFormat(pattern, locale);
        }
        return time ? DateFormat.getTimeInstance(style, locale) : DateFormat.getDateInstance(style, locale);
    }

    /**
     * Writes the values of a multi-valued property. In the "PAR" mode each value is a paragraph of
     * its own; in any other mode, or in an open paragraph, the values follow each other in one
     * paragraph, between the start and end separators and separated by the separator.
     */
    protected void produceList(AbstractDocumentWriter writer, List<?> values, IterationContext ctx)
            throws DocumentPublisherGenerationException {
        if ("PAR".equals(this.node.getMultiGenerationMode()) && !isInline(ctx)) {
            for (Object v : values) {
                openParagraph(writer, ctx);
                appendItem(writer, v, ctx);
                closeParagraph(writer, ctx);
            }
            return;
        }
        openParagraph(writer, ctx);
        appendSeparator(writer, this.node.getStartSeparator());
        for (int i = 0; i < values.size(); i++) {
            if (i > 0) {
                appendSeparator(writer, this.node.getSeparator());
            }
            appendItem(writer, values.get(i), ctx);
        }
        appendSeparator(writer, this.node.getEndSeparator());
        closeParagraph(writer, ctx);
    }

    /**
     * Appends one value of a multi-valued property: an element as a reference, anything else as
     * text.
     */
    protected void appendItem(AbstractDocumentWriter writer, Object item, IterationContext ctx)
            throws DocumentPublisherGenerationException {
        if (item instanceof MObject) {
            appendElement(writer, (MObject) item, ctx);
        } else {
            writer.appendCharacters(String.valueOf(item), this.node.getCharacterStyle(), null);
        }
    }

    /**
     * Opens the paragraph of a value, unless the node stands in a paragraph node, whose paragraph
     * is still open.
     */
    protected void openParagraph(AbstractDocumentWriter writer, IterationContext ctx)
            throws DocumentPublisherGenerationException {
        if (!isInline(ctx)) {
            writer.createParagraph("", this.node.getParagraphStyle(), this.node.getCharacterStyle(), Alignment.LEFT,
                    false);
        }
    }

    protected void closeParagraph(AbstractDocumentWriter writer, IterationContext ctx)
            throws DocumentPublisherGenerationException {
        if (!isInline(ctx)) {
            writer.appendParagraph();
        }
    }

    protected static boolean isInline(IterationContext ctx) {
        ITreeNode parent = ctx.getNode().getParent();
        return parent instanceof ITemplateNode && ((ITemplateNode) parent).getType() instanceof ParagraphType;
    }

    /**
     * Appends a separator, skipping an empty one.
     */
    private void appendSeparator(AbstractDocumentWriter writer, String separator)
            throws DocumentPublisherGenerationException {
        if (separator != null && !separator.isEmpty()) {
            writer.appendCharacters(separator, this.node.getCharacterStyle(), null);
        }
    }

    /**
     * @return the values of a list value, or the value alone
     */
    protected static List<?> asList(Object value) {
        return value instanceof List ? (List<?>) value : List.of(value);
    }
}
