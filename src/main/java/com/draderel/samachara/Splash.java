/*
 * Refreshes the local news cache on launch: onCreate starts an asynchronous Retrofit request for
 * page 0 and stores a placeholder user record. When the request answers, each item is written
 * through SQLDbHandler.insertNEWS and the app moves on to VerticalViewPagerActivity. On a network
 * error or an empty body it shows a toast and moves on all the same, so the pager works from
 * whatever was cached before.
 */
package com.draderel.samachara;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.iid.FirebaseInstanceId;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Splash extends AppCompatActivity {
    String User;
    private final int SPLASH_DISPLAY_LENGTH = 3000;
    SQLDbHandler db;

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.splashscreen);
        db = new SQLDbHandler(this);
        // Returns at once. The callback runs later on the main thread, after the user insert below
        // has already happened.
        getNEWSFromCloud(0);

        User = "new user";
        // Replaces any existing row with this email, so repeated launches leave a single
        // placeholder row.
        db.insertUser("new user", "new user");

    }

    private void getNEWSFromCloud(int page){
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        // BODY level logs full request and response bodies, including every fetched item.
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        // Connect, read and write each time out after five seconds, which ends in onFailure and so
        // bounds how long the splash waits on the network.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {

                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request original = chain.request();

                        Request.Builder requestBuilder = original.newBuilder();

                        Request request = requestBuilder.build();
                        return chain.proceed(request);
                    }
                })
                .connectTimeout(5, TimeUnit.SECONDS)
                .readTimeout(5, TimeUnit.SECONDS)
                .writeTimeout(5, TimeUnit.SECONDS)
                .addInterceptor(interceptor)
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("samachara.portal", "https://news-portal.example/"))
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();

        Api service = retrofit.create(Api.class);

        Call<List<NEWS>> call = service.getNEWS(page);

        call.enqueue(new Callback<List<NEWS>>() {
            @Override
            public void onResponse(Call<List<NEWS>> call, retrofit2.Response<List<NEWS>> response) {

                List<NEWS> newsData = response.body();
                // An error status brings no body: go on as after a failed call.
                if (newsData == null) {
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                String Ids[] = new String[newsData.size()];
                String Display[] = new String[newsData.size()];
                String Category[] = new String[newsData.size()];
                String Image_Url[] = new String[newsData.size()];
                String Header[] = new String[newsData.size()];
                String Brief[] = new String[newsData.size()];
                String Complete[] = new String[newsData.size()];

                // Logs only whether a messaging token exists, not the token itself.
                Log.d("tttttttt", "Refreshed token: " + (FirebaseInstanceId.getInstance().getToken() != null ? "[present]" : "null"));

                for (int i = 0; i < newsData.size(); i++) {
                    Ids[i] = newsData.get(i).getId();
                    Display[i] = newsData.get(i).getDisplay();
                    Category[i] = newsData.get(i).getCategory();
                    // Strips the media prefix so the database stores only the remaining path. A
                    // URL without that prefix is stored unchanged.
                    Image_Url[i] = newsData.get(i).getImage_Url().replace("https://news-portal.example/media/","");
                    Header[i] = newsData.get(i).getHeader();
                    Brief[i] = newsData.get(i).getBrief();
                    Complete[i] = newsData.get(i).getComplete();
                    // insertNEWS pads the id and replaces an existing row, so a refetch overwrites
                    // stale items rather than duplicating them. A non-numeric id throws here and
                    // stops the loop.
                    db.insertNEWS(Ids[i], Display[i], Category[i], Image_Url[i], Header[i], Brief[i], Complete[i]);
                }
                Intent i = new Intent(Splash.this,VerticalViewPagerActivity.class);
                startActivity(i);
                //finish when method is completed
                finish();
                //transition of activity
                overridePendingTransition(R.anim.slide_out_up, R.anim.nav_default_exit_anim);
            }

            @Override
            public void onFailure(Call<List<NEWS>> call, Throwable t) {
                Toast.makeText(getApplicationContext(),"Please check your internet connection",Toast.LENGTH_SHORT).show();
                Intent i = new Intent(Splash.this,VerticalViewPagerActivity.class);
                startActivity(i);
                //finish when method is completed
                finish();
                //transition of activity
                overridePendingTransition(R.anim.slide_out_up, R.anim.nav_default_exit_anim);
            }
        });
    }

}
