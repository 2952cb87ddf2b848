// Stand-in for the host program: a process diagram metaclass.
package org.modelio.metamodel.bpmn.bpmnDiagrams;

import org.modelio.metamodel.diagrams.AbstractDiagram;

/**
 * A process design diagram.
 */
public interface BpmnProcessDesignDiagram extends AbstractDiagram {
}
