package modelo;

import java.util.ArrayList;
import java.util.List;

/**
 * Coleccion compartida de los prerequisitos ya ejecutados.
 */
public class PrerequistesCollection {

	/**
	 * Static and unsynchronized ArrayList, shared by all test classes for the whole JVM run;
	 * nothing ever removes an entry.
	 */
	public final static List<Prerequisite> PREREQUISITES_COLLECTION = new ArrayList<Prerequisite>();

}
