/*
 * Robolectric test of the file chooser. A host activity places _FileFragment for a folder path
 * passed as an extra. The test builds a folder holding a subfolder, a visible file and a dot-file,
 * then checks that the list shows two rows with the folder first. It also checks that ticking the
 * folder's checkbox marks its dataset entry and that clicking the file's row hands that File back
 * through the host's callback.
 */
package com.ipaulpro.afilechooser;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import com.rallatra.partner.AppTest;
import com.rallatra.partner.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * Example of the file chooser library part: a host activity that takes the callback lists a
 * folder and picks a file from it.
 */
@RunWith(AppTestRunner.class)
public class FileChooserExampleTest {

    /**
     * The fragment reports picks to this host; picked keeps the last File for the test to check.
     */
    public static class Host extends FragmentActivity implements _FileCallback {
        File picked;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout frame = new FrameLayout(this);
            // The frame takes the id the fragment is added under, so the transaction finds a
            // container in this activity.
            frame.setId(android.R.id.list_container);
            setContentView(frame);
            String folder = getIntent().getStringExtra("folder");
            // commitNow adds the fragment at once, so its list exists when setup() returns.
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.list_container, _FileFragment.newInstance(folder)).commitNow();
        }

        @Override
        public void onFileSelected(File file) {
            picked = file;
        }
    }

    @Test
    public void listsAFolderFoldersFirstAndPicksAFile() throws Exception {
        File folder = new File(RuntimeEnvironment.getApplication().getCacheDir(), "reports");
        // mkdirs also creates the reports folder itself, so the files below have a place to go.
        new File(folder, "scans").mkdirs();
        new File(folder, "blood.pdf").createNewFile();
        new File(folder, ".hidden").createNewFile();

        Host host = Robolectric.buildActivity(Host.class,
                new android.content.Intent().putExtra("folder", folder.getPath())).setup().get();
        RecyclerView list = host.findViewById(R.id.fileRecycleView);
        // Polls until the adapter is filled; two rows means the dot-file was left out.
        AppTest.await(() -> list.getAdapter().getItemCount() == 2);

        // the folder's row carries the checkbox; the file's row picks the file
        assertNotNull(AppTest.row(list, 0).findViewById(R.id.fileChooserCheckBox));
        ((CheckBox) AppTest.row(list, 0).findViewById(R.id.fileChooserCheckBox)).setChecked(true);
        // A checkedStatus of 1 shows that the tick reached the dataset entry, not only the view.
        assertEquals(1, ((_FileRecycleAdapter) list.getAdapter()).getDataset().get(0).checkedStatus);
        AppTest.row(list, 1).performClick();
        assertEquals(new File(folder, "blood.pdf"), host.picked);
    }
}
