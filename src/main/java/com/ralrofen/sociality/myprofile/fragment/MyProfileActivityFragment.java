/*
 * Shows the signed-in user's own activity feed as a paged pull-to-refresh list and lets them post
 * a text status or go to photo picking. onRefresh and onLoadMore set pageNum and isRefresh and
 * then call httpGetActivity, whose callbacks either replace or extend the shared listBean and
 * clear isLoading. The same list is also edited in place by event-bus like and comment events and
 * by a local broadcast that puts a just-uploaded photo item at the top. Setup runs in viewCreated
 * only when a cached user exists; the receiver is removed in onDestroyView and the event-bus
 * subscription in onDestroy.
 */
package com.ralrofen.sociality.myprofile.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.am.utility.utils.ToastHelper;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lidroid.xutils.exception.HttpException;
import com.ralrofen.sociality.lib.app.BaseFragment;
import com.ralrofen.sociality.lib.bean.ErrorBean;
import com.ralrofen.sociality.lib.bean.PictureBean;
import com.ralrofen.sociality.lib.bean.activity.ActivityListBean;
import com.ralrofen.sociality.lib.bean.activity.ActivityUserProfileBean;
import com.ralrofen.sociality.lib.bean.profile.UserBean;
import com.ralrofen.sociality.lib.dialog.CustomProgressDialog;
import com.ralrofen.sociality.lib.event.ActivityCommentEvent;
import com.ralrofen.sociality.lib.event.ActivityLikeEvent;
import com.ralrofen.sociality.lib.event.CropedServiceEvent;
import com.ralrofen.sociality.lib.http.CustomRequestCallBack;
import com.ralrofen.sociality.lib.http.HttpHelper;
import com.ralrofen.sociality.lib.http.RequestHelper;
import com.ralrofen.sociality.lib.utils.CacheUtils;
import com.ralrofen.sociality.lib.utils.ProgressDialogUtil;
import com.ralrofen.sociality.lib.utils.ScreenUtils;
import com.ralrofen.sociality.lib.viewinject.annotation.BindViewById;
import com.ralrofen.sociality.lib.viewinject.annotation.OnClickEvent;
import com.ralrofen.sociality.lib.widget.ProgressCombineView;
import com.ralrofen.sociality.myprofile.R;
import com.ralrofen.sociality.myprofile.adapter.MyProfileActivityFragmentAdapter;
import com.ralrofen.sociality.myprofile.dialog.MyProfileActivityEditDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MyProfileActivityFragment extends BaseFragment implements
		XRecyclerView.LoadingListener {

	@BindViewById(id = "user_profile_activity_recycler_view")
	private XRecyclerView mRecyclerView;
	@BindViewById(id = "mProgressCombineView")
	private ProgressCombineView mProgressCombineView;
	@BindViewById(id = "lnlPublicActivity")
	private LinearLayout lnlPublicActivity;

	/**
	 * The one list the adapter is built on, created in the constructor so it is never null; every
	 * update edits it in place and then calls notifyDataSetChanged.
	 */
	private List<ActivityUserProfileBean> listBean;
	private MyProfileActivityFragmentAdapter activityAdapter;

	private HttpHelper httpHelper;
	/**
	 * Zero-based page index: refresh resets it to 0, load more increments it before the request,
	 * and a failed load more decrements it so the same page is asked for again (page 2 fails, back
	 * to 1, next load more asks for 2 again).
	 */
	private int pageNum = 0;
	private int countPerPage = 10;
	/**
	 * Stays -1 unless a cached user is found; Integer.parseInt throws if the cached id string is
	 * not a plain integer.
	 */
	private int userId = -1;

	/**
	 * Lets only one feed request run at a time; set true before each request and false in each of
	 * its callbacks.
	 */
	private volatile boolean isLoading = false;
	/**
	 * Tells the shared callbacks whether to end the refresh header and clear the list, or end the
	 * load-more footer.
	 */
	private boolean isRefresh = false;

	private Boolean luxuryshow=false;

	private CustomProgressDialog loadingDialog;

	private BroadcastReceiver broadcastReceiver;

	public MyProfileActivityFragment() {
		listBean = new ArrayList<ActivityUserProfileBean>();
	}

	public static MyProfileActivityFragment getInstance() {
		MyProfileActivityFragment fragment = new MyProfileActivityFragment();
		return fragment;
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return inflater.inflate(R.layout.fragment_user_profile_activity,
				container, false);
	}

	@Override
	protected void viewCreated(View view, Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// EventBus throws when registering an already registered subscriber, and unregistering
		// only happens in onDestroy, so a recreated view would otherwise register twice.
		if (!EventBus.getDefault().isRegistered(this))
			EventBus.getDefault().register(this);

		httpHelper = new HttpHelper();

		UserBean userBean = CacheUtils.getInstance().getUserBean();
		// Without a cached user nothing below runs: the post bar is not made visible, no adapter
		// or receiver is set and no feed is fetched.
		if (userBean != null) {
			userId = Integer.parseInt(userBean.getUsr_id());

			lnlPublicActivity.setVisibility(View.VISIBLE);
			RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(
					getActivity());
			mRecyclerView.setLayoutManager(mLayoutManager);
			mRecyclerView
					.setRefreshProgressStyle(17);
			mRecyclerView
					.setLoadingMoreProgressStyle(17);
			mRecyclerView.setArrowImageView(R.drawable.iconfont_downgrey);
			activityAdapter = new MyProfileActivityFragmentAdapter(
					getActivity(), listBean);
			mRecyclerView.setAdapter(activityAdapter);
			mRecyclerView.setLoadingListener(this);
			// Starts the first load as a refresh, so page 0 fills the list.
			mRecyclerView.pullToRefresh();

			// Registered after the adapter exists because onReceive calls activityAdapter.
			initBroadcastReceiverUpdateActivity();
		}
	}

	/**
	 * Update by upload or take photos to show the new update immediately
	 */
	private void initBroadcastReceiverUpdateActivity() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.intent.action.UPDATE_ACTIVITY_PHOTO");
		broadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Builds the new item locally from the broadcast's "picture" extra without asking
				// the server; its id is the fixed string "temp_id", so like or comment events only
				// match it if their id equals that string.
				if (mRecyclerView.getAdapter() != null) {
					ActivityUserProfileBean aupb = new ActivityUserProfileBean();
					aupb.setActivity_id("temp_id");
					aupb.setActivity_title(getActivity().getResources()
							.getString(R.string.Uploaded_a_new_photo));
					aupb.setUsername(CacheUtils.getInstance().getUserBean()
							.getUsername());
					aupb.setTimestamp(getActivity().getResources().getString(
							R.string.Just_now));
					// An empty comment list lets eventCommnet add to this item like any fetched
					// one.
					aupb.setComment_list(new ArrayList<>());

					PictureBean pb = new PictureBean();
					pb.setPicture(intent.getStringExtra("picture"));
					List<PictureBean> tempListPicture = new ArrayList<PictureBean>();
					tempListPicture.add(pb);
					// The profile picture is only set when the user has pictures; getFirst takes
					// the first of them.
					if (CacheUtils.getInstance().getUserBean().getPictures() != null)
						aupb.setPicture(CacheUtils.getInstance().getUserBean()
								.getPictures().getFirst());
					aupb.setNew_images(tempListPicture);
					// Inserted at position 0 so it shows above fetched items until the next
					// refresh clears the list and reloads it from the server.
					listBean.add(0, aupb);
					activityAdapter.notifyDataSetChanged();
				}
			}
		};
		LocalBroadcastManager broadcastManager = LocalBroadcastManager
				.getInstance(getActivity());
		broadcastManager.registerReceiver(broadcastReceiver, intentFilter);
	}

	private void httpGetActivity() {
		// Sends the current page index, the page size of 10 and the user id as a string.
		RequestHelper.getActivityList(httpHelper, pageNum, countPerPage, ""
				+ userId, new CustomRequestCallBack(getContext()) {
			@Override
			public void onSuccess(String result) {
				isLoading = false;
				if (isRefresh) {
					mRecyclerView.refreshComplete();
					// Clearing happens only once the response arrives, so old items stay visible
					// during the refresh and are replaced in one step.
					listBean.clear();
				} else {
					mRecyclerView.loadMoreComplete();
				}
				listBean.addAll(JSONObject.parseObject(result,
						ActivityListBean.class).getRes());
				activityAdapter.notifyDataSetChanged();
				// When the adapter reports no items the custom empty view is shown instead of the
				// list.
				if (activityAdapter.getItemCount() <= 0) {
					mProgressCombineView.showCustom();
				} else {
					mProgressCombineView.showContent();
				}
			}

			@Override
			public void onError(ErrorBean errorBean) {
				// On an error answer the list is left as it was; only the load-more page index is
				// rolled back.
				isLoading = false;
				if (isRefresh) {
					mRecyclerView.refreshComplete();
				} else {
					mRecyclerView.loadMoreComplete();
					pageNum--;
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				super.onFailure(error, msg);
				isLoading = false;
				// The retry button starts a fresh refresh and shows the list area again.
				mProgressCombineView
						.showNetworkError(
								getResources()
										.getDrawable(R.drawable.loading_failed),
								"",
								mResources.getString(R.string.Oops_Loading_failed),
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										mRecyclerView.pullToRefresh();
										mProgressCombineView.showContent();
									}
								});

				if (isRefresh) {
					mRecyclerView.refreshComplete();
				} else {
					mRecyclerView.loadMoreComplete();
					pageNum--;
				}
			}
		});
	}

	/**
	 * Every item with a matching id gets the event's like count and is marked liked with "1"; the
	 * event item's id must be non-null.
	 */
	@Subscribe
	public void eventLike(ActivityLikeEvent event) {
		if (event.itemBean != null && activityAdapter != null) {
			int length = listBean.size();
			for (int i = 0; i < length; i++) {
				if (event.itemBean.getActivity_id().equals(
						listBean.get(i).getActivity_id())) {
					listBean.get(i).setLike_cnt(event.itemBean.getLike_cnt());
					listBean.get(i).setLiked("1");
					activityAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	@Subscribe
	public void eventCommnet(ActivityCommentEvent event) {
		if (event.commentBean != null && activityAdapter != null) {
			int length = listBean.size();
			for (int i = 0; i < length; i++) {
				if (event.commentBean.getActivity_id().equals(
						listBean.get(i).getActivity_id())) {
					listBean.get(i).getComment_list()
							.add(0, event.commentBean);
					activityAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	@Subscribe
	public void onPhotoUploaded(CropedServiceEvent event) {
		if (event.cropedBitmap != null) {
			ToastHelper.showToast(
					mContext,
					getActivity().getResources().getString(
							R.string.activity_update_status_success));
		}
	}

	@Override
	public void onDestroyView() {
		// Paired with the registration in initBroadcastReceiverUpdateActivity; nulling the field
		// keeps a second call from unregistering twice.
		if (broadcastReceiver != null) {
			LocalBroadcastManager.getInstance(getActivity())
					.unregisterReceiver(broadcastReceiver);
			broadcastReceiver = null;
		}
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregistering here rather than in onDestroyView means events arriving between the two
		// still reach the handlers, which touch only listBean and the adapter.
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onRefresh() {
		// A pull while a request runs only hides the refresh header; pageNum and the list stay as
		// they are.
		if (!isLoading) {
			isLoading = true;
			pageNum = 0;
			isRefresh = true;
			httpGetActivity();
		} else {
			mRecyclerView.refreshComplete();
		}
	}

	@Override
	public void onLoadMore() {
		// A load-more request while loading is ignored, so pageNum is only incremented for
		// requests that are actually sent.
		if (!isLoading) {
			isLoading = true;
			pageNum++;
			isRefresh = false;
			httpGetActivity();
		}
	}

	@OnClickEvent(ids = {"tvPublicActivityText","ivPublicActivityPhoto"})
	public void onClickEvent(View view) {
		int id = view.getId();
		if (id == R.id.tvPublicActivityText) {
			httpUpdateStatus();
		} else if (id == R.id.ivPublicActivityPhoto) {
			UserBean userBean = CacheUtils.getInstance().getUserBean();
			List<?> pics = userBean.getUserProfileBean().getPictures();
			// Photo picking is refused once the profile already holds 26 or more pictures.
			if (pics != null && pics.size() >= 26) {
				ToastHelper.showToast(getContext(), R.string.image_selector_many);
				return;
			}
			Bundle bundle = new Bundle();
			bundle.putInt("ImageSelectorCallFrom",
					87);
			// The choice flag is added only when the app resource enables it.
			if (getContext().getResources().getBoolean(R.bool.app_support_luxury_show)){
				bundle.putInt("ImageSelectorCHOICE", 1);//支持靓照撒花
			}
			openPage("ImageSelector", bundle);
		}
	}
	/**
	 * Opens the status editor; the request is sent only from the OK button, and nothing happens
	 * then if the text is empty or only whitespace.
	 */
	private void httpUpdateStatus() {
		final MyProfileActivityEditDialog editDialog = new MyProfileActivityEditDialog(mContext,luxuryshow);
		editDialog.setTitle(mContext.getResources().getString(
				R.string.Update_Status));
		editDialog.setLetterMaxCount(getResources().getInteger(
				R.integer.activity_status_max_text_length));
		editDialog.setHint(mContext.getResources().getString(
				R.string.Say_something_of_update_status));

		editDialog.setOKOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ScreenUtils.hideSoftKeyboardIfShow(editDialog);

				if (editDialog.getContent().trim().length() != 0) {
					loadingDialog = ProgressDialogUtil
							.getCustomProgressDialog(getContext());
					loadingDialog.show();
					// Uses its own HttpHelper, separate from the one used for the feed, and sends
					// the content untrimmed.
					RequestHelper.updateActivityStatus(new HttpHelper(),
							editDialog.getContent(),
							new CustomRequestCallBack(mContext) {
								@Override
								public void onSuccess(String result) {
									loadingDialog.cancel();
									editDialog.dismiss();

									// The typed text goes out in a local UPDATE_ACTIVITY_STATUS
									// broadcast; this fragment's own receiver only listens for
									// UPDATE_ACTIVITY_PHOTO.
									Intent intent = new Intent(
											"android.intent.action.UPDATE_ACTIVITY_STATUS");
									intent.putExtra("content", editDialog.mEditTextContent
															.getText()
															.toString());
									LocalBroadcastManager.getInstance(mContext)
											.sendBroadcast(intent);
									ToastHelper
											.showToast(
													mContext,
													R.string.activity_update_status_success);
								}

								@Override
								public void onError(
										ErrorBean errorBean) {
									// On an error answer the editor stays open with its text, so
									// the user can press OK again.
									loadingDialog.cancel();
									ToastHelper
											.showToast(
													mContext,
													R.string.activity_update_status_failed);
								}
							});
				}
			}
		});
		editDialog.show();
	}
}
