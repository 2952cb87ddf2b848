package com.ralvodex.module.documentpublisher.core.impl.standard.production.mdaproperty.mdatype;

import com.ralvodex.module.documentpublisher.core.utils.ModelHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.modelio.metamodel.uml.infrastructure.ModelElement;
import org.modelio.metamodel.uml.infrastructure.Stereotype;
import org.modelio.metamodel.uml.infrastructure.TagType;
import org.modelio.vcore.smkernel.mapi.MDependency;
import org.modelio.vcore.smkernel.mapi.MClass;
import org.modelio.vcore.smkernel.mapi.MObject;

/**
 * An entry of the stereotype combo of a property production node: a stereotype, or one of the two
 * entries without stereotype, "None" (nothing chosen) and "No Stereotype" (the properties that
 * the metaclass has without any stereotype). Two options are equal when their labels and
 * stereotypes are, so a freshly built option selects the matching combo entry.
 * <p>
 * The properties are the tag types and the property definitions of the stereotype's property
 * table, reached through the metamodel relations DefinedTagType, DefinedTable and Owned.
 */
public class StereotypeOption {
    /**
     * The label of the combo entry: the stereotype name, "None" or "No Stereotype".
     */
    public final String label;

    /**
     * The stereotype, null for "None" and "No Stereotype".
     */
    public final Stereotype stereotype;

    /**
     * @param label the label of the entry.
     * @param stereotype the stereotype, null for the entries without stereotype.
     */
    public StereotypeOption(String label, Stereotype stereotype) {
        this.label = label;
        this.stereotype = stereotype;
    }

    /**
     * @param mc the metaclass of the elements the property is read on.
     * @return true when the option offers at least one property.
     */
    public boolean hasProperties(MClass mc) {
        return !getProperties(mc).isEmpty();
    }

    /**
     * @param mc the metaclass of the elements the property is read on.
     * @return the tag types and property definitions offered: those of the stereotype; for "No
     * Stereotype" those defined for the metaclass without stereotype; none for "None".
     */
    public List<ModelElement> getProperties(MClass mc) {
        Set<ModelElement> ret = new LinkedHashSet<>();
        if (this.stereotype != null) {
            addDefinitions(this.stereotype, ret);
        } else if ("No Stereotype".equals(this.label) && mc != null) {
            // The tag types applicable to the metaclass that no stereotype owns belong to
            // metaclass references, whose property tables are taken too.
            for (TagType tagType : ModelHelper.getAllTagTypes(mc.getJavaInterface())) {
                if (follow(tagType, "OwnerStereotype").isEmpty()) {
                    ret.add(tagType);
                    for (MObject reference : follow(tagType, "OwnerReference")) {
                        addDefinitions(reference, ret);
                    }
                }
            }
        }
        return new ArrayList<>(ret);
    }

    /**
     * Adds the tag types and property definitions a stereotype or metaclass reference defines.
     */
    private static void addDefinitions(MObject owner, Set<ModelElement> ret) {
        for (MObject tagType : follow(owner, "DefinedTagType")) {
            ret.add((ModelElement) tagType);
        }
        for (MObject table : follow(owner, "DefinedTable")) {
            for (MObject property : follow(table, "Owned")) {
                ret.add((ModelElement) property);
            }
        }
    }

    /**
     * @return the elements the metamodel relation of that name leads to, none when the element's
     * metaclass has no such relation.
     */
    private static List<MObject> follow(MObject element, String relation) {
        for (MDependency dep : element.getMClass().getDependencies(true)) {
            if (dep.getName().equals(relation)) {
                List<MObject> ret = element.mGet(dep);
                return ret != null ? ret : Collections.emptyList();
            }
        }
        return Collections.emptyList();
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof StereotypeOption)) {
            return false;
        }
        StereotypeOption other = (StereotypeOption) obj;
        return Objects.equals(this.label, other.label) && Objects.equals(this.stereotype, other.stereotype);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.label, this.stereotype);
    }

    @Override
    public String toString() {
        return this.label;
    }
}
