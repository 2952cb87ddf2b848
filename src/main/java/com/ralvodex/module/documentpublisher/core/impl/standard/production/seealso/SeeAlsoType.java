/*
 * Registers the see-also node kind with the document publisher. It defines the node's display
 * strings and icon, the parent node types it may sit under, and the default parameters a new node
 * starts with. It also acts as the factory that pairs a template node with a SeeAlsoBehavior for
 * production or a SeeAlsoGUI for editing. Each of these gets its own SeeAlsoNode wrapper over the
 * same parameters.
 */
package com.ralvodex.module.documentpublisher.core.impl.standard.production.seealso;

import com.ralvodex.module.documentpublisher.core.api.node.DefaultNodeGUI;
import com.ralvodex.module.documentpublisher.core.api.node.INodeBehavior;
import com.ralvodex.module.documentpublisher.core.api.node.ITemplateNode;
import com.ralvodex.module.documentpublisher.core.i18n.I18nMessageService;
import com.ralvodex.module.documentpublisher.core.impl.node.guikit.images.NodeImageRegistry;
import com.ralvodex.module.documentpublisher.core.impl.standard.other.procedure.ProcedureType;
import com.ralvodex.module.documentpublisher.core.impl.standard.other.root.RootType;
import com.ralvodex.module.documentpublisher.core.impl.standard.production.AbstractProductionNodeType;
import com.ralvodex.module.documentpublisher.core.impl.standard.production.section.SectionType;
import com.ralvodex.module.documentpublisher.core.impl.standard.production.tablecell.TableCellType;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.modelio.metamodel.uml.infrastructure.ModelElement;

public class SeeAlsoType extends AbstractProductionNodeType {
    /**
     * These key constants must stay equal to the literal keys SeeAlsoNode uses to read and write
     * the same parameters.
     */
    public static final String BIDIRECTIONAL = "bidirectional";

    /**
     * Localized strings are looked up once, when the type instance is created.
     */
    private final String DESCRIPTION = I18nMessageService.getString("node.SeeAlso.Description");

    public static final String END_SEPARATOR = "endSeparator";

    private final String LABEL = I18nMessageService.getString("node.SeeAlso.Label");

    private final String NAME = I18nMessageService.getString("node.SeeAlso.Name");

    public static final String SEPARATOR = "separator";

    public static final String START_SEPARATOR = "startSeparator";

    public static final String STEREOTYPE = "stereotype";

    public SeeAlsoType() {
        // ModelElement is the declared input class, which matches the cast of the input in
        // SeeAlsoBehavior.
        super(ModelElement.class);
        addPossibleParent(ProcedureType.class);
        addPossibleParent(RootType.class);
        addPossibleParent(SectionType.class);
        addPossibleParent(TableCellType.class);
        // The "text" and style keys are literals for settings inherited from the paragraph node,
        // not constants of this class.
        this.defaultParameters.setI18nStringValue("text", "$Name");
        this.defaultParameters.setI18nStringValue(SeeAlsoType.START_SEPARATOR,I18nMessageService.getString("node.SeeAlso.defaultstart"));
        this.defaultParameters.setI18nStringValue(SeeAlsoType.SEPARATOR,I18nMessageService.getString("node.SeeAlso.defaultseparator"));
        // With an empty end separator, the paragraph ends right after the last reference.
        this.defaultParameters.setI18nStringValue(SeeAlsoType.END_SEPARATOR,"");
        this.defaultParameters.setStringValue("characterStyle", "None");
        this.defaultParameters.setStringValue("paragraphStyle","Normal");
        this.defaultParameters.setBooleanValue(SeeAlsoType.BIDIRECTIONAL,false);
        // "see_also" is also the name SeeAlsoGUI tries to select when its stereotype combo has no
        // prior selection.
        this.defaultParameters.setStringValue(SeeAlsoType.STEREOTYPE, "see_also");
    }

    @Override
    public String getDefaultName() {
        return this.NAME;
    }

    @Override
    public String getDescription() {
        return this.DESCRIPTION;
    }

    @Override
    public Image getIcon() {
        return NodeImageRegistry.getInstance().getIcon(this);
    }

    @Override
    public String getLabel() {
        return this.LABEL;
    }

    @Override
    public INodeBehavior getNodeBehavior(ITemplateNode templateNode) {
        // A new wrapper is made on every call, since all state lives in the template node's
        // parameters.
        return new SeeAlsoBehavior(new SeeAlsoNode(templateNode));
    }

    @Override
    public DefaultNodeGUI getNodeGUI(ITemplateNode templateNode, Composite parent, int style) {
        return new SeeAlsoGUI(new SeeAlsoNode(templateNode), parent, style);
    }

}
