package com.ralvodex.module.documentpublisher.core.impl.node.guikit.contentassists;

import java.util.List;

/**
 * Supplies the values a {@link ContentAssistField} offers. It is asked each time the proposals
 * open, so a configuration whose settings change after installation is followed.
 */
public interface IContentAssistFieldConfiguration {
    /**
     * @return every value the field may hold, in the order they are offered.
     */
    List<String> getProposals();
}
