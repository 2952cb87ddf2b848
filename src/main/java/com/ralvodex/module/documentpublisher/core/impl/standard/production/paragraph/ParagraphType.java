/*
 * Registers the paragraph node type. It takes any model Element as input, may sit under procedure,
 * root, section and table cell nodes, and gives new nodes their default parameters. For each
 * template node it builds a new ParagraphNode wrapper and hands it either to ParagraphBehavior for
 * production or to ParagraphGUI for editing. ParagraphNode reads and writes the template node's
 * parameters directly, so the panel and production work on the same values.
 */
package com.ralvodex.module.documentpublisher.core.impl.standard.production.paragraph;

import com.ralvodex.module.documentpublisher.core.api.node.DefaultNodeGUI;
import com.ralvodex.module.documentpublisher.core.api.node.INodeBehavior;
import com.ralvodex.module.documentpublisher.core.api.node.ITemplateNode;
import com.ralvodex.module.documentpublisher.core.impl.node.I18nHelper;
import com.ralvodex.module.documentpublisher.core.impl.standard.other.procedure.ProcedureType;
import com.ralvodex.module.documentpublisher.core.impl.standard.other.root.RootType;
import com.ralvodex.module.documentpublisher.core.impl.standard.production.AbstractProductionNodeType;
import com.ralvodex.module.documentpublisher.core.impl.standard.production.section.SectionType;
import com.ralvodex.module.documentpublisher.core.impl.standard.production.tablecell.TableCellType;

import org.eclipse.swt.widgets.Composite;
import org.modelio.metamodel.uml.infrastructure.Element;

/**
 * Describes the paragraph node type: a paragraph of text, with expressions evaluated on the
 * input element, in a paragraph style with a character style.
 */
public class ParagraphType extends AbstractProductionNodeType {

    public ParagraphType() {
        super(Element.class);
        // The prefix "node.Paragraph" is also the prefix of the label keys that ParagraphGUI looks
        // up.
        I18nHelper.init("node.Paragraph", this);
        addPossibleParent(ProcedureType.class);
        addPossibleParent(RootType.class);
        addPossibleParent(SectionType.class);
        addPossibleParent(TableCellType.class);

        // The text goes through the i18n setter and the styles through the plain string setter,
        // which matches ParagraphNode's getI18nStringValue and getStringValue reads of the same
        // keys.
        this.defaultParameters.setI18nStringValue(ParagraphNode.TEXT, "$Name");
        this.defaultParameters.setStringValue(ParagraphNode.PARAGRAPH_STYLE, "Normal");
        // "None" is also the character style alias that SectionBehavior.appendText asks the writer
        // for.
        this.defaultParameters.setStringValue(ParagraphNode.CHARACTER_STYLE, "None");
    }

    @Override
    public INodeBehavior getNodeBehavior(final ITemplateNode templateNode) {
        return new ParagraphBehavior(new ParagraphNode(templateNode));
    }

    @Override
    public DefaultNodeGUI getNodeGUI(final ITemplateNode templateNode, final Composite parent, final int style) {
        return new ParagraphGUI(new ParagraphNode(templateNode), parent, style);
    }
}
