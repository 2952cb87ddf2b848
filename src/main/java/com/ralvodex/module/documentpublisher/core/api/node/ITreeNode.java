package com.ralvodex.module.documentpublisher.core.api.node;

import java.util.List;

/**
 * A node of a template tree as shown in the explorer and the choosers. The parent is null at the
 * top, and the check state is the node's own live status object.
 */
public interface ITreeNode {

    String getName();

    ITreeNode getParent();

    List<? extends ITreeNode> getChildren();

    NodeCheckStatus getCheckState();
}
