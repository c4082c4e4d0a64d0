package com.ralrofen.sociality.usercenter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pelnomex.AppDriver;
import com.pelnomex.TestServer;
import com.ralrofen.sociality.lib.app.BaseApplication;
import com.ralrofen.sociality.lib.utils.CacheUtils;
import com.ralrofen.sociality.main.activity.InitUserProfileActivity;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Joining from the splash page: the seeking step, the profile step with its pickers, then the
 * account step, which the stand-in checks and creates.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class RegisterActivityTest {

    /** From a new install to the first step, with the genders chosen: a woman seeking men. */
    private static AppDriver genders() {
        TestServer.get();
        return new AppDriver().launch().click("btnRegister").click("register_first_gender_parent").pick("Woman")
                .click("register_first_looking_for_parent").pick("Men");
    }

    /**
     * The ages sought, 30 to 45, then on to the profile step, with the birthday, region and
     * living-with chosen. A wheel keeps a typed age once the other one takes the focus.
     */
    private static AppDriver profileStep(AppDriver firstStep) {
        AppDriver app = firstStep.click("register_first_age_parent").type("minAge", "30").type("maxAge", "45")
                .type("minAge", "30").click("dialog_btn_done").click("register_first_confirm_btn")
                .click("register_second_my_age_parent").click("dialog_btn_done")
                .click("register_second_region_parent");
        if (AppDriver.dialog() != null) {
            app.pick("Choose manually").pick("United States").pick("California").pick("Los Angeles");
        }
        return app.click("register_second_living_with_parent").pick("HIV").pick("OK");
    }

    private static AppDriver accountStep() {
        return profileStep(genders()).click("register_second_ethnicity_parent").pick("Asian")
                .click("register_second_bike_type_parent").pick("Sport").pick("OK")
                .click("register_second_confirm_btn");
    }

    private static boolean continueEnabled(AppDriver app) {
        return app.find("register_second_confirm_btn").isEnabled();
    }

    @Test
    public void joiningCreatesTheUserFromEveryStepAndSignsIn() {
        // The device has a fix in Los Angeles: the region comes from the geocoding call.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(34.06);
        fix.setLongitude(-118.25);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(fix);
        AppDriver app = accountStep().type("edittext_email", "joiner1@example.com")
                .type("edittext_username", "joiner1").type("edittext_password", "secret99")
                .click("register_third_confirm_btn").click("btnSkip");

        JSONObject user = null;
        for (JSONObject u : TestServer.get().state().users) {
            if ("joiner1".equals(u.getString("username"))) {
                user = u;
            }
        }
        assertEquals("joiner1@example.com", user.getString("email"));
        assertEquals("1", user.getString("gender"));
        assertEquals("2", user.getString("match_gender"));
        assertEquals("30", user.getString("match_age_min"));
        assertEquals("45", user.getString("match_age_max"));
        assertEquals("secret99", user.getString("password"));
        assertEquals("840", user.getString("r_country"));
        assertEquals("84001", user.getString("r_state_id"));
        assertEquals("Los Angeles", user.getString("r_city"));
        assertEquals("90012", user.getString("r_zip"));
        assertEquals("1", user.getString("ethnicity"));
        assertEquals("8", user.getString("disability"));
        assertEquals("2", user.getString("m_type"));
        assertEquals("" + (Calendar.getInstance().get(Calendar.YEAR) - 18), user.getString("age_year"));
        assertEquals(user.getString("usr_id"), CacheUtils.getInstance().getUserBean().getUsr_id());
        // The new profile has neither photo nor texts: its setup opens over main, and the
        // register page has ended.
        assertTrue(app.onScreen() instanceof InitUserProfileActivity);
        for (Activity activity : BaseApplication.activityStack) {
            assertFalse(activity instanceof RegisterActivity && !activity.isFinishing());
        }
    }

    @Test
    public void takenEmailIsRefusedWithTheAppsMessage() {
        TestServer.register("takenuser", "secret12");
        AppDriver app = accountStep().type("edittext_email", "takenuser@example.com").type("edittext_username", "freshname1");
        TextView prompt = (TextView) app.find("textViewErrorPrompt");
        assertEquals("This email address is already registered.", prompt.getText().toString());

        app.type("edittext_password", "secret12").click("register_third_confirm_btn");
        assertTrue(app.onScreen() instanceof RegisterActivity);
        assertEquals("This email address is already registered.", prompt.getText().toString());
    }

    @Test
    public void continueStaysDisabledWhileARequiredFieldIsEmpty() {
        // The first step's Continue waits for the ages as well.
        AppDriver app = genders();
        assertFalse(app.find("register_first_confirm_btn").isEnabled());

        profileStep(app).click("register_second_ethnicity_parent").pick("Asian");
        assertFalse(continueEnabled(app));

        app.click("register_second_bike_type_parent").pick("Sport").pick("OK");
        assertTrue(continueEnabled(app));

        // Taking the bike type back empties the row again.
        app.click("register_second_bike_type_parent").pick("Sport").pick("OK");
        assertFalse(continueEnabled(app));
    }

    @Test
    public void cancellingTheIncomePickerLeavesThePickersOpenable() {
        AppDriver app = profileStep(genders()).click("register_second_bike_type_parent").pick("Sport").pick("OK")
                .click("register_second_income_parent").pick("Cancel")
                .click("register_second_income_parent").pick("$25,000 - $50,000");
        assertTrue(AppDriver.texts(app.find("register_second_income_parent")).contains("$25,000 - $50,000"));
        // The income is not the ethnicity: Continue still waits for it.
        assertFalse(continueEnabled(app));

        app.click("register_second_ethnicity_parent").pick("Asian");
        assertTrue(continueEnabled(app));

        // A picker open when the device turns closes.
        app.click("register_second_income_parent").rotate();
        assertNull(AppDriver.dialog());
    }
}
