/*
 * Receives the position of the set the user chose.
 */
package unnamed;

public interface SetChosenListener {

	public void onSetChosen(int position);
}
