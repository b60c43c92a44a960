package unnamed;

import android.content.Intent;

import com.google.android.gms.plus.PlusOneButton;

/**
 * Callback that receives an Intent on a plus-one click.
 */
public interface PlusOneListener extends PlusOneButton.OnPlusOneClickListener {
    public void onPlusOneClick(Intent intent);
}
