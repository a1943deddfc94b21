package com.evneza.photo.video.hider2019.picker.activity;

import android.app.Activity;
import android.content.Intent;

import com.evneza.photo.video.hider2019.picker.model.Image;

import java.util.ArrayList;

/**
 * Builds and starts the picker for the device's photos. The picked photos come back to
 * onActivityResult as the parcelable list extra "selectedImages".
 */
public class ImagePicker {

    private final Activity activity;
    private final Intent intent;

    private ImagePicker(Activity activity) {
        this.activity = activity;
        this.intent = new Intent(activity, ImagePickerActivity.class);
        intent.putExtra(ImagePickerActivity.EXTRA_VIDEO, false);
    }

    public static ImagePicker create(Activity activity) {
        return new ImagePicker(activity);
    }

    /** Shows the folders first; a tap on one lists its photos. */
    public ImagePicker folderMode(boolean folderMode) {
        intent.putExtra(ImagePickerActivity.EXTRA_FOLDER_MODE, folderMode);
        return this;
    }

    public ImagePicker folderTitle(String title) {
        intent.putExtra(ImagePickerActivity.EXTRA_FOLDER_TITLE, title);
        return this;
    }

    public ImagePicker imageTitle(String title) {
        intent.putExtra(ImagePickerActivity.EXTRA_IMAGE_TITLE, title);
        return this;
    }

    /** Several photos may be picked; without it the first tap returns one. */
    public ImagePicker multi() {
        intent.putExtra(ImagePickerActivity.EXTRA_MULTIPLE, true);
        return this;
    }

    public ImagePicker limit(int limit) {
        intent.putExtra(ImagePickerActivity.EXTRA_LIMIT, limit);
        return this;
    }

    public ImagePicker showCamera(boolean showCamera) {
        intent.putExtra(ImagePickerActivity.EXTRA_SHOW_CAMERA, showCamera);
        return this;
    }

    /** The folder under Pictures that a photo taken with the camera is saved in. */
    public ImagePicker imageDirectory(String directory) {
        intent.putExtra(ImagePickerActivity.EXTRA_IMAGE_DIRECTORY, directory);
        return this;
    }

    /** The photos shown as already picked. */
    public ImagePicker origin(ArrayList<Image> images) {
        intent.putParcelableArrayListExtra(ImagePickerActivity.EXTRA_SELECTED_IMAGES, images);
        return this;
    }

    public void start(int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }
}
