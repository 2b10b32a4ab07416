package octane.jaxb.testresult;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * Registry JAXB uses to create every type in this package and the root test_result element.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * The root element name has no namespace; it must match the incoming XML exactly.
     */
    private final static QName _TestResult_QNAME = new QName("", "test_result");

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: octane.jaxb.testresult
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link TestResultType }
     * 
     */
    public TestResultType createTestResultType() {
        return new TestResultType();
    }

    /**
     * Create an instance of {@link GherkinTestType }
     * 
     */
    public GherkinTestType createGherkinTestType() {
        return new GherkinTestType();
    }

    /**
     * Create an instance of {@link ScenarioType }
     * 
     */
    public ScenarioType createScenarioType() {
        return new ScenarioType();
    }

    /**
     * Create an instance of {@link StepType }
     * 
     */
    public StepType createStepType() {
        return new StepType();
    }

    /**
     * Create an instance of {@link ErrorType }
     * 
     */
    public ErrorType createErrorType() {
        return new ErrorType();
    }

    /**
     * Create an instance of {@link RefType }
     * 
     */
    public RefType createRefType() {
        return new RefType();
    }

    /**
     * Create an instance of {@link TestType }
     * 
     */
    public TestType createTestType() {
        return new TestType();
    }

    /**
     * Create an instance of {@link BuildContext }
     * 
     */
    public BuildContext createBuildContext() {
        return new BuildContext();
    }

    /**
     * Create an instance of {@link BackgroundStepType }
     * 
     */
    public BackgroundStepType createBackgroundStepType() {
        return new BackgroundStepType();
    }

    /**
     * Create an instance of {@link TestsType }
     * 
     */
    public TestsType createTestsType() {
        return new TestsType();
    }

    /**
     * Create an instance of {@link BacklogItemsType }
     * 
     */
    public BacklogItemsType createBacklogItemsType() {
        return new BacklogItemsType();
    }

    /**
     * Create an instance of {@link ReleaseType }
     * 
     */
    public ReleaseType createReleaseType() {
        return new ReleaseType();
    }

    /**
     * Create an instance of {@link TagType }
     * 
     */
    public TagType createTagType() {
        return new TagType();
    }

    /**
     * Create an instance of {@link FeatureType }
     * 
     */
    public FeatureType createFeatureType() {
        return new FeatureType();
    }

    /**
     * Create an instance of {@link ScenariosType }
     * 
     */
    public ScenariosType createScenariosType() {
        return new ScenariosType();
    }

    /**
     * Create an instance of {@link BackgroundType }
     * 
     */
    public BackgroundType createBackgroundType() {
        return new BackgroundType();
    }

    /**
     * Create an instance of {@link BackgroundStepsType }
     * 
     */
    public BackgroundStepsType createBackgroundStepsType() {
        return new BackgroundStepsType();
    }

    /**
     * Create an instance of {@link ProductAreasType }
     * 
     */
    public ProductAreasType createProductAreasType() {
        return new ProductAreasType();
    }

    /**
     * Create an instance of {@link TagsType }
     * 
     */
    public TagsType createTagsType() {
        return new TagsType();
    }

    /**
     * Create an instance of {@link StepsType }
     * 
     */
    public StepsType createStepsType() {
        return new StepsType();
    }

    /**
     * Create an instance of {@link FieldType }
     * 
     */
    public FieldType createFieldType() {
        return new FieldType();
    }

    /**
     * Create an instance of {@link FieldsType }
     * 
     */
    public FieldsType createFieldsType() {
        return new FieldsType();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link TestResultType }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "test_result")
    public JAXBElement<TestResultType> createTestResult(TestResultType value) {
        // Wraps a TestResultType as the test_result root element so it can be marshalled without a
        // root annotation.
        return new JAXBElement<TestResultType>(_TestResult_QNAME, TestResultType.class, null, value);
    }

}
