/*
 * Drives the account-opening screens as a user would, from the account-type screen reached through
 * user.start() up to the e-mail OTP page. The OnboardingUser rule supplies steps that chain
 * screens, each taking the current activity and returning the next. It also supplies static
 * helpers that tap, type, choose spinner items, wait for a condition and read the next started
 * intent. Tests then check the screen and the state left behind: the DCOB and
 * ArrayLisetHelperClass singletons, shared preferences, the local database and what the rule's
 * server recorded. Rotation tests rebuild the activity from the same intent with an
 * ActivityController so that recreate() can be called on it.
 */
package com.mirarel.hello_geojit;

import static com.mirarel.hello_geojit.OnboardingUser.MOBILE;
import static com.mirarel.hello_geojit.OnboardingUser.app;
import static com.mirarel.hello_geojit.OnboardingUser.choose;
import static com.mirarel.hello_geojit.OnboardingUser.next;
import static com.mirarel.hello_geojit.OnboardingUser.shows;
import static com.mirarel.hello_geojit.OnboardingUser.startedScreen;
import static com.mirarel.hello_geojit.OnboardingUser.tap;
import static com.mirarel.hello_geojit.OnboardingUser.type;
import static com.mirarel.hello_geojit.OnboardingUser.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirarel.hello_geojit.UI.ActivityDocumentsRequired;
import com.mirarel.hello_geojit.UI.ActivityEmailOtpVerify;
import com.mirarel.hello_geojit.UI.ActivityEmailVerification;
import com.mirarel.hello_geojit.UI.ActivityMobileOtpVerify;
import com.mirarel.hello_geojit.UI.ActivityMobileVerification;
import com.mirarel.hello_geojit.UI.ActivityPanVerification;
import com.mirarel.hello_geojit.UI.ActivityRefer;
import com.mirarel.hello_geojit.UI.ActivitySelectAccountType;
import com.mirarel.hello_geojit.Util.ArrayLisetHelperClass;
import com.mirarel.hello_geojit.Util.DCOB;
import com.mirarel.hello_geojit.Util.DatabaseHelperClass;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The account-opening module up to the e-mail OTP, each step from the trading app's "enroll" entry. */
@RunWith(RobolectricTestRunner.class)
public class OnboardingJobsTest {
    @Rule
    public final OnboardingUser user = new OnboardingUser();

    @Test
    public void splashLoadsTheMasterListsAndOpensTheAccountTypes() {
        user.start();

        ArrayLisetHelperClass lists = ArrayLisetHelperClass.getInstance();
        // getValueByKey looks an entry up by its key in a master list, so code 06 of the
        // occupations must read Retired once the splash has loaded the lists.
        assertEquals("Retired", DCOB.getInstance().getValueByKey("06", lists.listOccupation));
        assertEquals("India", lists.listCountryCode.get(0).value);
        // Only the sum of the three mismatch lists is checked, so any split of three entries among
        // them passes.
        assertEquals(3, lists.listSignMismatch.size() + lists.listBankMismatch.size() + lists.listPanMismatch.size());
        assertEquals("Passport", DCOB.getInstance().getValueByKey("PASSPORT", lists.listNomProof));
        assertTrue(lists.mapURLandStrings.get("DIGILOCKER_URL").startsWith("http://127.0.0.1:8090/"));
        // The version is read with a default of 0, so a missing key fails the comparison rather
        // than throwing.
        assertEquals(279, app().getSharedPreferences("DCOB", Context.MODE_PRIVATE).getInt("LIBVersionControl", 0));
    }

    @Test
    public void residentIndianWithLocationAllowedGoesToTheDocuments() {
        user.chooseResident(user.start());

        // The resident choice is kept as text on the DCOB singleton, not only on the screen.
        assertEquals("Resident Indian", DCOB.getInstance().getResidentialStatus());
    }

    @Test
    public void referralIsEncryptedSharedAndCleared() {
        ActivitySelectAccountType select = user.start();
        tap(select, R.id.tlRefDetails);
        ActivityRefer refer = next(select, ActivityRefer.class);

        choose(refer, R.id.spinnerEmployeeOrPartner, "Employee");
        type(refer, R.id.etCode, "emp42");
        choose(refer, R.id.spinnerRefLocation, "Kochi");
        tap(refer, R.id.tvShareRef);

        // The share intent is started some time after the tap, so the test waits until a started
        // screen exists before reading it.
        waitFor("the share chooser", () -> startedScreen(refer) != null);
        Intent chooser = startedScreen(refer);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real share intent in EXTRA_INTENT; the message text sits in that
        // inner intent's EXTRA_TEXT.
        String message = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(message, message.contains("http://127.0.0.1:8090/dcob/referral?data=" + DCOB.getInstance().encoded));
        // The code was typed as emp42; its upper-case form must not appear in the encoded value,
        // so the link does not carry the code as plain text.
        assertFalse(DCOB.getInstance().encoded.contains("EMP42"));

        tap(refer, R.id.btnClear);
        assertEquals("", ((EditText) refer.findViewById(R.id.etCode)).getText().toString());
        // Clearing also removes the mddb.db database file, not only the typed fields.
        assertFalse(app().getDatabasePath("mddb.db").exists());
    }

    @Test
    public void residentsGetTheirChecklistAndGoOnToTheReferralPage() {
        ActivityDocumentsRequired documents = user.chooseResident(user.start());

        RecyclerView list = documents.findViewById(R.id.rvDocumentsList);
        // Residents get a checklist of six documents, and the e-sign link row stays hidden.
        assertEquals(6, list.getAdapter().getItemCount());
        assertEquals(View.GONE, documents.findViewById(R.id.tvEmudraLink).getVisibility());
        tap(documents, R.id.btnLetsGo);
        // Let's Go swaps the checklist for the referral page inside the same activity, so the
        // check looks for a view of that page rather than a new screen.
        assertNotNull(documents.findViewById(R.id.btnSelfieRefer));
    }

    @Test
    public void referralPageOutlivesARotation() {
        ActivityDocumentsRequired documents = user.chooseResident(user.start());
        // A controller is built from the same intent so the test can recreate the activity; the
        // helper hands back only the activity.
        ActivityController<ActivityDocumentsRequired> screen =
                Robolectric.buildActivity(ActivityDocumentsRequired.class, documents.getIntent()).setup();
        tap(screen.get(), R.id.btnLetsGo);
        // recreate() destroys and rebuilds the activity as a rotation does; the referral page must
        // come back without another tap.
        screen.recreate();
        assertNotNull(screen.get().findViewById(R.id.btnSelfieRefer));
    }

    @Test
    public void drawerOutlivesARotation() {
        ActivityDocumentsRequired documents = user.chooseResident(user.start());
        ActivityController<ActivityDocumentsRequired> screen =
                Robolectric.buildActivity(ActivityDocumentsRequired.class, documents.getIntent()).setup();
        tap(screen.get(), R.id.imvToolBar);
        screen.recreate();
        // Only that recreating with the drawer open does not crash is checked.
        assertNotNull(screen.get());
    }

    @Test
    public void backOnTheAccountTypesReturnsToTheTradingAppOrAsksBeforeExitingTheAppOpenedOnItsOwn() {
        ActivitySelectAccountType select = user.start();
        select.onBackPressed();
        // With the default origin, back finishes the screen at once.
        assertTrue(select.isFinishing());

        // The origin flag is set before a second screen is built, and that second screen asks
        // before exiting instead of finishing.
        DCOB.getInstance().setHasOrigin("N", select);
        ActivitySelectAccountType own = Robolectric.buildActivity(ActivitySelectAccountType.class).setup().get();
        own.onBackPressed();
        TextView asked = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("Do you want to exit?", asked.getText().toString());
    }

    @Test
    public void optionalReferralIsSavedAndMobileVerificationOpens() {
        ActivityDocumentsRequired documents = user.chooseResident(user.start());
        tap(documents, R.id.btnLetsGo);

        choose(documents, R.id.ETEmpOrPartner, "Partner");
        type(documents, R.id.ETEmpOrPartnerCode, "P77");
        choose(documents, R.id.ETLocation, "Chennai");
        tap(documents, R.id.cbReferDP);
        choose(documents, R.id.ETRefBank, "THE FEDERAL BANK LTD");
        tap(documents, R.id.btnSelfieRefer);
        next(documents, ActivityMobileVerification.class);

        // try-with-resources closes the cursor even when an assertion fails.
        try (Cursor saved = new DatabaseHelperClass(app()).getReferralDetails()) {
            assertTrue(saved.moveToFirst());
            assertEquals("Partner", saved.getString(saved.getColumnIndex("EMPLOYEE_OR_PARTNER")));
            assertEquals("P77", saved.getString(saved.getColumnIndex("EMPLOYEE_OR_PARTNER_CODE")));
            // The location is stored upper-cased, and the bank chosen by its name is stored as the
            // short code FBL.
            assertEquals("CHENNAI", saved.getString(saved.getColumnIndex("LOCATION")));
            assertEquals("FBL", saved.getString(saved.getColumnIndex("BANK")));
        }
    }

    @Test
    public void mobileNumberAndCaptchaSendTheOtp() {
        ActivityMobileVerification mobile = user.skipReferral(user.chooseResident(user.start()));
        user.awaitCaptcha();
        // The captcha arrives after the screen opens; it counts as shown once the ImageView holds
        // a BitmapDrawable.
        waitFor("the captcha picture", () -> ((ImageView) mobile.findViewById(R.id.imvCaptcha)).getDrawable() instanceof BitmapDrawable);

        ActivityMobileOtpVerify otpScreen = user.sendMobileOtp(mobile);

        // The number passed on is the helper's MOBILE with 91 put in front, and a non-empty
        // request id goes with it.
        assertEquals("91" + MOBILE, otpScreen.getIntent().getStringExtra("mobileNumber"));
        assertFalse(otpScreen.getIntent().getStringExtra("request_id").isEmpty());
        // otpSentTo gives the OTP recorded for that number, which must be six characters long.
        assertEquals(6, user.otpSentTo("mobile 91" + MOBILE).length());
    }

    @Test
    public void verifiedMobileStartsAnApplicationAtTheStageTheServerNames() {
        ActivityMobileOtpVerify otpScreen = user.sendMobileOtp(user.skipReferral(user.chooseResident(user.start())));

        user.newApplication(otpScreen);

        DCOB dcob = DCOB.getInstance();
        // After the OTP, DCOB holds the application id 1001, the application number DC1001 and a
        // 64-character auth token.
        assertEquals("1001", dcob.getApplicationId());
        assertEquals("DC1001", dcob.applicationNo);
        assertEquals(64, dcob.getAuthToken().length());
    }

    @Test
    public void listOfApplicationsIsClosedByARotation() {
        ActivityMobileOtpVerify sent = user.sendMobileOtp(user.skipReferral(user.chooseResident(user.start())));
        ActivityController<ActivityMobileOtpVerify> screen =
                Robolectric.buildActivity(ActivityMobileOtpVerify.class, sent.getIntent()).setup();
        // The OTP is entered on the rebuilt screen, whose controller the test owns.
        user.verifyMobileOtp(screen.get(), user.otpSentTo("mobile 91" + MOBILE));
        waitFor("the list of applications", () -> screen.get().findViewById(R.id.btnRKYC_newPAN) != null);
        screen.recreate();
        // After recreate the list's button is absent: the list of applications is not brought
        // back.
        assertNull(screen.get().findViewById(R.id.btnRKYC_newPAN));
    }

    @Test
    public void nameAndEmailSendTheEmailOtpButANameWithDigitsIsRefused() {
        ActivityEmailVerification email = user.toEmailPage();

        type(email, R.id.etName, "ANIL 2");
        type(email, R.id.etEmail, "anil@example.com");
        tap(email, R.id.btnLetsGo);
        // A name with a digit is refused on the spot: the message shows and no OTP screen is
        // started.
        assertTrue(shows(email, "Name cannot contain integers"));
        assertNull(startedScreen(email));

        ActivityEmailOtpVerify emailOtp = user.sendEmailOtp(email, "ANIL KUMAR", "anil@example.com");
        assertEquals("anil@example.com", emailOtp.getIntent().getStringExtra("emailId"));
        assertEquals(6, user.otpSentTo("e-mail anil@example.com").length());
    }

    @Test
    public void verifiedEmailMovesTheApplicationToThePanStage() {
        ActivityEmailOtpVerify emailOtp = user.sendEmailOtp(user.toEmailPage(), "ANIL KUMAR", "anil@example.com");

        type(emailOtp, R.id.etEmailOtp, user.otpSentTo("e-mail anil@example.com"));
        tap(emailOtp, R.id.btnLetsGo);

        // Reaching the PAN screen is the whole check here.
        next(emailOtp, ActivityPanVerification.class);
    }
}
