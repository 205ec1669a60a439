/*
 * Checks the onboarding server's rules as the screens show them: a resident choice without
 * location, a wrong captcha sum, a wrong or expired mobile OTP, a session token the server no
 * longer knows, resuming a saved application and starting over from the PAN. Each test drives the
 * screens through the OnboardingUser rule, which starts the server before each test and stops it
 * after, and reads the captcha and OTPs from the server's log. Refusals are checked by waiting for
 * the message to show and, where a screen might move on, by asserting that none was started.
 */
package com.mirarel.hello_geojit;

import static com.mirarel.hello_geojit.OnboardingUser.MOBILE;
import static com.mirarel.hello_geojit.OnboardingUser.next;
import static com.mirarel.hello_geojit.OnboardingUser.shows;
import static com.mirarel.hello_geojit.OnboardingUser.startedScreen;
import static com.mirarel.hello_geojit.OnboardingUser.tap;
import static com.mirarel.hello_geojit.OnboardingUser.type;
import static com.mirarel.hello_geojit.OnboardingUser.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.mirarel.hello_geojit.UI.ActivityBasicInfo;
import com.mirarel.hello_geojit.UI.ActivityEmailOtpVerify;
import com.mirarel.hello_geojit.UI.ActivityEmailVerification;
import com.mirarel.hello_geojit.UI.ActivityMobileOtpVerify;
import com.mirarel.hello_geojit.UI.ActivityMobileVerification;
import com.mirarel.hello_geojit.UI.ActivityPanVerification;
import com.mirarel.hello_geojit.UI.ActivitySelectAccountType;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The stand-in's rules that the other tests rest on, as the screens show them, and the account types' location check. */
@RunWith(RobolectricTestRunner.class)
public class OnboardingServerRulesTest {
    @Rule
    public final OnboardingUser user = new OnboardingUser();

    /**
     * Runs the steps up to the mobile page; skipReferral also records this page, which
     * awaitCaptcha later watches, so it must come first.
     */
    private ActivityMobileVerification mobilePage() {
        return user.skipReferral(user.chooseResident(user.start()));
    }

    @Test
    public void residentIndianWithoutLocationStaysOnTheAccountTypes() {
        ActivitySelectAccountType select = user.start();

        // No location permission is granted and no position fix is set here, unlike
        // chooseResident, so the tap starts no screen; startedScreen passes over permission
        // requests.
        tap(select, R.id.llResidentIndian);

        assertNull(startedScreen(select));
    }

    @Test
    public void wrongCaptchaIsRefusedAndShown() {
        ActivityMobileVerification mobile = mobilePage();
        // The server logs the captcha before the page holds its session key, so the test waits for
        // the picture before reading the answer.
        user.awaitCaptcha();
        type(mobile, R.id.etMobileNumber, MOBILE);
        // One more than the right sum: a picture of 3+4 gives 8.
        type(mobile, R.id.etCaptchaSum, String.valueOf(Integer.parseInt(user.captchaAnswer()) + 1));

        tap(mobile, R.id.btnLetsGo);

        waitFor("the refusal", () -> shows(mobile, "Invalid captcha"));
        assertNull(startedScreen(mobile));
    }

    @Test
    public void wrongOtpIsRefusedAndShown() {
        ActivityMobileOtpVerify otpScreen = user.sendMobileOtp(mobilePage());
        String sent = user.otpSentTo("mobile 91" + MOBILE);

        // Any code other than the one sent: 654321 if 123456 was sent, otherwise 123456.
        user.verifyMobileOtp(otpScreen, sent.equals("123456") ? "654321" : "123456");

        waitFor("the refusal", () -> shows(otpScreen, "Invalid OTP"));
    }

    @Test
    public void otpOlderThanFiveMinutesIsRefused() {
        ActivityMobileOtpVerify otpScreen = user.sendMobileOtp(mobilePage());
        // Moves the server's clock 300001 ms on, one millisecond past five minutes.
        user.now.addAndGet(5 * 60_000 + 1);

        user.verifyMobileOtp(otpScreen, user.otpSentTo("mobile 91" + MOBILE));

        waitFor("the refusal", () -> shows(otpScreen, "OTP expired"));
    }

    @Test
    public void tokenTheServerDoesNotKnowIsRefused() {
        ActivityEmailVerification email = user.toEmailPage();
        // The new server holds no sessions, so the token this page already holds is unknown to it.
        user.restartServer();

        type(email, R.id.etName, "ANIL KUMAR");
        type(email, R.id.etEmail, "anil@example.com");
        tap(email, R.id.btnLetsGo);

        waitFor("the refusal", () -> shows(email, "session has expired"));
        assertNull(startedScreen(email));
    }

    @Test
    public void returningCustomerResumesTheSavedApplicationAtItsStage() {
        // A first pass verifies the e-mail, which moves the application to the PAN stage; a second
        // pass through the mobile OTP then lists it.
        ActivityEmailOtpVerify emailOtp = user.sendEmailOtp(user.toEmailPage(), "ANIL KUMAR", "anil@example.com");
        type(emailOtp, R.id.etEmailOtp, user.otpSentTo("e-mail anil@example.com"));
        tap(emailOtp, R.id.btnLetsGo);
        next(emailOtp, ActivityPanVerification.class);

        ActivityMobileOtpVerify otpScreen = user.sendMobileOtp(mobilePage());
        user.verifyMobileOtp(otpScreen, user.otpSentTo("mobile 91" + MOBILE));
        waitFor("the saved application", () -> shows(otpScreen, "DC1001"));
        tap(otpScreen, R.id.btnRKYC);

        next(otpScreen, ActivityPanVerification.class);
    }

    @Test
    public void tappingThePanOnTheBasicInformationStartsOverFromThePan() {
        ActivityBasicInfo basic = user.verifyPan(user.toPanPage());
        waitFor("the verified details", () -> shows(basic, OnboardingUser.PAN));

        tap(basic, R.id.tvBasicInfoPan);
        waitFor("the question", () -> shows(basic, "Reset and start over?"));
        tap(basic, R.id.tvSnackBarAction);

        next(basic, ActivityPanVerification.class);
        // Resetting also moves the server's record of application 1001 back to the PAN stage.
        assertEquals("PAN", user.server().stageOf("1001"));
    }
}
