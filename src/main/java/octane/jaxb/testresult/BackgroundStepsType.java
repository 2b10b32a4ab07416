package octane.jaxb.testresult;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Wraps the list of background steps under a single element.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "backgroundStepsType", propOrder = {
    "step"
})
public class BackgroundStepsType {

    // Left null until first requested or unmarshalled; getStep creates it lazily.
    protected List<BackgroundStepType> step;

    /**
     * Gets the value of the step property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the step property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getStep().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link BackgroundStepType }
     * 
     * 
     */
    public List<BackgroundStepType> getStep() {
        // Creates the list on first access, so callers never see null and can add to it directly.
        if (step == null) {
            step = new ArrayList<BackgroundStepType>();
        }
        return this.step;
    }

}
