/*
 * Wraps one private SharedPreferences file, so every instance, from any context, reads and writes
 * the same keys. Each setter saves with apply(), which updates the in-memory values at once and
 * writes to disk in the background, so a get right after a set already sees the new value. Type
 * ids 3 and 4 can be stored here but are read back by no getter.
 */
package emrs.cbse.com.acer.emrs_representative.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the mapping id and the step type ids that the record server reported in
 * SharedPreferences. The mapping id is null until one is saved; a type id is empty until set.
 */
public class PrefManager {
    private static final String PREF_NAME = "emrs_representative";
    private static final String KEY_MAPPING_ID = "MappingId";
    private static final String KEY_TYPE_ID1 = "TypeId1";
    private static final String KEY_TYPE_ID2 = "TypeId2";
    private static final String KEY_TYPE_ID3 = "TypeId3";
    private static final String KEY_TYPE_ID4 = "TypeId4";
    private final SharedPreferences pref;

    public PrefManager(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public String getMapingId() {
        // The null default, unlike the empty default of the type ids, lets callers tell a mapping
        // id that was never saved from one saved empty.
        return pref.getString(KEY_MAPPING_ID, null);
    }

    public void setMapingId(String mapingId) {
        pref.edit().putString(KEY_MAPPING_ID, mapingId).apply();
    }

    public String getTypeId1() {
        return pref.getString(KEY_TYPE_ID1, "");
    }

    public String getTypeId2() {
        return pref.getString(KEY_TYPE_ID2, "");
    }

    public void setTypeId1(String typeId) {
        pref.edit().putString(KEY_TYPE_ID1, typeId).apply();
    }

    public void setTypeId2(String typeId) {
        pref.edit().putString(KEY_TYPE_ID2, typeId).apply();
    }

    public void setTypeId3(String typeId) {
        pref.edit().putString(KEY_TYPE_ID3, typeId).apply();
    }

    public void setTypeId4(String typeId) {
        pref.edit().putString(KEY_TYPE_ID4, typeId).apply();
    }
}
