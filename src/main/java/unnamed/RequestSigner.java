/*
 * Builds signed API query strings. Request data is flattened into key/value pairs, the token is
 * added, and the pairs are sorted. A SHA-1 over the secret key, the action and the raw pairs is
 * then appended as sig. buildSignedUrl wraps buildSignedQuery, which relies on sha1, sha1Hex and
 * toHex in turn.
 */
package unnamed;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class RequestSigner
{
  public RequestSigner()
  {
  }

  public static String buildSignedUrl(ApiCredentials credentials, String base_url, String api_action, Map<String,Object> data)
    throws UnsupportedEncodingException
    {
    String signedQuery = buildSignedQuery(credentials, api_action, data);
    // base_url and api_action are joined with nothing between them, so base_url must already end
    // with whatever separator the path needs.
    String signedUrl = base_url + api_action + "?" + signedQuery;
    return signedUrl;
  }

  public static String buildSignedQuery(ApiCredentials credentials, String api_action, Map<String,Object> data) throws UnsupportedEncodingException
  {
    // build sorted list of [key,value] pairs (as arrays)
    List<String[]> tokens = new ArrayList<String[]>();
    StringBuffer query = new StringBuffer();
    if (data != null) {
        for (String key : data.keySet()) {
            Object value = data.get(key);

            // skip file uploads
            if (!(value instanceof File)) {
                // support lists of values
                if (value instanceof List ) {
                    // Each list element becomes its own key[] pair, so {a:[x,y]} gives a[]=x and
                    // a[]=y. A null element throws on toString.
                    List<Object> vList = (List<Object>) value;
                    for (Object val : vList) {
                        tokens.add(new String[]{key + "[]",  val.toString()});
                    }
                }
                // support hash of key/values
                else if (value instanceof Map) {
                    Map<String,Object> vHash = (Map<String, Object>) value;
                    for (String sub_key : vHash.keySet()) {
                        // A nested map gives one key[sub] pair per entry, for example {c:{d:1}}
                        // gives c[d]=1.
                        tokens.add(new String[]{String.format("%s[%s]",key, sub_key), vHash.get(sub_key).toString()});
                    }
                }
                // any other datatype as string key/value
                else if (value != null) {
                    // Reached only for non-null values. A null value adds no pair, so its key is
                    // missing from both the query and the signature.
                    tokens.add(new String[]{key, value.toString()});
                }
            }
        }
    }
    // The token is signed and sent like any data pair. A data key named token would sit beside it,
    // ordered by value.
    tokens.add(new String[]{"token",credentials.getToken()});

    Collections.sort(tokens, new Comparator<String[]>()
    {
      public int compare(String[] o1, String[] o2)
      {
        // Pairs are ordered by key, then by value for equal keys, using String.compareTo, so
        // uppercase sorts before lowercase. The signature depends on this exact order.
        if(o1[0].equals(o2[0])) return o1[1].compareTo(o2[1]);
        else return o1[0].compareTo(o2[0]);
      }
    }
    );

    // build sig base string, url encode key/values for query string
    StringBuffer baseString = new StringBuffer();
    baseString.append(credentials.getSecretKey());
    baseString.append(api_action);
    boolean first = true;
    for(String[] el : tokens)
    {
      // The signature base uses the raw key and value text, while the query uses URL-encoded text.
      // For data {b:2, a:[x]} and token T, the base is secret + action + "a[]xb2tokenT" and the
      // query begins "a%5B%5D=x&b=2&token=T".
      baseString.append(el[0]).append(el[1]);
      if(!first)query.append("&");
      query.append(URLEncoder.encode(el[0], "UTF-8"));
      query.append("=");
      query.append(URLEncoder.encode(el[1], "UTF-8"));
      first = false;
    }

    // sig is appended after the sorted pairs and is not part of the signed base itself.
    query.append("&sig=").append(sha1(baseString.toString()));

    return query.toString();
  }

  public static String sha1(String s)
  {
      String sha1 = null;
      try {
          // Returns null if UTF-8 is refused, though Java requires every platform to support it.
          sha1 = sha1Hex(s.getBytes("UTF-8"));
      } catch (UnsupportedEncodingException e) {
      }
      return sha1;
  }

  public static String sha1Hex (byte[] arg)
  {
      String sha1 = null;
      try {
          // Returns null if no SHA-1 provider is available.
          MessageDigest msgDigest = MessageDigest.getInstance("SHA-1");
          byte[] dgst = msgDigest.digest(arg);
          sha1 = toHex(dgst);
      } catch (NoSuchAlgorithmException e) {}
      return sha1;
  }

  public static String toHex (byte[] arg)
  {
      String result = "";
      for (int i = 0; i < arg.length; i++) {
          // Adding 0x100 forces three hex digits, so substring(1) keeps two digits with any
          // leading zero. Byte 0x0a gives 266, then "10a", then "0a". Byte -1 masks to 255, gives
          // "1ff", then "ff". A 20-byte SHA-1 digest yields 40 lowercase characters.
          result += Integer.toString( ( arg[i] & 0xff ) + 0x100, 16).substring( 1 );
      }
      return result;
  }

}
