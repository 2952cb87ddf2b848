// Stand-in for the host program: the implementation of dependencies.
package org.modelio.stub.model;

import org.modelio.metamodel.uml.infrastructure.Dependency;
import org.modelio.metamodel.uml.infrastructure.ModelElement;

/**
 * A dependency from an impacted element to the element it depends on. Creating one adds it to
 * the dependency lists of both ends.
 */
public class DependencyImpl extends ModelElementImpl implements Dependency {
    private final ModelElement impacted;

    private final ModelElement dependsOn;

    /**
     * @param uuid the identifier.
     * @param name the name, may be null.
     * @param impacted the source element.
     * @param dependsOn the target element.
     */
    public DependencyImpl(String uuid, String name, ModelElement impacted, ModelElement dependsOn) {
        super(Dependency.class, uuid, name, null);
        this.impacted = impacted;
        this.dependsOn = dependsOn;
        impacted.getDependsOnDependency().add(this);
        dependsOn.getImpactedDependency().add(this);
    }

    @Override
    public ModelElement getDependsOn() {
        return this.dependsOn;
    }

    @Override
    public ModelElement getImpacted() {
        return this.impacted;
    }
}
