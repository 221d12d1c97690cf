// Stand-in for AndroidFilePicker (me.rosuh.filepicker): the settings of one pick.
package me.rosuh.filepicker.config;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import me.rosuh.filepicker.FilePickerActivity;
import me.rosuh.filepicker.filetype.FileType;

public class FilePickerConfig {

    private final Activity activity;
    private final List<FileType> fileTypes = new ArrayList<>();

    FilePickerConfig(Activity activity) {
        this.activity = activity;
    }

    /** Only files that one of these types verifies are offered; with none, every file is. */
    public FilePickerConfig registerFileType(List<? extends FileType> types) {
        fileTypes.clear();
        fileTypes.addAll(types);
        return this;
    }

    public List<FileType> getFileTypes() {
        return fileTypes;
    }

    public void forResult(int requestCode) {
        activity.startActivityForResult(new Intent(activity, FilePickerActivity.class), requestCode);
    }
}
