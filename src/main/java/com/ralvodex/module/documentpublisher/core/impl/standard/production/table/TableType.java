/*
 * Registers the table node type. It takes any model Element as input and may sit under procedure,
 * root or section nodes; table cell nodes name it as their parent. The constructor gives each new
 * table node its caption, alignments, style, line count and header defaults. getNodeBehavior and
 * getNodeGUI each wrap the template node in a new TableNode and pass it on to TableBehavior or to
 * TableGUI.
 */
package com.ralvodex.module.documentpublisher.core.impl.standard.production.table;

import com.ralvodex.module.documentpublisher.core.api.node.DefaultNodeGUI;
import com.ralvodex.module.documentpublisher.core.api.node.INodeBehavior;
import com.ralvodex.module.documentpublisher.core.api.node.ITemplateNode;
import com.ralvodex.module.documentpublisher.core.api.rt.writer.IDocumentWriter.Alignment;
import com.ralvodex.module.documentpublisher.core.impl.node.I18nHelper;
import com.ralvodex.module.documentpublisher.core.impl.standard.other.procedure.ProcedureType;
import com.ralvodex.module.documentpublisher.core.impl.standard.other.root.RootType;
import com.ralvodex.module.documentpublisher.core.impl.standard.production.AbstractProductionNodeType;
import com.ralvodex.module.documentpublisher.core.impl.standard.production.section.SectionType;

import org.eclipse.swt.widgets.Composite;
import org.modelio.metamodel.uml.infrastructure.Element;

/**
 * Describes the table node type: a table whose lines are produced by the table cell nodes below
 * it, with an optional header line. The constructor gives a default to every key TableNode reads.
 */
public class TableType extends AbstractProductionNodeType {

    public TableType() {
        super(Element.class);
        I18nHelper.init("node.Table", this);
        addPossibleParent(ProcedureType.class);
        addPossibleParent(RootType.class);
        addPossibleParent(SectionType.class);

        // The keys here are literal strings, not constants, so each one has to be spelled exactly
        // as the code that reads it expects. The caption is stored through the i18n setter, like
        // the paragraph text.
        this.defaultParameters.setI18nStringValue("caption", "$Name");
        // Alignments are stored as the string of the Alignment constant, so a reader has to turn
        // that same string back into the constant.
        this.defaultParameters.setStringValue("headerAlignment", Alignment.CENTER.toString());
        this.defaultParameters.setStringValue("tableAlignment", Alignment.LEFT.toString());
        this.defaultParameters.setStringValue("tableStyle", "TableauNormal");
        // Numbers and flags use their own typed setters, not strings.
        this.defaultParameters.setIntegerValue("nbLines", 1);
        this.defaultParameters.setBooleanValue("horizontal", false);
        this.defaultParameters.setBooleanValue("tableWithHeader", true);
    }

    @Override
    public INodeBehavior getNodeBehavior(final ITemplateNode templateNode) {
        return new TableBehavior(new TableNode(templateNode));
    }

    @Override
    public DefaultNodeGUI getNodeGUI(final ITemplateNode templateNode, final Composite parent, final int style) {
        return new TableGUI(new TableNode(templateNode), parent, style);
    }
}
