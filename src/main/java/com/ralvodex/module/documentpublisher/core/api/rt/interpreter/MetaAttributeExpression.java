/*
 * Resolves a $Name template token to a value read from a model element. eval chooses a handler by
 * the element's kind. For stereotypes, tag types, note types, resource types and property
 * definitions, Name and Label return the label given by the metamodel extensions of the modeling
 * session; any other name goes to the generic lookup. The generic lookup handles Class and note
 * Content first, then tries a metaclass attribute with that name, then a public getter or
 * no-argument method found by reflection. When nothing works it logs the error and returns an
 * empty string. The iteration context supplies the target format, the modeling session and the
 * edition service.
 */
package com.ralvodex.module.documentpublisher.core.api.rt.interpreter;

import com.ralvodex.module.documentpublisher.core.api.rt.DocumentFormat;
import com.ralvodex.module.documentpublisher.core.api.rt.context.IterationContext;
import com.ralvodex.module.documentpublisher.core.i18n.I18nMessageService;
import com.ralvodex.module.documentpublisher.core.i18n.Nodes;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.regex.Pattern;

import org.modelio.metamodel.uml.infrastructure.Note;
import org.modelio.metamodel.uml.infrastructure.NoteType;
import org.modelio.metamodel.uml.infrastructure.ResourceType;
import org.modelio.metamodel.uml.infrastructure.Stereotype;
import org.modelio.metamodel.uml.infrastructure.TagType;
import org.modelio.metamodel.uml.infrastructure.properties.PropertyDefinition;
import org.modelio.vcore.smkernel.mapi.MAttribute;
import org.modelio.vcore.smkernel.mapi.MClass;
import org.modelio.vcore.smkernel.mapi.MObject;

public class MetaAttributeExpression implements IExpression {

    /**
     * Attribute name without the $ prefix; the helpers test this field rather than their
     * attributeName parameter, and eval passes this same value to both.
     */
    private String attName;
    private static final String ATT_PREFIX = "$";
    private MObject element;
    private static final Pattern PATTERN = Pattern.compile("\\$[A-Za-z0-9]+");
    IterationContext ctx;

    public MetaAttributeExpression(String expression, MObject element, IterationContext ctx) {
        // $Content gives Content; the string is not checked against PATTERN here.
        this.attName = expression.substring(ATT_PREFIX.length());
        this.element = element;
        this.ctx = ctx;
    }

    @Override
    public Object eval() {
        if (element instanceof Stereotype) {
            return getStereotypeAttribute((Stereotype) element, this.attName);
        } else if (element instanceof TagType) {
            return getTagTypeAttribute((TagType) element, this.attName);
        } else if (element instanceof NoteType) {
            return getNoteTypeAttribute((NoteType) element, this.attName);
        } else if (element instanceof ResourceType) {
            return getResourceTypeAttribute((ResourceType) element, this.attName);
        } else if (element instanceof PropertyDefinition) {
            return getPropertyDefinitionAttribute((PropertyDefinition) element, this.attName);
        } else {
            return getAttributeValue(element, this.attName);
        }
    }

    private Object getAttributeValue(MObject elt, String attributeName) {

        // Class returns the name of the element's metaclass rather than the value of an attribute
        // called Class.
        if ("Class".equals(attName)) {
            return getMetaclassName(element);
        }
        // For a note, Content depends on the target format: HTML and WEBSITE get the stored
        // content unchanged, while every other format gets text.
        if ("Content".equals(attName) && elt instanceof Note) {
            final DocumentFormat format = (ctx.getActivationContext().getDocumentConfiguration().getTargetFormat());
			if (format == DocumentFormat.HTML || format == DocumentFormat.WEBSITE) {
                return ((Note) elt).getContent();
            } else {
                Note note = (Note) elt;
                String mimeType = note.getMimeType();
                // A note with an empty MIME type falls back to the MIME type of its model.
                if (mimeType.isEmpty()) {
                    mimeType = note.getModel().getMimeType();
                }
                String noteContent = note.getContent();
                // Any MIME type other than text/plain is passed through the edition service's
                // html2text, so text/html content reaches non-HTML documents as text.
                if (!mimeType.equals("text/plain")) {
                    return ctx.getActivationContext().getModelioServices().getEditionService().html2text(noteContent);
                }
                return noteContent;
            }
        } 
        final MClass mc = elt.getMClass();
        // Metaclass attributes take precedence: if one has exactly this name, its value is read
        // through mGet and reflection is skipped.
        MAttribute mAtt = mc.getAttribute(attributeName);
        if (mAtt != null) {
            return elt.mGet(mAtt);
        }
        
        try {
            Class<? extends MObject> cls = elt.getClass();
            Method method;
            // Reflection fallback: getX is tried before X, so $Owner looks for getOwner() and then
            // Owner(); only public methods with no parameters are found.
            try {
                method = cls.getMethod("get" + attributeName);
            } catch (NoSuchMethodException e) {
                method = cls.getMethod(attributeName);
            }
            return method.invoke(elt);

        } catch (SecurityException e) {
            Nodes.LOG.error(I18nMessageService.getString("error.replacement.SecurityException", attributeName, e.getMessage()));
        } catch (NoSuchMethodException e) {
            Nodes.LOG.error(I18nMessageService.getString("error.replacement.NoSuchMethodException", attributeName, e.getMessage()));
        } catch (IllegalArgumentException e) {
            Nodes.LOG.error(I18nMessageService.getString("error.replacement.IllegalArgumentException", attributeName, e.getMessage()));
        } catch (IllegalAccessException e) {
            Nodes.LOG.error(I18nMessageService.getString("error.replacement.IllegalAccessException", attributeName, e.getMessage()));
        } catch (InvocationTargetException e) {
            Nodes.LOG.error(I18nMessageService.getString("error.replacement.InvocationTargetException", attributeName, e.getMessage()));
        }
        // Each reflection failure is logged with a localized message naming the attribute, and the
        // token then yields an empty string instead of stopping the evaluation.
        return "";
    }

    /**
     * For stereotypes, Name and Label both return the label from the metamodel extensions; the
     * four helpers below apply the same rule to their own element kinds.
     */
    private Object getStereotypeAttribute(Stereotype stereo, String attributeName) {
        if ("Name".equals(attName) || "Label".equals(attName)) {
            return ctx.getActivationContext().getModelingSession().getMetamodelExtensions().getLabel(stereo);
        } else {
            return getAttributeValue(stereo, attributeName);
        }
    }

    private Object getResourceTypeAttribute(ResourceType resourceType, String attributeName) {
        if ("Name".equals(attName) || "Label".equals(attName)) {
            return ctx.getActivationContext().getModelingSession().getMetamodelExtensions().getLabel(resourceType);
        } else {
            return getAttributeValue(resourceType, attributeName);
        }
    }

    private Object getNoteTypeAttribute(NoteType noteType, String attributeName) {
        if ("Name".equals(attName) || "Label".equals(attName)) {
            return ctx.getActivationContext().getModelingSession().getMetamodelExtensions().getLabel(noteType);
        } else {
            return getAttributeValue(noteType, attributeName);
        }
    }

    private Object getTagTypeAttribute(TagType tagType, String attributeName) {
        if ("Name".equals(attName) || "Label".equals(attName)) {
            return ctx.getActivationContext().getModelingSession().getMetamodelExtensions().getLabel(tagType);
        } else {
            return getAttributeValue(tagType, attributeName);
        }
    }

    private Object getPropertyDefinitionAttribute(PropertyDefinition pDef, String attributeName) {
        if ("Name".equals(attName) || "Label".equals(attName)) {
            return ctx.getActivationContext().getModelingSession().getMetamodelExtensions().getLabel(pDef);
        } else {
            return getAttributeValue(pDef, attributeName);
        }
    }

    private String getMetaclassName(MObject elt) {
        return elt.getMClass().getName();
    }

    public MObject getElement() {
        return element;
    }

    public String getAttName() {
        return attName;
    }

    @Override
    public String toString() {
        return ATT_PREFIX + attName;
    }

    public static boolean isMetaAttributeExpression(CharSequence candidate) {
        return PATTERN.matcher(candidate).matches();
    }
}
