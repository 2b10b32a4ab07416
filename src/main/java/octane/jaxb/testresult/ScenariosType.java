package octane.jaxb.testresult;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Holds an optional background followed by the scenarios, in that element order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "scenariosType", propOrder = {
    "background",
    "scenario"
})
public class ScenariosType {

    // May be null when the feature has no background.
    protected BackgroundType background;
    protected List<ScenarioType> scenario;

    /**
     * Gets the value of the background property.
     * 
     * @return
     *     possible object is
     *     {@link BackgroundType }
     *     
     */
    public BackgroundType getBackground() {
        return background;
    }

    /**
     * Sets the value of the background property.
     * 
     * @param value
     *     allowed object is
     *     {@link BackgroundType }
     *     
     */
    public void setBackground(BackgroundType value) {
        this.background = value;
    }

    /**
     * Gets the value of the scenario property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the scenario property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getScenario().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ScenarioType }
     * 
     * 
     */
    public List<ScenarioType> getScenario() {
        // Creates the list lazily, so it is never null and can be added to in place.
        if (scenario == null) {
            scenario = new ArrayList<ScenarioType>();
        }
        return this.scenario;
    }

}
