/*
 * Shows a dialog listing commodity symbols with their categories and sends the chosen categories
 * to a stored-procedure endpoint as an XML string wrapped in a JSON request. Rows come from the
 * symbol and participant-description lists held by ArrayLisetHelperClass. The continue button
 * reads that same symbol list again, so any change made to those shared entries after the view is
 * built is what gets sent. On a successful reply the label passed in may be changed and disabled,
 * and a snackbar is shown on the parent view. The endpoint URL comes from properties loaded from a
 * raw resource when the view is built.
 */
package com.mirarel.hello_geojit.Fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.mirarel.hello_geojit.Adapter.AdapterCommodityCategory;
import com.mirarel.hello_geojit.Model.ModelArrayList;
import com.mirarel.hello_geojit.Model.ModelCommodityCategory;
import com.mirarel.hello_geojit.R;
import com.mirarel.hello_geojit.Services.VolleyRequester;
import com.mirarel.hello_geojit.Util.ArrayLisetHelperClass;
import com.mirarel.hello_geojit.Util.DCOB;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentCommodityCategory extends DialogFragment {

    private DCOB dcob;
    private ArrayList<ModelArrayList> titleList;
    private ArrayList<String> spinnerList;
    private ArrayList<ModelCommodityCategory> modelList;
    private AdapterCommodityCategory adapter;
    private Properties properties;
    private InputStream inputStream;
    private RecyclerView recyclerView;
    private TextView btn;
    private LinearLayout llCommodityCategory;
    private TextView tv;
    private View parentView;
    private Activity activity;
    /**
     * Set by the continue button before the request is queued and read later in the response
     * listener to decide whether the label is updated.
     */
    private boolean categoryChanged;

    public FragmentCommodityCategory() {
        // Required empty public constructor
    }
    /**
     * tv is the label updated after a successful change and view is where snackbars are shown; the
     * empty constructor leaves these and activity null.
     */
    public FragmentCommodityCategory(Activity activity,TextView tv,View view) {
        this.activity=activity;
        this.tv=tv;
        parentView=view;
    }

    @Override
    public void onResume() {
        super.onResume();
          dcob.resume(activity);
        //changing the window color on passing element and window
        dcob.changeWindowColor(getActivity().getWindow() , getResources().getColor(R.color.windowElements),getResources().getColor(R.color.windowElements));
    }

    @Override
    public void onStop() {
        super.onStop();
       dcob.stop(getActivity());

        dcob.changeWindowColor(getActivity().getWindow() , getResources().getColor(R.color.Layer0),getResources().getColor(R.color.Layer0));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dcob = DCOB.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_commodity_category, container, false);

        // The URL_EXECUTE_SP lookup in updateCommSymbolResponse reads these properties; if loading
        // fails they stay empty, and the stream is still closed in the finally block.
        try{
            properties = new Properties();
            inputStream = this.getResources().openRawResource(R.raw.dcob2config);
            properties.load(inputStream);
        }catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null) inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        recyclerView = view.findViewById(R.id.rvCommodityCategory);
        btn = view.findViewById(R.id.btnContinueCommodity);
        llCommodityCategory = view.findViewById(R.id.llCommodityCategory);

        titleList = ArrayLisetHelperClass.getInstance().listSymbol;
        spinnerList = ArrayLisetHelperClass.getInstance().listParticipantDescription;

        modelList = new ArrayList<>();

        // Builds one model per symbol entry and gives every row the same shared description list;
        // for example three symbols produce three rows, each offering the full list.
        for (int i = 0; i < titleList.size(); i++) {
            modelList.add(
                    new ModelCommodityCategory(
                            titleList.get(i).key,
                            titleList.get(i).value,
                            spinnerList
                    )
            );
        }
        try {
            adapter = new AdapterCommodityCategory(getActivity(), modelList);
            recyclerView.setAdapter(adapter);
        }catch (Exception e){}
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each non-OTHERS entry adds one Data element, so two such entries give a Document
                // holding two Data elements; entries whose category is OTHERS, compared
                // case-insensitively, are left out, and if every entry is OTHERS an empty Document
                // is sent.
                String xml ="<Document>";
                categoryChanged = false;
                       for(int i =0 ; i < ArrayLisetHelperClass.getInstance().listSymbol.size(); i++){
                           if(!ArrayLisetHelperClass.getInstance().listSymbol.get(i).value.equalsIgnoreCase("OTHERS")){
                               // A non-OTHERS row marks the label and disables it once the
                               // server confirms the change.
                               categoryChanged = true;
                                xml = xml +"<Data>"
                                        +"<MasterSymbol>"+ArrayLisetHelperClass.getInstance().listSymbol.get(i).key+"</MasterSymbol>"
                                        +"<Category>"+ArrayLisetHelperClass.getInstance().listSymbol.get(i).value+"</Category>"
                                        +"</Data>";
                           }
                         }

                try{
                    // The dialog is removed right after the request is queued, without waiting for
                    // the reply; the listener then still updates the label and parent view it was
                    // given.
                    JSONObject jsonObject = updateCommSymbolString(xml+"</Document>");
                    updateCommSymbolResponse(jsonObject,getContext());
                    getFragmentManager().beginTransaction().remove(FragmentCommodityCategory.this).commit();
                }catch (Exception e){}
            }
        });

        llCommodityCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the outer layout closes the dialog without sending anything.
                getFragmentManager().beginTransaction().remove(FragmentCommodityCategory.this).commit();
            }
        });

        // Keeps the soft keyboard hidden while the dialog is shown.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        dcob.hideKeyboard(activity);
        return view;
    }

    /**
     * Wraps the XML in the request body: one detail entry with the application id, user, a source
     * tag built from the version name, the page name and the XML, plus request id 100003, zero
     * output tables and the database connection name. Returns null if building the JSON fails.
     */
    private JSONObject updateCommSymbolString(String xml){

        JSONObject jsonObject = null;

        try {
            JSONObject request = new JSONObject();
            request.put("batchStatus", "false");

            JSONArray jsonArray = new JSONArray();

            JSONObject detail = new JSONObject();
            detail.put("ApplicationID", dcob.getApplicationId());
            detail.put("EUser", "GIT");
            detail.put("Source", "DCOB-ANDROID-V2"+getString(R.string.version_name));
            detail.put("Page", "CommCategory");
            detail.put("XMLString", xml);

            jsonArray.put(detail);

            request.put("detailArray", jsonArray);
            request.put("requestId", 100003);
            request.put("outTblCount", 0);
            request.put("dbConn", "dbDCOB");

            jsonObject = request;

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Posts the body to URL_EXECUTE_SP. In the reply a non-zero errorCode shows errorMsg in a
     * snackbar and zero counts as success; network or HTTP failures go to the error listener,
     * which shows the error text in a toast.
     */
    private void updateCommSymbolResponse(final JSONObject jsonObject, final Context context) {


        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, properties.getProperty("URL_EXECUTE_SP"),
                jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {

                            if (response.getInt("errorCode") != 0) {
                                String errorMessage = response.getString("errorMsg");
                                        dcob.showSnackBar(parentView,"Error : " + errorMessage,"Ok");
                                    } else {
                                        if (categoryChanged) {
                                            tv.setText("Changed");
                                            tv.setEnabled(false);
                                        }
                                        dcob.showSnackBar(parentView,"Commodity Trade classification changed","Ok");
                                    }


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(context, String.valueOf(error), Toast.LENGTH_SHORT).show();
                    }
                }) {
            // Starts the header map empty, so the Authorization value that getHeaders adds from
            // DCOB is the only header this request adds.
            public Map<String, String> getAuthHeader(Context context) {
                return new HashMap<>();
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = getAuthHeader(getContext());
                params.put("Authorization", dcob.getAuthToken());
                return params;
            }

            // Parsing is left to JsonObjectRequest, so the reply body is read as a JSON object.
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                return super.parseNetworkResponse(response);
            }
        };

        // Allows 15 seconds per attempt with Volley's default retry count and backoff multiplier.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(15000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Access the RequestQueue through your singleton class.
        VolleyRequester.getInstance(context).getRequestQueue().add(jsonObjectRequest);

    }

    @Override
    public void onPause() {
        super.onPause();
        dcob.pause(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dcob.destroy(getActivity());
    }
}
