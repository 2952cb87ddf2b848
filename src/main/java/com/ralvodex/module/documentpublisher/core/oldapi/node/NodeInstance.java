package com.ralvodex.module.documentpublisher.core.oldapi.node;

import com.ralvodex.module.documentpublisher.core.api.node.INodeBehavior;
import com.ralvodex.module.documentpublisher.core.api.node.INodeType;
import com.ralvodex.module.documentpublisher.core.impl.NodeManager;
import com.ralvodex.module.documentpublisher.core.impl.standard.navigation.explorer.ExplorerType;
import com.ralvodex.module.documentpublisher.core.impl.standard.navigation.externdoc.ExternDocumentNavigationType;
import com.ralvodex.module.documentpublisher.core.impl.standard.navigation.filter.FilterType;
import com.ralvodex.module.documentpublisher.core.impl.standard.navigation.jython.JythonType;
import com.ralvodex.module.documentpublisher.core.impl.standard.navigation.note.NoteNavigationType;
import com.ralvodex.module.documentpublisher.core.impl.standard.navigation.oppositeassoc.OppositeAssociationEndNavigationType;
import com.ralvodex.module.documentpublisher.core.impl.standard.navigation.property.PropertyNavigationType;
import com.ralvodex.module.documentpublisher.core.impl.standard.navigation.root.RootNavigationType;
import com.ralvodex.module.documentpublisher.core.impl.standard.navigation.simple.SimpleNavigationType;
import com.ralvodex.module.documentpublisher.core.impl.standard.navigation.smart.SmartNavigationType;
import com.ralvodex.module.documentpublisher.core.impl.standard.navigation.smartfinder.SmartFinderType;
import com.ralvodex.module.documentpublisher.core.impl.standard.navigation.taggedvalue.TaggedValueNavigationType;
import com.ralvodex.module.documentpublisher.core.impl.standard.other.dummy.DummyNodeType;
import com.ralvodex.module.documentpublisher.core.impl.standard.other.nodecall.NodeCallType;
import com.ralvodex.module.documentpublisher.core.impl.standard.other.procedure.ProcedureType;
import com.ralvodex.module.documentpublisher.core.impl.standard.other.root.RootType;
import com.ralvodex.module.documentpublisher.core.impl.standard.production.analystpropertytable.AnalystPropertyTableType;
import com.ralvodex.module.documentpublisher.core.impl.standard.production.character.CharacterType;
import com.ralvodex.module.documentpublisher.core.impl.standard.production.commalist.CommaSeparatedListType;
import com.ralvodex.module.documentpublisher.core.impl.standard.production.diagram.DiagramType;
import com.ralvodex.module.documentpublisher.core.impl.standard.production.externdocument.ExternDocumentType;
import com.ralvodex.module.documentpublisher.core.impl.standard.production.fileinsertion.FileInsertionType;
import com.ralvodex.module.documentpublisher.core.impl.standard.production.genericproperty.GenericPropertyType;
import com.ralvodex.module.documentpublisher.core.impl.standard.production.list.ListType;
import com.ralvodex.module.documentpublisher.core.impl.standard.production.listitem.ListItemType;
import com.ralvodex.module.documentpublisher.core.impl.standard.production.matrix.MatrixType;
import com.ralvodex.module.documentpublisher.core.impl.standard.production.paragraph.ParagraphType;
import com.ralvodex.module.documentpublisher.core.impl.standard.production.reference.ReferenceType;
import com.ralvodex.module.documentpublisher.core.impl.standard.production.section.SectionType;
import com.ralvodex.module.documentpublisher.core.impl.standard.production.seealso.SeeAlsoType;
import com.ralvodex.module.documentpublisher.core.impl.standard.production.table.TableType;
import com.ralvodex.module.documentpublisher.core.impl.standard.production.tablecell.TableCellType;
import com.ralvodex.module.documentpublisher.core.utils.MetamodelHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.modelio.api.modelio.Modelio;
import org.modelio.metamodel.uml.infrastructure.Element;
import org.modelio.vcore.smkernel.mapi.MObject;

/**
 * One node in a template tree. It knows its parent, keeps its children in order, and stores its
 * parameters as strings keyed by label. Labels that were never set fall back to the node type's
 * defaults.
 */
public final class NodeInstance implements Cloneable {
    private String name = null;
    private String typeClass;
    private String description = null;
    private boolean isBookmark = false;
    private Class<? extends MObject> inputMetaclass;
    /**
     * Every add, move and remove replaces this array with a new one, so an array a caller got
     * earlier keeps its old content. Assigning the field directly does not set the children's
     * parent.
     */
    public NodeInstance[] newChildren = new NodeInstance[] {};
    private INodeType nodeType;
    private Class<? extends MObject> outputMetaclass;
    private NodeInstance parent = null;
    /**
     * This is a live map: getValues returns it and setValues replaces it by reference, so outside
     * changes to it change this node's parameters.
     */
    private Map<String, NodeParameterValue> values = new HashMap<>();
    /**
     * @deprecated Use {@link #newChildren} instead
     */
    @Deprecated
    public List<NodeInstance> children = new ArrayList<>();

    /**
     * This constructor sets the node type from the class of <code>nodeTypeClass</code> and gives the <code>name</code>
     * variable the value of <code>getDefaultName()</code>.
     *
     * @param nodeTypeClass The node type.
     */
    public NodeInstance(final INodeType nodeTypeClass) {
        this();
        // setNodeTypeClass also looks the type up by name and overwrites nodeType. The assignment
        // below must come after it so that the given instance is the one kept.
        this.setNodeTypeClass(nodeTypeClass.getClass().getName());
        this.name = nodeTypeClass.getDefaultName();
        this.nodeType = nodeTypeClass;
    }

    public NodeInstance() {

    }
    /**
     * Allow to add the corresponding <code>NodeInstance</code> to the children's list
     *
     * @param child the corresponding child
     */
    public void addChildren(final NodeInstance child) {
        // The parent link is set first. A child's id is its 1-based position, so once appended its
        // id equals the new child count.
        child.setParent(this);
        final List<NodeInstance> tmpList = new ArrayList<>(Arrays.asList(this.newChildren));
        tmpList.add(child);
        this.newChildren = tmpList.toArray(new NodeInstance[] {});
    }

    /**
     * Allow to add a new child in the child list and place it in the precised position
     *
     * @param child
     * @param position
     */
    public void addChildren(final NodeInstance child, final int position) {
        // add the child at the end, then move it to the requested position
        this.addChildren(child);
        // Position is 1-based like getId() and must lie between 1 and the child count after the
        // append. The loop swaps one step at a time, so adding at position 1 to a node with four
        // children takes four swaps.
        while (child.getId() != position) {
            if (child.getId() > position) {
                this.moveChildUp(child);
            } else {
                this.moveChildDown(child);
            }
        }
    }

    /**
     * Clones the current <code>NodeInstance</code>. This method will clone the values, properties, and children of the
     * current node.
     *
     * @return <code>NodeInstance</code> the cloned node.
     */
    @Override
    public NodeInstance clone() {
        // The type class is rebuilt from the node type's class name, and the constructor sets the
        // default name, which the copy below then overwrites.
        final NodeInstance clone = new NodeInstance(this.nodeType);

        // Clone children
        for (final NodeInstance child : this.getNewChildren()) {
            // Children are cloned deeply and re-parented to the clone, keeping their order and so
            // their ids.
            clone.addChildren(child.clone());
        }

        clone.inputMetaclass = this.inputMetaclass;
        clone.isBookmark = this.isBookmark;
        clone.name = this.name;

        if (this.description == null) {
            clone.description = "";
            // A null description becomes "" on this node too, not only on the clone.
            this.description = "";
        } else {
            clone.description = new String(this.description);
        }

        clone.outputMetaclass = this.outputMetaclass;
        // The clone shares the parent but is not among that parent's children, so its getId()
        // returns 0 until it is added to one.
        clone.parent = this.parent;

        for (final String key : this.values.keySet()) {
            final NodeParameterValue parameter = this.values.get(key);
            // Each value goes back through setParameter as a String, so every copied parameter is
            // typed STRING but keeps the same text. A null value becomes an OBJECT parameter
            // holding "".
            clone.setParameter(key, parameter.getValue());
        }

        return clone;
    }

    /**
     * Allows to find the child corresponding to the Id specified
     *
     * @param id the id of the child method
     * @return the child
     */
    public NodeInstance findChildNodeFromId(final String id) {
        NodeInstance node = null;
        final String currentId = this.getCompleteId();
        // A node's complete id is a prefix of its descendants' ids, so a branch whose id is not a
        // prefix of the searched id is skipped. A node with id 0 is always searched. The test is
        // textual, so "0_1" is also entered when looking for "0_12"; only an exact match is
        // returned, and the first one in child order wins.
        if (this.getId() == 0 || id.startsWith(this.getCompleteId())) {

            if (currentId.equals(id)) {
                node = this;
            } else {
                for (final NodeInstance son : this.newChildren) {
                    node = son.findChildNodeFromId(id);
                    if (node != null) {
                        return node;
                    }
                }
            }
        }
        return node;
    }

    public INodeBehavior.BehaviorKind getBehaviorKind() {
        return this.nodeType.getBehaviorKind();
    }

    /**
     * Looks for a Boolean parameter within the current <code>NodeInstance</code> values, provided its name, if no parameter
     * is found, the method will return the <code>defaultValue</code> specified for this parameter in the
     * <code>NodeType</code>. A parameter without value is <code>false</code>.
     *
     * @param paramLabel The parameter label.
     * @return <code>Boolean</code> the value of the parameter.
     */
    public boolean getBooleanParameter(final String paramLabel) {
        final NodeParameterValue mapValue = this.values.get(paramLabel);

        Boolean ret;

        if (mapValue == null) {
            ret = this.nodeType.getDefaultParameters().getBooleanValue(paramLabel);
        } else {
            final String value = mapValue.getValue();
            // A stored value counts as true only when it equals "TRUE", ignoring case; null or any
            // other text gives false.
            ret = value != null && "TRUE".equalsIgnoreCase(value);
        }

        return ret;
    }

    /**
     * Returns a String representing the Id of the current node.
     *
     * @return <code>String</code> the id.
     */
    public String getCompleteId() {
        String s = "";
        NodeInstance current = this;

        // For example, a root with id 0 gives "0", its second child "0_2", and that child's first
        // child "0_2_1". Root status comes from isRoot(), so a RootType or ProcedureType node
        // starts a new chain even when it has a parent. A non-root node without a parent gives "".
        if (this.isRoot()) {
            s = "" + current.getId();
        } else if (current.getParent() != null) {
            s = this.parent.getCompleteId() + "_" + current.getId();
        }
        return s;
    }

    /////////////////////////////////////////////////////////////
    ////// Parameter management
    ////////////////////////////////////////////////////////////
    public Class<? extends MObject> getElementParameter(final String paramLabel) {
        final NodeParameterValue mapValue = this.values.get(paramLabel);
        Class<? extends MObject> ret;

        if (mapValue == null) {
            ret = this.nodeType.getDefaultParameters().getMetaclassValue(paramLabel);
        } else {
            // A stored name that MetamodelHelper cannot resolve falls back to Element.class.
            final Class<? extends MObject> element = MetamodelHelper.getJavaMetaclass(mapValue.getValue());
            if (element != null) {
                ret = element;
            } else {
                ret = Element.class;
            }
        }

        return ret;
    }

    public int getId() {
        if (this.parent != null) {
            // indexOf compares with equals, which this class does not override, so it finds this
            // exact instance. A node whose parent no longer lists it gets 0, like a parentless
            // node.
            return Arrays.asList(this.parent.getNewChildren()).indexOf(this) + 1;
        }
        return 0;
    }

    /**
     * @return the input metaclass.
     */
    public final Class<? extends MObject> getInputMetaclass() {
        // The input type is taken from the node type on the first call and cached; setting it to
        // null lets it be derived again. The output metaclass has no such fallback.
        if ((this.inputMetaclass == null) && this.getNodeType() != null) {
            this.setInputMetaclass(this.getNodeType().getInputType());
        }
        return this.inputMetaclass;
    }

    /**
     * Looks for an Integer parameter within the current <code>NodeInstance</code> values, provided its name, if no parameter
     * is found, the method will return the <code>defaultValue</code> specified for this parameter in the
     * <code>NodeType</code>.
     *
     * @param paramLabel The parameter label.
     * @return <code>Integer</code> the value of the parameter.
     */
    public int getIntegerParameter(final String paramLabel) {
        final NodeParameterValue mapValue = this.values.get(paramLabel);
        Integer ret;

        if (mapValue == null) {
            ret = this.nodeType.getDefaultParameters().getIntegerValue(paramLabel);
        } else {
            // A stored value that is not a decimal integer makes parseInt throw
            // NumberFormatException.
            ret = Integer.parseInt(mapValue.getValue());
        }

        return ret;
    }

    /**
     * Returns a String representing the name of the current node.
     *
     * @return <code>String</code> the node name.
     */
    public String getName() {
        return this.name;
    }

    public NodeInstance[] getNewChildren() {
        // This migrates the deprecated children list lazily. The list is copied in only while the
        // array is empty, and is then set to null, so getChildren() returns null afterwards. The
        // add, move and remove methods and findChildNodeFromId read the array directly, so call
        // this first on a node that may still hold the list.
        if ((this.newChildren.length == 0) && (this.children != null)) {
            this.newChildren = this.children.toArray(new NodeInstance[] {});
            this.children = null;
        }
        return this.newChildren;
    }

    /**
     * Allow to find a Node inside the Tree via its Id, which could be a subItem of the node calling the method
     *
     * @param id the id of the node
     * @return the NodeInstance if there is one
     */
    public NodeInstance getNodeFromId(final String id) {
        // Find the root of the current Node
        NodeInstance rootNode = this;
        // The walk goes up to the topmost ancestor so the id is matched against the whole tree,
        // whichever node this is called on.
        while (rootNode.getParent() != null) {
            rootNode = rootNode.getParent();
        }
        return rootNode.findChildNodeFromId(id);
    }

    public INodeType getNodeType() {
        return this.nodeType;
    }

    /**
     * Returns a String representing the type class of the current node.
     *
     * @return <code>String</code> the node type class.
     */
    public String getNodeTypeClass() {
        return this.typeClass;
    }

    /**
     * @return the output metaclass.
     */
    public Class<? extends MObject> getOutputMetaclass() {
        return this.outputMetaclass;
    }

    /**
     * Returns the parent node of the current node.
     *
     * @return <code>NodeInstance</code> the parent node.
     */
    public NodeInstance getParent() {
        return this.parent;
    }

    /**
     * Looks for a String parameter within the current <code>NodeInstance</code> values, provided its name. If no parameter is
     * found, the method will return the <code>defaultValue</code> specified for this parameter in the <code>NodeType</code>.
     * A parameter without value gives the empty String <code>""</code>.
     *
     * @param paramLabel The parameter label.
     * @return <code>String</code> the value of the parameter.
     */
    public String getStringParameter(final String paramLabel) {
        final NodeParameterValue mapValue = this.values.get(paramLabel);
        String ret;

        if (mapValue == null) {
            ret = this.nodeType.getDefaultParameters().getStringValue(paramLabel);
        } else {
            final String value = mapValue.getValue();
            if (value != null) {
                ret = value;
            } else {
                ret = "";
            }
        }

        return ret;
    }

    public Map<String, NodeParameterValue> getValues() {
        return this.values;
    }

    /**
     * Indicates if a node has children or not.
     *
     * @return <code>false</code> if not, <code>true</code> otherwise.
     */
    public boolean hasChildren() {
        return this.getNewChildren().length != 0;
    }

    /**
     * Indicates if a Node is a bookmark.
     *
     * @return the bookmark value
     */
    public boolean isBookmark() {
        return this.isBookmark;
    }

    /**
     * Indicates if the current node is the source node or one of its ancestors below the tree root.
     *
     * @param currentNode current source node.
     * @return boolean <code>false</code> if the current node is not a parent, <code>true</code> otherwise.
     */
    public boolean isParent(final NodeInstance currentNode) {
        // The loop stops at a node without a parent, so the topmost node is never compared. Called
        // on the tree's top node this always returns false, and a node counts as its own parent
        // when it has a parent.
        for (NodeInstance searchedNode = currentNode; searchedNode.getParent() != null; searchedNode = searchedNode.getParent()) {
            if (this == searchedNode) {
                return true;
            }
        }
        return false;
    }

    /**
     * Indicates if a node is a root or not.
     *
     * @return <code>false</code> if not, <code>true</code> otherwise.
     */
    public boolean isRoot() {
        boolean ret;

        if (this.nodeType != null) {
            // When the type is known, only RootType and ProcedureType count as roots, whatever the
            // parent. The parent check applies only while the type is unknown.
            ret = this.nodeType instanceof RootType || this.nodeType instanceof ProcedureType;
        } else {
            ret = this.getParent() == null;
        }

        return ret;
    }

    public void moveChildDown(final NodeInstance child) {
        final List<NodeInstance> tmpList = new ArrayList<>(Arrays.asList(this.newChildren));
        // The child must be one of this node's children. At the last position nothing moves.
        final int index = tmpList.indexOf(child);
        if (index < tmpList.size() - 1) {
            final NodeInstance tmp = tmpList.get(index + 1);
            tmpList.set(index + 1, child);
            tmpList.set(index, tmp);
        }
        this.newChildren = tmpList.toArray(new NodeInstance[] {});
    }

    public void moveChildUp(final NodeInstance child) {
        final List<NodeInstance> tmpList = new ArrayList<>(Arrays.asList(this.newChildren));
        // At the first position nothing moves, and a child not found here leaves the order
        // unchanged.
        final int index = tmpList.indexOf(child);
        if (index > 0) {
            final NodeInstance tmp = tmpList.get(index - 1);
            tmpList.set(index - 1, child);
            tmpList.set(index, tmp);
        }
        this.newChildren = tmpList.toArray(new NodeInstance[] {});
    }

    public void removeChildren(final NodeInstance child) {
        final List<NodeInstance> tmpList = new ArrayList<>(Arrays.asList(this.newChildren));
        // Only the array changes. The removed node keeps its parent link, so its getId() then
        // returns 0.
        tmpList.remove(child);
        this.newChildren = tmpList.toArray(new NodeInstance[] {});
    }

    /**
     * Allows to add a bookmark in the specified <code>NodeInstance</code>.
     *
     * @param isBookmark the boolean of the bookmark
     */
    public void setBookmark(final boolean isBookmark) {
        this.isBookmark = isBookmark;
    }

    /**
     * @param inputMetaclass Allows to set the input metaclass.
     */
    public final void setInputMetaclass(final Class<? extends MObject> inputMetaclass) {
        this.inputMetaclass = inputMetaclass;
    }

    /**
     * Allows to set any string to be displayed in the ExplorationView.
     *
     * @param name An indicative name.
     */
    public void setName(final String name) {
        this.name = name;
    }

    /**
     * @param outputMetaclass Allows to set the output metaclass.
     */
    public final void setOutputMetaclass(final Class<? extends MObject> outputMetaclass) {
        this.outputMetaclass = outputMetaclass;
    }

    /**
     * Looks for a parameter provided its label and fill it with the specified value. Here, the type of the parameter is
     * derived from the type of the value. You have to be wary of this restriction while using this method.
     * <p>
     * Note: if the parameter of specified label does not exists for this <code>NodeInstance</code>, it will be created.
     * </p>
     * <p>
     * Note: If the type of the value is not checkable with this method, then the <code>ParameterType.OBJECT</code> type is
     * assigned to the created parameter and its value is the empty String.
     * </p>
     *
     * @param paramLabel The parameter label.
     * @param paramValue The parameter value.
     */
    public void setParameter(final String paramLabel, final Object paramValue) {
        String stringValue = "";
        ParameterTypes type;

        // Determine the type of the parameter
        if (paramValue instanceof Boolean) {
            // The checks run in this order. A null value or any other type, including Long or a
            // Class that is not an MObject, becomes OBJECT with an empty string.
            type = ParameterTypes.BOOLEAN;
        } else if (paramValue instanceof String) {
            type = ParameterTypes.STRING;
        } else if (paramValue instanceof Integer) {
            type = ParameterTypes.INTEGER;
        } else if (paramValue instanceof Class<?> && MObject.class.isAssignableFrom((Class<?>) paramValue)) {
            type = ParameterTypes.METACLASS;
        } else {
            type = ParameterTypes.OBJECT;
        }

        // Convert parameter value to a string
        switch (type) {
        case BOOLEAN:
            if (paramValue.equals(true)) {
                // "TRUE" and "FALSE" are the spellings getBooleanParameter reads back.
                stringValue = "TRUE";
            } else {
                stringValue = "FALSE";
            }
            break;
        case INTEGER:
            stringValue = paramValue.toString();
            break;
        case METACLASS:
            if (Element.class.isAssignableFrom((Class<?>) paramValue)) {
                // Subclasses of Element are stored under the metamodel service's metaclass name;
                // other MObject classes are stored only under their simple Java name.
                stringValue = Modelio.getInstance().getMetamodelService().getMetaclassName((Class) paramValue);
            } else {
                stringValue = ((Class<?>) paramValue).getSimpleName();
            }
            break;
        case STRING:
            stringValue = (String) paramValue;
            break;
        default:
            break;
        }

        // Set the string value with type to the wrapper, if it exists, or
        // create one and add it to the map.
        NodeParameterValue parameter = this.values.get(paramLabel);
        // An existing wrapper is updated in place, so anyone holding it sees the new type and
        // value.
        if (parameter != null) {
            parameter.setType(type);
            parameter.setValue(stringValue);
        } else {
            parameter = new NodeParameterValue(type, stringValue);
            this.values.put(paramLabel, parameter);
        }
    }

    /**
     * Allows to set the parent of the specified node, we allow a null parent in the purpose of creating orphan objects.
     *
     * @param parent The parent.
     */
    public void setParent(final NodeInstance parent) {
        this.parent = parent;
    }

    /**
     * @param values Set the values of the parameters.
     */
    public void setValues(final Map<String, NodeParameterValue> values) {
        this.values = values;
    }

    ////////////////////////////////////////////////////////////
    //// Type Class Management
    ///////////////////////////////////////////////////////////
    public void setNodeTypeClass(String initialTypeClass) {
        // Legacy names are rewritten by substring replacement within one of three families, chosen
        // by the first package prefix that matches. Names outside these families pass through
        // unchanged.
        this.typeClass = initialTypeClass;

        // for backward compatibility: former com.ralvodex.module.documentpublisher.nodes.navigation class names are mapped to the current ones
        if (this.typeClass.contains("com.ralvodex.module.documentpublisher.nodes.navigation")) {
            this.typeClass = this.typeClass.replace("com.ralvodex.module.documentpublisher.nodes.navigation.ExplorerNode.ExplorerType",
                    ExplorerType.class.getName());
            this.typeClass = this.typeClass.replace(
                    "com.ralvodex.module.documentpublisher.nodes.navigation.ExternDocumentNavigationNode.ExternDocumentNavigationType",
                    ExternDocumentNavigationType.class.getName());
            this.typeClass = this.typeClass.replace("com.ralvodex.module.documentpublisher.nodes.navigation.FilterNode.FilterType",
                    FilterType.class.getName());
            this.typeClass = this.typeClass.replace("com.ralvodex.module.documentpublisher.nodes.navigation.JythonNode.JythonType",
                    JythonType.class.getName());
            this.typeClass = this.typeClass.replace(
                    "com.ralvodex.module.documentpublisher.nodes.navigation.NoteNavigationNode.NoteNavigationType",
                    NoteNavigationType.class.getName());
            this.typeClass = this.typeClass.replace(
                    "com.ralvodex.module.documentpublisher.nodes.navigation.OppositeAssociationEndNavigationNode.OppositeAssociationEndNavigationType",
                    OppositeAssociationEndNavigationType.class.getName());
            this.typeClass = this.typeClass.replace(
                    "com.ralvodex.module.documentpublisher.nodes.navigation.PropertyNavigationNode.PropertyNavigationType",
                    PropertyNavigationType.class.getName());
            this.typeClass = this.typeClass.replace(
                    "com.ralvodex.module.documentpublisher.nodes.navigation.RootNavigationNode.RootNavigationType",
                    RootNavigationType.class.getName());
            this.typeClass = this.typeClass.replace(
                    "com.ralvodex.module.documentpublisher.nodes.navigation.SimpleNavigationNode.SimpleNavigationType",
                    SimpleNavigationType.class.getName());
            this.typeClass = this.typeClass.replace(
                    "com.ralvodex.module.documentpublisher.nodes.navigation.SmartFinderNode.SmartFinderType",
                    SmartFinderType.class.getName());
            this.typeClass = this.typeClass.replace(
                    "com.ralvodex.module.documentpublisher.nodes.navigation.SmartNavigationNode.SmartNavigationType",
                    SmartNavigationType.class.getName());
            this.typeClass = this.typeClass.replace(
                    "com.ralvodex.module.documentpublisher.nodes.navigation.TaggedValueNavigationNode.TaggedValueNavigationType",
                    TaggedValueNavigationType.class.getName());
            // for backward compatibility: former com.ralvodex.module.documentpublisher.nodes.production class names are mapped to the current ones
        } else if (this.typeClass.contains("com.ralvodex.module.documentpublisher.nodes.production")) {
            this.typeClass = this.typeClass.replace(
                    "com.ralvodex.module.documentpublisher.nodes.production.analystpropertytable.AnalystPropertyTableType",
                    AnalystPropertyTableType.class.getName());
            this.typeClass = this.typeClass.replace(
                    "com.ralvodex.module.documentpublisher.nodes.production.CharacterNode.CharacterType",
                    CharacterType.class.getName());
            this.typeClass = this.typeClass.replace(
                    "com.ralvodex.module.documentpublisher.nodes.production.CommaSeparatedListNode.CommaSeparatedListType",
                    CommaSeparatedListType.class.getName());
            this.typeClass = this.typeClass.replace(
                    "com.ralvodex.module.documentpublisher.nodes.production.DiagramNode.DiagramType",
                    DiagramType.class.getName());
            this.typeClass = this.typeClass.replace(
                    "com.ralvodex.module.documentpublisher.nodes.production.ExternDocumentNode.ExternDocumentType",
                    ExternDocumentType.class.getName());
            this.typeClass = this.typeClass.replace(
                    "com.ralvodex.module.documentpublisher.nodes.production.FileInsertionNode.FileInsertionType",
                    FileInsertionType.class.getName());
            this.typeClass = this.typeClass.replace(
                    "com.ralvodex.module.documentpublisher.nodes.production.GenericPropertyNode.GenericPropertyType",
                    GenericPropertyType.class.getName());
            this.typeClass = this.typeClass.replace(
                    "com.ralvodex.module.documentpublisher.nodes.production.ListItemNode.ListItemType",
                    ListItemType.class.getName());
            this.typeClass = this.typeClass.replace(
                    "com.ralvodex.module.documentpublisher.nodes.production.ListNode.ListType",
                    ListType.class.getName());
            this.typeClass = this.typeClass.replace(
                    "com.ralvodex.module.documentpublisher.nodes.production.MatrixNode.MatrixType",
                    MatrixType.class.getName());
            this.typeClass = this.typeClass.replace(
                    "com.ralvodex.module.documentpublisher.nodes.production.ParagraphNode.ParagraphType",
                    ParagraphType.class.getName());
            this.typeClass = this.typeClass.replace(
                    "com.ralvodex.module.documentpublisher.nodes.production.ReferenceNode.ReferenceType",
                    ReferenceType.class.getName());
            this.typeClass = this.typeClass.replace(
                    "com.ralvodex.module.documentpublisher.nodes.production.SectionNode.SectionType",
                    SectionType.class.getName());
            this.typeClass = this.typeClass.replace(
                    "com.ralvodex.module.documentpublisher.nodes.production.SeeAlsoNode.SeeAlsoType",
                    SeeAlsoType.class.getName());
            this.typeClass = this.typeClass.replace(
                    "com.ralvodex.module.documentpublisher.nodes.production.TableCell.TableCellType",
                    TableCellType.class.getName());
            this.typeClass = this.typeClass.replace(
                    "com.ralvodex.module.documentpublisher.nodes.production.TableNode.TableType",
                    TableType.class.getName());
            // for backward compatibility: former com.ralvodex.module.documentpublisher.nodes.other class names are mapped to the current ones
        } else if (this.typeClass.contains("com.ralvodex.module.documentpublisher.nodes.other")) {
            this.typeClass = this.typeClass.replace(
                    "com.ralvodex.module.documentpublisher.nodes.other.DummyNode.DummyNodeType",
                    DummyNodeType.class.getName());
            this.typeClass = this.typeClass.replace(
                    "com.ralvodex.module.documentpublisher.nodes.other.NodeCallNode.NodeCallType",
                    NodeCallType.class.getName());
            this.typeClass = this.typeClass.replace(
                    "com.ralvodex.module.documentpublisher.nodes.other.ProcedureNode.ProcedureType",
                    ProcedureType.class.getName());
            this.typeClass = this.typeClass.replace(
                    "com.ralvodex.module.documentpublisher.nodes.other.RootNode.RootType",
                    RootType.class.getName());
        }

        // The looked-up type always replaces nodeType, including any type set earlier.
        this.nodeType = NodeManager.getInstance().getType(this.typeClass);
    }

    public void setNodeType(INodeType type) {
        this.nodeType = type;
    }

    public void setNewChildren(NodeInstance[] nodes) {
        newChildren = nodes;

    }

    /**
     * @deprecated
     * @return the old children list.
     */
    @Deprecated
    public List<NodeInstance> getChildren() {
        return this.children;
    }

    /**
     * @deprecated
     */
    @Deprecated
    public void setChildren(List<NodeInstance> children) {
        // This fills the current children array from the list. The deprecated field and the
        // children's parent links are left as they are.
        this.newChildren = children.toArray(new NodeInstance[] {});
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return this.description;
    }

}
