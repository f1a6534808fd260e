/*
 * Receives the bitmap from its parent task, stores it in the ProfilePic as mResult and shows it,
 * then starts a request_link UploadPhotoTask that leads to the upload.
 */
package com.lantalix;

import android.graphics.Bitmap;

final class ProfilePicResultTask extends ProcessProfilePhotoTask {
    final ProfilePic profilePic;

    ProfilePicResultTask(ProfilePic picture) {
        profilePic = picture;
    }

    protected void onPostExecute(Bitmap loadedImage) {
        profilePic.mResult = loadedImage;
        profilePic.mImageView.setImageBitmap(loadedImage);
        ProfilePic.UploadPhotoTask task = profilePic.new UploadPhotoTask();
        task.mRequestType = "request_link";
        task.mNetworkRequest = new NetworkRequest(task.mRequestType);
        task.execute();
    }
}
