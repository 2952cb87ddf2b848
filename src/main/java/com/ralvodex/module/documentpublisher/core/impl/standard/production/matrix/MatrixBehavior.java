/*
 * Writes a matrix definition into the output document as one or more tables when a template node
 * is produced. beginProduction asks the platform matrix service for a handle on the input element.
 * Then, on the display thread, it splits the matrix columns into chunks no wider than the node's
 * maximum and writes one table per chunk for every depth value. Each table has a header row of
 * column labels and one row per matrix line, and every cell goes through createCell, which writes
 * an optional picture and an optional paragraph. Settings come from the MatrixNode in the node
 * field, and the handle is closed once all tables are written.
 */
package com.ralvodex.module.documentpublisher.core.impl.standard.production.matrix;

import com.ralvodex.module.documentpublisher.core.api.rt.AbstractDocumentWriter;
import com.ralvodex.module.documentpublisher.core.api.rt.writer.IDocumentWriter.Alignment;
import com.ralvodex.module.documentpublisher.core.api.rt.writer.IDocumentWriter.ImageResizePolicy;
import com.ralvodex.module.documentpublisher.core.api.rt.DocumentPublisherGenerationException;
import com.ralvodex.module.documentpublisher.core.api.rt.TemplateNodeException;
import com.ralvodex.module.documentpublisher.core.api.rt.TextReplacer;
import com.ralvodex.module.documentpublisher.core.api.rt.context.IActivationContext;
import com.ralvodex.module.documentpublisher.core.api.rt.context.IterationContext;
import com.ralvodex.module.documentpublisher.core.i18n.Nodes;
import com.ralvodex.module.documentpublisher.core.impl.node.guikit.images.ImageManager;
import com.ralvodex.module.documentpublisher.core.impl.standard.production.AbstractProductionBehavior;
import com.modeliosoft.modelio.matrix.api.IMatrixHandle;
import com.modeliosoft.modelio.matrix.api.IMatrixService;
import com.modeliosoft.modelio.matrix.editor.DefaultLabelProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.widgets.Display;
import org.modelio.api.modelio.Modelio;
import org.modelio.metamodel.uml.infrastructure.matrix.MatrixDefinition;
import org.modelio.vcore.smkernel.mapi.MObject;

public class MatrixBehavior extends AbstractProductionBehavior {
    /**
     * Wrapper over the template node's parameters; its getters read the parameters on each call,
     * so settings edited in the GUI apply to the next production.
     */
    private MatrixNode node;

    /**
     * The caption replaced for the current matrix, which every table of the matrix carries.
     */
    private String caption;

    /**
     * Constructor.
     * @param node a matric dynamic node
     */
    public MatrixBehavior(MatrixNode node) {
        this.node = node;
    }

    @Override
    public void beginProduction(IActivationContext context, IterationContext ctx) throws TemplateNodeException {
        // When no matrix service is available, the method writes nothing and returns normally.
        IMatrixService matrixService = Modelio.getInstance().getService(IMatrixService.class);
        MObject elt = ctx.getInput();
        if (matrixService != null) {
            // syncExec runs the generation on the display thread and blocks until it finishes, so
            // every table is written before beginProduction returns.
            Display.getDefault().syncExec(new Runnable() {

                @Override
                public void run() {
                    Alignment headerAlignement = node.getHeaderAlignment();
                    Alignment cellAlignement = node.getTableAlignment();
                    Alignment tableAlignment = node.getTableAlignment();
                    String tableStyle = node.getTableStyle();
                    IMatrixHandle matrixHandle = matrixService.getMatrixHandle((MatrixDefinition) elt);
                    try {
                        // The caption is substituted once against the current contexts, so every
                        // table closed by generateTable carries the substituted text; the node keeps
                        // its own caption for the next matrix.
                        caption = TextReplacer.replaceText(context, ctx, node.getCaption());

                        ILabelProvider colLabelProvider = matrixHandle.getColumnHeaderLabelProvider();
                        // A matrix without a column header label provider falls back to a default
                        // provider built with a null class; rows below get the same fallback.
                        if (colLabelProvider == null) {
                            colLabelProvider = new DefaultLabelProvider(null);
                        }

                        ILabelProvider rowLabelProvider = matrixHandle.getRowHeaderLabelProvider();
                        if (rowLabelProvider == null) {
                            rowLabelProvider = new DefaultLabelProvider(null);

                        }

                        int maxColumn = node.getMaxColumn();
                        // With 25 columns and a maximum of 10, split yields chunks of 10, 10 and 5
                        // columns, and each chunk becomes its own table that repeats all lines.
                        List<List<Object>> splitedColumns = split(matrixHandle.getColumns(), maxColumn);
                        List<Object> lines = matrixHandle.getLines();
                        // Every depth value gets its own set of tables: with two depth values and
                        // three column chunks, six tables are written.
                        Iterator<Object> depthElements = matrixHandle.getDepth().iterator();
                        // Tables are generated at least once, with a null depth when there is none
                        do {
                            Object depth = depthElements.hasNext() ? depthElements.next() : null;
                            for (List<Object> columns : splitedColumns) {
                                generateTable(matrixHandle, columns, lines, depth, tableStyle, headerAlignement,
                                        cellAlignement, tableAlignment, colLabelProvider, rowLabelProvider);
                            }
                        } while (depthElements.hasNext());
                    } catch (Exception e) {
                        // Any failure, including one from the document writer, is logged and ends
                        // generation for this matrix; tables already appended stay in the document
                        // and the exception does not reach the caller.
                        Nodes.LOG.error(e);
                    } finally {
                        // The handle is closed whether generation finished or failed.
                        if (matrixHandle != null) {
                            matrixHandle.close();
                        }
                    }
                }

                @SuppressWarnings("synthetic-access")
                private void generateTable(IMatrixHandle matrixHandle, List<Object> columns, List<Object> lines,
                        Object depth, String tableStyle, Alignment headerAlignement, Alignment cellAlignement,
                        Alignment tableAlignment, ILabelProvider colLabelProvider, ILabelProvider rowLabelProvider)
                        throws DocumentPublisherGenerationException {
                    AbstractDocumentWriter myDocument = context.getCurrentOutput();
                    int nbHeader = columns.size();
                    // One extra column holds the row headers, so cell index 0 is the row header
                    // and column i of the chunk goes to index i + 1.
                    myDocument.createTable(nbHeader + 1, true, false, tableStyle, tableAlignment);
                    // Create a blank cell for upper left corner
                    createCell(myDocument, 0, headerAlignement, null, "");

                    // add column headers
                    String headerTitle;
                    Image headerImage;
                    for (int i = 0; i < nbHeader; i++) {
                        Object column = columns.get(i);
                        headerTitle = colLabelProvider.getText(column);
                        headerImage = colLabelProvider.getImage(column);
                        createCell(myDocument, i + 1, headerAlignement, headerImage, headerTitle);
                    }

                    Image cellImage;
                    String cellText;
                    // add row header and data
                    for (Object line : lines) {
                        headerTitle = rowLabelProvider.getText(line);
                        headerImage = rowLabelProvider.getImage(line);
                        createCell(myDocument, 0, headerAlignement, headerImage, headerTitle);

                        for (int i = 0; i < nbHeader; i++) {
                            Object col = columns.get(i);
                            // The depth is fixed for the whole table, so each table shows one
                            // slice of the matrix.
                            Object value = matrixHandle.getValue(col, line, depth);
                            // A default label provider typed with the value's class, or with
                            // String when the value is null, supplies the cell's image and text.
                            DefaultLabelProvider provider = new DefaultLabelProvider(
                                    value != null ? value.getClass() : String.class);
                            // Image values are drawn as they are, with empty text; any other value
                            // is rendered through the provider.
                            if (value instanceof Image) {
                                cellImage = (Image) value;
                            } else {
                                cellImage = provider.getImage(value);
                            }
                            if (value instanceof Image) {
                                cellText = "";
                            } else {
                                cellText = provider.getText(value);
                            }
                            createCell(myDocument, i + 1, cellAlignement, cellImage, cellText);
                        }
                    }
                    // The table is closed with the caption that run substituted.
                    myDocument.appendTable(true, caption);
                }

                // Cuts the list into consecutive copies of at most max elements, keeping their
                // order; an empty list gives no parts, so no table is written.
                private <T> List<List<T>> split(List<T> list, int max) {
                    List<List<T>> parts = new ArrayList<>();
                    int N = list.size();
                    // A non positive maximum keeps all elements in a single part
                    int step = max > 0 ? max : N;
                    // step is positive whenever N is, so the loop always ends, and the last part
                    // takes the remainder: N = 7 and max = 3 give parts of 3, 3 and 1.
                    for (int i = 0; i < N; i += step) {
                        parts.add(new ArrayList<>(list.subList(i, Math.min(N, i + step))));
                    }
                    return parts;
                }
            });
        }

    }

    @Override
    public boolean endProduction(IActivationContext context, IterationContext ctx) throws TemplateNodeException {
        // All output is written in beginProduction, and this always returns true.
        return true;
    }

    /**
     * Create a new cell with image and/or text.
     * 
     * @param myDocument writer.
     * @param index cell's index
     * @param alignement algignement of text and/or image.
     * @param image image.
     * @param text text.
     * @throws DocumentPublisherGenerationException document publisher failure.
     */
    protected void createCell(AbstractDocumentWriter myDocument, int index, Alignment alignement, Image image,
            String text) throws DocumentPublisherGenerationException {

        // The cell is opened and closed with the same index, and the picture and paragraph are
        // written between those two calls.
        myDocument.createTableCell(index);
        if (image != null) {
            try {
                // The image is written to a temporary PNG file and read back as bytes, because
                // appendInlinePicture takes a file name and a byte stream.
                File imageFile = File.createTempFile("matrix_", ".png");
                ImageManager.saveImage(image,imageFile);
                try  (ByteArrayOutputStream array = ImageManager.loadImage(imageFile)){
                    try {
                        ImageData data = image.getImageData();
                        // Width and height come from the image's pixel data, and the picture is
                        // inserted without resizing.
                        myDocument.appendInlinePicture(imageFile.getName(), data.width, data.height, array, "", "IMAGE",
                                alignement, null, ImageResizePolicy.NO_RESIZE);
                    } finally {
                        array.close();
                    }
                } finally {
                    // The temporary file is deleted even when appending the picture fails.
                    if (imageFile.exists()) {
                        imageFile.delete();
                    }
                }
            } catch (IOException e) {
                // An image that cannot be written only loses the picture; the text is still added
                // to the cell.
                Nodes.LOG.error("Unable to add icon to matrix");
            }
        }
        // A null text adds no paragraph. An empty string, as given for the corner cell and for
        // image cells, adds an empty paragraph in the Normal style.
        if (text != null) {
            myDocument.createParagraph(text, "Normal", "None", alignement, false);
            myDocument.appendParagraph();
        }
        myDocument.appendTableCell(index);
    }
}
