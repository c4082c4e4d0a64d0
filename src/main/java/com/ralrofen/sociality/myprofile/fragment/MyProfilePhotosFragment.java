/*
 * Shows the signed-in user's photos in three grids and lets the user add photos to each or manage
 * access to the private album. The grids are public, private, and an extra album stored under key
 * "9" of the profile's extra pictures. viewCreated registers with the EventBus, copies the cached
 * lists into the fragment's own LinkedLists and binds one AlbumAdapter per grid; onDestroyView
 * unregisters. updateView runs from onResume and from both event handlers; it compares each local
 * list with the cache, switches between grid and placeholder layouts, and refreshes the access
 * badge. Add taps open the ImageSelector page with a caller code, and a CropedServiceEvent
 * carrying that code reloads the matching grid.
 */
package com.ralrofen.sociality.myprofile.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.ralrofen.sociality.lib.app.BaseApplication;
import com.ralrofen.sociality.lib.app.BaseFragment;
import com.ralrofen.sociality.lib.bean.PictureBean;
import com.ralrofen.sociality.lib.bean.profile.UserProfileBean;
import com.ralrofen.sociality.lib.event.CropedServiceEvent;
import com.ralrofen.sociality.lib.event.NoticeEvent;
import com.ralrofen.sociality.lib.utils.CacheUtils;
import com.ralrofen.sociality.lib.utils.ToastUtils;
import com.ralrofen.sociality.lib.viewinject.annotation.BindViewById;
import com.ralrofen.sociality.lib.viewinject.annotation.OnClickEvent;
import com.ralrofen.sociality.lib.widget.BadgeView;
import com.ralrofen.sociality.lib.widget.NoScrollGridview;
import com.ralrofen.sociality.myprofile.R;
import com.ralrofen.sociality.myprofile.activity.AccessPhotoActivity;
import com.ralrofen.sociality.myprofile.activity.taurus.AddPhotoActivityTaurus;
import com.ralrofen.sociality.myprofile.adapter.taurus.AlbumAdapter;

import java.util.HashMap;
import java.util.LinkedList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MyProfilePhotosFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Views are looked up by the layout id string given in the annotation rather than by an
     * explicit findViewById call.
     */
    @BindViewById(id = "gridview_content_public")
    NoScrollGridview mGridViewPublic;
    @BindViewById(id = "private_container_no_photo")
    private LinearLayout privateContainerNophoto;
    @BindViewById(id = "public_container")
    private LinearLayout publicContainer;
    @BindViewById(id = "public_container_no_photo")
    private LinearLayout publicContainerNophoto;
    @BindViewById(id = "gridview_content_private")
    NoScrollGridview mGridViewPrivate;
    @BindViewById(id = "private_container")
    private LinearLayout privateContainer;
    @BindViewById(id = "luxury_container")
    private LinearLayout luxuryContainer;
    @BindViewById(id = "luxury_photo_llayout")
    private LinearLayout luxuryPhotoLayout;
    @BindViewById(id = "gridview_content_luxury")
    NoScrollGridview mGridViewLuxury;
    @BindViewById(id = "luxury_container_no_photo")
    private LinearLayout luxuryContainerNophoto;
    @BindViewById(id = "priavte_photo_llayout")
    private LinearLayout privatePhotoLayout;
    @BindViewById(id = "access_btn")
    TextView accessBtn;
    @BindViewById(id = "access_btn_FL")
    FrameLayout accessBtnFL;
    /**
     * Read once in viewCreated and may be null; while null, the private grid gets no adapter and
     * updateView skips the private and extra sections.
     */
    private UserProfileBean userProfileBean;

    /**
     * These local lists back the adapters; they are cleared and refilled in place, and the adapter
     * is then notified, rather than being replaced.
     */
    private LinkedList<PictureBean> luxurybean = new LinkedList<>();
    AlbumAdapter mAlbumAdapterLuxury;

    private LinkedList<PictureBean> publicbean = new LinkedList<>();
    AlbumAdapter mAlbumAdapterPublic;

    private LinkedList<PictureBean> privatebean = new LinkedList<>();
    AlbumAdapter mAlbumAdapterPrivate;
    /**
     * Attached to accessBtn and shows the number of pending private-album requests.
     */
    BadgeView badgeView;
    /**
     * Parameters sent with the "PhotoClick" Flurry event when the access button is tapped.
     */
    HashMap<String,String> mapManageAccess;
    HashMap<String,String> mapEnablePrivacyAlbum;

    /**
     * An empty Bundle is attached so that getArguments returns a non-null value.
     */
    public static MyProfilePhotosFragment newInstance() {
        MyProfilePhotosFragment fragment = new MyProfilePhotosFragment();
        Bundle arg = new Bundle();
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_myprofile_photos_morethanpublic, container,
                false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        // Registration here is paired with the unregister call in onDestroyView, so events only
        // arrive while the view exists.
        EventBus.getDefault().register(this);
        userProfileBean = CacheUtils.getInstance().getUserBean().getUserProfileBean();
        mapManageAccess = new HashMap<>();
        mapManageAccess.put("Photo","ManageAccess");
        mapEnablePrivacyAlbum = new HashMap<>();
        mapEnablePrivacyAlbum.put("Photo","EnablePrivacyAlbum");
        // The access button stays hidden until refreshRedpoint finds a positive request count.
        accessBtn.setVisibility(View.GONE);
        accessBtnFL.setVisibility(View.GONE);
        badgeView=new BadgeView(getContext(),accessBtn);
        badgeView.setBadgePosition(2);
        publicbean.addAll(CacheUtils.getInstance().getUserBean().getPictures());
        // Each grid's extend-cell callback opens AddPhotoActivityTaurus with type 0, 1 or 2 for
        // public, private and extra; the parent taps in onClick use the same types.
        mAlbumAdapterPublic = new AlbumAdapter(getActivity(), publicbean, new AlbumAdapter.onClickItemListener() {
            @Override
            public void onClickExtend(int pos) {
                Intent publicIntent = new Intent(getActivity(), AddPhotoActivityTaurus.class);
                publicIntent.putExtra("type", 0);
                startActivity(publicIntent);
            }
        });
        mGridViewPublic.setAdapter(mAlbumAdapterPublic);

        // When the profile is missing, mAlbumAdapterPrivate stays null and the private grid has no
        // adapter.
        if (userProfileBean != null) {
            privatebean.addAll(userProfileBean.getPrivate_pictures());
            mAlbumAdapterPrivate = new AlbumAdapter(getActivity(), privatebean, new AlbumAdapter.onClickItemListener() {
                @Override
                public void onClickExtend(int pos) {
                    Intent privateIntent = new Intent(getActivity(), AddPhotoActivityTaurus.class);
                    privateIntent.putExtra("type", 1);
                    startActivity(privateIntent);
                }
            });
            mGridViewPrivate.setAdapter(mAlbumAdapterPrivate);
        }

        // The extra list stays empty when the profile or its "9" entry is missing, so the extra
        // adapter is always created.
        if (userProfileBean != null && userProfileBean.getExtra_pictures().get("9") != null) {
            luxurybean.addAll(userProfileBean.getExtra_pictures().get("9"));
        }
        mAlbumAdapterLuxury = new AlbumAdapter(getActivity(), luxurybean, new AlbumAdapter.onClickItemListener() {
            @Override
            public void onClickExtend(int pos) {
                Intent luxuryIntent = new Intent(getActivity(), AddPhotoActivityTaurus.class);
                luxuryIntent.putExtra("type", 2);
                startActivity(luxuryIntent);
            }
        });
        mGridViewLuxury.setAdapter(mAlbumAdapterLuxury);

        // A boolean resource hides the whole extra-album section; the adapter is still bound.
        if(!getResources().getBoolean(R.bool.app_support_luxury_show)){
            luxuryPhotoLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Each section is touched only when its local list differs from the cache; LinkedList.equals
     * compares element by element in order, so an unchanged section keeps its current visibility.
     * Example: local [a,b] against cache [a,b,c] is unequal, the cache is non-empty, so the grid
     * is shown, the list is refilled to three items and the adapter is notified.
     */
    private void updateView() {
        if (publicbean != null && !publicbean.equals(CacheUtils.getInstance().getUserBean().getPictures())) {
            if (CacheUtils.getInstance().getUserBean().getPictures().size() == 0) {
                publicContainer.setVisibility(View.INVISIBLE);
                publicContainerNophoto.setVisibility(View.VISIBLE);
                mGridViewPublic.setVisibility(View.GONE);
            } else {
                publicContainer.setVisibility(View.VISIBLE);
                publicContainerNophoto.setVisibility(View.INVISIBLE);
                mGridViewPublic.setVisibility(View.VISIBLE);
                publicbean.clear();
                publicbean.addAll(CacheUtils.getInstance().getUserBean().getPictures());
                mAlbumAdapterPublic.notifyDataSetChanged();
            }
        }
        if (userProfileBean != null && privatebean != null && !privatebean.equals(userProfileBean.getPrivate_pictures())) {
            if (userProfileBean.getPrivate_pictures().size() == 0) {
                privateContainer.setVisibility(View.INVISIBLE);
                privateContainerNophoto.setVisibility(View.VISIBLE);
                mGridViewPrivate.setVisibility(View.GONE);
            } else {
                privateContainer.setVisibility(View.VISIBLE);
                privateContainerNophoto.setVisibility(View.INVISIBLE);
                mGridViewPrivate.setVisibility(View.VISIBLE);
                privatebean.clear();
                privatebean.addAll(userProfileBean.getPrivate_pictures());
                mAlbumAdapterPrivate.notifyDataSetChanged();
            }
        }
        // equals(null) returns false, so a missing "9" entry always enters this branch, and the
        // null check below then shows the placeholder.
        if (userProfileBean != null && luxurybean != null && !luxurybean.equals(userProfileBean.getExtra_pictures().get("9"))) {
            if (userProfileBean.getExtra_pictures().get("9") == null || userProfileBean.getExtra_pictures().get("9").size() == 0) {
                luxuryContainer.setVisibility(View.INVISIBLE);
                luxuryContainerNophoto.setVisibility(View.VISIBLE);
                mGridViewLuxury.setVisibility(View.GONE);
            } else {
                luxuryContainer.setVisibility(View.VISIBLE);
                luxuryContainerNophoto.setVisibility(View.INVISIBLE);
                if (userProfileBean.getExtra_pictures().get("9") != null) {
                    luxurybean.clear();
                    luxurybean.addAll(userProfileBean.getExtra_pictures().get("9"));
                }
                mGridViewLuxury.setVisibility(View.VISIBLE);
                mAlbumAdapterLuxury.notifyDataSetChanged();
            }
        }
        // The badge is refreshed whether or not any list changed.
        refreshRedpoint();
    }

    /**
     * Reads the pending private-album request count from the app-wide notice cache. A count of 3
     * sets the badge text to "3" and shows the button and its frame; any count of zero or below is
     * written back as 0, and the badge and button are hidden.
     */
    private void refreshRedpoint(){
        if (BaseApplication.getInstance().cache_noticeBean.getRequested_private_album_count()>0) {
            badgeView.setText(BaseApplication.getInstance().cache_noticeBean.getRequested_private_album_count()+"");
            accessBtn.setVisibility(View.VISIBLE);
            accessBtnFL.setVisibility(View.VISIBLE);
            badgeView.show();
        } else {
            BaseApplication.getInstance().cache_noticeBean.setRequested_private_album_count(0);
            badgeView.hide();
            accessBtn.setVisibility(View.GONE);
            accessBtnFL.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Click targets are bound by id string through the annotation. The public and private add
     * buttons compare the cached picture count with a cap from an integer resource and show a
     * toast once the count reaches it. Otherwise they open ImageSelector with caller code 15
     * (public) or 49 (private). The extra album also passes 49 and adds the argument 9, which
     * obtainCropedImage uses through albumType to tell it apart from private.
     */
    @Override
    @OnClickEvent(ids = {"imageview_add_pulic_no_photo", "imageview_add_pulic","imageview_add_private", "imageview_add_private_no_photo",
            "imageview_add_luxury_no_photo", "imageview_add_luxury","public_parent","private_parent","luxury_parent","access_btn"})
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.imageview_add_pulic_no_photo || id == R.id.imageview_add_pulic) {
            // Checked against the cache, not the local list, so the cap uses the latest saved
            // count.
            if (CacheUtils.getInstance().getUserBean().getPictures().size() >= getResources().getInteger(R.integer.public_album_num)) {
                ToastUtils.textToast(mContext, R.string.image_selector_many);
            } else {
                Bundle bundle_public = new Bundle();
                bundle_public.putInt("ImageSelectorCallFrom",15);
                openPage("ImageSelector", bundle_public);
            }
        } else if (id == R.id.imageview_add_private || id == R.id.imageview_add_private_no_photo) {
            if(CacheUtils.getInstance().getUserBean().getUserProfileBean().getPrivate_pictures().size()>=getResources().getInteger(R.integer.private_album_num)) {
                ToastUtils.textToast(mContext, R.string.image_selector_many);
            }else{
                Bundle bundle_private=new Bundle();
                bundle_private.putInt("ImageSelectorCallFrom",49);
                openPage("ImageSelector", bundle_private);
            }
        } else if (id == R.id.imageview_add_luxury_no_photo || id == R.id.imageview_add_luxury) {
            // No count cap is checked before opening the selector for the extra album.
            Bundle bundle_luxury=new Bundle();
            bundle_luxury.putInt("ImageSelectorCallFrom",49);
            bundle_luxury.putInt("ImageSelectorCallFromArgs",9);
            openPage("ImageSelector", bundle_luxury);

        //以下专为Taurus
        } else if (id == R.id.public_parent) {
            // These parent taps build the intent from BaseApplication's current activity instead
            // of getActivity().
            Intent publicIntent = new Intent(BaseApplication.getInstance().
                    currentActivity(), AddPhotoActivityTaurus.class);
            publicIntent.putExtra("type", 0);
            startActivity(publicIntent);
        } else if (id == R.id.private_parent) {
            Intent privateIntent = new Intent(BaseApplication.getInstance().
                    currentActivity(), AddPhotoActivityTaurus.class);
            privateIntent.putExtra("type", 1);
            startActivity(privateIntent);
        } else if (id == R.id.luxury_parent) {
            Intent luxuryIntent = new Intent(BaseApplication.getInstance().
                    currentActivity(), AddPhotoActivityTaurus.class);
            luxuryIntent.putExtra("type", 2);
            startActivity(luxuryIntent);
        } else if (id == R.id.access_btn) {
            // The analytics event is logged before AccessPhotoActivity opens.
            FlurryAgent.logEvent("PhotoClick",mapManageAccess);
            Intent intent=new Intent(getActivity(),AccessPhotoActivity.class);
            startActivity(intent);
        }
    }

    /**
     * A notice update can change the request count, so the whole view, including the badge, is
     * re-evaluated.
     */
    @Subscribe
    public void onNoticeEvent(NoticeEvent event) {
        updateView();
    }

    /**
     * Code 15 reloads the public list; code 49 reloads the extra list when albumType is 9 and the
     * private list otherwise. updateView afterwards compares against the already reloaded list,
     * finds no difference for that section, and so mainly refreshes the other sections and the
     * badge.
     */
    @Subscribe
    public void obtainCropedImage(CropedServiceEvent event) {
        if (event.code == 15) {
            badgeView.setBadgePosition(16);
            publicbean.clear();
            publicbean.addAll(CacheUtils.getInstance().getUserBean().getPictures());
            mAlbumAdapterPublic.notifyDataSetChanged();
        }
        if (event.code == 49) {
            if (event.albumType == 9) {
                // A missing "9" entry leaves the previous extra contents in place, but the adapter
                // is still notified.
                if (userProfileBean.getExtra_pictures().get("9") != null) {
                    luxurybean.clear();
                    luxurybean.addAll(userProfileBean.getExtra_pictures().get("9"));
                }
                mAlbumAdapterLuxury.notifyDataSetChanged();
            } else {
                // Unlike the extra branch, this reads userProfileBean with no null check.
                privatebean.clear();
                privatebean.addAll(userProfileBean.getPrivate_pictures());
                mAlbumAdapterPrivate.notifyDataSetChanged();
            }
        }
        updateView();
    }

    /**
     * Re-running updateView on resume picks up photos or access changes made in the screens this
     * fragment opens.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateView();

    }

}
