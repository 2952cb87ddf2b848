package com.ralvodex.module.documentpublisher.core.impl.node.guikit.contentassists;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.eclipse.jface.bindings.keys.KeyStroke;
import org.eclipse.jface.fieldassist.ContentProposal;
import org.eclipse.jface.fieldassist.ContentProposalAdapter;
import org.eclipse.jface.fieldassist.IContentProposal;
import org.eclipse.jface.fieldassist.IContentProposalProvider;
import org.eclipse.jface.fieldassist.TextContentAdapter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Text;

/**
 * Content assist on a text field that holds one name, such as a metaclass or a relation. Ctrl+Space
 * opens the values of the configuration that match what is typed before the cursor, and the chosen
 * value replaces the whole text. The constructor installs the assist on the field; the instance
 * needs not be kept.
 */
public class ContentAssistField {
    private final IContentAssistFieldConfiguration configuration;

    /**
     * Installs the content assist on a text field.
     * @param text the field to complete
     * @param configuration the source of the proposed values
     */
    public ContentAssistField(Text text, IContentAssistFieldConfiguration configuration) {
        this.configuration = configuration;
        ContentProposalAdapter adapter = new ContentProposalAdapter(text, new TextContentAdapter(),
                new Provider(), KeyStroke.getInstance(SWT.CTRL, SWT.SPACE), null);
        adapter.setProposalAcceptanceStyle(ContentProposalAdapter.PROPOSAL_REPLACE);
    }

    /**
     * A value matches when it, or its last dotted segment, starts with the typed prefix, ignoring
     * case: "cla" matches "Standard.Class".
     */
    static boolean matches(String value, String prefix) {
        String v = value.toLowerCase(Locale.ROOT);
        String p = prefix.toLowerCase(Locale.ROOT);
        return v.startsWith(p) || v.substring(v.lastIndexOf('.') + 1).startsWith(p);
    }

    private class Provider implements IContentProposalProvider {
        @Override
        public IContentProposal[] getProposals(String contents, int position) {
            String prefix = contents.substring(0, Math.min(position, contents.length())).trim();
            List<IContentProposal> ret = new ArrayList<>();
            for (String value : ContentAssistField.this.configuration.getProposals()) {
                if (matches(value, prefix)) {
                    ret.add(new ContentProposal(value));
                }
            }
            return ret.toArray(new IContentProposal[0]);
        }
    }
}
