package com.ralvodex.module.documentpublisher.core.utils.mapper;

import com.ralvodex.module.documentpublisher.core.i18n.Nodes;

import javax.script.ScriptEngine;
import javax.script.ScriptException;

import org.modelio.metamodel.diagrams.AbstractDiagram;
import org.modelio.vcore.smkernel.mapi.MObject;

/**
 * Runs the user's Jython mapping code once per diagram element. The code sees the element as
 * <code>elt</code> and the diagram as <code>diagram</code>, and leaves its answer in
 * <code>result</code>; anything that is not a model element means "no area".
 */
public class JythonMapper implements IDiagramElementMapper {
    private final ScriptEngine engine;

    private final String mappingCode;

    /**
     * @param engine the run's shared Jython engine.
     * @param mappingCode the code to evaluate for each element.
     */
    public JythonMapper(final ScriptEngine engine, final String mappingCode) {
        this.engine = engine;
        this.mappingCode = mappingCode;
    }

    @Override
    public MObject getMapping(final MObject diagramElement, final AbstractDiagram diagram) {
        // Every binding is set again so that a result left by an earlier element is not reused.
        this.engine.put("elt", diagramElement);
        this.engine.put("diagram", diagram);
        this.engine.put("result", null);
        try {
            this.engine.eval(this.mappingCode);
        } catch (final ScriptException e) {
            Nodes.LOG.error(e);
            return null;
        }
        final Object result = this.engine.get("result");
        return result instanceof MObject ? (MObject) result : null;
    }
}
