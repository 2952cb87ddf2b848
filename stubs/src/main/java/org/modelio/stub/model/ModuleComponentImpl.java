// Stand-in for the host program: the implementation of deployed modules.
package org.modelio.stub.model;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.modelio.metamodel.mda.ModuleComponent;

/**
 * A module: its configuration parameters and its stereotypes and metaclass references.
 */
public class ModuleComponentImpl extends ModelElementImpl implements ModuleComponent {
    private final Map<String, String> parameters = new LinkedHashMap<>();

    private final List<ExtensionOwnerImpl> definitions = new ArrayList<>();

    /**
     * @param uuid the identifier.
     * @param name the module name.
     */
    public ModuleComponentImpl(String uuid, String name) {
        super(ModuleComponent.class, uuid, name, null);
    }

    /**
     * @return the configuration parameters, by name.
     */
    public Map<String, String> getParameters() {
        return this.parameters;
    }

    /**
     * @return the stereotypes and metaclass references of the module, in file order.
     */
    public List<ExtensionOwnerImpl> getDefinitions() {
        return this.definitions;
    }
}
