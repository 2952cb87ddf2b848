/*
 * Keeps one registry that maps the fully qualified class name of each node type to a single shared
 * instance of that type. The first call to getInstance builds the registry: the private
 * constructor creates one object per built-in type and stores each one through register. After
 * that, getType is a plain map lookup. The map is filled only in the constructor, so the set of
 * types stays fixed for the life of the registry. Every caller that holds a type class name, such
 * as a template node, gets the same object on each lookup.
 */
package com.ralvodex.module.documentpublisher.core.impl;

import com.ralvodex.module.documentpublisher.core.api.node.INodeType;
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
import com.ralvodex.module.documentpublisher.core.impl.standard.production.document.DocumentType;
import com.ralvodex.module.documentpublisher.core.impl.standard.production.externdocument.ExternDocumentType;
import com.ralvodex.module.documentpublisher.core.impl.standard.production.fileinsertion.FileInsertionType;
import com.ralvodex.module.documentpublisher.core.impl.standard.production.genericproperty.GenericPropertyType;
import com.ralvodex.module.documentpublisher.core.impl.standard.production.list.ListType;
import com.ralvodex.module.documentpublisher.core.impl.standard.production.listitem.ListItemType;
import com.ralvodex.module.documentpublisher.core.impl.standard.production.matrix.MatrixType;
import com.ralvodex.module.documentpublisher.core.impl.standard.production.mdaproperty.MdaPropertyProductionType;
import com.ralvodex.module.documentpublisher.core.impl.standard.production.note.NoteProductionType;
import com.ralvodex.module.documentpublisher.core.impl.standard.production.paragraph.ParagraphType;
import com.ralvodex.module.documentpublisher.core.impl.standard.production.ppt.zone.ZoneType;
import com.ralvodex.module.documentpublisher.core.impl.standard.production.reference.ReferenceType;
import com.ralvodex.module.documentpublisher.core.impl.standard.production.section.SectionType;
import com.ralvodex.module.documentpublisher.core.impl.standard.production.seealso.SeeAlsoType;
import com.ralvodex.module.documentpublisher.core.impl.standard.production.table.TableType;
import com.ralvodex.module.documentpublisher.core.impl.standard.production.tablecell.TableCellType;
import com.ralvodex.module.documentpublisher.core.impl.standard.production.web.pagezone.WebPageZoneType;
import com.ralvodex.module.documentpublisher.core.impl.standard.production.web.webdiagram.WebDiagramType;
import com.ralvodex.module.documentpublisher.core.impl.standard.roots.presentation.PresentationType;
import com.ralvodex.module.documentpublisher.core.impl.standard.roots.website.WebSiteType;

import java.util.HashMap;
import java.util.Map;

/**
 * The registry of node types: one instance of every node type, looked up by the fully qualified
 * name of its class. Template nodes of one type all share that instance.
 */
public final class NodeManager {
    /**
     * Created by the first getInstance call and returned by every later call.
     */
    private static NodeManager instance;

    /**
     * Keys are the runtime class names that register takes from each type object; values are the
     * type objects themselves, shared by all callers.
     */
    private final Map<String, INodeType> types = new HashMap<>();

    /**
     * Registers each built-in type once. The grouping comments only sort the list for reading,
     * since a hash map keeps no order and lookup does not depend on it. Registering two objects of
     * the same class would keep only the later one, because put replaces the value stored under
     * the same key.
     */
    private NodeManager() {
        // other
        register(new RootType());
        register(new ProcedureType());
        register(new DummyNodeType());
        register(new NodeCallType());
        // document roots
        register(new DocumentType());
        register(new PresentationType());
        register(new WebSiteType());
        // navigation
        register(new SmartNavigationType());
        register(new ExplorerType());
        register(new ExternDocumentNavigationType());
        register(new FilterType());
        register(new JythonType());
        register(new NoteNavigationType());
        register(new OppositeAssociationEndNavigationType());
        register(new PropertyNavigationType());
        register(new RootNavigationType());
        register(new SimpleNavigationType());
        register(new SmartFinderType());
        register(new TaggedValueNavigationType());
        // production
        register(new SectionType());
        register(new ParagraphType());
        register(new TableType());
        register(new TableCellType());
        register(new MatrixType());
        register(new NoteProductionType());
        register(new SeeAlsoType());
        register(new WebDiagramType());
        register(new MdaPropertyProductionType());
        register(new AnalystPropertyTableType());
        register(new CharacterType());
        register(new CommaSeparatedListType());
        register(new DiagramType());
        register(new ExternDocumentType());
        register(new FileInsertionType());
        register(new GenericPropertyType());
        register(new ListType());
        register(new ListItemType());
        register(new ReferenceType());
        register(new ZoneType());
        register(new WebPageZoneType());
    }

    /**
     * The registry is built only when instance is still null, so the constructor's registrations
     * run on the first call; every later call gets the same object.
     */
    public static NodeManager getInstance() {
        if (instance == null) {
            instance = new NodeManager();
        }
        return instance;
    }

    /**
     * @param typeClassName the fully qualified class name of a node type.
     * @return the registered instance of that type, or null for a name no type has.
     */
    public INodeType getType(final String typeClassName) {
        // The lookup needs the exact name that Class.getName gives. For example,
        // "com.ralvodex.module.documentpublisher.core.impl.standard.production.table.TableType"
        // returns the registered TableType object, while a simple name such as "TableType", or
        // null, finds no entry and gives null.
        return this.types.get(typeClassName);
    }

    private void register(final INodeType type) {
        // The key comes from the object's runtime class, so a subclass instance is filed under the
        // subclass's own name.
        this.types.put(type.getClass().getName(), type);
    }
}
