package com.ralvodex.module.documentpublisher.core.impl.node.guikit.images;

import com.ralvodex.module.documentpublisher.core.api.node.INodeType;
import com.ralvodex.module.documentpublisher.core.api.node.ITemplateNode;
import com.ralvodex.module.documentpublisher.core.api.node.ITreeNode;
import com.ralvodex.module.documentpublisher.core.api.node.NodeCheckStatus.CheckStatus;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

/**
 * Hands out the icons of the editor: one per node type, one per node type and check status, the
 * dialog images "book" and "modeliosoft" and the "no image" icon. The module ships no art, so
 * every icon is a blank placeholder image, made on first request and kept for the session. The
 * WARNING and ERROR variants carry a dot (orange, red) so that the check status is seen.
 */
public final class NodeImageRegistry {
    private static final int SIZE = 16;

    private static final String[] NAMED_KEYS = { "book", "modeliosoft", "noimage" };

    private static NodeImageRegistry instance;

    private final Map<String, Image> images = new HashMap<>();

    private NodeImageRegistry() {
    }

    public static NodeImageRegistry getInstance() {
        if (instance == null) {
            instance = new NodeImageRegistry();
        }
        return instance;
    }

    /**
     * @param key one of the named images.
     * @return the image, or null for a key that names no image (e.g. a combo entry).
     */
    public Image getIcon(final String key) {
        for (final String named : NAMED_KEYS) {
            if (named.equals(key)) {
                return image(key);
            }
        }
        return null;
    }

    /**
     * @return the icon of the node type, keyed by its class.
     */
    public Image getIcon(final INodeType type) {
        return type != null ? image(type.getClass().getName()) : null;
    }

    /**
     * @return the icon of the node's type, in the variant for the given check status.
     */
    public Image getIcon(final ITreeNode node, final CheckStatus status) {
        final INodeType type = typeOf(node);
        return type != null ? image(type.getClass().getName() + "#" + status) : null;
    }

    /**
     * @return the icon of the node's type, with its own check status when withState is set.
     */
    public Image getIcon(final ITreeNode node, final boolean withState) {
        if (withState) {
            return getIcon(node, node.getCheckState().getCode());
        }
        return getIcon(typeOf(node));
    }

    public Image getNoImageIcon() {
        return image("noimage");
    }

    private static INodeType typeOf(final ITreeNode node) {
        return node instanceof ITemplateNode ? ((ITemplateNode) node).getType() : null;
    }

    private Image image(final String key) {
        Image ret = this.images.get(key);
        if (ret == null || ret.isDisposed()) {
            ret = new Image(Display.getDefault(), SIZE, SIZE);
            final boolean warning = key.endsWith("#" + CheckStatus.WARNING);
            if (warning || key.endsWith("#" + CheckStatus.ERROR)) {
                final GC gc = new GC(ret);
                gc.setBackground(warning ? new Color(255, 140, 0) : new Color(220, 0, 0));
                gc.fillOval(SIZE / 4, SIZE / 4, SIZE / 2, SIZE / 2);
                gc.dispose();
            }
            this.images.put(key, ret);
        }
        return ret;
    }
}
