/*
 * Copies a PDF bundled in the app's assets into internal storage and opens it in an external
 * viewer. CopyReadAssets appends ".pdf" to the given name and streams the asset into a private
 * file through copyFile. It then shares that file with a view intent through a FileProvider URI,
 * and closeQuietly releases both streams whatever the outcome.
 */
package com.selvatra.cdb.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PdfReader {

    public static void CopyReadAssets(Activity activity, String name)
    {
        String newName = name.concat(".pdf");
        AssetManager assetManager = activity.getAssets();

        OutputStream out = null;
        InputStream in = null;


        // openFileOutput below writes into getFilesDir() under this same name, so this File names
        // the copy that the URI later points at.
        File outFile = new File(activity.getFilesDir(), newName);

        try
        {
            in = assetManager.open(newName);
            // MODE_PRIVATE replaces any earlier copy of the file instead of appending to it.
            out = activity.openFileOutput(outFile.getName(), Context.MODE_PRIVATE);

            copyFile(in, out);
            in.close();
            out.flush();
            out.close();
        }
        catch(Exception e)
        {
            Log.e("PdfReader", "Could not copy " + newName, e);
            // On any failure the viewer is never launched, and the finally block still runs before
            // the method returns.
            return;
        }
        finally
        {
            // closeQuietly skips null, so a stream that never opened is passed over.
            closeQuietly(in);
            closeQuietly(out);
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The authority must match the provider declared as the package name plus ".fileprovider",
        // and the read-permission flag lets the viewer open this private file.
        intent.setDataAndType(FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", outFile),"application/pdf");
        // This call is outside the try, so an exception here, such as no app handling PDFs,
        // reaches the caller.
        activity.startActivity(intent);
    }

    private static void closeQuietly(Closeable c)
    {
        if (c == null) return;
        try
        {
            c.close();
        }
        catch (IOException ignored)
        {
        }
    }

    private static void copyFile(InputStream in, OutputStream out) throws IOException
    {
        // Copies in 1024-byte chunks until read returns -1, writing only the count actually read
        // so the last partial chunk is not padded; the caller closes both streams.
        byte[] buffer = new byte[1024];
        int read;
        while((read = in.read(buffer)) != -1)
        {
            out.write(buffer, 0, read);
        }
    }
}
