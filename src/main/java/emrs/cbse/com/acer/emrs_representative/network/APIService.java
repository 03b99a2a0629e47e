/*
 * Retrofit turns this interface into POST calls whose paths are relative to the base URL:
 * getRecord expects a JSON array decoded into getRecordModel items, insertData a single object
 * decoded into InsertModel.
 */
package emrs.cbse.com.acer.emrs_representative.network;

import com.google.gson.JsonObject;

import java.util.List;

import emrs.cbse.com.acer.emrs_representative.model.InsertModel;
import emrs.cbse.com.acer.emrs_representative.model.getRecordModel;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/** The record server's two endpoints; each takes the request as a JSON body. */
public interface APIService {
    @POST("RecordDetail")
    Call<List<getRecordModel>> getRecord(@Body JsonObject body);

    @POST("RecordData")
    Call<InsertModel> insertData(@Body JsonObject body);
}
