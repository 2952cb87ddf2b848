package com.ralvodex.module.documentpublisher.nodes.utils.style;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Classe Java pour anonymous complex type.
 * 
 * <p>Le fragment de schéma suivant indique le contenu attendu figurant dans cette classe.
 * 
 * <pre>{@code
 * <complexType>
 *   <complexContent>
 *     <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       <sequence>
 *         <element ref="{}style" maxOccurs="unbounded"/>
 *       </sequence>
 *     </restriction>
 *   </complexContent>
 * </complexType>
 * }</pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "style"
})
@XmlRootElement(name = "styles")
public class CustomStyles {

    // required only affects schema generation. Unmarshalling does not enforce it, so a document
    // with no style element leaves this field null.
    @XmlElement(required = true)
    protected List<CustomStyles.Style> style;

    /**
     * Gets the value of the style property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the style property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getStyle().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link CustomStyles.Style }
     * 
     * 
     */
    public List<CustomStyles.Style> getStyle() {
        // Lazy creation means callers never get null and can iterate or add without a check. The
        // returned list is the live field, not a copy.
        if (style == null) {
            style = new ArrayList<CustomStyles.Style>();
        }
        return this.style;
    }


    /**
     * <p>Classe Java pour anonymous complex type.
     * 
     * <p>Le fragment de schéma suivant indique le contenu attendu figurant dans cette classe.
     * 
     * <pre>{@code
     * <complexType>
     *   <simpleContent>
     *     <extension base="<http://www.w3.org/2001/XMLSchema>string">
     *       <attribute name="name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
     *       <attribute name="kind" use="required" type="{}kind" />
     *     </extension>
     *   </simpleContent>
     * </complexType>
     * }</pre>
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Style {

        /**
         * Both attributes are marked required, but JAXB does not check this by default when
         * reading. Either one can be null after unmarshalling. A kind text that matches no Kind
         * constant also becomes null, which is why StylesManager skips null kinds.
         */
        @XmlAttribute(required = true)
        protected String name;
        @XmlAttribute(required = true)
        protected Kind kind;

        /**
         * Obtient la valeur de la propriété name.
         * 
         */
        public String getName() {
            return name;
        }

        /**
         * Définit la valeur de la propriété name.
         * 
         */
        public void setName(String value) {
            this.name = value;
        }

        /**
         * Obtient la valeur de la propriété kind.
         * 
         */
        public Kind getKind() {
            return kind;
        }

        /**
         * Définit la valeur de la propriété kind.
         * 
         */
        public void setKind(Kind value) {
            this.kind = value;
        }

    }

}
