package octane.jaxb.testresult;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * List of backlog item references, each written as a backlog_item_ref element carrying only an id.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "backlogItemsType", propOrder = {
    "backlogItemRef"
})
public class BacklogItemsType {

    @XmlElement(name = "backlog_item_ref")
    protected List<RefType> backlogItemRef;

    /**
     * Gets the value of the backlogItemRef property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the backlogItemRef property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getBacklogItemRef().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link RefType }
     * 
     * 
     */
    public List<RefType> getBacklogItemRef() {
        // Creates the list lazily, so an absent element reads back as an empty list, never null.
        if (backlogItemRef == null) {
            backlogItemRef = new ArrayList<RefType>();
        }
        return this.backlogItemRef;
    }

}
