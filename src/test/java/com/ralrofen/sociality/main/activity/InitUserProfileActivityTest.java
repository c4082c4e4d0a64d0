/*
 * Runs first-time profile setup from sign-in to main. A member registered by a bare user/register
 * post signs in and lands on InitUserProfileActivity. There a prepared JPEG is picked from the
 * gallery, cropped, described and uploaded, and then the three texts are typed and completed,
 * ending on MainInterfaceActivity. The test then reads TestServer's users and photos to check the
 * stored fields, and decodes the stored bytes to check the crop's size. Native graphics mode lets
 * Bitmap encode and decode real pixels, and the qualifiers fix the screen size the crop view lays
 * out in.
 */
package com.ralrofen.sociality.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.alibaba.fastjson.JSONObject;
import com.pelnomex.AppDriver;
import com.pelnomex.TestServer;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The profile setup that main opens over itself while the signed-in profile lacks its photo or
 * texts: a photo from the gallery, cropped and uploaded, then headline, about me and about my match.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class InitUserProfileActivityTest {

    @Test
    public void setupUploadsACroppedPhotoAndSavesTheThreeTexts() throws Exception {
        // Only username, password and email are sent, so the profile has no photo and no texts
        // when main opens.
        TestServer.post("user/register", "username", "setupuser1", "password", "secret31", "email", "setupuser1@example.com");
        AppDriver app = new AppDriver().launch().click("btnLogin").type("etLoginAccount", "setupuser1")
                .type("etLoginPassword", "secret31").click("btnLogin").click("btnSkip");
        assertTrue(app.onScreen() instanceof InitUserProfileActivity);

        // A 500 x 600 photo in the device's gallery: its crop is the centred 500 x 500 square.
        File beach = new File(RuntimeEnvironment.getApplication().getCacheDir(), "beach.jpg");
        // 500 wide and 600 tall: a centred square crop keeps all 500 columns and drops 50 rows at
        // the top and 50 at the bottom, giving 500 x 500.
        Bitmap bitmap = Bitmap.createBitmap(500, 600, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(beach)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // app.gallery makes the file available to the gallery pick; crop_select accepts the crop
        // and ibDone sends the photo with its description.
        app.gallery(beach.getPath()).click("ivUploadPhoto").pick("Choose from gallery").pick("beach.jpg")
                .click("crop_select").type("etDesc", "On the beach").click("ibDone");
        // 3.5 s for the crop and the upload to reach the server before the texts are typed.
        AppDriver.settle(3500);
        app.follow().type("etHeadline", "Sunny days ahead").type("etAboutMe", "I swim every morning.")
                .type("etAboutMyMatch", "Someone who likes the sea.").click("btnComplete");
        assertTrue(app.onScreen() instanceof MainInterfaceActivity);

        JSONObject user = null;
        // The loop keeps the last user named setupuser1; the name is used only here.
        for (JSONObject u : TestServer.get().state().users) {
            if ("setupuser1".equals(u.getString("username"))) {
                user = u;
            }
        }
        // The server stores the headline as title, about me as about and about my match as
        // match_about.
        assertEquals("Sunny days ahead", user.getString("title"));
        assertEquals("I swim every morning.", user.getString("about"));
        assertEquals("Someone who likes the sea.", user.getString("match_about"));
        JSONObject photo = null;
        for (JSONObject p : TestServer.get().state().photos) {
            if (user.getString("usr_id").equals(p.getString("usr_id"))) {
                photo = p;
            }
        }
        // The photo sent from setup lands in the public album with the description typed in
        // etDesc.
        assertEquals("public", photo.getString("album"));
        assertEquals("On the beach", photo.getString("desc"));
        byte[] bytes = (byte[]) photo.get("bytes");
        Bitmap uploaded = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        // Only the decoded size is checked, since JPEG compression changes pixel values but not
        // dimensions.
        assertEquals(500, uploaded.getWidth());
        assertEquals(500, uploaded.getHeight());
    }
}
