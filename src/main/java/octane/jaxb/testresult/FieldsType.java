package octane.jaxb.testresult;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Test fields given either as references by id or as full field entries; both lists are created
 * lazily.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "fieldsType", propOrder = {
    "testFieldRef",
    "testField"
})
public class FieldsType {

    // Written as test_field_ref elements, before the test_field entries as set by propOrder.
    @XmlElement(name = "test_field_ref")
    protected List<RefType> testFieldRef;
    @XmlElement(name = "test_field")
    protected List<FieldType> testField;

    /**
     * Gets the value of the testFieldRef property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the testFieldRef property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getTestFieldRef().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link RefType }
     * 
     * 
     */
    public List<RefType> getTestFieldRef() {
        // Creates the list lazily, so it is never null.
        if (testFieldRef == null) {
            testFieldRef = new ArrayList<RefType>();
        }
        return this.testFieldRef;
    }

    /**
     * Gets the value of the testField property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the testField property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getTestField().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link FieldType }
     * 
     * 
     */
    public List<FieldType> getTestField() {
        // Creates the list lazily, so it is never null.
        if (testField == null) {
            testField = new ArrayList<FieldType>();
        }
        return this.testField;
    }

}
