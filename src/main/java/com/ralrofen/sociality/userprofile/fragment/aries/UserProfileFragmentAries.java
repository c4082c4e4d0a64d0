/*
 * Renders a profile's About section. It reads both profile beans back from its arguments, embeds a
 * PublicAlbumFragmentAries in the album container, and fills annotation-bound text views with the
 * name, a composed region line, the headline and the free-text answers. Coded fields such as
 * gender, relationship status, disability, looking-for and match gender become text through
 * MustacheManager lookups, and empty answers fall back to the Please_ask_me string. viewCreated
 * drives everything through initView, which calls showUserRegion for the summary line and
 * getSeekingValue for the match-gender text.
 */
package com.ralrofen.sociality.userprofile.fragment.aries;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrofen.sociality.lib.app.BaseFragment;
import com.ralrofen.sociality.lib.bean.profile.UserProfileAboutBean;
import com.ralrofen.sociality.lib.bean.profile.UserProfileBean;
import com.ralrofen.sociality.lib.bean.profile.UserProfileItemBean;
import com.ralrofen.sociality.lib.mustache.manager.MustacheManager;
import com.ralrofen.sociality.lib.viewinject.annotation.BindViewById;
import com.ralrofen.sociality.userprofile.R;

/**
 * About
 *
 */
public class UserProfileFragmentAries extends BaseFragment {

	@BindViewById(id = "tvUserName")
	private TextView tvUserName;

	@BindViewById(id = "tvUserRegion")
	private TextView tvUserRegion;

	@BindViewById(id = "tvHeadline")
	private TextView tvHeadline;

	@BindViewById(id = "tvAboutMe")
	private TextView tvAboutMe;

	@BindViewById(id = "tvAboutMyMatch")
	private TextView tvAboutMyMatch;

	@BindViewById(id = "tvFirstDateIdeas")
	private TextView tvFirstDateIdeas;

	@BindViewById(id = "tvLivingWith")
	private TextView tvLivingWith;

	@BindViewById(id = "tvLookingFor")
	private TextView tvLookingFor;

	@BindViewById(id = "lnlLivingWith")
	private LinearLayout lnlLivingWith;

    @BindViewById(id = "lnlHeadLine")
    private LinearLayout lnlHeadLine;

	/**
	 * The instance is fetched once when the field is initialised, although some calls below still
	 * go through MustacheManager.getInstance() directly.
	 */
	private MustacheManager mMustacheManager = MustacheManager.getInstance();

	/**
	 * A no-argument constructor lets the framework recreate the fragment from its saved arguments.
	 */
	public UserProfileFragmentAries(){
	}

	/**
	 * Keeps the beans in the arguments bundle rather than in fields; initView reads them back by
	 * the same keys.
	 */
	public UserProfileFragmentAries(UserProfileBean userProfileBean, UserProfileItemBean userProfileItemBean){
        Bundle bundle = new Bundle();
        bundle.putSerializable("user_profile", userProfileBean);
        bundle.putSerializable("user_profile_item", userProfileItemBean);
        setArguments(bundle);

	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_user_profile_aries, container, false);
	}

	@Override
	protected void viewCreated(View view, Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
	}

	private void initView(){
		// Only the row's visibility depends on the flag; tvLivingWith is still filled below either
		// way.
		if(!mResources.getBoolean(R.bool.profile_living_with)){
			lnlLivingWith.setVisibility(View.GONE);
		}

        UserProfileBean userProfileBean = (UserProfileBean)getArguments().getSerializable("user_profile");
        UserProfileItemBean userProfileItemBean = (UserProfileItemBean)getArguments().getSerializable("user_profile_item");

        // With a missing bean, only the living-with visibility has been applied, and no album or
        // text is set.
        if(userProfileBean == null || userProfileItemBean == null){
            return;
        }

		PublicAlbumFragmentAries userProfilePublicFragment = PublicAlbumFragmentAries.getInstance(userProfileBean, userProfileItemBean);
		// commitAllowingStateLoss lets the replace go through even after state is saved, at the
		// cost of losing it if that state is later restored.
		getFragmentManager().beginTransaction().replace(R.id.lnlAlbum, userProfilePublicFragment).commitAllowingStateLoss();

		// user name
		tvUserName.setText(userProfileItemBean.getUsername());

		// use age, state, country etc for user region
		showUserRegion(userProfileBean,userProfileItemBean);

		// about
		UserProfileAboutBean aboutBean = userProfileBean.getAbout();

		// headline
		if (!TextUtils.isEmpty(aboutBean.getHeadline())) {
			tvHeadline.setText(aboutBean.getHeadline());
		}else{
			// The whole headline row is hidden instead of showing a fallback text.
			lnlHeadLine.setVisibility(View.GONE);
		}
		// about me
		tvAboutMe.setText(TextUtils.isEmpty(aboutBean.getAbout_me()) ? getResources().getString(R.string.Please_ask_me)
				: aboutBean.getAbout_me());

		// living with
		if (!TextUtils.isEmpty(aboutBean.getDisability())) {
			// The disability code is parsed as an int, so a non-numeric value throws
			// NumberFormatException. The lookup gets a "," separator and the default living-with
			// text.
			String tempLivingWith = mMustacheManager.getDisability().getMustacheDataAll(Integer.parseInt(aboutBean.getDisability()), ",", mContext.getResources().getString(R.string.browse_default_living_with_value));
			tvLivingWith.setText(tempLivingWith);
		} else {
			tvLivingWith.setText(mResources.getString(R.string.Please_ask_me));
		}

		// I'm a match for you if
		tvAboutMyMatch.setText(TextUtils.isEmpty(aboutBean.getAbout_my_match()) ? getResources().getString(R.string.Please_ask_me)
				: aboutBean.getAbout_my_match());

		// First date ideas you like...
		tvFirstDateIdeas.setText(TextUtils.isEmpty(aboutBean.getFirstidea()) ? getResources().getString(R.string.Please_ask_me)
				: aboutBean.getFirstidea());

		// seeking for
		if (!TextUtils.isEmpty(aboutBean.getMatch_gender()) && !TextUtils.isEmpty(aboutBean.getMatch_age_min()) && !TextUtils.isEmpty(aboutBean.getMatch_age_max())) {

			// Looking for
			String lookingFor = MustacheManager.getInstance().getLookingFor().getData(aboutBean.getLooking_for(), 1);
			// With min "25" and max "35", the middle part reads " 25 - 35, ". An empty lookingFor
			// puts Please_ask_me in place of the " for " part. If any of gender, min or max is
			// empty, tvLookingFor keeps its layout text.
			tvLookingFor.setText(getSeekingValue(Integer.parseInt(aboutBean.getMatch_gender())) + ", "// seeking
					+ getString(R.string.label_ages) + " "// label_ages
					+ aboutBean.getMatch_age_min() + " " + "-" + " " + aboutBean.getMatch_age_max()// age range
					+ ", " + (TextUtils.isEmpty(lookingFor) ? getResources().getString(R.string.Please_ask_me) : " for " + lookingFor));
		}
	}

	private void showUserRegion(UserProfileBean userProfileBean, UserProfileItemBean userProfileItemBean){
		// Example: age "30", status "-", empty city, state "S" and country "C" give "30, G  | S,
		// C", where G is the gender text.
		StringBuffer buffer = new StringBuffer();
		if(!TextUtils.isEmpty(userProfileItemBean.getAge())){
			buffer.append(userProfileItemBean.getAge() + ", ");
		}
		buffer.append(MustacheManager.getInstance().getGender().getData(userProfileItemBean.getGender()));
		UserProfileAboutBean aboutBean = userProfileBean.getAbout();
		String relationshipStatus = mMustacheManager.getRelationshipStatus().getData(aboutBean.getRelationship_status(), "");
		if(!TextUtils.isEmpty(relationshipStatus)){
			// A "-" status is treated like an empty one and adds only a space before the
			// separator.
			if(!relationshipStatus.equals("-")){
				buffer.append(", " + relationshipStatus);
			}else{
				buffer.append(" ");
			}
		}else{
			buffer.append(" ");
		}
		buffer.append(" | ");
		if(!TextUtils.isEmpty(userProfileItemBean.getCity())){
			buffer.append(userProfileItemBean.getCity());
		}
		// The state appears only when a country is set; without a country, only the city follows
		// the separator.
		if(!TextUtils.isEmpty(userProfileItemBean.getCountry())){
			if(!TextUtils.isEmpty(userProfileItemBean.getState())){
				if(!TextUtils.isEmpty(userProfileItemBean.getCity())){
					buffer.append(", ");
				}
				buffer.append(userProfileItemBean.getState());
			}

			// The comma before the country is added only when a state or a city has already been
			// written.
			if(!TextUtils.isEmpty(userProfileItemBean.getState()) || !TextUtils.isEmpty(userProfileItemBean.getCity())){
				buffer.append(", ");
			}
			buffer.append(userProfileItemBean.getCountry());
		}
		tvUserRegion.setText(buffer);
	}

	// get seeking value
	private String getSeekingValue(int total) {
		// Positive codes are looked up as strings in the match-gender table, zero gives
		// No_Preference, and negative codes return an empty string.
		String seeking_for_temp = "";
		// value match
		if (total > 0) {
			seeking_for_temp = MustacheManager.getInstance().getMatchGender().getData("" + total, 1);
			// no preference
		} else if (total == 0) {
			seeking_for_temp = getActivity().getResources().getString(R.string.No_Preference);
		}
		return seeking_for_temp;
	}

}
