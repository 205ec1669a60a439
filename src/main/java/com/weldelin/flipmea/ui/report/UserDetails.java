/*
 * Shows the signed-in user's profile, depository and bank details as label and value rows in a
 * table. On each resume a lock screen is shown, and the profile request is sent to
 * OMSMessageController at once if a pattern is set or the user is logged in, and again after a
 * successful unlock; the reply arrives in handleProfileData. That method clears the table, then
 * for each non-empty list places one record in the shared map field and calls update, which turns
 * the map into rows. Rows are added through runOnUiThread, so the data may be delivered on another
 * thread.
 */
package com.weldelin.flipmea.ui.report;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TabHost;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.weldelin.flipmea.FlipMeActivity;
import com.weldelin.flipmea.conf.LocaleMsgs;
import com.weldelin.flipmea.controller.oms.OMSMessageController;
import com.weldelin.flipmea.data.User;
import com.weldelin.flipmea.gbnpp.R;
import com.weldelin.flipmea.message.MessageHandler;
import com.weldelin.flipmea.message.MessageSource;
import com.weldelin.flipmea.ui.Workspace;
import com.weldelin.flipmea.util.ArrayList;
import com.weldelin.flipmea.util.LockDialog;

import java.util.Hashtable;
import java.util.Locale;

public class UserDetails extends FlipMeActivity implements MessageSource,
        Workspace.OnTabWidgetHide {
    private boolean isRemainOne;
    /**
     * Record being rendered; handleProfileData sets it just before each update call and
     * addOnScreen reads it.
     */
    private Hashtable map;
    /**
     * Section codes passed to update; each one selects which key and label arrays addOnScreen
     * uses.
     */
    private final int TYPE_PROFILE = 1;
    private final int TYPE_DP = 2;
    private final int TYPE_BANK = 3;
    /**
     * Set to true whenever data arrives; volatile makes the write visible across threads.
     */
    private volatile boolean dataReceived;
    private TableLayout table;

    /**
     * Profile keys in display order; the label for VALID_KEYS[i] is DISPLAY_TEXTS[i], so these
     * arrays pair by index.
     */
    private String VALID_KEYS[] = {"USERCODE", "CLIENTTYPE","USERNAME", "ADDRESS", "EMAILID", "PHONENO", "LOCATION"};
    private String DISPLAY_TEXTS[] = {LocaleMsgs.str[214], LocaleMsgs.str[215], LocaleMsgs.str[216], LocaleMsgs.str[217],LocaleMsgs.str[220],LocaleMsgs.str[221],LocaleMsgs.str[222], LocaleMsgs.str[218], LocaleMsgs.str[219]};

    /**
     * DP and bank keys pair with their label arrays by index in the same way.
     */
    private String VALID_DP_KEYS[]   = {"DPCODE", "DPID", "DPACNO"};
    private String DISPLAY_DP_TEXTS[] = {"DP Code", "DP ID", "DP Acc No" };
    private String VALID_BANK_KEYS[] = {"BANKNAME", "BANKACNO"};
    private String DISPLAY_BANK_TEXTS[] = {"Bank Name",  "Bank Acc No"};

    private View layout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.userdetails);
        table = (TableLayout) findViewById(R.id.ud_table);
        layout = this.findViewById(R.id.ud_img);
        setActivityTitle();
    }

    public void handleProfileData(ArrayList vObjProfileData, ArrayList vObjDpData, ArrayList vObjBankData) {
        dataReceived = true;
        try {
            // Posted before any row is added; posted tasks run in order, and runOnUiThread runs at
            // once on the UI thread, so the clear always precedes the new rows.
            runOnUiThread(new Runnable() {
                public void run() {
                    if (table != null)
                        table.removeAllViews();
                }
            });


            if(vObjProfileData!=null && vObjProfileData.size()>0) {
                map= (Hashtable)vObjProfileData.elementAt(0);
                update(TYPE_PROFILE);
            }
            if(vObjDpData!=null && vObjDpData.size()>0) {
                // use the first active DP entry, or none
                for(int i=0;i<vObjDpData.size();i++){
                    map= (Hashtable)vObjDpData.elementAt(i);
                    if("Y".equals(map.get("ACTIVEFLAG"))) break;
                    map=null;
                }
                update(TYPE_DP);
            }
            if(vObjBankData!=null && vObjBankData.size()>0) {
                // Only the first bank record is shown.
                map= (Hashtable)vObjBankData.elementAt(0);
                update(TYPE_BANK);
            }
        } catch (Exception e) {
            // A bad cast or other error clears map and is only logged; rows already posted stay on
            // screen.
            map = null;
            e.printStackTrace();
        }
    }


    @Override
    public void onResume() {
        MessageHandler.bindDisplayContext(this);
        Workspace.setOnTabWidgetHide(this);
        setActivityTitle();
        Workspace.addToStack("userprofile");
        // The lock screen is shown on every resume, and its success listener sends the profile
        // request after an unlock.
        LockDialog ld = LockDialog.showLockScreen(this);
        ld.setOnLoginSuccessListener(new LockDialog.LoginSuccessListener() {
            @Override
            public void onLogin() {
            OMSMessageController.getInstance().sendUserProfileDataRequest(UserDetails.this);
            }
        });

        // With no pattern set and no login, nothing is requested until the lock dialog reports a
        // login.
        if(ld.isPatternSet() || User.getInstance().loggedIn)
        OMSMessageController.getInstance().sendUserProfileDataRequest(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the lock dialog opened in onResume.
        LockDialog.dismissPopup();
    }

    @Override
    public void onBackPressed(){
       MessageHandler.showMessage(MessageHandler.EXIT_CONFIRMATION, LocaleMsgs.str[203]);
    }


    public void addOnScreen(int sort) {
        String val = "";
        if (map != null) {
            if(sort == TYPE_PROFILE) {
                for (int i = 0; i < VALID_KEYS.length; i++) {
                    String key = VALID_KEYS[i];
                    if ("ADDRESS".equals(key)) {
                        if(map.containsKey("ADDRESS1") && map.containsKey("ADDRESS2")) {
                            val = "";
                            String add = (String) map.get("ADDRESS1");
                            if (add != null && add.trim().length() > 0)
                                val = add + ", ";
                            add = (String) map.get("ADDRESS2");
                            if (add != null && add.trim().length() > 0)
                                val = val + add;
                        }else{
                            val = "";
                        }
                    }
                    else if (map.containsKey(key))
                        val = (String) map.get(key);
                    else
                        val = "";
                    addNewRow(DISPLAY_TEXTS[i], val);
                }
            }
            if(sort == TYPE_DP) {
                for (int i = 0; i < VALID_DP_KEYS.length; i++) {
                    String key = VALID_DP_KEYS[i];
                    if (map.containsKey(key))
                        val = (String) map.get(key);
                    else
                        val = "";
                    addNewRow(DISPLAY_DP_TEXTS[i], val);
                }
            }
            if(sort == TYPE_BANK) {
                for (int i = 0; i < VALID_BANK_KEYS.length; i++) {
                    String key = VALID_BANK_KEYS[i];
                    if (map.containsKey(key))
                        val = (String) map.get(key);
                    else
                        val = "";
                    addNewRow(DISPLAY_BANK_TEXTS[i], val);
                }
            }
        } else {
            // A null map, such as when no DP entry is active, produces this toast instead of rows.
            MessageHandler.showMessage(MessageHandler.TOAST_MSG, "Failed to retrieve data");
        }
    }

    protected void update(final int sort) {
        addOnScreen(sort);
    }

    void addNewRow(final String labelText, final String valueText) {
        runOnUiThread(new Runnable() {
            public void run() {
                // Each row is inflated fresh from tablerow_userprofile and filled on the UI
                // thread.
                TableRow row = (TableRow) getLayoutInflater().inflate(
                        R.layout.tablerow_userprofile, null);
                TextView label = (TextView) row.findViewById(R.id.table_label);
                TextView value = (TextView) row.findViewById(R.id.table_value);
                label.setText(labelText);
                value.setText(valueText);

                String currentLanguage = Locale.getDefault().getLanguage();
                if(currentLanguage.equals("ar")) {
                    // Centred both ways, for Arabic only.
                    value.setGravity(Gravity.CENTER);
                    label.setGravity(Gravity.CENTER);
                }
                // The table is touched only inside this posted task, because views must be changed
                // on the UI thread.
                table.addView(row);
            }
        });
    }

    @Override
    public void handleMessageError(String str) {

        // Errors and info messages both appear as the same kind of toast.
        MessageHandler.showMessage(MessageHandler.TOAST_MSG, str);
    }

    @Override
    public void handleMessageInfo(String str) {
        MessageHandler.showMessage(MessageHandler.TOAST_MSG, str);
    }

    @Override
    public void tabHide() {
        // The ud_img view is hidden while the workspace reports its tab widget hidden, and shown
        // otherwise.
        if(Workspace.isHide)
            layout.setVisibility(View.GONE);
        else
            layout.setVisibility(View.VISIBLE);

    }

    public void setActivityTitle() {
        // Needs a parent activity whose layout holds title_text, as in TradingIdeas.
        TextView txtView = getParent().findViewById(R.id.title_text);
        txtView.setText(R.string.userprofile);
    }

    public void switchToPrevious() {

        // Takes the previous tag from the workspace stack and switches the parent's tab host to
        // it; nothing happens if no tab host is found.
        String prevTag = Workspace.getPrevFromStack();

        TabHost host = (TabHost) getParent().findViewById(android.R.id.tabhost);

        if (host != null) {
            host.setCurrentTabByTag(prevTag);
        }
    }

}
