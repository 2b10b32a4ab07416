/*
 * Entity with its type fixed to "test-instance"; the copy constructor takes another entity's
 * fields under that type.
 */
package selleTra.model;

/**
 * Entity of type "test-instance".
 */
public class TestInstance extends Entity {

    public TestInstance(Entity entity) {
        super("test-instance", entity);
    }

    public TestInstance() {
        super("test-instance");
    }
}
