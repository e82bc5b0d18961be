/*
 * Lists the name of every row whose id is 1 and opens StatusActivity for the tapped entry.
 * onCreate binds the views through Initialization, sets the click listener and starts Task. Task
 * queries Database in the background, and its onPostExecute calls addItems, which builds the
 * String array shown through ListAdapter. The tapped list position is passed on as the "position"
 * extra.
 */
package com.dalteren.fatherstatus;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

public class ListActivity extends AppCompatActivity {
    ListView listView;
    String[] array;
    /**
     * Holds the loaded rows typed as Object, so addItems casts each one back to Data when it reads
     * the names.
     */
    private List<Object> mItems;
    private Database myDatabase;
    ArrayList<Data> posesArrayList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(R.string.app_name);
        Initialization();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getApplicationContext(), StatusActivity.class);
                // The list position becomes the start index in StatusActivity, which runs the same
                // id-1 query, so row x here is row x there.
                intent.putExtra("position", position);
                startActivity(intent);

            }
        });
        // The query runs off the main thread. addItems runs in onPostExecute on the UI thread,
        // after posesArrayList has been assigned.
        new Task().execute();
    }
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }



    public void Initialization(){

        // Must run before the click listener is set in onCreate, because listView is null until
        // this line.
        listView = findViewById(R.id.listview);
        mItems = new ArrayList<>();

        myDatabase = new Database(this);
    }





    /**
     * Copies the rows into mItems and then their names into array in the same order,
     * so index x names row x in both.
     */
    private void addItems() {
        array = new String[posesArrayList.size()];
        for(int i=0 ; i< posesArrayList.size();i++){
            mItems.add(posesArrayList.get(i));
        }

        for (int x = 0; x < posesArrayList.size(); x++) {
            array[x] = ((Data)mItems.get(x)).getName();

        }

        ListAdapter listAdapter = new ListAdapter(this,array);
        listView.setAdapter(listAdapter);


    }

    private class Task extends AsyncTask<Void,Void,Void>{

        @Override
        protected Void doInBackground(Void... voids) {

            // Every row the list shows has id 1; an empty result gives an empty array and an empty
            // list.
            posesArrayList = myDatabase.getPoses(1);
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            addItems();
        }
    }






}
