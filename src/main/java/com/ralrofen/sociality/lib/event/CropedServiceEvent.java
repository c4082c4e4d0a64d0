/*
 * A mutable BaseEvent whose public fields carry a bitmap, code, album type, message and JSON
 * result.
 */
package com.ralrofen.sociality.lib.event;

import android.graphics.Bitmap;

public class CropedServiceEvent implements BaseEvent {
	public Bitmap cropedBitmap = null;
	public int code = 0;
	public int albumType = -1;
	public String msg = null;
	public String jsonResult = null;
}
