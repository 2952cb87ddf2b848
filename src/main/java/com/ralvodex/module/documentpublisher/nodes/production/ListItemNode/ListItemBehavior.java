/*
 * Writes one list item into the current output document. beginProduction opens the item with the
 * node's paragraph style, character style and list level. It then appends the node's text piece by
 * piece, expanding parts that begin with "$" as macros against the current element, and finally
 * appends a bookmark. endProduction appends the finished item to the document, so each begin must
 * be followed by a matching end.
 */
package com.ralvodex.module.documentpublisher.nodes.production.ListItemNode;

import com.ralvodex.module.documentpublisher.nodes.model.DefaultProductionBehavior;
import com.ralvodex.module.documentpublisher.nodes.model.NodeInstance;
import com.ralvodex.module.documentpublisher.nodes.template.context.ActivationContext;
import com.ralvodex.module.documentpublisher.nodes.template.context.IterationContext;
import com.ralvodex.module.documentpublisher.nodes.template.generator.AbstractDocument;
import com.ralvodex.module.documentpublisher.nodes.utils.MacroReplacer;

import java.util.Vector;

import org.modelio.metamodel.uml.infrastructure.properties.PropertyTableDefinition;
import org.modelio.vcore.smkernel.mapi.MObject;

/**
 * Node behavior : list item
 */
public class ListItemBehavior extends DefaultProductionBehavior {
    
    
    @Override
    public void beginProduction(NodeInstance instance, MObject elt, int index, int maxIndex, IterationContext ctx) throws Exception {
        
        AbstractDocument myDocument = getContext().getCurrentOutput();
        // The item is created with empty text; its content is appended piece by piece below, using
        // the same character style.
        myDocument.createListItem("", ListItemParameterDefinition.getParagraphStyle(instance), ListItemParameterDefinition.getCharacterStyle(instance), ListItemParameterDefinition.getListLevel(instance));
        
        
        Vector<String> baseText = MacroReplacer
                .splitText(ListItemParameterDefinition.getText(instance));
        
        for (int i = 0; i < baseText.size(); i++) {

            String base = baseText.get(i);

            // Parts beginning with "$" are macros; every other part is copied literally with no
            // comment zone.
            if (base.startsWith("$")) {
                // make the replacement with the desired properties of the
                // element
                String replacedText = MacroReplacer.macroReplacement(elt,
                        baseText.get(i), index, maxIndex, ctx, getContext());
                // "$Class" and macros ending in "()" are written without a comment zone. Every
                // other macro gets a comment zone built from the element and the macro text.
                if ("$Class".equals(base) || base.endsWith("()")) {
                    myDocument.appendCharacters(replacedText, ListItemParameterDefinition.getCharacterStyle(instance), null);
                } else {
                    String commentZone = MacroReplacer.createCommentFromElement(
                            elt, base);

                    if (replacedText.equals("")) {
                        if (elt instanceof PropertyTableDefinition) {
                            replacedText = "";
                        } else {
                            replacedText = "";
                        }
                    }
                    myDocument.appendCharacters(replacedText, ListItemParameterDefinition.getCharacterStyle(instance), commentZone);
                }
            } else {
                myDocument.appendCharacters(base, ListItemParameterDefinition.getCharacterStyle(instance), null);
            }
        }
        // The bookmark is appended only after all the text of the item.
        appendBookmark(instance, myDocument, elt);
    }

    @Override
    public boolean endProduction(NodeInstance instance, IterationContext ctx) throws Exception {

        AbstractDocument myDocument = getContext().getCurrentOutput();
        // Commits the item opened in beginProduction to the document.
        myDocument.appendListItem();
        return true;
    }

    public ListItemBehavior() {
        // Nothing to do yet.
    }

    public ListItemBehavior(ActivationContext context) {
        this();
        setContext(context);
    }
}
