// Stand-in for AndroidFilePicker (me.rosuh.filepicker): a file type the picker accepts.
package me.rosuh.filepicker.filetype;

public interface FileType {
    String getFileType();

    int getFileIconResId();

    boolean verify(String fileName);
}
