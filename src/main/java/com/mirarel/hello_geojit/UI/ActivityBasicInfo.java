/*
 * Collects the basic-profile part of an application on one screen split into two layouts, then
 * posts it as an XML string inside a JSON envelope to the endpoint named URL_EXECUTE_SP. onCreate
 * loads that URL from a raw properties resource, binds views and listeners, and sends a request
 * whose response fills the widgets and the String fields that hold selected codes. Picker taps go
 * through onClick, which writes the chosen label to the TextView and the code to a field. Continue
 * runs checkPage1 and then checkPage2; checkPage2 calls createXML, which posts the form and moves
 * to the page named in the server's reply.
 */
package com.mirarel.hello_geojit.UI;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.mirarel.hello_geojit.Fragments.FragmentCommodityCategory;
import com.mirarel.hello_geojit.Fragments.FragmentSearchFromList;
import com.mirarel.hello_geojit.Model.ModelArrayList;
import com.mirarel.hello_geojit.R;
import com.mirarel.hello_geojit.Services.VolleyRequester;
import com.mirarel.hello_geojit.Util.ArrayLisetHelperClass;
import com.mirarel.hello_geojit.Util.DCOB;
import com.mirarel.hello_geojit.Util.widgets.FragmentSnackBar;
import com.mirarel.hello_geojit.Util.widgets.MaskedEditText;
import com.mirarel.hello_geojit.Util.widgets.Spinner.FragmentSearchSpinner;
import com.mirarel.hello_geojit.Util.widgets.Spinner.FragmentSpinner;
import com.mirarel.hello_geojit.Util.widgets.Spinner.SpinnerItemSelectedListener;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so that every spinner-style TextView shares one handler,
 * onClick, which tells the fields apart by view id. Form state is kept in String fields that start
 * empty or at a default code. The prefill response and the picker callbacks overwrite them, and
 * createXML reads most coded values from these fields rather than from the widgets.
 */
public class ActivityBasicInfo extends AppCompatActivity implements View.OnClickListener {
   private LinearLayout llB2bdetails, llName, llNetDate, llClientDetails, llEditNameContainer, llForeignTaxPayer, llBasicInfo2, llBasicInfo1;
   private EditText etNetworth, etBussinessActivity, etBussinessName, etEmployeeCode, etEmployeeName, etMothersName,
         etGuardianName, etTaxIdNo, etCityOfBirth, etOccupationSpecify, etProffession, etSpecifyFundSource, etSpecifyCitizenship, etEditName, etBankSolID, etBankEmpCode;
   private MaskedEditText metNetworthDate;
   private TextView tvClientName, tvClientId, btnContinue, btnEditName, citiShipReqTitle, titileEmpCode,
         titileProffesion, titileEmpName, titileSpecFund, titleOccSpec;
   private Bitmap decodedImage;
   private ImageView imvCommodityCategory, imvNetDateCal, back, imvEditName, profileImage;
   private CheckBox cbGeojitRelative, cbPastRegulatory;
   private TextView tvAdd2;
   private RadioButton rbFather, rbSpouce, rbDetailNo, rbDetailYes;
   SharedPreferences sharedpreferences;
   SharedPreferences.Editor editor;
   private Properties properties;
   private DCOB dcob;
   private LinearLayout llBussiness, llCommodity, llHeader,containerCommodity;
   private TextView tvCountryOfResidance, tvCountryOfBirth, tvLocationSpinner;
   /**
    * MyPREFERENCES names the private SharedPreferences file opened in onCreate. The other strings
    * in this declaration are filled later: appId and auth_token in onCreate, and the rest by the
    * prefill response.
    */
   private String MyPREFERENCES = "DCOB", encodedAvathar, appId, IntroducerCode,
         auth_token, editNameFlag, networthDate, consentRecived;
   /**
    * Set to false when the server's AvatarUrl is shorter than 10 characters, and to true when an
    * avatar string is present and is passed on for decoding.
    */
   private boolean imageUpload = true;
   private InputStream inputStream;
   FragmentManager fm;

   private SpinnerItemSelectedListener mItemSelectedListener;
   /**
    * Built once with the no-argument constructor when the class loads. getInstance returns this
    * object, which the system never starts, so its onCreate does not run and its view fields stay
    * unbound.
    */
   private static final ActivityBasicInfo instance = new ActivityBasicInfo();
   /**
    * Page cursor for the Continue button. At 0 the first layout is showing and Continue runs
    * checkPage1; at 1 it runs checkPage2. checkPage1 sets it to 1 after a successful validation,
    * and onBackPressed sets it back to 0 when it returns to the first layout.
    */
   private int next = 0;
   private RelativeLayout relativeLayout;
   private ScrollView sv;
   private View parentView;
   /**
    * An empty string means "not chosen yet", and the validation methods test these fields with
    * isEmpty. The "0" defaults are written as they are into the XML when the related section is
    * hidden. FATCATaxID and FATCABirthPlace start as null and are assigned only by the prefill or
    * by checkPage2 when the foreign tax option is Yes.
    */
   private String maritialStatus = "",
         mothersName = "",
         fatherOrSpouce = "",
         guardianName = "",
         location = "",
         tradingExperience = "",
         commodityTradingExperience = "0",
         locationId = "",
         FATCAEnabled = "",
         FATCATaxID,
         occupation = "",
         FATCABirthPlace,
         FATCACountryCode = "0",
         FATCABirthcountry = "0",
         occupationCategory = "",
         commodity = "0",
         politicalyExposed = "NO",
         employeeRelative = "N",
         occupationSpecify = "",
         sourceOfFund = "",
         citizenship = "";
   /**
    * annualIncome stays null until a value is picked or prefilled, so checkPage2 tests it against
    * null rather than with isEmpty. netWorth is set to null by the prefill when the server value
    * is empty or "0"; createXML reads it again from etNetworth before building the XML.
    */
   private String annualIncome = null, netWorth = null;
   private TextView tvDOB;
   private TextView tvEmail;
   private TextView tvGender;
   private TextView tvName;
   private TextView tvPanNumber,
         tvSpinnerCommodity, tvSpinnerCommodityTradingExperience, tvSpinnerTradingExperience,
         tvSpinnerOccupation, tvSpinnerAnnualIncome, tvSpinnerPoliticalStatus, tvSpinnerIncomeSource,
         tvSpinnerCitizenShip, tvSpinnerMaritalStatus;
   private TextView tvAdd1;
   private static boolean keyboard = true;
   private ProgressDialog connectServer;
   private ArrayList<ModelArrayList> listCitizenship;
   private ArrayLisetHelperClass arrayLisetHelperClass;

   /**
    * Returns the statically built instance, not the activity currently on screen.
    */
   public static ActivityBasicInfo getInstance() {
      return instance;
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      // DCOB.create(this) is called before DCOB.getInstance, and the dcob reference obtained here
      // is used by nearly every later step, including the support buttons, validation helpers,
      // alerts and lifecycle forwarding.
      super.onCreate(savedInstanceState);
      DCOB.create(this);
      dcob = DCOB.getInstance();
      setContentView(R.layout.activity_basic_info);
      parentView = findViewById(R.id.activity_basic_info);
      dcob.setHomeStatus("Y", ActivityBasicInfo.this);

      sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
      editor = sharedpreferences.edit();

      // properties is constructed before the resource is opened, so it is non-null even when
      // loading fails. In that case it is simply empty, and every later
      // getProperty("URL_EXECUTE_SP") returns null.
      try {
         properties = new Properties();
         inputStream = getResources().openRawResource(R.raw.dcob2config);
         properties.load(inputStream);

      } catch (IOException e1) {
         e1.printStackTrace();
      } finally {
         try {
            if (inputStream != null)
               inputStream.close();
         } catch (IOException e2) {
            e2.printStackTrace();
         }
      }
      // The call and chat buttons in the support bar hand off to dcob with this activity as the
      // context.
      LinearLayout llCall = findViewById(R.id.callPhone);
      ImageView imvWhatsApp = findViewById(R.id.WhatsApp);

      llCall.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            dcob.callSupport(ActivityBasicInfo.this);
         }
      });

      imvWhatsApp.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            dcob.openWhatsApp(ActivityBasicInfo.this);
         }
      });

      //Views fetching from xml
      back = findViewById(R.id.imvToolBar);
      profileImage = findViewById(R.id.imvClientImage);
      tvClientName = findViewById(R.id.tvClientName);
      tvClientId = findViewById(R.id.tvClientId);
      llClientDetails = findViewById(R.id.llClientDetails);
      citiShipReqTitle = findViewById(R.id.CitiShipReqTitle);
      titileEmpName = findViewById(R.id.EmpNameTitle);
      titileEmpCode = findViewById(R.id.EmpCodeTitle);
      titleOccSpec = findViewById(R.id.OccupationTitle);
      titileProffesion = findViewById(R.id.ProffTitle);
      citiShipReqTitle = findViewById(R.id.CitiShipReqTitle);
      titileSpecFund = findViewById(R.id.SpecProffTitle);
      metNetworthDate = findViewById(R.id.metNetworthDate);
      imvNetDateCal = findViewById(R.id.imvNetDateCal);
      llNetDate = findViewById(R.id.llNetDate);
      llB2bdetails = findViewById(R.id.llB2Bdetails);
      etBankSolID = findViewById(R.id.etBankSolID);
      etBankEmpCode = findViewById(R.id.etBankEmpCode);
      containerCommodity = findViewById(R.id.containerCommodity);

      rbFather = findViewById(R.id.rbFather);
      rbSpouce = findViewById(R.id.rbSpouse);
      cbGeojitRelative = findViewById(R.id.cbGeojitRelative);
      cbPastRegulatory = findViewById(R.id.cbPastRegulatory);
      rbDetailNo = findViewById(R.id.rbDetailsNo);
      rbDetailYes = findViewById(R.id.rbDetailsYes);

      llBasicInfo1 = findViewById(R.id.llBasicInfo1);
      llBasicInfo2 = findViewById(R.id.llBasicInfo2);


      llBussiness = findViewById(R.id.layoutBusiness);
      llForeignTaxPayer = findViewById(R.id.llForeignTaxPayer);
      llEditNameContainer = findViewById(R.id.llEditNameContainer);
      llHeader = findViewById(R.id.llHeader);
      llCommodity = findViewById(R.id.llCommodity);
      llName = findViewById(R.id.llName);

      imvEditName = findViewById(R.id.imvEditName);

      btnEditName = findViewById(R.id.btnEditName);
      btnContinue = findViewById(R.id.btnContinueBasicInfo);

      etGuardianName = findViewById(R.id.etGuardianName);
      etMothersName = findViewById(R.id.etMothersName);
      etCityOfBirth = findViewById(R.id.etPlaceOfBirth);
      etTaxIdNo = findViewById(R.id.etTaxIdNumber);
      etEmployeeCode = findViewById(R.id.etEmployeeCode);
      etEmployeeName = findViewById(R.id.etEmployeeName);
      etBussinessActivity = findViewById(R.id.etBussinessActivity);
      etBussinessName = findViewById(R.id.etBussinessName);
      etProffession = findViewById(R.id.etProfessionSpecify);
      etSpecifyFundSource = findViewById(R.id.etSpecifyFundSource);
      etEditName = findViewById(R.id.etEditName);
      etSpecifyCitizenship = findViewById(R.id.etSpecifyCitizenship);
      etOccupationSpecify = findViewById(R.id.etOccupationSpecify);

      etNetworth = findViewById(R.id.etNetworth);

      tvCountryOfResidance = findViewById(R.id.tvCountryOfResidance);

      tvCountryOfBirth = findViewById(R.id.tvCountryOfBirth);

      tvLocationSpinner = findViewById(R.id.tvLocationSpinner);

      imvCommodityCategory = findViewById(R.id.imvCommodityCategory);

      tvSpinnerMaritalStatus = findViewById(R.id.tvSpinnerMaritalStatus);
      tvSpinnerCommodity = findViewById(R.id.tvSpinnerCommodity);
      tvSpinnerCommodityTradingExperience = findViewById(R.id.tvSpinnerCommodityTradingExperience);
      tvSpinnerTradingExperience = findViewById(R.id.tvSpinnerTradingExperience);
      tvSpinnerOccupation = findViewById(R.id.tvSpinnerOccupation);
      tvSpinnerAnnualIncome = findViewById(R.id.tvSpinnerAnnualIncome);
      tvSpinnerPoliticalStatus = findViewById(R.id.tvSpinnerPoliticalStatus);
      tvSpinnerIncomeSource = findViewById(R.id.tvSpinnerIncomeSource);
      tvSpinnerCitizenShip = findViewById(R.id.tvSpinnerCitizenship);

      tvAdd1 = findViewById(R.id.tvBasicInfoAdd1);
      tvAdd2 = findViewById(R.id.tvBasicInfoAdd2);

      relativeLayout = findViewById(R.id.activity_basic_info);
      sv = findViewById(R.id.svBasicInfo);

      tvDOB = findViewById(R.id.tvBasicInfoDOB);
      tvEmail = findViewById(R.id.tvBasicInfoEmail);
      tvGender = findViewById(R.id.tvBasicInfoGender);
      tvName = findViewById(R.id.tvBasicInfoName);
      tvPanNumber = findViewById(R.id.tvBasicInfoPan);

      // setFilters replaces the whole filter array. The calls below that pass AllCaps together
      // with a LengthFilter therefore supersede these uppercase-only filters for the mother's
      // name, guardian name and tax ID fields.
      etMothersName.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
      etGuardianName.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
      etTaxIdNo.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
      etCityOfBirth.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
      // The name editor forces uppercase input and accepts at most 35 characters.
      etEditName.setFilters(new InputFilter[]{new InputFilter.AllCaps(),
            new InputFilter.LengthFilter(35)});
      // One ProgressDialog is shared by all requests. It is passed to dcob.getUserData for the
      // prefill and is dismissed on each completion path of getBasicInfoResponse,
      // setBasicInfoResponse and resetAndStartOver.
      connectServer = new ProgressDialog(ActivityBasicInfo.this);
      connectServer.setMessage("Connecting server...");

      profileImage.setVisibility(View.VISIBLE);
      llClientDetails.setVisibility(View.VISIBLE);
      // Shows dcob's cached bitmap first. The placeholder drawable set a few steps later replaces
      // it until the prefill decodes an avatar or onResume puts the cached bitmap back.
      profileImage.setImageBitmap(dcob.profileImage);
      tvClientName.setText(dcob.getClientName());
      tvClientId.setText(dcob.applicationNo);

      // These final filters are the ones in effect. Names are limited to 35 uppercase characters,
      // and the tax ID to 15; for example, typing a 16th tax ID character is dropped.
      etGuardianName.setFilters(new InputFilter[]{new InputFilter.AllCaps(),
            new InputFilter.LengthFilter(35)});
      etMothersName.setFilters(new InputFilter[]{new InputFilter.AllCaps(),
            new InputFilter.LengthFilter(35)});
      etEmployeeName.setFilters(new InputFilter[]{new InputFilter.AllCaps(),
            new InputFilter.LengthFilter(35)});
      etTaxIdNo.setFilters(new InputFilter[]{new InputFilter.AllCaps(),
            new InputFilter.LengthFilter(15)});

      //setting fields to default radio button value
      rbDetailNo.setChecked(true);
      // The No radio was checked above before its listener is attached, so that listener never
      // ran. FATCAEnabled is therefore set here by hand to match the checked radio.
      FATCAEnabled = "N";
      //get auth_token
      auth_token = dcob.getAuthToken();
      appId = dcob.getApplicationId();
      // Sends the prefill request, using as its body whatever dcob.getUserData returns for this
      // application and the "BasicInfo" page. Volley delivers responses on the main thread after
      // onCreate returns, so the helper list fields assigned just below are ready when the
      // listener reads them.
      getBasicInfoResponse(dcob.getUserData(connectServer,appId,"BasicInfo"), getApplicationContext());

      profileImage.setImageDrawable(getDrawable(R.drawable.svg_add_friend));
      // The citizenship picker uses this local two-entry list. Each entry's key and value are the
      // same word, and onClick compares the picked key with "Other".
      arrayLisetHelperClass = ArrayLisetHelperClass.getInstance();
      listCitizenship = new ArrayList<>();
      listCitizenship.add(new ModelArrayList("Indian", "Indian"));
      listCitizenship.add(new ModelArrayList("Other", "Other"));

      // The initial focus goes to the marital status field, which is the first field of the first
      // layout.
      tvSpinnerMaritalStatus.requestFocus();

      // The B2B block with bank branch and employee code fields is shown only when dcob.IsB2B()
      // returns "Y" in any letter case. Otherwise it is hidden, and createXML then writes those
      // bank elements empty unless text was prefilled into them.
      if (dcob.IsB2B().equalsIgnoreCase("Y")) {
         llB2bdetails.setVisibility(View.VISIBLE);
      } else {
         llB2bdetails.setVisibility(View.GONE);
      }
      // For a "Resident Indian" the citizenship picker and its title are hidden and the commodity
      // block is shown. For any other status the commodity block is hidden, so createXML writes an
      // empty CommodityCategory, and checkPage2 requires a citizenship.
      if (dcob.getResidentialStatus().equalsIgnoreCase("Resident Indian")) {
         citiShipReqTitle.setVisibility(View.GONE);
         tvSpinnerCitizenShip.setVisibility(View.GONE);
         llCommodity.setVisibility(View.VISIBLE);
      } else
         llCommodity.setVisibility(View.GONE);

      //Action on views
      tvPanNumber.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // Tapping the PAN number offers a reset through a snackbar. Only the snackbar action
            // builds the reset body, which also shows the progress dialog, and sends it to the
            // server.
            FragmentSnackBar.OnSnackBarClick onSnackBarClick = new FragmentSnackBar.OnSnackBarClick() {
               @Override
               public void setClick(View textView) {
                  JSONObject requestBody = resetAndStartOver();
                  resetAndStartOver(requestBody, ActivityBasicInfo.this);
               }
            };
            dcob.snackBar(R.id.activity_basic_info, getSupportFragmentManager(),
                  "Reset and start over?", "ok", DCOB.LONG,
                  onSnackBarClick);
         }
      });


      imvEditName.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // Editing is allowed only when the prefill's ProofSource was "Manual". Before the
            // prefill arrives editNameFlag is null, equalsIgnoreCase returns false, and the tap
            // does nothing.
            if ("Manual".equalsIgnoreCase(editNameFlag)) {
               llName.setVisibility(View.GONE);
               llEditNameContainer.setVisibility(View.VISIBLE);
               etEditName.setText(tvName.getText().toString());
            }
         }
      });

      // Tapping the header closes the name editor without sending anything and shows the read-only
      // name again.
      llHeader.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            llEditNameContainer.setVisibility(View.GONE);
            llName.setVisibility(View.VISIBLE);
         }
      });

      etNetworth.addTextChangedListener(new TextWatcher() {
         @Override
         public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The net worth date row is visible only while the field holds a positive number. For
            // example "0" hides it, "250000" shows it, and clearing the field hides it again.
            if (s.length() > 0) {
               long text = Long.parseLong(s.toString());

               if (text > 0) {
                  try {
                     llNetDate.setVisibility(View.VISIBLE);
                  } catch (Exception e) {
                  }

               } else if (text < 1) {
                  llNetDate.setVisibility(View.GONE);
               }
            } else
               llNetDate.setVisibility(View.GONE);
         }

         @Override
         public void beforeTextChanged(CharSequence s, int start, int count, int after) {
         }

         @Override
         public void afterTextChanged(Editable s) {
         }
      });

      // Opens a date picker that starts on today. The allowed range runs from one year ago plus
      // one day up to the current moment, so the earliest selectable day is the day after the same
      // calendar day one year back.
      imvNetDateCal.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {

            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH); // Note: zero based!
            int day = calendar.get(Calendar.DAY_OF_MONTH);

            SimpleDateFormat format1 = new SimpleDateFormat("dd/MM/yyyy");
            Date minDate = new Date();
            DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
               @Override
               public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
                  // DatePicker months are zero-based, so 1 is added before formatting.
                  selectedMonth = selectedMonth + 1;
                  String Month = selectedMonth < 10 ? ("0" + selectedMonth) : (Integer.toString(selectedMonth));
                  String Day = selectedDay < 10 ? ("0" + selectedDay) : (Integer.toString(selectedDay));
                  // Builds an eight-digit ddMMyyyy string with no separators. For instance day 5
                  // of month index 2 in year Y gives "05" + "03" + Y. The prefill likewise removes
                  // slashes from the server's date before putting it into this masked field.
                  String date = Day + Month + Integer.toString(selectedYear);
                  metNetworthDate.setText(date);
               }
            };

            DatePickerDialog picker = new DatePickerDialog(ActivityBasicInfo.this,
                  R.style.DatePickerDialog, datePickerListener, year, month, day);

            // The range limits and show() share one try block, so if setting a limit throws, the
            // dialog is not shown at all.
            try {
               calendar.add(Calendar.YEAR, -1);
               calendar.add(Calendar.DAY_OF_MONTH, 1);
               picker.getDatePicker().setMinDate(calendar.getTimeInMillis());

               picker.getDatePicker().setMaxDate(System.currentTimeMillis());
               picker.show();
            } catch (Exception e) {

            }

         }
      });

      // The father and spouse radios keep each other exclusive through their listeners. Checking
      // spouse unchecks father, whose listener tries to re-check spouse; spouse is already
      // checked, so no further event fires, and both listeners leave fatherOrSpouce as "S" with
      // the matching hint.
      rbFather.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
         @Override
         public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked == true) {
               rbSpouce.setChecked(false);
               fatherOrSpouce = "F";
               etGuardianName.setHint("Father's Name");
            } else {
               rbSpouce.setChecked(true);
               fatherOrSpouce = "S";
               etGuardianName.setHint("Spouse's Name");
            }
         }
      });

      rbSpouce.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
         @Override
         public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            if (isChecked == true) {
               rbFather.setChecked(false);
               fatherOrSpouce = "S";
               etGuardianName.setHint("Spouse's Name");
            } else {
               rbFather.setChecked(true);
               fatherOrSpouce = "F";
               etGuardianName.setHint("Father's Name");
            }
         }
      });

      // The Yes and No foreign tax radios use the same mutual pattern. Each state change sets
      // FATCAEnabled to "Y" or "N" and shows or hides the foreign taxpayer block that checkPage2
      // validates and createXML writes out.
      rbDetailYes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
         @Override
         public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked == true) {
               rbDetailNo.setChecked(false);
               tvCountryOfBirth.requestFocus();
               FATCAEnabled = "Y";
               llForeignTaxPayer.setVisibility(View.VISIBLE);

            } else {
               tvSpinnerIncomeSource.requestFocus();
               rbDetailNo.setChecked(true);
               FATCAEnabled = "N";
               llForeignTaxPayer.setVisibility(View.GONE);
            }
         }
      });

      rbDetailNo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
         @Override
         public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked == true) {
               rbDetailYes.setChecked(false);
               FATCAEnabled = "N";
               llForeignTaxPayer.setVisibility(View.GONE);

            } else {
               rbDetailYes.setChecked(true);
               FATCAEnabled = "Y";
               llForeignTaxPayer.setVisibility(View.VISIBLE);

            }
         }
      });
      // The employee relative checkbox drives employeeRelative ("Y"/"N"), which createXML sends.
      // It also shows or hides the employee name and code fields and their titles, which
      // checkPage2 requires only while the box is checked.
      cbGeojitRelative.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
         @Override
         public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked == true) {
               etEmployeeName.requestFocus();
               employeeRelative = "Y";
               etEmployeeName.setVisibility(View.VISIBLE);
               etEmployeeCode.setVisibility(View.VISIBLE);
               titileEmpName.setVisibility(View.VISIBLE);
               titileEmpCode.setVisibility(View.VISIBLE);
            } else {
               tvSpinnerIncomeSource.requestFocus();
               employeeRelative = "N";
               etEmployeeName.setVisibility(View.GONE);
               etEmployeeCode.setVisibility(View.GONE);
               titileEmpName.setVisibility(View.GONE);
               titileEmpCode.setVisibility(View.GONE);
            }

         }
      });

      // fm is assigned after the listeners that use it are created but before any of them can run,
      // because clicks and responses are handled only after onCreate returns.
      fm = getSupportFragmentManager();

      btnContinue.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {

            // Continue does nothing for any other value of next. Only 0 and 1 are ever assigned.
            switch (next) {
               case 0:
                  checkPage1();
                  break;
               case 1:
                  checkPage2();
                  break;
               default:
                  break;

            }
         }
      });

      btnEditName.setOnClickListener(new View.OnClickListener() {
         String xml = "";

         @Override
         public void onClick(View v) {
            // The new name must be non-empty and pass dcob.isValidString. It is HTML-encoded into
            // a one-element XML document and sent with page "NameUpdation" and request id 100003.
            // The editor closes at once; the displayed names change only when sendRequest receives
            // a success reply.
            if (!etEditName.getText().toString().isEmpty() &&
                  dcob.isValidString(etEditName.getText().toString())) {
               xml = "<Document>" + "<Data>" + "<ClientName>" + TextUtils.htmlEncode(etEditName.getText().toString()) + "</ClientName>" + "</Data>" + "</Document>";
               JSONObject requestBody = getRequestStringWithXml(xml, "NameUpdation", 100003);
               sendRequest(requestBody, getApplicationContext(), fm, "Name Changed", R.id.activity_basic_info);
               llEditNameContainer.setVisibility(View.GONE);
               llName.setVisibility(View.VISIBLE);
            } else {
               dcob.callAlert(fm, "Oops", "‣ Name cannot be empty \n ‣" +
                     " Name cannot contain integers \nor special characters", R.id.activity_basic_info);
            }


         }
      });

      // All picker fields route to this activity's onClick, which uses the clicked view's id to
      // choose the list to show and where to store the selection.
      tvSpinnerMaritalStatus.setOnClickListener(this);
      tvLocationSpinner.setOnClickListener(this);
      tvSpinnerCommodity.setOnClickListener(this);
      tvSpinnerCommodityTradingExperience.setOnClickListener(this);
      tvSpinnerTradingExperience.setOnClickListener(this);
      tvSpinnerOccupation.setOnClickListener(this);
      tvSpinnerAnnualIncome.setOnClickListener(this);
      tvSpinnerPoliticalStatus.setOnClickListener(this);
      tvSpinnerIncomeSource.setOnClickListener(this);
      tvSpinnerCitizenShip.setOnClickListener(this);


       // The commodity category screen replaces the root container and is added to the back stack.
       // onBackPressed therefore pops it before doing anything else. Any exception while building
       // the transaction is swallowed, and nothing opens.
       imvCommodityCategory.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               try {
                   FragmentCommodityCategory commodityCategory = new FragmentCommodityCategory(ActivityBasicInfo.this, tvSpinnerCommodity, parentView);
                   FragmentTransaction ft = fm.beginTransaction();
                   ft.replace(R.id.activity_basic_info, commodityCategory);
                   ft.addToBackStack(null);
                   ft.commit();
               } catch (Exception e) {

               }
           }
       });
      // Opens the searchable country list tagged "residence". The birth-country picker below uses
      // the same list with the tag "birth".
      tvCountryOfResidance.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            try {
               FragmentSearchFromList country = new FragmentSearchFromList(ActivityBasicInfo.this,
                     "residence", ArrayLisetHelperClass.getInstance().listCountryCode);
               FragmentTransaction ft = fm.beginTransaction();
               ft.replace(R.id.activity_basic_info, country);
               ft.addToBackStack(null);
               ft.commit();
            } catch (Exception e) {

            }
         }
      });

      tvCountryOfBirth.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            try {
               FragmentSearchFromList country = new FragmentSearchFromList(ActivityBasicInfo.this,
                     "birth", ArrayLisetHelperClass.getInstance().listCountryCode);

               FragmentTransaction ft = fm.beginTransaction();
               ft.replace(R.id.activity_basic_info, country);
               ft.addToBackStack(null);
               ft.commit();
            } catch (Exception e) {
            }
         }
      });


      // Preselects the location whose key matches dcob.getRefLocation() in any letter case. The
      // loop does not break, so the last match wins. The prefill response can later overwrite both
      // the label and locationId with the server's saved LocationID.
      if (!dcob.getRefLocation().isEmpty())
         for (int i = 0; i < ArrayLisetHelperClass.getInstance().listRegionalCode.size(); i++) {
            if (ArrayLisetHelperClass.getInstance().listRegionalCode.get(i).key.
                  equalsIgnoreCase(dcob.getRefLocation())) {
               tvLocationSpinner.setText(ArrayLisetHelperClass.getInstance().listRegionalCode.get(i).value);
               location = ArrayLisetHelperClass.getInstance().listRegionalCode.get(i).value;
               locationId = ArrayLisetHelperClass.getInstance().listRegionalCode.get(i).key;
            }
         }


      // Tapping the avatar asks dcob to open its profile-image change flow inside the root
      // container.
      profileImage.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            dcob.changeProfileImage(fm, R.id.activity_basic_info);

         }
      });

      // The toolbar icon opens dcob's drawer rather than going back.
      back.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            dcob.openDrawer(fm, R.id.activity_basic_info, ActivityBasicInfo.this);
         }
      });
   }

   /**
    * Validates the first layout in order, returning at the first failure with a snackbar or a
    * field error. The mother's name is copied but never required. On success it swaps to the
    * second layout and sets next to 1. Any exception is swallowed, and the page stays as it was.
    */
   public void checkPage1() {
      try {
         mothersName = etMothersName.getText().toString();
         guardianName = etGuardianName.getText().toString();
         //validating text fields
         {
            if (maritialStatus.isEmpty()) {
               tvSpinnerMaritalStatus.requestFocus();
               dcob.showSnackBar(parentView, "Please select marital status", "cancel");
               return;
            }
            // At least one of father or spouse must be checked. In practice the mutual listeners
            // keep one checked once either has been touched.
            if (!rbFather.isChecked() && !rbSpouce.isChecked()) {
               dcob.showSnackBar(parentView, "Please select father or spouse", "cancel");
               return;
            }
            // An empty guardian name and one rejected by dcob.isValidString both get the same
            // field error. A valid name clears any earlier error.
            if (guardianName.isEmpty()) {
               etGuardianName.setError("Please Enter A Name");
               return;
            } else if (dcob.isValidString(guardianName)) {
               etGuardianName.setError(null);
            } else {
               etGuardianName.setError("Please Enter A Name");
               return;
            }
            if (location.isEmpty()) {
               tvLocationSpinner.requestFocus();
               dcob.showSnackBar(parentView, "Please select location", "cancel");
               return;
            }
            if (tradingExperience.isEmpty()) {
               tvSpinnerTradingExperience.requestFocus();
               dcob.showSnackBar(parentView, "Please select location", "cancel");
               return;
            }
         }
         llBasicInfo1.setVisibility(View.GONE);
         llBasicInfo2.setVisibility(View.VISIBLE);
         // Focus moves to the first visible picker of the second layout, which is commodity for
         // residents and occupation otherwise.
         if (dcob.getResidentialStatus().equalsIgnoreCase("Resident Indian")) {
            tvSpinnerCommodity.requestFocus();
         } else {
            tvSpinnerOccupation.requestFocus();
         }

         next = 1;
      } catch (Exception e) {

      }
   }

   /**
    * Validates the second layout from top to bottom and returns at the first failure. Only when
    * every check passes is createXML called, and it sends the request. Any uncaught exception is
    * swallowed, so nothing is sent.
    */
   public void checkPage2() {
      try {
         //validate basicInfo2 fields
         if (occupation.isEmpty()) {
            tvSpinnerOccupation.requestFocus();
            dcob.showSnackBar(parentView, "Please select occupation", "cancel");
            return;
         }
         // The occupation detail box is required only while visible. It is shown when the picked
         // occupation label contains "OTHER", or when the prefill had saved text for it.
         if (etOccupationSpecify.getVisibility() == View.VISIBLE) {
            if (etOccupationSpecify.getText().toString().isEmpty()
                  || !dcob.isValidString(etOccupationSpecify.getText().toString())) {
               dcob.callAlert(fm, "Oops", "Please Specify your occupation", R.id.activity_basic_info);
               etOccupationSpecify.setError("Please Specify");
               return;
            } else {
               etOccupationSpecify.setError(null);
            }
         }
         if (annualIncome == null) {
            tvSpinnerAnnualIncome.requestFocus();
            dcob.showSnackBar(parentView, "Please select annual income.", "cancel");
            return;
         }
         try {
            // When the net worth date row is visible, the date must first pass dcob.isValidDate
            // and then fall within the last year. A parse failure is caught by the inner try, and
            // the remaining checks still run.
            if (llNetDate.getVisibility() == View.VISIBLE) {
               if (dcob.isValidDate(metNetworthDate.getText().toString())) {
                  SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
                  Date networthDate1 = dateFormat.parse(metNetworthDate.getText().toString());
                  Calendar cal = Calendar.getInstance();
                  Date today = cal.getTime();  // current date
                  cal.add(Calendar.YEAR, -1); // to get previous year add -1
                  Date nextYear = cal.getTime();
                  // The parsed date is midnight, while today and the date one year back both carry
                  // the current time of day. So today's date is accepted, since its midnight is
                  // not after now. The same calendar day one year back is rejected, because its
                  // midnight is earlier than that moment.
                  if (today.compareTo(networthDate1) < 0 || nextYear.compareTo(networthDate1) > 0) {
                     metNetworthDate.requestFocus();
                     metNetworthDate.setError("Please enter a date within last one year");
                     return;
                  }
               } else {

                  metNetworthDate.requestFocus();
                  metNetworthDate.setError("Date Format incorrect");
                  return;
               }
            }
         } catch (Exception e) {

         }
         // Citizenship is required only for applicants whose residential status is not "Resident
         // Indian", for whom the picker is visible.
         if (citizenship.isEmpty() && !dcob.getResidentialStatus().equalsIgnoreCase("Resident Indian")) {
            tvSpinnerCitizenShip.requestFocus();
            dcob.showSnackBar(parentView, "Please select citizenship", "cancel");
            return;
         }
         if (sourceOfFund.isEmpty()) {
            tvSpinnerIncomeSource.requestFocus();
            dcob.showSnackBar(parentView, "Please select source of fund", "cancel");
            return;
         }
         // The combination of fund code "1" with occupation code "06" is rejected with the message
         // shown. All other pairs pass this check.
         if (sourceOfFund.equalsIgnoreCase("1") && occupation.equalsIgnoreCase("06")) {
            tvSpinnerIncomeSource.requestFocus();
            dcob.showSnackBar(parentView, "Retired personals cant select salary as source of income", "cancel");
            return;
         }


         // When the business block is visible, both the name and the activity must be non-empty
         // and pass isValidString. The name's error is cleared before the activity is flagged, so
         // only one field shows an error at a time.
         if (llBussiness.getVisibility() == View.VISIBLE) {
            if (etBussinessName.getText().toString().isEmpty() || !dcob.isValidString(etBussinessName.getText().toString())) {
               etBussinessName.setError("Required");
               return;
            } else if (etBussinessActivity.getText().toString().isEmpty() || !dcob.isValidString(etBussinessActivity.getText().toString())) {
               etBussinessName.setError(null);
               etBussinessActivity.setError("Required");
               return;
            } else
               etBussinessActivity.setError(null);

         }

         // Each error below is cleared once its check passes or its field is hidden, so a stale
         // error from an earlier attempt does not remain.
         if (etProffession.getVisibility() == View.VISIBLE) {
            if (etProffession.getText().toString().isEmpty()
                  || !dcob.isValidString(etProffession.getText().toString())) {
               etProffession.setError("Required");
               return;
            }
         }
         etProffession.setError(null);

         // The fund-source detail box is only checked for being empty, not with isValidString.
         if (etSpecifyFundSource.getVisibility() == View.VISIBLE) {

            if (etSpecifyFundSource.getText().toString().isEmpty()) {
               etSpecifyFundSource.setError("Required");
               return;
            }
         }
         etSpecifyFundSource.setError(null);

         if (cbGeojitRelative.isChecked()) {
            if (etEmployeeName.getText().toString().isEmpty()
                  || !dcob.isValidString(etEmployeeName.getText().toString())) {
               etEmployeeName.setError("Enter A Name");
               return;
            }
         }
         etEmployeeName.setError(null);

         // The employee code must be non-empty and must not start with a space. For example " 123"
         // is rejected, while "123 " passes.
         if (cbGeojitRelative.isChecked()) {
            if (etEmployeeCode.getText().toString().isEmpty()
                  || etEmployeeCode.getText().toString().substring(0, 1).equalsIgnoreCase(" ")) {
               etEmployeeCode.setError("Required");
               return;
            }
         }
         etEmployeeCode.setError(null);

         // The foreign tax block requires a residence country, a tax ID, a place of birth and a
         // birth country, in that order. The country checks test the displayed labels, which the
         // picker fragments fill in.
         if (rbDetailYes.isChecked()) {
            FATCATaxID = etTaxIdNo.getText().toString();
            FATCABirthPlace = etCityOfBirth.getText().toString();
            if (tvCountryOfResidance.getText().toString().isEmpty()) {
               tvCountryOfResidance.requestFocus();
               dcob.showSnackBar(parentView, "Please select source of fund", "cancel");
               return;
            }
            // An empty tax ID, or one flagged by dcob.doesContainSpecialChar, is rejected. For an
            // empty ID parseInt throws, the throw is caught, and the plain field error is shown.
            // Only an ID that both reaches this branch and parses to 0 also gets a snackbar.
            if (FATCATaxID.isEmpty() || dcob.doesContainSpecialChar(FATCATaxID)) {
               try {
                  if (Integer.parseInt(FATCATaxID) == 0) {
                     etTaxIdNo.setError("Please enter a valid ID number");
                     dcob.showSnackBar(parentView, "Please enter a valid ID number", "cancel");
                     return;
                  }
               } catch (Exception e) {

               }

               etTaxIdNo.setError("Please enter a valid ID number");
               return;
            }
            if (FATCABirthPlace.isEmpty()) {
               etTaxIdNo.setError(null);
               etCityOfBirth.setError("Please Enter a place of birth");
               dcob.showSnackBar(parentView, "Please Enter a place of birth", "cancel");
               return;
            }
            if (tvCountryOfBirth.getText().toString().isEmpty()) {
               tvCountryOfBirth.requestFocus();

               dcob.showSnackBar(parentView, "Please select source of fund", "cancel");
               return;
            }


         }
         createXML();
      } catch (Exception e) {

      }

   }

   /**
    * Builds the BasicInfo XML in a fixed element order, writing a self-closing element for each
    * absent value. Free text goes through htmlEncode, and spinner codes are inserted as they are.
    * It then shows the progress dialog, disables Continue and posts the document; the response
    * and error listeners re-enable the button.
    */
   private void createXML() {
      // Create XML
      try {
         String xml = "";
         // netWorth is re-read from the field here, so a value prefilled and later edited is taken
         // as it now stands.
         netWorth = etNetworth.getText().toString();
         // maritialStatus is the code from the list, not the displayed label, and is not
         // HTML-encoded.
         xml = "<Document>" + "<Data>" + "<MaritalStatus>" + maritialStatus + "</MaritalStatus>";
         if (!mothersName.isEmpty())
            xml = xml + "<MothersName>" + TextUtils.htmlEncode(mothersName) + "</MothersName>";
         else
            xml = xml + "<MothersName/>";

         xml = xml + "<FatherSpouse>" + fatherOrSpouce + "</FatherSpouse>" + "<FatherSpouseName>"
               + TextUtils.htmlEncode(guardianName) + "</FatherSpouseName>" + "<TradingExperience>" + tradingExperience + "</TradingExperience>"
               + "<PoliticallyExposed>" + politicalyExposed + "</PoliticallyExposed>";

         // The commodity code is sent only when the commodity block is visible, which happens for
         // residents. For other applicants an empty element is written whatever commodity holds.
         if (llCommodity.getVisibility() == View.VISIBLE) {
            xml = xml + "<CommodityCategory>" + commodity + "</CommodityCategory>";
         } else {
            xml = xml + "<CommodityCategory/>";
         }

         xml = xml + "<Occupation>" + occupation + "</Occupation>" + "<AnnualIncome>" + annualIncome + "</AnnualIncome>";

         // An empty net worth, or one that parses to zero or less, is sent as an empty element.
         // For example "0" gives <Networth/>, while "250000" gives <Networth>250000</Networth>.
         if (etNetworth.getText().toString().isEmpty()) {
            xml = xml + "<Networth/>";
         } else {
            if (Long.parseLong(etNetworth.getText().toString()) <= 0)
               xml = xml + "<Networth/>";
            else
               xml = xml + "<Networth>" + etNetworth.getText() + "</Networth>";
         }

         // Both LocationID and Location carry locationId, the code. The location label stored in
         // location is not written, and IntroducerCode is always written empty.
         xml = xml + "<LocationID>" + locationId + "</LocationID>" + "<Location>" + locationId + "</Location>"
               + "<IntroducerCode/>" + "<OccupationCategory>" + occupationCategory + "</OccupationCategory>";

         if (etOccupationSpecify.getVisibility() == View.VISIBLE) {
            xml = xml + "<OccupationSpecify>" + TextUtils.htmlEncode(etOccupationSpecify.getText().toString()) + "</OccupationSpecify>";
         } else
            xml = xml + "<OccupationSpecify/>";

         // When Yes is checked, the displayed country labels are mapped back to their codes
         // through dcob.getValue1ByValue on listCountryCode, which is the reverse of the prefill's
         // getValueByValue1 lookup. When No is checked, fixed "0" codes and empty elements are
         // sent.
         if (rbDetailYes.isChecked()) {
            xml = xml + "<FATCAEnabled>" + FATCAEnabled + "</FATCAEnabled>"

                  + "<FATCACountryCode>" +
                  dcob.getValue1ByValue(tvCountryOfResidance.getText().toString(), arrayLisetHelperClass.listCountryCode) + "</FATCACountryCode>"

                  + "<FATCATaxID>" + TextUtils.htmlEncode(etTaxIdNo.getText().toString()) + "</FATCATaxID>"
                  + "<FATCABirthPlace>" + TextUtils.htmlEncode(etCityOfBirth.getText().toString()) + "</FATCABirthPlace>"

                  + "<FATCABirthCountry>" +
                  dcob.getValue1ByValue(tvCountryOfBirth.getText().toString(), arrayLisetHelperClass.listCountryCode) + "</FATCABirthCountry>";
         } else {
            xml = xml + "<FATCAEnabled>" + FATCAEnabled + "</FATCAEnabled>"
                  + "<FATCACountryCode>0</FATCACountryCode>"
                  + "<FATCATaxID/>"
                  + "<FATCABirthPlace/>"
                  + "<FATCABirthCountry>0</FATCABirthCountry>";

         }

         // Commodity trading experience is sent only while its picker is visible; otherwise the
         // literal 0 is written.
         if (tvSpinnerCommodityTradingExperience.getVisibility() == View.VISIBLE) {
            xml = xml + "<CommodityTradingExperience>" + commodityTradingExperience + "</CommodityTradingExperience>";
         } else {
            xml = xml + "<CommodityTradingExperience>" + 0 + "</CommodityTradingExperience>";
         }
         xml = xml + "<EmployeeRelative>" + employeeRelative + "</EmployeeRelative>";
         // Relative details follow the checkbox itself, not the visibility of the fields. The
         // prefill can show those fields while the box stays unchecked, and then they are sent
         // empty.
         if (cbGeojitRelative.isChecked()) {
            xml = xml + "<RelativeEmpCode>" + TextUtils.htmlEncode(etEmployeeCode.getText().toString()) + "</RelativeEmpCode>"
                  + "<RelativeEmpName>" + TextUtils.htmlEncode(etEmployeeName.getText().toString()) + "</RelativeEmpName>";
         } else {
            xml = xml + "<RelativeEmpCode/>" + "<RelativeEmpName/>";
         }

         // PastRegulatoryActions is always "Y" here, independent of cbPastRegulatory, which the
         // prefill always checks.
         xml = xml + "<PastRegulatoryActions>" + "Y" + "</PastRegulatoryActions>";

         xml = xml + "<SourceOfFund>" + sourceOfFund + "</SourceOfFund>";

         // Profession, business and fund-source details are included only while their inputs are
         // visible. That visibility is set by the income-source picker or by the prefill, so
         // hidden but still filled fields are sent empty.
         if (etProffession.getVisibility() == View.VISIBLE) {
            xml = xml + "<Profession>" + TextUtils.htmlEncode(etProffession.getText().toString()) + "</Profession>";
         } else
            xml = xml + "<Profession/>";

         if (llBussiness.getVisibility() == View.VISIBLE) {
            xml = xml + "<BusinessActivity>" + TextUtils.htmlEncode(etBussinessActivity.getText().toString()) + "</BusinessActivity>"
                  + "<BusinessName>" + TextUtils.htmlEncode(etBussinessName.getText().toString()) + "</BusinessName>";
         } else {
            xml = xml + "<BusinessActivity/>" + "<BusinessName/>";
         }
         if (etSpecifyFundSource.getVisibility() == View.VISIBLE) {
            xml = xml + "<FundSourceSpecify>" + TextUtils.htmlEncode(etSpecifyFundSource.getText().toString()) + "</FundSourceSpecify>";
         } else
            xml = xml + "<FundSourceSpecify/>";

         // The net worth date is sent as the field's text, HTML-encoded, only when the row is
         // visible and the text is non-empty.
         if (llNetDate.getVisibility() == View.VISIBLE && !(metNetworthDate.getText().toString().isEmpty())) {
            xml = xml + "<NetworthDate>" + TextUtils.htmlEncode(metNetworthDate.getText().toString()) + "</NetworthDate>";
         } else {
            xml = xml + "<NetworthDate/>";
         }

         // When the specify box is visible its text is required. An empty box raises an alert and
         // returns before the progress dialog is shown and before Continue is disabled, so the
         // user can fix it and retry.
         if (etSpecifyCitizenship.getVisibility() == View.VISIBLE) {
            if (!etSpecifyCitizenship.getText().toString().isEmpty()) {
               xml = xml + "<Citizenship>" + TextUtils.htmlEncode(etSpecifyCitizenship.getText().toString()) + "</Citizenship>";
            } else {
               dcob.callAlert(fm, "Oops", "Please specify your citizenship", R.id.activity_basic_info);
               return;
            }

         } else {
            // When the box is hidden, the citizenship code or the prefilled text is sent, or an
            // empty element if neither is set.
            if (citizenship.isEmpty())
               xml = xml + "<Citizenship/>";
            else
               xml = xml + "<Citizenship>" + TextUtils.htmlEncode(citizenship) + "</Citizenship>";
         }
         // Bank branch and employee code are sent whenever they have text, whether or not the B2B
         // block is visible.
         if (!etBankSolID.getText().toString().isEmpty()) {
            xml = xml + "<BankSoleID>" + TextUtils.htmlEncode(etBankSolID.getText().toString()) + "</BankSoleID>";
         } else {
            xml = xml + "<BankSoleID/>";
         }
         if (!etBankEmpCode.getText().toString().isEmpty()) {
            xml = xml + "<BankEmpCode>" + TextUtils.htmlEncode(etBankEmpCode.getText().toString()) + "</BankEmpCode>";
         } else {
            xml = xml + "<BankEmpCode/>";
         }
         xml = xml + "<USPersonDeclaration/>" +
               "<Introducer></Introducer>" +
               "</Data>"
               + "</Document>";

         // The dialog is shown and Continue disabled before posting. While it is disabled a second
         // tap cannot start another submission; each listener path in setBasicInfoResponse
         // re-enables it.
         connectServer.show();
         btnContinue.setEnabled(false);

         // setBasicInfoRequestString returns null after a JSONException, having already re-enabled
         // Continue and dismissed the dialog. That null is then passed on as the request body.
         JSONObject requestBody = setBasicInfoRequestString(appId, xml);
         setBasicInfoResponse(requestBody, getApplicationContext());

      } catch (Exception e) {

      }

      // The focus listener is attached only when createXML runs to this point.
      // setOnFocusChangeListener replaces any earlier listener, so repeated submissions do not
      // stack them. When it fires, it sets the window's soft input mode to hidden.
      metNetworthDate.setOnFocusChangeListener(new View.OnFocusChangeListener() {
         @Override
         public void onFocusChange(View v, boolean hasFocus) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.
                  SOFT_INPUT_STATE_HIDDEN);
         }
      });
   }

   @Override
   protected void onRestart() {
      super.onRestart();
      // The restart and resume hooks forward to dcob. onResume also redraws dcob.profileImage, so
      // an image stored there while another screen was open shows on return.
      dcob.restart(ActivityBasicInfo.this);
   }

   @Override
   protected void onResume() {
      super.onResume();
      dcob.resume(ActivityBasicInfo.this);
      try {
         profileImage.setImageBitmap(dcob.profileImage);
      } catch (Exception e) {
      }


   }

   @Override
   public void onBackPressed() {
      // Back first pops any picker or search fragment. If none is open, it returns from the second
      // layout to the first and sets next to 0. On the first layout it defers to dcob.backPressed
      // when HasOrigin is "N", or finishes with no transition when it is "Y"; any other value does
      // nothing.
      if(!getSupportFragmentManager().popBackStackImmediate()){
         if (llBasicInfo2.getVisibility() == View.VISIBLE) {
            tvSpinnerMaritalStatus.requestFocus();
            llBasicInfo2.setVisibility(View.GONE);
            llBasicInfo1.setVisibility(View.VISIBLE);
            next = 0;
         } else if (dcob.HasOrigin().equalsIgnoreCase("N")) {
            dcob.backPressed(ActivityBasicInfo.this);
         } else if (dcob.HasOrigin().equalsIgnoreCase("Y")) {
            finish();
            overridePendingTransition(0, 0);
         }

      }

   }

   /**
    * Builds the reset request body with request id 100032 and the current application id. The
    * progress dialog is shown before building. On a JSONException the dialog is dismissed and null
    * is returned; the overload below sends the body.
    */
   private JSONObject resetAndStartOver() {
      connectServer.show();
      try {
         JSONObject requestBody = new JSONObject();

         requestBody.put("batchStatus", "false");

         JSONArray detailArray = new JSONArray();

         //CreatingRequestBody
         JSONObject detailObj = new JSONObject();
         detailObj.put("ApplicationID", dcob.getApplicationId());
         detailObj.put("EUser", "GIT");
         detailArray.put(detailObj);

         requestBody.put("detailArray", detailArray);
         requestBody.put("requestId", 100032);
         requestBody.put("outTblCount", 0);
         requestBody.put("dbConn", "dbDCOB");

         return requestBody;
      } catch (JSONException e) {
         connectServer.dismiss();
         e.printStackTrace();
      }
      return null;
   }

   /**
    * Wraps the BasicInfo XML in the same envelope the other requests use: batchStatus "false", one
    * detail object with application id, fixed user, source tag with the app version name, page and
    * XML, then requestId 100003, outTblCount 0 and the dbConn name.
    */
   private JSONObject setBasicInfoRequestString(String idvalue, String xml) {


      try {

         JSONObject requestBody = new JSONObject();
         requestBody.put("batchStatus", "false");
         JSONArray detailArray = new JSONArray();

         //CreatingRequestBody
         JSONObject detailObj = new JSONObject();
         detailObj.put("ApplicationID", idvalue);
         detailObj.put("EUser", "GIT");
         detailObj.put("Source", "DCOB-ANDROID-V2" + getString(R.string.version_name));
         detailObj.put("Page", "BasicInfo");
         detailObj.put("XMLString", xml);
         detailArray.put(detailObj);

         requestBody.put("detailArray", detailArray);
         requestBody.put("requestId", 100003);
         requestBody.put("outTblCount", 0);
         requestBody.put("dbConn", "dbDCOB");

         return requestBody;
      } catch (JSONException e) {
         btnContinue.setEnabled(true);
         connectServer.dismiss();
         e.printStackTrace();
      }
      return null;
   }

   /**
    * Sends the prefill request. A non-zero errorCode shows the server's message. Otherwise each
    * entry of results is handled by its index: 0 fills the header and avatar, 1 restores the saved
    * form values and widget visibility, and 2 updates commodity symbols. The dialog is dismissed
    * after the loop.
    */
   private void getBasicInfoResponse(JSONObject requestBody, final Context context) {
      String url = properties.getProperty("URL_EXECUTE_SP");
      JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url,
            requestBody, new Response.Listener<JSONObject>() {
         @Override
         public void onResponse(JSONObject response) {
            try {
               if (response.getInt("errorCode") != 0) {
                  connectServer.dismiss();
                  String errrorMsg = response.getString("errorMsg");
                  dcob.callAlert(fm, "Oops", errrorMsg, R.id.activity_basic_info);
               } else {
                  JSONArray results = response.getJSONArray("results");
                  for (int i = 0; i < results.length(); i++) {
                     JSONObject result = results.getJSONObject(i);
                     // The first table is turned into objects by dcob.convertToObject, and only
                     // its first row is read. The client name is stored through dcob before it is
                     // displayed, so the shared name matches what is shown.
                     if (i == 0) {
                        JSONArray resultObject = dcob.convertToObject(result);
                        JSONObject jsonData = resultObject.getJSONObject(0);
                        String clientName = jsonData.getString("ClientName");
                        dcob.setClientName(clientName, ActivityBasicInfo.this);
                        tvName.setText(dcob.getClientName());
                        tvEmail.setText(jsonData.getString("EmailID"));
                        tvDOB.setText(jsonData.getString("DOB"));
                        tvGender.setText(jsonData.getString("Gender"));

                        tvAdd1.setText(jsonData.getString("PermenantAddress4"));
                        tvPanNumber.setText(jsonData.getString("PAN"));
                        consentRecived = jsonData.getString("ConsentReceived");

                        // The contact address line is shown only for applicants who are not a
                        // "Resident Indian".
                        if (!dcob.getResidentialStatus().equalsIgnoreCase("Resident Indian"))
                           tvAdd2.setText(jsonData.getString("ContactAddress4"));

                        encodedAvathar = jsonData.getString("AvatarUrl");
                        // An avatar string shorter than 10 characters counts as missing. For
                        // example "" or the text "null" (4 characters) triggers the take-photo
                        // prompt.
                        if (encodedAvathar.length() < 10) {
                           imageUpload = false;

                           final androidx.appcompat.app.AlertDialog alertDialog = new androidx.appcompat.app.AlertDialog.Builder(
                                 ActivityBasicInfo.this, R.style.DialogTheme).create();
                           alertDialog.setTitle("Take Photo ?");
                           alertDialog.setMessage("Take a photo to continue");
                           alertDialog.setButton(androidx.appcompat.app.AlertDialog.BUTTON_NEGATIVE, "Cancel",
                                 new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                       dialog.dismiss();
                                    }
                                 });
                           alertDialog.setButton(androidx.appcompat.app.AlertDialog.BUTTON_POSITIVE, "Ok",
                                 new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {

                                       try {
                                          // Ok opens the camera screen, and any exception from
                                          // starting it is swallowed. Cancel only closes the
                                          // dialog, and the placeholder avatar stays.
                                          Intent intent = new Intent(ActivityBasicInfo.this, ActivityCameraImage.class);
                                          startActivity(intent);
                                       } catch (Exception e) {

                                       }
                                    }
                                 });
                           alertDialog.show();

                        } else {
                           imageUpload = true;
                           // The decoded bitmap is also stored in dcob.profileImage, so onResume
                           // can redraw it. A decoding failure is swallowed, and the placeholder
                           // stays.
                           try {
                              decodedImage = dcob.decodeBase64Image(encodedAvathar);
                              profileImage.setImageBitmap(decodedImage);
                              dcob.profileImage = decodedImage;
                           } catch (Exception e) {
                           }
                        }
                     } else if (i == 1) {
                        // Any exception while restoring the second table shows its text in a toast
                        // and skips the rest of that table. The loop still goes on to the next
                        // table.
                        try {
                           JSONArray resultObject = dcob.convertToObject(result);
                           JSONObject jsonData = resultObject.getJSONObject(0);
                            maritialStatus = jsonData.getString("MaritalStatus");

                           // A server value of "" or the text "null" clears the marital status.
                           // "SINGLE" locks the spouse radio at reduced alpha and checks father,
                           // the same as picking it by hand.
                           if (!(maritialStatus.isEmpty()) && !maritialStatus.equals("null")) {
                              tvSpinnerMaritalStatus.setText(dcob.getValueByKey(maritialStatus,
                                    arrayLisetHelperClass.listMaritialStatus));
                              if (maritialStatus.equalsIgnoreCase("SINGLE")) {
                                 rbSpouce.setClickable(false);
                                 rbFather.setChecked(true);
                                 rbSpouce.setAlpha(0.4f);
                              } else {
                                 rbSpouce.setClickable(true);
                                 rbSpouce.setAlpha(1f);
                              }
                           } else
                              maritialStatus = "";

                           mothersName = jsonData.getString("MothersName");
                           if (!dcob.isNullOrEmpty(mothersName))
                              etMothersName.setText(mothersName);
                           // fatherOrSpouce is replaced only by a non-empty server value. Setting
                           // the radio fires its listener, which also sets the guardian name hint.
                           if (!dcob.isNullOrEmpty(jsonData.getString("FatherSpouse")))
                              fatherOrSpouce = jsonData.getString("FatherSpouse");
                           if (fatherOrSpouce.equalsIgnoreCase("F"))
                              rbFather.setChecked(true);
                           else if (fatherOrSpouce.equalsIgnoreCase("S"))
                              rbSpouce.setChecked(true);

                           guardianName = jsonData.getString("FatherSpouseName");
                           if (!dcob.isNullOrEmpty(guardianName))
                              etGuardianName.setText(guardianName);

                           tradingExperience = jsonData.getString("TradingExperience");
                           // An empty trading experience is stored as "0", and the first list
                           // entry's label is shown.
                           if (dcob.isNullOrEmpty(tradingExperience)) {
                              tradingExperience = "0";
                              tvSpinnerTradingExperience.setText(arrayLisetHelperClass.listTradingExperience.get(0).value);
                           } else {
                              tvSpinnerTradingExperience.setText(dcob.
                                    getValueByKey(tradingExperience, arrayLisetHelperClass.listTradingExperience));
                           }

                           // Any non-empty value other than "NO" is normalised to "YES".
                           politicalyExposed = jsonData.getString("PoliticallyExposed");
                           if (dcob.isNullOrEmpty(politicalyExposed) || politicalyExposed.equalsIgnoreCase("NO"))
                              politicalyExposed = "NO";
                           else
                              politicalyExposed = "YES";

                           // After the prefill, commodity is "1" with the label "Others" whatever
                           // the server sent; only the commodity picker changes it.
                           commodity = jsonData.getString("CommodityCategory");
                           commodity = "1";
                           tvSpinnerCommodity.setText("Others");
                           occupation = jsonData.getString("Occupation");
                           if (dcob.isNullOrEmpty(occupation))
                              occupation = "";
                           else
                              tvSpinnerOccupation.setText(dcob.
                                    getValueByKey(occupation, arrayLisetHelperClass.listOccupation));

                           annualIncome = jsonData.getString("AnnualIncome");
                           if (dcob.isNullOrEmpty(annualIncome))
                              annualIncome = null;
                           else
                              tvSpinnerAnnualIncome.setText(dcob.
                                    getValueByKey(annualIncome, arrayLisetHelperClass.listAnnualIncome));

                           // A saved net worth of "0" counts as absent, so the field stays blank
                           // and the date row stays hidden.
                           netWorth = jsonData.getString("Networth");
                           if (dcob.isNullOrEmpty(netWorth) || netWorth.equalsIgnoreCase("0"))
                              netWorth = null;
                           else
                              etNetworth.setText(netWorth);

                           // A saved LocationID replaces the label from the reference-location
                           // preselection done in onCreate.
                           locationId = jsonData.getString("LocationID");
                           if (dcob.isNullOrEmpty(locationId))
                              locationId = "";
                           else
                              tvLocationSpinner.setText(dcob.
                                    getValueByKey(locationId, arrayLisetHelperClass.listRegionalCode));

                           location = jsonData.getString("Location");
                           if (dcob.isNullOrEmpty(location))
                              location = "";

                           IntroducerCode = jsonData.getString("IntroducerCode");
                           if (dcob.isNullOrEmpty(IntroducerCode))
                              IntroducerCode = "";

                           occupationCategory = jsonData.getString("OccupationCategory");
                           // An empty occupation category shows the first political-status label
                           // but leaves occupationCategory empty, and politicalyExposed keeps
                           // whatever was restored above.
                           if (dcob.isNullOrEmpty(occupationCategory)) {
                              occupationCategory = "";
                              tvSpinnerPoliticalStatus.setText(arrayLisetHelperClass.listPoliticalStatus.get(0).value);
                           } else {
                              tvSpinnerPoliticalStatus.setText(dcob.
                                    getValueByKey(occupationCategory, arrayLisetHelperClass.listPoliticalStatus));
                           }

                           // Saved occupation detail text makes its input and title visible. That
                           // also makes the text required in checkPage2 and included by createXML.
                           occupationSpecify = jsonData.getString("OccupationSpecify");
                           if (dcob.isNullOrEmpty(occupationSpecify))
                              occupationSpecify = "";
                           else {
                              etOccupationSpecify.setVisibility(View.VISIBLE);
                              titleOccSpec.setVisibility(View.VISIBLE);
                              etOccupationSpecify.setText(jsonData.getString("OccupationSpecify"));
                           }

                           // Checking Yes fires its listener, which shows the foreign tax block
                           // and sets FATCAEnabled to "Y". For another non-empty value No is
                           // checked; No is already checked from onCreate, so no event fires and
                           // FATCAEnabled keeps the server's value.
                           FATCAEnabled = jsonData.getString("FATCAEnabled");
                           if (dcob.isNullOrEmpty(FATCAEnabled))
                              FATCAEnabled = "";
                           else if (FATCAEnabled.equalsIgnoreCase("Y"))
                              rbDetailYes.setChecked(true);
                           else
                              rbDetailNo.setChecked(true);

                           // A country code of "0" or empty counts as absent. Otherwise the code
                           // is turned back into a label through listCountryCode.
                           FATCACountryCode = jsonData.getString("FATCACountryCode");
                           if (dcob.isNullOrEmpty(FATCACountryCode) || FATCACountryCode.equalsIgnoreCase("0"))
                              FATCACountryCode = "0";
                           else
                              tvCountryOfResidance.setText(dcob.
                                    getValueByValue1(FATCACountryCode, arrayLisetHelperClass.listCountryCode));

                           FATCATaxID = jsonData.getString("FATCATaxID");
                           if (dcob.isNullOrEmpty(FATCATaxID))
                              FATCATaxID = "";
                           else
                              etTaxIdNo.setText(FATCATaxID);

                           FATCABirthPlace = jsonData.getString("FATCABirthPlace");
                           if (dcob.isNullOrEmpty(FATCABirthPlace))
                              FATCABirthPlace = "";
                           else
                              etCityOfBirth.setText(FATCABirthPlace);

                           FATCABirthcountry = jsonData.getString("FATCABirthCountry");
                           if (dcob.isNullOrEmpty(FATCABirthcountry) || FATCABirthcountry.equalsIgnoreCase("0"))
                              FATCABirthcountry = "0";
                           else
                              tvCountryOfBirth.setText(dcob.
                                    getValueByValue1(FATCABirthcountry, arrayLisetHelperClass.listCountryCode));

                           // An empty commodity trading experience is stored as "0", and the first
                           // trading-experience label is shown.
                           commodityTradingExperience = jsonData.getString("CommodityTradingExperience");
                           if (dcob.isNullOrEmpty(commodityTradingExperience)) {
                              commodityTradingExperience = "0";
                              tvSpinnerCommodityTradingExperience.setText(arrayLisetHelperClass.listTradingExperience.get(0).value);
                           } else
                              tvSpinnerCommodityTradingExperience.setText(dcob.
                                    getValueByKey(commodityTradingExperience, arrayLisetHelperClass.listTradingExperience));

                           // Checking the box fires its listener, which sets employeeRelative to
                           // "Y" and shows the relative fields. An unchecked box stays unchecked.
                           if (jsonData.getString("EmployeeRelative").equalsIgnoreCase("Y")) {
                              cbGeojitRelative.setChecked(true);
                           }
                           if (!dcob.isNullOrEmpty(jsonData.getString("RelativeEmpCode"))) {
                              etEmployeeCode.setVisibility(View.VISIBLE);
                              titileEmpCode.setVisibility(View.VISIBLE);
                              etEmployeeCode.setText(jsonData.getString("RelativeEmpCode"));
                           }
                           if (!dcob.isNullOrEmpty(jsonData.getString("RelativeEmpName"))) {
                              etEmployeeName.setVisibility(View.VISIBLE);
                              titileEmpName.setVisibility(View.VISIBLE);
                              etEmployeeName.setText(jsonData.getString("RelativeEmpName"));
                           }

                           // A source of fund of "" or "0" is stored as empty. The income-source
                           // picker's switch is not run here; the detail inputs below are shown
                           // based on whether saved text exists.
                           sourceOfFund = jsonData.getString("SourceOfFund");
                            if(!sourceOfFund.isEmpty()&&!sourceOfFund.equalsIgnoreCase("0")) {
                             tvSpinnerIncomeSource.setText(dcob.getValueByKey(sourceOfFund, arrayLisetHelperClass.listIncomeType));
                            }else
                                sourceOfFund="";
                           // The past-regulatory checkbox is always checked after the prefill.
                           cbPastRegulatory.setChecked(true);

                           if (!dcob.isNullOrEmpty(jsonData.getString("Profession"))) {
                              etProffession.setVisibility(View.VISIBLE);
                              titileProffesion.setVisibility(View.VISIBLE);
                              etProffession.setText(jsonData.getString("Profession"));
                           }
                           if (!dcob.isNullOrEmpty(jsonData.getString("BusinessActivity"))) {
                              llBussiness.setVisibility(View.VISIBLE);
                              etBussinessActivity.setText(jsonData.getString("BusinessActivity"));
                           }
                           if (!dcob.isNullOrEmpty(jsonData.getString("BusinessName"))) {
                              llBussiness.setVisibility(View.VISIBLE);
                              etBussinessName.setText(jsonData.getString("BusinessName"));
                           }
                           if (!dcob.isNullOrEmpty(jsonData.getString("FundSourceSpecify"))) {

                              etSpecifyFundSource.setText(jsonData.getString("FundSourceSpecify"));
                              etSpecifyFundSource.setVisibility(View.VISIBLE);
                              titileSpecFund.setVisibility(View.VISIBLE);
                           }
                           // The server's date is stored with its slashes removed, and the date
                           // row is shown, so checkPage2 then validates it.
                           networthDate = jsonData.getString("NetworthDate");
                           if (!dcob.isNullOrEmpty(networthDate)) {

                              metNetworthDate.setText(networthDate.replaceAll("/", ""));
                              llNetDate.setVisibility(View.VISIBLE);
                           }

                           // "Indian" hides the specify box. Any other non-empty value shows
                           // "Other", shows the specify box and title, and keeps the saved text in
                           // citizenship.
                           if (jsonData.getString("Citizenship").equalsIgnoreCase("Indian")) {
                              tvSpinnerCitizenShip.setText("Indian");
                              citizenship = "Indian";
                              citiShipReqTitle.setVisibility(View.GONE);
                              etSpecifyCitizenship.setVisibility(View.GONE);
                              citiShipReqTitle.setVisibility(View.GONE);
                           } else if (jsonData.getString("Citizenship").length() > 0) {
                              citizenship = jsonData.getString("Citizenship");
                              tvSpinnerCitizenShip.setText("Other");
                              citiShipReqTitle.setVisibility(View.VISIBLE);
                              etSpecifyCitizenship.setVisibility(View.VISIBLE);
                              citiShipReqTitle.setVisibility(View.VISIBLE);
                           }


                            // The commodity container is shown only when
                            // CommodityMembershipEnabled is "Y" and the applicant is a "Resident
                            // Indian".
                            if(jsonData.getString("CommodityMembershipEnabled").equalsIgnoreCase("Y")
                                    && dcob.getResidentialStatus().equalsIgnoreCase("Resident Indian"))
                              containerCommodity.setVisibility(View.VISIBLE);
                            else
                              containerCommodity.setVisibility(View.GONE);

                            // Bank values that are empty or the text "null" are not filled in.
                            if(!jsonData.getString("BankEmpCode").isEmpty()
                                    && !jsonData.getString("BankEmpCode").equalsIgnoreCase("null"))
                              etBankEmpCode.setText(jsonData.getString("BankEmpCode"));
                           if(!jsonData.getString("BankSoleID").isEmpty()
                                    && !jsonData.getString("BankSoleID").equalsIgnoreCase("null"))
                              etBankSolID.setText(jsonData.getString("BankSoleID"));

                           // When EntryType is "EXT" or DisableLocation is "Y", the location
                           // picker is disabled and dimmed, so the saved location cannot be
                           // changed.
                           if (jsonData.getString("EntryType").equalsIgnoreCase("EXT") ||
                              jsonData.getString("DisableLocation").equalsIgnoreCase("Y")) {
                              tvLocationSpinner.setEnabled(false);
                              tvLocationSpinner.setClickable(false);
                              tvLocationSpinner.setAlpha(0.8f);
                           }

                           // editNameFlag is what the edit-name icon's listener checks. Any
                           // ProofSource other than "Manual" also hides the icon.
                           editNameFlag = jsonData.getString("ProofSource");
                           if (!editNameFlag.equalsIgnoreCase("Manual"))
                              imvEditName.setVisibility(View.GONE);
                        } catch (Exception e) {
                           Toast.makeText(context, String.valueOf(e), Toast.LENGTH_SHORT).show();
                        }

                     } else if (i == 2) {
                        // Any rows in the third table mark the commodity picker "Changed" and
                        // disable it. Each row holds a value and a key.
                        try {
                           JSONArray jsonArray = result.getJSONArray("rows");
                           if (jsonArray.length() > 0)
                           {
                              tvSpinnerCommodity.setText("Changed");
                              tvSpinnerCommodity.setEnabled(false);
                           }
                           for (int k = 0; k < jsonArray.length(); k++) {
                              JSONArray jsonArray1 = jsonArray.getJSONArray(k);
                              String value = jsonArray1.getString(0);
                              String key = jsonArray1.getString(1);
                              // The position is treated as one-based, and 0 is skipped. For
                              // example a position of 3 replaces index 2 of listSymbol with the
                              // row's pair.
                              int possition = dcob.getPossitionByKey(value, arrayLisetHelperClass.listSymbol);
                              if (possition != 0)
                                 arrayLisetHelperClass.listSymbol.set(possition - 1, new ModelArrayList(value, key));
                           }

                        } catch (Exception e) {
                        }
                     }
                  }
                  connectServer.dismiss();
               }
            } catch (Exception e) {
               e.printStackTrace();
               connectServer.dismiss();
               dcob.callAlert(fm, "Sorry", "Please Try again..!", R.id.activity_basic_info);
            }
         }
      }, new Response.ErrorListener() {
         @Override
         public void onErrorResponse(VolleyError error) {
            connectServer.dismiss();
            dcob.handleResponseError(ActivityBasicInfo.this, error);
         }
      }) {

         // getAuthHeader returns a new empty map, so Authorization with the token read in onCreate
         // is the only custom header. The same pattern repeats in each request below.
         public Map<String, String> getAuthHeader(Context context) {
            Map<String, String> params = new HashMap<String, String>();
            return params;
         }

         @Override
         public Map<String, String> getHeaders() {
            Map<String, String> params = getAuthHeader(getApplicationContext());
            params.put("Authorization", auth_token);
            return params;
         }

         @Override
         protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
            return super.parseNetworkResponse(response);
         }

      };

      // Each request allows a 15000 ms timeout with one retry and a backoff multiplier of 1.
      // Volley grows the timeout by timeout times the multiplier, so the retry waits 30000 ms,
      // giving at most two attempts.
      int socketTimeout = 15000;
      RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1f);
      request.setRetryPolicy(policy);

      // Requests go through the queue that VolleyRequester keeps for the given context.
      VolleyRequester.getInstance(context).getRequestQueue().add(request);
   }

   /**
    * Posts the reset body. On success it moves to the "PAN" page through ActivityNavigation, and
    * any navigation exception is swallowed. Continue is re-enabled on the success and exception
    * paths.
    */
   private void resetAndStartOver(JSONObject requestBody, final Context context) {

      String url = properties.getProperty("URL_EXECUTE_SP");
      JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url,
            requestBody, new Response.Listener<JSONObject>() {
         @Override
         public void onResponse(JSONObject response) {
            try {
               if (response.getInt("errorCode") != 0) {
                  connectServer.dismiss();
                  String errrorMsg = response.getString("errorMsg");
                  dcob.callAlert(fm, "Oops", errrorMsg, R.id.activity_basic_info);
               } else {
                  try {
                     new ActivityNavigation().navigateActivity(ActivityBasicInfo.this, "PAN");
                  } catch (Exception e) {

                  }
                  connectServer.dismiss();
               }
               btnContinue.setEnabled(true);

            } catch (Exception e) {
               e.printStackTrace();
               btnContinue.setEnabled(true);
               connectServer.dismiss();
               dcob.callAlert(fm, "Sorry", "Please Try again..!", R.id.activity_basic_info);
            }

         }
      }, new Response.ErrorListener() {
         @Override
         public void onErrorResponse(VolleyError error) {
            connectServer.dismiss();
            dcob.handleResponseError(ActivityBasicInfo.this, error);
         }
      }) {

         public Map<String, String> getAuthHeader(Context context) {
            Map<String, String> params = new HashMap<String, String>();
            return params;
         }

         @Override
         public Map<String, String> getHeaders() {
            Map<String, String> params = getAuthHeader(getApplicationContext());
            params.put("Authorization", auth_token);
            return params;
         }

         @Override
         protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
            return super.parseNetworkResponse(response);
         }

      };

      int socketTimeout = 15000;
      RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1f);
      request.setRetryPolicy(policy);

      VolleyRequester.getInstance(context).getRequestQueue().add(request);
   }

   /**
    * Posts the BasicInfo submission. On success the first cell of the first row of the first
    * result table is the page to open next, and it is passed to ActivityNavigation. The dialog is
    * dismissed and Continue re-enabled on every outcome.
    */
   private void setBasicInfoResponse(JSONObject requestBody, final Context context) {
      String url = properties.getProperty("URL_EXECUTE_SP");
      JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url,
            requestBody, new Response.Listener<JSONObject>() {
         @Override
         public void onResponse(JSONObject response) {

            try {
               String pageName = "";
               if (response.getInt("errorCode") != 0) {
                  connectServer.dismiss();
                  String errrorMsg = response.getString("errorMsg");
                  dcob.callAlert(fm, "Oops", errrorMsg, R.id.activity_basic_info);
               } else {
                  JSONArray results = response.getJSONArray("results");
                  // Missing results, rows or cells throw. The throw is caught by the outer
                  // handler, which shows the retry alert instead of navigating.
                  pageName = results.getJSONObject(0).getJSONArray("rows").getJSONArray(0).getString(0);
                  try {
                     new ActivityNavigation().navigateActivity(ActivityBasicInfo.this, pageName);
                  } catch (Exception e) {

                  }
                  connectServer.dismiss();
               }
               btnContinue.setEnabled(true);
            } catch (Exception e) {
               e.printStackTrace();
               btnContinue.setEnabled(true);
               connectServer.dismiss();
               dcob.callAlert(fm, "Sorry", "Please Try again..!", R.id.activity_basic_info);
            }

         }
      }, new Response.ErrorListener() {
         @Override
         public void onErrorResponse(VolleyError error) {
            btnContinue.setEnabled(true);
            connectServer.dismiss();
            dcob.handleResponseError(ActivityBasicInfo.this, error);
         }
      }) {

         public Map<String, String> getAuthHeader(Context context) {
            Map<String, String> params = new HashMap<String, String>();
            return params;
         }

         @Override
         public Map<String, String> getHeaders() {
            Map<String, String> params = getAuthHeader(ActivityBasicInfo.this.getApplicationContext());
            params.put("Authorization", auth_token);
            return params;
         }

         @Override
         protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
            return super.parseNetworkResponse(response);
         }

      };

      int socketTimeout = 15000;
      RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1f);
      request.setRetryPolicy(policy);

      VolleyRequester.getInstance(context).getRequestQueue().add(request);
   }

   /**
    * Builds the same envelope as setBasicInfoRequestString, but takes the application id from dcob
    * and lets the caller choose the page and request id. It returns null on a JSONException.
    */
   public JSONObject getRequestStringWithXml(String xml, String page, int requestId) {
      try {
         JSONObject requestBody = new JSONObject();
         requestBody.put("batchStatus", "false");
         JSONArray detailArray = new JSONArray();

         //CreatingRequestBody
         JSONObject detailObj = new JSONObject();
         detailObj.put("ApplicationID", dcob.getApplicationId());
         detailObj.put("EUser", "GIT");
         detailObj.put("Source", "DCOB-ANDROID-V2" + getString(R.string.version_name));
         detailObj.put("Page", page);
         detailObj.put("XMLString", xml);
         detailArray.put(detailObj);

         requestBody.put("detailArray", detailArray);
         requestBody.put("requestId", requestId);
         requestBody.put("outTblCount", 0);
         requestBody.put("dbConn", "dbDCOB");

         return requestBody;
      } catch (JSONException e) {
         e.printStackTrace();
      }
      return null;
   }

   /**
    * Posts a request without showing the progress dialog; its error listener still dismisses the
    * shared dialog. On success the name is taken from etEditName as it is when the reply arrives,
    * and it updates dcob, the profile name and the header.
    */
   public void sendRequest(JSONObject requestBody, final Context context, final FragmentManager fm,
                           final String successMsg, final int id) {

      String url = properties.getProperty("URL_EXECUTE_SP");
      JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url,
            requestBody, new Response.Listener<JSONObject>() {
         @Override
         public void onResponse(JSONObject response) {

            try {
               if (response.getInt("errorCode") != 0) {
                  String errrorMsg = response.getString("errorMsg");
                  dcob.callAlert(fm, "Oops", errrorMsg, id);
               } else {

                  dcob.callAlert(fm, "Success", successMsg, id);
                  dcob.setClientName(etEditName.getText().toString(), ActivityBasicInfo.this);
                  tvName.setText(etEditName.getText().toString());
                  tvClientName.setText(etEditName.getText().toString());

               }

            } catch (Exception e) {
               e.printStackTrace();
               dcob.callAlert(fm, "Sorry", "Please Try again..!", id);
            }

         }
      }, new Response.ErrorListener() {
         @Override
         public void onErrorResponse(VolleyError error) {
            connectServer.dismiss();
            dcob.handleResponseError(ActivityBasicInfo.this, error);
         }
      }) {

         public Map<String, String> getAuthHeader(Context context) {
            Map<String, String> params = new HashMap<String, String>();
            return params;
         }

         @Override
         public Map<String, String> getHeaders() {
            Map<String, String> params = getAuthHeader(context);
            params.put("Authorization", auth_token);
            return params;
         }

         @Override
         protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
            return super.parseNetworkResponse(response);
         }

      };

      int socketTimeout = 15000;
      RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1f);
      request.setRetryPolicy(policy);

      VolleyRequester.getInstance(context).getRequestQueue().add(request);
   }

   /**
    * A new selection listener is built on each tap and captures the tapped view v. The choice is
    * stored according to the field that opened the picker, which matters because both
    * trading-experience fields share one list. The listener is kept in mItemSelectedListener and
    * replaced on the next tap.
    */
   @Override
   public void onClick(View v) {

      mItemSelectedListener = new SpinnerItemSelectedListener() {
         @Override
         public void getSelectedItem(String key, String value) {

            // In every branch key is the displayed label and value is the code stored for the XML.
            if (v.getId() == R.id.tvSpinnerMaritalStatus) {
               tvSpinnerMaritalStatus.setText(key);
               maritialStatus = value;
               if (maritialStatus.equalsIgnoreCase("SINGLE")) {
                  rbSpouce.setClickable(false);
                  rbFather.setChecked(true);
                  rbSpouce.setAlpha(0.4f);
               } else {
                  rbSpouce.setClickable(true);
                  rbSpouce.setAlpha(1f);
               }
            } else if (v.getId() == R.id.tvSpinnerCommodity) {
               tvSpinnerCommodity.setText(key);
               commodity = value;
            } else if (v.getId() == R.id.tvSpinnerCommodityTradingExperience) {
               tvSpinnerCommodityTradingExperience.setText(key);
               commodityTradingExperience = value;
            } else if (v.getId() == R.id.tvSpinnerAnnualIncome) {
               tvSpinnerAnnualIncome.setText(key);
               annualIncome = value;
            } else if (v.getId() == R.id.tvSpinnerOccupation) {
               tvSpinnerOccupation.setText(key);
               // The occupation label is uppercased before the check. For example "Others" becomes
               // "OTHERS", contains "OTHER", and shows the occupation detail box.
               if(key.toUpperCase().contains("OTHER")){
                  etOccupationSpecify.setVisibility(View.VISIBLE);
                  titleOccSpec.setVisibility(View.VISIBLE);
               }
               else {
                  etOccupationSpecify.setVisibility(View.GONE);
                  titleOccSpec.setVisibility(View.GONE);
               }
               occupation = value;
            } else if (v.getId() == R.id.tvSpinnerTradingExperience) {
               tvSpinnerTradingExperience.setText(key);
               tradingExperience = value;
            } else if (v.getId() == R.id.tvSpinnerPoliticalStatus) {
               tvSpinnerPoliticalStatus.setText(key);
               occupationCategory = value;
               // A political-status code of "0" means not exposed; any other code sets
               // politicalyExposed to "YES".
               if (value.equalsIgnoreCase("0")) {
                  occupationCategory = "0";
                  politicalyExposed = "NO";
               } else
                  politicalyExposed = "YES";
            } else if (v.getId() == R.id.tvSpinnerIncomeSource) {

               tvSpinnerIncomeSource.setText(key);

                // The switch matches exact, case-sensitive labels, and any other label hides all
                // three detail inputs. Hidden inputs keep their text, but checkPage2 and createXML
                // skip them while hidden.
                switch (key) {
                    case "Professional Income":
                        llBussiness.setVisibility(View.GONE);
                        etProffession.setVisibility(View.VISIBLE);
                        titileProffesion.setVisibility(View.VISIBLE);
                        etSpecifyFundSource.setVisibility(View.GONE);
                        titileSpecFund.setVisibility(View.GONE);
                        break;
                    case "Business Income":
                        llBussiness.setVisibility(View.VISIBLE);
                        etProffession.setVisibility(View.GONE);
                        titileProffesion.setVisibility(View.GONE);
                        etSpecifyFundSource.setVisibility(View.GONE);
                        titileSpecFund.setVisibility(View.GONE);
                        break;
                    case "Others":
                        llBussiness.setVisibility(View.GONE);
                        etProffession.setVisibility(View.GONE);
                        titileProffesion.setVisibility(View.GONE);
                        etSpecifyFundSource.setVisibility(View.VISIBLE);
                        titileSpecFund.setVisibility(View.VISIBLE);
                        break;
                    default:
                        llBussiness.setVisibility(View.GONE);
                        etProffession.setVisibility(View.GONE);
                        titileProffesion.setVisibility(View.GONE);
                        etSpecifyFundSource.setVisibility(View.GONE);
                        titileSpecFund.setVisibility(View.GONE);
                        break;
                }

               sourceOfFund = value;
            } else if (v.getId() == R.id.tvLocationSpinner) {
               // Here the label goes into location and the code into locationId, which is the
               // value createXML sends.
               tvLocationSpinner.setText(key);
               location = key;
               locationId = value;
            } else if (v.getId() == R.id.tvSpinnerCitizenship) {
               tvSpinnerCitizenShip.setText(key);
               citizenship = value;
               // Picking "Other" shows the specify box and forces the foreign tax option to Yes,
               // whose listener reveals that block, and it disables No. Picking "Indian"
               // re-enables No but leaves Yes checked.
               if (key.equalsIgnoreCase("Other")) {
                  etSpecifyCitizenship.setVisibility(View.VISIBLE);
                  citiShipReqTitle.setVisibility(View.VISIBLE);
                  citiShipReqTitle.setVisibility(View.VISIBLE);
                  rbDetailYes.setChecked(true);
                  rbDetailNo.setAlpha(0.3f);
                  rbDetailNo.setEnabled(false);
               } else {
                  etSpecifyCitizenship.setVisibility(View.GONE);
                  citiShipReqTitle.setVisibility(View.GONE);
                  citiShipReqTitle.setVisibility(View.GONE);
                  rbDetailNo.setAlpha(1f);
                  rbDetailNo.setEnabled(true);
               }
            }
         }
      };
      // Each list-type field opens a FragmentSpinner over its helper list through
      // dcob.openFragment. Exceptions while opening are swallowed, so the picker just does not
      // appear.
      if (v.getId() == R.id.tvSpinnerMaritalStatus) {
         try {
            FragmentSpinner spinner = new FragmentSpinner(ActivityBasicInfo.this,
                  ArrayLisetHelperClass.getInstance().listMaritialStatus, mItemSelectedListener);
            dcob.openFragment(spinner, fm, R.id.activity_basic_info);
         } catch (Exception e) {
         }
      } else if (v.getId() == R.id.tvSpinnerCommodity) {
         try {
            FragmentSpinner spinner = new FragmentSpinner(ActivityBasicInfo.this,
                  ArrayLisetHelperClass.getInstance().listCommodity, mItemSelectedListener);
            dcob.openFragment(spinner, fm, R.id.activity_basic_info);
         } catch (Exception e) {
         }
      } else if (v.getId() == R.id.tvSpinnerCommodityTradingExperience ||
               v.getId() == R.id.tvSpinnerTradingExperience) {
         try {
            FragmentSpinner spinner = new FragmentSpinner(ActivityBasicInfo.this,
                  ArrayLisetHelperClass.getInstance().listTradingExperience, mItemSelectedListener);
            dcob.openFragment(spinner, fm, R.id.activity_basic_info);
         } catch (Exception e) {

         }

      } else if (v.getId() == R.id.tvSpinnerAnnualIncome) {
         try {
            FragmentSpinner spinner = new FragmentSpinner(ActivityBasicInfo.this,
                  ArrayLisetHelperClass.getInstance().listAnnualIncome, mItemSelectedListener);
            dcob.openFragment(spinner, fm, R.id.activity_basic_info);
         } catch (Exception e) {

         }
      } else if (v.getId() == R.id.tvSpinnerOccupation) {
         try {
            FragmentSpinner spinner = new FragmentSpinner(ActivityBasicInfo.this,
                  ArrayLisetHelperClass.getInstance().listOccupation, mItemSelectedListener);
            dcob.openFragment(spinner, fm, R.id.activity_basic_info);
         } catch (Exception e) {

         }
      } else if (v.getId() == R.id.tvSpinnerPoliticalStatus) {
         try {
            FragmentSpinner spinner = new FragmentSpinner(ActivityBasicInfo.this,
                  ArrayLisetHelperClass.getInstance().listPoliticalStatus, mItemSelectedListener);
            dcob.openFragment(spinner, fm, R.id.activity_basic_info);
         } catch (Exception e) {

         }
      } else if (v.getId() == R.id.tvSpinnerIncomeSource) {
         try {
            FragmentSpinner spinner = new FragmentSpinner(ActivityBasicInfo.this,
                  ArrayLisetHelperClass.getInstance().listIncomeType, mItemSelectedListener);
            dcob.openFragment(spinner, fm, R.id.activity_basic_info);
         } catch (Exception e) {

         }
      } else if (v.getId() == R.id.tvLocationSpinner) {
         // Location uses the searchable spinner over the regional code list. It has no try block,
         // unlike the other branches.
         FragmentSearchSpinner spinner = new FragmentSearchSpinner(ActivityBasicInfo.this,
               ArrayLisetHelperClass.getInstance().listRegionalCode, mItemSelectedListener);
         dcob.openFragment(spinner, fm, R.id.activity_basic_info);

      } else if (v.getId() == R.id.tvSpinnerCitizenship) {
         // Citizenship uses the local two-entry list built in onCreate.
         FragmentSpinner spinner = new FragmentSpinner(ActivityBasicInfo.this,
               listCitizenship, mItemSelectedListener);
         dcob.openFragment(spinner, fm, R.id.activity_basic_info);
      }

   }

   @Override
   protected void onPause() {
      super.onPause();
      // The pause, destroy, memory-trim and stop hooks each forward to the matching dcob method
      // with this activity.
      dcob.pause(ActivityBasicInfo.this);
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
      dcob.destroy(ActivityBasicInfo.this);

   }

   @Override
   public void onTrimMemory(int level) {
      super.onTrimMemory(level);
      dcob.onMemoryCleared(ActivityBasicInfo.this);
   }

   @Override
   protected void onStop() {
      super.onStop();
      dcob.stop(ActivityBasicInfo.this);
   }
}
