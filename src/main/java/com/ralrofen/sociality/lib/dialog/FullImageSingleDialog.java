/*
 * Shows one picture in a transparent dialog, built from a bitmap, a PictureBean or a URL, with a
 * delete control in a bottom bar. Tapping the main view closes the dialog. The delete control
 * opens a confirmation DeleteDialog, and confirming calls the optional callback and then closes
 * both dialogs.
 */
package com.ralrofen.sociality.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.ralrofen.sociality.lib.R;
import com.ralrofen.sociality.lib.bean.PictureBean;
import com.ralrofen.sociality.lib.manager.UserBaseInfoManager;
import com.ralrofen.sociality.lib.widget.DeleteDialog;

@Deprecated
public class FullImageSingleDialog extends Dialog implements View.OnClickListener{
	
	private CallBackInterface callBack;
	
	private boolean hideDelete=false;
	
	public FullImageSingleDialog(Context context,Bitmap bitmap,CallBackInterface callBack) {
		super(context,R.style.Transparent1);
		this.callBack=callBack;
		initView();
		// The bitmap is drawn as the view's background rather than as image content.
		findViewById(R.id.image_content).setBackgroundDrawable(new BitmapDrawable(bitmap));
	}
	public FullImageSingleDialog(Context context,PictureBean pictureBean,CallBackInterface callBack) {
		super(context,R.style.Transparent1);
		this.callBack=callBack;
		initView();
		UserBaseInfoManager.setNormalPicture(findViewById(R.id.image_content), pictureBean.getPicture(),false,false);
	}
	public FullImageSingleDialog(Context context,String picUrl,CallBackInterface callBack, boolean hide) {
		super(context,R.style.Transparent1);
		// Set before initView, which reads hideDelete to hide the bottom bar; the other
		// constructors leave it false, so the bar shows.
		this.hideDelete=hide;
		this.callBack=callBack;
		initView();
		UserBaseInfoManager.setNormalPicture(findViewById(R.id.image_content), picUrl,false,false);
	}
	
	private void initView() {
		setContentView(R.layout.dialog_full_image_single);
		findViewById(R.id.imageview_delete).setOnClickListener(this);
		findViewById(R.id.main_view).setOnClickListener(this);
		if(hideDelete)
			findViewById(R.id.relativelayout_bottom).setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.imageview_delete) {
			final DeleteDialog deleteDialog = new DeleteDialog(getContext(), R.string.app_name);
			deleteDialog.setOnConfirmClickExtendListener(new DeleteDialog.onClickExtendListener() {
				@Override
				public void onClickExtend() {
					// The callback is optional; with null both dialogs still close.
					if(callBack!=null)
						callBack.callBack();
					deleteDialog.cancel();
					FullImageSingleDialog.this.cancel();
				}
			});
			deleteDialog.show();
		} else if (id == R.id.main_view) {
			cancel();
		}
	}
	

	/**
	 * Supplied by callers to learn of a confirmed delete; it runs before either dialog closes.
	 */
	public interface CallBackInterface{
		/**
		 * Called when the delete is confirmed.
		 */
		void callBack();
	}
}
