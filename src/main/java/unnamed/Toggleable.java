/*
 * Interface with one method that enables or disables the implementer.
 */
package unnamed;

public interface Toggleable {
    public void setEnabled(boolean enabled);
}
