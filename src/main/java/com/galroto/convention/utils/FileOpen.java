/*
 * Builds a view intent for a file, typed by its extension, and hands it to whichever app the
 * system picks.
 */
package com.galroto.convention.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.IOException;

/**
 * Opens a saved file in whatever viewer the device has for its type.
 */
public class FileOpen {

    public static void openFile(Context context, File file) throws IOException {
        // getCanonicalFile may throw IOException, which callers must handle.
        File target = file.getCanonicalFile();
        // Lowercased so that an extension such as PDF finds the same type as pdf.
        String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(target).toString()).toLowerCase();
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(target), type != null ? type : "*/*");
        // Needed when the context is not an Activity, since starting from elsewhere requires a new
        // task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
