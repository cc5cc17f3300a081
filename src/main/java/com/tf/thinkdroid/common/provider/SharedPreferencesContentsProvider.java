package com.tf.thinkdroid.common.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;

import java.util.List;

/**
 * The instance methods run on the provider side and reach SharedPreferences through getContext().
 * The static methods run in the caller and talk to the provider only through the resolver, so both
 * sides must agree on the segment layout.
 */
public class SharedPreferencesContentsProvider extends ContentProvider {
    
    /**
     * Suffix of the authority; the provider has to be registered under package name plus this
     * suffix for resolver calls to reach it.
     */
    private static String path = "sharedpreferences";
    /**
     * Type tags travel as the fourth path segment of a get URI, and as the value stored under
     * SHAREDPREFERENCES_PUT_VALUE_TYPE in a put. insert and update pick the SharedPreferences call
     * by an exact, case-sensitive match with these strings.
     */
    private static String BOOLEAN_TYPE = "Boolean";
    private static String STRING_TYPE = "String";
    private static String FLOAT_TYPE = "Float";
    private static String LONG_TYPE = "Long";
    private static String INT_TYPE = "Int";
    
    /**
     * Fixed third and fourth segments of every put URI. update reads these segments back and uses
     * them as ContentValues keys, so they must equal the keys the put helpers fill.
     */
    private static String SHAREDPREFERENCES_PUT_VALUE_TYPE = "SharedpreferencesValueType";
    private static String PUT_VALUE = "value"; 
    
    /**
     * Uses the application context's package name, so every component of one app resolves the same
     * authority; for example, package a.b gives a.b.sharedpreferences.
     */
    public static String getAuthority(Context context) {
        return context.getApplicationContext().getPackageName()+"."+path;
    }

    public static boolean getBoolean(Context context, 
                                     String prefsName, 
                                     String key, 
                                     boolean defValue) {
        
        // insert serves here as a read: the empty ContentValues is ignored, and the returned URI
        // carries the stored value, or the default, as its third path segment.
        Uri uri = Uri.parse("content://" + getAuthority(context)+"/"+prefsName+"/"+key+"/"+BOOLEAN_TYPE+"/"+String.valueOf(defValue));
        ContentValues initialValues = new ContentValues();
        Uri insertedUri = context.getContentResolver().insert(uri, initialValues);
        
        // The answer's segments are prefsName, key and value, so index 2 is the value; a stored
        // true comes back as .../prefs/flag/true and parses to true.
        return Boolean.parseBoolean(insertedUri.getPathSegments().get(2));
    }
    
    public static String getString(Context context, 
                                     String prefsName, 
                                     String key, 
                                     String defValue) {
        
        // The default is percent-encoded so that slashes or spaces in it stay inside one segment.
        // A null default makes Uri.encode return null, which the concatenation turns into the text
        // "null".
        Uri uri = Uri.parse("content://" + getAuthority(context)+"/"+prefsName+"/"+key+"/"+STRING_TYPE+"/"+Uri.encode(defValue));
        
        ContentValues initialValues = new ContentValues();
        Uri insertedUri = context.getContentResolver().insert(uri, initialValues);
        
        // it is for null string
        if(insertedUri != null) {
            // The value is cut from the decoded path text rather than taken as segment 2, so a
            // stored string that contains "/" comes back whole instead of stopping at its first
            // slash.
            List<String> list = insertedUri.getPathSegments();
            // Starting the search at length(prefsName)+2 skips the leading slash, prefsName and
            // the slash after it; for path /cfg/name/a/b with prefsName cfg, the search starts at
            // 5 and finds name at 5.
            int pathIndex = insertedUri.getPath().indexOf(list.get(1), list.get(0).length() + 2);
            // Skips the key and its trailing slash: 5+1+4 = 10, so the substring is a/b.
            String valueString = insertedUri.getPath().substring(pathIndex+1+list.get(1).length());
            // The text "null" is how a null default travels through the URI, so it is turned back
            // into null here; a stored string equal to "null" is also returned as null.
            if(valueString.equals("null")) {
                return null;
            }
            return valueString;
        } else {
            return null;
        }
    }
    
    public static float getFloat(Context context, 
                                   String prefsName, 
                                   String key, 
                                   float defValue) {
        
        // String.valueOf gives the Float.toString form, so 1.5f is sent as "1.5", which insert
        // parses back with Float.valueOf.
        Uri uri = Uri.parse("content://" + getAuthority(context)+"/"+prefsName+"/"+key+"/"+FLOAT_TYPE+"/"+String.valueOf(defValue));
        ContentValues initialValues = new ContentValues();
        Uri insertedUri = context.getContentResolver().insert(uri, initialValues);
        // Float.valueOf returns a Float that is unboxed for the return; a segment that is not a
        // number throws NumberFormatException.
        return Float.valueOf(insertedUri.getPathSegments().get(2));
    }
    
    public static long getLong(Context context, 
                                 String prefsName, 
                                 String key, 
                                 long defValue) {
        
        Uri uri = Uri.parse("content://" + getAuthority(context)+"/"+prefsName+"/"+key+"/"+LONG_TYPE+"/"+String.valueOf(defValue));
        ContentValues initialValues = new ContentValues();
        Uri insertedUri = context.getContentResolver().insert(uri, initialValues);
        // The provider writes the stored long with String.valueOf, so the segment parses back to
        // the same value.
        return Long.valueOf(insertedUri.getPathSegments().get(2));
    }
    
    public static int getInt(Context context, 
                                 String prefsName, 
                                 String key, 
                                 int defValue) {
        
        Uri uri = Uri.parse("content://" + getAuthority(context)+"/"+prefsName+"/"+key+"/"+INT_TYPE+"/"+String.valueOf(defValue));
        ContentValues initialValues = new ContentValues();
        Uri insertedUri = context.getContentResolver().insert(uri, initialValues);
        return Integer.valueOf(insertedUri.getPathSegments().get(2));
    }
    
    public static void putBoolean(Context context, String prefsName, String key, boolean value){
        // Put URIs carry no data. Their segments are prefsName, key and the two fixed names, and
        // update uses each segment as the key to look up in updateValues.
        Uri uri = Uri.parse("content://" + getAuthority(context)+"/"+prefsName+"/"+key+"/"+SHAREDPREFERENCES_PUT_VALUE_TYPE+"/"+PUT_VALUE);
        ContentValues updateValues = new ContentValues();
        // prefsName and key are each stored under their own text as the key, so update gets them
        // back by looking up the segment it sees. If prefsName equals key, the same entry is
        // simply written twice.
        updateValues.put(prefsName, prefsName);
        updateValues.put(key, key);
        updateValues.put(SHAREDPREFERENCES_PUT_VALUE_TYPE,BOOLEAN_TYPE);
        // The typed put keeps the Java type, so update's getAsBoolean finds a Boolean.
        updateValues.put(PUT_VALUE, value);
        // The selection arguments are unused, and update always reports 0 rows.
        context.getContentResolver().update(uri, updateValues, null, null);
    }
    
    public static void putString(Context context, String prefsName, String key, String value){
        Uri uri = Uri.parse("content://" + getAuthority(context)+"/"+prefsName+"/"+key+"/"+SHAREDPREFERENCES_PUT_VALUE_TYPE+"/"+PUT_VALUE);
        ContentValues updateValues = new ContentValues();
        updateValues.put(prefsName, prefsName);
        updateValues.put(key, key);
        updateValues.put(SHAREDPREFERENCES_PUT_VALUE_TYPE,STRING_TYPE);
        // A null value is stored as a null entry, and update then hands null to
        // SharedPreferences.Editor.putString.
        updateValues.put(PUT_VALUE, value);
        context.getContentResolver().update(uri, updateValues, null, null);
    }
    
    public static void putFloat(Context context, String prefsName, String key, float value){
        Uri uri = Uri.parse("content://" + getAuthority(context)+"/"+prefsName+"/"+key+"/"+SHAREDPREFERENCES_PUT_VALUE_TYPE+"/"+PUT_VALUE);
        ContentValues updateValues = new ContentValues();
        updateValues.put(prefsName, prefsName);
        updateValues.put(key, key);
        updateValues.put(SHAREDPREFERENCES_PUT_VALUE_TYPE,FLOAT_TYPE);
        updateValues.put(PUT_VALUE, value);
        context.getContentResolver().update(uri, updateValues, null, null);
    }
    
    public static void putLong(Context context, String prefsName, String key, long value){
        Uri uri = Uri.parse("content://" + getAuthority(context)+"/"+prefsName+"/"+key+"/"+SHAREDPREFERENCES_PUT_VALUE_TYPE+"/"+PUT_VALUE);
        ContentValues updateValues = new ContentValues();
        updateValues.put(prefsName, prefsName);
        updateValues.put(key, key);
        updateValues.put(SHAREDPREFERENCES_PUT_VALUE_TYPE,LONG_TYPE);
        updateValues.put(PUT_VALUE, value);
        context.getContentResolver().update(uri, updateValues, null, null);
    }
    
    public static void putInt(Context context, String prefsName, String key, int value){
        Uri uri = Uri.parse("content://" + getAuthority(context)+"/"+prefsName+"/"+key+"/"+SHAREDPREFERENCES_PUT_VALUE_TYPE+"/"+PUT_VALUE);
        ContentValues updateValues = new ContentValues();
        updateValues.put(prefsName, prefsName);
        updateValues.put(key, key);
        updateValues.put(SHAREDPREFERENCES_PUT_VALUE_TYPE,INT_TYPE);
        updateValues.put(PUT_VALUE, value);
        // update runs before this call returns, and the setter uses commit, so a get helper called
        // afterwards sees the new value.
        context.getContentResolver().update(uri, updateValues, null, null);
    }
    
    public void setBoolean(String prefsName, String key, boolean value) {
        // commit writes synchronously, and its success flag is discarded.
        SharedPreferences prefs = getContext().getApplicationContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(key, value);
            editor.commit();
        }
    }
    
    public boolean getBooleanSharedPreferences(String prefsName, String key, boolean defValue) {
        SharedPreferences prefs = getContext().getApplicationContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        // Reads straight from the file named prefsName; a key stored with a different type makes
        // getBoolean throw ClassCastException.
        return prefs.getBoolean(key, defValue);
    }
    
    public void setString(String prefsName, String key, String value) {
        SharedPreferences prefs = getContext().getApplicationContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(key, value);
            editor.commit();
        }
    }
    
    public String getStringSharedPreferences(String prefsName, String key, String defValue) {
        SharedPreferences prefs = getContext().getApplicationContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        // Returns defValue when the key is missing; insert passes the decoded default segment
        // here.
        return prefs.getString(key, defValue);
    }
    
    public void setFloat(String prefsName, String key, float value) {
        SharedPreferences prefs = getContext().getApplicationContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putFloat(key, value);
            editor.commit();
        }
    }
    
    public float getFloatSharedPreferences(String prefsName, String key, float defValue) {
        SharedPreferences prefs = getContext().getApplicationContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return prefs.getFloat(key, defValue);
    }
    
    public void setLong(String prefsName, String key, long value) {
        SharedPreferences prefs = getContext().getApplicationContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putLong(key, value);
            editor.commit();
        }
    }
    
    /**
     * The boxed Long default is unboxed for getLong, so a null default would throw
     * NullPointerException; insert always passes a primitive here.
     */
    public long getLongSharedPreferences(String prefsName, String key, Long defValue) {
        SharedPreferences prefs = getContext().getApplicationContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return prefs.getLong(key, defValue);
    }
    
    public void setInt(String prefsName, String key, int value) {
        SharedPreferences prefs = getContext().getApplicationContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt(key, value);
            editor.commit();
        }
    }
    
    public int getIntSharedPreferences(String prefsName, String key, int defValue) {
        SharedPreferences prefs = getContext().getApplicationContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return prefs.getInt(key, defValue);
    }
    
    /**
     * Nothing is ever deleted, and 0 rows is reported for any URI.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {

        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Starts as the bare authority URI, and the answer URI is built on top of it.
        Uri myUri;
        
        // Uri.parse is static, so calling it through uri ignores uri's own value.
        myUri = uri.parse("content://" + getAuthority(getContext()));
        
        String prefsName;
        String key;
        
        List<String> list = uri.getPathSegments();
        // Only emptiness is checked here; a URI with fewer than four segments throws
        // IndexOutOfBoundsException at the get calls below.
        if(list.size() > 0) {
            prefsName = list.get(0);
            key= list.get(1);
            String sharedPreferencesValueType = list.get(2);
            String value = list.get(3);
            // If this check fails or the type tag is unknown, the request URI is returned
            // unchanged, and its segment 2 is the type tag; getBoolean would then parse "Boolean"
            // and get false.
            if(prefsName != null && key != null && !prefsName.equals("") && !key.equals("")) {
                if(sharedPreferencesValueType.equals(STRING_TYPE)){
                    // The stored string, or the decoded default, is encoded again so it fits in
                    // one segment; getString then reads the decoded path to recover it.
                    myUri = uri.parse(myUri + "/" + prefsName + "/" + key + "/" + Uri.encode(getStringSharedPreferences(prefsName, key, value)));
                    return myUri;
                } else if(sharedPreferencesValueType.equals(BOOLEAN_TYPE)){
                    // Default segments come from String.valueOf on the caller side, so parsing
                    // reverses that step; "false" gives false.
                    boolean boolValue = Boolean.parseBoolean(value);
                    myUri = uri.parse(myUri + "/" + prefsName + "/" + key + "/" + String.valueOf(getBooleanSharedPreferences(prefsName, key,boolValue)));
                    return myUri;
                } else if(sharedPreferencesValueType.equals(FLOAT_TYPE)){
                    float floatValue = Float.valueOf(value);
                    myUri = uri.parse(myUri + "/" + prefsName + "/" + key + "/" + String.valueOf(getFloatSharedPreferences(prefsName, key, floatValue)));
                    return myUri;
                } else if(sharedPreferencesValueType.equals(LONG_TYPE)){
                    long longValue = Long.valueOf(value);
                    myUri = uri.parse(myUri + "/" + prefsName + "/" + key + "/" + String.valueOf(getLongSharedPreferences(prefsName, key, longValue)));
                    return myUri;
                } else if(sharedPreferencesValueType.equals(INT_TYPE)){
                    // A default outside the int range, or text that is not a number, throws
                    // NumberFormatException.
                    int intValue = Integer.valueOf(value);
                    myUri = uri.parse(myUri + "/" + prefsName + "/" + key + "/" + String.valueOf(getIntSharedPreferences(prefsName, key, intValue)));
                    return myUri;
                }
            }
        }
        return uri;
    }
    
    @Override
    public boolean onCreate() {
        return false;
    }

    @Override
    public Cursor query(Uri uri, 
                        String[] projection, 
                        String selection,
                        String[] selectionArgs, 
                        String sortOrder) {
        // Reads go through insert instead, so query returns no cursor.
        return null;
    }

    @Override
    public int update(Uri uri, 
                      ContentValues values, 
                      String selection,
                      String[] selectionArgs) {
        
        // Segments 0 to 3 of a put URI are prefsName, key and the two fixed names; each is used as
        // a ContentValues key, not as data.
        List<String> list = uri.getPathSegments();
        if(list.size() > 0) {
            final String prefsNameKey = list.get(0);
            final String key = list.get(1);
            final String sharedPreferencesValueKey = list.get(2);
            final String valueKey = list.get(3);
            
            String proviedPrefsName = values.getAsString(prefsNameKey);
            String proviedKey = values.getAsString(key);
            // A type that matches nothing in the chain below writes nothing.
            String sharedPreferencesValueType = values.getAsString(sharedPreferencesValueKey);
            
            if(sharedPreferencesValueType.equals(STRING_TYPE)){
                setString(proviedPrefsName, proviedKey, values.getAsString(valueKey));
            } else if(sharedPreferencesValueType.equals(BOOLEAN_TYPE)){
                // getAsBoolean returns a boxed Boolean that is unboxed for setBoolean; the put
                // helpers always store the matching type, so the entry is present.
                setBoolean(proviedPrefsName, proviedKey, values.getAsBoolean(valueKey));
            } else if(sharedPreferencesValueType.equals(FLOAT_TYPE)){
                setFloat(proviedPrefsName, proviedKey, values.getAsFloat(valueKey));
            } else if(sharedPreferencesValueType.equals(LONG_TYPE)){
                setLong(proviedPrefsName, proviedKey, values.getAsLong(valueKey));
            } else if(sharedPreferencesValueType.equals(INT_TYPE)){
                setInt(proviedPrefsName, proviedKey, values.getAsInteger(valueKey));
            }
        }
            // Always reports 0 rows, whether or not a value was written.
            return 0;
        }
    }
