package selleTra.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of entities of one kind.
 */
public class Entities<T extends Entity> {

	private List<T> entities = new ArrayList<>();

	/**
	 * Returns the live list; changes to it show in this object.
	 */
	public List<T> getEntities() {
		return entities;
	}

	public void setEntities(List<T> entities) {
		this.entities = entities;
	}
}
