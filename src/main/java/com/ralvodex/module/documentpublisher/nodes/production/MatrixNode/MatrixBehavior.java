/*
 * Renders a matrix definition into the current output document as tables. beginProduction gets a
 * handle on the element from the platform's matrix service. Then, on the display thread, it splits
 * the matrix columns into groups of at most the configured maximum and writes one table per group
 * for each depth element, or one round with no depth. Every table has a row-header column and a
 * header row built from the matrix's label providers, and its cells are written by createCell. The
 * handle is closed afterwards, and generation errors are logged rather than thrown.
 */
package com.ralvodex.module.documentpublisher.nodes.production.MatrixNode;

import com.ralvodex.module.documentpublisher.nodes.i18n.Nodes;
import com.ralvodex.module.documentpublisher.nodes.model.DefaultProductionBehavior;
import com.ralvodex.module.documentpublisher.nodes.model.NodeInstance;
import com.ralvodex.module.documentpublisher.nodes.template.DocumentPublisherGenerationException;
import com.ralvodex.module.documentpublisher.nodes.template.context.ActivationContext;
import com.ralvodex.module.documentpublisher.nodes.template.context.IterationContext;
import com.ralvodex.module.documentpublisher.nodes.template.generator.AbstractDocument;
import com.ralvodex.module.documentpublisher.nodes.template.generator.ImageResizePolicy;
import com.ralvodex.module.documentpublisher.nodes.template.generator.Styles;
import com.ralvodex.module.documentpublisher.nodes.utils.ImageManager;
import com.ralvodex.module.documentpublisher.nodes.utils.MacroReplacer;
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

public class MatrixBehavior extends DefaultProductionBehavior {

    public MatrixBehavior() {
    }

    @Override
    public void beginProduction(final NodeInstance instance, final MObject elt, final int index, final int maxIndex, final IterationContext ctx) throws Exception {
        final IMatrixService matrixService = Modelio.getInstance().getService(IMatrixService.class);
        // Without the matrix service, nothing is written for this element.
        if (matrixService != null) {
            // syncExec runs the generation on the display thread and waits for it, so all tables
            // are written before beginProduction returns.
            Display.getDefault().syncExec(new Runnable() {
                /**
                 * The caption replaced for this element, which every table of the matrix carries.
                 */
                private String caption;

                @Override
                public void run() {
                    Styles.Alignment headerAlignement = MatrixParameterDefinition.getHeaderAlignment(instance);
                    Styles.Alignment cellAlignement = MatrixParameterDefinition.getTableAlignment(instance);
                    Styles.Alignment tableAlignment = MatrixParameterDefinition.getTableAlignment(instance);
                    Styles.table tableStyle = MatrixParameterDefinition.getTableStyle(instance);
                    IMatrixHandle matrixHandle = matrixService.getMatrixHandle((MatrixDefinition) elt);
                    try {
                        // The instance keeps its own caption for the next element.
                        caption = MatrixParameterDefinition.getCaption(instance);
                        // Macros in the caption are expanded against the current element, its
                        // position index out of maxIndex, and the iteration context.
                        caption = MacroReplacer.macroReplacement(elt, caption, index, maxIndex, ctx, getContext());
                        ILabelProvider colLabelProvider = matrixHandle.getColumnHeaderLabelProvider();
                        // A handle without header label providers gets a default one built with a
                        // null type, so the header loops below never see a null provider.
                        if (colLabelProvider == null) {
                            colLabelProvider = new DefaultLabelProvider(null);
                        }
                        ILabelProvider rowLabelProvider = matrixHandle.getRowHeaderLabelProvider();
                        if (rowLabelProvider == null) {
                            rowLabelProvider = new DefaultLabelProvider(null);
                        }
                        // For example, 7 columns with a maximum of 3 split into groups of 3, 3 and
                        // 1, giving three tables per depth.
                        List<List<Object>> splitedColumns = split(matrixHandle.getColumns(), MatrixParameterDefinition.getMaxColumn(instance));

                        List<Object> lines = matrixHandle.getLines();
                        // Tables are generated at least once, with a null depth when there is no depth element
                        Iterator<Object> depthElements = matrixHandle.getDepth().iterator();
                        // With depth elements d1 and d2, the do-while runs twice, writing every
                        // column group for d1 and then for d2.
                        do {
                            Object depth = depthElements.hasNext() ? depthElements.next() : null;
                            for (List<Object> columns : splitedColumns) {
                                generateTable(matrixHandle, columns, lines, depth, tableStyle, headerAlignement, cellAlignement,
                                        tableAlignment, colLabelProvider, rowLabelProvider);
                            }
                        } while (depthElements.hasNext());
                    } catch (Exception e) {
                        // The error is logged and swallowed, so the node's production goes on, and
                        // the finally block still closes the handle.
                        Nodes.LOG.error(e);
                    } finally {
                        if (matrixHandle != null) {
                            matrixHandle.close();
                        }
                    }
                }

                // Builds one table. It has one column per matrix column in the group plus a
                // leading column for row headers. It holds an empty top-left cell, a header row,
                // then one row per line whose cells hold the matrix value for that column, line
                // and depth.
                private void generateTable(IMatrixHandle matrixHandle, List<Object> columns, List<Object> lines, Object depth,
                        final Styles.table tableStyle, Styles.Alignment headerAlignement, Styles.Alignment cellAlignement, Styles.Alignment tableAlignment,
                        ILabelProvider colLabelProvider, ILabelProvider rowLabelProvider) throws DocumentPublisherGenerationException {
                    final AbstractDocument myDocument = getContext().getCurrentOutput();
                    int nbHeader = columns.size();
                    myDocument.createTable(nbHeader + 1, true, false, tableStyle, tableAlignment);
                    // Cell index 0 is the row-header column, and matrix columns use index i + 1.
                    createCell(myDocument, 0, headerAlignement, null, "");
                    for (int i = 0; i < nbHeader; i++) {
                        Object column = columns.get(i);
                        String headerTitle = colLabelProvider.getText(column);
                        Image headerImage = colLabelProvider.getImage(column);
                        createCell(myDocument, i + 1, headerAlignement, headerImage, headerTitle);
                    }
                    for (Object line : lines) {
                        String headerTitle = rowLabelProvider.getText(line);
                        Image headerImage = rowLabelProvider.getImage(line);
                        createCell(myDocument, 0, headerAlignement, headerImage, headerTitle);
                        for (int i = 0; i < nbHeader; i++) {
                            Object col = columns.get(i);
                            Object value = matrixHandle.getValue(col, line, depth);
                            // A provider is made for each value, typed by the value's class, with
                            // String used for a null value.
                            DefaultLabelProvider provider = new DefaultLabelProvider(value != null ? value.getClass() : String.class);
                            // A value that is itself an image is shown as that image with empty
                            // text. Any other value gets the provider's image and text.
                            Image cellImage = value instanceof Image ? (Image) value : provider.getImage(value);
                            String cellText = value instanceof Image ? "" : provider.getText(value);
                            createCell(myDocument, i + 1, cellAlignement, cellImage, cellText);
                        }
                    }
                    // Each table repeats the caption computed in run, so tables split from one
                    // matrix share one caption.
                    myDocument.appendTable(true, caption);
                }

                // Each part copies its subList into a new ArrayList, so the parts don't depend on
                // the source list. An empty list yields no parts, and so no table is written.
                private <T> List<List<T>> split(List<T> list, int max) {
                    List<List<T>> parts = new ArrayList<>();
                    final int N = list.size();
                    for (int i = 0; i < N; i += max) {
                        parts.add(new ArrayList<>(list.subList(i, Math.min(N, i + max))));
                    }
                    return parts;
                }
            });
        }
    }

    

    /**
     * Fills cell index of the current table row. An image, when given, is saved to a temporary
     * PNG, read back as bytes and appended inline at its own pixel size with no resizing. Text,
     * when non-null, follows as a Normal paragraph.
     */
    protected void createCell(final AbstractDocument myDocument, int index, final Styles.Alignment alignement,
            final Image image, final String text) throws DocumentPublisherGenerationException {
        myDocument.createTableCell(index);
        if (image != null) {
            try {
                // The temporary file is deleted in the finally block whether or not the append
                // succeeds. An IOException is only printed, and the cell still gets its text.
                File tempFile = File.createTempFile("matrix_", ".png");
                ImageManager.saveImage(image, tempFile);
                try {
                    try (ByteArrayOutputStream array = ImageManager.loadImage(tempFile)) {
                        ImageData data = image.getImageData();
                        myDocument.appendInlinePicture(tempFile.getName(), data.width, data.height, array, "", 
                        		Styles.diagram.Image, alignement, null, ImageResizePolicy.NO_RESIZE);
                    }
                } finally {
                    if (tempFile.exists()) {
                        tempFile.delete();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Empty text still writes an empty paragraph, as for the top-left header cell.
        if (text != null) {
            myDocument.createParagraph(text,Styles.paragraph.Normal, Styles.character.None, alignement, false);
            myDocument.appendParagraph();
        }
        myDocument.appendTableCell(index);
    }

    @Override
    public boolean endProduction(final NodeInstance instance, final IterationContext ctx) throws Exception {
        return true;
    }

    /**
     * Binds the activation context that getContext() returns when the tables are written.
     */
    public MatrixBehavior(final ActivationContext context) {
        this();
        this.setContext(context);
    }

}
