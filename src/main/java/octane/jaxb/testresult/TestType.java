package octane.jaxb.testresult;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for testType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "testType", propOrder = {
    "releaseRef",
    "release",
    "milestoneRef",
    "backlogItems",
    "productAreas",
    "testFields",
    "environment",
    "error"
})
public class TestType {

    // These per-run elements mirror the result-level ones in TestResultType, so a single run can
    // carry its own release, backlog, areas, fields and environment.
    @XmlElement(name = "release_ref")
    protected RefType releaseRef;
    protected ReleaseType release;
    @XmlElement(name = "milestone_ref")
    protected RefType milestoneRef;
    @XmlElement(name = "backlog_items")
    protected BacklogItemsType backlogItems;
    @XmlElement(name = "product_areas")
    protected ProductAreasType productAreas;
    @XmlElement(name = "test_fields")
    protected FieldsType testFields;
    protected TagsType environment;
    // error is the last element in propOrder, so it is written after environment.
    protected ErrorType error;
    // The values below are XML attributes rather than child elements, so propOrder does not cover
    // them and their order in the output is not fixed.
    @XmlAttribute(name = "module")
    protected String module;
    // The field is named _package because package is a reserved word in Java; the XML attribute is
    // still called package.
    @XmlAttribute(name = "package")
    protected String _package;
    // clazz avoids the reserved word class; the attribute name stays class.
    @XmlAttribute(name = "class")
    protected String clazz;
    // name, duration and status are required attributes; duration is a primitive long, so it is
    // always written and defaults to 0 when never set.
    @XmlAttribute(name = "name", required = true)
    protected String name;
    @XmlAttribute(name = "run_name")
    protected String runName;
    @XmlAttribute(name = "duration", required = true)
    protected long duration;
    @XmlAttribute(name = "status", required = true)
    protected NativeStatusType status;
    // manual and started are boxed, so null means the attribute is absent and is left out of the
    // output.
    @XmlAttribute(name = "manual")
    protected Boolean manual;
    @XmlAttribute(name = "started")
    protected Long started;
    @XmlAttribute(name = "external_report_url")
    protected String externalReportUrl;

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
     * Gets the value of the error property.
     * 
     * @return
     *     possible object is
     *     {@link ErrorType }
     *     
     */
    public ErrorType getError() {
        return error;
    }

    /**
     * Sets the value of the error property.
     * 
     * @param value
     *     allowed object is
     *     {@link ErrorType }
     *     
     */
    public void setError(ErrorType value) {
        this.error = value;
    }

    /**
     * Gets the value of the module property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getModule() {
        return module;
    }

    /**
     * Sets the value of the module property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setModule(String value) {
        this.module = value;
    }

    /**
     * Gets the value of the package property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getPackage() {
        // The getter is named getPackage even though the field is _package; only the field name
        // carries the underscore.
        return _package;
    }

    /**
     * Sets the value of the package property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setPackage(String value) {
        this._package = value;
    }

    /**
     * Gets the value of the clazz property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getClazz() {
        return clazz;
    }

    /**
     * Sets the value of the clazz property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setClazz(String value) {
        this.clazz = value;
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
     * Gets the value of the runName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getRunName() {
        return runName;
    }

    /**
     * Sets the value of the runName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setRunName(String value) {
        this.runName = value;
    }

    /**
     * Gets the value of the duration property.
     * 
     */
    public long getDuration() {
        // The value is returned exactly as stored; this class gives it no unit or range check.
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

    /**
     * Gets the value of the manual property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public boolean isManual() {
        // An absent manual attribute reads as false, so isManual cannot tell a missing attribute
        // from one set to false; only the field keeps that difference.
        if (manual == null) {
            return false;
        } else {
            return manual;
        }
    }

    /**
     * Sets the value of the manual property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setManual(Boolean value) {
        // The setter takes a Boolean, so passing null removes the attribute again while isManual
        // still reports false.
        this.manual = value;
    }

    /**
     * Gets the value of the started property.
     * 
     * @return
     *     possible object is
     *     {@link Long }
     *     
     */
    public Long getStarted() {
        // Returns null when started was never set, unlike duration, which always has a value.
        return started;
    }

    /**
     * Sets the value of the started property.
     * 
     * @param value
     *     allowed object is
     *     {@link Long }
     *     
     */
    public void setStarted(Long value) {
        this.started = value;
    }

    /**
     * Gets the value of the externalReportUrl property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getExternalReportUrl() {
        return externalReportUrl;
    }

    /**
     * Sets the value of the externalReportUrl property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setExternalReportUrl(String value) {
        this.externalReportUrl = value;
    }

}
