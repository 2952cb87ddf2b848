package com.ralvodex.module.documentpublisher.core.impl.node.guikit;

import com.ralvodex.module.documentpublisher.core.api.node.Guard.GuardMode;
import com.ralvodex.module.documentpublisher.core.api.node.ITemplateNode;
import com.ralvodex.module.documentpublisher.core.api.node.ITreeNode;
import com.ralvodex.module.documentpublisher.core.api.node.NodeCheckStatus.CheckStatus;
import com.ralvodex.module.documentpublisher.core.i18n.I18nMessageService;
import com.ralvodex.module.documentpublisher.core.impl.node.guikit.images.NodeImageRegistry;
import com.ralvodex.module.documentpublisher.core.utils.MetamodelHelper;

import java.lang.reflect.Method;

import org.eclipse.jface.viewers.StyledCellLabelProvider;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.graphics.Image;
import org.modelio.metamodel.uml.infrastructure.Element;
import org.modelio.ui.UIColor;

/**
 * The label provider for tree nodes.
 */
public class TreeNodeLabelProvider extends StyledCellLabelProvider {
    private static final String GUARD_INDICATOR = " [guard]";

	private boolean withState;

    /**
     * Picks the icon. With check states shown, an OK node takes the worst status found in its
     * subtree, and any other node shows its own status. Without check states, the registry icon
     * carries no status at all.
     */
    private Image getImage(Object obj) {
        Image ret = null;
        if (obj instanceof ITreeNode) {
        	var node=(ITreeNode)obj;
        	if(withState) {
	            if (node.getCheckState().getCode() == CheckStatus.OK) {
	                // when Ok, refresh image with recursive code
	                ret = NodeImageRegistry.getInstance().getIcon(node, getRecursiveStatusCode(node));
	            } else {
	                // otherwise show node status that impacted the parent
	                ret = NodeImageRegistry.getInstance().getIcon(node, node.getCheckState().getCode());
	            }
        	} else {
	            ret = NodeImageRegistry.getInstance().getIcon(node, withState);
        	}
        }
        // This is reached when the element is not an ITreeNode or the registry has no icon for it,
        // so every cell still gets an image.
        if (ret == null) {
            ret = NodeImageRegistry.getInstance().getNoImageIcon();
        }
        return ret;
    }

	/**
	 * Builds the label. A metaclass interface gets its qualified metaclass name, and a getter
	 * drops its "get" prefix. For example, getName() returning String is formatted with "Name" and
	 * "String".
	 */
	private String getText(Object obj) {
		if (obj instanceof Class) {
			if(Element.class.isAssignableFrom((Class<?>)obj)) {
				return MetamodelHelper.getMClass((Class<?>) obj).getQualifiedName();
			}
            return ((Class<?>) obj).getSimpleName();
        } else if (obj instanceof Method) {
        	var method = (Method)obj;
        	var name = method.getName();
        	var type = method.getReturnType().getSimpleName();
        	if(name.startsWith("get")) {
        		return I18nMessageService.getString("method.label", name.substring(3), type);
        	}
        	return I18nMessageService.getString("method.label", name, type);
        } else if (obj instanceof ITemplateNode) {
        	var theNode = (ITemplateNode) obj;
			var name= theNode.getName();
            // fall back to the node type default name
            if(name == null || name.isEmpty()) {
            	name=theNode.getType().getDefaultName();
            }
            return name;
        } else if (obj instanceof ITreeNode) {
            var theNode = (ITreeNode) obj;
            return theNode.getName();
        }
        return obj.getClass().getSimpleName();
    }

    @Override
    public void update(ViewerCell cell) {
        String text = getText(cell.getElement());
        // Only template nodes get special colouring. The colours and style ranges are reset first
        // so that values from an earlier update of this cell do not carry over.
        if (cell.getElement() instanceof ITemplateNode) {
        	var node = (ITemplateNode) cell.getElement();

        	// reset color
			cell.setBackground(null);
			cell.setForeground(null);
			cell.setStyleRanges(null);
			// A disabled state wins over the guard indicator. It applies when this node or any
			// template ancestor has a NEVER guard.
			if(isDisabled(node)) {
				cell.setText(text);
				// overall disabled color
				cell.setForeground(UIColor.EDITOR_MDDTAG_FG);
			}
			else if(node.getGuard().getMode() == GuardMode.JYTHON) {
				// guarded node color
		        cell.setText(text + GUARD_INDICATOR);
		        // The range starts at the end of the node name, so the name keeps the default
		        // colour.
		        cell.setStyleRanges(new StyleRange[] { new StyleRange(text.length(), GUARD_INDICATOR.length(), UIColor.EDITOR_MDDTAG_FG, null) });
			} else {
				cell.setText(text);
			}
		} else {
			// default
			cell.setText(text);
		}
        cell.setImage(getImage(cell.getElement()));
    }

    /**
     * Walks up the parent chain. It stops at a null parent or at the first ancestor that is not a
     * template node.
     */
    private boolean isDisabled(ITreeNode node) {
    	if(node != null && node instanceof ITemplateNode) {
    		if(((ITemplateNode) node).getGuard().getMode() == GuardMode.NEVER) {
    			return true;
    		}
    		return isDisabled(node.getParent());
    	}
    	return false;
    }

    /**
     * Create a {@link TreeNodeLabelProvider}.
     *
     * @param withState
     *            Tells if the label provider needs to display nodes check states.
     */
    public TreeNodeLabelProvider(final boolean withState) {
        this.withState = withState;
    }

    /**
     * Compute the cumulated status of the node.
     * <p>
     * does a recursive check of all the children nodes to retrieve the check state to impose to the full node. altering
     * of the original state is visual only.
     *
     * @param node the node to compute the state of
     *
     * @return the cumulated node code
     */
    private CheckStatus getRecursiveStatusCode(final ITreeNode node) {
        // Relies on CheckStatus constants being declared from least to most severe. For example,
        // an OK node with a WARNING child and an ERROR grandchild yields ERROR.
        var code = node.getCheckState().getCode();
        for (ITreeNode child : node.getChildren()) {
            var childCode = getRecursiveStatusCode(child);
            if (childCode.compareTo(code) > 0) {
                code = childCode;

                // shortcut : no need to continue if ERRORS is found
                if (code == CheckStatus.ERROR) {
                    return code;
                }
            }
        }
        return code;
    }
}
