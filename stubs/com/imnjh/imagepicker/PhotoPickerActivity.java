// Working replacement for imagepicker (com.imnjh.imagepicker), which no registry serves: the picker screen.
// It lists the images on the device (MediaStore images, and the files of the app's Pictures folder) in a grid
// of rowCount columns; a tap selects or unselects one (at most maxCount); "完成" returns the chosen paths under
// "EXTRA_RESULT_SELECTION". No camera here: showCamera is kept but adds no tile.
package com.imnjh.imagepicker;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class PhotoPickerActivity extends Activity {
    public static final String PARAM_MAX_COUNT = "PARAM_MAX_COUNT";
    public static final String PARAM_ROW_COUNT = "PARAM_ROW_COUNT";
    public static final String PARAM_SHOW_CAMERA = "PARAM_SHOW_CAMERA";
    public static final String PARAM_MODE = "PARAM_MODE";
    public static final String PARAM_SELECTED = "PARAM_SELECTED";
    public static final String EXTRA_RESULT_SELECTION = "EXTRA_RESULT_SELECTION";

    private final List<String> images = new ArrayList<>();
    private final ArrayList<String> selected = new ArrayList<>();
    private int maxCount;
    private Button done;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        maxCount = Math.max(1, getIntent().getIntExtra(PARAM_MAX_COUNT, 1));
        ArrayList<String> preset = getIntent().getStringArrayListExtra(PARAM_SELECTED);
        images.addAll(deviceImages());
        if (preset != null) {
            for (String p : preset) if (images.contains(p) && selected.size() < maxCount) selected.add(p);
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        done = new Button(this);
        done.setId(android.R.id.button1);
        done.setOnClickListener(v -> {
            setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_RESULT_SELECTION, new ArrayList<>(selected)));
            finish();
        });
        root.addView(done, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        GridView grid = new GridView(this);
        grid.setId(android.R.id.list);
        grid.setNumColumns(Math.max(1, getIntent().getIntExtra(PARAM_ROW_COUNT, 3)));
        grid.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
        grid.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, images) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Each cell is a text line with the file's name, grey when chosen, while the
                // library's picker shows image thumbnails drawn through the configured
                // ImageLoader, which nothing in this stub reads.
                TextView cell = (TextView) super.getView(position, convertView, parent);
                cell.setText(new File(images.get(position)).getName());
                cell.setBackgroundColor(selected.contains(images.get(position)) ? Color.LTGRAY : Color.TRANSPARENT);
                return cell;
            }
        });
        grid.setOnItemClickListener((parent, view, position, id) -> {
            String path = images.get(position);
            if (selected.contains(path)) {
                selected.remove(path);
            } else if (selected.size() >= maxCount) {
                Toast.makeText(this, String.format(Locale.ROOT, "最多选择%d张图片", maxCount), Toast.LENGTH_SHORT).show();
            } else {
                selected.add(path);
            }
            ((ArrayAdapter<?>) grid.getAdapter()).notifyDataSetChanged();
            showCount();
        });
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
        showCount();
    }

    private void showCount() {
        done.setText(String.format(Locale.ROOT, "完成(%d/%d)", selected.size(), maxCount));
    }

    /** The images on the device: MediaStore's, then the app's own Pictures folder; newest first. */
    private List<String> deviceImages() {
        List<String> out = new ArrayList<>();
        try (Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (c != null && c.moveToNext()) {
                String path = c.getString(0);
                if (path != null && new File(path).isFile()) out.add(path);
            }
        } catch (RuntimeException ignored) {
            // no media provider: only the app's own pictures
        }
        File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
            for (File f : files) {
                String name = f.getName().toLowerCase(Locale.ROOT);
                if (f.isFile() && name.matches(".*\\.(jpe?g|png|webp|gif|bmp)") && !out.contains(f.getAbsolutePath())) {
                    out.add(f.getAbsolutePath());
                }
            }
        }
        return out;
    }
}
