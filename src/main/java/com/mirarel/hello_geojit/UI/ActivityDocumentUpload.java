/*
 * Runs the proof-upload page of an application: it loads which proofs are needed and which are
 * already stored, lets the user take or pick an image or PDF, crops and shrinks images, uploads
 * each one as Base64 with an XML descriptor, and submits the address number, expiry date and bank
 * name to learn the next stage. A tap on an upload tile sets docCode, docName, proofId and slNo,
 * which onActivityResult, the Continue handler and uploadDocument read later. The crop flag makes
 * Continue either finish a crop and upload, or submit the page. Server calls are Volley requests
 * with an Authorization header, and the connectServer dialog covers most of them.
 */
package com.mirarel.hello_geojit.UI;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.textfield.TextInputLayout;
import com.mirarel.hello_geojit.Adapter.AdapterDocumentUploadedList;
import com.mirarel.hello_geojit.Fragments.FragmentDocumentImageView;
import com.mirarel.hello_geojit.Fragments.FragmentDocumentNumberValidation;
import com.mirarel.hello_geojit.Fragments.FragmentListDocumentUpload;
import com.mirarel.hello_geojit.Fragments.PdfRendererBasicFragment;
import com.mirarel.hello_geojit.Model.ModelArrayList;
import com.mirarel.hello_geojit.Model.ModelDocListView;
import com.mirarel.hello_geojit.R;
import com.mirarel.hello_geojit.Services.VolleyRequester;
import com.mirarel.hello_geojit.Util.ArrayLisetHelperClass;
import com.mirarel.hello_geojit.Util.DCOB;
import com.mirarel.hello_geojit.Util.widgets.MaskedEditText;
import com.mirarel.hello_geojit.Util.widgets.MyListView;
import com.mirarel.hello_geojit.Util.widgets.cropper.CropImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered in onCreate as the click listener for the upload tiles, preview rows and proof-type
 * labels, so all those taps arrive in the one onClick below, which branches on the view id.
 */
public class ActivityDocumentUpload extends AppCompatActivity implements View.OnClickListener {

    /**
     * Shared helper obtained right after DCOB.create(this) in onCreate. The code reads session
     * values from it (application id and number, client name, auth token, residential status) and
     * uses it to show alerts, snack bars and the page hint.
     */
    private DCOB dcob;

    /**
     * Expiry-date field for the permanent-address proof. The date picker and the load response
     * both write digits with no separators into it, while the Continue handler parses its text
     * with the pattern dd/MM/yyyy.
     */
    private MaskedEditText metDocDate;

    /**
     * One-slot arrays whose element is built at the end of onCreate. The load response and the
     * permanent proof picker pair that element with a LengthFilter whenever the number field is
     * set up for a proof type; both run later on the main thread, after onCreate has filled the
     * arrays.
     */
    private InputFilter[] aadharFilter;
    private InputFilter[] docID_filter;

    private TextView tvListBank, tvListIncome, tvListNetworth, tvListPerm, tvPermDocNumber, tvPermUpload, tvDateCorr, tvListSignMismatch, tvListNameMismatchBank, tvListNameMismatchPAN, tvMoreLess;
    private ImageView imvBankUpload, imvIncomeUpload, imvNetworthUpload, imvPermAddUpload, imvCorrAddUpload, imvPANUpload, imvsignUpload, imvBankPreview, imvIncomePreview, imvNetworthPreview, imvCorrAddPreview, imvPermAddPreview, imvPANPreview, imvsignPreview;
    private ImageView imvSignMissmatchPANUpload, imvNameMissMatchBankUpload, imvNameMissMatchPANUpload, imvUploadVisa, imvUploadPFP, imvUploadPLP, imvSignMissmatchPANPreview, imvNameMissMatchBankPreview, imvNameMissMatchPANPreview;
    private EditText etCorrDocNo, etPermDocNo, etNameInBank;
    private LinearLayout llDocContainer, llPermDocNo, llNameAsInBank, llPermAddUpload, llCorrAddUpload, llPANUpload, llsignUpload, llBankUpload, llIncomeUpload, llNetworthUpload, llSignMissmatchPANUpload, llNameMissMatchBankUpload, llVisaUpload, llPassportFPUpload, llPassportLPUpload;
    private LinearLayout llNameMissMatchPANUpload, llPermAddPreview, llCorrAddPreview, llPANPreview, llsignPreview, llBankPreview, llIncomePreview, llNetworthPreview, llSignMissmatchPANPreview, llNameMissMatchBankPreview, llNameMissMatchPANPreview;
    private LinearLayout llVisaPreview, llPassportFPPreview, llPassportLPPreview;
    private TextInputLayout tilCorrDocNo, tilDocDate;
    /**
     * bitmap holds the last picked image handed to the cropper, croppedImage holds what the
     * Continue handler takes out of the cropper, and currImg holds the decoded server image that
     * openFragmentImageView displays.
     */
    private Bitmap bitmap, croppedImage, currImg;
    /**
     * ProofSource value from the first result set. When it is not "Manual", permanent-address
     * uploads are left out of the list and the permanent upload tile and picker are disabled and
     * greyed.
     */
    private String flagAddressSource;
    /**
     * Byte length of the document last prepared for upload. It is sent as <size> and checked
     * against the 1.5 MB limit and the signature limits in uploadDocument.
     */
    private int size;
    /**
     * Continue button of the page. setCropImage relabels it "upload" while an image is being
     * cropped, and the crop branch sets it back to "Continue". It is disabled while a crop upload
     * or a page submission is under way.
     */
    private TextView btnContinue;
    private MyListView rvBank, rvPAdd, rvInc, rvNet, rvSignMiss, rvBankMiss, rvPANMiss;
    /**
     * loading covers the crop, resize and encode steps of the Continue handler, and connectServer
     * covers network calls. Both are created once in onCreate and reused, so a dismiss from any
     * request closes the dialog for every request still in flight.
     */
    private ProgressDialog loading;
    /**
     * MediaStore entry created by goToCamera. The camera writes the full-size photo there, and the
     * REQUEST_CODE_CAMERA result reads it back.
     */
    private Uri imageUri;
    /**
     * Base64 text of the document bytes, sent as the Image field of the upload request.
     */
    private String encodedImage;
    /**
     * MIME type sent as <type>. It comes from the picked file or the camera image, or the crop
     * path sets it to image/png or image/jpeg depending on whether the image had to be
     * recompressed.
     */
    private String docType;
    /**
     * Server id of the most recently uploaded document, taken from the first cell of the upload
     * response.
     */
    private String documentId;
    /**
     * appId and auth_token are cached in onCreate. Request bodies use appId, and most request
     * headers use auth_token.
     */
    private String auth_token;
    private String appId;
    private LinearLayout documentAndSignature;
    private ScrollView svDocuments;
    /**
     * Used only while the configuration properties are loaded in onCreate.
     */
    private InputStream inputStream;
    /**
     * Bank proof choices keyed "1" to "3". The load response may drop the last two. When a bank
     * document is uploaded, the label shown is turned back into its key with dcob.getKeyByValue.
     */
    private ArrayList<ModelArrayList> listBank;
    private HashMap<String, String> incomeList;
    /**
     * Maps a document type code to the server document id that the matching preview row opens. It
     * is filled from the uploaded-documents result set and updated after each upload, so the
     * newest id for a type replaces an older one.
     */
    private HashMap<String, String> mapPrintId;
    /**
     * Document type codes. They are sent as <uid> in uploads and as DocumentTypeID in the
     * ProofCheck XML, and matched against the first column of the uploaded-documents rows. Several
     * switches in the class branch on these values, so a new type needs a case in each switch that
     * should handle it.
     */
    private static final String DOCUMENT_PASSPORT_FP = "1";
    private static final String DOCUMENT_PASSPORT_LP = "21";
    private static final String DOCUMENT_VISA_RC = "20";
    private static final String DOCUMENT_SIGN_MISMATCH = "99";
    private static final String DOCUMENT_BANK_MISMATCH = "101";
    private static final String DOCUMENT_PAN_MISMATCH = "102";
    private static final String DOCUMENT_SIGN = "7";
    private static final String DOCUMENT_PAN = "3";
    private static final String DOCUMENT_BANK = "13";
    private static final String DOCUMENT_INCOME = "14";
    private static final String DOCUMENT_ADDRESS_CORESPONDANCE = "19";
    private static final String DOCUMENT_ADDRESS_PERMANENT = "22";
    private static final String DOCUMENT_NETWORTH = "23";
    /**
     * Label of the permanent-address proof type last picked from the list. uploadDocument appends
     * it to docName for permanent-address uploads.
     */
    public String listSelectedDocument = "";
    /**
     * Proof number and expiry values copied from the first result set of the load response. The
     * permanent pair feeds the number and date fields, and the correspondence pair feeds the
     * correspondence elements of the submit XML.
     */
    public String docNo = "";
    public String docExp = "";
    public String permDocNo = "";
    public String permDocExp = "";
    public String corrDocNo = "";
    public String corrDocExp = "";
    /**
     * One adapter and one backing list for each multi-document category. The code changes a list
     * and then calls notifyDataSetChanged on the matching adapter.
     */
    private AdapterDocumentUploadedList bankAdapter, pAddAdapter, incAdapter, netAdapter, signMissAdapter, bankMissAdapter, panMissAdapter;
    private ArrayList<ModelDocListView> bankList, pAddressList, incomePList, networthList, signMissList, bankMissList, PANMissList;
    /**
     * Rows of the uploaded-documents result set. key is matched against the document type codes,
     * value against the proof lists, value1 is used as the document id and value2 as the serial
     * number. It stays null until the load response has read that result set.
     */
    private ArrayList<ModelArrayList> uploadedList;
    private ProgressDialog connectServer;
    TextView tvClientId, tvClientName;
    ImageView profileImage, back;
    LinearLayout llClientDetails;
    LinearLayout llRotate;
    TextView tvRotate, tvFlip;
    CardView cvBank, cvPermAdd, cvCorrAdd, cvSign, cvPAN, cvIncome, cvNetworth, cvSignMissMatchPAN, cvNameMissMatchBank, cvNameMissMatchPAN, cvVisaRC, cvPassportFP, cvPassportLP;
    /**
     * Request code of the full-size camera capture that goToCamera starts.
     */
    private static final int REQUEST_CODE_CAMERA = 11;
    /**
     * REQUEST_CAMERA and REQUEST_SELECT_FILE are matched in onRequestPermissionsResult to resume
     * the camera or the file picker after a permission grant.
     */
    private static final int REQUEST_CAMERA = 2;
    private static final int REQUEST_SELECT_FILE = 3;
    /**
     * Request code of the content picker that goToStorage starts.
     */
    private static final int PICK_FILE_REQUEST_CODE = 7;
    /**
     * Permanent-address proof type keys, as they come from the address proof list and from
     * AddressProofID. Each key chooses the field label, the length limit, the character filter,
     * and whether an expiry date is asked for.
     */
    private static final String LIST_ITEM_PASSPORT = "1001";
    private static final String LIST_ITEM_LICENCE = "1004";
    private static final String LIST_ITEM_VOTER_ID = "1005";
    private static final String LIST_ITEM_AADHAAR = "1010";
    private static final String LIST_ITEM_NGRA = "1033";
    /**
     * Serial slot of the document being uploaded, sent as <Slno>. Multi-document categories use a
     * free slot from 1 to 5 found by getSlNo; single documents use 0.
     */
    private int slNo = 1;
    /**
     * Longest-side limits in pixels that the crop path passes to getResizedBitmap, chosen by
     * document type.
     */
    private static final int DOC_SIZE_LOW = 480;
    private static final int DOC_SIZE_LARGE = 1080;
    private static final int DOC_SIZE_MEDIUM = 720;
    /**
     * Name and type code of the document being uploaded. Both stay null until an upload tile is
     * tapped, and goToStorage, onActivityResult, the Continue handler and uploadDocument all call
     * methods on docCode.
     */
    private String docName = null, docCode = null;
    /**
     * crop is true while the cropper is shown and sends Continue taps to the crop branch. fileCrop
     * records whether the picked file is an image to crop. mfPhysical is read only by the
     * More/Less toggle, where false lets the bank-name mismatch card show.
     */
    boolean crop = false, fileCrop = false, mfPhysical = false;
    View parentView;
    /**
     * Configuration loaded from the raw dcob2config resource. The request methods read the
     * URL_EXECUTE_SP and URL_VERIFY_DOCUMENT keys from it.
     */
    Properties properties;
    ArrayLisetHelperClass arrayLisetHelperClass;
    FragmentManager fm, fragmentManager;
    private String MyPREFERENCES = "DCOB";
    SharedPreferences sharedpreferences;
    SharedPreferences.Editor editor;
    /**
     * cropImageView is the cropper that setCropImage fills and that the Continue handler, the
     * rotate and flip buttons and Back act on.
     */
    CropImageView cropImageView, cropImageView1, cropImageView2;
    /**
     * Citizenship value from the first result set, kept in a public field.
     */
    public String citizenship;
    /**
     * Proof-type key sent as <incomeProofId> with every upload. It is "0" for single documents;
     * otherwise it is the key of the label shown on that category's list view. It is also passed
     * to getValueByKey when a new list row is added.
     */
    private String proofId = null;
    private String permAddProofID = null;
    public static synchronized ActivityDocumentUpload getInstance() {
        if(instance == null) {
            instance = new ActivityDocumentUpload();
        }
        return instance;
    }
    private static ActivityDocumentUpload instance;
    /**
     * Net flip and rotation applied to the cropper through tvFlip and tvRotate. The crop branch
     * uses them to turn the cropper back after the crop has been taken.
     */
    private boolean isImageFlipped = false;
    private int rotation = 0;
    /**
     * Builds the page. DCOB.create runs before getInstance, the URL properties are loaded, then
     * views, dialogs, lists, adapters and listeners are bound. The load of proof data starts last.
     * The properties have to be loaded before displayDocuments, because every request URL is read
     * from them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DCOB.create(this);
        dcob = DCOB.getInstance();
        setContentView(R.layout.activity_document_upload);
        parentView = findViewById(R.id.activity_document_upload);
        dcob.setHomeStatus("Y", this);
        // Shows the page hint with the limits. The 1.5 MB figure matches the 1500000-byte checks
        // in the Continue handler and uploadDocument.
        dcob.openHint(getSupportFragmentManager(),R.id.activity_document_upload,"• Maximum allowed upload size is 1.5MB\n\n• Please upload jpeg/png/pdf/jpg/bmp/tif/tiff");
        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();

        // If the resource cannot be read, the exception is only printed and properties stays
        // empty, so later getProperty calls return null URLs.
        try {
            properties = new Properties();
            inputStream = getResources().openRawResource(R.raw.dcob2config);
            properties.load(inputStream);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null) inputStream.close();
            } catch (IOException e) {
            }
        }

        back = (ImageView) findViewById(R.id.imvToolBar);
        profileImage = findViewById(R.id.imvClientImage);
        tvClientId = findViewById(R.id.tvClientId);
        tvClientName = findViewById(R.id.tvClientName);
        llClientDetails = findViewById(R.id.llClientDetails);

        llRotate = findViewById(R.id.llRotate);
        tvRotate = findViewById(R.id.tvRotate);
        tvFlip = findViewById(R.id.tvFlip);


        // The two contact controls hand straight off to the dcob helper.
        LinearLayout callSupport = (LinearLayout) findViewById(R.id.callPhone);
        ImageView openWhatsapp = (ImageView) findViewById(R.id.WhatsApp);
        callSupport.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dcob.callSupport(ActivityDocumentUpload.this);
            }
        });

        openWhatsapp.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dcob.openWhatsApp(ActivityDocumentUpload.this);
            }
        });

        svDocuments = findViewById(R.id.svDocuments);

        documentAndSignature = findViewById(R.id.llDocumentAndSignature);

        btnContinue = findViewById(R.id.btnContinueDocumentUpload);
        tvMoreLess = findViewById(R.id.tvMoreLess);
        cropImageView = findViewById(R.id.documentCropIMV);
        cropImageView1 = findViewById(R.id.documentCropIMV1);
        cropImageView2 = findViewById(R.id.documentCropIMV2);
        incomeList = new HashMap<>();
        mapPrintId = new HashMap<>();




        llDocContainer = findViewById(R.id.llDocContainer);
        llPermDocNo = findViewById(R.id.llPermDocNo);
        etPermDocNo = findViewById(R.id.etPermDocNo);
        etNameInBank = findViewById(R.id.etNameAsInBank);
        tvPermDocNumber = findViewById(R.id.tvPermDocNumber);
        llNameAsInBank = findViewById(R.id.llNameInBank);

        cvPAN = findViewById(R.id.cvDocPan);
        cvSign = findViewById(R.id.cvDocSign);
        cvBank = findViewById(R.id.cvDocBank);
        cvPermAdd = findViewById(R.id.cvPermDocument);
        cvCorrAdd = findViewById(R.id.cvCorrDocument);
        cvIncome = findViewById(R.id.cvDocIncome);
        cvNetworth = findViewById(R.id.cvDocNet);
        cvSignMissMatchPAN = findViewById(R.id.cvDocSignProof);
        cvNameMissMatchBank = findViewById(R.id.cvDocNameBank);
        cvNameMissMatchPAN = findViewById(R.id.cvDocNamePAN);
        cvVisaRC = findViewById(R.id.cvDocVisa);
        cvPassportFP = findViewById(R.id.cvDocPFP);
        cvPassportLP = findViewById(R.id.cvDocPLP);


        llPermAddUpload = findViewById(R.id.llPermUpload);
        llCorrAddUpload = findViewById(R.id.llCorrUpload);
        llPANUpload = findViewById(R.id.llUploadPan);
        llsignUpload = findViewById(R.id.llUploadSign);
        llBankUpload = findViewById(R.id.llUploadBank);
        llIncomeUpload = findViewById(R.id.llUploadIncome);
        llNetworthUpload = findViewById(R.id.llUploadNet);
        llSignMissmatchPANUpload = findViewById(R.id.llUploadSignProof);
        llNameMissMatchBankUpload = findViewById(R.id.llUploadNameBank);
        llNameMissMatchPANUpload = findViewById(R.id.llUploadNamePAN);
        llPassportFPUpload = findViewById(R.id.llUploadPFP);
        llPassportLPUpload = findViewById(R.id.llUploadPLP);
        llVisaUpload = findViewById(R.id.llUploadVisa);

        llPermAddPreview = findViewById(R.id.llPermPreview);
        llCorrAddPreview = findViewById(R.id.llCorrPreview);
        llPANPreview = findViewById(R.id.llPreviewPan);
        llsignPreview = findViewById(R.id.llPreviewSign);
        llBankPreview = findViewById(R.id.llPreviewBank);
        llIncomePreview = findViewById(R.id.llPreviewIncome);
        llNetworthPreview = findViewById(R.id.llPreviewNet);
        llSignMissmatchPANPreview = findViewById(R.id.llPreviewSignProof);
        llNameMissMatchBankPreview = findViewById(R.id.llPreviewNameBank);
        llNameMissMatchPANPreview = findViewById(R.id.llPreviewNamePAN);
        llPassportFPPreview = findViewById(R.id.llPreviewPFP);
        llPassportLPPreview = findViewById(R.id.llPreviewPLP);
        llVisaPreview = findViewById(R.id.llPreviewVisa);


        tilDocDate = findViewById(R.id.tilDocDate);
        metDocDate = findViewById(R.id.metDocDate);

        tvDateCorr = findViewById(R.id.tvCorrDocDate);

        tvListBank = findViewById(R.id.tvListBank);
        tvListIncome = findViewById(R.id.tvListIncome);
        tvListNetworth = findViewById(R.id.tvListNet);
        tvListPerm = findViewById(R.id.tvPermList);



        tvListSignMismatch = findViewById(R.id.tvListSignProof);
        tvListNameMismatchBank = findViewById(R.id.tvListNameBank);
        tvListNameMismatchPAN = findViewById(R.id.tvListNamePAN);

        tvPermUpload = findViewById(R.id.tvPermDocUpload);

        imvPermAddUpload = findViewById(R.id.imvPermUpload);
        imvCorrAddUpload = findViewById(R.id.imvCorrUpload);
        imvPANUpload = findViewById(R.id.imvUploadPan);
        imvsignUpload = findViewById(R.id.imvUploadSign);
        imvBankUpload = findViewById(R.id.imvUploadBank);
        imvIncomeUpload = findViewById(R.id.imvUploadIncome);
        imvNetworthUpload = findViewById(R.id.imvUploadNet);
        imvUploadVisa = findViewById(R.id.imvUploadVisa);
        imvUploadPFP = findViewById(R.id.imvUploadPFP);
        imvUploadPLP = findViewById(R.id.imvUploadPLP);
        imvSignMissmatchPANUpload = findViewById(R.id.imvUploadSignProof);
        imvNameMissMatchBankUpload = findViewById(R.id.imvUploadNameBank);
        imvNameMissMatchPANUpload = findViewById(R.id.imvUploadNamePAN);

        imvPermAddPreview = findViewById(R.id.imvPermPreview);
        imvCorrAddPreview = findViewById(R.id.imvCorrPreview);
        imvPANPreview = findViewById(R.id.imvPreviewPan);
        imvsignPreview = findViewById(R.id.imvPreviewSign);
        imvBankPreview = findViewById(R.id.imvPreviewBank);
        imvIncomePreview = findViewById(R.id.imvPreviewIncome);
        imvNetworthPreview = findViewById(R.id.imvPreviewNet);
        imvSignMissmatchPANPreview = findViewById(R.id.imvPreviewSign);
        imvNameMissMatchBankPreview = findViewById(R.id.imvPreviewNameBank);
        imvNameMissMatchPANPreview = findViewById(R.id.imvPreviewNamePAN);

        // The client header shows the profile image, client name and application number from dcob;
        // onResume refreshes the image.
        profileImage.setVisibility(View.VISIBLE);
        llClientDetails.setVisibility(View.VISIBLE);
        profileImage.setImageBitmap( dcob.profileImage);

        tvClientName.setText(dcob.getClientName());
        tvClientId.setText(dcob.applicationNo);

        // Shared holder of the address, income, networth and mismatch proof lists. Labels, pickers
        // and new rows are built from it.
        arrayLisetHelperClass = ArrayLisetHelperClass.getInstance();

        loading = new ProgressDialog(this);
        connectServer = new ProgressDialog(this);
        loading.setMessage("Loading..");
        connectServer.setMessage("Connecting server...");

        // Starts the shared passport list empty each time the page is created.
        arrayLisetHelperClass.passportList = new ArrayList<>();

        // Bank proof choices. The load response removes indexes 1 and 2 when no bank statement is
        // needed, leaving only "Cheque".
        listBank = new ArrayList<>();
        listBank.add(new ModelArrayList("1", "Cheque"));
        listBank.add(new ModelArrayList("2", "Bank Statement"));
        listBank.add(new ModelArrayList("3", "Passbook"));



        appId = dcob.getApplicationId();
        auth_token = dcob.getAuthToken();

        // List views of uploaded documents, one per multi-document category; each is given its
        // adapter further down.
        rvBank = findViewById(R.id.rvBankDocList);
        rvPAdd = findViewById(R.id.rvPAddDocList);
        rvInc = findViewById(R.id.rvIncomeDocList);
        rvNet = findViewById(R.id.rvNetworthDocList);
        rvSignMiss = findViewById(R.id.rvSignMissDocList);
        rvBankMiss = findViewById(R.id.rvBankMissDocList);
        rvPANMiss = findViewById(R.id.rvPANMissDocList);

        // Created before the adapters that show them and before the load response appends to them.
        bankList = new ArrayList<>();
        pAddressList = new ArrayList<>();
        incomePList = new ArrayList<>();
        networthList = new ArrayList<>();
        signMissList = new ArrayList<>();
        bankMissList = new ArrayList<>();
        PANMissList = new ArrayList<>();

        // The upload tiles and preview rows of the cards route to onClick. The passport and visa
        // tiles are registered a few lines below.
        llPermAddUpload.setOnClickListener(this);
        llCorrAddUpload.setOnClickListener(this);
        llPANUpload.setOnClickListener(this);
        llsignUpload.setOnClickListener(this);
        llBankUpload.setOnClickListener(this);
        llIncomeUpload.setOnClickListener(this);
        llNetworthUpload.setOnClickListener(this);
        llSignMissmatchPANUpload.setOnClickListener(this);
        llNameMissMatchBankUpload.setOnClickListener(this);
        llNameMissMatchPANUpload.setOnClickListener(this);

        llPermAddPreview.setOnClickListener(this);
        llCorrAddPreview.setOnClickListener(this);
        llPANPreview.setOnClickListener(this);
        llsignPreview.setOnClickListener(this);
        llBankPreview.setOnClickListener(this);
        llIncomePreview.setOnClickListener(this);
        llNetworthPreview.setOnClickListener(this);
        llSignMissmatchPANPreview.setOnClickListener(this);
        llNameMissMatchBankPreview.setOnClickListener(this);
        llNameMissMatchPANPreview.setOnClickListener(this);

        llPassportFPUpload.setOnClickListener(this);
        llPassportLPUpload.setOnClickListener(this);
        llVisaUpload.setOnClickListener(this);
        llPassportFPPreview.setOnClickListener(this);
        llPassportLPPreview.setOnClickListener(this);
        llVisaPreview.setOnClickListener(this);

        // Tapping a proof-type label opens the list picker for that category in onClick.
        tvListBank.setOnClickListener(this);
        tvListIncome.setOnClickListener(this);
        tvListNetworth.setOnClickListener(this);
        tvListPerm.setOnClickListener(this);


        tvListSignMismatch.setOnClickListener(this);
        tvListNameMismatchBank.setOnClickListener(this);
        tvListNameMismatchPAN.setOnClickListener(this);

        // Opens a date picker for the expiry date. The earliest day it allows is seven days from
        // now.
        tilDocDate.setEndIconOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on today's date.
                Calendar c = Calendar.getInstance();
                final int mYear = c.get(Calendar.YEAR);
                final int mMonth = c.get(Calendar.MONTH);
                final int mDay = c.get(Calendar.DAY_OF_MONTH);
                SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
                Date date = new Date();
                // Turns the picked date into ddMMyyyy text for the date field.
                DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                        String month;
                        String date;
                        // DatePicker months are zero-based. monthOfYear = 0 is January and becomes "01",
                        // and monthOfYear = 9 is October and becomes "10".
                        if (monthOfYear < 9) {
                            month = "0"+(monthOfYear + 1);
                        }
                        else {
                            month = Integer.toString(monthOfYear + 1);
                        }
                        // Days below 10 get a leading zero, so 5 becomes "05" and 12 stays "12".
                        if (dayOfMonth < 10) {
                            date = "0"+dayOfMonth;
                        } else {
                            date = ""+Integer.toString(dayOfMonth);
                        }
                        // Digits only: day, then month, then year. Day 5 of month index 2 in year
                        // Y gives "0503" followed by Y. This is the same separator-free form that
                        // the load response gives server dates.
                        String docDate = date+month+Integer.toString(year);
                        metDocDate.setText(docDate);
                    }
                };
                DatePickerDialog datePickerDialog = new DatePickerDialog(ActivityDocumentUpload.this, R.style.DatePickerDialog, listener,mYear, mMonth, mDay);
                try {
                    // Moves the minimum selectable date seven days past now. An exception while
                    // showing the dialog is swallowed.
                    c.add(Calendar.DATE, 7);
                    datePickerDialog.getDatePicker().setMinDate(c.getTimeInMillis());
                    datePickerDialog.show();
                } catch (Exception e) {
                }
            }
        });

        // Continue has two modes. With crop set, it finishes the crop, shrinks and encodes the
        // image and uploads it. Otherwise it validates the page and submits the permanent-address,
        // correspondence and bank-name details.
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (crop) {
                    try {
                        // Disabled so a second tap does not start another crop upload. The
                        // null-bytes path, the catch below and uploadDocument each enable it
                        // again.
                        btnContinue.setEnabled(false);
                        // The crop is taken before the cropper is hidden. The flip and rotation
                        // calls that follow only turn the cropper back; they do not change the
                        // image already taken.
                        croppedImage = cropImageView.getCroppedImage();
                        llDocContainer.setVisibility(View.VISIBLE);
                        // Moves focus back to the card of the document just cropped as the list
                        // reappears. Types without a case here, such as the passport pages, the
                        // visa and the correspondence proof, leave focus where it is.
                        switch (docCode) {
                            case DOCUMENT_PAN:
                                cvPAN.requestFocus();
                                break;
                            case DOCUMENT_SIGN:
                                cvSign.requestFocus();
                                break;
                            case DOCUMENT_BANK:
                                cvBank.requestFocus();
                                break;
                            case DOCUMENT_INCOME:
                                cvIncome.requestFocus();
                                break;
                            case DOCUMENT_NETWORTH:
                                cvNetworth.requestFocus();
                                break;
                            case DOCUMENT_ADDRESS_PERMANENT:
                                cvPermAdd.requestFocus();
                                break;
                            case DOCUMENT_SIGN_MISMATCH:
                                cvSignMissMatchPAN.requestFocus();
                                break;
                            case DOCUMENT_BANK_MISMATCH:
                                cvNameMissMatchBank.requestFocus();
                                break;
                            case DOCUMENT_PAN_MISMATCH:
                                cvNameMissMatchPAN.requestFocus();
                                break;
                        }
                        cropImageView.setVisibility(View.GONE);
                        // Landscape documents are rotated when cropped in portrait
                        if ((docCode.equalsIgnoreCase(DOCUMENT_BANK) || docCode.equalsIgnoreCase(DOCUMENT_NETWORTH) || docCode.equalsIgnoreCase(DOCUMENT_INCOME) || docCode.equalsIgnoreCase(DOCUMENT_PAN) || docCode.equalsIgnoreCase(DOCUMENT_ADDRESS_PERMANENT))) {
                            // A crop taller than it is wide is turned by 90 degrees and cropped
                            // again, so a 600 by 900 crop is uploaded as 900 by 600.
                            if (croppedImage.getWidth() < croppedImage.getHeight()) {
                                cropImageView.rotateImage(90);
                                croppedImage = cropImageView.getCroppedImage();
                            }
                        }
                        // The flip is undone on the cropper only after the crop was taken, so the
                        // uploaded image keeps the flip the user chose.
                        if (isImageFlipped) {
                            cropImageView.flipImageHorizontally();
                            isImageFlipped = false;
                        }
                        // Turns the cropper by the negative total counted by tvRotate. After two
                        // taps, rotation is -180, so the view is turned back by 180 degrees.
                        if (rotation != 0) {
                            cropImageView.rotateImage(rotation);
                        }
                        // Leaves crop mode: the rotate bar hides, the button reads "Continue"
                        // again and crop is cleared, so the next tap submits the page unless
                        // another image is loaded.
                        llRotate.setVisibility(View.GONE);
                        btnContinue.setText("Continue");
                        crop = false;
                        // loading stays up until uploadDocument or a failure path dismisses it.
                        loading.show();
                        Bitmap toDocument = null;
                        // Longest side by type: signatures get 480 px; PAN, addresses and mismatch
                        // proofs get 720 px; bank, income, networth, passport and visa get 1080
                        // px. For example, a 3000 by 2000 bank crop becomes 1080 by 720.
                        switch (docCode) {
                            case DOCUMENT_PAN:
                                toDocument = getResizedBitmap(croppedImage, DOC_SIZE_MEDIUM);
                                break;
                            case DOCUMENT_SIGN:
                                toDocument = getResizedBitmap(croppedImage, DOC_SIZE_LOW);
                                break;
                            case DOCUMENT_BANK:
                                toDocument = getResizedBitmap(croppedImage, DOC_SIZE_LARGE);
                                break;
                            case DOCUMENT_INCOME:
                                toDocument = getResizedBitmap(croppedImage, DOC_SIZE_LARGE);
                                break;
                            case DOCUMENT_NETWORTH:
                                toDocument = getResizedBitmap(croppedImage, DOC_SIZE_LARGE);
                                break;
                            case DOCUMENT_ADDRESS_PERMANENT:
                                toDocument = getResizedBitmap(croppedImage, DOC_SIZE_MEDIUM);
                                break;
                            case DOCUMENT_ADDRESS_CORESPONDANCE:
                                toDocument = getResizedBitmap(croppedImage, DOC_SIZE_MEDIUM);
                                break;
                            case DOCUMENT_SIGN_MISMATCH:
                                toDocument = getResizedBitmap(croppedImage, DOC_SIZE_MEDIUM);
                                break;
                            case DOCUMENT_BANK_MISMATCH:
                                toDocument = getResizedBitmap(croppedImage, DOC_SIZE_MEDIUM);
                                break;
                            case DOCUMENT_PAN_MISMATCH:
                                toDocument = getResizedBitmap(croppedImage, DOC_SIZE_MEDIUM);
                                break;
                            case DOCUMENT_PASSPORT_FP:
                                toDocument = getResizedBitmap(croppedImage, DOC_SIZE_LARGE);
                                break;
                            case DOCUMENT_PASSPORT_LP:
                                toDocument = getResizedBitmap(croppedImage, DOC_SIZE_LARGE);
                                break;
                            case DOCUMENT_VISA_RC:
                                toDocument = getResizedBitmap(croppedImage, DOC_SIZE_LARGE);
                                break;
                            default:
                                toDocument = getResizedBitmap(croppedImage, DOC_SIZE_MEDIUM);
                        }
                        // Lossless PNG bytes of the resized bitmap. Their length decides whether a
                        // JPEG recompression is needed.
                        byte[] toFinalDocument = getByteArray(toDocument);
                        encodedImage = Base64.encodeToString(toFinalDocument, Base64.DEFAULT);
                        size = toFinalDocument.length;
                        // Stays image/png unless one of the size limits below forces JPEG.
                        String finalType = "image/png";

                        // Signatures have a 30000-byte limit and other documents a 1500000-byte
                        // limit. A 2000000-byte bank PNG is redone as JPEG at quality
                        // 1500000*100/2000000 = 75.
                        if (docCode.equalsIgnoreCase(DOCUMENT_SIGN)) {
                            if (size > 30000) {
                                toFinalDocument = resize_filesize(toDocument, size, 30000);
                                finalType = "image/jpeg";
                            }
                        } else if (size > 1500000) {
                            toFinalDocument = resize_filesize(toDocument, size, 1500000);
                            finalType = "image/jpeg";
                        }
                        // resize_filesize returns null when compression throws. The branch then
                        // closes the dialogs and returns, with the cropper already hidden.
                        if (toFinalDocument == null) {
                            btnContinue.setEnabled(true);
                            connectServer.dismiss();
                            loading.dismiss();


                            return;
                        }
                        // Encoding and size are redone from the final bytes, because those bytes,
                        // not the first PNG, are what uploadDocument checks and sends.
                        encodedImage = Base64.encodeToString(toFinalDocument, Base64.DEFAULT);
                        size = toFinalDocument.length;
                        docType = finalType;
                        // The width and height sent are those of the resized bitmap; a JPEG
                        // recompression keeps them.
                        uploadDocument(size, encodedImage, toDocument.getWidth(), toDocument.getHeight());
                    } catch (Exception e) {
                        // On any failure in this branch, the button is enabled again and loading
                        // is closed.
                        btnContinue.setEnabled(true);
                        loading.dismiss();
                    }

                } else {

                    // Submit mode. It checks the bank name and the permanent-address number and
                    // date, builds the ProofCheck XML, and posts it through
                    // continueRequestResponse.
                    try {
                        // The load response shows the name row together with the bank card. While
                        // the row is visible, a name is required.
                        if (llNameAsInBank.getVisibility() == View.VISIBLE && etNameInBank.getText().toString().isEmpty()) {
                            dcob.showSnackBar(parentView, "Enter name in bank to continue", "Ok");

                            return;
                        }
                        // A hidden number row (no proof type chosen yet, or an address from
                        // DigiLocker or the KRA that came without a number) sends an empty
                        // number, as the hidden rows below send empty elements.
                        if (llPermDocNo.getVisibility() != View.VISIBLE || !etPermDocNo.getText().toString().isEmpty()) {
                            if (LIST_ITEM_AADHAAR.equalsIgnoreCase(addressProofId)) {
                               // The Aadhaar field's filters allow at most four digits but accept
                               // fewer, so exactly four is checked here.
                               if (etPermDocNo.getText().length() != 4) {
                                   etPermDocNo.setError("Enter a valid number");

                                   return;
                               }
                            }
                            // The XML is assembled in a fixed element order: permanent type and
                            // number, its expiry date, optional correspondence elements, then
                            // NameInBank. Typed numbers are limited by the field's input filters
                            // to letters, digits, slash and hyphen, or to digits only.
                            String documentXML = "<Document>" +
                                    "<Data>" +
                                    "<DocumentTypeID>" + DOCUMENT_ADDRESS_PERMANENT + "</DocumentTypeID>" +
                                    "<DocumentNo>" + etPermDocNo.getText().toString() + "</DocumentNo>";
                            // Now, used as the base for the expiry check.
                            Calendar calendar = Calendar.getInstance();
                            Date todayDate = calendar.getTime();
                            // The date row is visible for passport and licence proofs, and when
                            // the load response returned an expiry date. Otherwise an empty expiry
                            // element is sent.
                            if (tilDocDate.getVisibility() == View.VISIBLE) {
                                try {
                                    // dcob.isValidDate screens the text before it is parsed.
                                    boolean isValidDate = dcob.isValidDate(metDocDate.getText().toString());
                                    if (!isValidDate) {
                                        Toast.makeText(ActivityDocumentUpload.this, "Please enter a valid date", Toast.LENGTH_LONG).show();

                                        return;
                                    }
                                    Date date = new SimpleDateFormat("dd/MM/yyyy").parse(metDocDate.getText().toString());
                                    // The expiry must be later than six days from now. If today is
                                    // day D at 10:00, the limit is D+6 at 10:00, so an expiry on
                                    // D+6 (parsed as midnight) is rejected and D+7 passes.
                                    calendar.add(Calendar.DATE, 6);
                                    if (calendar.getTime().compareTo(date) >= 0) {
                                        dcob.showSnackBar(parentView, "Enter a valid date to continue", "OK");

                                        return;
                                    }
                                    // The date goes into the XML exactly as the field text reads.
                                    documentXML += "<DocumentExpiryDate>" + metDocDate.getText().toString() + "</DocumentExpiryDate>";
                                } catch (Exception e) {
                                }
                            } else {
                                documentXML += "<DocumentExpiryDate/>";
                            }
                            // Correspondence elements are added only while the correspondence card
                            // is shown.
                            if (cvCorrAdd.getVisibility() == View.VISIBLE) {
                                // A stored correspondence number is sent with its expiry date, or
                                // with an empty expiry element when no date is stored.
                                if (!corrDocNo.isEmpty()) {
                                    documentXML += "<DocumentTypeID>" + DOCUMENT_ADDRESS_CORESPONDANCE + "</DocumentTypeID>" +
                                            "<DocumentNo>" + corrDocNo + "</DocumentNo>";
                                    if (!corrDocExp.isEmpty())
                                        documentXML += "<DocumentExpiryDate>" + corrDocExp + "</DocumentExpiryDate>";
                                    else
                                        documentXML += "<DocumentExpiryDate/>";
                                } else {
                                    // The proof type is taken from the uploaded-documents list.
                                    // If there is no entry, the default case shows an alert.
                                    String proofID = "";
                                    if (uploadedList != null) {
                                        for (ModelArrayList item : uploadedList) {
                                            if (DOCUMENT_ADDRESS_CORESPONDANCE.equals(item.key)) {
                                                proofID = item.value;
                                            }
                                        }
                                    }
                                    // Opens the number-entry fragment labelled for the
                                    // correspondence proof type, tagged "corr".
                                    switch (proofID) {
                                        case LIST_ITEM_PASSPORT:
                                            openFragmentDocVerify("Passport", "passport Number", "corr");
                                            break;
                                        case LIST_ITEM_LICENCE:
                                            openFragmentDocVerify("Driving Licence", "Driving Licence number", "corr");
                                            break;
                                        case LIST_ITEM_VOTER_ID:
                                            openFragmentDocVerify("Voter Identity Card", "Voter Identity Card Number", "corr");
                                            break;
                                        case LIST_ITEM_AADHAAR:
                                            openFragmentDocVerify("Aadhaar Card", "Aadhaar card id last 4 digits", "corr");
                                            break;
                                        case LIST_ITEM_NGRA:
                                            openFragmentDocVerify("NREGA Job card", "NREGA Job card number", "corr");
                                            break;
                                        default:
                                            // If the uploaded list has no correspondence proof
                                            // type, or has one outside these five, this alert is
                                            // shown instead.
                                            dcob.callAlert(fm, "Sorry", "Failed to get address proof id", R.id.activity_document_upload);
                                            break;
                                    }
                                }
                            }
                            if (llNameAsInBank.getVisibility() == View.VISIBLE) {
                                // Escape XML special characters in the user-entered name
                                documentXML += "<NameInBank>" + etNameInBank.getText().toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</NameInBank>";
                            } else {
                                // The empty element keeps the XML shape the same whether or not
                                // the bank name is asked for.
                                documentXML += "<NameInBank/>";
                            }
                            documentXML += "</Data></Document>";
                            // connectServer is dismissed by continueRequestResponse on success, by
                            // its parse-failure catch or error listener, or by the catch below when
                            // building the request throws.
                            connectServer.show();
                            try {
                                btnContinue.setEnabled(false);
                                // continueString returns null if building the JSON fails, after it
                                // dismisses the dialog and re-enables the button.
                                JSONObject continueString = continueString(documentXML);
                                continueRequestResponse(continueString, getApplicationContext());
                            } catch (Exception e) {
                                connectServer.dismiss();
                            }
                        } else if (llPermDocNo.getVisibility() == View.VISIBLE && etPermDocNo.getText().toString().isEmpty()) {
                            // A visible number row left empty blocks submission and moves focus to
                            // that row.
                            dcob.showSnackBar(parentView, "Enter document number to continue", "OK");
                            llPermDocNo.requestFocus();
                            return;
                        }
                    } catch (Exception e) {
                        // Any unexpected exception in submit mode is shown as a toast with its
                        // text.
                        Toast.makeText(ActivityDocumentUpload.this, "" + e, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        // Shows or hides the three mismatch cards together, using the signature-mismatch card's
        // visibility as the current state, and switches the label between "More" and "Less".
        tvMoreLess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cvSignMissMatchPAN.getVisibility() != View.VISIBLE) {
                    tvMoreLess.setText("Less");
                    // The bank-name mismatch card opens only while mfPhysical is false, but it is
                    // hidden in either case when the cards collapse.
                    if (!mfPhysical) {
                        cvNameMissMatchBank.setVisibility(View.VISIBLE);
                    }
                    cvSignMissMatchPAN.setVisibility(View.VISIBLE);
                    cvNameMissMatchPAN.setVisibility(View.VISIBLE);
                    cvNameMissMatchPAN.requestFocus();
                } else {
                    tvMoreLess.setText("More");
                    cvSignMissMatchPAN.setVisibility(View.GONE);
                    cvNameMissMatchBank.setVisibility(View.GONE);
                    cvNameMissMatchPAN.setVisibility(View.GONE);
                }
            }
        });
        // Each tap turns the cropper 90 degrees and lowers rotation by 90, wrapping back to 0 at
        // -360. Successive taps give -90, -180, -270, then 0.
        tvRotate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rotation -= 90;
                if (rotation == -360) {
                    rotation = 0;
                }
                cropImageView.rotateImage(90);
            }
        });
        // Each tap mirrors the cropper and toggles isImageFlipped, so two taps cancel out and
        // leave the flag false.
        tvFlip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isImageFlipped = !isImageFlipped;
                cropImageView.flipImageHorizontally();
            }
        });

        // fm is assigned before the load starts, because the response handlers use it for their
        // alerts. The result arrives later through getDocumentUploadDataResponse.
        try {
            fm = getSupportFragmentManager();
            displayDocuments();

        } catch ( Exception e)
        { }
        // Tapping the profile image opens the change-image flow. The back icon opens the side
        // drawer rather than leaving the page.
        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dcob.changeProfileImage(fm, R.id.activity_document_upload);
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dcob.openDrawer(fm, R.id.activity_document_upload, ActivityDocumentUpload.this);
            }
        });


        // Each category adapter takes two callbacks. The preview callback fetches the document
        // with type "T". The delete callback sends the delete request and removes the row at once,
        // without waiting for the server's answer, so getSlNo can reuse the freed slot.
        signMissAdapter = new AdapterDocumentUploadedList(this, signMissList, new AdapterDocumentUploadedList.OnItemPreviewClickedListener() {
            @Override
            public void onItemClicked(String id, int position) {
                printSelectedDocument(id, "T");
            }
        }, new AdapterDocumentUploadedList.OnItemDelClickedListener() {
            @Override
            public void onItemClicked(String id, int position) {
                deleteSelectedDocument(id);
                signMissList.remove(position);
                signMissAdapter.notifyDataSetChanged();
            }
        });
        rvSignMiss.setAdapter(signMissAdapter);

        bankMissAdapter = new AdapterDocumentUploadedList(this, bankMissList, new AdapterDocumentUploadedList.OnItemPreviewClickedListener() {
            @Override
            public void onItemClicked(String id, int position) {
                printSelectedDocument(id, "T");
            }
        }, new AdapterDocumentUploadedList.OnItemDelClickedListener() {
            @Override
            public void onItemClicked(String id, int position) {
                deleteSelectedDocument(id);
                bankMissList.remove(position);
                bankMissAdapter.notifyDataSetChanged();
            }
        });
        rvBankMiss.setAdapter(bankMissAdapter);

        panMissAdapter = new AdapterDocumentUploadedList(this, PANMissList, new AdapterDocumentUploadedList.OnItemPreviewClickedListener() {
            @Override
            public void onItemClicked(String id, int position) {
                printSelectedDocument(id, "T");
            }
        }, new AdapterDocumentUploadedList.OnItemDelClickedListener() {
            @Override
            public void onItemClicked(String id, int position) {
                deleteSelectedDocument(id);
                PANMissList.remove(position);
                panMissAdapter.notifyDataSetChanged();
            }
        });
        rvPANMiss.setAdapter(panMissAdapter);


        // Bank rows come from the load response and from each successful bank upload.
        bankAdapter = new AdapterDocumentUploadedList(this, bankList, new AdapterDocumentUploadedList.OnItemPreviewClickedListener() {
            @Override
            public void onItemClicked(String id, int position) {
                printSelectedDocument(id, "T");
            }
        }, new AdapterDocumentUploadedList.OnItemDelClickedListener() {
            @Override
            public void onItemClicked(String id, int position) {
                deleteSelectedDocument(id);
                bankList.remove(position);
                bankAdapter.notifyDataSetChanged();
            }
        });
        rvBank.setAdapter(bankAdapter);

        pAddAdapter = new AdapterDocumentUploadedList(this, pAddressList, new AdapterDocumentUploadedList.OnItemPreviewClickedListener() {
            @Override
            public void onItemClicked(String id, int position) {
                printSelectedDocument(id, "T");
            }
        }, new AdapterDocumentUploadedList.OnItemDelClickedListener() {
            @Override
            public void onItemClicked(String id, int position) {
                deleteSelectedDocument(id);
                pAddressList.remove(position);
                pAddAdapter.notifyDataSetChanged();
            }
        });
        rvPAdd.setAdapter(pAddAdapter);

        incAdapter = new AdapterDocumentUploadedList(this, incomePList, new AdapterDocumentUploadedList.OnItemPreviewClickedListener() {
            @Override
            public void onItemClicked(String id, int position) {
                printSelectedDocument(id, "T");
            }
        }, new AdapterDocumentUploadedList.OnItemDelClickedListener() {
            @Override
            public void onItemClicked(String id, int position) {
                deleteSelectedDocument(id);
                incomePList.remove(position);
                incAdapter.notifyDataSetChanged();
            }
        });
        rvInc.setAdapter(incAdapter);


        netAdapter = new AdapterDocumentUploadedList(this, networthList, new AdapterDocumentUploadedList.OnItemPreviewClickedListener() {
            @Override
            public void onItemClicked(String id, int position) {
                printSelectedDocument(id, "T");
            }
        }, new AdapterDocumentUploadedList.OnItemDelClickedListener() {
            @Override
            public void onItemClicked(String id, int position) {
                deleteSelectedDocument(id);
                networthList.remove(position);
                netAdapter.notifyDataSetChanged();
            }
        });
        rvNet.setAdapter(netAdapter);
        // Two one-element filter arrays. The same filter objects are reused each time the number
        // field is set up.
        aadharFilter = new InputFilter[1];
        docID_filter = new InputFilter[1];
        // Rejects a whole insertion if any character is not a digit: typing or pasting "1234" goes
        // through, while "12a4" inserts nothing. Returning null keeps the text as typed.
        aadharFilter[0] = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Deletions have end equal to start, insert no characters and pass through.
                if (end > start) {
                    char[] c = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};
                    for (int i = start; i < end; i++) {
                        if (!(new String(c)).contains(String.valueOf(source.charAt(i)))) {
                            return "";
                        }
                    }
                }
                return null;
            }
        };
        // Same all-or-nothing rule, allowing letters, digits, slash and hyphen: "AB/12-3" is
        // accepted, while "AB 12" is rejected because of the space.
        docID_filter[0] = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (end > start) {
                    Pattern ps = Pattern.compile("^[A-Za-z0-9/\\-]*$");
                    for (int i = start; i < end; i++) {
                        if (!ps.matcher(String.valueOf(source.charAt(i))).find()) {
                            return "";
                        }
                    }
                }
                return null;
            }
        };
    }

    /**
     * After the framework call, each lifecycle callback here hands the event to the matching dcob
     * hook.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        dcob.restart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        dcob.resume(this);
        // Keeps the soft keyboard hidden when the page returns to the front.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        try {
            // Reloads the profile image on each resume, since the image can be changed through the
            // profile image flow. A failure is ignored.
            profileImage.setImageBitmap(dcob.profileImage);
        }catch (Exception e) {}
    }


    /**
     * Only index 1 has an effect: it shows currImg in an image viewer that replaces the page
     * container and is added to the back stack, so Back returns to the page.
     */
    private void openFragmentImageView(int index)
    {
        if(index == 1)
        {
            try {
                FragmentDocumentImageView fragmentDocumentImageView = new FragmentDocumentImageView(currImg);
                fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.activity_document_upload, fragmentDocumentImageView);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            } catch ( Exception e)
            {

            }
        }
    }
    /**
     * Opens the number-entry fragment over the page with the document name, field label and
     * address tag, on the back stack. A failure shows a short error toast.
     */
    public void openFragmentDocVerify(String doc, String label, String add) {
        try {

            FragmentDocumentNumberValidation fragmentDocumentNumberValidation = new FragmentDocumentNumberValidation(ActivityDocumentUpload.this, doc, label, add);
            fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.activity_document_upload, fragmentDocumentNumberValidation);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "error3", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Offers Camera or Files for the document chosen in onClick. Each choice checks its
     * permissions first; when they are missing, dcob.requestPermission is called and nothing is
     * opened from this tap.
     */
    public void uploadDocuments() {
        final CharSequence[] items = {"Camera", "Files"};
        AlertDialog.Builder builder = new AlertDialog.Builder(ActivityDocumentUpload.this, R.style.DialogTheme);
        builder.setTitle("Add Image");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals("Camera")) {
                    // The camera path needs both CAMERA and WRITE_EXTERNAL_STORAGE granted.
                    if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        try {
                            goToCamera();
                        } catch (Exception e) {
                        }
                    } else {
                        dcob.requestPermission( new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, ActivityDocumentUpload.this);
                    }
                } else if (items[item].equals("Files")) {
                    // The Files path needs only READ_EXTERNAL_STORAGE.
                    if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        dcob.requestPermission( new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, ActivityDocumentUpload.this);
                    } else {
                        try {
                            goToStorage();
                        } catch (Exception e) {
                        }
                    }
                }

            }
        });
        builder.show();
    }

    /**
     * Resumes the camera or the file picker when the matching request code comes back with its
     * first result granted. Other codes and denials do nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_CAMERA:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    try {
                        goToCamera();
                    } catch (Exception e) {
                    }
                }
                return;
            case REQUEST_SELECT_FILE: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    try {
                        goToStorage();
                    } catch (Exception e) {

                    }
                }
            }
            return;
        }
    }

    /**
     * Signature and PAN files are limited to images. Other documents accept any type here and are
     * filtered by MIME type in onActivityResult. docCode must already have been set by onClick.
     */
    private void goToStorage() {
        if (docCode.equalsIgnoreCase(DOCUMENT_SIGN) || docCode.equalsIgnoreCase(DOCUMENT_PAN)) {
            try {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, PICK_FILE_REQUEST_CODE);
            } catch (Exception e) {
            }
        } else {
            try {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");
                startActivityForResult(intent, PICK_FILE_REQUEST_CODE);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Creates an empty MediaStore image entry and passes its Uri as EXTRA_OUTPUT, so the camera
     * saves the full-size photo there instead of returning only a thumbnail.
     */
    private void goToCamera() {
        try {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, "New Picture");
            values.put(MediaStore.Images.Media.DESCRIPTION, "From your Camera");
            imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            takePictureIntent.putExtra("android.intent.extras.CAMERA_FACING", 0);
            takePictureIntent.putExtra("android.intent.extras.QUALITY_LOW", 1);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            startActivityForResult(takePictureIntent, REQUEST_CODE_CAMERA);
        } catch (Exception e) {
        }
    }

    /**
     * Acts only on successful results; a cancelled capture or pick leaves the page unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PICK_FILE_REQUEST_CODE:
                    // The picker's result Intent carries the chosen content Uri.
                    Uri selectedImageUri = data.getData();
                    try {
                        // If getType returns null, the contains call below throws, and the catch
                        // shows "Cannot identify selected file type".
                        String mime = getContentResolver().getType(selectedImageUri);
                        // Substring test on the MIME type. image/png, image/jpeg and image/jpg go
                        // to the cropper. A PDF is uploaded as it is, except for signatures.
                        // Anything else, such as image/gif, is refused.
                        if (mime.contains("png") || mime.contains("jpg") || mime.contains("jpeg")) {
                            docType = "image/" + DCOB.getMimeType(ActivityDocumentUpload.this, selectedImageUri);
                            bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImageUri);
                            fileCrop = true;
                        }
                        else if (!docCode.equalsIgnoreCase(DOCUMENT_SIGN) && mime.contains("pdf")) {
                            // A PDF is read whole into memory, Base64-encoded and uploaded without
                            // cropping or resizing. Its size is checked in uploadDocument.
                            connectServer.show();
                            fileCrop = false;
                            docType = mime;
                            ContentResolver cr = getContentResolver();
                            // The stream is closed in the finally block even if reading fails.
                            InputStream inputStream = cr.openInputStream(selectedImageUri);
                            byte[] byteArray;
                            try {
                                byteArray = getBytes(inputStream);
                            } finally {
                                inputStream.close();
                            }
                            // size is the raw PDF byte count, and encodedImage is its Base64 text.
                            size = byteArray.length;
                            encodedImage = Base64.encodeToString(byteArray, Base64.DEFAULT);
                        } else {
                            // Unsupported types show an alert and nothing is uploaded.
                            fileCrop = false;
                            dcob.callAlert(fm, "Error", "This file type is not supported", R.id.activity_document_upload);
                            connectServer.dismiss();
                            return;
                        }
                    } catch (Exception e) {
                        dcob.callAlert(fm, "Error", "Cannot identify selected file type", R.id.activity_document_upload);
                        connectServer.dismiss();
                        return;
                    }
                    // Images wait in the cropper for the Continue tap. PDFs go straight to
                    // uploadDocument with a width and height of 0.
                    if (fileCrop) {
                        try {
                            setCropImage(bitmap);
                        } catch (Exception e) {
                            connectServer.dismiss();
                        }
                    } else {
                        uploadDocument(size, encodedImage, 0, 0);
                    }
                    break;
                case REQUEST_CAMERA:
                    try {
                        // Takes the bitmap from the result's "data" extra and opens the cropper
                        // with it.
                        bitmap = (Bitmap) data.getExtras().get("data");
                        setCropImage(bitmap);
                    } catch (Exception e) {
                        dcob.callAlert(fm, "Error", e + "", R.id.activity_document_upload);
                    }
                    break;
                case REQUEST_CODE_CAMERA:
                    try {
                        String mime = getContentResolver().getType(imageUri);
                        docType = "image/" + DCOB.getMimeType(this, imageUri);
                        Bitmap selectedImage;
                        // Reads back the full-size photo from the Uri the camera wrote to. Load
                        // failures are ignored.
                        selectedImage = MediaStore.Images.Media.getBitmap(this.getContentResolver(), imageUri);
                        cropImageView.setImageBitmap(selectedImage);
                        setCropImage(selectedImage);
                    } catch (Exception e) {

                    }
                    break;
            }
        }
    }

    /**
     * Shows the document list and posts the request that dcob.getUserData builds for the "Proof"
     * data. Its response sets up the page.
     */
    private void displayDocuments() {
        llDocContainer.setVisibility(View.VISIBLE);
        try {
            JSONObject uploadData = dcob.getUserData(connectServer, appId, "Proof");
            getDocumentUploadDataResponse(uploadData, getApplicationContext());
        } catch (Exception e) {
        }
    }

    /**
     * While the cropper is shown, Back hides it and returns to the list with focus on the current
     * card. Otherwise it pops a fragment if the back stack has one. With an empty stack, it leaves
     * through dcob.backPressed when HasOrigin is "N", or finishes without animation when it is
     * "Y"; other values do nothing.
     */
    @Override
    public void onBackPressed() {
        if (llDocContainer.getVisibility() != View.VISIBLE && cropImageView.getVisibility() == View.VISIBLE) {
            llDocContainer.setVisibility(View.VISIBLE);
            cropImageView.setVisibility(View.GONE);
            llRotate.setVisibility(View.GONE);
            switch (docCode) {
                case DOCUMENT_BANK_MISMATCH:
                    cvNameMissMatchBank.requestFocus();
                    break;
                case DOCUMENT_PAN_MISMATCH:
                    cvNameMissMatchPAN.requestFocus();
                    break;
                case DOCUMENT_BANK:
                    cvBank.requestFocus();
                    break;
                case DOCUMENT_INCOME:
                    cvIncome.requestFocus();
                    break;
                case DOCUMENT_NETWORTH:
                    cvNetworth.requestFocus();
                    break;
                case DOCUMENT_ADDRESS_CORESPONDANCE:
                    cvCorrAdd.requestFocus();
                    break;
                case DOCUMENT_ADDRESS_PERMANENT:
                    cvPermAdd.requestFocus();
                    break;
                case DOCUMENT_PAN:
                    cvPAN.requestFocus();
                    break;
                case DOCUMENT_SIGN:
                    cvSign.requestFocus();
                    break;
                case DOCUMENT_SIGN_MISMATCH:
                    cvSignMissMatchPAN.requestFocus();
                    break;
                case DOCUMENT_VISA_RC:
                    cvVisaRC.requestFocus();
                    break;
                case DOCUMENT_PASSPORT_FP:
                    cvPassportFP.requestFocus();
                    break;
                case DOCUMENT_PASSPORT_LP:
                    cvPassportLP.requestFocus();
                    break;
            }
        } else {
            if (!getSupportFragmentManager().popBackStackImmediate()) {
                if (dcob.HasOrigin().equalsIgnoreCase("N")) {
                    dcob.backPressed(ActivityDocumentUpload.this);
                } else if (dcob.HasOrigin().equalsIgnoreCase("Y")) {
                    ActivityDocumentUpload.this.finish();
                    overridePendingTransition(0, 0);
                }
            }
        }
    }

    /**
     * Checks the size limits, builds the upload XML and starts the upload request. A document over
     * 1500000 bytes is refused. A signature over 30000 bytes is refused, and one under 12000 bytes
     * gets a quality warning but is still sent, so a 9000-byte signature uploads with that
     * warning.
     */
    private void uploadDocument(long size, String encodedImage, long width, long height) {
        if (size > 1500000) {
            dcob.showSnackBar(parentView, "Compressed File size is over 1.5MB", "Cancel");
            btnContinue.setEnabled(true);
            connectServer.dismiss();
            loading.dismiss();
            return;
        } else if (docCode.equalsIgnoreCase(DOCUMENT_SIGN)) {
            if (size > 30000) {
                dcob.showSnackBar(parentView, "Compressed signature size is over 30KB.", "Cancel");
                btnContinue.setEnabled(true);
                connectServer.dismiss();
                loading.dismiss();
                return;
            } else if (size < 12000) {
                dcob.showSnackBar(parentView, "Please check your signature quality.", "Cancel");
            }
        }

        // Permanent-address uploads get the picked type appended, giving a name like "Permanent
        // address proof-" followed by that label.
        if (docCode.equalsIgnoreCase(DOCUMENT_ADDRESS_PERMANENT)) {
            docName = docName+ "-"+listSelectedDocument;
        }
        // The values go in as they are. slNo, proofId and size are the ones set for this upload.
        String documentData = "<Document><Data>" +
                "<docname>" + docName + "</docname>" +
                "<type>" + docType + "</type>" +
                "<uid>" + docCode + "</uid>" +
                "<size>" + size + "</size>" +
                "<Slno>" + slNo + "</Slno>" +
                "<incomeProofId>" + proofId + "</incomeProofId>" +
                "<Height>" + height + "</Height>" +
                "<Width>" + width + "</Width>" +
                "</Data>" +
                "</Document>";
        // The button and the loading dialog are released before sending. connectServer, shown by
        // uploadDocumentString, covers the request.
        btnContinue.setEnabled(true);
        loading.dismiss();
        try {
            getDocumentUploadResponse(uploadDocumentString(appId, documentData, encodedImage), docCode, getApplicationContext());
        } catch (Exception e) {
            connectServer.dismiss();
        }
    }
    /**
     * Switches the page into crop mode: the list hides, the cropper and rotate bar appear, the
     * button reads "upload", and crop is set so the next Continue tap takes the crop branch.
     */
    private void setCropImage(Bitmap bitmap) {
        try {
            llDocContainer.setVisibility(View.GONE);
            cropImageView.setVisibility(View.VISIBLE);
            llRotate.setVisibility(View.VISIBLE);
            cropImageView.setImageBitmap(bitmap);
            btnContinue.setText("upload");
            crop = true;
        } catch (Exception e) {
        }
    }

    /**
     * Wraps the upload XML and the Base64 image in the JSON envelope posted to URL_EXECUTE_SP for
     * the "ProofUpload" page. If a field cannot be added, it closes the dialog and returns null.
     */
    private JSONObject uploadDocumentString(String appId, String documentXML, String encodedImage) {
        // Shown here so that the dialog covers the request getDocumentUploadResponse sends next.
        connectServer.show();
        try {
            JSONObject root = new JSONObject();
            root.put("batchStatus", "false");
            JSONArray detailArray = new JSONArray();
            JSONObject tempIndex0 = new JSONObject();
            tempIndex0.put("ApplicationID", appId);
            tempIndex0.put("EUser", "GIT");
            // Source carries a fixed prefix followed by the app's version_name string.
            tempIndex0.put("Source", "DCOB-ANDROID-V2" + getString(R.string.version_name));
            tempIndex0.put("Page", "ProofUpload");
            tempIndex0.put("XMLString", documentXML);
            tempIndex0.put("Image", encodedImage);
            detailArray.put(tempIndex0);
            root.put("detailArray", detailArray);
            root.put("requestId", 100003);
            root.put("outTblCount", 0);
            root.put("dbConn", "dbDCOB");
            return root;
        } catch (JSONException e) {
            connectServer.dismiss();
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same envelope for the "ProofCheck" page, carrying the submit XML and no image. On failure it
     * closes the dialog, re-enables Continue and returns null.
     */
    private JSONObject continueString(String documentData) {
        try {
            JSONObject root = new JSONObject();
            root.put("batchStatus", "false");
            JSONArray detailArray = new JSONArray();
            JSONObject tempIndex0 = new JSONObject();
            tempIndex0.put("ApplicationID", appId);
            tempIndex0.put("EUser", "GIT");
            tempIndex0.put("Source", "DCOB-ANDROID-V2" + getString(R.string.version_name));
            tempIndex0.put("Page", "ProofCheck");
            tempIndex0.put("XMLString", documentData);
            detailArray.put(tempIndex0);
            root.put("detailArray", detailArray);
            root.put("requestId", 100003);
            root.put("outTblCount", "0");
            root.put("dbConn", "dbDCOB");
            return root;
        } catch (JSONException e) {
            connectServer.dismiss();
            btnContinue.setEnabled(true);
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Fetches a stored document for viewing with request type "T". When the preview map has no id
     * for the type, documentID is null, and org.json's put then leaves DocumentTypeID out of the
     * request.
     */
    public void printSelectedDocument(String documentID, String type) {
        try {
            connectServer.show();
            JSONObject uploadData = getDocumentString(documentID, type);
            getDocumentPreviewResponse(uploadData, getApplicationContext());
        } catch (Exception e) {
        }
    }
    /**
     * Asks the server to delete a document with request type "D". Callers update their own lists.
     */
    public void deleteSelectedDocument(String documentID) {
        try {
            connectServer.show();
            JSONObject uploadData = getDocumentString(documentID, "D");
            getDocumentDeleteResponse(uploadData, getApplicationContext());
        } catch (Exception e) {
        }
    }

    /**
     * Builds the envelope shared by preview and delete. Its DocumentTypeID field carries the
     * document id passed in.
     */
    private JSONObject getDocumentString(String documentID, String type) {
        try {
            JSONObject root = new JSONObject();
            root.put("batchStatus", "false");
            JSONArray detailArray = new JSONArray();
            JSONObject tempIndex0 = new JSONObject();
            tempIndex0.put("ApplicationID", appId);
            tempIndex0.put("EUser", "GIT");
            tempIndex0.put("DocumentTypeID", documentID);
            tempIndex0.put("Type", type);
            detailArray.put(tempIndex0);
            root.put("detailArray", detailArray);
            root.put("requestId", 100006);
            root.put("outTblCount", 0);
            root.put("dbConn", "dbDCOB");
            return root;
        } catch (JSONException e) {
            connectServer.dismiss();
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Posts the upload. On success it updates the card for docCode: single documents show their
     * preview row and the done icon, and list categories gain a row labelled by the proof type in
     * the next free slot. The new id is then stored for preview and posted to
     * getDocVerifyResponse.
     */
    private void getDocumentUploadResponse(JSONObject postData, String docCode, Context context) {
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, properties.getProperty("URL_EXECUTE_SP"), postData,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // A non-zero errorCode shows the server's errorMsg and skips every
                            // update below.
                            if (response.getInt("errorCode") != 0) {
                                connectServer.dismiss();
                                String errorMessage = response.getString("errorMsg");
                                dcob.callAlert(fm, "Oops", errorMessage, R.id.activity_document_upload);
                                return;
                            } else {
                                JSONObject jsonObject = response.getJSONArray("results").getJSONObject(0);

                                JSONArray rows = jsonObject.getJSONArray("rows");
                                JSONArray actualData = rows.getJSONArray(0);
                                // The new document id is the first cell of the first row of the
                                // first result set.
                                documentId = actualData.getString(0);
                                // A type with no case here changes no view, but its id is still
                                // stored below.
                                switch (docCode) {
                                    case DOCUMENT_PAN:
                                        llPANPreview.setVisibility(View.VISIBLE);
                                        imvPANUpload.setImageDrawable(getResources().getDrawable(R.drawable.svg_upload_doc));
                                        break;
                                    case DOCUMENT_SIGN:
                                        llsignPreview.setVisibility(View.VISIBLE);
                                        imvsignUpload.setImageDrawable(getResources().getDrawable(R.drawable.svg_upload_doc));
                                        break;
                                    case DOCUMENT_BANK:
                                        // The row label is the bank choice for proofId. Its slot
                                        // is recomputed from the current list, which matches the
                                        // slot that was sent as long as the list has not changed
                                        // in between.
                                        bankList.add(new ModelDocListView(documentId, dcob.getValueByKey(proofId, listBank), getSlNo(bankList)));
                                        bankAdapter.notifyDataSetChanged();
                                        imvBankUpload.setImageDrawable(getResources().getDrawable(R.drawable.svg_upload_doc));
                                        break;
                                    case DOCUMENT_PASSPORT_FP:
                                        imvUploadPFP.setImageDrawable(getResources().getDrawable(R.drawable.svg_upload_doc));
                                        break;
                                    case DOCUMENT_PASSPORT_LP:
                                        imvUploadPLP.setImageDrawable(getResources().getDrawable(R.drawable.svg_upload_doc));
                                        break;
                                    case DOCUMENT_VISA_RC:
                                        imvUploadVisa.setImageDrawable(getResources().getDrawable(R.drawable.svg_upload_doc));
                                        break;
                                    case DOCUMENT_INCOME:
                                        incomePList.add(new ModelDocListView(documentId, dcob.getValueByKey(proofId, arrayLisetHelperClass.listIncomeProof), getSlNo(incomePList)));
                                        incAdapter.notifyDataSetChanged();
                                        imvIncomeUpload.setImageDrawable(getResources().getDrawable(R.drawable.svg_upload_doc));
                                        break;
                                    case DOCUMENT_NETWORTH:
                                        networthList.add(new ModelDocListView(documentId, dcob.getValueByKey(proofId, arrayLisetHelperClass.listNetwothProof), getSlNo(networthList)));
                                        netAdapter.notifyDataSetChanged();
                                        imvNetworthUpload.setImageDrawable(getResources().getDrawable(R.drawable.svg_upload_doc));
                                        break;
                                    case DOCUMENT_SIGN_MISMATCH:
                                        signMissList.add(new ModelDocListView(documentId, dcob.getValueByKey(proofId, arrayLisetHelperClass.listSignMismatch), getSlNo(signMissList)));
                                        signMissAdapter.notifyDataSetChanged();
                                        imvSignMissmatchPANUpload.setImageDrawable(getResources().getDrawable(R.drawable.svg_upload_doc));
                                        break;
                                    case DOCUMENT_BANK_MISMATCH:
                                        bankMissList.add(new ModelDocListView(documentId, dcob.getValueByKey(proofId, arrayLisetHelperClass.listBankMismatch), getSlNo(bankMissList)));
                                        bankMissAdapter.notifyDataSetChanged();
                                        imvNameMissMatchBankUpload.setImageDrawable(getResources().getDrawable(R.drawable.svg_upload_doc));
                                        break;
                                    case DOCUMENT_PAN_MISMATCH:
                                        PANMissList.add(new ModelDocListView(documentId, dcob.getValueByKey(proofId, arrayLisetHelperClass.listPanMismatch), getSlNo(PANMissList)));
                                        panMissAdapter.notifyDataSetChanged();
                                        imvNameMissMatchPANUpload.setImageDrawable(getResources().getDrawable(R.drawable.svg_upload_doc));
                                        break;
                                    case DOCUMENT_ADDRESS_PERMANENT:
                                        pAddressList.add(new ModelDocListView(documentId, dcob.getValueByKey(proofId, arrayLisetHelperClass.listAddressProof), getSlNo(pAddressList)));
                                        pAddAdapter.notifyDataSetChanged();
                                        imvPermAddUpload.setImageDrawable(getResources().getDrawable(R.drawable.svg_upload_doc));
                                        break;
                                    case DOCUMENT_ADDRESS_CORESPONDANCE:
                                        imvCorrAddUpload.setImageDrawable(getResources().getDrawable(R.drawable.svg_upload_doc));
                                        break;
                                }
                                // Stored for every type, so later preview taps open the newest
                                // upload.
                                mapPrintId.put(docCode, documentId);
                                // A follow-up request posts the new document id to the verify URL,
                                // without showing the dialog.
                                getDocVerifyResponse(docCode, documentId, getApplicationContext());
                            }
                            // The dialog closes here after a successful update.
                            connectServer.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                            connectServer.dismiss();
                            dcob.callAlert(fm, "Sorry", "Please Try again..!", R.id.activity_document_upload);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                connectServer.dismiss();
                dcob.handleResponseError(ActivityDocumentUpload.this, error);
            }
        }) {
            // Headers start from an empty map and add only Authorization, using the token cached
            // in onCreate.
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> param = getAuthHeader(getApplicationContext());
                param.put("Authorization", auth_token);
                return param;
            }
            public Map<String, String> getAuthHeader(Context context){
                Map<String, String> headerData = new HashMap<>();
                return headerData;
            }
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                return super.parseNetworkResponse(response);
            }
        };
        // The first attempt waits 15 s. On a timeout, Volley retries once with the timeout grown
        // by the 1.0 multiplier to 30 s, so the error listener can fire about 45 s after sending.
        // The other requests in this class use the same policy.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1.0f));
        VolleyRequester.getInstance(context).getRequestQueue().add(jsonObjectRequest);
    }
    /**
     * Posts the new document id to the verify URL. The ids are appended directly as query text, so
     * the configured URL must already end where query parameters can start. The body is "{}", sent
     * as plain text.
     */
    private void getDocVerifyResponse(String docCode, String docID, Context context) {

        try {
            final String requestBody = new JSONObject().toString();
            StringRequest postRequest = new StringRequest(Request.Method.POST, properties.getProperty("URL_VERIFY_DOCUMENT") + "ApplicationID=" + dcob.getApplicationId() + "&DocID=" + docID,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject res;
                                JSONObject jsonObject;
                                JSONArray rows;
                                JSONArray actualData;
                                String agentDocumentViewAllow;
                                res = new JSONObject(response);

                                // On a server error, only the dialog is closed.
                                if (res.getInt("errorCode") != 0) {
                                    connectServer.dismiss();
                                    String errorMessage = res.getString("errorMsg");
                                } else {
                                    // On success, the second cell of the first row is read and the
                                    // dialog is closed.
                                    jsonObject = res.getJSONArray("results").getJSONObject(0);
                                    rows = jsonObject.getJSONArray("rows");
                                    actualData = rows.getJSONArray(0);
                                    agentDocumentViewAllow = actualData.getString(1);

                                    connectServer.dismiss();
                                }

                            } catch (Exception e) {
                                // A response that is not the expected JSON shows a toast with the
                                // exception.
                                Toast.makeText(context, "" + "JSONException" + e, Toast.LENGTH_SHORT).show();
                            }
                        }
                    },

                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Network errors are logged under "VOLLEY" and passed to
                            // dcob.handleResponseError.
                            Log.e("VOLLEY", error.toString());
                            dcob.handleResponseError(ActivityDocumentUpload.this, error);
                        }
                    }
            ) {
                @Override
                public byte[] getBody() {
                    String httpPostBody = requestBody;
                    if (httpPostBody == null) {
                        return null;
                    }
                    return httpPostBody.getBytes(StandardCharsets.UTF_8);
                }
                @Override
                public String getBodyContentType() {
                    return "text/plain; charset=utf-8";
                }
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> param = getAuthHeader(getApplicationContext());
                    param.put("Authorization", auth_token);
                    return param;
                }
                public Map<String, String> getAuthHeader(Context context){
                    Map<String, String> headerData = new HashMap<>();
                    return headerData;
                }
            };
            postRequest.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1.0f));
            VolleyRequester.getInstance(context).getRequestQueue().add(postRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Fetches a stored document and shows it. Images open in the image viewer; PDFs are written to
     * a file and opened in the PDF fragment.
     */
    private void getDocumentPreviewResponse(JSONObject postData, Context context) {
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, properties.getProperty("URL_EXECUTE_SP"), postData,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response.getInt("errorCode") != 0) {
                                connectServer.dismiss();
                                String errorMessage = response.getString("errorMsg");
                                dcob.callAlert(fm, "Oops", errorMessage, R.id.activity_document_upload);
                                return;
                            } else {
                                JSONObject jsonObject = response.getJSONArray("results").getJSONObject(0);

                                JSONObject metaData = jsonObject.getJSONObject("metadata");
                                JSONArray metaDataColumns = metaData.getJSONArray("columns");
                                JSONArray rows = jsonObject.getJSONArray("rows");
                                JSONArray actualData = rows.getJSONArray(0);
                                // Column positions are looked up by name in metadata.columns. With
                                // columns id, type and url, for example, the indexes are 1 and 2.
                                // A missing name leaves its index at 0.
                                int typeIndex = 0, urlIndex = 0;
                                for (int index = 0; index < metaDataColumns.length(); index++) {
                                    switch (metaDataColumns.getString(index)) {
                                        case "type":
                                            typeIndex = index;
                                            break;
                                        case "url":
                                            urlIndex = index;
                                            break;
                                    }
                                }
                                String type = actualData.getString(typeIndex);
                                String docData = actualData.getString(urlIndex);
                                try {
                                    // The url column holds Base64 content, which is decoded here.
                                    byte[] decodedString = Base64.decode(docData, Base64.DEFAULT);
                                    // Anything whose type does not contain "pdf" is decoded as a
                                    // bitmap. BitmapFactory returns null for bytes it cannot
                                    // decode.
                                    if (!type.contains("pdf")) {
                                        Bitmap decodedPhoto = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                                        currImg = decodedPhoto;
                                        openFragmentImageView(1);
                                    }
                                    else {
                                        // The PDF is written to docUpload.pdf in the app's
                                        // external files folder, replacing the previous preview
                                        // file.
                                        File file = new File(getApplicationContext().getExternalFilesDir(null), "docUpload.pdf");
                                        OutputStream stream = new FileOutputStream(file);
                                        stream.write(decodedString);
                                        stream.close();
                                        try {
                                            PdfRendererBasicFragment newFragment = new PdfRendererBasicFragment(ActivityDocumentUpload.this, file,
                                                    "document");
                                            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                                            // The PDF fragment is added over the page with the tag
                                            // "something" and is not put on the back stack.
                                            fragmentTransaction.add(R.id.activity_document_upload, newFragment, "something").commit();
                                        } catch (Exception e) {
                                        }
                                    }
                                } catch (Exception e) {
                                    Toast.makeText(getApplicationContext(), "Error : " + e, Toast.LENGTH_SHORT).show();
                                }
                                // The dialog closes once the viewer is opened or a decode error
                                // has been shown.
                                connectServer.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            connectServer.dismiss();
                            dcob.callAlert(fm, "Sorry", "this Please Try again..!", R.id.activity_document_upload);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                connectServer.dismiss();
                dcob.handleResponseError(ActivityDocumentUpload.this, error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> param = getAuthHeader(getApplicationContext());
                param.put("Authorization", auth_token);
                return param;
            }
            public Map<String, String> getAuthHeader(Context context){
                Map<String, String> headerData = new HashMap<>();
                return headerData;
            }
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                return super.parseNetworkResponse(response);
            }
        };
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1.0f));
        VolleyRequester.getInstance(context).getRequestQueue().add(jsonObjectRequest);
    }
    /**
     * Posts a delete. Success only closes the dialog, because the caller has already removed the
     * row.
     */
    private void getDocumentDeleteResponse(JSONObject postData, Context context) {
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, properties.getProperty("URL_EXECUTE_SP"), postData,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response.getInt("errorCode") != 0) {
                                connectServer.dismiss();
                                String errorMessage = response.getString("errorMsg");
                                dcob.callAlert(fm, "Oops", errorMessage, R.id.activity_document_upload);
                                return;
                            } else {
                                connectServer.dismiss();

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            connectServer.dismiss();
                            dcob.callAlert(fm, "Sorry", "Please Try again..!", R.id.activity_document_upload);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                connectServer.dismiss();
                dcob.handleResponseError(ActivityDocumentUpload.this, error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> param = getAuthHeader(getApplicationContext());
                param.put("Authorization", auth_token);
                return param;
            }
            public Map<String, String> getAuthHeader(Context context){
                Map<String, String> headerData = new HashMap<>();
                return headerData;
            }
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                return super.parseNetworkResponse(response);
            }
        };
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1.0f));
        VolleyRequester.getInstance(context).getRequestQueue().add(jsonObjectRequest);
    }

    /**
     * Reads the load response and sets up the page. Result set 0 holds the application's proof
     * details, set 2 lists the documents already uploaded, and other sets are skipped. After the
     * loop, the uploaded rows are sorted into the category lists, the adapters refresh, and the
     * permanent-address controls are locked unless ProofSource is "Manual".
     */
    private void getDocumentUploadDataResponse(JSONObject postData, Context context) {
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, properties.getProperty("URL_EXECUTE_SP"), postData,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response.getInt("errorCode") != 0) {
                                connectServer.dismiss();
                                String errorMessage = response.getString("errorMsg");
                                dcob.callAlert(fm, "Oops", errorMessage, R.id.activity_document_upload);
                            } else {
                                JSONArray results = response.getJSONArray("results");
                                for (int metaData = 0; metaData < results.length(); metaData++) {
                                    JSONObject jsonObject = results.getJSONObject(metaData);
                                    // Set 0 goes through dcob.convertToObject so that its first
                                    // row can be read by column name.
                                    if (metaData == 0) {
                                        // First result holds the application's proof details
                                        JSONArray convertedData = dcob.convertToObject(jsonObject);
                                        JSONObject jsonObject2 = convertedData.getJSONObject(0);
                                        // Kept for the Aadhaar length check in Continue and for
                                        // the proof-type switch below.
                                        if (!(dcob.isNullOrEmpty(jsonObject2.getString("AddressProofID")))) {
                                            addressProofId = jsonObject2.getString("AddressProofID");
                                        }
                                        // A stored number shows the number row with the value
                                        // filled in.
                                        if (!dcob.isNullOrEmpty((jsonObject2.getString("DocumentNo")))) {
                                            docNo = jsonObject2.getString("DocumentNo");
                                            permDocNo = docNo;
                                            llPermDocNo.setVisibility(View.VISIBLE);
                                            etPermDocNo.setText(permDocNo);
                                        }
                                        if (!dcob.isNullOrEmpty((jsonObject2.getString("DocumentExpiryDate")))) {
                                            docExp = jsonObject2.getString("DocumentExpiryDate");
                                            permDocExp = docExp;
                                            tilDocDate.setVisibility(View.VISIBLE);
                                            // The stored date has its slashes removed, so a value
                                            // in dd/MM/yyyy form becomes eight digits.
                                            metDocDate.setText(permDocExp.replaceAll("/", ""));
                                        }
                                        if (!dcob.isNullOrEmpty((jsonObject2.getString("CorrespondanceProofNo")))) {
                                            corrDocNo = jsonObject2.getString("CorrespondanceProofNo");
                                        }
                                        if (!dcob.isNullOrEmpty((jsonObject2.getString("CorrespondanceProofExpiryDate")))) {
                                            corrDocExp = jsonObject2.getString("CorrespondanceProofExpiryDate");
                                        }
                                        // The income and networth cards appear only when
                                        // FOMembershipEnabled is "Y" and the matching proof is
                                        // needed. An uploaded proof also sets its label.
                                        if (jsonObject2.getString("FOMembershipEnabled").equalsIgnoreCase("Y")) {
                                            if (jsonObject2.getString("IncomeProofNeeded").equalsIgnoreCase("Y")) {
                                                cvIncome.setVisibility(View.VISIBLE);
                                                if (jsonObject2.getString("IncomeProofUploaded").equalsIgnoreCase("Y")) {
                                                    tvListIncome.setText(dcob.getValueByKey(jsonObject2.getString("IncomeProof"), arrayLisetHelperClass.listIncomeProof));
                                                }
                                            }
                                            if (jsonObject2.getString("NetworthProofNeeded").equalsIgnoreCase("Y")) {
                                                cvNetworth.setVisibility(View.VISIBLE);
                                                if (jsonObject2.getString("NetworthProofUploaded").equalsIgnoreCase("Y")) {
                                                    tvListNetworth.setText(dcob.getValueByKey(jsonObject2.getString("NetworthProofID"), arrayLisetHelperClass.listNetwothProof));
                                                }
                                            }
                                        }
                                        // The condition reduces to "residential status is not
                                        // NRE". For NRE, the second part is false; for any other
                                        // status, both parts are true.
                                        if (!(dcob.getResidentialStatus().equalsIgnoreCase("NRE") && !dcob.IsPisProcessing().equalsIgnoreCase("N")) && !dcob.getResidentialStatus().equalsIgnoreCase("NRE")) {
                                            // Removing index 1 twice takes out "Bank Statement"
                                            // and then "Passbook", which has moved into index 1,
                                            // leaving only "Cheque". This relies on listBank still
                                            // holding all three entries, which holds because
                                            // onCreate rebuilds it and calls displayDocuments
                                            // once.
                                            if (!jsonObject2.getString("NeedBankStatement").equalsIgnoreCase("Y")) {
                                                listBank.remove(1);
                                                listBank.remove(1);
                                            }
                                            // HideBankProof "N" shows the bank card and the name
                                            // row, which makes the name required on Continue.
                                            if (jsonObject2.getString("HideBankProof").equalsIgnoreCase("N")) {
                                                cvBank.setVisibility(View.VISIBLE);
                                                llNameAsInBank.setVisibility(View.VISIBLE);
                                                if (jsonObject2.getString("BankProofUploaded").equalsIgnoreCase("Y")) {
                                                    tvListBank.setText(dcob.getValueByKey(jsonObject2.getString("BankProofID"), listBank));
                                                }

                                            }
                                        }
                                        // Mismatch labels are set only for ids that are neither
                                        // empty nor "0".
                                        if (!(jsonObject2.getString("NameMismatchBankProofID").isEmpty()) && !(jsonObject2.getString("NameMismatchBankProofID").equalsIgnoreCase("0"))) {
                                            tvListNameMismatchBank.setText(dcob.getValueByKey(jsonObject2.getString("NameMismatchBankProofID"), arrayLisetHelperClass.listBankMismatch));
                                        }
                                        if (!(jsonObject2.getString("SignatureProofID").isEmpty()) && !(jsonObject2.getString("SignatureProofID").equalsIgnoreCase("0"))) {
                                            tvListSignMismatch.setText(dcob.getValueByKey(jsonObject2.getString("SignatureProofID"), arrayLisetHelperClass.listSignMismatch));
                                        }
                                        if (!(jsonObject2.getString("NameMismatchPanProofID").isEmpty()) && !(jsonObject2.getString("NameMismatchPanProofID").equalsIgnoreCase("0"))) {
                                            tvListNameMismatchPAN.setText(dcob.getValueByKey(jsonObject2.getString("NameMismatchPanProofID"), arrayLisetHelperClass.listPanMismatch));
                                        }
                                        // EntryType "EXT" hides the signature card; any other
                                        // value shows it.
                                        if (jsonObject2.getString("EntryType").equalsIgnoreCase("EXT")) {
                                            cvSign.setVisibility(View.GONE);
                                        } else {
                                            cvSign.setVisibility(View.VISIBLE);
                                        }
                                        // The permanent-address and PAN cards are shown whenever
                                        // this result set is read.
                                        cvPermAdd.setVisibility(View.VISIBLE);
                                        cvPAN.setVisibility(View.VISIBLE);
                                        // With an uploaded address proof, the label is set and the
                                        // number field is set up for its type the same way the
                                        // picker does it. The stored number is kept rather than
                                        // cleared.
                                        if (jsonObject2.getString("AddressProofUploaded").equalsIgnoreCase("Y")) {
                                            imvPermAddUpload.setImageDrawable(getResources().getDrawable(R.drawable.svg_upload_doc));
                                            tvListPerm.setText(dcob.getValueByKey(jsonObject2.getString("AddressProofID"), arrayLisetHelperClass.listAddressProof));
                                            switch (addressProofId) {
                                                case LIST_ITEM_PASSPORT:
                                                    llPermDocNo.setVisibility(View.VISIBLE);
                                                    tilDocDate.setVisibility(View.VISIBLE);
                                                    etPermDocNo.setFilters(new InputFilter[]{
                                                            new InputFilter.LengthFilter(12),
                                                            docID_filter[0]
                                                    });
                                                    etPermDocNo.setInputType(InputType.TYPE_CLASS_TEXT);
                                                    tvPermDocNumber.setText("Passport number");
                                                    break;
                                                case LIST_ITEM_LICENCE:
                                                    llPermDocNo.setVisibility(View.VISIBLE);
                                                    tilDocDate.setVisibility(View.VISIBLE);
                                                    etPermDocNo.setFilters(new InputFilter[]{
                                                            new InputFilter.LengthFilter(12),
                                                            docID_filter[0]
                                                    });
                                                    etPermDocNo.setInputType(InputType.TYPE_CLASS_TEXT);
                                                    tvPermDocNumber.setText("Drivers licence number");
                                                    break;
                                                case LIST_ITEM_VOTER_ID:
                                                    llPermDocNo.setVisibility(View.VISIBLE);
                                                    tilDocDate.setVisibility(View.GONE);
                                                    etPermDocNo.setFilters(new InputFilter[]{
                                                            new InputFilter.LengthFilter(12),
                                                            docID_filter[0]
                                                    });
                                                    etPermDocNo.setInputType(InputType.TYPE_CLASS_TEXT);
                                                    tvPermDocNumber.setText("Voters ID number");
                                                    break;
                                                case LIST_ITEM_AADHAAR:
                                                    llPermDocNo.setVisibility(View.VISIBLE);
                                                    tilDocDate.setVisibility(View.GONE);
                                                    etPermDocNo.setFilters(new InputFilter[]{
                                                            new InputFilter.LengthFilter(4),
                                                            aadharFilter[0]
                                                    });
                                                    etPermDocNo.setInputType(InputType.TYPE_CLASS_NUMBER);
                                                    tvPermDocNumber.setText("Last 4 digits of aadhaar number");
                                                    break;
                                                case LIST_ITEM_NGRA:
                                                    llPermDocNo.setVisibility(View.VISIBLE);
                                                    tilDocDate.setVisibility(View.GONE);
                                                    etPermDocNo.setFilters(new InputFilter[]{
                                                            new InputFilter.LengthFilter(27),
                                                            docID_filter[0]
                                                    });
                                                    etPermDocNo.setInputType(InputType.TYPE_CLASS_TEXT);
                                                    tvPermDocNumber.setText("NREGA job card number");
                                                    break;
                                            }

                                        }
                                        // Each proof that the server reports as uploaded switches
                                        // its upload icon to the done drawable.
                                        if (jsonObject2.getString("IncomeProofUploaded").equalsIgnoreCase("Y")) {
                                            imvIncomeUpload.setImageDrawable(getResources().getDrawable(R.drawable.svg_upload_doc));


                                        }
                                        if (jsonObject2.getString("BankProofUploaded").equalsIgnoreCase("Y")) {
                                            imvBankUpload.setImageDrawable(getResources().getDrawable(R.drawable.svg_upload_doc));


                                        }

                                        // PAN and signature have no list; when uploaded, they show
                                        // their preview row and the done icon instead.
                                        if (jsonObject2.getString("PANUploaded").equalsIgnoreCase("Y")) {
                                            llPANPreview.setVisibility(View.VISIBLE);
                                            imvPANUpload.setImageDrawable(getResources().getDrawable(R.drawable.svg_upload_doc));
                                        }

                                        if (jsonObject2.getString("SignatureUploaded").equalsIgnoreCase("Y")) {
                                            llsignPreview.setVisibility(View.VISIBLE);
                                            imvsignUpload.setImageDrawable(getResources().getDrawable(R.drawable.svg_upload_doc));
                                        }
                                        if (jsonObject2.getString("NetworthProofUploaded").equalsIgnoreCase("Y")) {
                                            imvNetworthUpload.setImageDrawable(getResources().getDrawable(R.drawable.svg_upload_doc));
                                        }
                                        if (jsonObject2.getString("SignatureProofuploaded").equalsIgnoreCase("Y")) {
                                            imvSignMissmatchPANUpload.setImageDrawable(getResources().getDrawable(R.drawable.svg_upload_doc));
                                        }
                                        if (jsonObject2.getString("NameMismatchBankProofUploaded").equalsIgnoreCase("Y")) {
                                            imvNameMissMatchBankUpload.setImageDrawable(getResources().getDrawable(R.drawable.svg_upload_doc));
                                        }
                                        if (jsonObject2.getString("NameMismatchPanProofUploaded").equalsIgnoreCase("Y")) {
                                            imvNameMissMatchPANUpload.setImageDrawable(getResources().getDrawable(R.drawable.svg_upload_doc));
                                        }
                                        // Read for later use. The source decides below, and after
                                        // the loop, whether permanent-address items are listed and
                                        // editable.
                                        citizenship  = jsonObject2.getString("Citizenship");
                                        flagAddressSource = jsonObject2.getString("ProofSource");

                                        try {
                                            // getString turns a JSON null into the text "null",
                                            // hence that check. A missing key throws, and the
                                            // exception is ignored.
                                            if (!(jsonObject2.get("NameInBank") == null) && (!(jsonObject2.getString("NameInBank").isEmpty()) && !(jsonObject2.getString("NameInBank").equalsIgnoreCase("null")))) {
                                                etNameInBank.setText(jsonObject2.getString("NameInBank"));
                                            }
                                        }catch (Exception e){}

                                    } else if (metaData == 2) {
                                        // Third result lists the documents already uploaded
                                        try {
                                            JSONArray rows = jsonObject.getJSONArray("rows");
                                            dcob.convertToObject(jsonObject);
                                            uploadedList = new ArrayList<>();
                                            for (int rowsNumber = 0; rowsNumber < rows.length(); rowsNumber++) {
                                                JSONArray row = rows.getJSONArray(rowsNumber);
                                                // Later rows of the same type replace earlier ones
                                                // in the map, so the preview row opens the last
                                                // listed document of that type.
                                                mapPrintId.put(row.getString(0), row.getString(2));
                                                uploadedList.add(new ModelArrayList(row.getString(0), row.getString(1), row.getString(2), row.getString(3)));

                                            }

                                        } catch (Exception e) {
                                        }
                                    }
                                }

                                // uploadedList is only assigned from result set 2. If that set is
                                // absent, this loop throws and the outer catch shows the retry
                                // alert. Types without a list, such as PAN and signature, are
                                // skipped here.
                                for (int index = 0; index < uploadedList.size(); index++) {
                                    switch (uploadedList.get(index).key) {
                                        case DOCUMENT_BANK:
                                            bankList.add(new ModelDocListView(uploadedList.get(index).value1, dcob.getValueByKey(uploadedList.get(index).value, listBank), uploadedList.get(index).value2));
                                            break;
                                        case DOCUMENT_ADDRESS_PERMANENT:
                                            // Permanent-address uploads are listed only when
                                            // ProofSource is "Manual".
                                            if (flagAddressSource.equalsIgnoreCase("Manual")) {
                                                pAddressList.add(new ModelDocListView(uploadedList.get(index).value1, dcob.getValueByKey(uploadedList.get(index).value, arrayLisetHelperClass.listAddressProof), uploadedList.get(index).value2));
                                            }
                                            break;
                                        case DOCUMENT_INCOME:
                                            incomePList.add(new ModelDocListView(uploadedList.get(index).value1, dcob.getValueByKey(uploadedList.get(index).value, arrayLisetHelperClass.listIncomeProof), uploadedList.get(index).value2));
                                            break;
                                        case DOCUMENT_NETWORTH:
                                            networthList.add(new ModelDocListView(uploadedList.get(index).value1, dcob.getValueByKey(uploadedList.get(index).value, arrayLisetHelperClass.listNetwothProof), uploadedList.get(index).value2));
                                            break;
                                        case DOCUMENT_SIGN_MISMATCH:
                                            signMissList.add(new ModelDocListView(uploadedList.get(index).value1, dcob.getValueByKey(uploadedList.get(index).value, arrayLisetHelperClass.listSignMismatch), uploadedList.get(index).value2));
                                            break;
                                        case DOCUMENT_BANK_MISMATCH:
                                            bankMissList.add(new ModelDocListView(uploadedList.get(index).value1, dcob.getValueByKey(uploadedList.get(index).value, arrayLisetHelperClass.listBankMismatch), uploadedList.get(index).value2));
                                            break;
                                        case DOCUMENT_PAN_MISMATCH:
                                            PANMissList.add(new ModelDocListView(uploadedList.get(index).value1, dcob.getValueByKey(uploadedList.get(index).value, arrayLisetHelperClass.listPanMismatch), uploadedList.get(index).value2));
                                            break;
                                    }
                                }
                            }
                            bankAdapter.notifyDataSetChanged();
                            pAddAdapter.notifyDataSetChanged();
                            incAdapter.notifyDataSetChanged();
                            netAdapter.notifyDataSetChanged();
                            signMissAdapter.notifyDataSetChanged();
                            bankMissAdapter.notifyDataSetChanged();
                            panMissAdapter.notifyDataSetChanged();
                            // For an address from another source, the preview row becomes
                            // invisible, and the list label and upload tile are disabled and half
                            // transparent, with the tile reading "Uploaded".
                            if (!flagAddressSource.equalsIgnoreCase("Manual")) {
                                llPermAddPreview.setVisibility(View.INVISIBLE);
                                tvListPerm.setAlpha(0.5f);
                                tvListPerm.setEnabled(false);
                                llPermAddUpload.setEnabled(false);
                                tvPermUpload.setText("Uploaded");
                                llPermAddUpload.setAlpha(0.5f);
                            }
                            cvPAN.requestFocus();
                            connectServer.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                            connectServer.dismiss();
                            dcob.callAlert(fm, "Sorry", "Please Try again..!", R.id.activity_document_upload);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                connectServer.dismiss();
                dcob.handleResponseError(ActivityDocumentUpload.this, error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> param = getAuthHeader(getApplicationContext());
                param.put("Authorization", auth_token);
                return param;
            }
            public Map<String, String> getAuthHeader(Context context){
                Map<String, String> headerData = new HashMap<>();
                return headerData;
            }
        };
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1.0f));
        VolleyRequester.getInstance(context).getRequestQueue().add(jsonObjectRequest);
    }

    /**
     * Posts the ProofCheck submission and, on success, moves to the page named by the NextStage
     * column through ActivityNavigation. The dialog is closed and Continue is re-enabled on every
     * listener path, including a server error message.
     */
    public void continueRequestResponse(JSONObject postData, Context context) {
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, properties.getProperty("URL_EXECUTE_SP"), postData,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response.getInt("errorCode") != 0) {
                                String errorMessage = response.getString("errorMsg");
                                dcob.callAlert(fm, "Oops", errorMessage, R.id.activity_document_upload);
                            } else {
                                String nextStage;
                                JSONObject jsonObject = response.getJSONArray("results").getJSONObject(0);
                                JSONObject metaData = jsonObject.getJSONObject("metadata");
                                JSONArray metaDataColumns = metaData.getJSONArray("columns");
                                // NextStage is found by column name; if it is missing, the first
                                // column is used.
                                int nextStageIndex = 0;
                                for (int nextIndex = 0; nextIndex < metaDataColumns.length(); nextIndex++) {
                                    if (metaDataColumns.getString(nextIndex).equalsIgnoreCase("NextStage")) {
                                        nextStageIndex = nextIndex;
                                    }
                                }
                                JSONArray rows = jsonObject.getJSONArray("rows");
                                JSONArray actualData = rows.getJSONArray(0);
                                nextStage = actualData.getString(nextStageIndex);
                                try {
                                    new ActivityNavigation().navigateActivity(ActivityDocumentUpload.this, nextStage);
                                } catch (Exception e) {
                                }
                            }
                            connectServer.dismiss();
                            btnContinue.setEnabled(true);
                        } catch (Exception e) {
                            connectServer.dismiss();
                            e.printStackTrace();
                            btnContinue.setEnabled(true);
                            dcob.callAlert(fm, "Sorry", "Please Try again..!", R.id.activity_document_upload);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                connectServer.dismiss();
                btnContinue.setEnabled(true);
                dcob.handleResponseError(ActivityDocumentUpload.this, error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                // Unlike the other requests, this one reads the token from dcob when the headers
                // are built, and uses the context passed in.
                Map<String, String> param = getAuthHeader(context);
                param.put("Authorization", dcob.getAuthToken());
                return param;
            }
            public Map<String, String> getAuthHeader(Context context){
                Map<String, String> headerData = new HashMap<>();
                return headerData;
            }
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                return super.parseNetworkResponse(response);
            }
        };
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1.0f));
        VolleyRequester.getInstance(context).getRequestQueue().add(jsonObjectRequest);
    }
    /**
     * Reads the stream to the end in 1024-byte chunks; a 2500-byte file is read as 1024, 1024 and
     * 452 bytes. The caller closes the stream.
     */
    public byte[] getBytes(InputStream inputStream) throws IOException {
        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
        int bufferSize = 1024;
        byte[] buffer = new byte[bufferSize];
        int len;
        while ((len = inputStream.read(buffer)) != -1) {
            byteBuffer.write(buffer, 0, len);
        }
        return byteBuffer.toByteArray();
    }
    public void compressBitmap() {

    }

    /**
     * PNG is lossless, so the quality value of 100 has no effect. Returns null if compression
     * throws, for example on a null bitmap.
     */
    public byte[] getByteArray(Bitmap bmp) {
        try {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
            return stream.toByteArray();
        } catch (Exception e) {

        }
        return null;
    }
    public byte[] compressBitmap(Bitmap bmp, int quality) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, quality, stream);
        Toast.makeText(this, ""+stream.toByteArray().length, Toast.LENGTH_SHORT).show();
        return stream.toByteArray();
    }
    /**
     * Scales so the longer side equals maxSize while keeping the aspect ratio. A 3000 by 2000
     * image with a limit of 1080 becomes 1080 by 720. Images already within the limit keep their
     * size, and createScaledBitmap then returns the same bitmap.
     */
    public Bitmap getResizedBitmap(Bitmap image, int maxSize) {
        int width = image.getWidth();
        int height = image.getHeight();
        float bitmapRatio = (float) width / (float) height;
        if (width <= maxSize && height <= maxSize)
            maxSize = width;
        else if (bitmapRatio > 1) {
            width = maxSize;
            // The cast truncates: 2000 by 1333 at a limit of 720 gives a ratio of about 1.5 and a
            // height of 479.
            height = (int) (width / bitmapRatio);
        } else {
            // Portrait and square images take this branch: 1500 by 3000 at a limit of 720 becomes
            // 360 by 720, and 2000 by 2000 becomes 720 by 720.
            height = maxSize;
            width = (int) (height * bitmapRatio);
        }
        image = Bitmap.createScaledBitmap(image, width, height, true);
        return image;
    }

    /**
     * Upload taps set docCode, docName, proofId and slNo and open the chooser; list categories
     * first need a proof type picked and a free slot. Preview taps open the stored document for
     * the type, and label taps open the list picker.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.llUploadPan) {
            // Single documents use slot 0 and proof id "0".
            slNo = 0;
            proofId="0";

            docName = "PAN";
            docCode = DOCUMENT_PAN;
            uploadDocuments();
        } else if (id == R.id.llUploadSign) {
            proofId = "0";
            slNo = 0;
            docName = "Your signature";
            docCode = DOCUMENT_SIGN;
            uploadDocuments();
        } else if (id == R.id.llUploadPFP) {
            proofId = "0";
            slNo = 0;
            docName = "Passport first page";
            docCode = DOCUMENT_PASSPORT_FP;
            uploadDocuments();
        } else if (id == R.id.llUploadPLP) {
            proofId = "0";
            slNo = 0;
            docName = "Passport last page";
            docCode = DOCUMENT_PASSPORT_LP;
            uploadDocuments();
        } else if (id == R.id.llUploadVisa) {
            proofId = "0";
            slNo = 0;
            docName = "Visa/Resident card";
            docCode = DOCUMENT_VISA_RC;
            uploadDocuments();
        } else if (id == R.id.llUploadBank) {
            try {
                // The label reads "Select document proof" until a proof type is picked.
                if (!tvListBank.getText().toString().equalsIgnoreCase("Select document proof")) {
                    // slNo is the first free slot; with rows in slots 1 and 3, it is 2.
                    slNo = Integer.parseInt(getSlNo(bankList));
                    // getSlNo returns "6" when slots 1 to 5 are all taken, and this check turns
                    // that into the upload-limit message.
                    if (slNo > 5) {
                        dcob.showSnackBar(parentView, "Oops you have reached the upload limit", "Cancel");
                        return;
                    }
                    // The proof key is found from the label currently shown.
                    proofId = dcob.getKeyByValue(tvListBank.getText().toString(), listBank);
                    docName = "Bank proof";
                    docCode = DOCUMENT_BANK;
                    uploadDocuments();
                } else {
                    dcob.showSnackBar(parentView, "Select document to upload", "Ok");

                }
            } catch (Exception e) {
            }
        } else if (id == R.id.llPermUpload) {
            try {
                if (!tvListPerm.getText().toString().equalsIgnoreCase("Select document proof")) {
                    slNo = Integer.parseInt(getSlNo(pAddressList));
                    if (slNo > 5) {
                        dcob.showSnackBar(parentView, "Oops you have reached the upload limit", "Cancel");
                        return;
                    }
                    proofId = dcob.getKeyByValue(tvListPerm.getText().toString(), arrayLisetHelperClass.listAddressProof);

                    docName = "Permanent address proof";
                    docCode = DOCUMENT_ADDRESS_PERMANENT;
                    uploadDocuments();
                } else {
                    dcob.showSnackBar(parentView, "Select document to upload", "Ok");
                }
            } catch (Exception e) {
            }
        } else if (id == R.id.llUploadIncome) {
            try {
                if (!tvListIncome.getText().toString().equalsIgnoreCase("Select document proof")) {
                    slNo = Integer.parseInt(getSlNo(incomePList));
                    if (slNo > 5) {
                        dcob.showSnackBar(parentView, "Oops you have reached the upload limit", "Cancel");

                        return;
                    }
                    proofId = dcob.getKeyByValue(tvListIncome.getText().toString(), arrayLisetHelperClass.listIncomeProof);

                    docName = "Income proof";
                    docCode = DOCUMENT_INCOME;
                    uploadDocuments();
                } else {
                    dcob.showSnackBar(parentView, "Select document to upload", "Ok");

                }
            } catch (Exception e) {
            }
        } else if (id == R.id.llUploadNet) {
            try {
                if (!tvListNetworth.getText().toString().equalsIgnoreCase("Select document proof")) {
                    slNo = Integer.parseInt(getSlNo(networthList));
                    if (slNo > 5) {
                        dcob.showSnackBar(parentView, "Oops you have reached the upload limit", "Cancel");

                        return;
                    }
                    proofId = dcob.getKeyByValue(tvListNetworth.getText().toString(), arrayLisetHelperClass.listNetwothProof);

                    docName = "Networth proof";
                    docCode = DOCUMENT_NETWORTH;
                    uploadDocuments();
                } else {
                    dcob.showSnackBar(parentView, "Select document to upload", "Ok");

                }
            } catch (Exception e) {
            }
        } else if (id == R.id.llUploadSignProof) {
            try {
                if (!tvListSignMismatch.getText().toString().equalsIgnoreCase("Select document proof")) {
                    slNo = Integer.parseInt(getSlNo(signMissList));
                    if (slNo > 5) {
                        dcob.showSnackBar(parentView, "Oops you have reached the upload limit", "Cancel");
                        return;
                    }
                    proofId = dcob.getKeyByValue(tvListSignMismatch.getText().toString(), arrayLisetHelperClass.listSignMismatch);

                    docName = "Signature mismatch between PAN and uploaded sign";
                    docCode = DOCUMENT_SIGN_MISMATCH;
                    uploadDocuments();
                } else {
                    dcob.showSnackBar(parentView, "Select document to upload", "Ok");
                }
            } catch (Exception e) {
            }
        } else if (id == R.id.llUploadNameBank) {
            try {
                if (!tvListNameMismatchBank.getText().toString().equalsIgnoreCase("Select document proof")) {
                    slNo = Integer.parseInt(getSlNo(bankMissList));
                    if (slNo > 5) {
                        dcob.showSnackBar(parentView, "Oops you have reached the upload limit", "Cancel");
                        return;
                    }
                    proofId = dcob.getKeyByValue(tvListNameMismatchBank.getText().toString(), arrayLisetHelperClass.listBankMismatch);

                    docName = "Name mismatch between bank and account opening name";
                    docCode = DOCUMENT_BANK_MISMATCH;
                    uploadDocuments();
                } else {
                    dcob.showSnackBar(parentView, "Select document to upload", "Ok");

                }
            } catch (Exception e) {
            }
        } else if (id == R.id.llUploadNamePAN) {
            try {
                if (!tvListNameMismatchPAN.getText().toString().equalsIgnoreCase("Select document proof")) {
                    slNo = Integer.parseInt(getSlNo(PANMissList));
                    if (slNo > 5) {
                        dcob.showSnackBar(parentView, "Oops you have reached the upload limit", "Cancel");
                        return;
                    }
                    proofId = dcob.getKeyByValue(tvListNameMismatchPAN.getText().toString(), arrayLisetHelperClass.listPanMismatch);

                    docName = "Name mismatch between PAN and account opening name";
                    docCode = DOCUMENT_PAN_MISMATCH;
                    uploadDocuments();
                } else {
                    dcob.showSnackBar(parentView, "Select document to upload", "Ok");
                }
            } catch (Exception e) {
            }
        } else if (id == R.id.llPreviewPan) {
            // The id is null when nothing of that type is stored; printSelectedDocument still
            // sends the request.
            printSelectedDocument(mapPrintId.get(DOCUMENT_PAN), "T");
        } else if (id == R.id.llPreviewSign) {
            printSelectedDocument(mapPrintId.get(DOCUMENT_SIGN), "T");
        } else if (id == R.id.llPreviewBank) {
            printSelectedDocument(mapPrintId.get(DOCUMENT_BANK), "T");
        } else if (id == R.id.llPermPreview) {
            printSelectedDocument(mapPrintId.get(DOCUMENT_ADDRESS_PERMANENT), "T");
        } else if (id == R.id.llPreviewIncome) {
            printSelectedDocument(mapPrintId.get(DOCUMENT_INCOME), "T");
        } else if (id == R.id.llPreviewNet) {
            printSelectedDocument(mapPrintId.get(DOCUMENT_NETWORTH), "T");
        } else if (id == R.id.llPreviewPFP) {
            printSelectedDocument(mapPrintId.get(DOCUMENT_PASSPORT_FP), "T");
        } else if (id == R.id.llPreviewPLP) {
            printSelectedDocument(mapPrintId.get(DOCUMENT_PASSPORT_LP), "T");
        } else if (id == R.id.llPreviewVisa) {
            printSelectedDocument(mapPrintId.get(DOCUMENT_VISA_RC), "T");
        } else if (id == R.id.llPreviewSignProof) {
            printSelectedDocument(mapPrintId.get(DOCUMENT_SIGN_MISMATCH), "T");
        } else if (id == R.id.llPreviewNameBank) {
            printSelectedDocument(mapPrintId.get(DOCUMENT_BANK_MISMATCH), "T");
        } else if (id == R.id.llPreviewNamePAN) {
            printSelectedDocument(mapPrintId.get(DOCUMENT_PAN_MISMATCH), "T");
        } else if (id == R.id.tvListBank) {
            // Opens the bank proof list over the page, on the back stack.
            try {
                FragmentTransaction ft = fm.beginTransaction();

                FragmentListDocumentUpload dialog = new FragmentListDocumentUpload(ActivityDocumentUpload.this, listBank);
                dialog.setListClickListener(new FragmentListDocumentUpload.OnDocumentListItemClicked() {
                    @Override
                    public void onDocItemClick(String selectedValue, String selectedDoc) {
                        tvListBank.setText(selectedDoc);
                        try {
                            // Picking a proof type sends a delete for every document already
                            // uploaded in the category, empties its list and greys the upload
                            // icon. The other list pickers below do the same.
                            deleteUpdated(bankList, bankAdapter);
                            imvBankUpload.setImageDrawable(getResources().getDrawable(R.drawable.svg_upload_grey));
                        } catch (Exception e) {
                        }
                    }
                });
                ft.replace(R.id.activity_document_upload, dialog);
                ft.addToBackStack(null);
                ft.commit();
            } catch (Exception e) {
            }
        } else if (id == R.id.tvListIncome) {
            try {
                FragmentTransaction ft = fm.beginTransaction();

                FragmentListDocumentUpload dialog = new FragmentListDocumentUpload(ActivityDocumentUpload.this, arrayLisetHelperClass.listIncomeProof);
                dialog.setListClickListener(new FragmentListDocumentUpload.OnDocumentListItemClicked() {
                    @Override
                    public void onDocItemClick(String selectedValue, String selectedDoc) {
                        tvListIncome.setText(selectedDoc);
                        try {
                            deleteUpdated(incomePList, incAdapter);
                            imvIncomeUpload.setImageDrawable(getResources().getDrawable(R.drawable.svg_upload_grey));
                        } catch (Exception e) {
                        }
                    }
                });
                ft.replace(R.id.activity_document_upload, dialog);
                ft.addToBackStack(null);
                ft.commit();
            } catch (Exception e) {
            }
        } else if (id == R.id.tvListNet) {
            try {
                FragmentTransaction ft = fm.beginTransaction();

                FragmentListDocumentUpload dialog = new FragmentListDocumentUpload(ActivityDocumentUpload.this, arrayLisetHelperClass.listNetwothProof);
                dialog.setListClickListener(new FragmentListDocumentUpload.OnDocumentListItemClicked() {
                    @Override
                    public void onDocItemClick(String selectedValue, String selectedDoc) {
                        tvListNetworth.setText(selectedDoc);
                        try {
                            deleteUpdated(networthList, netAdapter);
                            imvNetworthUpload.setImageDrawable(getResources().getDrawable(R.drawable.svg_upload_grey));
                        } catch (Exception e) {
                        }
                    }
                });
                ft.replace(R.id.activity_document_upload, dialog);
                ft.addToBackStack(null);
                ft.commit();
            } catch (Exception e) {

            }
        } else if (id == R.id.tvPermList) {
            try {
                FragmentTransaction ft = fm.beginTransaction();

                FragmentListDocumentUpload dialog = new FragmentListDocumentUpload(ActivityDocumentUpload.this, arrayLisetHelperClass.listAddressProof);
                dialog.setListClickListener(new FragmentListDocumentUpload.OnDocumentListItemClicked() {
                    @Override
                    public void onDocItemClick(String selectedValue, String selectedDoc) {
                       // The permanent-address picker also records the picked key and label, then
                       // sets up the number field for the type and clears it. Aadhaar takes four
                       // digits; passport, licence and voter id take up to 12 characters; NREGA
                       // takes up to 27. The date row shows only for passport and licence. Keys
                       // outside these five leave the field as it was.
                       listSelectedDocument = selectedDoc;
                       addressProofId = selectedValue;
                        tvListPerm.setText(selectedDoc);
                        try {
                            deleteUpdated(pAddressList, pAddAdapter);
                            imvPermAddUpload.setImageDrawable(getResources().getDrawable(R.drawable.svg_upload_grey));
                        } catch (Exception e) {

                        }
                        switch (selectedValue) {
                            case LIST_ITEM_PASSPORT:
                                etPermDocNo.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12),
                                        docID_filter[0]});
                                etPermDocNo.setInputType(InputType.TYPE_CLASS_TEXT);
                                llPermDocNo.setVisibility(View.VISIBLE);
                                tilDocDate.setVisibility(View.VISIBLE);
                                etPermDocNo.setText(null);
                                tvPermDocNumber.setText("Passport number");
                                break;
                            case LIST_ITEM_LICENCE:
                                etPermDocNo.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12),
                                        docID_filter[0]});
                                etPermDocNo.setInputType(InputType.TYPE_CLASS_TEXT);
                                llPermDocNo.setVisibility(View.VISIBLE);
                                tilDocDate.setVisibility(View.VISIBLE);
                                etPermDocNo.setText(null);
                                tvPermDocNumber.setText("Driving licence number");
                                break;
                            case LIST_ITEM_VOTER_ID:
                                llPermDocNo.setVisibility(View.VISIBLE);
                                tilDocDate.setVisibility(View.GONE);
                                etPermDocNo.setText(null);
                                etPermDocNo.setFilters(new InputFilter[]{
                                        new InputFilter.LengthFilter(12),
                                        docID_filter[0]
                                });
                                etPermDocNo.setInputType(InputType.TYPE_CLASS_TEXT);
                                tvPermDocNumber.setText("Voters ID number");
                                break;
                            case LIST_ITEM_AADHAAR:
                                llPermDocNo.setVisibility(View.VISIBLE);
                                tilDocDate.setVisibility(View.GONE);
                                etPermDocNo.setText(null);
                                etPermDocNo.setFilters(new InputFilter[]{
                                        new InputFilter.LengthFilter(4),
                                        aadharFilter[0]
                                });
                                etPermDocNo.setInputType(InputType.TYPE_CLASS_NUMBER);
                                tvPermDocNumber.setText("Last 4 digits of aadhaar number");
                                break;
                            case LIST_ITEM_NGRA:
                                llPermDocNo.setVisibility(View.VISIBLE);
                                tilDocDate.setVisibility(View.GONE);
                                etPermDocNo.setText(null);
                                etPermDocNo.setFilters(new InputFilter[]{
                                        new InputFilter.LengthFilter(27),
                                        docID_filter[0]
                                });
                                etPermDocNo.setInputType(InputType.TYPE_CLASS_TEXT);
                                tvPermDocNumber.setText("NREGA job card number");
                                break;
                        }
                    }
                });
                ft.replace(R.id.activity_document_upload, dialog);
                ft.addToBackStack(null);
                ft.commit();
            } catch (Exception e) {

            }
        } else if (id == R.id.tvListSignProof) {
            try {
                FragmentTransaction ft = fm.beginTransaction();

                FragmentListDocumentUpload dialog = new FragmentListDocumentUpload(ActivityDocumentUpload.this, arrayLisetHelperClass.listSignMismatch);
                dialog.setListClickListener(new FragmentListDocumentUpload.OnDocumentListItemClicked() {
                    @Override
                    public void onDocItemClick(String selectedValue, String selectedDoc) {
                        tvListSignMismatch.setText(selectedDoc);
                        try {
                            deleteUpdated(signMissList, signMissAdapter);
                            imvSignMissmatchPANUpload.setImageDrawable(getResources().getDrawable(R.drawable.svg_upload_grey));
                        } catch (Exception e) {
                        }
                    }
                });
                ft.replace(R.id.activity_document_upload, dialog);
                ft.addToBackStack(null);
                ft.commit();
            } catch (Exception e) {

            }
        } else if (id == R.id.tvListNameBank) {
            try {
                FragmentTransaction ft = fm.beginTransaction();

                FragmentListDocumentUpload dialog = new FragmentListDocumentUpload(ActivityDocumentUpload.this, arrayLisetHelperClass.listBankMismatch);
                dialog.setListClickListener(new FragmentListDocumentUpload.OnDocumentListItemClicked() {
                    @Override
                    public void onDocItemClick(String selectedValue, String selectedDoc) {
                        tvListNameMismatchBank.setText(selectedDoc);
                        try {
                            deleteUpdated(bankMissList, bankMissAdapter);
                            imvNameMissMatchBankUpload.setImageDrawable(getResources().getDrawable(R.drawable.svg_upload_grey));
                        } catch (Exception e) {
                        }
                    }
                });
                ft.replace(R.id.activity_document_upload, dialog);
                ft.addToBackStack(null);
                ft.commit();
            } catch (Exception e) {

            }
        } else if (id == R.id.tvListNamePAN) {
            try {
                FragmentTransaction ft = fm.beginTransaction();

                FragmentListDocumentUpload dialog = new FragmentListDocumentUpload(ActivityDocumentUpload.this, arrayLisetHelperClass.listPanMismatch);
                dialog.setListClickListener(new FragmentListDocumentUpload.OnDocumentListItemClicked() {
                    @Override
                    public void onDocItemClick(String selectedValue, String selectedDoc) {
                        tvListNameMismatchPAN.setText(selectedDoc);
                        try {
                            deleteUpdated(PANMissList, panMissAdapter);
                            imvNameMissMatchPANUpload.setImageDrawable(getResources().getDrawable(R.drawable.svg_upload_grey));
                        } catch (Exception e) {
                        }
                    }
                });
                ft.replace(R.id.activity_document_upload, dialog);
                ft.addToBackStack(null);
                ft.commit();
            } catch (Exception e) {

            }
        }
    }
    /**
     * Permanent-address proof key from the load response or the picker; null until one of them
     * sets it.
     */
    private String addressProofId;
    /**
     * Returns the lowest slot from 1 to 5 that is not in the list, otherwise "6". Slots held 1, 2,
     * 4 give "3". Slots held 1 to 5 give "6".
     */
    private String getSlNo(ArrayList<ModelDocListView> listDetail) {
        if (!hasSlNo(listDetail, 1)) {
            return "1";
        } else if (!hasSlNo(listDetail, 2)) {
            return "2";
        } else if (!hasSlNo(listDetail, 3)) {
            return "3";
        } else if (!hasSlNo(listDetail, 4)) {
            return "4";
        } else if (!hasSlNo(listDetail, 5)) {
            return "5";
        }
        return "6";
    }

    /**
     * A row whose slNo is not an integer makes parseInt throw. In onClick, the surrounding catch
     * then drops the tap.
     */
    private boolean hasSlNo(ArrayList<ModelDocListView> listDetail, int num) {
        for (int index = 0; index < listDetail.size(); index++) {
            if (Integer.parseInt(listDetail.get(index).slNo) == num) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sends one delete request per row, all sharing connectServer. It then clears the list and
     * refreshes the adapter right away, without waiting for the replies.
     */
    public void deleteUpdated(ArrayList<ModelDocListView> list, AdapterDocumentUploadedList adapter) {
        for (int index = 0; index < list.size(); index++) {
            deleteSelectedDocument(list.get(index).docId);
        }
        list.clear();
        adapter.notifyDataSetChanged();
    }

    /**
     * Recompresses once as JPEG, at a quality scaled by how far the size is over the target, so
     * the result is not guaranteed to fit; uploadDocument checks again. A 1600000-byte PNG against
     * 1500000 gives quality 93, and 1000000 bytes against 30000 gives 3, which is doubled to 6.
     */
    public byte[] resize_filesize(Bitmap b, int size, int targetSize) {

        try {

            // Integer arithmetic. With a 1,500,000 target and a 3,000,000-byte PNG, the quality is
            // 50. With a 30,000 target and a 200,000-byte signature, it is 15 before the doubling
            // below. The largest product here is 1,500,000 * 100, which fits in an int. This is
            // only reached when size is larger than targetSize, so size is never zero and the percent is
            // below 100.
            int percent = (targetSize * 100) / size;
            // Qualities under 20 are doubled, so 3 becomes 6 and 19 becomes 38.
            if (percent < 20) {
                percent = percent * 2;
            }
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // For JPEG the quality value directly trades file size against detail.
            b.compress(Bitmap.CompressFormat.JPEG, percent, stream);
            stream.close();
            return stream.toByteArray();
        } catch (Exception e) {
            Toast.makeText(ActivityDocumentUpload.this, "Compressing Failed", Toast.LENGTH_SHORT).show();
        }
        return null;
    }

    /**
     * Encodes a bitmap as JPEG at quality 100, or shows a toast and returns null if compression
     * fails.
     */
    public byte[] imageConvert(Bitmap imagem) {

        byte byteimagem[] = null;
        try {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            imagem.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            stream.close();
            byteimagem = stream.toByteArray();
        } catch (Exception e) {
            Toast.makeText(ActivityDocumentUpload.this, "Conversion Failed", Toast.LENGTH_SHORT).show();
        }
        return byteimagem;
    }

    /**
     * Hands the pause event to dcob after the framework call.
     */
    @Override
    protected void onPause() {
        super.onPause();
        dcob.pause(this);

    }

    /**
     * Hands the destroy event to dcob after the framework call.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        dcob.destroy(this);
    }

    /**
     * Tells dcob about a memory trim at any level.
     */
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        dcob.onMemoryCleared(this);
    }

    /**
     * Hands the stop event to dcob after the framework call.
     */
    @Override
    protected void onStop() {
        super.onStop();
        dcob.stop(this);
    }

}
