/*
 * Shows the entries of one directory as an AlertDialog list and walks the tree one dialog at a
 * time: loadFileList sets currentPath and fileList, and showDialog builds a dialog from them.
 * Picking ".." or a folder reloads both fields and opens a new dialog. Picking a file hands it to
 * every registered FileSelectedListener through ListenerList.
 */
package com.mirenex.android.uitil;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lists a directory in a dialog; ".." goes up, a folder opens, a file fires the listeners.
 */
public class FileDialog {
    private static final String PARENT_DIR = "..";

    private final Activity activity;
    private File currentPath;
    private String[] fileList;
    private ListenerList<FileSelectedListener> fileListenerList = new ListenerList<FileSelectedListener>();

    public interface FileSelectedListener {
        void fileSelected(File file);
    }

    public FileDialog(Activity activity, File path) {
        this.activity = activity;
        // A start path that does not exist falls back to the external storage root.
        if (!path.exists()) {
            path = Environment.getExternalStorageDirectory();
        }
        loadFileList(path);
    }

    public void addFileListener(FileSelectedListener listener) {
        fileListenerList.add(listener);
    }

    public void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(currentPath.getPath());
        builder.setItems(fileList, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String fileChosen = fileList[which];
                // ".." is offered only when the parent exists, so getParentFile is not null here.
                final File chosenFile = fileChosen.equals(PARENT_DIR) ? currentPath.getParentFile()
                        : new File(currentPath, fileChosen);
                // The handler reads fileList and currentPath when the click happens, and
                // loadFileList replaces both before showDialog builds the next dialog from them.
                dialog.dismiss();
                if (chosenFile.isDirectory()) {
                    loadFileList(chosenFile);
                    showDialog();
                } else {
                    fileListenerList.fireEvent(new ListenerList.FireHandler<FileSelectedListener>() {
                        public void fireEvent(FileSelectedListener listener) {
                            listener.fileSelected(chosenFile);
                        }
                    });
                }
            }
        });
        builder.show();
    }

    private void loadFileList(File path) {
        currentPath = path;
        List<String> entries = new ArrayList<String>();
        // The root has no parent, so no ".." row appears there.
        if (path.getParentFile() != null) {
            entries.add(PARENT_DIR);
        }
        // null when the directory cannot be read
        String[] names = path.list();
        if (names != null) {
            // Names sort in String order, so upper case comes before lower case, and folders are
            // mixed in with files.
            Arrays.sort(names);
            entries.addAll(Arrays.asList(names));
        }
        fileList = entries.toArray(new String[entries.size()]);
    }
}
