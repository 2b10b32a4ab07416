/*
 * Entity with its type fixed to "run-step"; the copy constructor takes another entity's fields
 * under that type.
 */
package selleTra.model;

/**
 * Entity of type "run-step".
 */
public class RunStep extends Entity {

    public RunStep(Entity entity) {
        super("run-step", entity);
    }

    public RunStep() {
        super("run-step");
    }
}
