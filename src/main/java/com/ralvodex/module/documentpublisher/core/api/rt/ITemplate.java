package com.ralvodex.module.documentpublisher.core.api.rt;

import com.ralvodex.module.documentpublisher.core.api.rt.context.IActivationContext;

import java.util.List;

import org.modelio.vcore.smkernel.mapi.MObject;

/**
 * A template that can be run on model elements.
 */
public interface ITemplate {

    /**
     * MASTER: the template owns the output file, its root nodes create, fill and close it.
     * EMBEDDED_SEQUENCE and EMBEDDED_GROUP: the template runs inside the output of another one,
     * whose navigation was in sequence or group mode; its root nodes only check the format.
     */
    enum GenerationMode {
        MASTER,
        EMBEDDED_SEQUENCE,
        EMBEDDED_GROUP
    }

    /**
     * Runs the template on each input element in turn.
     *
     * @param genCtx the context of the run: output, configuration, mode, target file.
     * @param inputs the elements the template root runs on.
     * @return the errors the template nodes reported; the run went on after each of them.
     */
    List<String> generate(IActivationContext genCtx, List<? extends MObject> inputs);
}
