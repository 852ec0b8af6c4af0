// Working replacement for imagepicker (com.imnjh.imagepicker), which no registry serves.
package com.imnjh.imagepicker;

public class SImagePicker {
    static PickerConfig config;

    public static void init(PickerConfig pickerConfig) {
        config = pickerConfig;
    }
}
