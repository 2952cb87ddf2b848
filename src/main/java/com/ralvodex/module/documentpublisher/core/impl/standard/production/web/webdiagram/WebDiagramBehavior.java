package com.ralvodex.module.documentpublisher.core.impl.standard.production.web.webdiagram;

import com.ralvodex.module.documentpublisher.core.api.rt.DocumentPublisherGenerationException;
import com.ralvodex.module.documentpublisher.core.api.rt.TemplateNodeException;
import com.ralvodex.module.documentpublisher.core.api.rt.context.IActivationContext;
import com.ralvodex.module.documentpublisher.core.api.rt.context.IterationContext;
import com.ralvodex.module.documentpublisher.core.api.rt.images.Area;
import com.ralvodex.module.documentpublisher.core.api.rt.images.ElementMap;
import com.ralvodex.module.documentpublisher.core.api.rt.images.MappedImage;
import com.ralvodex.module.documentpublisher.core.api.rt.replacer.TextAnalyzer;
import com.ralvodex.module.documentpublisher.core.api.rt.writer.IDocumentWriter;
import com.ralvodex.module.documentpublisher.core.api.rt.writer.output.AbstractEmbeddedImage;
import com.ralvodex.module.documentpublisher.core.api.rt.writer.style.IStyle;
import com.ralvodex.module.documentpublisher.core.i18n.Nodes;
import com.ralvodex.module.documentpublisher.core.impl.standard.production.AbstractProductionBehavior;
import com.ralvodex.module.documentpublisher.core.utils.mapper.DefaultMapper;
import com.ralvodex.module.documentpublisher.core.utils.mapper.IDiagramElementMapper;
import com.ralvodex.module.documentpublisher.core.utils.mapper.JythonMapper;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.modelio.api.modelio.diagram.IDiagramHandle;
import org.modelio.api.modelio.diagram.IDiagramNode;
import org.modelio.api.modelio.diagram.dg.IDiagramDG;
import org.modelio.metamodel.bpmn.bpmnDiagrams.BpmnProcessDesignDiagram;
import org.modelio.metamodel.diagrams.AbstractDiagram;
import org.modelio.metamodel.diagrams.GraphDiagram;
import org.modelio.vcore.smkernel.mapi.MObject;

public class WebDiagramBehavior extends AbstractProductionBehavior {

    private WebDiagramNode node;

    private static final int DIAGRAM_MARGIN = 5;

    public WebDiagramBehavior(WebDiagramNode node) {
        this.node = node;
    }

    @Override
    public void beginProduction(final IActivationContext genCtx, final IterationContext ctx) throws TemplateNodeException {
        // For a non-diagram input nothing is written and the producing flag is left unchanged.
        if (!(ctx.getInput() instanceof AbstractDiagram)) {
            return;
        }

        final AbstractDiagram diagram = (AbstractDiagram) ctx.getInput();

        // Look up the MappedImage in the cache
        MappedImage mappedImage = genCtx.getImageFromCache(diagram.getUuid());

        // Image is not in the cache so we create it
        if (mappedImage == null) {
            mappedImage = createDiagramImage(genCtx,
                                             ctx,
                                             diagram);

            // If we have a mapped image, we cache it except for the GraphDiagram
            if (mappedImage != null && !(diagram instanceof GraphDiagram)) {
                // Cache entries are keyed by diagram UUID. GraphDiagram images are never cached,
                // so they are regenerated on every activation.
                genCtx.putImageInCache(diagram.getUuid(), mappedImage);
            }
        }

        // if a mapped image has been created, we then produce the diagram
        if (mappedImage != null) {
            produceDiagram(genCtx, ctx, diagram, mappedImage);
        }
    }

    @Override
    public boolean endProduction(IActivationContext genCtx, IterationContext ctx) throws TemplateNodeException {
        return node.isProducing();
    }

    private void produceDiagram(IActivationContext genCtx, IterationContext ctx, AbstractDiagram diagram, MappedImage imageInfos) {
        IDocumentWriter writer = genCtx.getCurrentOutput();

        // Replace AutoText in caption
        String caption = new TextAnalyzer().replaceText(node.getCaption(), ctx, diagram);

        // Resolve resizing policy
        IDocumentWriter.ImageResizePolicy resizingPolicy = node.getResizingPolicy();
        // DOCUMENT means the node has no policy of its own and uses the one from the document
        // configuration.
        if (resizingPolicy == IDocumentWriter.ImageResizePolicy.DOCUMENT) {
            resizingPolicy = genCtx.getDocumentConfiguration().getImageResizePolicy();
        }

        try {
            AbstractEmbeddedImage image = writer.createEmbeddedImage(imageInfos.imagePath, createImageStyle(writer));

            image.setResizePolicy(resizingPolicy);
            image.setElementMap(imageInfos.elementMap);
            image.appendText(caption, writer.getStyle("Lgende"));

            writer.commitOutput();

            // The node is marked as producing only after the output was committed without error.
            // endProduction reports this flag.
            node.setProducing(true);
        } catch (DocumentPublisherGenerationException e) {
            Nodes.LOG.error(e);
        }
    }

    private IStyle createImageStyle(IDocumentWriter writer) {
        IStyle imageStyle = writer.getStyle("Image");
        imageStyle.putOverriddenProperty(IStyle.ALIGNMENT, IDocumentWriter.Alignment.CENTER);
        return imageStyle;
    }

    /**
     * Saves the given diagram as an image file.
     * 
     * @param diagram A given diagram input.
     * @return a MappedImage instance that wraps the resulting image path with its element map.
     */
    private MappedImage createDiagramImage(final IActivationContext genCtx, final IterationContext ctx, final AbstractDiagram diagram) {
        // initialize the element mapper
        IDiagramElementMapper mapper = node.isMapSpecified() ? new JythonMapper(genCtx.getJythonEngine(), node.getMappingCode())
                : DefaultMapper.getInstance();
        HyperlinkGenerator linker = new HyperlinkGenerator(ctx, node);

        final MappedImage diagramImage = new MappedImage();

        // syncExec runs the block on the SWT UI thread and waits for it to finish. Results come
        // back through the final diagramImage holder, because the anonymous Runnable cannot assign
        // local variables.
        Display.getDefault().syncExec(new Runnable() {

            @Override
            public void run() {
                // The handle is closed by try-with-resources once the image and map are built. A
                // diagram with no node gives no image, so imagePath stays null.
                try (IDiagramHandle representation = genCtx.getModelioServices().getDiagramService().getDiagramHandle(diagram)) {
                    if (representation != null && representation.getDiagramNode() != null
                            && !representation.getDiagramNode().getNodes().isEmpty()) {
                        // saves the diagram as an image file with a 5 pixels margin
                        Path imagePath = genCtx.getTempPath().resolve(diagram.getUuid() + ".png");
                        representation.saveInFile("png", imagePath.toAbsolutePath().toString(), DIAGRAM_MARGIN);

                        // create the diagram map with the element mapper
                        ElementMap map = createElementMap(diagram, representation, mapper, linker);

                        // wraps the produced MappedImage
                        diagramImage.imagePath = imagePath;
                        diagramImage.elementMap = map;
                    }
                } catch (Exception e) {
                    Nodes.LOG.error(e);
                }
            }
        });

        // A MappedImage is returned only when the image file was saved. Its elementMap can still
        // be null if building the map failed after the save.
        return diagramImage.imagePath != null ? diagramImage : null;
    }

    private ElementMap createElementMap(AbstractDiagram diagram, IDiagramHandle representation, IDiagramElementMapper mapper,
            HyperlinkGenerator linker) {
        try {
            ElementMap map = new ElementMap(diagram.getUuid());

            IDiagramDG diagramNode = representation.getDiagramNode();
            // With no diagram node there is no map, and null is returned.
            if (diagramNode == null) {
                return null;
            }

            // A copy is taken so the BPMN adjustments below leave the diagram node's own bounds
            // unchanged.
            Rectangle boundingBox = diagramNode.getBounds().getCopy();
            // Adapt the bounding box in case it's a BPMN diagram because properties and elements bounds go from negative to positive
            // values
            if (diagramNode.getElement() instanceof BpmnProcessDesignDiagram) {
                // in some cases, with BPMN diagram properties, the Y bound is negative
                // since all nodes are mapped between (0, 0) and (width, height), there is a need to set y at 0
                boundingBox.height += Math.abs(boundingBox.y);
                // The y origin is forced to 0 and the height grows by |y|. For example, y=-30 and
                // height=200 become y=0 and height=230.
                boundingBox.y = 0;
                // in some cases, with BPMN diagram properties, the X bound is positive
                // since all nodes are mapped between (0, 0) and (width, height), there is a need to set X at 0
                if (boundingBox.x > 0) {
                    // Only a positive x is folded into the width. A negative x is kept so the
                    // translation below shifts areas right by |x|.
                    boundingBox.width += Math.abs(boundingBox.x);
                    boundingBox.x = 0;
                }
            }
            // Negating the origin moves the top-left corner of the bounding box to (0, 0). For
            // example, bounds at (-20, -10) give a translation of (20, 10).
            Dimension diagramTranslation = new Dimension(-boundingBox.x, -boundingBox.y);

            // recursive browse of the diagram (from inner to outer nodes)
            for (IDiagramNode childDg : getReversedChildren(diagramNode)) {
                if (childDg != null) {
                    map.addAll(createAreas(diagram, diagramTranslation, childDg, mapper, linker));
                }
            }
            return map;
        } catch (Exception e) {
            Nodes.LOG.error(e);
        }

        return null;
    }

    /**
     * Recursive creation of each diagram area in the element map.
     * 
     * @param diagram A diagram input.
     * @param dg A diagram element node (can be a "folder" with its children).
     * @return a list of areas, with the inner ones leading the list.
     */
    private List<Area> createAreas(AbstractDiagram diagram, Dimension diagramTranslation, IDiagramNode dg,
            IDiagramElementMapper mapper, HyperlinkGenerator linker) {
        List<Area> areas = new ArrayList<>();

        // recursive call on children diagrams nodes
        for (IDiagramNode childDg : getReversedChildren(dg)) {
            // if the diagram element is not null
            if (childDg != null) {
                // recursive call children
                List<Area> childAreas = createAreas(diagram, diagramTranslation, childDg, mapper, linker);

                // add child areas
                areas.addAll(childAreas);
            }
        }

        // once the children have been done, do the element
        Area dgArea = createArea(diagram, dg, diagramTranslation, mapper, linker);

        // add it to the area list, if not null
        if (dgArea != null) {
            // The element's area is appended after all of its descendants. Inner areas therefore
            // precede the area that contains them in the map.
            areas.add(dgArea);
        }

        return areas;
    }

    /**
     * Concrete replacement of a diagram element node in an image file to an area for the element map.
     * 
     * @param diagram A diagram input.
     * @param dg A diagram element node.
     * @return the resulting area containing the mapped text and link if the diagram element node is not null (null if it has no model element).
     */
    private Area createArea(AbstractDiagram diagram, IDiagramNode dg, Dimension diagramTranslation, IDiagramElementMapper mapper,
            HyperlinkGenerator linker) {
        // get the model element of the diagram node
        // element and hyperlink
        MObject elt = dg.getElement() != null ? dg.getElement() : dg.getHyperLink();

        // even one is not null and valid
        if (elt != null && elt.isValid()) {
            // map the element with the map
            MObject mappedElement = mapper.getMapping(elt, diagram);

            // if they are are null, no area can be created
            if (mappedElement != null && mappedElement.isValid()) {
                // mapped element cannot be the diagram itself
                if (!mappedElement.equals(diagram)) {
                    // get the bounds on the diagram
                    Rectangle dgBounds = dg.getBounds();

                    // if the bounds are null, don't do anything
                    if (dgBounds != null) {
                        // name and hyperlink of the element
                        String name = mappedElement.getName();
                        // Area corners are offset by DIAGRAM_MARGIN, the margin passed to
                        // saveInFile, and are then translated. With box x=-20 and margin 5, a node
                        // at x=-20 lands at -20+5+20 = 5 in the image.
                        List<String> links = linker.createLink(mappedElement);

                        // create the mapArea
                        Area area = new Area(name,
                                             dgBounds.x + DIAGRAM_MARGIN,
                                             dgBounds.y + DIAGRAM_MARGIN,
                                             dgBounds.x + DIAGRAM_MARGIN + dgBounds.width,
                                             dgBounds.y + DIAGRAM_MARGIN + dgBounds.height,
                                             links);

                        // translate it to the image coordinates
                        area.translate(diagramTranslation);

                        return area;
                    }
                }
            }
        }
        // return null by default
        return null;
    }

    /**
     * Get the reversed list of children diagram elements node from a diagram element node.
     * 
     * @param dg A given diagram element node.
     * @return the list of children in the reverse order.
     */
    private List<IDiagramNode> getReversedChildren(IDiagramNode dg) {
        List<IDiagramNode> nodes = new ArrayList<>();
        for (IDiagramNode childDg : dg.getNodes(IDiagramNode.Role.INNER)) {
            // Inserting at index 0 reverses the order returned by getNodes. For example, children
            // A, B, C yield C, B, A.
            nodes.add(0, childDg);
        }

        return nodes;
    }

    /**
     * Class enable to create a hyperlink of a model element either as an "always-linking" way or a JavaScript way.
     */
    private static class HyperlinkGenerator {

        private WebDiagramNode node;
        private IterationContext ctx;

        public HyperlinkGenerator(IterationContext ctx, WebDiagramNode node) {
            this.ctx = ctx;
            this.node = node;
        }

        /**
         * Create the hyperlink from a model element.
         * 
         * @param elt A given model element.
         * @return the hyperlink of given model element with the link target.
         */
        public List<String> createLink(MObject elt) {
            List<String> links = new ArrayList<>();

            // JavaScript or always-linking link
            if (node.isJavaScriptLink()) {
                if (!node.getOnClickPattern().isEmpty()) {
                    // Each pattern is tagged with its event name. Empty patterns are skipped, so
                    // JavaScript mode can return an empty list.
                    links.add(new TextAnalyzer().replaceText(node.getOnClickPattern(), ctx, elt) + "@onclick");
                }
                if (!node.getOnDoubleClickPattern().isEmpty()) {
                    links.add(new TextAnalyzer().replaceText(node.getOnDoubleClickPattern(), ctx, elt) + "@ondblclick");
                }
            } else {
                // else, create the hyperlink
                links.add(new TextAnalyzer().replaceText(node.getLinkPattern(), ctx, elt) + "@" + node.getLinkTarget());
            }

            return links;
        }

    }

}
