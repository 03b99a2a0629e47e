/*
 * Gson maps each object of the RecordDetail JSON array onto this class, pairing the keys Msg and
 * TypeID1 to TypeID4 with the fields by their SerializedName annotations; a key missing from the
 * JSON leaves its getter returning null.
 */
package emrs.cbse.com.acer.emrs_representative.model;

import com.google.gson.annotations.SerializedName;

/** One item of the RecordDetail answer: a message and the ids of the steps already recorded. */
public class getRecordModel {
    @SerializedName("Msg")
    private String msg;
    @SerializedName("TypeID1")
    private String typeID1;
    @SerializedName("TypeID2")
    private String typeID2;
    @SerializedName("TypeID3")
    private String typeID3;
    @SerializedName("TypeID4")
    private String typeID4;

    public String getMsg() {
        return msg;
    }

    public String getTypeID1() {
        return typeID1;
    }

    public String getTypeID2() {
        return typeID2;
    }

    public String getTypeID3() {
        return typeID3;
    }

    public String getTypeID4() {
        return typeID4;
    }
}
