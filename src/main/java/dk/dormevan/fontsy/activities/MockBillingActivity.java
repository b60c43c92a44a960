/*
 * Hands back a made-up successful purchase: response code zero and purchase data whose productId
 * is the "sku" extra it was started with. The result is set in onCreate, so leaving by the OK
 * button or by any other way returns it.
 */
package dk.dormevan.fontsy.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

import dk.dormevan.fontsy.R;

public class MockBillingActivity extends Activity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_mock_billing);

    Intent response = new Intent();
    response.putExtra("RESPONSE_CODE", 0);

    try {
      String purchaseData = new JSONObject().put("productId", getIntent().getStringExtra("sku")).toString();
      response.putExtra("INAPP_PURCHASE_DATA", purchaseData);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    setResult(RESULT_OK, response);

    findViewById(R.id.mock_billing_ok).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
  }

}
