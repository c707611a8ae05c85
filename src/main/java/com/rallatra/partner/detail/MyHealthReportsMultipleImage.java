/*
 * An activity for uploading a set of report images under a title. It looks up the progress bar,
 * percentage text, title field and upload button. Only the upload button gets a listener. It
 * requires a selected set of paths and a title that is not blank, and shows an alert dialog naming
 * whichever is missing. When both are present, it records the title and walks the paths, making a
 * gallery item for each one.
 */
package com.rallatra.partner.detail;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.rallatra.partner.R;
import com.rallatra.partner.others.CustomGallery;
import com.rallatra.partner.others.MultipleImagesGalleryAdapter;

import java.util.ArrayList;

public class MyHealthReportsMultipleImage extends Activity {
    Button btnGalleryPick, btnGalleryPickMul, btnUpload;
    ImageView imgSinglePick;
    GridView gridGallery;
    Handler handler;
    ArrayList<CustomGallery> dataT;
    EditText editText_scan_title;
    TextView txtPercentage;
    MultipleImagesGalleryAdapter adapter;
    ViewSwitcher viewSwitcher;


    private ProgressBar progressBar;
    long totalSize = 0;
    int counter = 0;
    String[] all_path;

/**
 * value_edittext keeps the title exactly as typed, untrimmed, at the moment of upload.
 */
String value_edittext,last_id,action,status;
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.detail_my_health_reports_multiple);
        progressBar = (ProgressBar) findViewById(R.id.progressBarimg1);
        txtPercentage = (TextView) findViewById(R.id.txtPercentageimg1);
        dataT = new ArrayList<>();
        editText_scan_title=(EditText)findViewById(R.id.editText_scan_title) ;
        btnUpload=(Button)findViewById(R.id.btnUpload);

        btnUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (all_path != null && !all_path.equals("")) {
                    // Trimming first means a title made only of spaces counts as empty.
                    if (!editText_scan_title.getText().toString().trim().equalsIgnoreCase("")) {
                        value_edittext = editText_scan_title.getText().toString();
                        // Each path becomes the sdcardPath of a new CustomGallery item, one item
                        // per path.
                        for (String string : all_path) {
                            CustomGallery item = new CustomGallery();
                            item.sdcardPath = string;
                        }
                    } else {

                        // A null listener on the OK button means pressing it only dismisses the
                        // dialog.
                        new AlertDialog.Builder(MyHealthReportsMultipleImage.this).setTitle("MediVault").setPositiveButton("OK", null).setMessage("Please add a title for the reports.").create()
                                .show();
                    }
                } else {

                    new AlertDialog.Builder(MyHealthReportsMultipleImage.this).setTitle("MediVault").setPositiveButton("OK", null).setMessage("Please select reports.").create()
                            .show();
                }
            }
        });
    }


}
