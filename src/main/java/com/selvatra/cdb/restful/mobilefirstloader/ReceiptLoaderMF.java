/*
 * Fetches a receipt as a base64 PDF from a MobileFirst adapter, saves the decoded bytes to a file
 * and opens SharedViewActivity to show it. The two public loaders differ only in the adapter path
 * they POST to; both take the receipt map from the TransferDetail singleton and send the request
 * only after an access token has been obtained. On a "00" response code the base64 text is stored
 * back into TransferDetail, and a UI-thread runnable decodes it from there and writes the file. On
 * Android Q and later the write goes through writeFileToDownloads, which saves both an
 * app-specific file and a MediaStore Downloads entry; earlier versions write into a SelvaTra
 * folder at the root of external storage. The file path is recorded in GlobalVariable before the
 * viewer starts, and every failure ends in a toast or the generic alert from msg.
 */
package com.selvatra.cdb.restful.mobilefirstloader;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.selvatra.cdb.GlobalVariable;
import com.selvatra.cdb.activity.utils.SharedViewActivity;
import com.selvatra.cdb.model.TransferDetail;
import com.selvatra.cdb.restful.Request;
import com.selvatra.cdb.restful.RestClientAdapter;
import com.selvatra.cdb.restful.restutils.RestUtils;
import com.selvatra.cdb.utils.CustomDialog;
import com.selvatra.cdb.utils.SessionManager;
import com.worklight.wlclient.api.WLAccessTokenListener;
import com.worklight.wlclient.api.WLAuthorizationManager;
import com.worklight.wlclient.api.WLClient;
import com.worklight.wlclient.api.WLFailResponse;
import com.worklight.wlclient.api.WLResourceRequest;
import com.worklight.wlclient.api.WLResponse;
import com.worklight.wlclient.api.WLResponseListener;
import com.worklight.wlclient.auth.AccessToken;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URI;

import org.json.JSONException;
import org.json.JSONObject;

public class ReceiptLoaderMF {
    /**
     * Response code and message, set by getRequestStatus and read straight after in the same
     * success callback.
     */
    private String rc, rm;
    private CustomDialog customDialog = new CustomDialog();
    /**
     * Snapshot of the receipt map taken at the start of each load and used to build the request
     * body.
     */
    private JSONObject receiptMap;
    private Context mContext;
    private WLClient client;
    private Activity activity;

    /**
     * The cast needs an Activity context; it is used for runOnUiThread and for starting
     * SharedViewActivity.
     */
    public ReceiptLoaderMF(Context context) {
        mContext = context;
        activity = (Activity) context;
    }


    /**
     * Requests the standard receipt PDF; the request is sent only from the token success callback,
     * and on success the file is written and the viewer opened on the UI thread.
     */
    public void loadPdfBase64(){
        RestClientAdapter.getInstance(activity);
        // Read before the token request, so the body reflects the map as it is when this method is
        // called.
        receiptMap = TransferDetail.getInstance().getReceiptMap();

        WLAuthorizationManager.getInstance()
                .obtainAccessToken
                        (null, new WLAccessTokenListener() {

                            @Override
                            public void onSuccess(AccessToken paramAccessToken) {
                                activity.runOnUiThread(
                                        new Runnable() {
                                            public void run() {

                                            }
                                        });


                                // The same builder is used by loadQRPdfBase64; only the endpoint
                                // differs.
                                final JSONObject msgObj = Request.getInstance().getReceiptPdfBase64(mContext, receiptMap);

                                URI uri = null;

                                try {
                                    uri = new URI("/adapters/bsn/receiptServices/generatePdf64");
                                }catch(Exception e){
                                    CustomDialog.getInstance().hideOverlay();
                                    e.printStackTrace();
                                }

                                // No timeout is set on this request, so the library default
                                // applies.
                                WLResourceRequest request = new WLResourceRequest(uri, WLResourceRequest.POST);
                                request.send(msgObj, new WLResponseListener() {
                                    @Override
                                    public void onSuccess(WLResponse response) {
                                        try {
                                            Log.d("RESPONSE", "[" + response + "]");
                                            String r = response.getResponseJSON().toString();
                                            final JSONObject responseObj = new JSONObject(r);

                                            // Throws JSONException if headerResponse or either of
                                            // its keys is missing, which lands in the outer catch
                                            // and shows the generic alert.
                                            getRequestStatus(responseObj);


                                            // Only "00", compared ignoring case, leads to saving
                                            // the PDF; any other code goes to RestUtils with the
                                            // server's message.
                                            if (rc.equalsIgnoreCase("00")) {
                                                String pdfBase64 = responseObj.getJSONObject("bodyResponse").getString("receiptPdfBase64");
                                                // Stored in the singleton because the UI runnable
                                                // and writeFileToDownloads read the base64 from
                                                // TransferDetail, not from this local.
                                                TransferDetail.getInstance().setPdfBase64(pdfBase64);

                                                activity.runOnUiThread(
                                                        new Runnable() {
                                                            public void run() {
                                                                File sdCard;
                                                                // From API 29 (Q) the file is placed in the app's
                                                                // own Downloads directory and also published through
                                                                // MediaStore.
                                                                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                                                                    String filepath = mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).toString();
                                                                    // java.io.File resolves the child against the parent
                                                                    // even with a leading slash, giving a name of
                                                                    // SelvaTra followed by the current milliseconds and
                                                                    // .pdf inside that directory.
                                                                    File file = new File(filepath,"/SelvaTra" + System.currentTimeMillis() + ".pdf");

                                                                    writeFileToDownloads(file);
                                                                } else {
                                                                    // Before Q, the PDF goes under a SelvaTra folder at
                                                                    // the root of external storage.
                                                                    sdCard = Environment.getExternalStorageDirectory();
                                                                    File dir = new File(sdCard, "SelvaTra");


                                                                    if (!dir.exists()) {
                                                                        dir.mkdir();
                                                                    }

                                                                    // success stays true if the first mkdir created the
                                                                    // folder or it already existed; otherwise mkdirs,
                                                                    // which also creates missing parents, decides. For
                                                                    // example, if mkdir returns false and the folder is
                                                                    // still absent, success takes the result of mkdirs.
                                                                    boolean success = true;
                                                                    if (!dir.exists()) {
                                                                        success = dir.mkdirs();
                                                                    }
                                                                    if (success) {
                                                                        // On this path the file name is just the
                                                                        // milliseconds plus .pdf, with no SelvaTra prefix as
                                                                        // on the Q path.
                                                                        File file = new File(Environment.getExternalStorageDirectory() + "/SelvaTra", System.currentTimeMillis() + ".pdf");
                                                                        // The path is recorded before the write, so
                                                                        // GlobalVariable holds it even if writing fails.
                                                                        GlobalVariable.getInstance().setPdfPath(file.getPath());


                                                                        // Decodes the text stored in TransferDetail with
                                                                        // Base64.DEFAULT.
                                                                        byte[] decodedString = Base64.decode(TransferDetail.getInstance().getPdfBase64(), Base64.DEFAULT);
                                                                        try {
                                                                            FileOutputStream os = new FileOutputStream(file);
                                                                            os.write(decodedString);
                                                                            os.flush();
                                                                            os.close();

                                                                            // The viewer is started only after the bytes are
                                                                            // written and the stream is closed; a write
                                                                            // exception shows a toast instead.
                                                                            Intent intent = new Intent(activity, SharedViewActivity.class);
                                                                            activity.startActivity(intent);

                                                                        } catch (Exception e) {
                                                                            Toast.makeText(mContext, "PDF Failed to write", Toast.LENGTH_LONG).show();
                                                                            e.printStackTrace();
                                                                        }

                                                                    } else {
                                                                        // Shown when neither mkdir nor mkdirs produced the
                                                                        // folder.
                                                                        Toast.makeText(mContext, "Folder failed to create. Please ensure storage permission is allowed", Toast.LENGTH_LONG).show();
                                                                    }
                                                                }
                                                            }
                                                        });

                                            } else {
                                                // Non-"00" codes are left to RestUtils, and no file
                                                // is written.
                                                RestUtils.getInstance().restResponseHandling(activity, rc, rm);
                                            }

                                            // Reached on both branches, so the overlay is hidden
                                            // whatever the response code.
                                            CustomDialog.getInstance().hideOverlay();

                                        } catch (Exception e) {
                                            CustomDialog.getInstance().hideOverlay();
                                            e.printStackTrace();
                                            // Covers JSON parse errors and a missing bodyResponse
                                            // or receiptPdfBase64 key; null selects the
                                            // "Connection Error" alert.
                                            msg(null);

                                        }
                                    }

                                    @Override
                                    public void onFailure(WLFailResponse wlFailResponse) {
                                        // The POST itself failed; the failure is logged before the
                                        // overlay is hidden and the alert shown.
                                        Log.d("MobileFirst Quick Start", "Failure: " + wlFailResponse.toString());
                                        CustomDialog.getInstance().hideOverlay();
                                        msg(null);

                                    }
                                });

                            }

                            @Override
                            public void onFailure(WLFailResponse wlFailResponse) {
                                // The token could not be obtained, so no receipt request was sent.
                                Log.d("MobileFirst Quick Start", "Failure: " + wlFailResponse.toString());
                                CustomDialog.getInstance().hideOverlay();
                                msg(null);
                            }
                        });
    }

    /**
     * Same flow as loadPdfBase64, including the file handling and viewer launch, but posts the
     * same receipt body to the QR receipt adapter.
     */
    public void loadQRPdfBase64(){
        RestClientAdapter.getInstance(activity);
        // The map is read at call time, as in loadPdfBase64.
        receiptMap = TransferDetail.getInstance().getReceiptMap();
        WLAuthorizationManager.getInstance()
                .obtainAccessToken
                        (null, new WLAccessTokenListener() {

                            @Override
                            public void onSuccess(AccessToken paramAccessToken) {
                                activity.runOnUiThread(
                                        new Runnable() {
                                            public void run() {

                                            }
                                        });


                                // Uses getReceiptPdfBase64 with the same map as the standard
                                // receipt, so both endpoints receive the same body.
                                final JSONObject msgObj = Request.getInstance().getReceiptPdfBase64(mContext, receiptMap);

                                URI uri = null;

                                try {
                                    // The adapter path is the only difference from loadPdfBase64.
                                    uri = new URI("/adapters/bsn/receiptServicesQR/generatePdf64");
                                }catch(Exception e){
                                    CustomDialog.getInstance().hideOverlay();
                                    e.printStackTrace();
                                }

                                // As in loadPdfBase64, no timeout is set.
                                WLResourceRequest request = new WLResourceRequest(uri, WLResourceRequest.POST);
                                request.send(msgObj, new WLResponseListener() {
                                    @Override
                                    public void onSuccess(WLResponse response) {
                                        try {
                                            Log.d("RESPONSE", "[" + response + "]");
                                            String r = response.getResponseJSON().toString();
                                            final JSONObject responseObj = new JSONObject(r);

                                            // Fills rc and rm; a missing header key throws into
                                            // the outer catch.
                                            getRequestStatus(responseObj);


                                            // Only "00", compared ignoring case, saves and opens
                                            // the PDF.
                                            if (rc.equalsIgnoreCase("00")) {
                                                String pdfBase64 = responseObj.getJSONObject("bodyResponse").getString("receiptPdfBase64");
                                                // The runnable below and writeFileToDownloads read
                                                // the PDF from here.
                                                TransferDetail.getInstance().setPdfBase64(pdfBase64);

                                                activity.runOnUiThread(
                                                        new Runnable() {
                                                            public void run() {
                                                                File sdCard;
                                                                // Q and later delegate to writeFileToDownloads;
                                                                // earlier versions write straight into the SelvaTra
                                                                // folder.
                                                                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                                                                    String filepath = mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).toString();
                                                                    File file = new File(filepath,"/SelvaTra" + System.currentTimeMillis() + ".pdf");

                                                                    writeFileToDownloads(file);
                                                                } else {
                                                                    sdCard = Environment.getExternalStorageDirectory();
                                                                    File dir = new File(sdCard, "SelvaTra");


                                                                    if (!dir.exists()) {
                                                                        dir.mkdir();
                                                                    }

                                                                    // success stays true if the folder already exists
                                                                    // after mkdir; otherwise mkdirs decides.
                                                                    boolean success = true;
                                                                    if (!dir.exists()) {
                                                                        success = dir.mkdirs();
                                                                    }
                                                                    if (success) {
                                                                        File file = new File(Environment.getExternalStorageDirectory() + "/SelvaTra", System.currentTimeMillis() + ".pdf");
                                                                        // Recorded before writing, so the path is set even
                                                                        // if the write fails.
                                                                        GlobalVariable.getInstance().setPdfPath(file.getPath());


                                                                        byte[] decodedString = Base64.decode(TransferDetail.getInstance().getPdfBase64(), Base64.DEFAULT);
                                                                        try {
                                                                            FileOutputStream os = new FileOutputStream(file);
                                                                            os.write(decodedString);
                                                                            os.flush();
                                                                            os.close();

                                                                            Intent intent = new Intent(activity, SharedViewActivity.class);
                                                                            // Started only after a successful write.
                                                                            activity.startActivity(intent);

                                                                        } catch (Exception e) {
                                                                            Toast.makeText(mContext, "PDF Failed to write", Toast.LENGTH_LONG).show();
                                                                            e.printStackTrace();
                                                                        }

                                                                    } else {
                                                                        // Shown when the SelvaTra folder could not be
                                                                        // created.
                                                                        Toast.makeText(mContext, "Folder failed to create. Please ensure storage permission is allowed", Toast.LENGTH_LONG).show();
                                                                    }
                                                                }
                                                            }
                                                        });

                                            } else {
                                                // Non-"00" codes go to RestUtils and no file is
                                                // written.
                                                RestUtils.getInstance().restResponseHandling(activity, rc, rm);
                                            }

                                            CustomDialog.getInstance().hideOverlay();

                                        } catch (Exception e) {
                                            CustomDialog.getInstance().hideOverlay();
                                            e.printStackTrace();
                                            // Parse failures show the generic connection alert.
                                            msg(null);

                                        }
                                    }

                                    @Override
                                    public void onFailure(WLFailResponse wlFailResponse) {
                                        Log.d("MobileFirst Quick Start", "Failure: " + wlFailResponse.toString());
                                        CustomDialog.getInstance().hideOverlay();
                                        // Transport failure: the overlay is hidden, then the
                                        // generic alert is shown.
                                        msg(null);

                                    }
                                });

                            }

                            @Override
                            public void onFailure(WLFailResponse wlFailResponse) {
                                Log.d("MobileFirst Quick Start", "Failure: " + wlFailResponse.toString());
                                CustomDialog.getInstance().hideOverlay();
                                // Token failure: the QR receipt request was never sent.
                                msg(null);
                            }
                        });
    }

    /**
     * Does nothing below Q; callers only reach it on Q and later. It writes the same decoded bytes
     * twice, once to the given app-specific file and once to a new MediaStore Downloads row with
     * the file's name, a PDF MIME type and the Downloads relative path. GlobalVariable gets the
     * app-specific file path, not the MediaStore URI.
     */
    private void writeFileToDownloads(File file) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentResolver resolver = mContext.getContentResolver();
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "application/pdf");
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS);

            // Inserting the row returns the content URI that the second copy is written through.
            Uri uri = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, contentValues);

            try {
                // Set before either write, so the path is recorded even when writing fails.
                GlobalVariable.getInstance().setPdfPath(file.getPath());


                // Decodes the base64 stored in TransferDetail by the success callback.
                byte[] decodedString = Base64.decode(TransferDetail.getInstance().getPdfBase64(), Base64.DEFAULT);
                try {
                    FileOutputStream os = new FileOutputStream(file);
                    os.write(decodedString);
                    os.flush();
                    os.close();

                    // Second copy of the same bytes, written to the Downloads entry through the
                    // ContentResolver.
                    OutputStream outputStream = resolver.openOutputStream(uri);
                    outputStream.write(decodedString);
                    outputStream.flush();
                    outputStream.close();

                    // Started only after both copies are written; if either write throws, the
                    // inner catch shows a toast and the viewer is not opened.
                    Intent intent = new Intent(activity, SharedViewActivity.class);
                    activity.startActivity(intent);



                } catch (Exception e) {
                    Toast.makeText(mContext, "PDF Failed to write", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            } catch (Exception e) {
                // Exceptions reaching this outer catch are only printed, with no message shown to
                // the user.
                e.printStackTrace();
            }

        }
    }


    /**
     * Reads both values from headerResponse and throws JSONException if either is absent.
     */
    private void getRequestStatus(JSONObject responseObj) throws JSONException {
        rc = responseObj.getJSONObject("headerResponse").getString("responseCode");
        rm = responseObj.getJSONObject("headerResponse").getString("responseMessage");
    }

    /**
     * The parameter shadows the rm field; a non-null value is shown under "Error", null shows a
     * fixed "Connection Error" text, and every call in this class passes null.
     */
    private void msg(final String rm) {
        activity.runOnUiThread(new Runnable()
        {
            public void run()
            {
                if(rm != null) {
                    customDialog.restfulLoadAlert(mContext, "Error", rm);
                } else {
                    customDialog.restfulLoadAlert(mContext, "Connection Error", "Failed to load data..");
                }
            }
        });
    }


    /**
     * Deletes the current user from the local database through SessionManager, posted to the UI
     * thread.
     */
    private void kickOutUser(){
        activity.runOnUiThread(new Runnable() {
            public void run() {
                SessionManager.getInstance(mContext).deleteCurrentUserFromDB(mContext);
            }
        });
    }

}
