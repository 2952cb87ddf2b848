/*
 * Describes the smart-finder navigation node to the document publisher: it names and labels the
 * node, supplies its icon, and creates its GUI and its behaviour. The constructor seeds
 * empty-string defaults for the three stereotype parameters, which the GUI shows as 'None'.
 */
package com.ralvodex.module.documentpublisher.nodes.navigation.SmartFinderNode;

import com.ralvodex.module.documentpublisher.nodes.ITemplateNodeSelectionManager;
import com.ralvodex.module.documentpublisher.nodes.gui.NodesImageManager;
import com.ralvodex.module.documentpublisher.nodes.i18n.I18nMessageService;
import com.ralvodex.module.documentpublisher.nodes.model.DefaultNavigationType;
import com.ralvodex.module.documentpublisher.nodes.model.DefaultNodeGUI;
import com.ralvodex.module.documentpublisher.nodes.model.INodeBehavior;
import com.ralvodex.module.documentpublisher.nodes.model.NodeInstance;
import com.ralvodex.module.documentpublisher.nodes.utils.NewEditorImageManager;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;

public class SmartFinderType extends DefaultNavigationType{
    
    // Name
    private final String NAME                           = I18nMessageService.getString ("node.SmartFinder.Name");
    // Label
    private final String LABEL                           = I18nMessageService.getString ("node.SmartFinder.Label");
    
    @Override
    public DefaultNodeGUI getNodeGUI (NodeInstance instance, ITemplateNodeSelectionManager selectionManager, Composite parent, int swtStyle) {
        return new SmartFinderGUI(instance, selectionManager, parent, swtStyle);
    }
    
    
    @Override
    public INodeBehavior getNodeBehavior (){
        // context is inherited from DefaultNavigationType and handed to the new behaviour; each
        // call makes a fresh object, as getNodeGUI does for the GUI.
        return new SmartFinderBehavior(context);
    }
    
    /**
     * Returns null for every key and value, as encodeParameter does.
     */
    @Override
    public Object decodeParameter (String key, String value) {
        return null;
    }

    @Override
    public String encodeParameter (String key, Object value) {
        return null;
    }

    @Override
    public String getLabel() {
        return LABEL;
    }
    
    public SmartFinderType() {
        super();
        // Only the stereotype keys get defaults here; the parent filter metaclass key gets none.
        this.setDefaultParameter (SmartFinderParameterDefinition.INPUT_STEREOTYPE, "");
        this.setDefaultParameter (SmartFinderParameterDefinition.OUTPUT_STEREOTYPE, "");
        this.setDefaultParameter (SmartFinderParameterDefinition.PARENT_FILTER_STEREOTYPE, "");
    }

    @Override
    public String getDefaultName() {
        return NAME;
    }
    
    
    @Override
    public String getDescription () {
        return null;
    }
    
    @Override
    public Image getIcon () {
        return NodesImageManager.getInstance().getIcon(
                NewEditorImageManager.TemplateNodeIcon.SmartFinderNode);
    }
    
}
