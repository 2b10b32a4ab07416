package octane.jaxb.testresult;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Background section of a feature, holding just its steps.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "backgroundType", propOrder = {
    "steps"
})
public class BackgroundType {

    // Optional; may be null when no background is present.
    protected BackgroundStepsType steps;

    /**
     * Gets the value of the steps property.
     * 
     * @return
     *     possible object is
     *     {@link BackgroundStepsType }
     *     
     */
    public BackgroundStepsType getSteps() {
        return steps;
    }

    /**
     * Sets the value of the steps property.
     * 
     * @param value
     *     allowed object is
     *     {@link BackgroundStepsType }
     *     
     */
    public void setSteps(BackgroundStepsType value) {
        this.steps = value;
    }

}
