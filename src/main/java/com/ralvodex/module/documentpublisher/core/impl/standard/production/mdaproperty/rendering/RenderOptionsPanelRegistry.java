/*
 * Builds one rendering-options panel for each listed property base type, all under the same
 * parent, and looks them up by type name. Every panel is created eagerly in the constructor. A
 * lookup for an unregistered name returns the panel stored under the no-options key. The map is
 * keyed by PropertyBaseType names plus one extra key, so that key must not clash with a base type
 * name.
 */
package com.ralvodex.module.documentpublisher.core.impl.standard.production.mdaproperty.rendering;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.widgets.Composite;
import org.modelio.metamodel.uml.infrastructure.properties.PropertyBaseType;

public class RenderOptionsPanelRegistry {
    private static String NOOPTIONS = "None";

    private Map<String, IRenderingOptionsPanel> panels = new HashMap<>();

    public RenderOptionsPanelRegistry(Composite parent) {
        this.panels.put(NOOPTIONS, new NoRenderOptionsPanel(parent));
        this.panels.put(PropertyBaseType.BOOLEAN.getName(), new BooleanRenderingOptionsPanel(parent));
        this.panels.put(PropertyBaseType.DATE.getName(), new DateRenderingOptionsPanel(parent));
        this.panels.put(PropertyBaseType.TIME.getName(), new TimeRenderingOptionsPanel(parent));
        this.panels.put(PropertyBaseType.ELEMENT.getName(), new ElementRenderingOptionsPanel(parent));
        this.panels.put(PropertyBaseType.MULTIELEMENT.getName(), new MultiElementRenderingOptionsPanel(parent));
        this.panels.put(PropertyBaseType.MULTISTRING.getName(), new MultiStringRenderingOptionsPanel(parent));
    }

    /**
     * The no-options panel is stored under the NOOPTIONS key, so this lookup succeeds until
     * dispose empties the map.
     */
    public IRenderingOptionsPanel getNoOptionsPanel() {
        return this.panels.get(NOOPTIONS);
    }

    public IRenderingOptionsPanel get(String formatType) {
        // getOrDefault returns the fallback for any name not put in the constructor. For example,
        // a type name with no entry above gets the no-options panel rather than null.
        return this.panels.getOrDefault(formatType, getNoOptionsPanel());
    }

    /**
     * Only empties and drops the map; the panels' controls are not disposed here. Call this last,
     * because a later get or getNoOptionsPanel dereferences the nulled map and throws
     * NullPointerException.
     */
    public void dispose() {
        this.panels.clear();
        this.panels = null;
    }
}
