/*
 * Typed wrapper over Entity for the "test-set-folder" type. It maps its accessors onto field names
 * through fieldValue, with one getter and one setter for each field.
 */
package selleTra.model;

public class TestSetFolder extends Entity {
    public TestSetFolder(Entity entity) {
        super("test-set-folder", entity);
    }

    public TestSetFolder() {
        super("test-set-folder");
    }

    public String assignRcyc() {
        return fieldValue("assign-rcyc");
    }

    public void setAssignRcyc(String value) {
        fieldValue("assign-rcyc", value);
    }

    public String hierarchicalPath() {
        return fieldValue("hierarchical-path");
    }

    public void setHierarchicalPath(String value) {
        fieldValue("hierarchical-path", value);
    }
}
