package octane.jaxb.testresult;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for testResultType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "testResultType", propOrder = {
    "build",
    "releaseRef",
    "release",
    "milestoneRef",
    "backlogItems",
    "productAreas",
    "testFields",
    "environment",
    "testRuns"
})
public class TestResultType {

    // Field order here does not set element order; the propOrder list above does, so a new element
    // must be added there as well or JAXB will reject the class.
    protected BuildContext build;
    // Both a release reference by id and a release given by name can be set at once; nothing in
    // this class makes them exclusive.
    @XmlElement(name = "release_ref")
    protected RefType releaseRef;
    protected ReleaseType release;
    @XmlElement(name = "milestone_ref")
    protected RefType milestoneRef;
    // Element names use underscores while the Java fields use camel case; the mapping relies on
    // these explicit names, so renaming a field alone keeps the XML unchanged.
    @XmlElement(name = "backlog_items")
    protected BacklogItemsType backlogItems;
    @XmlElement(name = "product_areas")
    protected ProductAreasType productAreas;
    @XmlElement(name = "test_fields")
    protected FieldsType testFields;
    // Environment tags reuse TagsType, so they are written as taxonomy_ref and taxonomy children.
    protected TagsType environment;
    // test_runs is the only required element; the others are optional and are simply left out of
    // the XML while their fields stay null.
    @XmlElement(name = "test_runs", required = true)
    protected TestsType testRuns;

    /**
     * Gets the value of the build property.
     * 
     * @return
     *     possible object is
     *     {@link BuildContext }
     *     
     */
    public BuildContext getBuild() {
        // Plain accessor with no lazy creation, unlike the list getters, so callers must check for
        // null before dereferencing.
        return build;
    }

    /**
     * Sets the value of the build property.
     * 
     * @param value
     *     allowed object is
     *     {@link BuildContext }
     *     
     */
    public void setBuild(BuildContext value) {
        this.build = value;
    }

    /**
     * Gets the value of the releaseRef property.
     * 
     * @return
     *     possible object is
     *     {@link RefType }
     *     
     */
    public RefType getReleaseRef() {
        return releaseRef;
    }

    /**
     * Sets the value of the releaseRef property.
     * 
     * @param value
     *     allowed object is
     *     {@link RefType }
     *     
     */
    public void setReleaseRef(RefType value) {
        this.releaseRef = value;
    }

    /**
     * Gets the value of the release property.
     * 
     * @return
     *     possible object is
     *     {@link ReleaseType }
     *     
     */
    public ReleaseType getRelease() {
        return release;
    }

    /**
     * Sets the value of the release property.
     * 
     * @param value
     *     allowed object is
     *     {@link ReleaseType }
     *     
     */
    public void setRelease(ReleaseType value) {
        this.release = value;
    }

    /**
     * Gets the value of the milestoneRef property.
     * 
     * @return
     *     possible object is
     *     {@link RefType }
     *     
     */
    public RefType getMilestoneRef() {
        return milestoneRef;
    }

    /**
     * Sets the value of the milestoneRef property.
     * 
     * @param value
     *     allowed object is
     *     {@link RefType }
     *     
     */
    public void setMilestoneRef(RefType value) {
        this.milestoneRef = value;
    }

    /**
     * Gets the value of the backlogItems property.
     * 
     * @return
     *     possible object is
     *     {@link BacklogItemsType }
     *     
     */
    public BacklogItemsType getBacklogItems() {
        return backlogItems;
    }

    /**
     * Sets the value of the backlogItems property.
     * 
     * @param value
     *     allowed object is
     *     {@link BacklogItemsType }
     *     
     */
    public void setBacklogItems(BacklogItemsType value) {
        this.backlogItems = value;
    }

    /**
     * Gets the value of the productAreas property.
     * 
     * @return
     *     possible object is
     *     {@link ProductAreasType }
     *     
     */
    public ProductAreasType getProductAreas() {
        return productAreas;
    }

    /**
     * Sets the value of the productAreas property.
     * 
     * @param value
     *     allowed object is
     *     {@link ProductAreasType }
     *     
     */
    public void setProductAreas(ProductAreasType value) {
        this.productAreas = value;
    }

    /**
     * Gets the value of the testFields property.
     * 
     * @return
     *     possible object is
     *     {@link FieldsType }
     *     
     */
    public FieldsType getTestFields() {
        return testFields;
    }

    /**
     * Sets the value of the testFields property.
     * 
     * @param value
     *     allowed object is
     *     {@link FieldsType }
     *     
     */
    public void setTestFields(FieldsType value) {
        this.testFields = value;
    }

    /**
     * Gets the value of the environment property.
     * 
     * @return
     *     possible object is
     *     {@link TagsType }
     *     
     */
    public TagsType getEnvironment() {
        return environment;
    }

    /**
     * Sets the value of the environment property.
     * 
     * @param value
     *     allowed object is
     *     {@link TagsType }
     *     
     */
    public void setEnvironment(TagsType value) {
        this.environment = value;
    }

    /**
     * Gets the value of the testRuns property.
     * 
     * @return
     *     possible object is
     *     {@link TestsType }
     *     
     */
    public TestsType getTestRuns() {
        return testRuns;
    }

    /**
     * Sets the value of the testRuns property.
     * 
     * @param value
     *     allowed object is
     *     {@link TestsType }
     *     
     */
    public void setTestRuns(TestsType value) {
        // Replacing testRuns drops every run added through the previous TestsType instance.
        this.testRuns = value;
    }

}
