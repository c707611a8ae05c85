/*
 * Shows the contents of one directory in a RecyclerView and reports file picks to the host
 * activity. The starting path comes from the fragment arguments. A loader built from that path
 * delivers a list of files, and each finished load replaces the adapter's rows. Tapping a plain
 * file row records its absolute path in mPath and forwards the File to the activity.
 */
package com.ipaulpro.afilechooser;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class _FileFragment extends Fragment implements LoaderManager.LoaderCallbacks<List<File>> {
    private static final int LOADER_ID = 0;
    private String mPath;
    private _FileRecycleAdapter mAdapter;
    private _FileCallback mListener;
    View rootView;
    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public _FileFragment() {
    }

    /**
     * Stores the path under the key "path", which onCreate reads back, so the framework can
     * recreate the fragment with the same path.
     */
    public static _FileFragment newInstance(String path) {
        _FileFragment fragment = new _FileFragment();
        Bundle args = new Bundle();
        args.putString("path", path);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity receives every file selection, so attaching to an activity that
            // does not implement _FileCallback fails here with a ClassCastException.
            mListener = (_FileCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement FileListFragment.Callbacks");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no arguments at all, the external storage root is used; arguments without a "path"
        // key leave mPath null.
        mPath = getArguments() != null ? getArguments().getString("path") :
                Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout._file_fragment_layout, container, false);
        final RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.fileRecycleView);
        // The adapter starts with an empty list that onLoadFinished fills later. Its row callback
        // updates mPath before passing the file on.
        mAdapter = new _FileRecycleAdapter(new ArrayList<_FileModal>(), new _FileCallback() {
            @Override
            public void onFileSelected(File modal) {
                mPath = modal.getAbsolutePath();
                mListener.onFileSelected(modal);
            }
        });


        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(mAdapter);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Loader id 0 is reused if a loader with that id already exists, as after a rotation;
        // otherwise onCreateLoader builds one from the current mPath.
        getLoaderManager().initLoader(LOADER_ID, null, this);
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public Loader<List<File>> onCreateLoader(int id, Bundle args) {
        return new FileLoader(getActivity(), mPath);
    }

    @Override
    public void onLoadFinished(Loader<List<File>> loader, List<File> modalList) {
        // Each load rebuilds the rows from scratch, so every row starts with checkedStatus 0 and
        // earlier checkbox states are lost. A null or empty list leaves the view empty.
        mAdapter.clear();
        if (modalList != null && modalList.size() > 0) {
            for (int i = 0; i < modalList.size(); i++) {
                mAdapter.getDataset().add(new _FileModal(modalList.get(i)));
            }
        }

        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLoaderReset(Loader<List<File>> loader) {
        mAdapter.clear();
    }

    public interface Callbacks {
        void onFileSelected(File modal);
    }

}
