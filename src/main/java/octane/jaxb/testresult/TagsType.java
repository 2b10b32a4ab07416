package octane.jaxb.testresult;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for tagsType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "tagsType", propOrder = {
    "taxonomyRef",
    "taxonomy"
})
public class TagsType {

    // Refs and inline tags are kept in separate lists; the propOrder above makes every
    // taxonomy_ref element come before any taxonomy element when marshalled.
    @XmlElement(name = "taxonomy_ref")
    protected List<RefType> taxonomyRef;
    // With no @XmlElement the element name defaults to the field name, so the inline tags appear
    // as taxonomy elements.
    protected List<TagType> taxonomy;

    /**
     * Gets the value of the taxonomyRef property.
     * 
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the taxonomyRef property.
     * 
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getTaxonomyRef().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link RefType }
     * 
     * 
     */
    public List<RefType> getTaxonomyRef() {
        // The list is created on first access, so callers never get null; an object read from XML
        // with no such elements still returns an empty, writable list.
        if (taxonomyRef == null) {
            taxonomyRef = new ArrayList<RefType>();
        }
        return this.taxonomyRef;
    }

    /**
     * Gets the value of the taxonomy property.
     * 
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the taxonomy property.
     * 
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getTaxonomy().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link TagType }
     * 
     * 
     */
    public List<TagType> getTaxonomy() {
        // Same lazy creation as getTaxonomyRef, so adding through the getter works even on a
        // freshly built instance.
        if (taxonomy == null) {
            taxonomy = new ArrayList<TagType>();
        }
        return this.taxonomy;
    }

}
