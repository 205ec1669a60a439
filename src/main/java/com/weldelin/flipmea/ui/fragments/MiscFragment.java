/*
 * Shows four horizontally paged sections in one fragment: general recommendations from
 * OMSMessageController, plus fundamental, MF and YouTube-channel items from
 * MDSMessageControllerWIthJsonData. For the last three, each response is merged into JSON cached
 * in PreferenceHelper under a per-section data key, de-duplicated, re-saved with today's date, and
 * copied into the list that the section's pager adapter holds. On creation, a section whose stored
 * date equals today is rebuilt from that cache, and its request position is restored from the
 * cached item count. Otherwise its first request is sent. Swiping near the end of a pager sends
 * the next request, gated by an in-progress flag and an exhausted flag for each section. Network
 * callbacks touch views only after checking that the fragment is still added.
 */
package com.weldelin.flipmea.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.weldelin.flipmea.conf.LocaleMsgs;
import com.weldelin.flipmea.controller.mds.MDSMessageControllerWIthJsonData;
import com.weldelin.flipmea.controller.oms.OMSMessageController;
import com.weldelin.flipmea.data.RecommendationsVO;
import com.weldelin.flipmea.data.User;
import com.weldelin.flipmea.gbnpp.R;
import com.weldelin.flipmea.message.MessageSource;
import com.weldelin.flipmea.ui.adapters.FundRecPagerAdapter;
import com.weldelin.flipmea.ui.adapters.GeneralRecPagerAdapter;
import com.weldelin.flipmea.ui.adapters.MFRecPagerAdapter;
import com.weldelin.flipmea.ui.adapters.YouTubePagerAdapter;
import com.weldelin.flipmea.ui.recommendation.mf_vo.Item2;
import com.weldelin.flipmea.ui.recommendation.mf_vo.MfVO;
import com.weldelin.flipmea.ui.recommendation.vo.FundamentalVO;
import com.weldelin.flipmea.ui.recommendation.vo.IntReqObj;
import com.weldelin.flipmea.ui.recommendation.vo.ResultObj;
import com.weldelin.flipmea.ui.recommendation.yotube_vo.YouTubeSingleItem;
import com.weldelin.flipmea.ui.recommendation.yotube_vo.YoutubeMainItemVO;
import com.weldelin.flipmea.util.DateUtil;
import com.weldelin.flipmea.util.prefs.PreferenceHelper;
import com.weldelin.flipmea.util.vo.Recommendation;
import com.weldelin.flipmea.util.vo.Recommendations;
import com.google.gson.Gson;

import conf.Config;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The four item lists are created once and only ever changed in place, so the adapters built over
 * them keep seeing current data.
 */
public class MiscFragment extends Fragment {

    /**
     * Header containers; each one is hidden or shown together with its pager, depending on whether
     * binding produced any items.
     */
    private LinearLayout sectionGen,sectionFund,sectionMF,sectionChannel;
    private GeneralRecPagerAdapter adapterGen;
    private FundRecPagerAdapter adapterFund;
    private YouTubePagerAdapter youTubePagerAdapter;
    private MFRecPagerAdapter adapterMF;
    /**
     * Backing list for the general pager; sendNewsRequest clears it before each bind, and
     * bindGeneralRecData only appends to it.
     */
    private List<RecommendationsVO> recommendationsItems = new ArrayList<>();
    /**
     * Backing list for adapterFund; bindFundRecData replaces its contents only when it has a
     * non-empty merged list, so otherwise the earlier items stay on screen.
     */
    private List<ResultObj> fundsItems = new ArrayList<>();

    private ViewPager mPagerGen, mPagerFund,mPagerMF,mPagerChannel;
    /**
     * Page number passed to the fundamental request, starting at 101 and advanced by one per
     * request; getFundamentalIndex recomputes it from the cache.
     */
    private int index = 101;
    /**
     * Items per fundamental page, used only to turn a cached item count into a page number.
     */
    private final int FUNDAMENTAL_MAX_ITEM_COUNT = 10;
    /**
     * Set by the page listener before a paging request and cleared in both callbacks; while it is
     * set, further swipes send nothing.
     */
    private boolean fundReqInProgress;
    /**
     * Set when a response leaves fundsItems empty; once it is set, the page listener stops
     * requesting.
     */
    private boolean fundItemsExhausted;
    /**
     * Today's date as dd-MMM-yyyy, read in onCreateView and compared with the stored per-section
     * dates to decide whether cached data is still current.
     */
    private String currentDate;
    private PreferenceHelper pref;

    public MiscFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view=inflater.inflate(R.layout.fragment_misc, container, false);
        sectionGen=view.findViewById(R.id.sectionGen);
        sectionFund=view.findViewById(R.id.sectionFund);
        sectionMF=view.findViewById(R.id.sectionMF);
        sectionChannel=view.findViewById(R.id.sectionChannel);
        mPagerGen =  view.findViewById(R.id.pagerRecGeneral);
        // A negative margin of about a fifth of the screen width makes neighbouring pages overlap
        // the current one; for 1080 px, 1080 / -5.25 = -205.71, cast to -205. Three pages on each
        // side are kept alive.
        mPagerGen.setPageMargin((int) (getResources().getDisplayMetrics().widthPixels / -5.25));
        mPagerGen.setOffscreenPageLimit(3);
        mPagerFund =  view.findViewById(R.id.pagerRecFund);
        mPagerFund.setPageMargin((int) (getResources().getDisplayMetrics().widthPixels / -5.25));
        mPagerFund.setOffscreenPageLimit(3);
        // The adapter keeps a reference to fundsItems, which bindFundRecData fills later before
        // notifying it.
        adapterFund = new FundRecPagerAdapter(getChildFragmentManager(), fundsItems);
        mPagerFund.setAdapter(adapterFund);
        mPagerFund.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                int currentPagePosition = mPagerFund.getCurrentItem();
                // Requests the next page when the selected position is a non-zero multiple of size
                // minus 2, two pages before the end. With 10 items this fires at position 8; after
                // the list grows to 20, at 18. The size > 2 test keeps the divisor positive, since
                // a size of 2 would make the modulo throw ArithmeticException.
                if (currentPagePosition != 0 && fundsItems.size() > 2 && (currentPagePosition % (fundsItems.size() - 2)) == 0 && !fundReqInProgress && !fundItemsExhausted) {
                    // Set before sending, so that repeated page selections while the response is
                    // pending fall through the check above.
                    fundReqInProgress = true;
                    sendFundamentalRequest();
                }
            }
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        mPagerMF =  view.findViewById(R.id.pagerRecMF);
        mPagerMF.setPageMargin((int) (getResources().getDisplayMetrics().widthPixels / -5.25));
        mPagerMF.setOffscreenPageLimit(3);
        // MFItems is declared further down but is initialized as a field, so it already exists
        // when this adapter is built.
        adapterMF = new MFRecPagerAdapter(getChildFragmentManager(),MFItems);
        mPagerMF.setAdapter(adapterMF);
        mPagerMF.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                int currentPagePosition = mPagerMF.getCurrentItem();
                // Same two-before-the-end rule as the fundamental pager, gated by MFReqInProgress
                // and MFDataExhausted; with 5 items it fires at position 3.
                if (currentPagePosition != 0 && MFItems.size() > 2 && (currentPagePosition % (MFItems.size() - 2)) == 0 && !MFReqInProgress && !MFDataExhausted) {
                    MFReqInProgress = true;
                    sendMFRequest();
                }
            }
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        mPagerChannel=view.findViewById(R.id.mPagerChannel);
        // Integer division here, unlike the other pagers: 1080 / -6 gives -180 px.
        mPagerChannel.setPageMargin(getResources().getDisplayMetrics().widthPixels / -6);
        mPagerChannel.setOffscreenPageLimit(3);
        // videoItems is a field initialized where it is declared, so it is non-null at this point.
        youTubePagerAdapter = new YouTubePagerAdapter(getChildFragmentManager(), videoItems );
        mPagerChannel.setAdapter(youTubePagerAdapter);
        mPagerChannel.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                int currentPagePosition = mPagerChannel.getCurrentItem();
                // Gated by youtubeReqInProgress and youtubeDataExhausted; with 10 videos loaded,
                // the next request goes out when position 8 is selected.
                if (currentPagePosition != 0 && videoItems.size() > 2 && (currentPagePosition % (videoItems.size() - 2)) == 0 && !youtubeReqInProgress && !youtubeDataExhausted) {
                    youtubeReqInProgress = true;
                    sendCachedYouTubeRequest();
                }
            }
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The bind methods store the date in the same dd-MMM-yyyy format, so the string
        // comparisons below match only for data saved today.
        currentDate=DateUtil.getTodaysDate("dd-MMM-yyyy");
        pref = PreferenceHelper.getInstance(getContext());
        // A cache saved today is shown immediately and the next page number is derived from its
        // size; otherwise the first request is sent with the current index.
        if(currentDate.equals(pref.getSharedPreferenceString(PreferenceHelper.KEY_FUNDAMENTAL_DATE,""))){
            index = getFundamentalIndex();
            showFundamental();
        }else{
            sendFundamentalRequest();
        }
        // Same choice for MF: MFIndex is restored from the cached item count before showMF, so the
        // first swipe-triggered request continues after the cached items.
        if(currentDate.equals(pref.getSharedPreferenceString(PreferenceHelper.KEY_MF_DATE,""))){
            MFIndex = getMFIndex();
            showMF();
        }else{
            sendMFRequest();
        }
        // The channel section follows the same pattern with youTubeIndex.
        if(currentDate.equals(pref.getSharedPreferenceString(PreferenceHelper.KEY_YOUTUBE_DATE,""))){
            youTubeIndex = getYouTubeIndex();
            showYouTubeChannel();
        }else{
            sendCachedYouTubeRequest();
        }
        // General recommendations have no cache and are requested on every view creation.
        sendNewsRequest();
        return view;
    }

    /**
     * Turns the cached fundamental item count into the next page number: 101 plus the number of
     * whole FUNDAMENTAL_MAX_ITEM_COUNT pages. With 25 cached items this is 101 + 25 / 10 = 103;
     * with an empty first list it is 101. It returns 0 when the cache is empty, reports a non-zero
     * error code, or has no result lists.
     */
    private int getFundamentalIndex() {
        int fundamentalIndex = 0;
        String fundamentalJSON = pref.getSharedPreferenceString(PreferenceHelper.KEY_FUNDAMENTAL_DATA,"");
        if(!fundamentalJSON.isEmpty()) {
            FundamentalVO jsonBeanMessage = new Gson().fromJson(
                    fundamentalJSON,
                    FundamentalVO.class);
            if (jsonBeanMessage.getErrorCode() == 0 ) {
                IntReqObj intReqObj = jsonBeanMessage.getIntReqObj();
                if(intReqObj != null && intReqObj.getResultObj().size() > 0){
                    int size = intReqObj.getResultObj().get(0).size();
                    if(size != 0) {
                        fundamentalIndex = 101 + (size / FUNDAMENTAL_MAX_ITEM_COUNT);
                    } else {
                        fundamentalIndex = 101;
                    }
                }
            }
        }
        return fundamentalIndex;
    }

    /**
     * Returns the offset for the next MF request from the cached item count. In both branches the
     * result is the count rounded down to a multiple of MF_MAX_ITEM_COUNT: 12 items give 10, and
     * 15 give 15. A partly filled last batch is therefore asked for again, and the overlapping
     * items pass through avoidDuplicate when merged.
     */
    private int getMFIndex() {
        int MFIndex = 0;
        String MFResearchJSON = pref.getSharedPreferenceString(PreferenceHelper.KEY_MF_DATA,"");
        if(!MFResearchJSON.isEmpty()) {
            MfVO jsonBeanMessage = new Gson().fromJson(
                    MFResearchJSON,
                    MfVO.class);
            if (jsonBeanMessage.getErrorCode() == 0 ) {
                com.weldelin.flipmea.ui.recommendation.mf_vo.IntReqObj intReqObj = jsonBeanMessage.getIntReqObj();
                if(intReqObj != null && intReqObj.getResultObj().size() > 0){
                    int size = intReqObj.getResultObj().get(0).size();
                    if(size != 0) {
                        MFIndex = ((size % MF_MAX_ITEM_COUNT) > 0) ? ((size / MF_MAX_ITEM_COUNT) * MF_MAX_ITEM_COUNT) : size;
                    }
                }
            }
        }
        return MFIndex;
    }

    /**
     * Same rounding as getMFIndex, using YOUTUBE_MAX_ITEM_COUNT. It also checks for itself that
     * the stored date is today and returns 0 otherwise; a null or failed parse result also gives
     * 0.
     */
    private int getYouTubeIndex() {
        int youtubeIndex = 0;
        if(currentDate.equals(pref.getSharedPreferenceString(PreferenceHelper.KEY_YOUTUBE_DATE,""))) {
            String youTubeJSON = pref.getSharedPreferenceString(PreferenceHelper.KEY_YOUTUBE_DATA, "");
            if (!youTubeJSON.isEmpty()) {
                YoutubeMainItemVO jsonBeanMessage = new Gson().fromJson(youTubeJSON, YoutubeMainItemVO.class);
                if (jsonBeanMessage != null && jsonBeanMessage.getErrorCode() == 0) {
                    List<YouTubeSingleItem> youTubeSingleItemList = jsonBeanMessage.getItems();
                    if (youTubeSingleItemList != null && youTubeSingleItemList.size() > 0) {
                        int size = youTubeSingleItemList.size();
                        if (size != 0) {
                            youtubeIndex = ((size % YOUTUBE_MAX_ITEM_COUNT) > 0) ? ((size / YOUTUBE_MAX_ITEM_COUNT) * YOUTUBE_MAX_ITEM_COUNT) : size;
                        }
                    }
                }
            }
        }
        return youtubeIndex;
    }

    /**
     * Hides the section first and shows it again only if the cached MF data yields items; the
     * empty string makes bindMfRecData skip response parsing and read from preferences only.
     */
    private void showMF(){
        sectionMF.setVisibility(View.GONE);
        mPagerMF.setVisibility(View.GONE);
        if(bindMfRecData("")){
            sectionMF.setVisibility(View.VISIBLE);
            mPagerMF.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same cache-only rebuild for the fundamental section.
     */
    private void showFundamental(){
        sectionFund.setVisibility(View.GONE);
        mPagerFund.setVisibility(View.GONE);
        if(bindFundRecData("")){
            sectionFund.setVisibility(View.VISIBLE);
            mPagerFund.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same cache-only rebuild for the channel section.
     */
    private void showYouTubeChannel(){
        mPagerChannel.setVisibility(View.GONE);
        sectionChannel.setVisibility(View.GONE);
        if(bindYouTubeData("")) {
            mPagerChannel.setVisibility(View.VISIBLE);
            sectionChannel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Guards for channel paging: the first blocks swipes while a request is pending, and the
     * second is set once a response returns a non-empty batch whose size is not
     * YOUTUBE_MAX_ITEM_COUNT.
     */
    private boolean youtubeReqInProgress,youtubeDataExhausted;
    /**
     * Backing list for youTubePagerAdapter, changed only in place by bindYouTubeData.
     */
    private ArrayList<YouTubeSingleItem> videoItems= new ArrayList<>();
    /**
     * Offset of the next channel request, advanced by YOUTUBE_MAX_ITEM_COUNT per request.
     */
    private int youTubeIndex = 0;
    private final int YOUTUBE_MAX_ITEM_COUNT = 5;
    /**
     * Requests YOUTUBE_MAX_ITEM_COUNT channel items starting at youTubeIndex. requestedOffset
     * keeps the offset this request used, so either callback can move youTubeIndex back to it.
     * With youTubeIndex at 10, the call asks for items from 10 onwards, the field becomes 15, and
     * a failure sets it back to 10.
     */
    private void sendCachedYouTubeRequest() {
        final int requestedOffset = youTubeIndex;
        MDSMessageControllerWIthJsonData.getInstance().sendCachedYouTubeRequest(
                new MessageSource() {
                    @Override
                    public void handleMessageError(String msg) {
                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                //  You can decide to reload the same data again or try latter.
                                youtubeReqInProgress = false;
                                // On failure the pager is rebuilt from whatever is cached, so
                                // previously loaded videos stay visible if the cache holds them.
                                youTubeIndex = requestedOffset;
                                showYouTubeChannel();
                            }
                        };
                        Activity activity = getActivity();
                        if(activity != null && isAdded()){
                            activity.runOnUiThread(runnable);
                        }

                    }

                    @Override
                    public void handleMessageInfo(final String msg) {
                        try {
                            // A cache saved on an earlier day is cleared first, so bindYouTubeData
                            // merges the response into nothing and stores only today's items.
                            if(!currentDate.equals(pref.getSharedPreferenceString(PreferenceHelper.KEY_YOUTUBE_DATE,""))){
                                pref.setSharedPreferenceString(PreferenceHelper.KEY_YOUTUBE_DATA,"");
                            }
                            if(msg != null && isAdded()) {
                                // bindYouTubeData returns true whenever videoItems is non-empty,
                                // including items from earlier pages, so the offset is rolled back
                                // only when no videos are held at all.
                                if(bindYouTubeData( msg )) {
                                    if(youTubePagerAdapter != null) youTubePagerAdapter.notifyDataSetChanged();
                                    sectionChannel.setVisibility(View.VISIBLE);
                                    mPagerChannel.setVisibility(View.VISIBLE);
                                }else {
                                    youTubeIndex = requestedOffset;
                                    sectionChannel.setVisibility(View.GONE);
                                    mPagerChannel.setVisibility(View.GONE);
                                }
                            }
                        }
                        catch (Exception ex){
                            ex.printStackTrace();
                        }
                        // Cleared whether binding succeeded, failed, threw, or was skipped because
                        // msg was null or the fragment was detached; in the last two cases the
                        // offset is not rolled back.
                        youtubeReqInProgress = false;
                    }
                }, youTubeIndex, YOUTUBE_MAX_ITEM_COUNT);
                // The offset moves forward as soon as the request is sent, not when it answers,
                // and is moved back when the request fails or returns no items.
                youTubeIndex = youTubeIndex + YOUTUBE_MAX_ITEM_COUNT;
    }

    /**
     * Requests MF_MAX_ITEM_COUNT items for the current user starting at MFIndex, then advances
     * MFIndex by that count straight after the call; requestedOffset lets the error path move it
     * back.
     */
    private void sendMFRequest() {
        final int requestedOffset = MFIndex;
        MDSMessageControllerWIthJsonData.getInstance()
                .sendMFResearchRequest(new MessageSource() {
                    @Override
                    public void handleMessageError(String msg) {
                        Activity activity = getActivity();

                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                //  You can decide to reload the same data again or try latter.
                                MFReqInProgress = false;
                                MFIndex = requestedOffset;
                                showMF();
                            }
                        };
                        if(activity != null && isAdded()){
                            activity.runOnUiThread(runnable);
                        }

                    }
                    @Override
                    public void handleMessageInfo(final String msg) {
                        // The preference check runs on a new background thread; only the binding
                        // and the view updates are posted to the UI thread.
                        Thread t = new Thread(new Runnable() {
                            @Override
                            public void run() {

                                if (!currentDate.equals(pref.getSharedPreferenceString(PreferenceHelper.KEY_MF_DATE, ""))) {
                                    pref.setSharedPreferenceString(PreferenceHelper.KEY_MF_DATA, "");
                                }


                                Activity currentContext = getActivity();
                                Runnable runnable = new Runnable() {
                                    @Override
                                    public void run() {

                                        // When binding yields nothing, the section is hidden and
                                        // handleMessageError is called with a message string.
                                        // Because this code is already on the UI thread,
                                        // runOnUiThread runs at once, rewinding MFIndex and
                                        // re-showing the cache immediately.
                                        if(bindMfRecData( msg )){
                                            sectionMF.setVisibility(View.VISIBLE);
                                            mPagerMF.setVisibility(View.VISIBLE);
                                            if(adapterMF != null) adapterMF.notifyDataSetChanged();
                                        }else{
                                            sectionMF.setVisibility(View.GONE);
                                            mPagerMF.setVisibility(View.GONE);
                                            handleMessageError(LocaleMsgs.str[49]);
                                        }

                                        // Reset after either outcome, so the next swipe can
                                        // request again.
                                        MFReqInProgress = false;
                                    }
                                };
                                if (currentContext != null && isAdded()) {
                                    currentContext.runOnUiThread(runnable);
                                }
                            }
                        });
                        t.start();
                    }
                }, User.getInstance().userName, MFIndex, MF_MAX_ITEM_COUNT);
        MFIndex = MFIndex + MF_MAX_ITEM_COUNT;
    }

    /**
     * Guards MF paging in the same way as youtubeReqInProgress does for the channel pager.
     */
    private boolean MFReqInProgress;
    /**
     * Requests fundamental page index and then increments index by one; unlike MF and YouTube,
     * this value is a page number, not an item offset. requestedPage holds the number sent, such
     * as 103, so the error path can set index back from 104 to 103.
     */
    private void sendFundamentalRequest() {
        final int requestedPage = index;
        MDSMessageControllerWIthJsonData.getInstance()
                .sendFundamentalResearchRequest(new MessageSource() {
                    @Override
                    public void handleMessageError(String msg) {
                        Activity activity = getActivity();

                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                //  You can decide to reload the same data again or try latter.
                                fundReqInProgress = false;
                                index = requestedPage;
                                showFundamental();
                            }
                        };
                        if(activity != null && isAdded()){
                            activity.runOnUiThread(runnable);
                        }

                    }
                    @Override
                    public void handleMessageInfo(final String msg) {
                        Activity activity = getActivity();
                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                try{
                                    // A cache saved on an earlier day is cleared before binding,
                                    // so only today's pages are merged and stored.
                                    if(!currentDate.equals(pref.getSharedPreferenceString(PreferenceHelper.KEY_FUNDAMENTAL_DATE,""))){
                                        pref.setSharedPreferenceString(PreferenceHelper.KEY_FUNDAMENTAL_DATA,"");
                                    }
                                    bindFundRecData(msg);
                                    // Visibility follows fundsItems rather than the bind result;
                                    // the list keeps earlier pages when a response adds nothing,
                                    // so the section stays visible in that case.
                                    if(fundsItems.size() > 0){
                                        sectionFund.setVisibility(View.VISIBLE);
                                        mPagerFund.setVisibility(View.VISIBLE);
                                    }else{
                                        sectionFund.setVisibility(View.GONE);
                                        mPagerFund.setVisibility(View.GONE);
                                        // This code runs on the UI thread, where runOnUiThread
                                        // runs its runnable at once. So index is rewound and the
                                        // cached data re-shown before the exhausted flag is set.
                                        handleMessageError(LocaleMsgs.str[49]);
                                        fundItemsExhausted = true;
                                    }

                                }catch (Exception ex){
                                    // An exception here hides only the header section; the pager's
                                    // visibility is left as it was.
                                    sectionFund.setVisibility(View.GONE);
                                    ex.printStackTrace();

                                }
                                // Reset after every outcome, including the exception path, so
                                // paging can resume.
                                fundReqInProgress = false;
                            }
                        };
                        if(activity != null && isAdded()){
                            activity.runOnUiThread(runnable);
                        }
                    }
                }, index++);
    }

    /**
     * Fetches general recommendations with no paging or caching; each response replaces the whole
     * list and installs a new adapter on mPagerGen.
     */
    private void sendNewsRequest() {

        OMSMessageController.getInstance()
                .sendOmsRecomendationRequest(new MessageSource() {
                    @Override
                    public void handleMessageError(String msg) {
                        Activity activity = getActivity();

                        // On failure only the header is hidden; mPagerGen keeps its visibility and
                        // its current items.
                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                //  You can decide to reload the same data again or try latter.

                                sectionGen.setVisibility(View.GONE);
                            }
                        };
                        if(activity != null && isAdded()){
                            activity.runOnUiThread(runnable);
                        }

                    }
                    @Override
                    public void handleMessageInfo(final String msg) {

                        Activity currentContext = getActivity();

                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                               // The list is emptied and the old adapter notified before binding,
                               // because bindGeneralRecData appends and would otherwise add the
                               // new entries after the previous response's.
                               recommendationsItems.clear();
                                if(adapterGen != null) adapterGen.notifyDataSetChanged();
                                if(bindGeneralRecData(msg)){
                                    sectionGen.setVisibility(View.VISIBLE);
                                    mPagerGen.setVisibility(View.VISIBLE);
                                    // A fresh adapter is built over the same list after binding,
                                    // so the pager starts from the new data.
                                    adapterGen = new GeneralRecPagerAdapter(getChildFragmentManager(), recommendationsItems);
                                    mPagerGen.setAdapter(adapterGen);
                                }else{
                                    sectionGen.setVisibility(View.GONE);
                                    mPagerGen.setVisibility(View.GONE);
                                    handleMessageError(LocaleMsgs.str[49]);
                                }

                            }
                        };

                        if(currentContext != null && isAdded()){
                            currentContext.runOnUiThread(runnable);
                        }
                    }
                });
    }

    /**
     * Parses data as a Recommendations object and appends one RecommendationsVO per entry to
     * recommendationsItems, copying each field. The raw string is stored in
     * Config.GENERAL_RESEARCH_DATA before parsing, so it is kept even if parsing fails. Null or
     * blank data adds nothing; any exception is printed, and items added before it remain. Returns
     * whether the list holds any item.
     */
    private boolean bindGeneralRecData(String data) {

        try {
            if (data != null && !data.trim().isEmpty()) {
                Config.GENERAL_RESEARCH_DATA = data;

                Recommendations jsonBeanMessage = new Gson().fromJson(
                        data,
                        Recommendations.class);

                for (Recommendation rec : jsonBeanMessage.getRecommendations()) {

                    RecommendationsVO recommendItem = new RecommendationsVO();
                    recommendItem.setSymbolName(rec.getSecurityCode());
                    recommendItem.setBuySell(rec.getBuySell());
                    recommendItem.setPassToAllMsg(rec.getPassToAllMsg());
                    recommendItem.setrTime(rec.getRTime());
                    recommendItem.setScripCode(rec.getScripCode());
                    recommendItem.setAlertType(rec.getAlertType());
                    recommendItem.setExchangeCode(rec.getExchangeCode());
                    recommendItem.setContractDet(rec.getContractDet());
                    recommendItem.setrSource(rec.getRSource());
                    recommendationsItems.add(recommendItem);

                }

            }
        }catch (Exception ex){
            ex.printStackTrace();
        }

    int s = recommendationsItems != null ?  recommendationsItems.size() : 0;
        return (s > 0) ? true : false;
    }

    /**
     * Merges a fundamental response with the cached one and fills fundsItems. An empty data string
     * means cache only, and null data throws inside the try and returns false. New items are used
     * only when both the outer and inner error codes are 0 and a first result list exists.
     */
    private boolean bindFundRecData(final String data) {
        try {
            FundamentalVO jsonBeanMessage = null;
            List<ResultObj> resultObjList = new ArrayList<>();
            if(!data.isEmpty()) {
                jsonBeanMessage = new Gson().fromJson(
                        data,
                        FundamentalVO.class);
                if (jsonBeanMessage.getErrorCode() == 0 ) {
                    IntReqObj intReqObj = jsonBeanMessage.getIntReqObj();
                    if(intReqObj != null){
                        if(intReqObj.getErrorCode() == 0 && intReqObj.getResultObj().size() > 0 ){
                            resultObjList = intReqObj.getResultObj().get(0);
                        }
                    }
                }
            }
            // When a cache exists it becomes the base: new items are appended to its first result
            // list, and the list taken from the cached object is what gets shown and saved.
            // Without a cache, the response object itself is saved.
            List<ResultObj> resultObjListFromPref = new ArrayList<>();
            String jsonFromPref =   PreferenceHelper.getInstance(getContext()).getSharedPreferenceString(PreferenceHelper.KEY_FUNDAMENTAL_DATA,"");
            if(!jsonFromPref.isEmpty()) {
                FundamentalVO jsonBeanMessageFromPref = new Gson().fromJson(
                        jsonFromPref,
                        FundamentalVO.class);
                // If the cached object reports a non-zero error code, it still replaces
                // jsonBeanMessage, but resultObjList stays empty, so nothing is saved and
                // fundsItems is left unchanged.
                if(jsonBeanMessageFromPref.getErrorCode() == 0) {
                    IntReqObj intReqObj = jsonBeanMessageFromPref.getIntReqObj();
                    if(intReqObj != null){
                        if( intReqObj.getResultObj().size() > 0){
                            resultObjListFromPref = intReqObj.getResultObj().get(0);
                        }

                        if(jsonBeanMessage != null && resultObjList.size() > 0){
                            jsonBeanMessageFromPref.getIntReqObj().getResultObj().get(0).addAll(resultObjList);
                        }
                    }
                }
                jsonBeanMessage = jsonBeanMessageFromPref;
                resultObjList = resultObjListFromPref;
            }
            // avoidDuplicate rewrites the list object in place, so when it is the list held by
            // jsonBeanMessage, the JSON saved below is de-duplicated too. The date is saved with
            // the data so that onCreateView can tell the cache is from today.
            if(jsonBeanMessage != null && resultObjList.size() > 0) {
                resultObjList = avoidDuplicate(resultObjList);
                PreferenceHelper.getInstance(getContext()).setSharedPreferenceString(PreferenceHelper.KEY_FUNDAMENTAL_DATE, DateUtil.getTodaysDate("dd-MMM-yyyy"));
                PreferenceHelper.getInstance(getContext()).setSharedPreferenceString(PreferenceHelper.KEY_FUNDAMENTAL_DATA, new Gson().toJson(jsonBeanMessage));
            }
            // fundsItems is refilled in place rather than reassigned, because adapterFund holds
            // this list; an empty result keeps the current items.
            if(resultObjList.size() > 0 ) {
                fundsItems.clear();
                fundsItems.addAll(resultObjList);
            }
            if(adapterFund != null) adapterFund.notifyDataSetChanged();
            // True whenever fundsItems is non-empty, even if this call added nothing.
            return (fundsItems.size() > 0) ? true : false;
        }catch (Exception ex){
            ex.printStackTrace();
        }

    return false;
    }

    /**
     * Set by bindMfRecData when a response batch size differs from MF_MAX_ITEM_COUNT, which stops
     * swipe-triggered requests.
     */
    private  boolean MFDataExhausted;
    /**
     * Backing list of adapterMF, changed only in place.
     */
    private  List<Item2> MFItems= new ArrayList<>();
    /**
     * Offset of the next MF request, restored by getMFIndex and moved back by the error path.
     */
    private int MFIndex = 0;
    /**
     * Items asked for per MF request; a returned batch of any other size marks the data as
     * exhausted.
     */
    private final int MF_MAX_ITEM_COUNT = 5;
    /**
     * Same merge, dedupe, dated save and in-place refill as bindFundRecData, applied to MF items
     * under the MF preference keys.
     */
    private boolean bindMfRecData(String data) {
        try {
            com.weldelin.flipmea.ui.recommendation.mf_vo.IntReqObj intReqObj = null;
            MfVO jsonBeanMessage = null;
            List<Item2> resultObjList = new ArrayList<>();
            if(!data.isEmpty()) {
                jsonBeanMessage = new Gson().fromJson(
                        data,
                        MfVO.class);
                if (jsonBeanMessage.getErrorCode() == 0 ) {
                    intReqObj = jsonBeanMessage.getIntReqObj();
                    if(intReqObj != null){
                        if(intReqObj.getErrorCode() == 0 && intReqObj.getResultObj().size() > 0 ){
                            resultObjList = intReqObj.getResultObj().get(0);
                            // A batch of any other size marks the end: 3 items, or an empty first
                            // list, set MFDataExhausted, while exactly 5 leave paging open.
                            if(resultObjList.size() != MF_MAX_ITEM_COUNT){
                                MFDataExhausted = true;
                            }
                        }
                    }
                }
            }
            List<Item2> resultObjListFromPref = new ArrayList<>();
            String jsonFromPref =   PreferenceHelper.getInstance(getContext()).getSharedPreferenceString(PreferenceHelper.KEY_MF_DATA,"");
            if(!jsonFromPref.isEmpty()) {
                MfVO jsonBeanMessageFromPref = new Gson().fromJson(
                        jsonFromPref,
                        MfVO.class);
                if(jsonBeanMessageFromPref.getErrorCode() == 0) {
                    com.weldelin.flipmea.ui.recommendation.mf_vo.IntReqObj intReqObjFromPref = jsonBeanMessageFromPref.getIntReqObj();
                    if(intReqObjFromPref != null){
                        if( intReqObjFromPref.getResultObj().size() > 0){
                            resultObjListFromPref = intReqObjFromPref.getResultObj().get(0);
                        }

                        if( resultObjList != null && jsonBeanMessage != null && resultObjList.size() > 0){
                            jsonBeanMessageFromPref.getIntReqObj().getResultObj().get(0).addAll(resultObjList);
                        }
                    }
                }
                jsonBeanMessage = jsonBeanMessageFromPref;
                resultObjList = resultObjListFromPref;
            }
            // Same in-place de-duplication and dated save as for fundamental data, under the MF
            // keys.
            if(jsonBeanMessage != null && resultObjList.size() > 0) {
                resultObjList = avoidDuplicate(resultObjList);
                PreferenceHelper.getInstance(getContext()).setSharedPreferenceString(PreferenceHelper.KEY_MF_DATE, DateUtil.getTodaysDate("dd-MMM-yyyy"));
                PreferenceHelper.getInstance(getContext()).setSharedPreferenceString(PreferenceHelper.KEY_MF_DATA, new Gson().toJson(jsonBeanMessage));
            }
            if(resultObjList.size() > 0 ) {
                MFItems.clear();
                MFItems.addAll(resultObjList);
            }
            if(adapterMF != null) adapterMF.notifyDataSetChanged();
            return (MFItems.size() > 0) ? true : false;
        }catch (Exception ex){
            ex.printStackTrace();
        }

    return false;
    }

    /**
     * Same merge as bindMfRecData for channel items, taken directly from getItems() on the
     * response rather than from a nested result list.
     */
    private boolean bindYouTubeData(final String jsonMessage) {


        try {
            YoutubeMainItemVO  jsonBeanMessage = null;
            List<YouTubeSingleItem> youTubeSingleItemList = new ArrayList<>();
            if(!jsonMessage.isEmpty()) {
                jsonBeanMessage = new Gson().fromJson(jsonMessage, YoutubeMainItemVO.class);
                if (jsonBeanMessage != null && jsonBeanMessage.getErrorCode() == 0 ) {
                    List<YouTubeSingleItem> items = jsonBeanMessage.getItems();
                    if(items != null){
                        if( items.size() > 0 ){
                            // The check is reached only when items is non-empty, so an empty list
                            // does not set youtubeDataExhausted, while a batch of 1 to 4 items
                            // does.
                            if(items.size() != YOUTUBE_MAX_ITEM_COUNT){
                                youtubeDataExhausted = true;
                            }
                            youTubeSingleItemList = items;
                        }
                    }
                }
            }
            List<YouTubeSingleItem> youTubeSingleItemFromPref = new ArrayList<>();
            String jsonFromPref =   PreferenceHelper.getInstance(getContext()).getSharedPreferenceString(PreferenceHelper.KEY_YOUTUBE_DATA,"");
            if(!jsonFromPref.isEmpty()) {
                YoutubeMainItemVO jsonBeanMessageFromPref = new Gson().fromJson(
                        jsonFromPref,
                        YoutubeMainItemVO.class);
                if(jsonBeanMessageFromPref != null && jsonBeanMessageFromPref.getErrorCode() == 0) {
                    List<YouTubeSingleItem> items = jsonBeanMessageFromPref.getItems();
                    if(items != null){
                        if( items.size() > 0){
                            youTubeSingleItemFromPref = items;
                        }
                        // New items are appended to the cached object's item list, and the list
                        // taken from that object is what gets shown and saved.
                        if( youTubeSingleItemList != null && jsonBeanMessage != null && youTubeSingleItemList.size() > 0){
                            jsonBeanMessageFromPref.getItems().addAll(youTubeSingleItemList);
                        }
                    }
                }
                jsonBeanMessage = jsonBeanMessageFromPref;
               youTubeSingleItemList =  youTubeSingleItemFromPref;
            }
            // Saved under the YouTube keys with today's date after in-place de-duplication.
            if(jsonBeanMessage != null && youTubeSingleItemList.size() > 0) {
                youTubeSingleItemList = avoidDuplicate(youTubeSingleItemList);
                PreferenceHelper.getInstance(getContext()).setSharedPreferenceString(PreferenceHelper.KEY_YOUTUBE_DATE, DateUtil.getTodaysDate("dd-MMM-yyyy"));
                PreferenceHelper.getInstance(getContext()).setSharedPreferenceString(PreferenceHelper.KEY_YOUTUBE_DATA, new Gson().toJson(jsonBeanMessage));
            }
            // videoItems is refilled in place only when there are items, so youTubePagerAdapter
            // keeps its list and earlier videos stay when a response is empty.
            if(youTubeSingleItemList.size() > 0 ) {
                videoItems.clear();
                videoItems.addAll(youTubeSingleItemList);
            }
            if(youTubePagerAdapter != null) youTubePagerAdapter.notifyDataSetChanged();
            return (videoItems.size() > 0) ? true : false;
        }catch (Exception ex){
            ex.printStackTrace();
        }

        return false;
    }

    // Removes duplicates in place, keeping the first occurrence order
    private List avoidDuplicate(List list){
        // Relies on the elements' equals and hashCode, and needs a list that supports clear; the
        // same list instance is returned.
        Set set =  new LinkedHashSet();
        set.addAll(list);
        list.clear();
        list.addAll(set);
        return list;

    }
}
