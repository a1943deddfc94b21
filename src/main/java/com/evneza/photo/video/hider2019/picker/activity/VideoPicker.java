package com.evneza.photo.video.hider2019.picker.activity;

import android.app.Activity;
import android.content.Intent;

import com.evneza.photo.video.hider2019.picker.model.Image;

import java.util.ArrayList;

/**
 * Builds and starts the picker for the device's videos. The picked videos come back to
 * onActivityResult as the parcelable list extra "selectedImages".
 */
public class VideoPicker {

    private final Activity activity;
    private final Intent intent;

    private VideoPicker(Activity activity) {
        this.activity = activity;
        this.intent = new Intent(activity, ImagePickerActivity.class);
        intent.putExtra(ImagePickerActivity.EXTRA_VIDEO, true);
    }

    public static VideoPicker with(Activity activity) {
        return new VideoPicker(activity);
    }

    /** Shows the folders first; a tap on one lists its videos. */
    public VideoPicker setFolderMode(boolean folderMode) {
        intent.putExtra(ImagePickerActivity.EXTRA_FOLDER_MODE, folderMode);
        return this;
    }

    public VideoPicker setFolderTitle(String title) {
        intent.putExtra(ImagePickerActivity.EXTRA_FOLDER_TITLE, title);
        return this;
    }

    public VideoPicker setImageTitle(String title) {
        intent.putExtra(ImagePickerActivity.EXTRA_IMAGE_TITLE, title);
        return this;
    }

    /** Several videos may be picked; without it the first tap returns one. */
    public VideoPicker setMultipleMode() {
        intent.putExtra(ImagePickerActivity.EXTRA_MULTIPLE, true);
        return this;
    }

    public VideoPicker setShowCamera(boolean showCamera) {
        intent.putExtra(ImagePickerActivity.EXTRA_SHOW_CAMERA, showCamera);
        return this;
    }

    public VideoPicker setMaxSize(int maxSize) {
        intent.putExtra(ImagePickerActivity.EXTRA_LIMIT, maxSize);
        return this;
    }

    /** The videos shown as already picked. */
    public VideoPicker setSelectedImages(ArrayList<Image> images) {
        intent.putParcelableArrayListExtra(ImagePickerActivity.EXTRA_SELECTED_IMAGES, images);
        return this;
    }

    public void start(int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }
}
