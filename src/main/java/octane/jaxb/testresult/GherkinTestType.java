package octane.jaxb.testresult;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * One Gherkin test, wrapping a single required feature.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "gherkinTestType", propOrder = {
    "feature"
})
public class GherkinTestType {

    @XmlElement(required = true)
    protected FeatureType feature;
    @XmlAttribute(name = "name", required = true)
    protected String name;
    // Required primitive long; missing values read as 0.
    @XmlAttribute(name = "duration", required = true)
    protected long duration;
    // Limited to the three values of NativeStatusType.
    @XmlAttribute(name = "status", required = true)
    protected NativeStatusType status;

    /**
     * Gets the value of the feature property.
     * 
     * @return
     *     possible object is
     *     {@link FeatureType }
     *     
     */
    public FeatureType getFeature() {
        return feature;
    }

    /**
     * Sets the value of the feature property.
     * 
     * @param value
     *     allowed object is
     *     {@link FeatureType }
     *     
     */
    public void setFeature(FeatureType value) {
        this.feature = value;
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
     * Gets the value of the duration property.
     * 
     */
    public long getDuration() {
        return duration;
    }

    /**
     * Sets the value of the duration property.
     * 
     */
    public void setDuration(long value) {
        this.duration = value;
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
