package octane.jaxb.testresult;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * List of product area references, each written as a product_area_ref element.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "productAreasType", propOrder = {
    "productAreaRef"
})
public class ProductAreasType {

    @XmlElement(name = "product_area_ref")
    protected List<RefType> productAreaRef;

    /**
     * Gets the value of the productAreaRef property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the productAreaRef property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getProductAreaRef().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link RefType }
     * 
     * 
     */
    public List<RefType> getProductAreaRef() {
        // Creates the list lazily, so it is never null.
        if (productAreaRef == null) {
            productAreaRef = new ArrayList<RefType>();
        }
        return this.productAreaRef;
    }

}
