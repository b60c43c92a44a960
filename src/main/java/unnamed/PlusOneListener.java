package unnamed;

import android.content.Intent;

/**
 * Callback that receives an Intent on a plus-one click.
 */
public interface PlusOneListener {
    public void onPlusOneClick(Intent intent);
}
