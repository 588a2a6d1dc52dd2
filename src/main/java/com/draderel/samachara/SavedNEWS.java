/*
 * Lists the user's bookmarked news, newest save first, by reading SQLDbHandler.getSavedNEWS once
 * in onCreate. The ids, image paths, headers and briefs go to a ListViewAdapter. Tapping a row
 * opens Details with a URL built from that row's id.
 */
package com.draderel.samachara;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

public class SavedNEWS extends AppCompatActivity {
    private ListViewAdapter listViewAdapter = null;
    ListView lView;
    SQLDbHandler db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_main);

        lView = findViewById(R.id.lists);
        db = new SQLDbHandler(this);
        UpdateDB();
    }

    void UpdateDB(){
        List<NEWS_DB> dbNews = db.getSavedNEWS(); //read all from database
        List<String> Ids_list = new ArrayList<String>();
        List<String> Display_list = new ArrayList<String>();
        List<String> Category_list = new ArrayList<String>();
        List<String> Image_Url_list = new ArrayList<String>();
        List<String> Header_list = new ArrayList<String>();
        List<String> Brief_list = new ArrayList<String>();
        List<String> Complete_list = new ArrayList<String>();
        // finish() does not end this method. With no saved items the adapter below is still set
        // up, over empty arrays, while the activity closes.
        if (dbNews.size()==0){
            Toast.makeText(this, "You have not saved any Data", Toast.LENGTH_SHORT).show();
            finish();
        }
        //populating data from database to arrays
        for (NEWS_DB savedItem : dbNews) {
            Ids_list.add(savedItem.getId());
            Display_list.add(savedItem.getDisplay());
            Category_list.add(savedItem.getCategory());
            Image_Url_list.add(savedItem.getImage_Url());
            Header_list.add(savedItem.getHeader());
            Brief_list.add(savedItem.getBrief());
            Complete_list.add(savedItem.getComplete());
        }

        //converting data into base arrays
        String Ids[] = Ids_list.toArray(new String[0]);
        String Image_Url[] = Image_Url_list.toArray(new String[0]);
        String Header[] = Header_list.toArray(new String[0]);
        String Brief[] = Brief_list.toArray(new String[0]);

        // The arrays keep the order of dbNews, so a list position picks out the same item in
        // Ids_list inside the click handler.
        listViewAdapter = new ListViewAdapter(this, Ids, Image_Url,Header,Brief);
        lView.setAdapter(listViewAdapter);
        // Capture ListView item click
        lView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The base is the samachara.portal system property if it is set, else the fixed
                // default. The id is inserted in the zero-padded form it has in the database.
                String detailUrl=System.getProperty("samachara.portal", "https://news-portal.example/")+"complete/"+Ids_list.get(position)+"/ok@ok.com/bcy";

                Intent intent = new Intent(SavedNEWS.this, Details.class);

                // Pass all data through Intent
                intent.putExtra("Detail_Url", detailUrl);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                // Start Details activity
                startActivity(intent);
            }
        });

    }

}
