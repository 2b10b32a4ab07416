package octane.jaxb.testresult;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for testsType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "testsType", propOrder = {
    "testRunOrGherkinTestRun"
})
public class TestsType {

    // One list holds both kinds of runs; the element name picks the Java type when read, and the
    // object's class picks the element name when written.
    @XmlElements({
        // Only TestType and GherkinTestType objects can be marshalled from this list; since it is
        // List<Object>, any other type compiles but fails at marshalling time.
        @XmlElement(name = "test_run", type = TestType.class),
        @XmlElement(name = "gherkin_test_run", type = GherkinTestType.class)
    })
    protected List<Object> testRunOrGherkinTestRun;

    /**
     * Gets the value of the testRunOrGherkinTestRun property.
     * 
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the testRunOrGherkinTestRun property.
     * 
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getTestRunOrGherkinTestRun().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link TestType }
     * {@link GherkinTestType }
     * 
     * 
     */
    public List<Object> getTestRunOrGherkinTestRun() {
        // Created on first access, so a TestsType read with no runs still returns an empty list
        // that can be added to.
        if (testRunOrGherkinTestRun == null) {
            testRunOrGherkinTestRun = new ArrayList<Object>();
        }
        return this.testRunOrGherkinTestRun;
    }

}
