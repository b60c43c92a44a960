/*
 * Wraps an org.json JSONObject so that reading a missing or mistyped key gives null or a
 * caller-supplied default instead of a thrown JSONException. Each typed getter makes one lookup on
 * the wrapped object and catches the exception itself. The primitive overloads call the nullable
 * getters and substitute the default when null comes back. Nested objects come back wrapped again,
 * so a chain of getObject calls keeps the same null-on-missing behaviour, while arrays are
 * returned unwrapped.
 */
package com.belriza.util;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONWrapper {
    /**
     * Never null after construction, which lets every getter use it without a null check.
     */
    private JSONObject mObject;
    
    public JSONWrapper(JSONObject object) {
        this.mObject = object;
        
        // A null argument becomes an empty object, so every lookup on it misses and returns null
        // or the default.
        if (this.mObject == null) {
            this.mObject = new JSONObject();
        }
    }
    
    public String getString(String key) {
        String result = null;
        try {
            // There is no has() check here, so a missing key reaches the catch and the method
            // returns null.
            result = this.mObject.getString(key);
        } catch (JSONException e) {
          //JSON doesn't do optionals, so we eat this
        }
        return result;
    }
    
    public Boolean getBoolean(String key) {
        Boolean result = null;
        // The has() test avoids the exception path for absent keys; a present value that
        // getBoolean cannot convert still ends in the catch and yields null.
        if (this.mObject.has(key)) {
            try {
                result = this.mObject.getBoolean(key);
            } catch (JSONException e) {
              //JSON doesn't do optionals, so we eat this
            }
        }
        
        return result;
    }
    
    public boolean getBoolean(String key, boolean defaultValue) {
        Boolean b = getBoolean(key);
        // For example, with no "enabled" key and a default of true, getBoolean returns null and
        // true is returned.
        return b != null ? b : defaultValue;
    }
    
    public Long getLong(String key) {
        Long result = null;
        if (this.mObject.has(key)) {
            try {
                result = this.mObject.getLong(key);
            } catch (JSONException e) {
              //JSON doesn't do optionals, so we eat this
            }
        }
        
        return result;
    }
    
    public long getLong(String key, long defaultValue) {
        Long l = getLong(key);
        return l != null ? l : defaultValue;
    }
    
    public Integer getInt(String key) {
        Integer result = null;
        if (this.mObject.has(key)) {
            try {
                result = this.mObject.getInt(key);
            } catch (JSONException e) {
              //JSON doesn't do optionals, so we eat this
            }
        }
        
        return result;
    }
    
    public int getInt(String key, int defaultValue) {
        Integer i = getInt(key);
        return i != null ? i : defaultValue;
    }
    
    /**
     * Unlike the other numeric getters this has no nullable form; the default is kept when the key
     * is absent or its value cannot be read as a double.
     */
    public double getDouble(String key, double defaultVal) {
        double value = defaultVal;
        if (this.mObject.has(key)) {
            try {
                value = this.mObject.getDouble(key);
            } catch (JSONException e) {
              //JSON doesn't do optionals, so we eat this
            }
        }
        
        return value;
    }
    
    /**
     * Returns null when the key is missing or holds something other than an object; otherwise the
     * nested object is wrapped so callers keep the same lookup rules one level down.
     */
    public JSONWrapper getObject(String key) {
        JSONWrapper result = null;
        JSONObject obj = null;
        
        try {
            obj = this.mObject.getJSONObject(key);
            
            if (obj == null) {
                return result;
            }
        } catch (JSONException e) {
          //JSON doesn't do optionals, so we eat this
          return result;
        }
        
        result = new JSONWrapper(obj);
        
        return result;
    }
    
    /**
     * Gives the raw JSONArray, so reads from it throw as usual; null means the key is missing or
     * does not hold an array.
     */
    public JSONArray getJSONArray(String key) {
        JSONArray result = null;
        try {
            result = this.mObject.getJSONArray(key);
        } catch (JSONException e) {
          //JSON doesn't do optionals, so we eat this
        }
        return result;
    }
    
    @Override
    public String toString() {
        return this.mObject.toString();
    }
    
    public Iterator<String> keys() {
        return this.mObject.keys();
    }
}
