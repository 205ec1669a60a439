package com.mirarel.hello_geojit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.mirarel.hello_geojit.UI.ActivityAddressAndDetails;
import com.mirarel.hello_geojit.UI.ActivityAddressSelection;
import com.mirarel.hello_geojit.UI.ActivityBankDetails;
import com.mirarel.hello_geojit.UI.ActivityBasicInfo;
import com.mirarel.hello_geojit.UI.ActivityDocumentsRequired;
import com.mirarel.hello_geojit.UI.ActivityCameraImage;
import com.mirarel.hello_geojit.UI.ActivityCameraVideo;
import com.mirarel.hello_geojit.UI.ActivityDocumentUpload;
import com.mirarel.hello_geojit.UI.ActivityEmailOtpVerify;
import com.mirarel.hello_geojit.UI.ActivityEmailVerification;
import com.mirarel.hello_geojit.UI.ActivityEsign;
import com.mirarel.hello_geojit.UI.ActivityFinal;
import com.mirarel.hello_geojit.UI.ActivityMobileOtpVerify;
import com.mirarel.hello_geojit.UI.ActivityMapRelationShip;
import com.mirarel.hello_geojit.UI.ActivityMobileVerification;
import com.mirarel.hello_geojit.UI.ActivityPanVerification;
import com.mirarel.hello_geojit.UI.ActivityProductSelection;
import com.mirarel.hello_geojit.UI.ActivitySelectAccountType;
import com.mirarel.hello_geojit.UI.ActivitySplashScreen;
import com.mirarel.hello_geojit.UI.ActivityTermsAndConditions;
import com.mirarel.hello_geojit.UI.Nominee;
import com.mirarel.hello_geojit.Util.DCOB;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.weldelin.flipmea.gbnpp.FlipmeMain;
import com.weldelin.flipmea.ui.LoginForm;

import onboarding.OnboardingServer;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * A customer going through the account-opening screens against the onboarding stand-in. As a test rule it starts and
 * stops the stand-in around each test; it reads the captcha and the OTPs from the stand-in's log (as a person reads the
 * picture, the SMS and the mail), taps and types on the screens and follows each screen to the next one it starts.
 */
final class OnboardingUser extends ExternalResource {
    static final String MOBILE = "9876543210";
    /** The customer as the stand-in's PAN records know him. */
    static final String NAME = "ANIL KUMAR", EMAIL = "anil@example.com", PAN = "ABCPK1234F", DOB = "15/08/1985";

    /** The stand-in's clock; a test moves it on to let an OTP run out. */
    final AtomicLong now = new AtomicLong(System.currentTimeMillis());
    private final List<String> serverLog = new ArrayList<>();
    private final Handler logReader = new Handler() {
        @Override
        public void publish(LogRecord record) {
            synchronized (serverLog) {
                serverLog.add(record.getMessage());
            }
        }

        @Override
        public void flush() {
        }

        @Override
        public void close() {
        }
    };
    private OnboardingServer server;
    private ActivityMobileVerification mobilePage;

    @Override
    protected void before() {
        OnboardingServer.LOG.setLevel(Level.FINE);
        OnboardingServer.LOG.addHandler(logReader);
        server = new OnboardingServer(OnboardingServer.PORT, now::get);
        // Another build's tests may hold the port for a while: wait for it rather than fail.
        for (long end = System.nanoTime() + 120_000_000_000L; ; ) {
            try {
                server.start();
                return;
            } catch (IllegalStateException busy) {
                if (System.nanoTime() > end) throw busy;
                pause();
            }
        }
    }

    @Override
    protected void after() {
        server.stop();
        OnboardingServer.LOG.removeHandler(logReader);
    }

    /** The stand-in loses its sessions, as after a restart. */
    void restartServer() {
        server.stop();
        server = new OnboardingServer(OnboardingServer.PORT, now::get);
        server.start();
    }

    // ---------------------------------------------------------------- reading what the stand-in sent

    /** The last logged message matching the pattern, its first group. */
    private String lastLogged(String regex) {
        Pattern pattern = Pattern.compile(regex);
        synchronized (serverLog) {
            for (int i = serverLog.size() - 1; i >= 0; i--) {
                Matcher matcher = pattern.matcher(serverLog.get(i));
                if (matcher.matches()) return matcher.group(1);
            }
        }
        throw new AssertionError("the stand-in logged nothing like " + regex);
    }

    /** The sum the captcha picture on screen asks for. */
    String captchaAnswer() {
        String[] terms = lastLogged("captcha \\w+ shows (\\d\\+\\d)=\\?").split("\\+");
        return String.valueOf(Integer.parseInt(terms[0]) + Integer.parseInt(terms[1]));
    }

    String otpSentTo(String to) {
        return lastLogged("OTP for " + Pattern.quote(to) + ": (\\d+)");
    }

    // ---------------------------------------------------------------- screens

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Idles the main looper, where Volley delivers its replies, until the condition holds (at most 10 s). */
    static void waitFor(String what, BooleanSupplier done) {
        long end = System.nanoTime() + 10_000_000_000L;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (done.getAsBoolean()) return;
            if (System.nanoTime() > end) throw new AssertionError("timed out waiting for " + what);
            pause();
        }
    }

    private static void pause() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** The next screen this one started, passing over the system's permission requests. */
    static Intent startedScreen(Activity from) {
        Intent intent;
        while ((intent = shadowOf(from).peekNextStartedActivity()) != null
                && "android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) {
            shadowOf(from).getNextStartedActivity();
        }
        return intent;
    }

    /** Waits for the screen to start another one, checks which, and opens it. */
    static <T extends Activity> T next(Activity from, Class<T> expected) {
        waitFor(expected.getSimpleName(), () -> startedScreen(from) != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(intent.toString(), expected.getName(), String.valueOf(intent.getComponent() == null ? null : intent.getComponent().getClassName()));
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    static void tap(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull("no view " + activity.getResources().getResourceEntryName(id), view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps the row or item showing exactly this text (a pick list, a drawer entry). */
    static void tapText(Activity activity, String text) {
        View view = findText(activity.getWindow().getDecorView(), text);
        assertNotNull("nothing shows " + text, view);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) view = (View) view.getParent();
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens a pick list and chooses the item showing this text. */
    static void choose(Activity activity, int field, String item) {
        tap(activity, field);
        tapText(activity, item);
    }

    /** Whether some view on the screen shows text containing this. */
    static boolean shows(Activity activity, String text) {
        return findText(activity.getWindow().getDecorView(), text) != null;
    }

    private static View findText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && !(view instanceof EditText) && ((TextView) view).getText().toString().contains(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- the way through, step by step

    /** The program starts at the login screen, whose enroll entry starts the splash screen with origin=selfie. */
    ActivitySelectAccountType start() {
        FlipmeMain main = Robolectric.buildActivity(FlipmeMain.class).setup().get();
        LoginForm login = next(main, LoginForm.class);
        tap(login, R.id.enroll);
        ActivitySplashScreen splash = next(login, ActivitySplashScreen.class);
        assertEquals("selfie", splash.getIntent().getStringExtra("origin"));
        return next(splash, ActivitySelectAccountType.class);
    }

    /** The user allows location (the phone has a position fix) and picks Resident Indian. */
    ActivityDocumentsRequired chooseResident(ActivitySelectAccountType select) {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        haveLocation();
        tap(select, R.id.llResidentIndian);
        return next(select, ActivityDocumentsRequired.class);
    }

    /** Without a referral: "Let's go", then the optional referral page as it is. */
    ActivityMobileVerification skipReferral(ActivityDocumentsRequired documents) {
        tap(documents, R.id.btnLetsGo);
        tap(documents, R.id.btnSelfieRefer);
        mobilePage = next(documents, ActivityMobileVerification.class);
        return mobilePage;
    }

    /** Mobile number and the captcha's sum, then "send OTP". */
    ActivityMobileOtpVerify sendMobileOtp(ActivityMobileVerification mobile) {
        awaitCaptcha();
        type(mobile, R.id.etMobileNumber, MOBILE);
        type(mobile, R.id.etCaptchaSum, captchaAnswer());
        tap(mobile, R.id.btnLetsGo);
        return next(mobile, ActivityMobileOtpVerify.class);
    }

    /**
     * Until the captcha of the mobile page last opened shows on it. The stand-in logs the captcha before it has drawn
     * and sent it, and the page keeps the captcha's session key only once the reply has come.
     */
    void awaitCaptcha() {
        ImageView picture = mobilePage.findViewById(R.id.imvCaptcha);
        waitFor("the captcha", () -> picture.getDrawable() instanceof BitmapDrawable);
    }

    /** The phone has a position fix, as the OTP screen needs. */
    private static void haveLocation() {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(9.98);
        here.setLongitude(76.28);
        here.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    /** Up to the list of applications: the OTP from the SMS, then "verify". */
    void verifyMobileOtp(ActivityMobileOtpVerify otpScreen, String otp) {
        type(otpScreen, R.id.etMobileOtp, otp);
        tap(otpScreen, R.id.btnLetsGo);
    }

    /** Verified, then a new application; the stand-in names its first stage, the e-mail page. */
    ActivityEmailVerification newApplication(ActivityMobileOtpVerify otpScreen) {
        verifyMobileOtp(otpScreen, otpSentTo("mobile 91" + MOBILE));
        waitFor("the list of applications", () -> otpScreen.findViewById(R.id.btnRKYC_newPAN) != null);
        tap(otpScreen, R.id.btnRKYC_newPAN);
        return next(otpScreen, ActivityEmailVerification.class);
    }

    /** The way from the start to the e-mail page. */
    ActivityEmailVerification toEmailPage() {
        return newApplication(sendMobileOtp(skipReferral(chooseResident(start()))));
    }

    /** The e-mail OTP from the mail; the application moves to the PAN stage. */
    ActivityPanVerification verifyEmail(ActivityEmailOtpVerify emailOtp) {
        type(emailOtp, R.id.etEmailOtp, otpSentTo("e-mail " + EMAIL));
        tap(emailOtp, R.id.btnLetsGo);
        return next(emailOtp, ActivityPanVerification.class);
    }

    /** The way from the start to the PAN page of a new application. */
    ActivityPanVerification toPanPage() {
        return verifyEmail(sendEmailOtp(toEmailPage(), NAME, EMAIL));
    }

    /** The PAN and the date of birth on the card, then "continue". */
    ActivityBasicInfo verifyPan(ActivityPanVerification pan) {
        type(pan, R.id.etPanNumber, PAN);
        type(pan, R.id.metDOB, DOB);
        tap(pan, R.id.btnContinuePan);
        return next(pan, ActivityBasicInfo.class);
    }

    /** The two pages of basic information, then "continue" on each. */
    ActivityAddressSelection fillBasicInfo(ActivityBasicInfo basic) {
        waitFor("the saved basic information", () -> shows(basic, PAN));
        choose(basic, R.id.tvSpinnerMaritalStatus, "Married");
        tap(basic, R.id.rbFather);
        type(basic, R.id.etGuardianName, "RAMAN KUMAR");
        choose(basic, R.id.tvLocationSpinner, "Kochi");
        choose(basic, R.id.tvSpinnerTradingExperience, "1 to 5 years");
        tap(basic, R.id.btnContinueBasicInfo);
        choose(basic, R.id.tvSpinnerOccupation, "Private Sector Service");
        choose(basic, R.id.tvSpinnerAnnualIncome, "5 to 10 Lakh");
        choose(basic, R.id.tvSpinnerIncomeSource, "Salary");
        tap(basic, R.id.btnContinueBasicInfo);
        return next(basic, ActivityAddressSelection.class);
    }

    /** The address the KRA holds, confirmed. */
    ActivityCameraVideo confirmKraAddress(ActivityAddressSelection address) {
        waitFor("the KRA address", () -> shows(address, "Address found in KRA records"));
        tap(address, R.id.btnContinueAddressSelection);
        return next(address, ActivityCameraVideo.class);
    }

    /** The address typed by hand, chosen instead of the KRA's. */
    ActivityAddressAndDetails chooseTypedAddress(ActivityAddressSelection selection) {
        tap(selection, R.id.rbMobileNotLinked);
        tap(selection, R.id.btnContinueAddressSelection);
        return next(selection, ActivityAddressAndDetails.class);
    }

    /** The address, the PIN looked up, the gender, then "continue". */
    ActivityCameraVideo typeAddress(ActivityAddressAndDetails address) {
        type(address, R.id.etP_AddressLine1, "7/12 MG ROAD");
        type(address, R.id.etP_AddressLine2, "KAKKANAD");
        type(address, R.id.etP_PinCode, "695001");
        waitFor("the PIN look-up", () -> text(address, R.id.etP_State).equals("KERALA"));
        tap(address, R.id.rbMale);
        tap(address, R.id.btnContinueAddress);
        return next(address, ActivityCameraVideo.class);
    }

    /** IPV: the customer allows the camera, whose app records a short video of him; it is uploaded. */
    ActivityBankDetails recordVideo(ActivityCameraVideo camera) {
        ShadowActivity.PermissionsRequest asked = shadowOf(camera).getLastRequestedPermission();
        if (asked != null) {
            shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
            camera.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        }
        Intent record = shadowOf(camera).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, shadowOf(camera).getNextStartedActivity().getAction());
        File file = new File(app().getExternalFilesDir(null), "ipv.mp4");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        shadowOf(camera).receiveResult(record, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        return next(camera, ActivityBankDetails.class);
    }

    /** The way from the start to the bank page, through the PAN, the basic information, the KRA address and the video. */
    ActivityBankDetails toBankPage() {
        return recordVideo(confirmKraAddress(fillBasicInfo(verifyPan(toPanPage()))));
    }

    /** Account type, IFSC, account number twice, the penny drop, then "continue". */
    ActivityProductSelection saveBank(ActivityBankDetails bank) {
        choose(bank, R.id.tvSpinnerAccountType, "Savings");
        type(bank, R.id.etIFSC, "FDRL0001001");
        waitFor("the branch", () -> text(bank, R.id.tvIFSCcode).equals("FDRL0001001"));
        type(bank, R.id.etAccNo, "14520100012345");
        type(bank, R.id.etReAccNo, "14520100012345");
        tap(bank, R.id.btnContinueBankInfo);
        waitFor("the penny drop", () -> text(bank, R.id.etNameInBank).equals(NAME));
        tap(bank, R.id.btnContinueBankInfo);
        return next(bank, ActivityProductSelection.class);
    }

    /** The relation of the e-mail and of the mobile, each picked from the list, then "continue". */
    void mapRelations(ActivityMapRelationShip relations, String relation) {
        for (int field : new int[] {R.id.spinnerEmail, R.id.spinnerMobile}) {
            tap(relations, field);
            pickInDialog(relation);
        }
        tap(relations, R.id.btnMapRelation);
        waitFor("the relations kept", relations::isFinishing);
    }

    /** Taps the item showing this text in the list dialog on screen. */
    static void pickInDialog(String item) {
        pick(((AlertDialog) ShadowDialog.getLatestDialog()).getListView(), item);
    }

    /** Taps the item showing this text in the list. */
    static void pick(ListView items, String item) {
        for (int i = 0; i < items.getCount(); i++) {
            if (items.getItemAtPosition(i).toString().equals(item)) items.performItemClick(null, i, i);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The relations, the yearly plan with a promo code, the payment at the gateway, then "continue". */
    ActivityDocumentUpload chooseProductsAndPay(ActivityProductSelection products) {
        mapRelations(next(products, ActivityMapRelationShip.class), "Self");
        choose(products, R.id.tvSpinnerTariff, "Flat plan - 499 a year");
        type(products, R.id.etPromoCode, "WELCOME50");
        tap(products, R.id.btnApplyPromoCode);
        waitFor("the promo price", () -> text(products, R.id.tvAmount).equals("249"));
        tap(products, R.id.btnContinueProductSelection);
        WebView gateway = products.findViewById(R.id.wvOnlinePayment);
        waitFor("the payment page", () -> shadowOf(gateway).getLastLoadedUrl() != null);
        server.paymentMade("TP-" + DCOB.getInstance().getApplicationId());
        waitFor("the payment", () -> shows(products, "Payment Success"));
        tap(products, R.id.btnContinueProductSelection);
        return next(products, ActivityDocumentUpload.class);
    }

    /** One proof from the phone's files, then "upload" on the crop view. */
    void uploadProof(ActivityDocumentUpload upload, int card, String fileName) {
        tap(upload, card);
        pickFile(upload, fileName);
        int documents = server.documentsOf(DCOB.getInstance().getApplicationId()).size();
        tap(upload, R.id.btnContinueDocumentUpload);
        waitFor("the upload", () -> server.documentsOf(DCOB.getInstance().getApplicationId()).size() > documents);
    }

    /** In the "Add Image" list on screen, "Files", then a small PNG picked in the phone's document picker. */
    static void pickFile(Activity page, String fileName) {
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        pickInDialog("Files");
        ShadowActivity.IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(page).getNextStartedActivity().getAction());
        File file = new File(app().getExternalFilesDir(null), fileName);
        Bitmap scan = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        scan.eraseColor(Color.rgb(230, 230, 210));
        try (FileOutputStream out = new FileOutputStream(file)) {
            scan.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        Robolectric.setupContentProvider(PhoneFiles.class, PhoneFiles.AUTHORITY);
        Uri uri = Uri.parse("content://" + PhoneFiles.AUTHORITY + "/" + fileName);
        shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The PAN card and the signature, then "continue". */
    Nominee uploadProofs(ActivityDocumentUpload upload) {
        uploadProof(upload, R.id.llUploadPan, "pan.png");
        uploadProof(upload, R.id.llUploadSign, "signature.png");
        tap(upload, R.id.btnContinueDocumentUpload);
        return next(upload, Nominee.class);
    }

    /** The way from the start to the nominee page. */
    Nominee toNomineePage() {
        return uploadProofs(chooseProductsAndPay(saveBank(toBankPage())));
    }

    /** The phone's document picker's files: the app's external files by name, typed by their extension. */
    public static final class PhoneFiles extends ContentProvider {
        static final String AUTHORITY = "onboarding.test.files";

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(uri.toString()));
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            File file = new File(getContext().getExternalFilesDir(null), uri.getLastPathSegment());
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The photo through the avatar in the header, taken with the camera app and uploaded. */
    ActivityCameraImage takeProfilePhoto(Activity page) {
        tap(page, R.id.imvClientImage);
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        tap(page, R.id.btnAddImage);
        ActivityCameraImage camera = next(page, ActivityCameraImage.class);
        Intent capture = shadowOf(camera).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(camera).getNextStartedActivity().getAction());
        Bitmap photo = Bitmap.createBitmap(48, 64, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(200, 160, 120));
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        waitFor("the upload", camera::isFinishing);
        return camera;
    }

    /** No nominees, which the page chooses itself once it has heard that none are kept. */
    ActivityTermsAndConditions optOutOfNominees(Nominee nominee) {
        waitFor("no nominees kept yet", () -> ((RadioButton) nominee.findViewById(R.id.nomineerej)).isChecked());
        tap(nominee, R.id.btnLetsGo);
        return next(nominee, ActivityTermsAndConditions.class);
    }

    /** Every box ticked, then "accept and continue". */
    ActivityEsign acceptTerms(ActivityTermsAndConditions terms) {
        waitFor("the tariffs", () -> shows(terms, "Trading tariff"));
        for (int box : new int[] {R.id.cbTarrif, R.id.cbTC1, R.id.cbTC2, R.id.cbTC3, R.id.cbTC_SEBI, R.id.cbTC_ReadAndAgreed, R.id.cbTC6}) {
            CheckBox tick = terms.findViewById(box);
            if (tick.getVisibility() == View.VISIBLE && !tick.isChecked()) tap(terms, box);
        }
        tap(terms, R.id.btnContinueTandC);
        return next(terms, ActivityEsign.class);
    }

    /** For a resident: the form from NSDL's card, "continue", then NSDL's OTP signing done on its site. */
    ActivityFinal signAtNsdl(ActivityEsign eSign) {
        String id = DCOB.getInstance().getApplicationId();
        long checked = System.nanoTime() + 1_000_000_000L;
        waitFor("the photo check", () -> System.nanoTime() > checked);
        tap(eSign, R.id.cvNSDL);
        waitFor("the form", () -> eSign.findViewById(R.id.btnContinueEsign) != null);
        tap(eSign, R.id.btnContinueEsign);
        waitFor("the form sent to NSDL", () -> server.eSignOf(id).equals("SENT"));
        assertEquals(View.VISIBLE, eSign.findViewById(R.id.webViewEsign).getVisibility());
        assertEquals(null, startedScreen(eSign));
        server.eSigned(id);
        return next(eSign, ActivityFinal.class);
    }

    OnboardingServer server() {
        return server;
    }

    /** Name and e-mail, then "send OTP". */
    ActivityEmailOtpVerify sendEmailOtp(ActivityEmailVerification email, String name, String address) {
        type(email, R.id.etName, name);
        type(email, R.id.etEmail, address);
        tap(email, R.id.btnLetsGo);
        return next(email, ActivityEmailOtpVerify.class);
    }
}
