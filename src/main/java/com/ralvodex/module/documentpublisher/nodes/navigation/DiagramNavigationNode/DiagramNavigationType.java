/*
 * Deprecated node type for diagram navigation. It sets ModelTree as the default input metaclass
 * and AbstractDiagram as the default output metaclass. It supplies a DiagramNavigationBehavior
 * bound to its context, and gives a localized name and label and an icon. Parameter encoding,
 * parameter decoding and the description all return null.
 */
package com.ralvodex.module.documentpublisher.nodes.navigation.DiagramNavigationNode;

import com.ralvodex.module.documentpublisher.nodes.gui.NodesImageManager;
import com.ralvodex.module.documentpublisher.nodes.i18n.I18nMessageService;
import com.ralvodex.module.documentpublisher.nodes.model.DefaultNavigationType;
import com.ralvodex.module.documentpublisher.nodes.model.INodeBehavior;
import com.ralvodex.module.documentpublisher.nodes.utils.NewEditorImageManager;

import org.eclipse.swt.graphics.Image;
import org.modelio.metamodel.diagrams.AbstractDiagram;
import org.modelio.metamodel.uml.infrastructure.ModelTree;

@Deprecated
public class DiagramNavigationType extends DefaultNavigationType {
	/**
	 * Localized strings are looked up once for each instance, when it is constructed.
	 */
	private final String NAME = I18nMessageService.getString("node.DiagramNavigation.Name"); //$NON-NLS-1$

	private final String LABEL = I18nMessageService.getString("node.DiagramNavigation.Label"); //$NON-NLS-1$
	
	public DiagramNavigationType() {
		super();
		setDefaultInputMetaclass(ModelTree.class);
		setDefaultOutputMetaclass(AbstractDiagram.class);
	}

	@Override
	public INodeBehavior getNodeBehavior() {
		// Each call creates a new behavior carrying the context this type holds at that moment.
		return new DiagramNavigationBehavior(context);
	}

	@Override
	public Object decodeParameter(String encodedName, String encodedValue) {
		return null;
	}

	@Override
	public String encodeParameter(String paramName, Object value) {
		return null;
	}

	@Override
	public Image getIcon() {
		return NodesImageManager.getInstance().getIcon(NewEditorImageManager.TemplateNodeIcon.DiagramNode);
	}

	@Override
	public String getLabel() {
		return LABEL;
	}

	@Override
	public String getDefaultName() {
		return NAME;
	}

	@Override
	public String getDescription() {
		return null;
	}

}
