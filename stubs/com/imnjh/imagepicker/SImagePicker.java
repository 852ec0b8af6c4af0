// Working replacement for imagepicker (com.imnjh.imagepicker), which no registry serves: set-up, and the
// from(activity)...forResult(requestCode) chain that opens the picker screen (PhotoPickerActivity).
package com.imnjh.imagepicker;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

public class SImagePicker {
    static PickerConfig config;

    private final Activity activity;
    private int maxCount = 1;
    private int rowCount = 3;
    private boolean showCamera;
    private int pickMode = 1;
    private ArrayList<String> selected = new ArrayList<>();

    private SImagePicker(Activity activity) {
        this.activity = activity;
    }

    public static void init(PickerConfig pickerConfig) {
        config = pickerConfig;
    }

    public static SImagePicker from(Activity activity) {
        return new SImagePicker(activity);
    }

    public SImagePicker maxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    public SImagePicker rowCount(int rowCount) {
        this.rowCount = rowCount;
        return this;
    }

    public SImagePicker showCamera(boolean showCamera) {
        this.showCamera = showCamera;
        return this;
    }

    /**
     * pickMode only travels in the intent and the picker here never reads it, so no crop follows a
     * pick as in the library's avatar mode.
     */
    public SImagePicker pickMode(int pickMode) {
        this.pickMode = pickMode;
        return this;
    }

    public SImagePicker setSelected(ArrayList<String> selected) {
        this.selected = selected == null ? new ArrayList<String>() : new ArrayList<>(selected);
        return this;
    }

    /** Opens the picker; the chosen paths come back to onActivityResult under "EXTRA_RESULT_SELECTION". */
    public void forResult(int requestCode) {
        Intent intent = new Intent(activity, PhotoPickerActivity.class)
                .putExtra(PhotoPickerActivity.PARAM_MAX_COUNT, maxCount)
                .putExtra(PhotoPickerActivity.PARAM_ROW_COUNT, rowCount)
                .putExtra(PhotoPickerActivity.PARAM_SHOW_CAMERA, showCamera)
                .putExtra(PhotoPickerActivity.PARAM_MODE, pickMode)
                .putStringArrayListExtra(PhotoPickerActivity.PARAM_SELECTED, selected);
        activity.startActivityForResult(intent, requestCode);
    }
}
