package com.ralvodex.module.documentpublisher.core.impl.standard.production.guikit;

import com.ralvodex.module.documentpublisher.core.api.node.ITemplateNode;
import com.ralvodex.module.documentpublisher.core.utils.MetamodelHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

import org.eclipse.jface.bindings.keys.KeyStroke;
import org.eclipse.jface.fieldassist.ContentProposal;
import org.eclipse.jface.fieldassist.ContentProposalAdapter;
import org.eclipse.jface.fieldassist.IContentProposal;
import org.eclipse.jface.fieldassist.IContentProposalProvider;
import org.eclipse.jface.fieldassist.IControlContentAdapter;
import org.eclipse.jface.fieldassist.TextContentAdapter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;
import org.modelio.vcore.smkernel.mapi.MAttribute;
import org.modelio.vcore.smkernel.mapi.MClass;
import org.modelio.vcore.smkernel.mapi.MObject;

/**
 * Content assist for the text fields whose expressions are replaced at production time. Typing
 * '$' (or Ctrl+Space after a partly typed "$Na") proposes the "$Attr" expressions of the element
 * the node works on: one per attribute of its metaclass, inherited ones included, and "$Class"
 * for the metaclass name. The proposal completes the word at the cursor.
 */
public class TextContentProposalProvider implements IContentProposalProvider {
    private ITemplateNode templateNode;

    /**
     * @param templateNode the node whose input element type gives the proposals.
     */
    public TextContentProposalProvider(ITemplateNode templateNode) {
        this.templateNode = templateNode;
    }

    /**
     * Points the proposals at another node.
     * @param templateNode the node whose input element type gives the proposals.
     */
    public void setTemplateNode(ITemplateNode templateNode) {
        this.templateNode = templateNode;
    }

    /**
     * Installs the proposals on a text field.
     * @param text the field.
     */
    public void install(Text text) {
        install(text, new TextContentAdapter());
    }

    /**
     * Installs the proposals on a styled text field.
     * @param text the field.
     */
    public void install(StyledText text) {
        install(text, new StyledTextContentAdapter());
    }

    private void install(Control control, IControlContentAdapter adapter) {
        ContentProposalAdapter proposalAdapter = new ContentProposalAdapter(control, adapter, this,
                KeyStroke.getInstance(SWT.CTRL, SWT.SPACE), new char[] { '$' });
        proposalAdapter.setProposalAcceptanceStyle(ContentProposalAdapter.PROPOSAL_INSERT);
    }

    /**
     * The word before the cursor is the '$' and the letters and digits that follow it; the
     * proposals are the expressions starting with it, ignoring case, and each one inserts the rest
     * of its text.
     */
    @Override
    public IContentProposal[] getProposals(String contents, int position) {
        int start = position;
        while (start > 0 && Character.isLetterOrDigit(contents.charAt(start - 1))) {
            start--;
        }
        if (start == 0 || contents.charAt(start - 1) != '$') {
            return new IContentProposal[0];
        }
        List<IContentProposal> ret = new ArrayList<>();
        String word = contents.substring(start - 1, position);
        for (String expression : getExpressions()) {
            if (expression.toLowerCase(Locale.ROOT).startsWith(word.toLowerCase(Locale.ROOT))) {
                ret.add(new ContentProposal(expression.substring(word.length()), expression, null));
            }
        }
        return ret.toArray(new IContentProposal[0]);
    }

    /**
     * @return the "$Attr" expressions of the node's input metaclass, sorted.
     */
    private List<String> getExpressions() {
        TreeSet<String> ret = new TreeSet<>();
        ret.add("$Class");
        if (this.templateNode != null && this.templateNode.getType() != null) {
            Class<? extends MObject> elementType = this.templateNode.getType().getInputType(this.templateNode);
            MClass mc = MetamodelHelper.getMClass(elementType);
            if (mc != null) {
                for (MAttribute att : mc.getAttributes(true)) {
                    ret.add("$" + att.getName());
                }
            }
        }
        return new ArrayList<>(ret);
    }

    /**
     * Content adapter of a StyledText, which JFace only provides for Text.
     */
    private static class StyledTextContentAdapter implements IControlContentAdapter {
        @Override
        public void setControlContents(Control control, String contents, int cursorPosition) {
            ((StyledText) control).setText(contents);
            ((StyledText) control).setCaretOffset(cursorPosition);
        }

        @Override
        public void insertControlContents(Control control, String contents, int cursorPosition) {
            StyledText text = (StyledText) control;
            Point selection = text.getSelection();
            text.insert(contents);
            text.setCaretOffset(selection.x + Math.min(cursorPosition, contents.length()));
        }

        @Override
        public String getControlContents(Control control) {
            return ((StyledText) control).getText();
        }

        @Override
        public int getCursorPosition(Control control) {
            return ((StyledText) control).getCaretOffset();
        }

        @Override
        public Rectangle getInsertionBounds(Control control) {
            StyledText text = (StyledText) control;
            Point location = text.getLocationAtOffset(text.getCaretOffset());
            return new Rectangle(location.x, location.y, 1, text.getLineHeight());
        }

        @Override
        public void setCursorPosition(Control control, int index) {
            ((StyledText) control).setCaretOffset(index);
        }
    }
}
