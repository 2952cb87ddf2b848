/*
 * Edits how a time property is rendered, stored as a format keyword and a pattern on a production
 * node, through a Model, Controler and Ui split. The Ui shows radio buttons for the predefined
 * time styles and a custom option, each with a preview of one fixed instant, and forwards widget
 * events to the Controler. The Controler writes to the Model only when a value actually changes,
 * and predefined styles also store their matching pattern. The Model writes to the node and fires
 * a node change, doing nothing while no node is bound. setData binds a node by swapping the
 * Controler's model, setting the locale, and then refreshing the view.
 */
package com.ralvodex.module.documentpublisher.core.impl.standard.production.mdaproperty.rendering;

import com.ralvodex.module.documentpublisher.core.i18n.I18nMessageService;
import com.ralvodex.module.documentpublisher.core.impl.standard.production.mdaproperty.MdaPropertyProductionNode;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.modelio.platform.ui.CoreFontRegistry;
import org.modelio.platform.ui.UIColor;

public class TimeRenderingOptionsPanel implements IRenderingOptionsPanel {
    private Ui ui;
    /**
     * The Ui's listeners are wired to this controller at construction, before any node is known.
     * It therefore starts with a node-less model, whose setters do nothing until setData supplies
     * a real one.
     */
    private Controler controler = new Controler(new Model(null));

    @Override
    public void setData(MdaPropertyProductionNode node) {
        // A fresh Model is made per call and handed to both controller and view. The view only
        // reads from it and keeps no reference.
        Model model = new Model(node);
        this.controler.setModel(model);

        // The preview locale comes from the language tag of the template's selected i18n table.
        String lang = node.getTemplateNode().getTemplateModel().getSelectedI18nTable().getLang();
        // The locale must be set before updateView, because updateView formats every preview with
        // it. Refilling the custom field also fires the modify listener, which formats with the
        // same locale.
        this.ui.setLocale(Locale.forLanguageTag(lang));
        this.ui.updateView(model);
    }

    @Override
    public Control getControl() {
        return this.ui.getControl();
    }

    public TimeRenderingOptionsPanel(Composite parent) {
        this.ui = new Ui(parent, this.controler);

    }

    /**
     * Wraps the bound node. With a null node, the getters return "" and the setters are ignored,
     * so controller comparisons still work before setData.
     */
    private static class Model {
        private MdaPropertyProductionNode node;

        public Model(MdaPropertyProductionNode node) {
            this.node = node;
        }

        public String getFormat() {
            return this.node != null ? this.node.getTimeFormat() : "";
        }

        public void setFormat(String format) {
            if (this.node != null) {
                this.node.setTimeFormat(format);
                // Each write fires a node change. A predefined choice writes the format and then
                // the pattern, so it fires twice.
                this.node.getTemplateNode().fireNodeChanged();
            }

        }

        public void setPattern(String pattern) {
            if (this.node != null) {
                this.node.setTimePattern(pattern);
                this.node.getTemplateNode().fireNodeChanged();
            }
        }

        public String getPattern() {
            return this.node != null ? this.node.getTimePattern() : "";
        }
    }

    private static class Controler {

        private Model model;

        public Controler(Model model) {
            this.model = model;
        }

        public void setModel(Model model) {
            this.model = model;
        }

        /**
         * Called on focus loss. The comparison stops a node-change event when the user leaves the
         * field without editing it.
         */
        public void onSetCustomPattern(String text) {
            if (! Objects.equals(this.model.getPattern(), text)) {
                this.model.setPattern(text);
            }
        }

        /**
         * SWT radio buttons send a selection event to the button being deselected as well. The
         * selection flag filters those out. Choosing custom stores only the keyword and keeps
         * whatever pattern is already stored.
         */
        public void onSetCustomFormat(boolean selection) {
            if (selection && ! Objects.equals("CUSTOM", this.model.getFormat())) {
                this.model.setFormat("CUSTOM");
            }
        }

        public void onSetShortFormat(boolean selection) {
            // Example trace: with the stored format "MEDIUM", selecting the short button writes
            // "SHORT" and then the short time pattern. Selecting it again while "SHORT" is stored
            // writes nothing.
            if (selection && ! Objects.equals("SHORT", this.model.getFormat())) {
                this.model.setFormat("SHORT");
                // The stored pattern is taken from the JVM default locale, not from the template
                // locale used by the previews.
                this.model.setPattern(((SimpleDateFormat) DateFormat.getTimeInstance(DateFormat.SHORT)).toPattern());
            }
        }

        public void onSetMediumFormat(boolean selection) {
            if (selection && ! Objects.equals("MEDIUM", this.model.getFormat())) {
                this.model.setFormat("MEDIUM");
                this.model.setPattern(((SimpleDateFormat) DateFormat.getTimeInstance(DateFormat.MEDIUM)).toPattern());
            }
        }

        public void onSetLongFormat(boolean selection) {
            if (selection && ! Objects.equals("LONG", this.model.getFormat())) {
                this.model.setFormat("LONG");
                this.model.setPattern(((SimpleDateFormat) DateFormat.getTimeInstance(DateFormat.LONG)).toPattern());
            }
        }

        public void onSetFullFormat(boolean selection) {
            if (selection && ! Objects.equals("FULL", this.model.getFormat())) {
                this.model.setFormat("FULL");
                this.model.setPattern(((SimpleDateFormat) DateFormat.getTimeInstance(DateFormat.FULL)).toPattern());
            }
        }

        /**
         * DEFAULT stores the MEDIUM pattern, matching the default preview, which is also formatted
         * with the MEDIUM style.
         */
        public void onSetDefaultFormat(boolean selection) {
            if (selection && ! Objects.equals("DEFAULT", this.model.getFormat())) {
                this.model.setFormat("DEFAULT");
                this.model.setPattern(((SimpleDateFormat) DateFormat.getTimeInstance(DateFormat.MEDIUM)).toPattern());
            }
        }

    }

    private static class Ui {
        /**
         * Every preview formats this one instant, captured when the panel is built, so the styles
         * can be compared side by side.
         */
        private Date timeExample = new Date();
        private Group group;
        private Button defaultButton;
        private Button fullButton;
        private Button longButton;
        private Button mediumButton;
        private Button shortButton;
        private Button customButton;
        private Text customPattern;
        private Label customExample;
        private Label defaultExample;
        private Label fullExample;
        private Label longExample;
        private Label mediumExample;
        private Label shortExample;
        private Locale locale;

        public Ui(Composite parent,
                Controler controler) {
            this.group = new Group(parent, SWT.NONE);
            this.group.setText(I18nMessageService.getString("node.MdaPropertyProduction.dateformat.group"));

            // Two equal columns: each row is a radio button followed by its preview. The custom
            // row holds the pattern field in the second column.
            GridLayout gridLayout = new GridLayout(2, true);
            gridLayout.marginLeft = 10;

            this.group.setLayout(gridLayout);

            this.defaultButton = new Button(this.group, SWT.RADIO);
            this.defaultButton.setText(I18nMessageService.getString("node.MdaPropertyProduction.dateformat.default"));
            this.defaultButton.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
            this.defaultExample = new Label(this.group, SWT.NONE);
            this.defaultExample.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
            // Previews built here use the default locale. updateView rebuilds them in the template
            // locale once a node is bound.
            this.defaultExample.setText(DateFormat.getTimeInstance(DateFormat.MEDIUM).format(this.timeExample));
            this.defaultExample.setFont(
                    CoreFontRegistry.getModifiedFont(this.defaultExample.getFont(), SWT.BOLD, 1.2f));
            this.defaultExample.setForeground(UIColor.BLUE);

            this.defaultButton.addSelectionListener(new SelectionAdapter() {
                @Override
                public void widgetSelected(SelectionEvent e) {
                    controler.onSetDefaultFormat(((Button) e.widget).getSelection());
                }
            });

            this.fullButton = new Button(this.group, SWT.RADIO);
            this.fullButton.setText(I18nMessageService.getString("node.MdaPropertyProduction.dateformat.full"));
            this.fullButton.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
            this.fullExample = new Label(this.group, SWT.NONE);
            this.fullExample.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
            this.fullExample.setText(DateFormat.getTimeInstance(DateFormat.FULL).format(this.timeExample));
            this.fullExample.setFont(CoreFontRegistry.getModifiedFont(this.fullExample.getFont(), SWT.BOLD, 1.2f));
            this.fullExample.setForeground(UIColor.BLUE);

            this.fullButton.addSelectionListener(new SelectionAdapter() {
                @Override
                public void widgetSelected(SelectionEvent e) {
                    controler.onSetFullFormat(((Button) e.widget).getSelection());
                }
            });

            this.longButton = new Button(this.group, SWT.RADIO);
            this.longButton.setText(I18nMessageService.getString("node.MdaPropertyProduction.dateformat.long"));
            this.longButton.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
            this.longExample = new Label(this.group, SWT.NONE);
            this.longExample.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
            this.longExample.setText(DateFormat.getTimeInstance(DateFormat.LONG).format(this.timeExample));
            this.longExample.setFont(CoreFontRegistry.getModifiedFont(this.longExample.getFont(), SWT.BOLD, 1.2f));
            this.longExample.setForeground(UIColor.BLUE);

            this.longButton.addSelectionListener(new SelectionAdapter() {
                @Override
                public void widgetSelected(SelectionEvent e) {
                    controler.onSetLongFormat(((Button) e.widget).getSelection());
                }
            });

            this.mediumButton = new Button(this.group, SWT.RADIO);
            this.mediumButton.setText(I18nMessageService.getString("node.MdaPropertyProduction.dateformat.medium"));
            this.mediumButton.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
            this.mediumExample = new Label(this.group, SWT.NONE);
            this.mediumExample.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
            this.mediumExample.setText(DateFormat.getTimeInstance(DateFormat.MEDIUM).format(this.timeExample));
            this.mediumExample.setFont(CoreFontRegistry.getModifiedFont(this.mediumExample.getFont(), SWT.BOLD, 1.2f));
            this.mediumExample.setForeground(UIColor.BLUE);

            this.mediumButton.addSelectionListener(new SelectionAdapter() {
                @Override
                public void widgetSelected(SelectionEvent e) {
                    controler.onSetMediumFormat(((Button) e.widget).getSelection());
                }
            });

            this.shortButton = new Button(this.group, SWT.RADIO);
            this.shortButton.setText(I18nMessageService.getString("node.MdaPropertyProduction.dateformat.short"));
            this.shortButton.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
            this.shortExample = new Label(this.group, SWT.NONE);
            this.shortExample.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
            this.shortExample.setText(DateFormat.getTimeInstance(DateFormat.SHORT).format(this.timeExample));
            this.shortExample.setFont(CoreFontRegistry.getModifiedFont(this.shortExample.getFont(), SWT.BOLD, 1.2f));
            this.shortExample.setForeground(UIColor.BLUE);

            this.shortButton.addSelectionListener(new SelectionAdapter() {
                @Override
                public void widgetSelected(SelectionEvent e) {
                    controler.onSetShortFormat(((Button) e.widget).getSelection());
                }
            });

            this.customButton = new Button(this.group, SWT.RADIO);
            this.customButton.setText(I18nMessageService.getString("node.MdaPropertyProduction.dateformat.custom"));
            this.customButton.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
            this.customPattern = new Text(this.group, SWT.BORDER);
            this.customPattern.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
            this.customPattern.setToolTipText(I18nMessageService.getString("node.MdaPropertyProduction.dateformat.tip"));
            // This initial pattern only lasts until updateView replaces it with the node's stored
            // pattern.
            this.customPattern.setText(((SimpleDateFormat) DateFormat.getTimeInstance(DateFormat.FULL)).toPattern());
            // An empty filler fills the first column, so the custom preview lands under the
            // pattern field.
            new Label(this.group, SWT.NONE);
            this.customExample = new Label(this.group, SWT.NONE);
            this.customExample.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
            this.customExample.setText(new SimpleDateFormat(this.customPattern.getText())
                    .format(this.timeExample));
            this.customExample.setFont(CoreFontRegistry.getModifiedFont(this.customExample.getFont(), SWT.BOLD, 1.2f));
            this.customExample.setForeground(UIColor.BLUE);

            this.customButton.addSelectionListener(new SelectionAdapter() {
                @Override
                public void widgetSelected(SelectionEvent e) {
                    // The field follows the custom button's state. Selecting another radio sends
                    // custom a deselect event, which disables the field again.
                    Ui.this.customPattern.setEnabled(((Button) e.widget).getSelection());
                    controler.onSetCustomFormat(((Button) e.widget).getSelection());
                }
            });

            // Only refreshes the preview on each keystroke. The pattern is saved separately, when
            // the field loses focus.
            this.customPattern.addModifyListener(new ModifyListener() {

                @Override
                public void modifyText(ModifyEvent ev) {
                    try {

                        // This uses the locale set through setLocale. The listener is added after
                        // the initial setText, so that call does not run it.
                        Ui.this.customExample.setText(new SimpleDateFormat(Ui.this.customPattern.getText(), Ui.this.locale)
                                .format(Ui.this.timeExample));

                    } catch (IllegalArgumentException e) {
                        // SimpleDateFormat rejects a malformed pattern with
                        // IllegalArgumentException. The preview then shows a placeholder instead
                        // of failing.
                        Ui.this.customExample.setText("???");
                    }
                }
            });

            this.customPattern.addFocusListener(new FocusAdapter() {
                @Override
                public void focusLost(FocusEvent e) {
                    // Sends the field's whole text. The controller decides whether it differs from
                    // the stored pattern.
                    controler.onSetCustomPattern(((Text) e.widget).getText());
                }
            });

        }

        public Composite getControl() {
            return this.group;
        }

        public void updateView(Model model) {
            // With no node bound, the widgets keep their constructor state.
            if (model.node == null) {
                return;
            }

            // Reads the node directly rather than through the Model getters; the null check above
            // makes that possible.
            String format = model.node.getTimeFormat();

            // Setting a selection programmatically does not fire SWT selection events, so
            // refreshing the view never calls back into the controller. Exactly one radio is
            // checked only when the stored keyword is one of the six literals; otherwise none is.
            this.defaultButton.setSelection("DEFAULT".equals(format));
            this.defaultExample.setEnabled(this.defaultButton.getSelection());
            // The default preview uses the MEDIUM style, like the pattern the controller stores
            // for DEFAULT.
            this.defaultExample.setText(DateFormat.getTimeInstance(DateFormat.MEDIUM, this.locale).format(this.timeExample));
            this.fullButton.setSelection("FULL".equals(format));
            this.fullExample.setEnabled(this.fullButton.getSelection());
            this.fullExample.setText(DateFormat.getTimeInstance(DateFormat.FULL, this.locale).format(this.timeExample));
            this.longButton.setSelection("LONG".equals(format));
            this.longExample.setEnabled(this.longButton.getSelection());
            this.longExample.setText(DateFormat.getTimeInstance(DateFormat.LONG, this.locale).format(this.timeExample));
            this.mediumButton.setSelection("MEDIUM".equals(format));
            this.mediumExample.setEnabled(this.mediumButton.getSelection());
            this.mediumExample.setText(DateFormat.getTimeInstance(DateFormat.MEDIUM, this.locale).format(this.timeExample));
            this.shortButton.setSelection("SHORT".equals(format));
            this.shortExample.setEnabled(this.shortButton.getSelection());
            this.shortExample.setText(DateFormat.getTimeInstance(DateFormat.SHORT, this.locale).format(this.timeExample));
            this.customButton.setSelection("CUSTOM".equals(format));
            this.customPattern.setEnabled(this.customButton.getSelection());

            this.customExample.setEnabled(this.customButton.getSelection());
            // The field always shows the stored pattern, which a predefined option also sets, so
            // leaving the field after choosing custom keeps it.
            this.customPattern.setText(model.node.getTimePattern());

            // The example is formatted from the refilled field in the template locale; an invalid
            // pattern shows as the modify listener shows it.
            try {
                this.customExample.setText(new SimpleDateFormat(this.customPattern.getText(), this.locale).format(this.timeExample));
            } catch (IllegalArgumentException e) {
                this.customExample.setText("???");
            }
        }

        public void setLocale(Locale locale) {
            // Keeps the locale for every later preview, both in updateView and in the custom
            // field's modify listener.
            this.locale = locale;
        }

    }

}
