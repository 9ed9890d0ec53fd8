/*
 * Lists the files from DownloadsArea.getLocalFiles in a RecyclerView and opens a tapped one in
 * another app. The files field is refilled on each resume and each swipe-to-refresh. The adapter
 * reads that same field for its count and rows, so the list may only change together with a
 * notifyDataSetChanged call. A FileHolder row shows the file's name and its folder's name and
 * sends taps to open. open builds a content URI through a FileProvider and starts a chooser.
 */
package com.vallenor.library.downloadManager;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.vallenor.library.ChurchActivity;
import com.vallenor.library.R;
import com.vallenor.library.area.DownloadsArea;
import com.vallenor.library.databinding.DownloadItemBinding;
import com.vallenor.library.fragment.AbstractFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The downloaded podcasts and sermon notes; tapping one opens it in an app that shows its kind.
 */
public class DownloadsFragment extends AbstractFragment<DownloadsArea, ChurchActivity> {

    private static final boolean DEBUG = false;
    private static final String TAG = DownloadsFragment.class.getSimpleName();

    /**
     * Shared between showFiles, which refills it, and the adapter, which reads it for counts and
     * rows.
     */
    private final List<File> files = new ArrayList<>();
    private RecyclerView.Adapter<FileHolder> adapter;
    private SwipeRefreshLayout swipeRefresh;
    private TextView statusView;

    public static DownloadsFragment newInstance(Bundle arguments) {
        DownloadsFragment fragment = new DownloadsFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        swipeRefresh = view.findViewById(R.id.swipe_refresh);
        statusView = view.findViewById(R.id.list_status);
        RecyclerView list = view.findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter keeps no list of its own and reads files each time, so showFiles must notify
        // it after changing that list.
        adapter = new RecyclerView.Adapter<FileHolder>() {
            @NonNull
            @Override
            public FileHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new FileHolder(DownloadItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
            }

            @Override
            public void onBindViewHolder(@NonNull FileHolder holder, int position) {
                holder.bind(files.get(position));
            }

            @Override
            public int getItemCount() {
                return files.size();
            }
        };
        list.setAdapter(adapter);
        // A pull reloads the list, and showFiles also turns the spinner off.
        swipeRefresh.setOnRefreshListener(this::showFiles);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // showFiles needs adapter, swipeRefresh and statusView from onCreateView, so it runs here,
        // once the view exists. It also picks up downloads made while the screen was away.
        showFiles();
    }

    private void showFiles() {
        files.clear();
        files.addAll(DownloadsArea.getLocalFiles());
        adapter.notifyDataSetChanged();
        swipeRefresh.setRefreshing(false);
        // The status line is visible only when the list is empty, so the empty message is the only
        // text it needs.
        statusView.setText(R.string.list_empty);
        statusView.setVisibility(files.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** Opens the file in an app for its kind, through the app's file provider. */
    private void open(File file) {
        // The extension comes from the file URL, so a name ending in .pdf gives pdf. An extension
        // MimeTypeMap does not know gives a null type.
        String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        // The authority is the package name plus .downloads and has to match the provider declared
        // for downloads. getUriForFile throws IllegalArgumentException for a file outside that
        // provider's paths.
        Uri uri = FileProvider.getUriForFile(owner, owner.getPackageName() + ".downloads", file);
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, type != null ? type : "*/*")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(Intent.createChooser(intent, getString(R.string.downloads_open_with)));
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "open() no app for " + file);
        }
    }

    private class FileHolder extends RecyclerView.ViewHolder {
        private final DownloadItemBinding binding;

        FileHolder(DownloadItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        void bind(File file) {
            binding.itemTitle.setText(file.getName());
            // The second line shows the name of the folder that holds the file, so each listed
            // file is expected to have a parent folder.
            binding.itemDescription1.setText(file.getParentFile().getName());
            // The listener is replaced on each bind, so a recycled row opens the file it now
            // shows.
            itemView.setOnClickListener(v -> open(file));
        }
    }
}
