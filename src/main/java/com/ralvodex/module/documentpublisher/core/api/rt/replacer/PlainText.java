package com.ralvodex.module.documentpublisher.core.api.rt.replacer;

import org.modelio.vcore.smkernel.mapi.MObject;

/**
 * A run of text without expression, kept as written.
 */
public class PlainText implements ITextToken {

    private final String text;

    public PlainText(String text) {
        this.text = text;
    }

    @Override
    public String getText() {
        return this.text;
    }

    @Override
    public MObject getMarker() {
        return null;
    }
}
