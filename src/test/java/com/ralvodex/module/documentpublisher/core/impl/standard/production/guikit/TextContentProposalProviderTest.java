/*
 * Checks the $-word completion of TextContentProposalProvider for the Class section of a sample
 * template: which attributes are proposed for a caret position, in what order, and what part of
 * the word each proposal inserts.
 */
package com.ralvodex.module.documentpublisher.core.impl.standard.production.guikit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralvodex.module.documentpublisher.core.api.node.ITemplateNode;
import com.ralvodex.module.documentpublisher.core.impl.editor.EditorDriver;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.jface.fieldassist.IContentProposal;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TextContentProposalProviderTest {

    @Test
    void proposesTheAttributesOfTheElementTheNodeWorksOn(@TempDir Path dir) throws Exception {
        try (EditorDriver d = new EditorDriver(dir, "document.xml")) {
            // The "Class" section works on the classes a navigation hands it.
            ITemplateNode section = d.nodes().stream().filter(n -> n.getName().equals("Class")).findFirst().get();
            TextContentProposalProvider provider = new TextContentProposalProvider(section);

            // "Class $" is 7 characters long, so position 7 is just after the $, nothing of the
            // word is typed yet, and every attribute label is proposed.
            List<String> all = labels(provider.getProposals("Class $", 7));
            assertTrue(all.containsAll(List.of("$Class", "$Label", "$Name")), all.toString());
            // The labels must already be in sorted order.
            assertEquals(all.stream().sorted().collect(Collectors.toList()), all);
            // Position 9 falls after "$na", so only $Name matches the lowercase start, and the
            // proposal content is the rest of the word after the two typed letters.
            IContentProposal[] name = provider.getProposals("Class $na and more", 9);
            assertEquals(List.of("$Name"), labels(name));
            assertEquals("me", name[0].getContent(), "the rest of the word is inserted");
            // "Class Na" is 8 characters long, so the caret is at the end of a word that has no
            // leading $.
            assertEquals(0, provider.getProposals("Class Na", 8).length, "a word without $ gets nothing");
        }
    }

    private static List<String> labels(IContentProposal[] proposals) {
        return Arrays.stream(proposals).map(IContentProposal::getLabel).collect(Collectors.toList());
    }
}
