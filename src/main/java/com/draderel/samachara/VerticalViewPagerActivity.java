/*
 * Shows stored news items in a vertical pager and fetches more from a web API as the reader
 * scrolls past what is stored. onCreate opens the database and calls UpdateView, which reads every
 * row, builds the adapter and installs a page listener. When a selected page maps to an id missing
 * from the loaded list, getNEWSFromCloud downloads a batch, writes it to the database and restarts
 * this activity with that id as LAST_READ, so the next UpdateView scrolls back to the same place.
 * maximum_id and minimum_id, set by UpdateView, are shared with the page listener.
 */
package com.draderel.samachara;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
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

// activity of vertical view pager
public class VerticalViewPagerActivity extends AppCompatActivity implements View.OnClickListener {

    private VerticalViewPager verticalViewPager;

    // Database
    int db_len = 0;
    /**
     * Opened in onCreate, read by UpdateView and written by the download callback.
     */
    SQLDbHandler db;
    // Synchronize database
    int sync_count = 0;

    // Back double tap
    private long lastBackPressTime = 0;

    // Database initialization
    int maximum_id = 0;
    /**
     * Both keep their earlier values when UpdateView finds no parsable ids, so they start at zero.
     */
    int minimum_id = 0;
    /**
     * Counts back presses since the last reset; onBackPressed schedules a reset three seconds
     * after each press.
     */
    int close_count = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        verticalViewPager = findViewById(R.id.verticleViewPager);

        // Database handler
        db = new SQLDbHandler(this);

            // Last read
            Bundle extras = getIntent().getExtras();
            // The restart after a download puts LAST_READ in the extras. Bundle.getInt returns 0
            // for a missing key, so extras without it still lead to UpdateView(3).
            if (extras != null) {
                int LAST_READ = extras.getInt("LAST_READ");
                // The 3 added here cancels the 3 added to the position in onPageSelected. For
                // example, a download for id 112 with maximum_id 120 comes back as
                // UpdateView(115), and 120 - 115 puts the pager back on page 5, the page that
                // asked for it.
                UpdateView(LAST_READ + 3);
            } else {
                UpdateView(0);
            }

        // The builder has no checks enabled, so this replaces any VM policy set earlier with one
        // that detects nothing.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
    }

    // Method to search a value in a list
    public static boolean searchList(List<String> nameList, String name) {
        // iterate over the arrayList
        for (String temp : nameList) {
            // check if search string equals any item
            if (temp.trim().equals(name))
                // return true immediately if string is present in arrayList
                return true;
        }
        // a loop iteration terminated without returning => string not found
        return false;
    }

    // Method to display API updated view
    int UpdateView(int LAST_READ) {
        // Synchronize database
        List<NEWS_DB> news = db.getAllNEWS();
        db_len = news.size();

        // These are parallel lists: index i in each holds a field of the same row, and the adapter
        // relies on that alignment.
        List<String> ID = new ArrayList<>();
        List<String> Display = new ArrayList<>();
        List<String> Category = new ArrayList<>();
        List<String> Image_Url = new ArrayList<>();
        List<String> Header = new ArrayList<>();
        List<String> Brief = new ArrayList<>();
        List<String> Complete = new ArrayList<>();

        for (NEWS_DB news_db : news) {
            ID.add(news_db.getId());
            Display.add(news_db.getDisplay());
            Category.add(news_db.getCategory());
            Image_Url.add(news_db.getImage_Url());
            Header.add(news_db.getHeader());
            Brief.add(news_db.getBrief());
            Complete.add(news_db.getComplete());
        }

        // Initialize maximum and minimum database values
        try {
            // Ids are compared as strings, so max and min follow numeric order only while all ids
            // have the same width. An empty table makes Collections.max throw, and a non-numeric
            // id makes parseInt throw; both cases land in the catch.
            maximum_id = Integer.parseInt(Collections.max(ID));
            minimum_id = Integer.parseInt(Collections.min(ID));
        } catch (Exception e) {
            Log.d("ExcelptioN:", "Error");
        }

        VerticlePagerAdapter verticlePagerAdapter = new VerticlePagerAdapter(this,
                ID.toArray(new String[0]),
                Display.toArray(new String[0]),
                Category.toArray(new String[0]),
                Image_Url.toArray(new String[0]),
                Header.toArray(new String[0]),
                Brief.toArray(new String[0]),
                Complete.toArray(new String[0]),
                maximum_id);

        verticalViewPager.setAdapter(verticlePagerAdapter);

        // Set last read activity
        if ((LAST_READ != 0)) {
            // This is the inverse of the mapping in onPageSelected. A LAST_READ of 0 skips it and
            // leaves the new adapter on its default page.
            verticalViewPager.setCurrentItem(maximum_id - LAST_READ, true);
        }

        // The listener captures this copy, so it keeps the maximum from this build, while
        // minimum_id is read from the field each time.
        final int finalMaximum_id = maximum_id;
        // A rebuilt view replaces the listener of the one before, so a page starts one download.
        verticalViewPager.clearOnPageChangeListeners();
        verticalViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Page positions count down from the newest id, offset by three more. With
                // finalMaximum_id 120, page 5 gives id 112.
                int NEWS_ID = finalMaximum_id - (position + 3);

                // The first page never starts a download, nor does an id at or below zero.
                if (position != 0) {
                    if (NEWS_ID > 0) {
                        // If user has reached minimum limit download more news
                        if (minimum_id >= 0) {
                            // Padded to eight digits as the stored ids are, so that equal ids match.
                            String newsId = String.format("%08d", NEWS_ID);
                            // searchList trims each stored id but not newsId, so only an exact
                            // padded match counts as present. On a miss, the parsed number is
                            // sent, not the padded string.
                            if (!searchList(ID, newsId)) {
                                getNEWSFromCloud(Integer.parseInt(newsId));
                            }
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        return news.size();
    }

    // OnClick method
    @Override
    public void onClick(View v) {
        // Opens Web_View with Index 2 in a new task and finishes this activity.
        Intent intent = new Intent(this, Web_View.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("Index", 2);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
        finish();
    }

    // Method to get downloaded API JSON TO STRING
    private void getNEWSFromCloud(int Last_read) {
        // Notify user about more downloads
        Toast.makeText(this, "Loading more news, please wait....", Toast.LENGTH_LONG).show();

        // Create HTTP client
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        // BODY logs the headers and full bodies of each request and response.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        // A new client and Retrofit instance are built on every download, and each call waits at
        // most 15 seconds to connect, read or write.
        final OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request newRequest = chain.request().newBuilder()
                                .build();
                        return chain.proceed(newRequest);
                    }
                })
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .addInterceptor(loggingInterceptor)
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("samachara.news", "https://news.example/"))
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();

        Api api = retrofit.create(Api.class);

        Call<List<NEWS>> call = api.getNEWS(Last_read);

        // enqueue runs the request off the main thread, and Retrofit on Android delivers these
        // callbacks on the main thread, so they can touch views and start activities.
        call.enqueue(new Callback<List<NEWS>>() {
            @Override
            public void onResponse(Call<List<NEWS>> call, retrofit2.Response<List<NEWS>> response) {
                List<NEWS> newsData = response.body();
                // An error status brings no body: that download failed.
                if (newsData == null) {
                    // Routing through onFailure gives an error status the same handling as a
                    // network error.
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }

                String[] ID = new String[newsData.size()];
                String[] Display = new String[newsData.size()];
                String[] Category = new String[newsData.size()];
                String[] Image_Url = new String[newsData.size()];
                String[] Header = new String[newsData.size()];
                String[] Brief = new String[newsData.size()];
                String[] Complete = new String[newsData.size()];

                for (int i = 0; i < newsData.size(); i++) {
                    ID[i] = newsData.get(i).getId();
                    Display[i] = newsData.get(i).getDisplay();
                    Category[i] = newsData.get(i).getCategory();
                    // Strips a fixed host prefix, so the database stores the image path relative
                    // to it.
                    Image_Url[i] = newsData.get(i).getImage_Url().replace("https://news.example/media/", "");
                    Header[i] = newsData.get(i).getHeader();
                    Brief[i] = newsData.get(i).getBrief();
                    Complete[i] = newsData.get(i).getComplete();

                    // Update database
                    db.insertNEWS(ID[i], Display[i], Category[i], Image_Url[i], Header[i], Brief[i], Complete[i]);
                }

                // Re-initiate activity with last read
                Intent intent = getIntent();
                // Add extra information
                intent.putExtra("LAST_READ", Last_read);
                // The activity restarts with its own intent, now carrying the requested id, and
                // the new instance's onCreate rebuilds the pager from the enlarged database.
                startActivity(intent);

                // Slide activity up and destroy current activity then exit from it
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_in_up);
                finish();
            }

            @Override
            public void onFailure(Call<List<NEWS>> call, Throwable t) {
                // Rebuilds from the database as it stands with LAST_READ 0, so no saved position
                // is restored.
                UpdateView(0);
                Toast.makeText(getApplicationContext(), "Please check your internet connection", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Exit needs a third press. The first press raises close_count to 1, the second to 2 with
        // the toast, and the third finds 2 here and sends the user to the home screen.
        if (close_count == 2) {
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.addCategory(Intent.CATEGORY_HOME);
            home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(home);
            finish();
        }

        close_count += 1;
        // Alert users they can tap to close
        if (close_count == 2) {
            Toast.makeText(this, "Please click back button again to exit", Toast.LENGTH_SHORT).show();
        }

        // Each press schedules a reset, and the one from the first press zeroes the count three
        // seconds later, so all three presses must come within that time.
        new Handler().postDelayed(
                new Runnable() {
                    public void run() {
                        close_count = 0;
                    }
                }, 3000);
    }
}
