/*
 * Builds a two-column Name/Value table describing one model element. It lists the element's
 * attributes and its single-valued dependencies. beginProduction first gathers these into a map
 * sorted by name through getProperties. makeTableNode then creates transient table, cell,
 * reference and separator node instances and drives each one's behavior by hand. Each child is
 * begun and then ended before the next starts. Cells are produced between the table's begin and
 * end. Every end that returns true increments the production count of the activation context
 * shared by all these nodes. The whole table is written during beginProduction, so this node's own
 * endProduction has nothing left to emit.
 */
package com.ralvodex.module.documentpublisher.nodes.production.GenericPropertyNode;

import com.ralvodex.module.documentpublisher.nodes.model.DefaultProductionBehavior;
import com.ralvodex.module.documentpublisher.nodes.model.IProductionBehavior;
import com.ralvodex.module.documentpublisher.nodes.model.NodeInstance;
import com.ralvodex.module.documentpublisher.nodes.template.context.ActivationContext;
import com.ralvodex.module.documentpublisher.nodes.template.context.IterationContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.modelio.vcore.smkernel.mapi.MAttribute;
import org.modelio.vcore.smkernel.mapi.MClass;
import org.modelio.vcore.smkernel.mapi.MDependency;
import org.modelio.vcore.smkernel.mapi.MObject;

/**
 * Node behavior : generic properties
 */
public class GenericPropertyBehavior extends DefaultProductionBehavior {
    @Override
    public void beginProduction(NodeInstance instance, MObject elt, int index, int maxIndex, IterationContext ctx) throws Exception {
        // Values are either strings or the single MObject target of a dependency;
        // makeValueTableCell tells the two apart when rendering.
        Map<String, Object> values = getProperties(elt);
        makeTableNode(elt, index, maxIndex, ctx, values);
    }

    /**
     * Attribute names map to their value as a string, with "" for null. Dependency names with a
     * maximum cardinality of 1 map to their first target, or to "" when there is none. A
     * dependency sharing a name with an attribute is put later and so replaces the attribute's
     * value.
     */
    private Map<String, Object> getProperties(final MObject elt) {
        // A TreeMap makes the rows come out in natural String order, where uppercase sorts before
        // lowercase; for example "Zed" comes before "abc" because 'Z' (90) is less than 'a' (97).
        Map<String, Object> ret = new TreeMap<>();
        List<String> ignoreList = new ArrayList<>();
        ignoreList.add("AnalystProperties");
        ignoreList.add("LocalProperties");
        ignoreList.add("status");
        ignoreList.add("PdeProperties");
        ignoreList.add("UiData");
        // "Name" is skipped here because makeTableNode always writes the element name as the first
        // row itself.
        ignoreList.add("Name");

        MClass mClass = elt.getMClass();
        List<MAttribute> attributes = mClass.getAttributes(true);
        for (MAttribute att : attributes) {
            String name = att.getName();

            if (!ignoreList.contains(name)) {
                Object value = elt.mGet(att);
                ret.put(name, value == null ? "" : value.toString());
            }
        }

        List<MDependency> dependencies = mClass.getDependencies(true);
        for (MDependency dep : dependencies) {
            // Dependencies that can hold several targets are left out of the table entirely.
            if (dep.getMaxCardinality() == 1) {
                String name = dep.getName();
                if (!ignoreList.contains(name)) {
                    List<MObject> value = elt.mGet(dep);
                    // Only the first target is kept as an MObject, so it can later be rendered as
                    // a reference node rather than as text.
                    ret.put(name, value.isEmpty() ? "" : value.get(0));
                }
            }
        }
        return ret;
    }
    
    /**
     * Opens a horizontal table with a centred header row titled Name and Value. It emits the name
     * row followed by one row per map entry, then closes the table. The table must be begun before
     * any of its cells are produced, and ended only after the last one.
     */
    private void makeTableNode(MObject elt, int index, int maxIndex, IterationContext iterationContext, Map<String, Object> values) throws Exception {
        final NodeInstance tableNode = new NodeInstance();
        tableNode.setNodeTypeClass("com.ralvodex.module.documentpublisher.nodes.production.TableNode.TableType");
        tableNode.setContext(getContext());
        tableNode.setParameter("tableWithHeader", true);
        tableNode.setParameter("headerAlignment", "CENTER");
        tableNode.setParameter("tableStyle", "ListeclaireAccent1");
        tableNode.setParameter("horizontal", true);
        tableNode.setParameter("headerTitle0", "Name");
        tableNode.setParameter("headerTitle1", "Value");
        tableNode.setParameter("nbLines", 2);
        tableNode.setParameter("caption", "- \"$Name\" properties");
        tableNode.setParameter("tableAlignment", "LEFT");
        IProductionBehavior pb = (IProductionBehavior) tableNode.getNodeType().getNodeBehavior();
        pb.beginProduction(tableNode, elt, index, maxIndex, iterationContext);
                
        // The first row pairs the literal label "Name" with the element's own name, so that row
        // always appears even when the map is empty.
        makeNameTableCell(elt, index, maxIndex, iterationContext, "Name"); 
        makeValueTableCell(elt, index, maxIndex, iterationContext, elt.getName()); 
        
        for (Map.Entry<String, Object> entry : values.entrySet()) {

            // getProperties never stores null, so in practice every map entry produces a row.
            if (entry.getValue() != null) {
                makeNameTableCell(elt, index, maxIndex, iterationContext, entry.getKey());
                makeValueTableCell(elt, index, maxIndex, iterationContext, entry.getValue());
            }
        }
        // Ending the table after all its cells closes the row sequence; the count is raised only
        // when the table behavior reports success.
        if(pb.endProduction(tableNode, iterationContext))
            getContext().incrementProductionCount();
    }
    
    /**
     * Produces a left-aligned cell in column 0 whose text is the property name.
     */
    private void makeNameTableCell(MObject elt, int index, int maxIndex, IterationContext iterationContext, String key) throws Exception {
        final NodeInstance nameCell = new NodeInstance();
        nameCell.setNodeTypeClass("com.ralvodex.module.documentpublisher.nodes.production.TableCell.TableCellType");
        nameCell.setContext(getContext());
        nameCell.setParameter("insertionEnabled", true);
        nameCell.setParameter("alignment", "LEFT");
        nameCell.setParameter("text", key );
        nameCell.setParameter("paragraphStyle", "Normal");
        nameCell.setParameter("characterStyle", "None");
        nameCell.setParameter("columnIndex", 0);
        IProductionBehavior pb = (IProductionBehavior) nameCell.getNodeType().getNodeBehavior();
        pb.beginProduction(nameCell, elt, index, maxIndex, iterationContext);
        
        if(pb.endProduction(nameCell, iterationContext))
            getContext().incrementProductionCount();
    }
    
    
    /**
     * Produces the value cell in column 1. Strings and other plain values become the cell text. An
     * MObject, or a List of them, leaves the text empty and is instead rendered as reference nodes
     * produced while the cell is still open.
     */
    private void makeValueTableCell(MObject elt, int index, int maxIndex, IterationContext iterationContext, Object value) throws Exception {
        NodeInstance valueCell = new NodeInstance();
        valueCell.setNodeTypeClass("com.ralvodex.module.documentpublisher.nodes.production.TableCell.TableCellType");
        valueCell.setContext(getContext());
        valueCell.setParameter("insertionEnabled", true);
        valueCell.setParameter("alignment", "LEFT");
        // A null value also yields an empty cell, and no reference is produced for it.
        if(value instanceof MObject || value instanceof List<?> || value == null) {
            valueCell.setParameter("text", "");
        } else {
            String stringValue = value.toString();
            valueCell.setParameter("text", stringValue);
        }
        valueCell.setParameter("paragraphStyle", "Normal");
        valueCell.setParameter("characterStyle", "None");
        valueCell.setParameter("columnIndex", 1);
        IProductionBehavior pb = (IProductionBehavior) valueCell.getNodeType().getNodeBehavior();
        pb.beginProduction(valueCell, elt, index, maxIndex, iterationContext);
        
        // A single target gets one reference with index 0 and maxIndex 0.
        if(value instanceof MObject) {
            MObject eltValue = (MObject) value;
            makeTypeRef(eltValue, 0, 0, iterationContext);
        } else if(value instanceof List) {
            List<?> eltValues = (List<?>) value;
            // Each item gets its own reference, with a ", " separator between items but none after
            // the last; three items give ref, ", ", ref, ", ", ref.
            for (int i=0; i<eltValues.size(); i++) {
                // Each list item is cast to MObject, so a list holding any other type throws
                // ClassCastException here.
                MObject eltValue = (MObject) eltValues.get(i);
                makeTypeRef(eltValue, i, eltValues.size(), iterationContext);
                if (i<eltValues.size()-1) {
                    makeChar(eltValue, i, eltValues.size(), iterationContext);
                }
            }
        }
        if(pb.endProduction(valueCell, iterationContext))
            getContext().incrementProductionCount();
    }
    
    /**
     * Produces a reference node bound to the given element, with empty text.
     */
    private void makeTypeRef(MObject elt, int index, int maxIndex, IterationContext iterationContext) throws Exception {
        NodeInstance typeRefNode = new NodeInstance();
        typeRefNode.setNodeTypeClass("com.ralvodex.module.documentpublisher.nodes.production.ReferenceNode.ReferenceType");
        typeRefNode.setContext(getContext());
        typeRefNode.setParameter("text", "");
        IProductionBehavior pb = (IProductionBehavior) typeRefNode.getNodeType().getNodeBehavior();
        pb.beginProduction(typeRefNode, elt, index, maxIndex, iterationContext);
        if(pb.endProduction(typeRefNode, iterationContext))
            getContext().incrementProductionCount();
    }
    
    /**
     * Produces a character node holding the literal ", " used to separate references in a value
     * cell.
     */
    private void makeChar(MObject elt, int index, int maxIndex, IterationContext iterationContext) throws Exception {
        NodeInstance charNode = new NodeInstance();
        charNode.setNodeTypeClass("com.ralvodex.module.documentpublisher.nodes.production.CharacterNode.CharacterType");
        charNode.setContext(getContext());
        charNode.setParameter("text", ", ");
        IProductionBehavior pb = (IProductionBehavior) charNode.getNodeType().getNodeBehavior();
        pb.beginProduction(charNode, elt, index, maxIndex, iterationContext);
        if(pb.endProduction(charNode, iterationContext))
            getContext().incrementProductionCount() ;
    }

    /**
     * The table was already produced and closed inside beginProduction, so this only reports
     * success.
     */
    @Override
    public boolean endProduction(NodeInstance instance, IterationContext ctx) throws Exception {
        return true;
    }

    public GenericPropertyBehavior() {
    }

    /**
     * Stores the activation context, which every child node created here reuses through
     * getContext().
     */
    public GenericPropertyBehavior(ActivationContext context) {
        this();
        setContext(context);
    }
}
