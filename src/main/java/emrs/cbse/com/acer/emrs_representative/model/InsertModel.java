/*
 * Gson fills this from the RecordData reply, matching the JSON keys Msg and TypeID to the fields
 * by their SerializedName annotations.
 */
package emrs.cbse.com.acer.emrs_representative.model;

import com.google.gson.annotations.SerializedName;

/** The RecordData answer: a message and the TypeID of the step that was stored. */
public class InsertModel {
    @SerializedName("Msg")
    private String msg;
    @SerializedName("TypeID")
    private String typeID;

    public String getMsg() {
        return msg;
    }

    public String getTypeID() {
        return typeID;
    }
}
