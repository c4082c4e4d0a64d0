/*
 * Shows a profile's pictures in a full-screen pager opened from a LetsMeetMoveView card, with
 * like, dislike and report actions. newInstance puts the start index and picture list in the
 * arguments, which onAttach reads back, while the card itself is kept only in a field.
 * onCreateView needs that card and otherwise dismisses without a view. Like and dislike close the
 * dialog and start the card's animation. The report icon asks for confirmation and then sends a
 * report of type 10 for the profile's user id, unless one is already in flight.
 */
package com.ralrofen.sociality.letsmeet.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.am.utility.utils.ToastHelper;
import com.lidroid.xutils.exception.HttpException;
import com.ralrofen.sociality.letsmeet.R;
import com.ralrofen.sociality.letsmeet.view.LetsMeetMoveView;
import com.ralrofen.sociality.lib.adapter.GalleryFullScreenAdapter;
import com.ralrofen.sociality.lib.app.BaseApplication;
import com.ralrofen.sociality.lib.bean.ErrorBean;
import com.ralrofen.sociality.lib.bean.PictureBean;
import com.ralrofen.sociality.lib.dialog.CustomAlertDialog;
import com.ralrofen.sociality.lib.http.CustomRequestCallBack;
import com.ralrofen.sociality.lib.http.HttpHelper;
import com.ralrofen.sociality.lib.http.RequestHelper;
import com.ralrofen.sociality.lib.utils.CacheUtils;
import com.ralrofen.sociality.lib.widget.MutipleTouchViewPager;

import java.io.Serializable;
import java.util.List;

public class FullImageDialogFragment extends DialogFragment implements View.OnClickListener {
    private GalleryFullScreenAdapter galleryFullScreenAdapter;
    private MutipleTouchViewPager mViewPager;
    /**
     * Filled from the arguments in onAttach. It must be non-null by onCreateView, which calls
     * size() on it.
     */
    List<PictureBean> pictureBeans;
    int index;
    private TextView indicator;
    /**
     * The card this dialog was opened from. A view can't be kept in the arguments bundle, so a
     * dialog that the system recreates has none and closes.
     */
    private LetsMeetMoveView mLetsMeetMoveView = null;
    /**
     * X position of the last ACTION_DOWN on the pager, compared on ACTION_UP to tell a tap from a
     * swipe.
     */
    float lastX = 0;
    /**
     * Set just before a report request and cleared in each of its callbacks, so the confirmation
     * button can't start a second request while one is pending.
     */
    protected boolean isReportingConcern = false;
    /**
     * The list is cast to Serializable, so a list type that doesn't implement it fails here with a
     * ClassCastException.
     */
    public static FullImageDialogFragment newInstance(int index, List<PictureBean> listPictures,LetsMeetMoveView letsMeetMoveView ) {
        FullImageDialogFragment f = new FullImageDialogFragment();

        Bundle args = new Bundle();

        args.putInt("index", index);
        args.putSerializable("listPictures", (Serializable) listPictures);
        f.setArguments(args);
        f.mLetsMeetMoveView = letsMeetMoveView;
        return f;
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Falls back to the first picture when no index was stored.
        index = getArguments().getInt("index",0);
        pictureBeans = (List<PictureBean>) getArguments().getSerializable("listPictures");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置显示主题为全屏模式
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without the card there is no profile for the report check or for like and dislike, so
        // the fragment stops here with no view.
        if (mLetsMeetMoveView == null) {
            setShowsDialog(false);
            dismiss();
            return null;
        }
        View view = inflater.inflate(R.layout.dialog_fragment_letsmeet_full_image,container);
        mViewPager = (MutipleTouchViewPager) view.findViewById(R.id.photo_viewpager);
        indicator=(TextView) view.findViewById(R.id.tv_indicator);
        ImageButton dislikeBtn= (ImageButton) view.findViewById(R.id.lets_meet_fullimage_dislike);
        dislikeBtn.setOnClickListener(this);
        ImageButton likeBtn=(ImageButton) view.findViewById(R.id.lets_meet_fullimage_like);
        likeBtn.setOnClickListener(this);
        ImageView ivReport=(ImageView) view.findViewById(R.id.iv_report);
        // The report icon is hidden when the card's profile belongs to the signed-in user, so that
        // user can't report their own photos.
        if(mLetsMeetMoveView.getUserprofileBean().getUsr_id().equals(CacheUtils.getInstance().getUserBean().getUsr_id()))
            ivReport.setVisibility(View.GONE);
        ivReport.setOnClickListener(this);
        galleryFullScreenAdapter = new GalleryFullScreenAdapter(getActivity(),pictureBeans);
        mViewPager.setAdapter(galleryFullScreenAdapter);
        mViewPager.setCurrentItem(index);
        // The indicator is filled only for more than one picture. For example, index 2 of 5 shows
        // "3/5"; a single picture leaves it as the layout has it.
        if(pictureBeans.size()>1)
        indicator.setText((index+1)+"/"+pictureBeans.size());
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                indicator.setText((position+1)+"/"+pictureBeans.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // a tap without horizontal movement closes the dialog
        mViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastX = event.getX();
                        break;
                    case MotionEvent.ACTION_UP:
                        // A movement under 10 pixels counts as a tap. For example, down at 100 and
                        // up at 105 closes the dialog, while 100 to 300 is a swipe and keeps it
                        // open.
                        if(Math.abs(lastX-event.getX())<10){
                            dismiss();
                        }
                        break;
                }
                // Returning false lets the pager still handle the events, so swiping between
                // pictures keeps working.
                return false;
            }
        });

        return view;
    }

    /**
     * The request is sent only when getReportState returns true for the profile's id. Otherwise an
     * alert with a do-nothing OK button is shown. A successful report records the id through
     * putReportState.
     */
    protected void reportConcern(int type) {
        if (CacheUtils.getInstance().getReportState(""+mLetsMeetMoveView.getUserprofileBean().getUsr_id())) {
            isReportingConcern = true;
            HttpHelper httpHelper = new HttpHelper();
            RequestHelper.reportConcern(httpHelper, "" + mLetsMeetMoveView.getUserprofileBean().getUsr_id(),
                    type,
                    new CustomRequestCallBack(getContext()) {
                        @Override
                        public void onSuccess(String s) {
                            isReportingConcern = false;
                            // The application's context, since the dialog may be closed before the answer.
                            ToastHelper.showToast(BaseApplication.getInstance(), BaseApplication.getInstance().getString(R.string.Reported_successfully));
                            CacheUtils.getInstance().putReportState("" + mLetsMeetMoveView.getUserprofileBean().getUsr_id());
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            isReportingConcern = false;
                            // A transport failure clears the flag and then leaves the message to
                            // CustomRequestCallBack's default handling.
                            super.onFailure(error, msg);
                        }

                        @Override
                        public void onError(ErrorBean errorBean) {
                            // An error answer from the server clears the flag and shows the
                            // failure toast itself, without the superclass handling.
                            isReportingConcern = false;
                            ToastHelper.showToast(BaseApplication.getInstance(), BaseApplication.getInstance().getString(R.string.Reported_failed));


                        }

                    });
        } else {
            new CustomAlertDialog(getContext()).builder()
                    .setTitle(R.string.user_profile_report_about)
                    .setNegativeButton(R.string.OK, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
        }

    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.lets_meet_fullimage_dislike) {
            // The dialog is dismissed before the card starts its animation: -1 for dislike, 1 for
            // like, with 800 in both cases.
            dismiss();
            if (mLetsMeetMoveView != null) {
                mLetsMeetMoveView.startAnimation(-1, 800);
            }
        } else if (i == R.id.lets_meet_fullimage_like) {
            dismiss();
            if (mLetsMeetMoveView != null) {
                mLetsMeetMoveView.startAnimation(1, 800);
            }
        } else if (i == R.id.lets_meet_fullimage_ImageView) {
            dismiss();
        } else if (i == R.id.lets_meet_view_loading) {
            dismiss();
        } else if (i == R.id.iv_report) {
            // Asks for confirmation first. OK reports with type 10 only when no report is pending,
            // and Cancel only closes the alert.
            new CustomAlertDialog(getContext()).builder()
                    .setMsg(R.string.Report_photo)
                    .setPositiveButton(R.string.OK, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(!isReportingConcern)
                            reportConcern(10);
                        }
                    }).setNegativeButton(R.string.Cancel, new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            }).show();
        }
    }


}
