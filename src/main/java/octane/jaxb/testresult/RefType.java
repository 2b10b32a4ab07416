package octane.jaxb.testresult;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Reference to another entity by numeric id only.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "refType")
public class RefType {

    /**
     * Required primitive; an unset id is 0.
     */
    @XmlAttribute(name = "id", required = true)
    protected long id;

    /**
     * Gets the value of the id property.
     * 
     */
    public long getId() {
        return id;
    }

    /**
     * Sets the value of the id property.
     * 
     */
    public void setId(long value) {
        this.id = value;
    }

}
