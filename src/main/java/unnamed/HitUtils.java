package unnamed;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class HitUtils {

    public static String buildHitString(com.google.android.gms.analytics.x hit, long timeInMilliseconds) {

        // Build the hit's parameters in URL query form.
        StringBuilder hitString = new StringBuilder();

        hitString.append(hit.cO());

        // queue time, only when the hit carries a positive time stamp
        if (hit.cQ() > 0L) {
            // With timeInMilliseconds 5000 and hit.cQ() 4200, this appends "&qt=800". A negative
            // difference appends nothing.
            long qt = timeInMilliseconds - hit.cQ();
            if (qt >= 0L) {
                hitString.append("&").append("qt").append("=").append(qt);
            }
        }

        hitString.append("&").append("z").append("=").append(hit.cP());

        return hitString.toString();

    }

    public static String urlEncode(String string) {

        try {
            // Uses form encoding: a space becomes "+" and "&" becomes "%26".
            return URLEncoder.encode(string, "UTF-8");
        }
        catch (UnsupportedEncodingException e) {
            // won't happen. Everyone supports UTF-8
            throw new AssertionError("URL encoding failed for: " + string);
        }

    }

    /**
     * Keep only the params whose key starts with '&' and has a non-null value,
     * and create a map of key:value with the leading '&' removed.
     */
    public static Map<String, String> filterParams (Map<String, String> map) {

        // A new map is returned and the input is left unchanged. Keys must be non-null. For
        // example, {"&cd":"Home", "&":"x", "uid":"1"} gives {"cd":"Home"}.
        final Map<String, String> result = new HashMap<String, String>();

        for (final Map.Entry<String, String> entry : map.entrySet()) {
            if (entry.getKey().startsWith("&") && entry.getValue() != null) {
                String trimmedKey = entry.getKey().substring(1);
                if (!TextUtils.isEmpty(trimmedKey)) {
                    result.put(trimmedKey, entry.getValue());
                }
            }
        }

        return result;
    }
}
