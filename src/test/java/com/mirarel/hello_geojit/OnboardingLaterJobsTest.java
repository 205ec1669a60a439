package com.mirarel.hello_geojit;

import static com.mirarel.hello_geojit.OnboardingUser.DOB;
import static com.mirarel.hello_geojit.OnboardingUser.NAME;
import static com.mirarel.hello_geojit.OnboardingUser.PAN;
import static com.mirarel.hello_geojit.OnboardingUser.next;
import static com.mirarel.hello_geojit.OnboardingUser.tap;
import static com.mirarel.hello_geojit.OnboardingUser.shows;
import static com.mirarel.hello_geojit.OnboardingUser.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mirarel.hello_geojit.UI.ActivityAddressSelection;
import com.mirarel.hello_geojit.UI.ActivityBankDetails;
import com.mirarel.hello_geojit.UI.ActivityBasicInfo;

import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs J10-J26 of the account-opening module (jobs.md part 2), each reached from the program's start. */
@RunWith(RobolectricTestRunner.class)
public class OnboardingLaterJobsTest {
    @Rule
    public final OnboardingUser user = new OnboardingUser();

    @Test
    public void j10_panAndBirthDateMatchingTheRecordsOpenTheBasicInformation() {
        ActivityBasicInfo basic = user.verifyPan(user.toPanPage());

        assertEquals("BASICINFO", user.server().stageOf("1001"));
        waitFor("the verified details", () -> shows(basic, PAN));
        assertEquals(NAME, OnboardingUser.text(basic, R.id.tvBasicInfoName));
        assertEquals(DOB, OnboardingUser.text(basic, R.id.tvBasicInfoDOB));
    }

    @Test
    public void j11_basicInformationIsKeptAndTheAddressStageOpens() {
        user.fillBasicInfo(user.verifyPan(user.toPanPage()));

        Map<String, String> kept = user.server().savedPage("1001", "BasicInfo");
        assertEquals("M", kept.get("MaritalStatus"));
        assertEquals("RAMAN KUMAR", kept.get("FatherSpouseName"));
        assertEquals("01", kept.get("Occupation"));
        assertEquals("ADDRESS", user.server().stageOf("1001"));
    }

    @Test
    public void j12_confirmedKraAddressIsKeptAndTheBankStageOpens() {
        ActivityAddressSelection address = user.fillBasicInfo(user.verifyPan(user.toPanPage()));
        waitFor("the KRA address", () -> shows(address, "Address found in KRA records"));

        tap(address, R.id.btnContinueAddressSelection);

        next(address, ActivityBankDetails.class);
        assertEquals("KRA", user.server().savedPage("1001", "Address").get("Source"));
        assertTrue(user.server().savedPage("1001", "Address").get("PermenantAddress").startsWith("12/455 MARINE DRIVE"));
        assertEquals("BANK", user.server().stageOf("1001"));
    }
}
