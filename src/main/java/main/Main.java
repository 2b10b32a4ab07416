/*
 * Program entry point whose body is empty, so running it does nothing.
 */
package main;

public class Main {
	public static void main(String[] args) throws Exception {

	}

}
