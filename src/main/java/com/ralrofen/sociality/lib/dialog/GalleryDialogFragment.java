/*
 * Shows a list of pictures in a full-screen dialog, one pager page per picture, starting at a
 * given index. The factory methods put the index, list and owner id into the arguments, which are
 * read back in onAttach before onCreateView builds the pager. Swiping updates the "n/total"
 * counter and the caption, and a tap closes the dialog. When the pictures belong to someone other
 * than the cached current user, a report icon opens a confirmation that leads to reportConcern.
 */
package com.ralrofen.sociality.lib.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.am.utility.utils.ToastHelper;
import com.lidroid.xutils.exception.HttpException;
import com.ralrofen.sociality.lib.R;
import com.ralrofen.sociality.lib.adapter.GalleryFullScreenAdapter;
import com.ralrofen.sociality.lib.app.BaseApplication;
import com.ralrofen.sociality.lib.bean.ErrorBean;
import com.ralrofen.sociality.lib.bean.PictureBean;
import com.ralrofen.sociality.lib.http.CustomRequestCallBack;
import com.ralrofen.sociality.lib.http.HttpHelper;
import com.ralrofen.sociality.lib.http.RequestHelper;
import com.ralrofen.sociality.lib.utils.CacheUtils;
import com.ralrofen.sociality.lib.widget.MutipleTouchViewPager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GalleryDialogFragment extends DialogFragment {
    public static final String TAG = "GalleryDialogFragment";


    private MutipleTouchViewPager mViewPager;
    private TextView indicator;
    /**
     * Page shown first, read from the arguments with a default of 0; pictureBeans must hold an
     * element at this position, since onCreateView reads pictureBeans.get(index) directly.
     */
    int index;
    List<PictureBean> pictureBeans;
    TextView photoDescription;
    private ImageView ivReport;
    /**
     * The pictures' owner, kept in the arguments Bundle so that a recreated dialog has it too.
     */
    private String userId;
    private GalleryFullScreenAdapter galleryFullScreenAdapter;

    /**
     * The list is cast to Serializable for the Bundle, so the caller must pass a List
     * implementation that is Serializable, or the cast throws ClassCastException.
     */
    public static GalleryDialogFragment newInstance(int index, List<PictureBean> listPictures, String user_id) {
        GalleryDialogFragment fragment = new GalleryDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        bundle.putSerializable("listPictures", (Serializable) listPictures);
        bundle.putString("user_id", user_id);
        fragment.setArguments(bundle);
        return fragment;

    }

    /**
     * Wraps the single picture in an ArrayList at index 0, so the pager has one page and the
     * counter is never filled in.
     */
    public static GalleryDialogFragment newInstance(PictureBean listPicture, String user_id) {
        GalleryDialogFragment fragment = new GalleryDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("index", 0);
        List<PictureBean> pictureBeanList = new ArrayList<>();
        pictureBeanList.add(listPicture);
        bundle.putSerializable("listPictures", (Serializable) pictureBeanList);
        bundle.putString("user_id", user_id);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Read here rather than in onCreateView so the fields are set before the view is built;
        // the arguments survive recreation of the fragment.
        index = getArguments().getInt("index", 0);
        pictureBeans = (List<PictureBean>) getArguments().getSerializable("listPictures");
        userId = getArguments().getString("user_id");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run in onCreate, before the dialog is created, for the full-screen theme without a
        // title bar to take effect.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_gallery, container);
        mViewPager = (MutipleTouchViewPager) view.findViewById(R.id.photo_viewpager);
        indicator = (TextView) view.findViewById(R.id.tv_indicator);
        photoDescription = (TextView) view.findViewById(R.id.photo_description);
        photoDescription.setVisibility(View.GONE);
        ivReport = (ImageView) view.findViewById(R.id.iv_report);
        // Hides the report icon when the owner id matches the id of the user held in CacheUtils;
        // userId must not be null here.
        if (userId.equals(CacheUtils.getInstance().getUserBean().getUsr_id())) {
            ivReport.setVisibility(View.GONE);
        }
        galleryFullScreenAdapter = new GalleryFullScreenAdapter(getActivity(), pictureBeans);
        mViewPager.setAdapter(galleryFullScreenAdapter);
        mViewPager.setPageMargin(0);
        mViewPager.setCurrentItem(index);
        // The counter is filled in only when there are at least two pictures, e.g. index 2 of 5
        // gives "3/5"; with one picture the layout's own text is kept.
        if (pictureBeans.size() > 1) {
            indicator.setText(((index + 1) + "/" + pictureBeans.size()));
        }
        // A caption is shown only when the description is neither null nor empty; otherwise it is
        // cleared and hidden so no caption from another picture remains.
        if (pictureBeans.get(index).getDesc() != null && !"".equals(pictureBeans.get(index).getDesc())) {
            photoDescription.setText(pictureBeans.get(index).getDesc());
            photoDescription.setVisibility(View.VISIBLE);
        } else {
            photoDescription.setText("");
            photoDescription.setVisibility(View.GONE);
        }

        // On each page change the counter and caption are recomputed for the new position with the
        // same rule as for the first page.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                indicator.setText((position + 1) + "/" + pictureBeans.size());
                if (pictureBeans.get(position).getDesc() != null && !"".equals(pictureBeans.get(position).getDesc())) {
                    photoDescription.setText(pictureBeans.get(position).getDesc());
                    photoDescription.setVisibility(View.VISIBLE);
                } else {
                    photoDescription.setText("");
                    photoDescription.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // A tap (release close to the press position) closes the gallery
        mViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // ACTION_DOWN stores the press x, and ACTION_UP closes the dialog if the finger
                // moved less than 10 pixels horizontally, e.g. 100 to 106 closes while 100 to 300
                // is a swipe. Returning false leaves the event to the pager, so swiping still
                // works.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastX = event.getX();
                        break;
                    case MotionEvent.ACTION_UP:
                        if (Math.abs(lastX - event.getX()) < 10) {
                            dismiss();
                        }
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        ivReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new CustomAlertDialog(getContext()).builder().setMsg(R.string.Report_photo).setPositiveButton(R.string.OK,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The flag stops a second request from starting while one is still
                                // pending, so repeated confirmations send at most one report at a
                                // time.
                                if (!isReportingConcern) {
                                    reportConcern(10);
                                }
                            }
                        })
                        .setNegativeButton(R.string.Cancel, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).show();
            }
        });
        return view;
    }

    /**
     * Press position kept between the DOWN and UP events of one gesture.
     */
    float lastX = 0;

    /**
     * Set just before the request is sent and cleared again in each of the three callbacks.
     */
    protected boolean isReportingConcern = false;

    protected void reportConcern(int rep_type) {
        // String concatenation turns a null userId into the text "null", so the cache lookup and
        // the request always receive a string. A request is sent only when the cached report state
        // for this user is true.
        if (CacheUtils.getInstance().getReportState("" + userId)) {
            isReportingConcern = true;
            RequestHelper.reportConcern(new HttpHelper(), "" + userId, rep_type, new CustomRequestCallBack(getContext()) {
                @Override
                public void onSuccess(String s) {
                    isReportingConcern = false;
                    // The application's context, since the gallery may be closed before the answer.
                    ToastHelper.showToast(BaseApplication.getInstance(),
                            BaseApplication.getInstance().getString(R.string.Reported_successfully));
                    // Records the report for this user in the cache once the server accepts it, so
                    // the next getReportState call for the same id sees the new state.
                    CacheUtils.getInstance().putReportState("" + userId);
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    isReportingConcern = false;
                    // Clears the flag first, then lets CustomRequestCallBack handle the transport
                    // failure.
                    super.onFailure(error, msg);
                }

                @Override
                public void onError(ErrorBean errorBean) {
                    // A server-side error also releases the flag, so the user can report again
                    // after the failure toast.
                    isReportingConcern = false;
                    ToastHelper.showToast(BaseApplication.getInstance(),
                            BaseApplication.getInstance().getString(R.string.Reported_failed));
                }
            });
        } else {
            // When the cached state is false, no request is sent; a dialog titled with the report
            // notice is shown instead, and its OK button only closes it.
            new CustomAlertDialog(getContext()).builder().setTitle(R.string.user_profile_report_about).
                    setNegativeButton(R.string.OK, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();
        }
    }
}
