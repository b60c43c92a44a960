/*
 * Receives which of two answers, OK or No, was clicked.
 */
package unnamed;

public interface ConfirmListener {

	public void onOkClick();
	public void onNoClick();
}
