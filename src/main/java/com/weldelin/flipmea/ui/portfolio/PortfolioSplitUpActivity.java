/*
 * Shows the split-up rows for one portfolio holding passed in the "selected" intent extra.
 * onCreate binds the list to an adapter over the shared list field and, if a holding is present,
 * shows a progress dialog and starts a two-step request chain. A client-ID request comes first,
 * and its callback sends the split-up request with that ID plus the holding's ISIN and venue code.
 * The second callback parses the second result set into SplitUpRes9VO rows, tidies their type and
 * date text, refills the list in place and notifies the adapter. Each path that ends the chain
 * dismisses the dialog, and failures show a toast.
 */
package com.weldelin.flipmea.ui.portfolio;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.weldelin.flipmea.FlipMeActivity;
import com.weldelin.flipmea.conf.LocaleMsgs;
import com.weldelin.flipmea.controller.mds.MDSMessageControllerWIthJsonData;
import com.weldelin.flipmea.gbnpp.R;
import com.weldelin.flipmea.message.MessageSource;
import com.weldelin.flipmea.ui.adapters.PortfolioSplitUpAdapter;
import com.weldelin.flipmea.ui.portfolio.avgrate.avgrate.SplitUpRes9VO;
import com.weldelin.flipmea.ui.portfolio.avgrate.clientid.ClientIdVO;
import com.weldelin.flipmea.ui.portfolio.avgrate.clientid.ResultObj;
import com.weldelin.flipmea.ui.report.PortfolioItems;
import com.weldelin.flipmea.util.DateUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PortfolioSplitUpActivity extends FlipMeActivity{
    /**
     * Created lazily by showProgress and reused on later calls; dismissProgress copes with it
     * still being null.
     */
    private ProgressDialog pd;
    private PortfolioSplitUpAdapter adapter;
    /**
     * Backing list handed to the adapter; the split-up callback clears and refills this same
     * instance, so the adapter never has to be rebuilt.
     */
    private ArrayList<SplitUpRes9VO> list = new ArrayList<>();
    /**
     * sendRequest reads this holding's ISIN and venue code when it builds the second request, so
     * it must be non-null before sendRequest runs.
     */
    private PortfolioItems item;

    @Override
    public void onCreate(Bundle savedState){
        super.onCreate(savedState);
        setContentView(R.layout.activity_portfolio_split_up);
        ListView listView = findViewById(R.id.listView);
        // The empty view also shows when no "selected" extra arrives, because a list with no
        // adapter counts as empty.
        listView.setEmptyView(findViewById(android.R.id.empty));
        if(getIntent().hasExtra("selected")){
            // The adapter must exist before sendRequest, because the split-up callback calls
            // notifyDataSetChanged on it.
            adapter = new PortfolioSplitUpAdapter(this,list);
            listView.setAdapter(adapter);
            item = getIntent().getParcelableExtra("selected");
            // A null holding skips the network chain entirely and just blanks the title.
            if(item != null){
                showProgress();
                sendRequest();
                setActivityTitle(item.getSymbol());
            }else{
                setActivityTitle("");
            }
        }
        findViewById(R.id.header_linearlayout_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * The client ID has to come first because it is the first argument of the split-up request;
     * results reach the screen only through the two MessageSource callbacks.
     */
    private void sendRequest(){
        MDSMessageControllerWIthJsonData.getInstance().sendClientIDRequest(new MessageSource() {
            @Override
            public void handleMessageError(String s) {
                dismissProgress();
                Toast.makeText(PortfolioSplitUpActivity.this, LocaleMsgs.str[49],Toast.LENGTH_SHORT).show();
            }

            @Override
            public void handleMessageInfo(String s) {
                ClientIdVO clientIdVO = new Gson().fromJson(s,ClientIdVO.class);
                // The outer and the inner errorCode must both be 0 to go on; any other outcome
                // dismisses the dialog and shows a toast.
                if(clientIdVO.getErrorCode() == 0){
                    if(clientIdVO.getIntReqObj().getErrorCode() == 0){
                        long cliendId = 0;
                        // Each result set overwrites cliendId with its first row's CLIENTID, so
                        // the last set wins: sets [[7],[9]] give 9. An empty set stops the chain
                        // before the second request, and with no sets at all the ID stays 0 and is
                        // still sent.
                        for (List<ResultObj> resultSet : clientIdVO.getIntReqObj().getResultObj()) {
                            if(resultSet.size() > 0){
                                cliendId = resultSet.get(0).getCLIENTID();
                            }else{
                                dismissProgress();
                                Toast.makeText(PortfolioSplitUpActivity.this, LocaleMsgs.str[49], Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                        MDSMessageControllerWIthJsonData.getInstance().sendPortfolioSplitUpRequest(new MessageSource() {
                            @Override
                            public void handleMessageError(String s) {
                                Toast.makeText(PortfolioSplitUpActivity.this, s, Toast.LENGTH_SHORT).show();
                                dismissProgress();
                            }

                            @Override
                            public void handleMessageInfo(String s) {
                                try {
                                    JSONObject object = new JSONObject(s);
                                    // getJSONObject and getInt throw JSONException when a key is
                                    // missing, which ends in the catch below with the same toast
                                    // as a nonzero error code.
                                    JSONObject intReObj = object.getJSONObject("intReqObj");
                                    int errorCode = object.getInt("errorCode");
                                    int errCode = intReObj.getInt("errorCode");
                                    if (errorCode == 0 && errCode == 0) {
                                        Gson gson = new Gson();
                                        JSONArray array = intReObj.getJSONArray("resultObj");
                                        // the split-up rows are in the second result set
                                        if (array.length() > 1) {
                                            JSONArray splitArray = array.getJSONArray(1);
                                            // The TypeToken carries the generic List element type
                                            // that a class literal cannot express, so Gson builds
                                            // SplitUpRes9VO objects rather than maps.
                                            Type listType = new TypeToken<List<SplitUpRes9VO>>() {
                                            }.getType();
                                            List<SplitUpRes9VO> vos = gson.fromJson(splitArray.toString(), listType);
                                            for (SplitUpRes9VO vo : vos) {
                                                // Removes whitespace followed by TRADE, so "NORMAL
                                                // TRADE" becomes "NORMAL"; a bare "TRADE" stays as
                                                // it is because the pattern needs leading
                                                // whitespace.
                                                if(vo.getSaudaType().contains("TRADE")){
                                                    vo.setSaudaType(vo.getSaudaType().replaceAll("\\s+TRADE",""));
                                                }
                                                // The catch is per row, so a date that fails to
                                                // parse keeps its original text and the loop carries
                                                // on with the next row.
                                                try {
                                                    if (vo.getTrandate()!=null && !vo.getTrandate().trim().isEmpty()) {
                                                        String tranDate = DateUtil.dateToString(DateUtil.stringToDate(vo.getTrandate(), "MMM d, yyyy hh:mm:ss aa"), "dd/MM/yyyy");
                                                        vo.setTrandate(tranDate);
                                                    }
                                                } catch (ParseException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            // clear and addAll change the list the adapter already
                                            // holds, so notifyDataSetChanged is enough to redraw
                                            // it.
                                            list.clear();
                                            list.addAll(vos);
                                            adapter.notifyDataSetChanged();
                                        } else{
                                            Toast.makeText(PortfolioSplitUpActivity.this, LocaleMsgs.str[49], Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        Toast.makeText(PortfolioSplitUpActivity.this, LocaleMsgs.str[49], Toast.LENGTH_SHORT).show();
                                    }
                                } catch (JSONException e) {
                                    Toast.makeText(PortfolioSplitUpActivity.this, LocaleMsgs.str[49], Toast.LENGTH_SHORT).show();
                                    e.printStackTrace();
                                }
                                // Runs after every branch of the try, including the JSON error
                                // path, so the dialog closes once per split-up response.
                                dismissProgress();
                            }
                        },String.valueOf(cliendId),item.getIsin(),item.getVenueCode());
                    }else{
                        dismissProgress();
                        Toast.makeText(PortfolioSplitUpActivity.this, LocaleMsgs.str[49], Toast.LENGTH_SHORT).show();
                    }
                }else{
                    dismissProgress();
                    Toast.makeText(PortfolioSplitUpActivity.this, LocaleMsgs.str[49], Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void setActivityTitle(String title) {
        TextView textView = (TextView) findViewById(R.id.title_text);
        textView.setText(title);
    }

    /**
     * Skipping show when the dialog is already visible means repeated calls never stack dialogs.
     * Because it is cancelable, the user can dismiss it with back while the requests keep running,
     * and exceptions thrown while showing are only logged.
     */
    private void showProgress() {
        try {
            if (pd == null) {
                pd = new ProgressDialog(this);
                pd.setMessage(LocaleMsgs.str[57]);
                pd.setTitle("");
                pd.setCancelable(true);
            }
            if(!pd.isShowing())
                pd.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only a dialog that exists and is showing gets dismissed, so this can be called on paths
     * where showProgress never ran or the user already cancelled.
     */
    private void dismissProgress() {
        try {
            if (pd != null && pd.isShowing())
                pd.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
