/*
 * Builds a JAXB test-result document for upload: one TestResultType holds result-wide metadata
 * (build, release, backlog items, product areas, environment tags, test fields) and the list of
 * test runs, while currentTest is the single TestType that the per-test methods change. addTestRun
 * appends currentTest itself, not a copy, so later changes through the *ToTest methods still show
 * in the appended entry. Call createNewTest after each addTestRun. Otherwise the next addTestRun
 * overwrites the same object and adds it to the list a second time. The lookup methods ask
 * OctaneUtil for JSON and reduce it to an entity id.
 */
package octane.run;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;

import octane.jaxb.testresult.FieldType;
import octane.jaxb.testresult.FieldsType;
import octane.jaxb.testresult.NativeStatusType;
import octane.jaxb.testresult.ObjectFactory;
import octane.jaxb.testresult.RefType;
import octane.jaxb.testresult.ReleaseType;
import octane.jaxb.testresult.TagType;
import octane.jaxb.testresult.TestResultType;
import octane.jaxb.testresult.TestType;

import utils.OctaneUtil;

public class OctaneTestResult {
	
	private TestResultType testResult;
	/**
	 * Every container and reference below is created through this factory, so setObjectFactory
	 * affects only objects created after the call.
	 */
	private ObjectFactory objectFactory = new ObjectFactory();
	private TestType currentTest;
	
	/**
	 * Both objects start empty, so the per-test methods work before the first createNewTest.
	 */
	public OctaneTestResult() {
		testResult = objectFactory.createTestResultType();
		currentTest = objectFactory.createTestType();
	}
	
	public TestResultType getTestResult() {
		return testResult;
    }
	
	public void setTestResult(TestResultType trt) {
		testResult = trt;
    }
	
	public ObjectFactory getObjectFactory() {
		return objectFactory;
    }
	
	public void setObjectFactory(ObjectFactory oF) {
		objectFactory = oF;
    }
	
	/**
	 * Creates the test_runs container on first use. The test fields are replaced by a new set
	 * holding only Test_Type = End To End, so fields added earlier with addTestFieldToTest are
	 * dropped; fields added after this call go into the new set.
	 */
	public void addTestRun(long started, NativeStatusType status, long duration, String name, String clazz, String pack){
		if(testResult.getTestRuns() == null) {
			testResult.setTestRuns(objectFactory.createTestsType());
		}
		
		currentTest.setStarted(started);
    	currentTest.setStatus(status);
    	currentTest.setDuration(duration);
    	currentTest.setName(name);
    	
    	FieldsType testFields = new FieldsType();
    	FieldType testType = new FieldType();
    	testType.setType("Test_Type");
    	testType.setValue("End To End");
    	testFields.getTestField().add(testType);
    	currentTest.setTestFields(testFields);
    	currentTest.setClazz(clazz);
    	currentTest.setPackage(pack);
    	testResult.getTestRuns().getTestRunOrGherkinTestRun().add(currentTest);
	}
	
	/**
	 * Same as the overload without error details, but first attaches a new error object to
	 * currentTest, replacing any earlier one. The field order differs, but the result is the same:
	 * the fields again become only Test_Type = End To End.
	 */
	public void addTestRun(long started, NativeStatusType status, long duration, String name, String clazz, String pack, String errorType, String errorMsg, String errorContent){
		if(testResult.getTestRuns() == null) {
			testResult.setTestRuns(objectFactory.createTestsType());
		}
		currentTest.setError(objectFactory.createErrorType());
		currentTest.getError().setType(errorType);
		currentTest.getError().setMessage(errorMsg);
    	currentTest.getError().setContent(errorContent);
    	currentTest.setStarted(started);
    	currentTest.setStatus(status);
    	currentTest.setDuration(duration);
    	currentTest.setName(name);
    	currentTest.setClazz(clazz);
    	currentTest.setPackage(pack);
    	FieldsType testFields = new FieldsType();
    	FieldType testType = new FieldType();
    	testType.setType("Test_Type");
    	testType.setValue("End To End");
    	testFields.getTestField().add(testType);
    	currentTest.setTestFields(testFields);
    	testResult.getTestRuns().getTestRunOrGherkinTestRun().add(currentTest);
	}
	
	/**
	 * Looks up the backlog item by id and links the first match's numeric id to the whole result.
	 * Returns false when "data" is empty or when any step throws, for example a missing "data"
	 * key, unparsable JSON or a failed request; nothing is added then.
	 */
	public boolean addBacklog(String id) {
		try {
			String jsonString = OctaneUtil.getBacklog(id);
			ObjectMapper mapper = new ObjectMapper();
			JsonNode backlog = mapper.readTree(jsonString);
			ArrayNode backlogArray = (ArrayNode)backlog.get("data");
			if(backlogArray.size() == 0) {
				return false;
			}
			addBacklogItemToGlobal(backlogArray.get(0).get("id").asLong());
			return true;
		} catch (Exception e) {
			return false;
		}
	}
	
	/**
	 * Works like addBacklog, but sets the result-wide release reference, replacing any earlier
	 * one.
	 */
	public boolean addRelease(String id) {
		try {
			String jsonString = OctaneUtil.getRelease(id);
			ObjectMapper mapper = new ObjectMapper();
			JsonNode releases = mapper.readTree(jsonString);
			ArrayNode releasesArray = (ArrayNode)releases.get("data");
			if(releasesArray.size() == 0) {
				return false;
			}
			addReleaseToGlobal(releasesArray.get(0).get("id").asLong());
			return true;
		} catch (Exception e) {
			return false;
		}
	}
	
	/**
	 * Replaces any earlier build context with a new one holding the three ids.
	 */
	public void addBuild(String buildId, String jobId, String serverId) {
		testResult.setBuild(objectFactory.createBuildContext());
    	testResult.getBuild().setBuildId(buildId);
    	testResult.getBuild().setJobId(jobId);
    	testResult.getBuild().setServerId(serverId);
	}
	
	public void addReleaseToGlobal(long relId) {
    	RefType ref = objectFactory.createRefType();
    	ref.setId(relId);
    	testResult.setReleaseRef(ref);
	}
	
	/**
	 * Returns the id of the first product area found under this name. When none exists, it creates
	 * one through OctaneUtil.post_AppMod and returns the id from that response. It returns 0 for
	 * an empty post response or any exception. It attaches nothing itself; the caller passes the
	 * id to addProducAreaToGlobal or addProducAreaToTest.
	 */
	public long addAppMod(String name) {
		try {
			String jsonString = OctaneUtil.getAppMod(name);
			ObjectMapper mapper = new ObjectMapper();
			JsonNode product_areas = mapper.readTree(jsonString);
			ArrayNode produc_areas_arr = (ArrayNode)product_areas.get("data");
			if(produc_areas_arr.size() == 0) {
				String response = OctaneUtil.post_AppMod(name);
				JsonNode responsePostJsonNode = new ObjectMapper().readTree(response);
				if(!response.equals("")) {
					return responsePostJsonNode.get("data").get(0).get("id").asLong();
				} else {
					return 0;
				}
			}
			return produc_areas_arr.get(0).get("id").asLong();
		} catch (Exception e) {
			return 0;
		}
	}
	
	/**
	 * Sets a release by name rather than by id; it is kept in a different field from the id
	 * reference set by the long overload.
	 */
	public void addReleaseToGlobal(String relName) {
    	ReleaseType rel = objectFactory.createReleaseType();
    	rel.setName(relName);
    	testResult.setRelease(rel);
	}
	
	/**
	 * Sets the release only for currentTest, so it must be called before createNewTest for the run
	 * it belongs to.
	 */
	public void addReleaseToTest(long relId) {
		RefType ref = objectFactory.createRefType();
    	ref.setId(relId);
		currentTest.setReleaseRef(ref);
    }
	
	public void addReleaseToTest(String relName) {
    	ReleaseType rel = objectFactory.createReleaseType();
    	rel.setName(relName);
    	currentTest.setRelease(rel);
	}
	
	/**
	 * Creates the container on first use, then appends. Repeated ids are not checked, so calling
	 * twice with 42 gives two references to 42.
	 */
	public void addBacklogItemToGlobal(long backlogId) {
		if(testResult.getBacklogItems() == null) {
			testResult.setBacklogItems(objectFactory.createBacklogItemsType());
		}
    	RefType bli = objectFactory.createRefType();
    	bli.setId(backlogId);
    	testResult.getBacklogItems().getBacklogItemRef().add(bli);	
	}
	
	public void addBacklogItemToTest(long backlogId) {
		if(currentTest.getBacklogItems() == null) {
			currentTest.setBacklogItems(objectFactory.createBacklogItemsType());
		}
		RefType bli = objectFactory.createRefType();
    	bli.setId(backlogId);
    	currentTest.getBacklogItems().getBacklogItemRef().add(bli);
	}
	
	public void addProducAreaToGlobal(long productAreaId) {
		if(testResult.getProductAreas() == null) {
			testResult.setProductAreas(objectFactory.createProductAreasType());
		}
		RefType ref = objectFactory.createRefType();
		ref.setId(productAreaId);
		testResult.getProductAreas().getProductAreaRef().add(ref);
	}
	
	public void addProducAreaToTest(long productAreaId) {
		if(currentTest.getProductAreas() == null) {
			currentTest.setProductAreas(objectFactory.createProductAreasType());
		}
		RefType ref = objectFactory.createRefType();
		ref.setId(productAreaId);
		currentTest.getProductAreas().getProductAreaRef().add(ref);
	}
	
	/**
	 * Id-based tags go to the taxonomy_ref list and type/value tags to the taxonomy list of the
	 * same environment element.
	 */
	public void addEnvironmentTagToGlobal(long environmentId) {
		if(testResult.getEnvironment() == null) {
			testResult.setEnvironment(objectFactory.createTagsType());
		}
		RefType ref = objectFactory.createRefType();
		ref.setId(environmentId);
		testResult.getEnvironment().getTaxonomyRef().add(ref);
	}
	
	public void addEnvironmentTagToGlobal(String type, String value) {
		if(testResult.getEnvironment() == null) {
			testResult.setEnvironment(objectFactory.createTagsType());
		}
		TagType tag = objectFactory.createTagType();
		tag.setType(type);
		tag.setValue(value);
		testResult.getEnvironment().getTaxonomy().add(tag);
	}
	
	public void addEnvironmentTagToTest(long environmentId) {
		if(currentTest.getEnvironment() == null) {
			currentTest.setEnvironment(objectFactory.createTagsType());
		}
		RefType ref = objectFactory.createRefType();
		ref.setId(environmentId);
		currentTest.getEnvironment().getTaxonomyRef().add(ref);
	}
	
	public void addEnvironmentTagToTest(String type, String value) {
		if(currentTest.getEnvironment() == null) {
			currentTest.setEnvironment(objectFactory.createTagsType());
		}
		TagType tag = objectFactory.createTagType();
		tag.setType(type);
		tag.setValue(value);
		currentTest.getEnvironment().getTaxonomy().add(tag);
	}
	
	/**
	 * Appends to the result-wide fields. These are separate from each test's fields, which
	 * addTestRun replaces.
	 */
	public void addTestFieldToGlobal(String type, String value) {
		if(testResult.getTestFields() == null) {
			testResult.setTestFields(objectFactory.createFieldsType());
		}
		FieldType field = objectFactory.createFieldType();
		field.setType(type);
		field.setValue(value);
		testResult.getTestFields().getTestField().add(field);
	}
	
	public void addTestFieldToTest(String type, String value) {
		if(currentTest.getTestFields() == null) {
			currentTest.setTestFields(objectFactory.createFieldsType());
		}
		FieldType field = objectFactory.createFieldType();
		field.setType(type);
		field.setValue(value);
		currentTest.getTestFields().getTestField().add(field);
	}

	public TestType getCurrentTest() {
		return currentTest;
	}

	public void setCurrentTest(TestType currentTest) {
		this.currentTest = currentTest;
	}
	
	/**
	 * Starts a fresh run with no release, backlog, product area, tag, field or error; the previous
	 * TestType stays in the list if it was added.
	 */
	public void createNewTest() {
		currentTest = objectFactory.createTestType();
	}
	
}
