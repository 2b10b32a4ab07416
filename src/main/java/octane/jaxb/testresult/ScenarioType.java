package octane.jaxb.testresult;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * One scenario with its required steps, name and status.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "scenarioType", propOrder = {
    "steps"
})
public class ScenarioType {

    @XmlElement(required = true)
    protected StepsType steps;
    @XmlAttribute(name = "name", required = true)
    protected String name;
    // Optional index used when the scenario comes from an outline; null otherwise.
    @XmlAttribute(name = "outlineIndex")
    protected Long outlineIndex;
    // Must be one of the NativeStatusType values.
    @XmlAttribute(name = "status", required = true)
    protected NativeStatusType status;

    /**
     * Gets the value of the steps property.
     * 
     * @return
     *     possible object is
     *     {@link StepsType }
     *     
     */
    public StepsType getSteps() {
        return steps;
    }

    /**
     * Sets the value of the steps property.
     * 
     * @param value
     *     allowed object is
     *     {@link StepsType }
     *     
     */
    public void setSteps(StepsType value) {
        this.steps = value;
    }

    /**
     * Gets the value of the name property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the outlineIndex property.
     * 
     * @return
     *     possible object is
     *     {@link Long }
     *     
     */
    public Long getOutlineIndex() {
        return outlineIndex;
    }

    /**
     * Sets the value of the outlineIndex property.
     * 
     * @param value
     *     allowed object is
     *     {@link Long }
     *     
     */
    public void setOutlineIndex(Long value) {
        this.outlineIndex = value;
    }

    /**
     * Gets the value of the status property.
     * 
     * @return
     *     possible object is
     *     {@link NativeStatusType }
     *     
     */
    public NativeStatusType getStatus() {
        return status;
    }

    /**
     * Sets the value of the status property.
     * 
     * @param value
     *     allowed object is
     *     {@link NativeStatusType }
     *     
     */
    public void setStatus(NativeStatusType value) {
        this.status = value;
    }

}
