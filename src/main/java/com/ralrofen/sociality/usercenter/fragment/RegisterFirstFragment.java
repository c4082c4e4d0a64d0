/*
 * Reads and writes the RegisterBean singleton, so the choices outlive this fragment. onResume
 * fills the three editors from it. Each picker callback writes the chosen value back, updates its
 * editor and runs setCanClickAble again. The list pickers get their rows from MustacheManager
 * label data through items, and the age range comes from an AgePickerDialog bounded by integer
 * resources. Continue reports step 0 to the host activity through RegisterCallback.
 */
package com.ralrofen.sociality.usercenter.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ralrofen.sociality.lib.adapter.SelectPickerItemAdapter;
import com.ralrofen.sociality.lib.app.BaseFragment;
import com.ralrofen.sociality.lib.bean.FacebookBean;
import com.ralrofen.sociality.lib.bean.usercenter.RegisterBean;
import com.ralrofen.sociality.lib.manager.SelectPickerManager;
import com.ralrofen.sociality.lib.mustache.MustacheBase;
import com.ralrofen.sociality.lib.mustache.MustacheBean;
import com.ralrofen.sociality.lib.mustache.manager.MustacheManager;
import com.ralrofen.sociality.lib.utils.Utils;
import com.ralrofen.sociality.lib.viewinject.annotation.BindViewById;
import com.ralrofen.sociality.lib.viewinject.annotation.OnClickEvent;
import com.ralrofen.sociality.lib.widget.BeautifulTextview;
import com.ralrofen.sociality.usercenter.R;
import com.ralrofen.sociality.usercenter.callback.RegisterCallback;

import java.util.List;
import java.util.Map;

import net.simonvt.datepicker.AgePicker;
import net.simonvt.datepicker.AgePickerDialog;

/**
 * First registration step: my gender, the gender I seek and the ages I seek, kept in the shared
 * RegisterBean. A Facebook sign-up starts with the gender Facebook gave. Continue stays enabled
 * only while all three are set.
 */
public class RegisterFirstFragment extends BaseFragment implements View.OnClickListener {

    @BindViewById(id = "register_first_gender_parent")
    private BeautifulTextview gender;
    @BindViewById(id = "register_first_looking_for_parent")
    private BeautifulTextview lookingFor;
    @BindViewById(id = "register_first_age_parent")
    private BeautifulTextview age;
    @BindViewById(id = "register_first_confirm_btn")
    private Button continueBtn;

    /**
     * The host activity, set in onAttach and used only when Continue reports step 0.
     */
    private RegisterCallback callBack;
    private MustacheManager mMustacheManager = MustacheManager.getInstance();

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        return inflater.inflate(R.layout.register_first_view, container, false);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that is not a RegisterCallback only logs the ClassCastException and leaves
            // callBack null.
            callBack = (RegisterCallback) activity;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to this step redraws the editors from the choices
        // already stored.
        RegisterBean bean = RegisterBean.getInstance();
        // Facebook gives "female" or "male".
        if (TextUtils.isEmpty(bean.getGender())) {
            // Reached only while gender is empty, so a gender chosen in the picker is never
            // replaced; any Facebook value other than these two leaves it empty.
            if ("female".equals(FacebookBean.getInstance().getGender())) {
                // Concatenating with "" stores the constant in string form, since the bean holds
                // strings.
                bean.setGender("" + MustacheManager.MustacheGender.FEMALE);
            } else if ("male".equals(FacebookBean.getInstance().getGender())) {
                bean.setGender("" + MustacheManager.MustacheGender.MALE);
            }
        }
        gender.showContent(mMustacheManager.getGender().getData(bean.getGender(), ""));
        lookingFor.showContent(mMustacheManager.getMatchGender().getData(bean.getLookingfor(), ""));
        // onAgeSet always sets the minimum and maximum together, so a non-empty minimum is taken
        // to mean both exist.
        if (!TextUtils.isEmpty(bean.getMinage())) {
            showAges(bean.getMinage(), bean.getMaxage());
        }
        // Checked here because the bean can already be filled before this view exists, for example
        // by the Facebook gender above.
        setCanClickAble();
    }

    @Override
    @OnClickEvent(ids = {"register_first_gender_parent", "register_first_looking_for_parent",
            "register_first_age_parent", "register_first_confirm_btn"})
    public void onClick(View v) {
        int i = v.getId();
        final RegisterBean bean = RegisterBean.getInstance();
        // Taps are ignored once the fragment has no activity.
        if (getActivity() == null) {
            return;
        }
        if (i == R.id.register_first_confirm_btn) {
            // Continues only when Utils.isFastClick returns false and the button is enabled,
            // meaning all three choices are set.
            if (!Utils.isFastClick() && continueBtn.isEnabled()) {
                callBack.onCallback(0);
            }
        } else if (i == R.id.register_first_gender_parent) {
            // The stored gender value is passed to the picker along with the label rows.
            SelectPickerManager.createDialog(mContext, R.string.register_i_am, items(mMustacheManager.getGender()),
                    bean.getGender(), new SelectPickerItemAdapter.ChooseItem() {
                        @Override
                        public void chooseItem(MustacheBean data) {
                            // The value goes to the bean and the label to the editor, so onResume
                            // can later rebuild the label from the value.
                            bean.setGender(data.getValue());
                            gender.showContent(data.getItem());
                            setCanClickAble();
                        }
                    }).show();
        } else if (i == R.id.register_first_looking_for_parent) {
            SelectPickerManager.createDialog(mContext, R.string.Looking_for, items(mMustacheManager.getMatchGender()),
                    bean.getLookingfor(), new SelectPickerItemAdapter.ChooseItem() {
                        @Override
                        public void chooseItem(MustacheBean data) {
                            bean.setLookingfor(data.getValue());
                            lookingFor.showContent(data.getItem());
                            setCanClickAble();
                        }
                    }).show();
        } else if (i == R.id.register_first_age_parent) {
            // The bounds come from integer resources; a stored range is parsed back from the
            // strings that onAgeSet wrote, setting the high end before the low end.
            AgePickerDialog dialog = new AgePickerDialog(mContext, R.style.Theme_wheel_dialog);
            dialog.mAgePicker.setStartAge(mResources.getInteger(R.integer.age_picker_min_age));
            dialog.mAgePicker.setEndAge(mResources.getInteger(R.integer.age_picker_max_age));
            if (!TextUtils.isEmpty(bean.getMinage())) {
                dialog.mAgePicker.setCurrentHighAgeValue(Integer.parseInt(bean.getMaxage()));
                dialog.mAgePicker.setCurrentLowAgeValue(Integer.parseInt(bean.getMinage()));
            }
            dialog.setOnAgeSetListener(new AgePickerDialog.onAgeSetListner() {
                @Override
                public void onAgeSet(AgePicker agePicker, int startAge, int endAge) {
                    // Stored as strings; for example, a range of 30 to 45 becomes "30" and "45",
                    // which showAges renders as "30 to 45".
                    bean.setMinage("" + startAge);
                    bean.setMaxage("" + endAge);
                    showAges(bean.getMinage(), bean.getMaxage());
                    setCanClickAble();
                }
            });
            dialog.show();
        }
    }

    /** The label data as the list picker's rows, in the file's order. */
    private static MustacheBean[] items(MustacheBase data) {
        // Each entry's key becomes a row's value and its value becomes the row's label; for
        // example, an entry k to v gives a row that stores k and shows v.
        List<Map.Entry<String, String>> list = data.getCacheDataList();
        MustacheBean[] items = new MustacheBean[list.size()];
        for (int n = 0; n < items.length; n++) {
            items[n] = new MustacheBean();
            items[n].setValue(list.get(n).getKey());
            items[n].setItem(list.get(n).getValue());
        }
        return items;
    }

    /** For example "30 to 45", as the seeking editor shows it. */
    private void showAges(String minAge, String maxAge) {
        // The localized "to" string is placed between the two ages with a single space on each
        // side.
        age.showContent(minAge + " " + mResources.getString(R.string.to) + " " + maxAge);
    }

    private void setCanClickAble() {
        RegisterBean bean = RegisterBean.getInstance();
        // Only the minimum age is tested, because in this fragment onAgeSet sets the minimum and
        // maximum together.
        continueBtn.setEnabled(!TextUtils.isEmpty(bean.getGender()) && !TextUtils.isEmpty(bean.getLookingfor())
                && !TextUtils.isEmpty(bean.getMinage()));
    }
}
