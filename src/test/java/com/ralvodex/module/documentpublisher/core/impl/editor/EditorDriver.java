package com.ralvodex.module.documentpublisher.core.impl.editor;

import com.ralvodex.module.documentpublisher.core.api.node.DefaultNodeGUI;
import com.ralvodex.module.documentpublisher.core.api.node.ITemplateNode;
import com.ralvodex.module.documentpublisher.core.api.node.ITreeNode;
import com.ralvodex.module.documentpublisher.core.impl.node.TemplateModel;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.swt.widgets.Widget;
import org.modelio.stub.ProjectLoader;

/**
 * Test helper: opens the template editor on a copy of a sample template, with the sample project
 * loaded, and works its widgets the way a user does (selection, typing then leaving a field,
 * clicking, answering dialogs).
 */
public final class EditorDriver implements AutoCloseable {
    public static final Path SAMPLES = Paths.get("stubs/sample");

    public final Path file;

    public final Display display = Display.getDefault();

    public final TemplateEditor editor;

    public EditorDriver(Path dir, String sample) throws IOException {
        ProjectLoader.load(SAMPLES.resolve("project.xml"));
        this.file = Files.copy(SAMPLES.resolve(sample), dir.resolve(sample));
        this.editor = new TemplateEditor(this.display, this.file);
        this.editor.getShell().open();
        flush();
    }

    public Shell shell() {
        return this.editor.getShell();
    }

    /** @return the template nodes shown in the tree, depth first. */
    public List<ITemplateNode> nodes() {
        List<ITemplateNode> ret = new ArrayList<>();
        for (TreeItem item : items(find(shell(), Tree.class, t -> true).getItems(), new ArrayList<>())) {
            ret.add((ITemplateNode) item.getData());
        }
        return ret;
    }

    /** Selects in the tree the first node of the given type class name, and returns its panel. */
    public DefaultNodeGUI select(String typeSimpleName) {
        return select(n -> n.getType().getClass().getSimpleName().equals(typeSimpleName));
    }

    public DefaultNodeGUI select(Predicate<ITemplateNode> which) {
        Tree tree = find(shell(), Tree.class, t -> true);
        for (TreeItem item : items(tree.getItems(), new ArrayList<>())) {
            if (which.test((ITemplateNode) item.getData())) {
                tree.setSelection(item);
                Event e = new Event();
                e.item = item;
                tree.notifyListeners(SWT.Selection, e);
                flush();
                return panel();
            }
        }
        throw new AssertionError("no such node");
    }

    /** @return the panel shown, or null. */
    public DefaultNodeGUI panel() {
        Control content = find(shell(), ScrolledComposite.class, s -> true).getContent();
        return content == null || content.isDisposed() ? null : (DefaultNodeGUI) content;
    }

    /**
     * Opens the panel of a node in a window of its own, where it stays as the node changes (the
     * editor builds its panel again after each change).
     */
    public DefaultNodeGUI panelOf(ITemplateNode node) {
        Shell own = new Shell(shell());
        own.setLayout(new FillLayout());
        DefaultNodeGUI gui = node.getType().getNodeGUI(node, own, SWT.NONE);
        own.open();
        flush();
        return gui;
    }

    /** @return the text fields of the panel shown, in their order of creation. */
    public List<Text> texts() {
        return findAll(panel(), Text.class);
    }

    /** @return the visible button of the panel shown with that text. */
    public Button button(String text) {
        return find(panel(), Button.class, b -> b.isVisible() && b.getText().replace("&", "").equals(text));
    }

    /** @return the node selected in the tree. */
    public ITemplateNode selected() {
        return (ITemplateNode) find(shell(), Tree.class, t -> true).getSelection()[0].getData();
    }

    /** @return true while the window title shows unsaved changes. */
    public boolean modified() {
        return shell().getText().endsWith("*");
    }

    /** Clicks Save and reads the saved file back. */
    public TemplateModel saveAndReload() throws IOException {
        click(button(shell(), "Save"));
        return TemplateModel.load(this.file);
    }

    /** @return the node of the reloaded template with the same uid. */
    public static ITemplateNode same(TemplateModel model, ITemplateNode node) {
        List<ITreeNode> all = new ArrayList<>(model.getRoots());
        for (int i = 0; i < all.size(); i++) {
            if (((ITemplateNode) all.get(i)).getUid().equals(node.getUid())) {
                return (ITemplateNode) all.get(i);
            }
            all.addAll(all.get(i).getChildren());
        }
        throw new AssertionError("node not saved");
    }

    public static Button button(Composite in, String text) {
        return find(in, Button.class, b -> b.getText().replace("&", "").equals(text));
    }

    /** Toggles a check box or selects a radio button or push button, as a click does. */
    public void click(Button b) {
        if ((b.getStyle() & SWT.CHECK) != 0) {
            b.setSelection(!b.getSelection());
        } else if ((b.getStyle() & SWT.RADIO) != 0) {
            for (Control sibling : b.getParent().getChildren()) {
                if (sibling != b && sibling instanceof Button && (sibling.getStyle() & SWT.RADIO) != 0
                        && ((Button) sibling).getSelection()) {
                    ((Button) sibling).setSelection(false);
                    sibling.notifyListeners(SWT.Selection, new Event());
                }
            }
            b.setSelection(true);
        }
        b.notifyListeners(SWT.Selection, new Event());
        flush();
    }

    /** Types a whole new text into a field, then leaves it. */
    public void type(Control field, String value) {
        if (field instanceof Text) {
            ((Text) field).setText(value);
        } else {
            ((org.eclipse.swt.custom.StyledText) field).setText(value);
        }
        field.notifyListeners(SWT.FocusOut, new Event());
        flush();
    }

    /** Chooses an entry of a combo by its label. */
    public void choose(Combo combo, String label) {
        combo.select(List.of(combo.getItems()).indexOf(label));
        combo.notifyListeners(SWT.Selection, new Event());
        flush();
    }

    /** Selects a row of a table by its first cell. */
    public void choose(Table table, String label) {
        for (TableItem item : table.getItems()) {
            if (item.getText().equals(label)) {
                table.setSelection(item);
                Event e = new Event();
                e.item = item;
                table.notifyListeners(SWT.Selection, e);
                flush();
                return;
            }
        }
        throw new AssertionError("no row " + label);
    }

    /** Selects an item of a tree by its label. */
    public void choose(Tree tree, String label) {
        for (TreeItem item : items(tree.getItems(), new ArrayList<>())) {
            if (item.getText().equals(label)) {
                tree.setSelection(item);
                Event e = new Event();
                e.item = item;
                tree.notifyListeners(SWT.Selection, e);
                flush();
                return;
            }
        }
        throw new AssertionError("no item " + label);
    }

    /**
     * Runs an action that opens a modal dialog, and answers the dialog with the given steps once
     * it shows.
     */
    public void withDialog(Runnable opener, Consumer<Shell> answer) {
        Shell[] before = this.display.getShells();
        boolean[] done = new boolean[1];
        Runnable[] poll = new Runnable[1];
        poll[0] = () -> {
            if (done[0]) {
                return;
            }
            for (Shell s : this.display.getShells()) {
                if (s.isVisible() && !List.of(before).contains(s)) {
                    answer.accept(s);
                    return;
                }
            }
            this.display.timerExec(50, poll[0]);
        };
        this.display.timerExec(50, poll[0]);
        try {
            opener.run();
        } finally {
            done[0] = true;
        }
        flush();
    }

    public void flush() {
        while (this.display.readAndDispatch()) {
            // run pending events
        }
    }

    public static <T extends Widget> T find(Composite in, Class<T> kind, Predicate<T> which) {
        List<T> all = findAll(in, kind);
        for (T w : all) {
            if (which.test(w)) {
                return w;
            }
        }
        throw new AssertionError("no " + kind.getSimpleName());
    }

    @SuppressWarnings("unchecked")
    public static <T extends Widget> List<T> findAll(Composite in, Class<T> kind) {
        List<T> ret = new ArrayList<>();
        for (Control c : in.getChildren()) {
            if (kind.isInstance(c)) {
                ret.add((T) c);
            }
            if (c instanceof Composite) {
                ret.addAll(findAll((Composite) c, kind));
            }
        }
        return ret;
    }

    private static List<TreeItem> items(TreeItem[] items, List<TreeItem> out) {
        for (TreeItem item : items) {
            out.add(item);
            items(item.getItems(), out);
        }
        return out;
    }

    @Override
    public void close() {
        shell().dispose();
        flush();
    }
}
