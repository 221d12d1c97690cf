// Stand-in for AndroidFilePicker (me.rosuh.filepicker): opens the file list screen
// me.rosuh.filepicker.FilePickerActivity for a result and keeps the picked paths.
package me.rosuh.filepicker.config;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class FilePickerManager {

    public static final int REQUEST_CODE = 10401;

    static FilePickerConfig config;
    private static final List<String> dataList = new ArrayList<>();

    public static FilePickerConfig from(Activity activity) {
        config = new FilePickerConfig(activity);
        return config;
    }

    /** The picker's current settings, read by FilePickerActivity. */
    public static FilePickerConfig getConfig() {
        return config;
    }

    /** Called by FilePickerActivity with the paths the user picked. */
    public static void saveData(List<String> paths) {
        dataList.clear();
        dataList.addAll(paths);
    }

    /** The picked paths; release also forgets them and the settings. */
    public static List<String> obtainData(boolean release) {
        List<String> result = new ArrayList<>(dataList);
        if (release) {
            dataList.clear();
            config = null;
        }
        return result;
    }
}
