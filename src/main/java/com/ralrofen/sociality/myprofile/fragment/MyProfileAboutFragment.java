/*
 * Displays and edits the "about" part of the user's own profile: a looking-for summary and three
 * free-text items. newInstance passes a serializable UserProfileBean through the arguments.
 * viewCreated restores it, and initData fills the four items and attaches their click handlers.
 * Looking-for edits go through SeekingDialog, whose callback rebuilds the summary and copies the
 * chosen values into the held bean. Text edits open an EditDialog, send the text with
 * RequestHelper.updateProfile, and write it into the bean only when the request succeeds. The
 * request handles are kept so onDestroy can cancel them.
 */
package com.ralrofen.sociality.myprofile.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lidroid.xutils.http.HttpHandler;
import com.ralrofen.sociality.lib.app.BaseFragment;
import com.ralrofen.sociality.lib.bean.ErrorBean;
import com.ralrofen.sociality.lib.bean.profile.UserProfileAboutBean;
import com.ralrofen.sociality.lib.bean.profile.UserProfileBean;
import com.ralrofen.sociality.lib.dialog.EditDialog;
import com.ralrofen.sociality.lib.http.CustomRequestCallBack;
import com.ralrofen.sociality.lib.http.HttpHelper;
import com.ralrofen.sociality.lib.http.RequestHelper;
import com.ralrofen.sociality.lib.mustache.manager.MustacheManager;
import com.ralrofen.sociality.lib.utils.ToastUtils;
import com.ralrofen.sociality.lib.viewinject.annotation.BindViewById;
import com.ralrofen.sociality.lib.widget.BeautifulEditItem;
import com.ralrofen.sociality.myprofile.R;
import com.ralrofen.sociality.myprofile.dialog.SeekingDialog;

public class MyProfileAboutFragment extends BaseFragment {
    public static final String ARG_USER_PROFILE_BEAN = "arg_user_profile_bean";
    @BindViewById(id = "looking_for")
    private BeautifulEditItem mLookingFor;

    @BindViewById(id = "about_me")
    private BeautifulEditItem mAboutMe;
    @BindViewById(id = "about_my_match")
    private BeautifulEditItem mAboutMyMatch;
    @BindViewById(id = "first_date_ideas")
    private BeautifulEditItem mFirstDateIdea;
    /**
     * Holds the profile for the fragment's lifetime. Successful saves write into it, so reopening
     * an editor prefills the last saved text rather than the original.
     */
    private UserProfileBean userProfileBean;
    private HttpHelper httpHelper;
    /**
     * Handles of the latest request per field. A new save on the same field overwrites the handle,
     * so onDestroy cancels only the most recent request per field.
     */
    private HttpHandler relationRequest;
    private HttpHandler aboutRequest;
    private HttpHandler maritalRequest;
    private HttpHandler matchAboutRequest;
    private HttpHandler perfectDateRequest;
    /**
     * Used to turn stored codes for gender, looking-for and weight into display labels.
     */
    private MustacheManager mMustacheManager = MustacheManager.getInstance();

    public static MyProfileAboutFragment newInstance(UserProfileBean userProfileBean) {
        MyProfileAboutFragment fragment = new MyProfileAboutFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARG_USER_PROFILE_BEAN, userProfileBean);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_myprofile_about, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        // Created before initData, because every save handler passes this helper to updateProfile.
        httpHelper = new HttpHelper();
        if (getArguments() != null) {
            userProfileBean = (UserProfileBean) getArguments().getSerializable(ARG_USER_PROFILE_BEAN);
        }
        // Without a bean the items keep their layout defaults and get no click handlers.
        if (null != userProfileBean) {
            initData();
        }
    }

    private void initData() {
        // When mActivity is null, setup stops here, before any item is filled or made clickable.
        if (mActivity == null) {
            return;
        }

        // Passing false only renders the summary; the bean already holds these values.
        initSeekingData(userProfileBean, false);
        mLookingFor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SeekingDialog dialog = new SeekingDialog(getActivity(), userProfileBean);
                dialog.mFragmentManager = getFragmentManager();
                dialog.mOnDataSoughtListener = new SeekingDialog.OnDataSoughtListener() {
                    @Override
                    public void onDataSought(UserProfileBean mUserProfileBean) {
                        // Passing true copies each value present in the dialog's result into the
                        // held bean, so later summaries and dialogs see the new choice.
                        initSeekingData(mUserProfileBean, true);
                    }
                };
                dialog.show();
            }
        });

        //About me
        mAboutMe.setTitle(R.string.About_me);
        // A null text shows the hint resource, while an empty string is shown as it is.
        if (userProfileBean != null && null != userProfileBean.getAbout().getAbout_me()) {
            mAboutMe.setContent(userProfileBean.getAbout().getAbout_me());
        } else {
            mAboutMe.setContent(R.string.my_profile_about_me_hint);
        }
        mAboutMe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final EditDialog editDialog = new EditDialog(mActivity);
                editDialog.setTitle(R.string.About_me);
                // The editor is prefilled only when the saved text is non-empty; otherwise it
                // shows just the hint.
                if (!"".equals(userProfileBean.getAbout().getAbout_me()) && userProfileBean.getAbout().getAbout_me() != null)
                    editDialog.setContent(userProfileBean.getAbout().getAbout_me());
                editDialog.setHint(R.string.my_profile_about_me_hint);
                editDialog.setOKOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Text is checked after trimming: "  hello  " trims to 5 characters and
                        // gets the toast, and the dialog stays open. Longer text is shown in the
                        // item before the request answers.
                        if (editDialog.getContent().trim().length() < 10) {
                            ToastUtils.textToast(mActivity, R.string.my_profile_about_me_min);
                        } else {
                            mAboutMe.setContent(editDialog.getContent());
                            aboutRequest = RequestHelper.updateProfile(httpHelper, "about", editDialog.getContent(), new CustomRequestCallBack(getContext()) {
                                @Override
                                public void onSuccess(String result) {
                                    // The bean changes only on success. On error, the item reverts
                                    // to the saved text, or to "-" when none is saved.
                                    editDialog.cancel();
                                    userProfileBean.getAbout().setAbout_me(editDialog.getContent());
                                }

                                @Override
                                public void onError(ErrorBean errorBean) {
                                    editDialog.cancel();
                                    if (TextUtils.isEmpty(userProfileBean.getAbout().getAbout_me())) {
                                        mAboutMe.setContent("-");
                                    } else {
                                        mAboutMe.setContent(userProfileBean.getAbout().getAbout_me());
                                    }
                                }
                            });
                        }
                    }
                });
                // The editor allows at most 2000 letters. The same limit is used for the other two
                // fields.
                editDialog.setLetterMaxCount(2000);
                editDialog.show();
            }
        });

        //About my match
        mAboutMyMatch.setTitle(R.string.About_my_match);
        if (userProfileBean != null && null != userProfileBean.getAbout().getAbout_my_match()) {
            mAboutMyMatch.setContent(userProfileBean.getAbout().getAbout_my_match());
        } else {
            mAboutMyMatch.setContent(R.string.my_profile_about_match_hint);
        }
        mAboutMyMatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final EditDialog editDialog = new EditDialog(mActivity);
                editDialog.setTitle(R.string.About_my_match);
                if (!"".equals(userProfileBean.getAbout().getAbout_my_match()) && userProfileBean.getAbout().getAbout_my_match() != null)
                    editDialog.setContent(userProfileBean.getAbout().getAbout_my_match());
                editDialog.setHint(R.string.my_profile_about_match_hint);
                editDialog.setOKOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (editDialog.getContent().trim().length() < 10) {
                            ToastUtils.textToast(mActivity, R.string.my_profile_about_my_match_min);
                        } else {
                            mAboutMyMatch.setContent(editDialog.getContent());
                            matchAboutRequest = RequestHelper.updateProfile(httpHelper, "match_about", editDialog.getContent(), new CustomRequestCallBack(getContext()) {
                                @Override
                                public void onSuccess(String result) {
                                    editDialog.cancel();
                                    userProfileBean.getAbout().setAbout_my_match(editDialog.getContent());
                                }

                                @Override
                                public void onError(ErrorBean errorBean) {
                                    // Unlike About me, this failure handler does not cancel the
                                    // dialog, so the editor stays open while the item reverts to
                                    // the saved text or "-".
                                    if (TextUtils.isEmpty(userProfileBean.getAbout().getAbout_my_match())) {
                                        mAboutMyMatch.setContent("-");
                                    } else {
                                        mAboutMyMatch.setContent(userProfileBean.getAbout().getAbout_my_match());
                                    }
                                }
                            });
                        }
                    }
                });
                editDialog.setLetterMaxCount(2000);
                editDialog.show();
            }
        });

        //First date ideas
        mFirstDateIdea.setTitle(R.string.First_date_ideas);
        if (userProfileBean != null && userProfileBean.getAbout().getFirstidea() != null) {
            mFirstDateIdea.setContent(userProfileBean.getAbout().getFirstidea());
        } else {
            mFirstDateIdea.setContent(R.string.Whats_Your_First_Date_Ideas);
        }
        mFirstDateIdea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final EditDialog editDialog = new EditDialog(mActivity);
                editDialog.setTitle(R.string.First_date_ideas);
                if (!"".equals(userProfileBean.getAbout().getFirstidea()) && userProfileBean.getAbout().getFirstidea() != null)
                    editDialog.setContent(userProfileBean.getAbout().getFirstidea());
                editDialog.setHint(R.string.Whats_Your_First_Date_Ideas);
                editDialog.setOKOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // This field has no minimum length. Empty input shows the prompt again but
                        // is still sent to the server.
                        if (TextUtils.isEmpty(editDialog.getContent())) {
                            mFirstDateIdea.setContent(R.string.Whats_Your_First_Date_Ideas);
                        } else {
                            mFirstDateIdea.setContent(editDialog.getContent());
                        }
                        // On success the dialog closes and the bean takes the new text. On failure
                        // the dialog stays open and the item shows the saved text, or the prompt
                        // when none is saved.
                        perfectDateRequest = RequestHelper.updateProfile(httpHelper, "perfect_date", editDialog.getContent(), new CustomRequestCallBack(getContext()) {
                            @Override
                            public void onSuccess(String result) {
                                editDialog.cancel();
                                userProfileBean.getAbout().setFirstidea(editDialog.getContent());
                            }

                            @Override
                            public void onError(ErrorBean errorBean) {
                                if (TextUtils.isEmpty(userProfileBean.getAbout().getFirstidea())) {
                                    mFirstDateIdea.setContent(R.string.Whats_Your_First_Date_Ideas);
                                } else {
                                    mFirstDateIdea.setContent(userProfileBean.getAbout().getFirstidea());
                                }
                            }
                        });
                    }
                });
                editDialog.setLetterMaxCount(2000);
                editDialog.show();
            }
        });
    }

    /**
     * Builds the summary as "gender, min to max, for purpose", followed by a weight part when the
     * weight flag is on. For example, a gender label G, ages 25 and 35 and a purpose label P give
     * "G, 25 to 35, for P" (with "to" taken from R.string.to). When needChangeLocal is true, each
     * value that is found is also copied into the held bean.
     */
    private void initSeekingData(UserProfileBean upb, boolean needChangeLocal) {
        //look for
        mLookingFor.setTitle(R.string.my_profile_looking_for);
        StringBuilder strLookingFor = new StringBuilder();
        //gender
        if (upb != null && upb.getAbout() != null && upb.getAbout().getMatch_gender() != null) {
            if (needChangeLocal) {
                userProfileBean.getAbout().setMatch_gender(upb.getAbout().getMatch_gender());
            }
            strLookingFor.append(mMustacheManager.getGender()
                    .getData(upb.getAbout().getMatch_gender(), 1))
                    .append(", ");
        } else {
            // With no gender set, "No Preference" is shown and "0" is written into upb, and into
            // the held bean as well when needChangeLocal is true.
            if (needChangeLocal) {
                userProfileBean.getAbout().setMatch_gender("0");
            }
            strLookingFor.append(getResources().getString(R.string.No_Preference))
                    .append(", ");
            upb.getAbout().setMatch_gender("0");

        }
        //age
        if (upb != null && upb.getAbout() != null && upb.getAbout().getMatch_age_min() != null &&
                upb.getAbout().getMatch_age_max() != null) {
            if (needChangeLocal) {
                userProfileBean.getAbout().setMatch_age_min(upb.getAbout().getMatch_age_min());
                userProfileBean.getAbout().setMatch_age_max(upb.getAbout().getMatch_age_max());
            }
            strLookingFor.append(upb.getAbout().getMatch_age_min());
            strLookingFor.append(" ")
                    .append(getResources().getString(R.string.to))
                    .append(" ");
            strLookingFor.append(upb.getAbout().getMatch_age_max());
        }
        // The purpose is skipped when it is null, "0" or "65312".
        if (upb != null && upb.getAbout().getLooking_for() != null && !upb.getAbout().getLooking_for().equals("0")
                && !upb.getAbout().getLooking_for().equals("65312")) {
            if (needChangeLocal) {
                userProfileBean.getAbout().setLooking_for(upb.getAbout().getLooking_for());
            }
            strLookingFor.append(", for ")
                    .append(mMustacheManager.getLookingFor().getData(upb.getAbout().getLooking_for(), 1));
        }
        // The weight part depends on the app_support_weight resource flag. Both bounds must be
        // non-empty to show a range; otherwise the "Please ask me" text is appended.
        if (getResources().getBoolean(R.bool.app_support_weight)) {
            UserProfileAboutBean aboutBean = upb.getAbout();
            if (!TextUtils.isEmpty(aboutBean.getMatch_weight_max()) && !TextUtils.isEmpty(aboutBean.getMatch_weight_min())) {
                if (needChangeLocal) {
                    userProfileBean.getAbout().setMatch_weight_max(upb.getAbout().getMatch_weight_max());
                    userProfileBean.getAbout().setMatch_weight_min(upb.getAbout().getMatch_weight_min());
                }
                String maxWeight = mMustacheManager.getWeight().getData(aboutBean.getMatch_weight_max());
                String minWeight = mMustacheManager.getWeight().getData(aboutBean.getMatch_weight_min());
                strLookingFor.append(", " + minWeight + " " + mContext.getResources().getString(R.string.to) + " " + maxWeight);
            } else {
                strLookingFor.append(", " + getContext().getResources().getString(R.string.Please_ask_me));
            }
        }
        // Appending "" turns the builder into the String passed to setContent.
        mLookingFor.setContent(strLookingFor + "");
    }

    @Override
    public void onDestroy() {
        // Each request handle that a save has assigned is cancelled when the fragment is
        // destroyed.
        super.onDestroy();
        if (null != relationRequest) {
            relationRequest.cancel();
        }
        if (null != aboutRequest) {
            aboutRequest.cancel();
        }
        if (null != matchAboutRequest) {
            matchAboutRequest.cancel();
        }
        if (null != maritalRequest) {
            maritalRequest.cancel();
        }
        if (null != perfectDateRequest) {
            perfectDateRequest.cancel();
        }
    }
}
