/*
 * Hands out Retrofit instances for APIService. Each call builds a fresh Retrofit from the current
 * BASE_URL, so changing that field affects later calls but not instances already built; all of
 * them share the one OkHttpClient.
 */
package emrs.cbse.com.acer.emrs_representative.network;

import android.os.Handler;
import android.os.Looper;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** Builds the Retrofit client of the record server; callbacks run on the main thread. */
public class RetroInstance {
    /** The record server's address, ending in '/'. */
    public static String BASE_URL = "http://localhost:8080/";
    /** One HTTP client, with its connection pool and threads, for every request. */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static Retrofit getRetroClient() {
        return new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(CLIENT)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build();
    }
}
