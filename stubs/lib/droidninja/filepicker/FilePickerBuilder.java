// Stand-in for FilePicker's FilePickerBuilder (not served by any registry): opens the stand-in FilePickerActivity for photos (request 233, extra SELECTED_PHOTOS) or documents (request 234, extra SELECTED_DOCS); only the max count is kept, the look setters do nothing.
package droidninja.filepicker;

import android.content.Intent;
import android.support.v4.app.Fragment;

public class FilePickerBuilder {

    private int maxCount = 1;

    public static FilePickerBuilder getInstance() {
        return new FilePickerBuilder();
    }

    public FilePickerBuilder setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    public FilePickerBuilder setActivityTheme(int theme) {
        return this;
    }

    public FilePickerBuilder enableOrientation(boolean enabled) {
        return this;
    }

    public FilePickerBuilder enableCameraSupport(boolean enabled) {
        return this;
    }

    public FilePickerBuilder showGifs(boolean show) {
        return this;
    }

    public FilePickerBuilder showFolderView(boolean show) {
        return this;
    }

    public void pickPhoto(Fragment fragment) {
        start(fragment, "image/*", "SELECTED_PHOTOS", 233);
    }

    public void pickFile(Fragment fragment) {
        start(fragment, "*/*", "SELECTED_DOCS", 234);
    }

    private void start(Fragment fragment, String type, String resultKey, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), FilePickerActivity.class)
                .putExtra(FilePickerActivity.EXTRA_TYPE, type)
                .putExtra(FilePickerActivity.EXTRA_RESULT_KEY, resultKey)
                .putExtra(FilePickerActivity.EXTRA_MAX_COUNT, maxCount);
        fragment.startActivityForResult(intent, requestCode);
    }
}
