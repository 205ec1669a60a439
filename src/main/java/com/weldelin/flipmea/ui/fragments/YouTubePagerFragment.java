/*
 * Displays one video item as a page. The item travels in through newInstance's argument bundle, is
 * unpacked in onCreate, and onCreateView binds its title and thumbnail URL to the inflated layout.
 * Tapping the overlay layout builds a standalone player intent for the item's video id and starts
 * it, showing a toast when no activity can handle it. The fragment also implements the
 * thumbnail-view initialization callbacks, which point a thumbnail loader at the same video id.
 */
package com.weldelin.flipmea.ui.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.weldelin.flipmea.gbnpp.R;
import com.weldelin.flipmea.message.MessageHandler;
import com.weldelin.flipmea.ui.recommendation.yotube_vo.YouTubeSingleItem;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeStandalonePlayer;
import com.google.android.youtube.player.YouTubeThumbnailLoader;
import com.google.android.youtube.player.YouTubeThumbnailView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.squareup.picasso.Picasso;

/**
 * A simple {@link Fragment} subclass.
 */
public class YouTubePagerFragment extends Fragment implements YouTubeThumbnailView.OnInitializedListener
{
    /**
     * Bundle key under which newInstance stores the item and onCreate reads it back.
     */
    private static final String ARG_PARAM1 = "param1";

    protected ImageView youtubeThumbnailView;
    private TextView title;

    private YouTubeSingleItem item;

    public YouTubePagerFragment()
    {
        // Required empty public constructor
    }

    /**
     * The item goes through setArguments rather than a field because the framework restores
     * arguments on recreation but calls only the empty constructor.
     */
    public static YouTubePagerFragment newInstance(YouTubeSingleItem youTubeItem)
    {
        YouTubePagerFragment fragment = new YouTubePagerFragment();

        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM1, youTubeItem);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Without arguments, for example when the fragment is constructed directly, item stays
        // null.
        if (getArguments() != null)
        {
            item = (YouTubeSingleItem) getArguments().getSerializable(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_youtube_item, container, false);

        // If item is null, the first getTitle call throws and the outer catch swallows it, so the
        // page shows the bare layout with no title, image or click handler.
        try
        {
            final RelativeLayout layout = view.findViewById(R.id.relativeLayout_over_youtube_thumbnail);
            youtubeThumbnailView = (ImageView) view.findViewById(R.id.youtube_thumbnail_view);
            title = (TextView) view.findViewById(R.id.title);

            if (item.getTitle() != null)
            {
                title.setText(item.getTitle());
            }

            if (item.getThumbnailUrl() != null)
            {
                // fit() waits until the image view is measured and resizes the download to its
                // bounds; centerInside keeps the whole image visible inside them.
                Picasso.with(getActivity())
                        .load(item.getThumbnailUrl())
                        .fit().centerInside().into(youtubeThumbnailView);
            }

            layout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Intent intent;
                    try
                    {
                        // getActivity() is read at tap time; a tap after the fragment is detached
                        // gives a null activity, which ends in the generic catch below.
                        intent = YouTubeStandalonePlayer.createVideoIntent(getActivity(),
                                "test", item.getVideoId());
                        getActivity().startActivity(intent);
                    }
                    catch (ActivityNotFoundException ex)
                    {
                        // ActivityNotFoundException is caught before the general Exception so that
                        // only the no-handler case shows the user a toast; other failures are only
                        // logged.
                        MessageHandler.showMessage(MessageHandler.TOAST_MSG, "No apps found that can play YouTube videos!");
                        ex.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(ex.toString());
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(e.toString());
                    }
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return view;
    }

    @Override
    public void onInitializationSuccess(YouTubeThumbnailView youTubeThumbnailView, YouTubeThumbnailLoader youTubeThumbnailLoader)
    {
        // Called once a thumbnail view is ready; the loader then fetches the thumbnail for this
        // item's video.
        youTubeThumbnailLoader.setVideo(item.getVideoId());
    }

    @Override
    public void onInitializationFailure(YouTubeThumbnailView youTubeThumbnailView, YouTubeInitializationResult youTubeInitializationResult)
    {
        Log.e("ERROR", "onInitializationFailure");
        FirebaseCrashlytics.getInstance().log("onInitializationFailure");
    }
}
