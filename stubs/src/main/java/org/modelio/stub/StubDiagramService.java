// Stand-in for the host program: opens diagrams and renders them as labelled boxes into images.
package org.modelio.stub;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.List;

import javax.imageio.ImageIO;

import org.eclipse.draw2d.geometry.Rectangle;
import org.modelio.api.modelio.diagram.IDiagramHandle;
import org.modelio.api.modelio.diagram.IDiagramNode;
import org.modelio.api.modelio.diagram.IDiagramService;
import org.modelio.api.modelio.diagram.dg.IDiagramDG;
import org.modelio.metamodel.diagrams.AbstractDiagram;
import org.modelio.stub.model.DiagramImpl;
import org.modelio.stub.model.DiagramNodeImpl;
import org.modelio.vcore.smkernel.mapi.MObject;

/**
 * Diagram handles on the diagrams of the project. The graphic node of a whole diagram shows the
 * diagram, holds its top-level nodes and is bounded by the union of all node bounds; the image
 * file draws every node as a box with its element's name, at its bounds moved so that the union
 * starts at (margin, margin).
 */
public class StubDiagramService implements IDiagramService {
    @Override
    public IDiagramHandle getDiagramHandle(AbstractDiagram diagram) {
        return diagram instanceof DiagramImpl ? new Handle((DiagramImpl) diagram) : null;
    }

    /**
     * An opened diagram.
     */
    private static final class Handle implements IDiagramHandle {
        private final DiagramDG dg;

        Handle(DiagramImpl diagram) {
            this.dg = new DiagramDG(diagram);
        }

        @Override
        public IDiagramDG getDiagramNode() {
            return this.dg;
        }

        @Override
        public void saveInFile(String format, String filePath, int margin) {
            Rectangle box = this.dg.getBounds();
            BufferedImage image = new BufferedImage(Math.max(1, box.width + 2 * margin), Math.max(1, box.height + 2 * margin),
                    BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, image.getWidth(), image.getHeight());
            g.translate(margin - box.x, margin - box.y);
            draw(g, this.dg.getNodes());
            g.dispose();
            try {
                if (!ImageIO.write(image, format, new File(filePath))) {
                    throw new IllegalArgumentException("No image writer for " + format);
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }

        private static void draw(Graphics2D g, List<IDiagramNode> nodes) {
            for (IDiagramNode node : nodes) {
                Rectangle r = node.getBounds();
                g.setColor(new Color(255, 250, 225));
                g.fillRect(r.x, r.y, r.width, r.height);
                g.setColor(Color.DARK_GRAY);
                g.setStroke(new BasicStroke(1));
                g.drawRect(r.x, r.y, r.width - 1, r.height - 1);
                MObject shown = node.getElement() != null ? node.getElement() : node.getHyperLink();
                if (shown != null) {
                    FontMetrics fm = g.getFontMetrics();
                    String label = shown.getName();
                    g.setColor(Color.BLACK);
                    g.drawString(label, r.x + Math.max(2, (r.width - fm.stringWidth(label)) / 2), r.y + 4 + fm.getAscent());
                }
                draw(g, node.getNodes());
            }
        }

        @Override
        public void close() {
            // Nothing is held open.
        }
    }

    /**
     * The graphic node of a whole diagram.
     */
    private static final class DiagramDG extends DiagramNodeImpl implements IDiagramDG {
        DiagramDG(DiagramImpl diagram) {
            super(diagram, null, union(diagram.getNodes(), null));
            getNodes().addAll(diagram.getNodes());
        }

        private static Rectangle union(List<? extends IDiagramNode> nodes, Rectangle acc) {
            Rectangle ret = acc;
            for (IDiagramNode node : nodes) {
                ret = ret == null ? node.getBounds() : ret.union(node.getBounds());
                ret = union(node.getNodes(), ret);
            }
            return ret == null ? new Rectangle(0, 0, 0, 0) : ret;
        }
    }
}
