// Stand-in for AndroidFilePicker's picker screen (me.rosuh.filepicker): lists the folders and the
// accepted files under external storage (or the app's own files folder when that can't be read);
// a folder opens, "..", Back go up, and a file is picked, ending the screen with RESULT_OK.
package me.rosuh.filepicker;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import me.rosuh.filepicker.config.FilePickerConfig;
import me.rosuh.filepicker.config.FilePickerManager;
import me.rosuh.filepicker.filetype.FileType;

public class FilePickerActivity extends Activity {

    private File root;
    private File current;
    private final List<File> entries = new ArrayList<>();
    private boolean hasUp;
    private TextView pathView;
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        root = Environment.getExternalStorageDirectory();
        if (root == null || root.listFiles() == null) {
            root = getExternalFilesDir(null);
        }
        if (root == null || root.listFiles() == null) {
            root = getFilesDir();
        }

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        int pad = dp(12);
        pathView = new TextView(this);
        pathView.setPadding(pad, pad, pad, pad);
        layout.addView(pathView);
        ListView listView = new ListView(this);
        layout.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return entries.size();
            }

            @Override
            public Object getItem(int position) {
                return entries.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(FilePickerActivity.this);
                int p = dp(14);
                row.setPadding(p, p, p, p);
                row.setCompoundDrawablePadding(p);
                File file = entries.get(position);
                int icon = 0;
                if (hasUp && position == 0) {
                    row.setText("..");
                } else if (file.isDirectory()) {
                    row.setText(file.getName() + "/");
                } else {
                    row.setText(file.getName());
                    FileType type = typeOf(file);
                    if (type != null) {
                        icon = type.getFileIconResId();
                    }
                }
                row.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
                return row;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a file picks it at once and ends the screen, so at most one path is
                // returned; the library's picker lets the user check several files and confirm
                // them with a button.
                File file = entries.get(position);
                if (file.isDirectory()) {
                    open(file);
                } else {
                    FilePickerManager.saveData(Collections.singletonList(file.getAbsolutePath()));
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
        setContentView(layout);
        open(root);
    }

    /** The registered type that accepts the file, or null; with no types registered a file gets no type. */
    private FileType typeOf(File file) {
        FilePickerConfig config = FilePickerManager.getConfig();
        if (config != null) {
            for (FileType type : config.getFileTypes()) {
                if (type.verify(file.getName())) {
                    return type;
                }
            }
        }
        return null;
    }

    private boolean accepted(File file) {
        FilePickerConfig config = FilePickerManager.getConfig();
        return config == null || config.getFileTypes().isEmpty() || typeOf(file) != null;
    }

    private void open(File dir) {
        current = dir;
        entries.clear();
        hasUp = !dir.equals(root) && dir.getParentFile() != null;
        if (hasUp) {
            entries.add(dir.getParentFile());
        }
        File[] files = dir.listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File f : files) {
                if (!f.isHidden() && f.isDirectory()) {
                    entries.add(f);
                }
            }
            for (File f : files) {
                if (!f.isHidden() && f.isFile() && accepted(f)) {
                    entries.add(f);
                }
            }
        }
        pathView.setText(dir.getAbsolutePath());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        if (current != null && !current.equals(root) && current.getParentFile() != null) {
            open(current.getParentFile());
        } else {
            setResult(RESULT_CANCELED);
            super.onBackPressed();
        }
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
