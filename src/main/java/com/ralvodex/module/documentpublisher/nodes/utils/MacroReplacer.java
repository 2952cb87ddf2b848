package com.ralvodex.module.documentpublisher.nodes.utils;

import com.ralvodex.module.documentpublisher.nodes.i18n.I18nMessageService;
import com.ralvodex.module.documentpublisher.nodes.i18n.Nodes;
import com.ralvodex.module.documentpublisher.nodes.template.ITemplate;
import com.ralvodex.module.documentpublisher.nodes.template.context.ActivationContext;
import com.ralvodex.module.documentpublisher.nodes.template.context.IterationContext;

import java.io.StringReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.InvalidParameterException;
import java.util.Scanner;
import java.util.Vector;
import java.util.regex.Pattern;

import javax.script.ScriptEngine;
import javax.script.ScriptException;

import org.modelio.api.modelio.Modelio;
import org.modelio.metamodel.uml.infrastructure.ModelElement;
import org.modelio.metamodel.uml.infrastructure.Note;
import org.modelio.metamodel.uml.infrastructure.NoteType;
import org.modelio.metamodel.uml.infrastructure.Stereotype;
import org.modelio.metamodel.uml.infrastructure.TagType;
import org.modelio.vcore.smkernel.mapi.MObject;

/**
 * Provides macro replacements for template nodes and navigation rules.
 */
public class MacroReplacer {

    /**
     * Builds the value describing the given attribute of an element.
     * @param elt element to render
     * @param baseText current value of the node cell
     * @return new value for the input field.
     */
    public static String createCommentFromElement(MObject elt, String baseText) {
        String elementUUID;
        String metaclass;
        String type;
        String tag;

        // For a Note rendered through "$Content", the note is identified by its subject's UUID,
        // the note type name and the note's rank among the subject's notes of that type, not by
        // its own UUID.
        if (elt instanceof Note && "$Content".equals(baseText)) {
            ModelElement subject = ((Note) elt).getSubject();
            elementUUID = subject.getUuid().toString();
            metaclass = ((Note) elt).getSubject().getMClass().getQualifiedName();
            type = "NOTE";
            final NoteType model = ((Note) elt).getModel();
            tag = model.getName();
            int i = 0;

            // The rank counts notes of the same NoteType before elt in the subject's descriptor
            // list, starting at 0. For notes of types A, B, A where elt is the second A, i ends at
            // 1 and the tag becomes "A 1".
            for (final Note note : subject.getDescriptor()) {
                if (note.equals(elt)) {
                    break;
                }

                if (model.equals(note.getModel())) {
                    i++; // Note with same type
                }
            }

            tag += " " + i;
            
        } else {
            elementUUID = elt.getUuid().toString();
            metaclass = elt.getMClass().getQualifiedName();
            type = "ATTRIBUTE";
            // The first character of baseText is dropped, so "$Name" gives "Name". baseText must
            // not be empty.
            tag = baseText.substring(1);
        }

        // The result is four space-separated fields: UUID, qualified metaclass name, NOTE or
        // ATTRIBUTE, and tag. A note tag holds a space of its own ("A 1").
        return elementUUID + " " + metaclass + " " + type + " " + tag;
    }

    /**
     * Get the macro replacement for an element given its tag.
     * @param elt current element. 
     * @param relation current tag. 
     * @param targetFormat destination format (txt, html...).
     * @return new value for the cell.
     */
    private static String getReplacement(MObject elt, String relation, ITemplate.Target targetFormat) {
        String result = "";
        @SuppressWarnings("rawtypes")
        Class elementClass = elt.getClass();
        
        // Stereotypes, tag types and note types show their label from the metamodel extensions.
        // Other elements fall through to the getter lookup below.
        if ("Name".equals(relation) || "Label".equals(relation)) {
            if (elt instanceof Stereotype) {
                Stereotype stereo = (Stereotype) elt;
                result = Modelio.getInstance().getModelingSession().getMetamodelExtensions().getLabel(stereo);
                return result;
            } else if (elt instanceof TagType) {
                TagType tag = (TagType) elt;
                result = Modelio.getInstance().getModelingSession().getMetamodelExtensions().getLabel(tag);
                return result;
            } else if (elt instanceof NoteType) {
                NoteType note = (NoteType) elt;
                result = Modelio.getInstance().getModelingSession().getMetamodelExtensions().getLabel(note);
                return result;
            }
        }

        // For non-HTML targets, note content that is not plain text is converted from HTML to
        // text. An empty mime type on the note falls back to its note type's mime type.
        if (targetFormat != ITemplate.Target.HTML && "Content".equals(relation) && elt instanceof Note) {
            Note note = (Note) elt;
            String mimeType = note.getMimeType();

            if (mimeType.isEmpty()) {
                mimeType = note.getModel().getMimeType();
            }

            result = note.getContent();

            if (!mimeType.equals("text/plain")) {
                result = Modelio.getInstance().getEditionService().html2text(result);
            }

            return result;
        }

        try {
            Method m;

            // The getter form is tried first, then the bare name: "Name" resolves to getName(),
            // "isLeaf" to isLeaf(). Only public methods without arguments match.
            try {
                m = elementClass.getMethod("get" + relation);
            } catch (NoSuchMethodException ex) {
                m = elementClass.getMethod(relation);
            }

            Object value = m.invoke(elt);
            // A getter that returns null, such as an unset property, gives an empty text.
            result = value != null ? value.toString() : "";
        } catch (SecurityException e) {
            Nodes.LOG.error(I18nMessageService.getString("error.replacement.SecurityException",relation));
        } catch (NoSuchMethodException e) {
            Nodes.LOG.error(I18nMessageService.getString("error.replacement.NoSuchMethodException",relation));
        } catch (IllegalArgumentException e) {
            Nodes.LOG.error(I18nMessageService.getString("error.replacement.IllegalArgumentException",relation));
        } catch (IllegalAccessException e) {
            Nodes.LOG.error(I18nMessageService.getString("error.replacement.IllegalAccessException",relation));
        } catch (InvocationTargetException e) {
            Nodes.LOG.error(I18nMessageService.getString("error.replacement.InvocationTargetException",relation));
        }

        return result;
    }

    /**
     * Render a value in a cell node
     * @param elt element
     * @param text cell text
     * @param index element index
     * @param maxIndex max index in the parent node (size of the children)
     * @param ctx current visitor context.
     * @param context current render context.
     * @return new cell value.
     */
    public static String macroReplacement(MObject elt, String text, int index, int maxIndex, IterationContext ctx, ActivationContext context) {
        // "$Class" becomes the metaclass short name before scanning, so it never reaches the
        // reflective lookup.
        String replacedText = text.replaceAll("\\$Class", elt.getMClass().getName());

        try (StringReader reader = new StringReader(replacedText); Scanner scanner = new Scanner(reader)) {
            while (scanner.hasNext()) {
                // A macro is "$" plus letters or digits, with an optional "()" that marks a jython
                // call. When no macro remains on the current line, the rest of the line is skipped
                // and the search resumes on the next one.
                String macro = scanner.findInLine("\\$[A-Za-z0-9]+(\\(\\))?");

                if (macro != null) {
                    String replacement;

                    if (macro.endsWith("()")) {
                        replacement = evalMacro(elt, macro.substring(1), index, maxIndex, ctx, context);
                    } else {
                        replacement = getReplacement(elt, macro.substring(1), context.getTargetFormat());
                    }

                    // Every occurrence of this macro text is replaced at once. Later identical
                    // macros found by the scanner are then no-ops.
                    replacedText = replacedText.replace(macro, replacement);
                } else {
                    scanner.nextLine();
                }
            }

            reader.close();
            scanner.close();
        } catch (Exception ex) {
            Nodes.LOG.error(ex);
            Nodes.LOG.error(I18nMessageService.getString("error.replacement.line",text));
        }

        return replacedText;
    }
    
    /**
     * Detects macros in the input text, and split the input text accordingly. 
     * Each splitted string is added in a list. Macro instructions are isolated in the
     * list.
     * @param text input text.
     * @return list of text cells.
     */
    public static Vector<String> splitText(String text) {
        // "Hello $Name, $fn()" splits into "Hello ", "$Name", ", ", "$fn()". Text starting with
        // "$" yields a leading "" cell, and empty text yields an empty vector.
        Vector<String> content = new Vector<>();
        String txt = text;
        int i = txt.indexOf("$");

        if (i != -1) {
            content.add(txt.substring(0, i));
            txt = txt.substring(i);
        }

        try (StringReader reader = new StringReader(txt); Scanner scanner = new Scanner(reader)) {
            String macro;

            do {
                macro = scanner.findInLine("\\$[A-Za-z0-9]+(\\(\\))?");

                if (macro != null) {
                    // Ajouter le macro
                    content.add(macro);
                    // txt is cut in step with what the scanner consumed, so it always holds the
                    // unread remainder: the text up to the next macro is skipped by both.
                    txt = txt.substring(macro.length());
                    i = txt.indexOf("$");

                    if (i != -1) {
                        content.add(txt.substring(0, i));
                        scanner.skip(Pattern.quote(txt.substring(0, i)));
                        txt = txt.substring(i);
                    }
                } else {
                    // Ajouter du texte simple
                    try {
                        // nextLine throws when no input remains. That case is treated as no
                        // further text.
                        macro = scanner.nextLine();
                    } catch (Exception ex) {
                        macro = null;
                    }

                    if (macro != null) {
                        // The line is kept with its line separator, which the scanner consumed too.
                        content.add(scanner.match().group());
                        txt = txt.substring(scanner.match().group().length());
                    }
                }
            } while (scanner.hasNext());

            reader.close();
            scanner.close();

            // Whatever remains unconsumed becomes the last cell.
            if (txt.length() != 0) {
                content.add(txt);
            }
        }

        return content;
    }

    /**
     * Evaluates the input jython expression.
     * @param elt element.
     * @param macro the jython expression.
     * @param index current element index.
     * @param maxIndex size of the iterated children.
     * @param ctx iteration context.
     * @param context documentation generation context.
     * @return the string returned by the expression, or an empty string if it returns nothing.
     */
    private static String evalMacro(MObject elt, String macro, int index, int maxIndex, IterationContext ctx, ActivationContext context) {
        // These bindings are what the jython function can see. result is reset to null so a value
        // from a previous call cannot be returned.
        final ScriptEngine jythonEngine = context.getJythonEngine();
        jythonEngine.put("elt", elt);
        jythonEngine.put("result", null);
        jythonEngine.put("ctx", ctx);
        jythonEngine.put("index", index);
        jythonEngine.put("maxIndex", maxIndex);
        jythonEngine.put("activationContext", context);

        try {
            StringBuilder scriptToExecute = new StringBuilder();
            scriptToExecute.append("result = ");
            // "getDoc()" becomes "result = getDoc(elt)". Every ")" is removed and "elt)" appended,
            // so the function must take the element as its only argument.
            scriptToExecute.append(macro.replace(")", ""));
            scriptToExecute.append("elt)");

            jythonEngine.eval(scriptToExecute.toString());

            Object scriptReturn = jythonEngine.get("result");

            // Only a string result is accepted, and None gives "". Any other type, and any script
            // error, raises InvalidParameterException.
            if (scriptReturn instanceof String) {
                return (String) scriptReturn;
            } else if (scriptReturn != null) {
                throw new InvalidParameterException("Invalid return type, the jython function " + macro + " must return a string.");
            } else {
                return ""; // The expression returns no result
            }
        } catch (ScriptException e) {
            throw new InvalidParameterException(e.getMessage());
        }
    }
}
