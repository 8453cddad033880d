/*
 * Shows the built-in wallpapers as a row of equal-width thumbnails plus a gallery button, and
 * turns a choice into a string that showWallpaper stores under "wallpaper_path" and passes to
 * AlarmScheduler.setWallpaper, together with the hosting activity's main layout and wallpaper
 * ImageView. A thumbnail supplies its drawable's entry name from its tag. A gallery pick goes
 * through startActivityForResult, is copied to one fixed file in the app's files directory, and
 * then supplies that file's path. Both routes need the fragment attached to an activity that holds
 * those two views.
 */
package com.ellelin.alarmclock.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ellelin.alarmclock.R;

import app.util.AlarmScheduler;
import app.util.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Tab 3: picks the wallpaper. A built-in one is saved as its drawable's name, a gallery photo is
 * copied into the app's files and saved as that file's path (preference "wallpaper_path"); the
 * main screen shows the choice at once.
 */
public class ThemeFragment extends BaseFragment implements View.OnClickListener {
    /**
     * The array order is the left-to-right order of the thumbnails; onCreateView builds one
     * ImageView per entry.
     */
    private static final int[] WALLPAPERS = {R.drawable.wallpaper_default, R.drawable.wallpaper_1,
            R.drawable.wallpaper_2, R.drawable.wallpaper_3};
    private static final int REQUEST_PHOTO = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fm_theme, container, false);
        LinearLayout list = (LinearLayout) view.findViewById(R.id.ll_wallpapers);
        for (int id : WALLPAPERS) {
            ImageView image = new ImageView(getActivity());
            image.setImageResource(id);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setPadding(4, 4, 4, 4);
            // The tag holds the resource entry name rather than the int id, so a thumbnail's
            // stored value is a name, while a gallery pick's is a file path.
            image.setTag(getResources().getResourceEntryName(id));
            image.setOnClickListener(this);
            // Width 0 with weight 1 gives each of the four thumbnails an equal share of the row.
            list.addView(image, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        view.findViewById(R.id.tv_gallery).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_gallery) {
            // The picked image's Uri comes back through onActivityResult under REQUEST_PHOTO.
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_PHOTO);
        } else {
            // Any other clicked view is a thumbnail, whose tag is the String set in onCreateView.
            showWallpaper((String) v.getTag());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, a different request code or a result without a Uri returns here and
        // leaves the wallpaper unchanged.
        if (requestCode != REQUEST_PHOTO || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        // The file name is fixed, so each gallery pick overwrites the previous copy and the stored
        // path stays the same.
        File file = new File(getActivity().getFilesDir(), "wallpaper");
        try {
            InputStream in = getActivity().getContentResolver().openInputStream(data.getData());
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                // Copies in 8 KB chunks until read returns -1 at the end of the stream.
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
            } finally {
                in.close();
                out.close();
            }
            // Reached only when the copy finished without an IOException; on failure the toast
            // shows and the preference keeps its previous value.
            showWallpaper(file.getPath());
        } catch (IOException e) {
            ToastUtil.show(getActivity(), getString(R.string.theme_photo_error));
        }
    }

    /** Saves the path and redraws the hosting MainActivity's wallpaper with it. */
    private void showWallpaper(String path) {
        // getActivity() is dereferenced without a check, so this must run while the fragment is
        // attached.
        Activity activity = getActivity();
        activity.getSharedPreferences("extra_weac_shared_preferences_file", Context.MODE_PRIVATE)
                .edit().putString("wallpaper_path", path).apply();
        AlarmScheduler.setWallpaper((ViewGroup) activity.findViewById(R.id.llyt_activity_main),
                (ImageView) activity.findViewById(R.id.iv_wallpaper), activity, path,
                getResources().getColor(R.color.black_trans40));
    }
}
