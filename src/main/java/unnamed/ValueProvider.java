/*
 * Interface that looks up a string value by its name.
 */
package unnamed;

public interface ValueProvider {

    String getValue(String name);

}
