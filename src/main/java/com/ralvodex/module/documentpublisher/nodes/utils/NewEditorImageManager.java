/*
 * Loads and caches the editor's SWT icons behind a single instance that is created on first use.
 * The constructor reads a fixed set of images, plus one for each TemplateNodeIcon constant, from
 * the editorPath resource folder into a map keyed by short names. getIcon(Object) picks a lookup
 * by the argument's type: the map, the Modelio image service or a metaclass lookup, and metaclass
 * lookups add service images to the same map the first time. The static superpose methods build
 * new images from these icons.
 */
package com.ralvodex.module.documentpublisher.nodes.utils;

import com.ralvodex.module.documentpublisher.core.utils.MetamodelHelper.RelationOutput;
import com.ralvodex.module.documentpublisher.core.utils.ResourcesManager;

import java.util.HashMap;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.DecorationOverlayIcon;
import org.eclipse.jface.viewers.IDecoration;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.widgets.TreeItem;
import org.modelio.api.modelio.Modelio;
import org.modelio.metamodel.Metamodel;
import org.modelio.metamodel.uml.infrastructure.Element;
import org.modelio.vcore.smkernel.mapi.MClass;
import org.modelio.vcore.smkernel.mapi.MObject;

/**
 * Ressource manager enables to share ressources by creating access from a
 * single point.
 */
public class NewEditorImageManager {

    /**
     * specific value to detect the transparent pixels from a ImageData.
     */
    private static int transparent = 0;

    /**
     * Created by the first getInstance call; every later call reuses it and its map.
     */
    private static NewEditorImageManager INSTANCE = null;

    /**
     * Holds both the fixed icons loaded at construction and the metaclass images added on demand,
     * all in one key space.
     */
    private HashMap<String, Image> map;

    protected NewEditorImageManager() {
        // Every path below is relative to this folder, so for example the add icon is read from
        // editorPath + /res/bmp/report_plus.png.
        String editorPath = ResourcesManager.getInstance().getRessource("editorPath");
        map = new HashMap<>();
        try {
            map.put("add", new Image(null, editorPath + "/res/bmp/report_plus.png"));
            map.put("book", new Image(null, editorPath + "/res/bmp/docartifact_icon.png"));
            map.put("copy", new Image(null, editorPath + "/res/bmp/CopyNode.png"));
            map.put("cut", new Image(null, editorPath + "/res/bmp/CutNode.png"));
            map.put("paste", new Image(null, editorPath + "/res/bmp/PasteNode.png"));
            map.put("delete", new Image(null, editorPath + "/res/bmp/DeleteNode.png"));
            map.put("empty", new Image(null, editorPath + "/res/bmp/empty_clipboard.png"));
            map.put("headerleft", new Image(null, editorPath + "/res/bmp/headerleft.png"));
            map.put("info", new Image(null, editorPath + "/res/bmp/info.png"));
            map.put("invalid", new Image(null, editorPath + "/res/bmp/invalid.png"));
            map.put("java", new Image(null, editorPath + "/res/bmp/Java.png"));
            map.put("load", new Image(null, editorPath + "/res/bmp/open.png"));
            map.put("save", new Image(null, editorPath + "/res/bmp/Save.png"));
            map.put("saveAs", new Image(null, editorPath + "/res/bmp/SaveAs.png"));
            map.put("search", new Image(null, editorPath + "/res/bmp/Find.png"));
            map.put("select", new Image(null, editorPath + "/res/bmp/Select.png"));
            map.put("modeliosoft", new Image(null, editorPath + "/res/bmp/wobjing16.bmp"));
            map.put("up", new Image(null, editorPath + "/res/bmp/MoveUpNode.png"));
            map.put("down", new Image(null, editorPath + "/res/bmp/MoveDownNode.png"));
            map.put("help", new Image(null, editorPath + "/res/bmp/help.png"));
            map.put("noimage", new Image(null, editorPath + "/res/bmp/noimage.png"));
            map.put("validated", new Image(null, editorPath + "/res/bmp/validated.png"));
            map.put("not_validated", new Image(null, editorPath + "/res/bmp/not_validated.png"));
            map.put("frame", new Image(null, editorPath + "/res/bmp/frame.png"));
            map.put("invalid_mode", new Image(null, editorPath + "/res/bmp/invalid_mode.png"));

            // Each key is the constant's name, which also names the file, so for example
            // SectionNode is read from /res/bmp/Nodes/SectionNode.png.
            for (TemplateNodeIcon node : TemplateNodeIcon.values()) {
                try {
                    map.put(node.toString(),new Image(null, editorPath + "/res/bmp/Nodes/" + node.toString() + ".png"));
                } catch (Exception e) {
                    // A node icon that cannot be loaded falls back to the noimage picture, so each
                    // constant still gets a key.
                    map.put(node.toString(),new Image(null, editorPath + "/res/bmp/noimage.png"));
                }
            }
        } catch (Exception e) {
            // A failure among the fixed images stops loading at that point: the entries already
            // put stay, and the rest, node icons included, are absent.
            e.printStackTrace();
        }
    }

    /**
     * Load a UML artifact
     * @param element element to load image for.
     * @return icon
     */
    private Image getIcon(Element element) {
        return Modelio.getInstance().getImageService().getStereotypedImage(element, null, false);
    }
    
    private Image getIcon(String element) {
        return map.get(element);
    }
    
    /**
     * Load a generic artifact.
     * @param element element which icon must be loaded.
     * @return icon
     */
    public Image getIcon(Object element) {
        Image ret = null;
        
        if(element instanceof Element){
            ret = getIcon((Element)element);
        }else if(element instanceof String){
            ret = getIcon((String)element);
        }else if(element instanceof RelationOutput){
            // getOutput resolves the relation's output name to a metaclass interface, so the
            // recursive call lands in the Class branch.
            ret = getIcon(((RelationOutput)element).getOutput());
        }else if(element instanceof Class){
            try{
                // Metaclass images are looked up and cached by metaclass name; any failure shows
                // the empty icon instead.
                ret = getMetaclassImage((Class)element);
            }catch(Exception e){
                ret = getIcon("empty");
            }
        }else if(element instanceof TreeItem){
            // The icon follows whatever object the tree item carries as its data.
            ret = getIcon(((TreeItem)element).getData());
        }else{
            // Other objects are looked up by their text, for example a TemplateNodeIcon constant
            // by its name.
            String key = element.toString();
            ret = getIcon(key);
        }
        // As a last resort the class's simple name is used as the key, so an object of a class
        // named SectionNode gets the icon loaded for that constant; the result may still be null.
        if(ret == null){
            String name = element.getClass().getSimpleName();
            ret = NewEditorImageManager.getInstance().getIcon(name);
        }
        return ret;
    }

    
    public static NewEditorImageManager getInstance() {
        if(INSTANCE == null){
            INSTANCE = new NewEditorImageManager();
        }
        return INSTANCE;
    }

    /**
     * A map hit returns at once. Otherwise the name is resolved to a metaclass and the service
     * image is cached under the given name. Any exception yields the empty icon, which is not
     * cached, so the lookup is tried again on the next call.
     */
    public Image getMetaclassImage(String name) {
        Image ret = map.get(name);
        if(ret == null){
            try{
                MClass mClass = Metamodel.getMClass(name);
                ret = Modelio.getInstance().getImageService().getMetaclassImage(Metamodel.getJavaInterface(mClass));
                map.put(name, ret);
            }catch (Exception e){
                ret = getIcon("empty");
            }
        }
        return ret;
    }
    
    /**
     * Caches under the metaclass name from the metamodel service, sharing keys with
     * getMetaclassImage(String); exceptions reach the caller.
     */
    private Image getMetaclassImage(Class<? extends MObject> baseClass) {
        String simpleName = Modelio.getInstance().getMetamodelService().getMetaclassName(baseClass);
        Image ret = map.get(simpleName);
        if(ret == null){
            ret = Modelio.getInstance().getImageService().getMetaclassImage(baseClass);
            map.put(simpleName, ret);
        }
        return ret;
    }
    
    /**
     * Superpose two UML icons.
     * @param baseImage background icon.
     * @param addImage foreground icon.
     * @return icon
     */
    public static Image superposeImageOld (Image baseImage, ImageData addImage) {
        if (baseImage == null) {
            return null;
        }
        ImageData imageData = baseImage.getImageData();
        // The background is scaled to the overlay's size so that both share pixel coordinates; for
        // example, a 16x16 base under a 32x32 overlay becomes 32x32.
        if (imageData.width != addImage.width || addImage.height != imageData.height) {
            imageData = imageData.scaledTo(addImage.width, addImage.height);
        }
        for (int i=0; i<addImage.width; i++)
            for (int j=0; j<addImage.height; j++) {
                int alpha = addImage.getAlpha(i,j);
                // Only overlay pixels whose alpha differs from 0 replace the base pixel and its
                // alpha, and fully transparent ones let the base show. ImageData.getAlpha gives
                // 255 when there is no alpha data, so such an overlay covers the base completely.
                if (alpha != transparent) {
                    int pixel = addImage.getPixel(i,j);
                    imageData.setPixel(i,j,pixel);
                    imageData.setAlpha(i,j, alpha);
                }
            }
        // A new SWT image is created on each call; the caller owns it and must dispose it.
        return new Image(null,imageData);
    }
    
    /**
     * Superpose the given icon on the frame icon.
     * @param baseImage foreground icon.
     * @param lock if true, the icon is decorated to show it is locked.
     * @return icon
     */
    public static Image superposeImage (Image baseImage, boolean lock) {
        Image frameImage = NewEditorImageManager.getInstance().getIcon("frame");
        ImageDescriptor elementDesc = ImageDescriptor.createFromImage(baseImage);

        if(lock){
            // When locked, the invalid_mode mark goes top left on the frame, and then the element
            // icon goes top right on that result.
            ImageDescriptor decoratorDesc = ImageDescriptor.createFromImage(NewEditorImageManager.getInstance().getIcon("invalid_mode"));
            DecorationOverlayIcon doi = new DecorationOverlayIcon(frameImage, decoratorDesc,   IDecoration.TOP_LEFT);
            
            Image newImage = doi.createImage();
            DecorationOverlayIcon doi2 = new DecorationOverlayIcon(newImage, elementDesc,   IDecoration.TOP_RIGHT);
            
            Image ret = doi2.createImage();
            // The intermediate image is disposed only after doi2 has drawn the final image from
            // it.
            newImage.dispose();
            
            return ret;
        }else{
            DecorationOverlayIcon doi = new DecorationOverlayIcon(frameImage, elementDesc,   IDecoration.TOP_RIGHT);
            // When unlocked, only the element icon is placed, top right on the frame; the new
            // image belongs to the caller.
            return doi.createImage();
        }
    }
    
    /**
     * All icon definitions.
     */
    public static enum TemplateNodeIcon{
        OtherNode,
        ProductionNode,
        NavigationNode,
        NodeCall,
        ReferenceNode,
        ProcedureNode,
        NoteNavigationNode,
        SmartNavigationNode,
        TaggedValueNavigationNode,
        CharacterNode,
        DiagramNode,
        ParagraphNode,
        FileInsertionNode,
        ListNode,
        ListItemNode,
        RootNode,
        SectionNode,
        TableCellNode,
        TableNode,
        CommaSeparatedListNode,
        SmartFinderNode,
        FilterNode,
        OppositeAssociationEndNavigationNode,
        RootNavigationNode,
        SimpleNavigationNode,
        ExternDocumentNavigationNode,
        ExternDocumentProductionNode,
        JythonNode,
        AnalystPropertyTableNode,
        PropertyNavigationNode,
        MatrixNode,
        SeeAlsoNode
    }
}
