/*
 * showFiles replaces both the files array and the list's adapter from one sorted listing, and the
 * click handler reads files by row position, so the two stay aligned only while they are rebuilt
 * together. Tapping a folder lists it in place; tapping a file ends with RESULT_OK.
 */
package com.ixbetec.studeasepallavi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Lists the files of external storage; a folder opens its files, a file is returned to the caller
 * as the extra "file_path".
 */
public class Filepicker extends AppCompatActivity {

    public ListView listView;
    public File[] files = new File[0];

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listView = new ListView(this);
        setContentView(listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                File file = files[position];
                if (file.isDirectory()) {
                    showFiles(file);
                } else {
                    Intent data = new Intent();
                    data.putExtra("file_path", file.getAbsolutePath());
                    setResult(RESULT_OK, data);
                    finish();
                }
            }
        });
        showFiles(Environment.getExternalStorageDirectory());
    }

    public void showFiles(File dir) {
        File[] list = dir.listFiles();
        // listFiles gives null for unreadable folders; the empty array then shows an empty list.
        files = list == null ? new File[0] : list;
        // File sorts by path text, case-sensitively on Android, so "B" comes before "a".
        Arrays.sort(files);
        ArrayList<String> names = new ArrayList<String>();
        for (File file : files) {
            // The slash marks folders only in the displayed names.
            names.add(file.isDirectory() ? file.getName() + "/" : file.getName());
        }
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
    }
}
