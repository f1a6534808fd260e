/*
 * Lets the user pick and crop a square profile photo, then shows and uploads it. getPhoto opens an
 * image picker with crop extras that write into a temporary file on external storage.
 * AsyncCopyImage copies a file into app storage and passes the copy to ProfilePicResultTask, which
 * stores the bitmap in mResult, shows it in mImageView and starts UploadPhotoTask. That task runs
 * twice: first as request_link, whose reply is used as a URL, then as upload_photo, which posts
 * mResult as a multipart JPEG to that URL. One instance is shared through get().
 */
package com.lantalix;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;

public final class ProfilePic {
    /**
     * The shared instance returned by get(); it keeps the activity and image view it was built
     * with until get is called with doDiscard.
     */
    private static ProfilePic sProfilePic;
    private Activity mActivity;
    /**
     * Crop extras for the picker: a 100 by 100 output at a 1:1 aspect, with scaling on.
     */
    protected int outputX = 100;
    protected int outputY = 100;
    protected int aspectX = 1;
    protected int aspectY = 1;
    /**
     * With return-data false, the picker is asked to write the crop to the EXTRA_OUTPUT file
     * rather than put it in the result intent.
     */
    protected boolean return_data = false;
    protected boolean scale = true;
    /**
     * Sent inverted as noFaceDetection, so true here turns face detection on.
     */
    protected boolean faceDetection = true;
    ImageView mImageView;
    protected boolean circleCrop = false;

    /**
     * Set by ProfilePicResultTask and compressed by the upload_photo task; if it is null, the
     * upload sends an empty picture part.
     */
    Bitmap mResult;

    private ProfilePic(Activity a, ImageView i) {
        mActivity = a;
        mImageView = i;
    }

    public void getPhoto() {
        File tempFile = getTempFile();
        // Without external storage there is no file for the picker to write to.
        if (tempFile == null) {
            Toast.makeText(mActivity, R.string.file_error, Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            // The picker's result comes back to mActivity under request code 1.
            Intent intent = new Intent("android.intent.action.GET_CONTENT", null);
            intent.setType("image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", aspectX);
            intent.putExtra("aspectY", aspectY);
            intent.putExtra("outputX", outputX);
            intent.putExtra("outputY", outputY);
            intent.putExtra("scale", scale);
            intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
            intent.putExtra("return-data", return_data);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            intent.putExtra("noFaceDetection", !faceDetection);
            if (circleCrop) {
                intent.putExtra("circleCrop", true);
            }
            mActivity.startActivityForResult(intent, 1);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(mActivity, R.string.photo_picker_not_found, Toast.LENGTH_SHORT).show();
        }
    }
    
    /**
     * Returns temporary file for saving result from 
     * android image cropper while processing it.
     * @return Temporary file, null if external storage is not mounted.
     */
    public File getTempFile() {
        File tPhoto = null;
        boolean isSDPresent = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (isSDPresent) {
            // A fixed name, so each pick reuses and overwrites the same file; createNewFile
            // returns false, without an exception, when the file already exists.
            tPhoto = new File(Environment.getExternalStorageDirectory(), "tempPhoto.jpg");
            try {
                tPhoto.createNewFile();
            } catch (IOException e) {
                // The File object is still returned after this toast, so getPhoto goes on to
                // launch the picker.
                Toast.makeText(mActivity, R.string.file_error, Toast.LENGTH_SHORT).show();
            }
        }
        
        return tPhoto;
        
    }
    
    /**
     * Without doDiscard, an existing instance is returned unchanged and both arguments are
     * ignored. For example, a second activity gets the ProfilePic bound to the first activity's
     * image view.
     */
    public static ProfilePic get(Activity a, ImageView i, boolean doDiscard) {
        if (sProfilePic == null || doDiscard) {
            sProfilePic = new ProfilePic(a, i);
        }
        
        return sProfilePic;
    }
    
    /**
     * In the request_link stage it only sends mNetworkRequest and keeps the reply in mResponse.
     * onPostExecute then starts a new upload_photo task whose mResponse carries that reply as the
     * POST URL. A new task is needed because an AsyncTask instance can execute only once.
     */
    final class UploadPhotoTask extends AsyncTask<Void, Void, Void> {
        String mResponse = "";
        NetworkRequest mNetworkRequest;
        String mRequestType = "";

        @Override
        protected Void doInBackground(Void... params) {
            if (mRequestType.equals("upload_photo")) {
                
                String url = mResponse;
                InjusticeCNApp app = (InjusticeCNApp)mActivity.getApplication();
                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(url);
                MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
                // The user ID goes into a header and into the picture part's file name. For
                // example, ID 42 gives 42.jpg.
                httpPost.addHeader("userID", app.getUserInfo().getUserID() + "");
                
                try {
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    // JPEG at quality 50. Any exception here, such as a null mResult, falls back
                    // to an empty string part, so the POST still carries a picture field.
                    mResult.compress(Bitmap.CompressFormat.JPEG, 50, bos);
                    byte[] data = bos.toByteArray();
                    ByteArrayBody byteBody = new ByteArrayBody(data, app.getUserInfo().getUserID()
                             + ".jpg");
                    entity.addPart("picture", byteBody);
                } catch (Exception e) {
                    try {
                        entity.addPart("picture", new StringBody(""));
                    } catch (UnsupportedEncodingException e1) {
                        e1.printStackTrace();
                    }
                }
                
                httpPost.setEntity(entity);
                HttpResponse response;
                try {
                    response = httpclient.execute(httpPost);
                    BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
                    StringBuilder s = new StringBuilder();
                    String line;
                    
                    // Lines are joined without separators, and the body of a successful upload is
                    // saved as the new profile picture URL.
                    while ((line = reader.readLine()) != null) {
                        s.append(line);
                    }
                    reader.close();
                    
                    // Only a 200 reply updates the stored URL; the body of any other status is
                    // read and dropped.
                    if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                        app.getUserInfo().setProfilePicURL(s.toString());
                        app.getUserInfo().saveUserInfo();
                    }
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Releases the client's connections after the request, including when it failed
                // with a protocol or I/O error.
                httpclient.getConnectionManager().shutdown();
                
            } else {
                mResponse = mNetworkRequest.send();
            }
            return null;
            
        }

        protected void onPostExecute(Void result) {
            // Only the request_link stage chains, so the upload_photo task ends the sequence.
            if (mRequestType.equals("request_link")) {
                mRequestType = "upload_photo";
                UploadPhotoTask task = new UploadPhotoTask();
                task.mResponse = mResponse;
                task.mRequestType = mRequestType;
                task.execute();
            }
        }
    }

    /**
     * Copies the picked image into the app's own storage, then decodes and uploads the copy.
     */
    final class AsyncCopyImage extends AsyncTask<File, Void, File> {

        @Override
        protected File doInBackground(File... files) {
            // A fixed name in internal storage, so each copy overwrites the previous
            // profile_pic.jpg.
            File copy = new File(mActivity.getFilesDir(), "profile_pic.jpg");
            try {
                InputStream in = new FileInputStream(files[0]);
                OutputStream out = new FileOutputStream(copy);
                byte[] buffer = new byte[8192];
                int read;
                // read returns -1 at end of stream, and only the bytes actually read on each pass
                // are written.
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                in.close();
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
                // A null result makes onPostExecute skip both processing and upload.
                return null;
            }
            return copy;
        }

        @Override
        protected void onPostExecute(File copy) {
            if (copy != null) {
                new ProfilePicResultTask(ProfilePic.this).execute(copy);
            }
        }
    }

}
