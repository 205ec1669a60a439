/*
 * Continues the account-opening journey from the PAN page through basic information, address,
 * in-person video, bank, products and payment, proof upload, nominees and terms to e-signing and
 * the final page. Each test reaches its step from the program's start by chaining OnboardingUser
 * steps, each taking one screen and returning the next. It then checks the screen and what the
 * rule's server kept for application 1001: the stage it names, saved pages, uploaded documents and
 * nominees. The class-level config makes PdfRenderer fail to open any file; one test replaces it
 * with PdfOfOnePage to follow how the e-sign screen opens and closes renderers. Rotation tests own
 * an ActivityController built from the screen's intent so they can recreate it.
 */
package com.mirarel.hello_geojit;

import static com.mirarel.hello_geojit.OnboardingUser.DOB;
import static com.mirarel.hello_geojit.OnboardingUser.choose;
import static com.mirarel.hello_geojit.OnboardingUser.NAME;
import static com.mirarel.hello_geojit.OnboardingUser.PAN;
import static com.mirarel.hello_geojit.OnboardingUser.next;
import static com.mirarel.hello_geojit.OnboardingUser.startedScreen;
import static com.mirarel.hello_geojit.OnboardingUser.tap;
import static com.mirarel.hello_geojit.OnboardingUser.type;
import static com.mirarel.hello_geojit.OnboardingUser.shows;
import static com.mirarel.hello_geojit.OnboardingUser.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.mirarel.hello_geojit.Fragments.FragmentPanVerifyDialoge;
import com.mirarel.hello_geojit.Model.ModelArrayList;
import com.mirarel.hello_geojit.UI.ActivityAddressAndDetails;
import com.mirarel.hello_geojit.UI.ActivityAddressSelection;
import com.mirarel.hello_geojit.UI.ActivityBankDetails;
import com.mirarel.hello_geojit.UI.ActivityBasicInfo;
import com.mirarel.hello_geojit.UI.ActivityCameraVideo;
import com.mirarel.hello_geojit.UI.ActivityDigiLocker;
import com.mirarel.hello_geojit.UI.ActivityDocumentUpload;
import com.mirarel.hello_geojit.UI.ActivityEsign;
import com.mirarel.hello_geojit.UI.ActivityFinal;
import com.mirarel.hello_geojit.UI.ActivityEsign;
import com.mirarel.hello_geojit.UI.ActivityMapRelationShip;
import com.mirarel.hello_geojit.UI.ActivityNomForm;
import com.mirarel.hello_geojit.UI.ActivityPanVerification;
import com.mirarel.hello_geojit.UI.ActivityProductSelection;
import com.mirarel.hello_geojit.UI.ActivityTermsAndConditions;
import com.mirarel.hello_geojit.UI.Nominee;
import com.mirarel.hello_geojit.Util.ArrayLisetHelperClass;
import com.mirarel.hello_geojit.Util.DCOB;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** The account-opening module from the PAN on, each step reached from the program's start. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = OnboardingLaterJobsTest.PdfRendererWithoutEngine.class)
public class OnboardingLaterJobsTest {
    @Rule
    public final OnboardingUser user = new OnboardingUser();

    @Test
    public void panAndBirthDateMatchingTheRecordsOpenTheBasicInformation() {
        // verifyPan takes the PAN page and returns the basic-information screen that follows it.
        ActivityBasicInfo basic = user.verifyPan(user.toPanPage());

        // The server moves the application to the BASICINFO stage once the PAN and birth date
        // match its records.
        assertEquals("BASICINFO", user.server().stageOf("1001"));
        // The verified details load after the screen opens, so the test waits until the PAN shows
        // before reading the name and birth date.
        waitFor("the verified details", () -> shows(basic, PAN));
        assertEquals(NAME, OnboardingUser.text(basic, R.id.tvBasicInfoName));
        assertEquals(DOB, OnboardingUser.text(basic, R.id.tvBasicInfoDOB));
    }

    @Test
    public void basicInformationIsKeptAndTheAddressStageOpens() {
        ActivityBasicInfo basic = user.verifyPan(user.toPanPage());
        waitFor("the saved basic information", () -> shows(basic, PAN));
        // The commodity choice is made before the helper fills the rest; the label Others is kept
        // as category code 1.
        choose(basic, R.id.tvSpinnerCommodity, "Others");
        user.fillBasicInfo(basic);

        Map<String, String> kept = user.server().savedPage("1001", "BasicInfo");
        // Fields are kept as codes or upper-case text: marital status M, occupation 01.
        assertEquals("M", kept.get("MaritalStatus"));
        assertEquals("RAMAN KUMAR", kept.get("FatherSpouseName"));
        assertEquals("01", kept.get("Occupation"));
        assertEquals("1", kept.get("CommodityCategory"));
        assertEquals("ADDRESS", user.server().stageOf("1001"));
    }

    @Test
    public void netWorthAboveTwoBillionIsKept() {
        ActivityBasicInfo basic = user.verifyPan(user.toPanPage());
        waitFor("the saved basic information", () -> shows(basic, PAN));
        // 5000000000 is more than Integer.MAX_VALUE, 2147483647, so the amount comes back intact
        // only if it is never held as an int; the test expects the same digits back.
        type(basic, R.id.etNetworth, "5000000000");
        // The net-worth date is today, written dd/MM/yyyy, the form DCOB.isValidDate accepts.
        type(basic, R.id.metNetworthDate, new java.text.SimpleDateFormat("dd/MM/yyyy").format(new java.util.Date()));
        user.fillBasicInfo(basic);

        assertEquals("5000000000", user.server().savedPage("1001", "BasicInfo").get("Networth"));
    }

    @Test
    public void nameChangedOnTheBasicInformationIsTheApplicationsNameLater() {
        ActivityBasicInfo basic = user.verifyPan(user.toPanPage());
        waitFor("the saved basic information", () -> shows(basic, PAN));
        // Editing the name goes pencil, new text, save; the page then reports Name Changed in a
        // dialog closed with its OK button.
        tap(basic, R.id.imvEditName);
        type(basic, R.id.etEditName, "ANIL K KUMAR");
        tap(basic, R.id.btnEditName);
        waitFor("the name changed", () -> shows(basic, "Name Changed"));
        tap(basic, R.id.btnErrorDialogueOk);

        ActivityAddressSelection address = user.fillBasicInfo(basic);
        // The changed name, not the verified NAME, heads the address page and later the products
        // page.
        assertEquals("ANIL K KUMAR", OnboardingUser.text(address, R.id.tvClientName));
        // Steps chain: confirmKraAddress returns the video screen, recordVideo the bank screen and
        // saveBank the products screen.
        ActivityProductSelection products = user.saveBank(user.recordVideo(user.confirmKraAddress(address)));

        waitFor("the products", () -> shows(products, "EQUITY"));
        assertEquals("ANIL K KUMAR", OnboardingUser.text(products, R.id.tvClientName));
    }

    @Test
    public void countryPickerOfTheForeignTaxDetailsIsClosedByARotation() {
        ActivityBasicInfo basic = user.verifyPan(user.toPanPage());
        // The helper's screen is rebuilt from its intent under a controller the test owns, so the
        // test can recreate it.
        ActivityController<ActivityBasicInfo> screen =
                Robolectric.buildActivity(ActivityBasicInfo.class, basic.getIntent()).setup();
        waitFor("the saved basic information", () -> shows(screen.get(), PAN));
        // Answering yes to the foreign tax details comes first; tapping the country field then
        // opens the picker with its search field.
        tap(screen.get(), R.id.rbDetailsYes);
        tap(screen.get(), R.id.tvCountryOfResidance);
        screen.recreate();
        // After recreate the picker's search field is gone, so the picker does not reopen.
        assertNull(screen.get().findViewById(R.id.etFragmentSearch));
    }

    @Test
    public void confirmedKraAddressIsKeptAndTheVideoStageOpens() {
        user.confirmKraAddress(user.fillBasicInfo(user.verifyPan(user.toPanPage())));

        // The KRA address is kept with source KRA and a permanent address starting with the
        // record's first line.
        assertEquals("KRA", user.server().savedPage("1001", "Address").get("Source"));
        assertTrue(user.server().savedPage("1001", "Address").get("PermenantAddress").startsWith("12/455 MARINE DRIVE"));
        assertEquals("IPV", user.server().stageOf("1001"));
    }

    @Test
    public void digiLockerOpensAndTheSharedAadhaarAddressMovesOnToTheVideo() {
        ActivityAddressSelection address = user.fillBasicInfo(user.verifyPan(user.toPanPage()));
        // With the mobile-linked option chosen, Continue opens the DigiLocker screen.
        tap(address, R.id.rbMobileLinked);
        tap(address, R.id.btnContinueAddressSelection);
        ActivityDigiLocker digiLocker = next(address, ActivityDigiLocker.class);
        // The web view loads the server's DigiLocker page with the application id as its query.
        assertEquals("http://127.0.0.1:8090/dcob/digilocker?applicationId=1001",
                shadowOf((WebView) digiLocker.findViewById(R.id.webViewDigiLocker)).getLastLoadedUrl());
        // The condition holds at once; what matters is that no next screen has been started before
        // the share is reported.
        OnboardingUser.waitFor("a few polls", () -> true);
        assertNull(startedScreen(digiLocker));

        // Once the server reports the shared address and PIN, the screen moves on to the video
        // step by itself.
        user.server().digiLockerShared("1001", "7/12 MG ROAD, KOCHI", "682011");

        next(digiLocker, ActivityCameraVideo.class);
        assertEquals("DIGILOCKER", user.server().savedPage("1001", "Address").get("Source"));
        assertEquals("IPV", user.server().stageOf("1001"));
    }

    @Test
    public void typedAddressWithItsPinLookUpIsKeptAndTheVideoStageOpens() {
        ActivityAddressAndDetails address = user.chooseTypedAddress(user.fillBasicInfo(user.verifyPan(user.toPanPage())));
        // The typed-address page also shows the verified name.
        assertEquals(NAME, OnboardingUser.text(address, R.id.tvClientName));

        user.typeAddress(address);

        // The PIN 695001 is looked up and fills the locality field with THIRUVANANTHAPURAM.
        assertEquals("THIRUVANANTHAPURAM", OnboardingUser.text(address, R.id.etP_Locality));
        Map<String, String> kept = user.server().savedPage("1001", "EditInfo");
        assertEquals("695001", kept.get("PermenantPIN"));
        // The same PIN is kept for the permanent and the contact address, and gender is kept as
        // the word Male.
        assertEquals("695001", kept.get("ContactPIN"));
        assertEquals("Male", kept.get("Gender"));
        assertEquals("IPV", user.server().stageOf("1001"));
    }

    @Test
    public void ipv_videoRecordedWithTheCameraIsKeptAndTheBankStageOpens() {
        ActivityCameraVideo camera = user.confirmKraAddress(user.fillBasicInfo(user.verifyPan(user.toPanPage())));

        user.recordVideo(camera);

        Map<String, String> kept = user.server().savedPage("1001", "IPV");
        // The recorded video is kept as video/mp4 with size 12 and a non-empty image field.
        assertEquals("video/mp4", kept.get("type"));
        assertEquals("12", kept.get("size"));
        assertFalse(kept.get("Image").isEmpty());
        assertEquals("BANK", user.server().stageOf("1001"));
    }

    @Test
    public void ifscLookUpAndPennyDropNameTheAccountHolderAndTheBankIsKept() {
        ActivityBankDetails bank = user.toBankPage();

        user.saveBank(bank);

        // The IFSC look-up fills the bank name on the page, and the same name is kept with the
        // account.
        assertEquals("THE FEDERAL BANK LTD", OnboardingUser.text(bank, R.id.tvBankName));
        Map<String, String> kept = user.server().savedPage("1001", "Bank");
        assertEquals("14520100012345", kept.get("BankAcNumber"));
        assertEquals("FDRL0001001", kept.get("IFSCCode"));
        assertEquals("THE FEDERAL BANK LTD", kept.get("BANK_NAME"));
        // A penny-dropped account is kept with status S and the name the bank returned, here the
        // helper's NAME.
        assertEquals("S", kept.get("Status"));
        assertEquals(NAME, kept.get("NameInBank"));
        // Saving the bank moves the application on to the PAYMENT stage.
        assertEquals("PAYMENT", user.server().stageOf("1001"));
    }

    @Test
    public void accountChangedAfterThePennyDropIsKeptUnverified() {
        ActivityBankDetails bank = user.toBankPage();
        choose(bank, R.id.tvSpinnerAccountType, "Savings");
        type(bank, R.id.etIFSC, "FDRL0001001");
        // The branch look-up answers later, so the test waits for the IFSC code to show before
        // typing the account.
        waitFor("the branch", () -> OnboardingUser.text(bank, R.id.tvIFSCcode).equals("FDRL0001001"));
        type(bank, R.id.etAccNo, "14520100012345");
        type(bank, R.id.etReAccNo, "14520100012345");
        tap(bank, R.id.btnContinueBankInfo);
        // The first Continue runs the penny drop; it has finished once the name field holds NAME.
        waitFor("the penny drop", () -> OnboardingUser.text(bank, R.id.etNameInBank).equals(NAME));
        // Changing the account after that and pressing Continue again keeps the new number with
        // status F, where the account of the test above kept S.
        type(bank, R.id.etAccNo, "14520100099999");
        type(bank, R.id.etReAccNo, "14520100099999");
        tap(bank, R.id.btnContinueBankInfo);
        next(bank, ActivityProductSelection.class);

        Map<String, String> kept = user.server().savedPage("1001", "Bank");
        assertEquals("14520100099999", kept.get("BankAcNumber"));
        assertEquals("F", kept.get("Status"));
    }

    @Test
    public void productsTariffPromoAndPaymentAreKeptAndTheUploadStageOpens() {
        ActivityProductSelection products = user.saveBank(user.toBankPage());

        user.chooseProductsAndPay(products);

        WebView gateway = products.findViewById(R.id.wvOnlinePayment);
        // Payment runs in a web view loaded with the gateway URL and an encoded data query.
        assertTrue(shadowOf(gateway).getLastLoadedUrl().startsWith("http://127.0.0.1:8090/dcob/payment?data="));
        Map<String, String> kept = user.server().savedPage("1001", "Payment");
        assertEquals("T499", kept.get("TariffId"));
        // The tariff id, the amount charged and the promo code used are all kept with the payment.
        assertEquals("249", kept.get("PaymentAmount"));
        assertEquals("Y", kept.get("PromoUsed"));
        assertEquals("WELCOME50", kept.get("PromoCode"));
        // The membership string lists exchanges as name:flag pairs joined by |; the value itself
        // is the failure message.
        assertTrue(kept.get("Membership"), kept.get("Membership").startsWith("NSE:Y|BSE:Y|NSEFO:N|"));
        assertEquals("UPLOADPROOF", user.server().stageOf("1001"));
    }

    @Test
    public void relationOfTheEmailAndMobileIsKeptAndTheProductsComeBack() {
        ActivityProductSelection products = user.saveBank(user.toBankPage());
        // The relation screen opens from the products screen and shows the e-mail given earlier.
        ActivityMapRelationShip relations = next(products, ActivityMapRelationShip.class);
        assertEquals("anil@example.com", OnboardingUser.text(relations, R.id.tvEmail));

        user.mapRelations(relations, "Spouse");

        Map<String, String> kept = user.server().savedPage("1001", "RELATION");
        assertEquals("Spouse", kept.get("Email"));
        assertEquals("Spouse", kept.get("Mobile"));
        // Mapping relations does not move the stage, which stays PAYMENT.
        assertEquals("PAYMENT", user.server().stageOf("1001"));
    }

    @Test
    public void menuOfTheSelfOnboardingOffersHomeWhichReturnsToTheProducts() {
        ActivityBankDetails bank = user.toBankPage();

        tap(bank, R.id.imvToolBar);

        // The self-onboarding menu offers Exit and hides About; Home leads to the products screen.
        assertTrue(shows(bank, "Exit"));
        assertEquals(View.GONE, bank.findViewById(R.id.tvAbout).getVisibility());
        tap(bank, R.id.tvHome);
        next(bank, ActivityProductSelection.class);
    }

    @Test
    public void profilePhotoTakenWithTheCameraIsUploadedAndShown() {
        ActivityPanVerification pan = user.toPanPage();

        user.takeProfilePhoto(pan);

        // The PAN page shows the application number DC1001.
        assertEquals("DC1001", OnboardingUser.text(pan, R.id.lblAppId));
        // The photo kept on DCOB is 48 pixels wide, while the server records a height of 64 for
        // the uploaded image.
        assertEquals(48, DCOB.getInstance().profileImage.getWidth());
        assertEquals("64", user.server().savedPage("1001", "Profile").get("Height"));
        assertFalse(user.server().savedPage("1001", "Profile").get("Image").isEmpty());
    }
    @Test
    public void serverRefusalsShowAsDialogAndSnackBar() {
        ActivityPanVerification pan = user.toPanPage();
        // The server refuses ZZZPZ9999Z with PAN not found, shown in a dialog titled Oops that its
        // OK button closes.
        type(pan, R.id.etPanNumber, "ZZZPZ9999Z");
        type(pan, R.id.metDOB, DOB);
        tap(pan, R.id.btnContinuePan);
        waitFor("the refusal", () -> shows(pan, "PAN not found"));
        assertEquals("Oops", OnboardingUser.text(pan, R.id.errorDialogueTitle));
        tap(pan, R.id.btnErrorDialogueOk);
        assertFalse(shows(pan, "PAN not found"));

        // A second PAN is refused as blocked, and the application stays at the PAN stage.
        type(pan, R.id.etPanNumber, "CQRPS7788K");
        type(pan, R.id.metDOB, "21/11/1970");
        tap(pan, R.id.btnContinuePan);
        waitFor("the blocked PAN", () -> shows(pan, "This PAN is blocked"));
        assertEquals("PAN", user.server().stageOf("1001"));
    }

    @Test
    public void categoryChoiceOfThePanPageIsClosedByARotation() {
        ActivityPanVerification pan = user.toPanPage();
        ActivityController<ActivityPanVerification> screen =
                Robolectric.buildActivity(ActivityPanVerification.class, pan.getIntent()).setup();
        // The shared dialogueList is filled with one residential status before the fragment is
        // created.
        ArrayLisetHelperClass.getInstance().dialogueList = new ArrayList<>(List.of(new ModelArrayList("1", "01", "Resident Individual")));
        // The category fragment replaces the page's root layout and is added to the back stack.
        screen.get().getSupportFragmentManager().beginTransaction().replace(R.id.activity_pan_card_verification,
                new FragmentPanVerifyDialoge(screen.get(), "Residential status")).addToBackStack(null).commit();
        // Idling the main looper runs the pending commit, so the fragment exists before the
        // rotation.
        shadowOf(Looper.getMainLooper()).idle();
        screen.recreate();
        // After recreate the fragment's list view is absent: the choice is closed, not restored.
        assertNull(screen.get().findViewById(R.id.dialogueListView));
    }

    @Test
    public void proofListAndProofNumberOfTheUploadPageOutliveARotation() {
        ActivityAddressAndDetails address = user.chooseTypedAddress(user.fillBasicInfo(user.verifyPan(user.toPanPage())));
        ActivityDocumentUpload upload = user.chooseProductsAndPay(user.saveBank(user.recordVideo(user.typeAddress(address))));
        ActivityController<ActivityDocumentUpload> screen =
                Robolectric.buildActivity(ActivityDocumentUpload.class, upload.getIntent()).setup();
        // Tapping the permanent-proof field opens a list of documents, which recreate closes.
        tap(screen.get(), R.id.tvPermList);
        screen.recreate();
        assertNull(screen.get().findViewById(R.id.lvDocumentsList));

        // The proof-number fragment is opened for Passport with the tag corr, then the page is
        // rotated with it open.
        screen.get().openFragmentDocVerify("Passport", "passport Number", "corr");
        shadowOf(Looper.getMainLooper()).idle();
        screen.recreate();
        // Unlike the list, this fragment comes back after recreate with its title Passport.
        assertEquals("Passport", OnboardingUser.text(screen.get(), R.id.idValidationTitle));
        type(screen.get(), R.id.etDocId, "K1234567");
        ((TextView) screen.get().findViewById(R.id.tvDocDate)).setText("01/01/2035");
        tap(screen.get(), R.id.btnIdValidationOk);
        // OK stores the number in the rebuilt activity's corrDocNo field.
        assertEquals("K1234567", screen.get().corrDocNo);
    }

    @Test
    public void proofsOfATypedAddressFromTheFilesAreUploadedVerifiedAndTheNomineeStageOpens() {
        ActivityAddressAndDetails address = user.chooseTypedAddress(user.fillBasicInfo(user.verifyPan(user.toPanPage())));
        ActivityDocumentUpload upload = user.chooseProductsAndPay(user.saveBank(user.recordVideo(user.typeAddress(address))));
        // Continue with nothing uploaded stops at the PAN card first.
        tap(upload, R.id.btnContinueDocumentUpload);
        waitFor("the missing PAN", () -> shows(upload, "Please upload your PAN card"));
        tap(upload, R.id.btnErrorDialogueOk);

        user.uploadProof(upload, R.id.llUploadPan, "pan.png");
        user.uploadProof(upload, R.id.llUploadSign, "signature.png");
        tap(upload, R.id.tvPermList);
        // pick chooses the Aadhaar entry in the document list before its file is uploaded.
        OnboardingUser.pick(upload.findViewById(R.id.lvDocumentsList), "Aadhaar");
        user.uploadProof(upload, R.id.llPermUpload, "aadhaar.png");
        // Each uploaded proof is checked on the server; the test waits until every document it
        // lists ends in verified.
        waitFor("the checks", () -> user.server().documentsOf("1001").stream().allMatch(d -> d.endsWith("verified")));
        // No toast appeared during the uploads and checks.
        assertEquals(0, ShadowToast.shownToastCount());
        // An Aadhaar proof asks only for the last four digits, which are kept as the document
        // number.
        assertTrue(shows(upload, "Last 4 digits of aadhaar number"));
        type(upload, R.id.etPermDocNo, "1234");
        tap(upload, R.id.btnContinueDocumentUpload);

        next(upload, Nominee.class);
        // The server lists documents as id and name: 3 for the PAN, 7 for the signature, 22 for
        // the permanent address proof.
        assertEquals(List.of("3 PAN verified", "7 Your signature verified", "22 Permanent address proof-Aadhaar verified"),
                user.server().documentsOf("1001"));
        assertEquals("1234", user.server().savedPage("1001", "ProofCheck").get("DocumentNo"));
        assertEquals("NOMINEE", user.server().stageOf("1001"));
    }

    @Test
    public void aNomineeWithHerIdProofIsDeclaredAndKeptBeforeTheTerms() {
        Nominee nominee = user.toNomineePage();
        // With no nominees kept, the page opens with the reject option checked.
        waitFor("no nominees kept yet", () -> ((RadioButton) nominee.findViewById(R.id.nomineerej)).isChecked());
        tap(nominee, R.id.rdbNomDecl);
        // Declaring nominees shows the row that opens the nominee form.
        waitFor("the nominees kept", () -> nominee.findViewById(R.id.LlClickHere).getVisibility() == View.VISIBLE);
        tap(nominee, R.id.btnLetsGo);
        // Continuing with the declaration but no nominee is refused by a toast.
        assertEquals("Please Add at least one nominee.", ShadowToast.getTextOfLatestToast());

        tap(nominee, R.id.LlClickHere);
        // The request intent is taken before the form is used, so the form's result can be handed
        // back with the same request.
        Intent open = shadowOf(nominee).getNextStartedActivityForResult().intent;
        ActivityNomForm form = next(nominee, ActivityNomForm.class);
        type(form, R.id.edtfirsname, "LATHA");
        type(form, R.id.edtLastname, "KUMAR");
        type(form, R.id.dob, "12/04/1988");
        type(form, R.id.edtadress1, "12/455");
        type(form, R.id.edtadres2, "MARINE DRIVE");
        type(form, R.id.edtadress_3, "ERNAKULAM");
        type(form, R.id.edtaddres4, "KOCHI");
        type(form, R.id.edtpin, "682011");
        // The nominee's PIN is looked up and fills the state field with KERALA; the test waits for
        // it.
        waitFor("the PIN look-up", () -> OnboardingUser.text(form, R.id.edtstate).equals("KERALA"));
        // Spinners are set through select, which needs the exact item text.
        select(form, R.id.relation, "Spouse");
        select(form, R.id.spnid, "PAN");
        type(form, R.id.edtidnum, "BNZPM2501G");
        type(form, R.id.share, "100");
        tap(form, R.id.UpldView);
        OnboardingUser.pickFile(form, "nominee-pan.png");
        // The ID proof is uploaded at once and recorded on the server as document 110.
        waitFor("the ID proof", () -> shows(form, "Upload Success"));
        assertTrue(user.server().documentsOf("1001").contains("110 Nominee1IDProof"));
        tap(form, R.id.btnSave);
        // Save ends the form with a result.
        assertTrue(form.isFinishing());
        // Robolectric does not pass results between activities by itself, so the form's result
        // code and intent are delivered to the nominee page here.
        shadowOf(nominee).receiveResult(open, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());

        tap(nominee, R.id.btnLetsGo);

        next(nominee, ActivityTermsAndConditions.class);
        // The server keeps the nominee flag Y and the first name of the one nominee.
        assertEquals("Y LATHA", user.server().nomineesOf("1001"));
        assertEquals("TC", user.server().stageOf("1001"));
    }

    /** Picks the item showing this text in a drop-down list. */
    private static void select(Activity page, int spinner, String item) {
        Spinner list = page.findViewById(spinner);
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i).toString().equals(item)) list.setSelection(i);
        }
        // The last matching item ends up selected; if none matches, this assertion fails with the
        // item asked for.
        assertEquals(item, list.getSelectedItem().toString());
    }

    @Test
    public void termsMustAllBeAcceptedAndAreKeptBeforeTheESign() {
        Nominee nominee = user.toNomineePage();
        // Rejecting nominees leads straight to the terms.
        tap(nominee, R.id.nomineerej);
        tap(nominee, R.id.btnLetsGo);
        ActivityTermsAndConditions terms = next(nominee, ActivityTermsAndConditions.class);
        // The tariff text appears on the terms page some time after it opens.
        waitFor("the tariffs", () -> shows(terms, "Trading tariff: Flat plan - 499 a year"));
        tap(terms, R.id.btnContinueTandC);
        // Continuing without accepting shows an error dialog instead of moving on.
        assertTrue(shows(terms, "Cant continue without accepting terms and conditions"));
        tap(terms, R.id.btnErrorDialogueOk);

        user.acceptTerms(terms);

        // Opting out is kept as N with no names.
        assertEquals("N", user.server().nomineesOf("1001"));
        assertEquals("Y", user.server().savedPage("1001", "TC").get("TCAccepted"));
        assertEquals("ESIGNED", user.server().stageOf("1001"));
    }

    @Test
    public void formIsShownSignedAtNsdlAndTheFinalPageOpens() {
        ActivityTermsAndConditions terms = user.optOutOfNominees(user.toNomineePage());
        user.takeProfilePhoto(terms);

        user.signAtNsdl(user.acceptTerms(terms));

        // The signed form is written to eSignDoc.pdf in the app's external files directory and
        // must exceed 300 bytes.
        assertTrue(new File(OnboardingUser.app().getExternalFilesDir(null), "eSignDoc.pdf").length() > 300);
        // The server records the signing as SUCCESS and moves the application to FINAL.
        assertEquals("SUCCESS", user.server().eSignOf("1001"));
        assertEquals("FINAL", user.server().stageOf("1001"));
    }

    @Test
    public void finalPageThanksTheCustomerAndGivesThePowerOfAttorneyForm() {
        ActivityTermsAndConditions terms = user.optOutOfNominees(user.toNomineePage());
        user.takeProfilePhoto(terms);
        ActivityFinal done = user.signAtNsdl(user.acceptTerms(terms));
        WebView page = done.findViewById(R.id.WV_Final);
        waitFor("the final page", () -> shadowOf(page).getLastLoadData() != null);
        // The final page's HTML greets the customer by the helper's name.
        assertTrue(shadowOf(page).getLastLoadData().data.contains("Thank you, ANIL KUMAR"));

        tap(done, R.id.cvPOA);

        // Tapping the POA card writes POA.pdf to the external files directory; the test waits for
        // it to pass 300 bytes and checks that its name is shown.
        File poa = new File(done.getExternalFilesDir(null), "POA.pdf");
        waitFor("the POA form", () -> poa.length() > 300);
        assertTrue(shows(done, "POA.pdf"));
    }

    /**
     * The method-level config adds the one-page PDF shadows for this test.
     */
    @Test
    @Config(shadows = {PdfOfOnePage.class, PdfOfOnePage.Page.class})
    public void formShownAgainAfterTheViewerHasItsOnePageOnceNoRendererLeftOpenAndIsClosedByARotation() {
        ActivityTermsAndConditions terms = user.optOutOfNominees(user.toNomineePage());
        user.takeProfilePhoto(terms);
        ActivityController<ActivityEsign> screen =
                Robolectric.buildActivity(ActivityEsign.class, user.acceptTerms(terms).getIntent()).setup();
        // The photo check gives no visible sign, so the test waits one second of wall time,
        // measured with nanoTime, before opening the form.
        long checked = System.nanoTime() + 1_000_000_000L;
        waitFor("the photo check", () -> System.nanoTime() > checked);
        tap(screen.get(), R.id.cvNSDL);
        // The form has been rendered once its Continue button appears.
        waitFor("the form", () -> screen.get().findViewById(R.id.btnContinueEsign) != null);

        // Stopping the screen must close every renderer it opened: the counter is back to zero.
        screen.pause().stop();
        assertEquals(0, PdfOfOnePage.open);
        screen.restart().start().resume();
        // On return the form is shown again with exactly one page view in its container.
        assertEquals(1, ((ViewGroup) screen.get().findViewById(R.id.llpdfContainer)).getChildCount());

        screen.recreate();
        // After recreate the form container is gone, so the shown form is not restored.
        assertNull(screen.get().findViewById(R.id.llpdfContainer));
    }

    /** A PDF engine that reads every file as one page, and counts the renderers left open. */
    @Implements(PdfRenderer.class)
    public static class PdfOfOnePage {
        /**
         * Static so the test can read it while the activity makes the renderers; each constructor
         * adds one and each close takes one away.
         */
        static int open;
        /**
         * The real renderer is handed to each page this shadow makes.
         */
        @RealObject
        private PdfRenderer real;

        @Implementation
        protected void __constructor__(ParcelFileDescriptor input) {
            open++;
        }

        @Implementation
        protected int getPageCount() {
            // Every file reads as a single page, whatever it holds.
            return 1;
        }

        @Implementation
        protected PdfRenderer.Page openPage(int index) {
            // Builds a real Page through reflection with this renderer and index; the Page
            // shadow's constructor does nothing, so no native page is opened.
            return ReflectionHelpers.callConstructor(PdfRenderer.Page.class,
                    ClassParameter.from(PdfRenderer.class, real), ClassParameter.from(int.class, index));
        }

        @Implementation
        protected void close() {
            open--;
        }

        @Implements(PdfRenderer.Page.class)
        public static class Page {
            @Implementation
            protected void __constructor__(PdfRenderer renderer, int index) {
            }

            @Implementation
            protected int getWidth() {
                // Every page reports 8 by 8 pixels.
                return 8;
            }

            @Implementation
            protected int getHeight() {
                return 8;
            }

            /**
             * Rendering leaves the bitmap untouched.
             */
            @Implementation
            protected void render(Bitmap bitmap, Rect clip, Matrix transform, int mode) {
            }

            @Implementation
            protected void close() {
            }
        }
    }

    /** Robolectric has no PDF engine: the renderer cannot read the file, as on a phone without one. */
    @Implements(PdfRenderer.class)
    public static class PdfRendererWithoutEngine {
        @Implementation
        protected void __constructor__(ParcelFileDescriptor input) throws IOException {
            // Every attempt to open a PDF fails this way, so screens that show one take their
            // IOException path.
            throw new IOException("no PDF engine");
        }
    }
}
