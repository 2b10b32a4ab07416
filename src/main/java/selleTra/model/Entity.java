package selleTra.model;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An entity: a type name plus named string fields.
 */
public class Entity {

	private String type;

	private Map<String, String> fields = new LinkedHashMap<>();

	public Entity(String type) {
		this.type = type;
	}

	/**
	 * Takes the other entity's fields under this type.
	 */
	public Entity(String type, Entity entity) {
		this(type);
		// Copies the field map, so later changes to either entity do not reach the other.
		fields.putAll(entity.fields);
	}

	public String getType() {
		return type;
	}

	public String fieldValue(String name) {
		return fields.get(name);
	}

	public void fieldValue(String name, String value) {
		// An existing name gets its value replaced but keeps its place, the order of first
		// insertion.
		fields.put(name, value);
	}
}
