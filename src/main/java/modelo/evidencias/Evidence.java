/*
 * Generic contract for evidence items, each exposing its payload as type T.
 */
package modelo.evidencias;

public interface Evidence<T> {
	
	public T getEvidence();
}
