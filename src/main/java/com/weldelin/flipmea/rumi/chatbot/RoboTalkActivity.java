/*
 * Runs a chat screen with a remote bot. On creation it loads earlier messages from a history call
 * and shows them in a RecyclerView, then opens the talk with a "Get Started" message. Each
 * outgoing ClientMessage goes through sendRequest, which attaches the context from the last bot
 * reply. The reply is appended to messageList, fills up to ten quick-reply buttons and is read
 * aloud when voice is on. Bot messages also arrive as local broadcasts named ChatNotification
 * while the screen is started, and the speech engine, the voice preference and the
 * application-wide isTalking flag follow the activity lifecycle.
 */
package com.weldelin.flipmea.rumi.chatbot;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.weldelin.flipmea.data.SettingsData;
import com.weldelin.flipmea.gbnpp.R;
import com.weldelin.flipmea.rumi.RumiTradeApplication;
import com.weldelin.flipmea.rumi.api.RumiTrade;
import com.weldelin.flipmea.rumi.api.RumiTradeError;
import com.weldelin.flipmea.rumi.api.RumiTradeResponseHandler;
import com.weldelin.flipmea.rumi.api.chat.ChatMessage;
import com.weldelin.flipmea.rumi.api.chat.ClientMessage;
import com.weldelin.flipmea.rumi.api.chat.QuickReplyButton;
import com.weldelin.flipmea.rumi.api.chat.RoboMessage;
import com.weldelin.flipmea.util.enums.Themes;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import retrofit2.Call;

/**
 * Acts as its own TextToSpeech.OnInitListener, so the engine created in onCreate reports its
 * start-up result to onInit on this instance.
 */
public class RoboTalkActivity extends AppCompatActivity implements
        TextToSpeech.OnInitListener {
    /**
     * Assigned in the static block at the end of the class; only the onStart log line uses it,
     * while the other logs use the tag "Robotalk".
     */
    private static final String LOG_TAG;
    private RelativeLayout layout_qr, layout_robo;
    /**
     * Read from preferences in onCreate and null when no rumitradeUserID is stored; it is sent as
     * the path user, the sender and the user ID of every request.
     */
    String userID;
    public RecyclerView mMessageRecycler;
    public MessageListAdapter mMessageAdapter;
    private TextToSpeech tts;
    /**
     * Mirrors the stored voiceON preference: refreshVoice reloads it, and speakOut checks it
     * before each utterance.
     */
    boolean voiceON = true;
    SettingsData instance;
    private String sendForegroundColor,sendBackgroundColor,fieldForegroundColor,fieldBackgroundColor,
            titleForegroundColor,titleBackgroundColor, footerForegroundColor,footerBackgroundColor,
            fabForegroundColor,fabBackgroundColor;
    private Toolbar toolbar;

    @Override
    protected void onStart() {
        super.onStart();
        Log.d(LOG_TAG, "Robotalk opened, registereing");
        RumiTradeApplication.isTalking = true;
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
                new IntentFilter("ChatNotification"));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.robotalk_menu, menu);
        MenuItem item = menu.findItem(R.id.robotal_voice);
        refreshVoice(item);
        return true;
    }

    /**
     * Sets both the item title and the voiceON field from the stored preference, which defaults to
     * on, so after a toggle the field ends up holding whatever was committed.
     */
    private void refreshVoice(MenuItem menu) {
        if(PreferenceManager.getDefaultSharedPreferences(RoboTalkActivity.this).getBoolean("voiceON", true)){
            menu.setTitle("VOICE ON");
            voiceON = true;
        }
        else{
            menu.setTitle("VOICE OFF");
            voiceON = false;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        RumiTradeApplication.isTalking = false;
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
    }

    @Override
    protected void onDestroy() {
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
        RumiTradeApplication.isTalking = false;
        super.onDestroy();
    }

    /**
     * Turns a pushed text into a type 1 bot message with sender Robo, no quick replies and
     * clearContext false, and appends it directly to messageList. Unlike a sendRequest reply, it
     * is not spoken and leaves currentContext unchanged.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Get extra data included in the Intent
            String message = intent.getStringExtra("message");
            RoboMessage robomessage = new RoboMessage();
            robomessage.setClearContext(false);
            robomessage.setLongMessage(message);
            robomessage.setQuickReplies(new ArrayList<>());
            robomessage.setMsgTime(Calendar.getInstance().getTimeInMillis());
            robomessage.setMessageType(1);
            robomessage.setSender("Robo");

            messageList.add(robomessage);
            mMessageAdapter.notifyDataSetChanged();
            mMessageRecycler.scrollToPosition(messageList.size() - 1);
        }
    };

    /**
     * Context from the latest bot reply, sent back with the next request. It is null at start and
     * after any reply whose clearContext is true.
     */
    private JsonNode currentContext;

    /**
     * Ten fixed buttons bound in onCreate. A reply's quick replies fill them from index 0, and any
     * beyond the tenth are dropped.
     */
    private QuickReplyButton quickReplyButtons[] = new QuickReplyButton[10];

    /**
     * Backing list shared with MessageListAdapter. Items are added either through the adapter's
     * add or directly here followed by notifyDataSetChanged.
     */
    final ArrayList<ChatMessage> messageList = new ArrayList<ChatMessage>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(this);
        userID = preferences.getString("rumitradeUserID", null);

        setContentView(R.layout.activity_robo_talk);
        instance = SettingsData.getInstance(RoboTalkActivity.this);
        instance.onActivityCreateSetTheme(RoboTalkActivity.this);
        // The constructor returns before the engine is ready; onInit later receives the outcome,
        // and the language is set there.
        tts = new TextToSpeech(RoboTalkActivity.this, this);
        // Every slot must be filled before the listener loop below and before any sendRequest,
        // since both iterate all ten entries.
        quickReplyButtons[0] = (QuickReplyButton) findViewById(R.id.quick_reply_1);
        quickReplyButtons[1] = (QuickReplyButton) findViewById(R.id.quick_reply_2);
        quickReplyButtons[2] = (QuickReplyButton) findViewById(R.id.quick_reply_3);
        quickReplyButtons[3] = (QuickReplyButton) findViewById(R.id.quick_reply_4);
        quickReplyButtons[4] = (QuickReplyButton) findViewById(R.id.quick_reply_5);
        quickReplyButtons[5] = (QuickReplyButton) findViewById(R.id.quick_reply_6);
        quickReplyButtons[6] = (QuickReplyButton) findViewById(R.id.quick_reply_7);
        quickReplyButtons[7] = (QuickReplyButton) findViewById(R.id.quick_reply_8);
        quickReplyButtons[8] = (QuickReplyButton) findViewById(R.id.quick_reply_9);
        quickReplyButtons[9] = (QuickReplyButton) findViewById(R.id.quick_reply_10);

        toolbar = (Toolbar)findViewById(R.id.toolbar);
        ImageView imgBack = (ImageView)findViewById(R.id.imvBack);

        for (final QuickReplyButton quickReplyButton : quickReplyButtons) {
            // Echoes the button label into the chat, then sends a type 4 message carrying the
            // intent ID and payload that the last reply stored on this button.
            quickReplyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClientMessage msg = new ClientMessage();
                    msg.setIntent(quickReplyButton.getIntentID());
                    msg.setDisplayText(quickReplyButton.getText().toString());
                    msg.setMessageType(4);
                    msg.setPayload(quickReplyButton.getPayLoad());
                    mMessageAdapter.add(msg);
                    mMessageRecycler.scrollToPosition(messageList.size() - 1);
                    sendRequest(msg);
                }
            });
        }

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The toolbar gets its own copy of the menu and a listener that repeats the refresh and
        // voice cases of onOptionsItemSelected.
        toolbar.inflateMenu(R.menu.robotalk_menu);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Restarts the talk with the same Get Started message sent after the history
                // loads. It is never added to the list, so only the bot's reply appears.
                if(item.getItemId() == R.id.robotalk_refresh){
                    ClientMessage msg = new ClientMessage();
                    msg.setMessageType(4);
                    msg.setDisplayText("Get Started");
                    msg.setIntent(0);
                    sendRequest(msg);
                }
                else if(item.getItemId() == R.id.robotal_voice){
                    SharedPreferences.Editor editor = PreferenceManager
                            .getDefaultSharedPreferences(RoboTalkActivity.this).edit();
                    // commit writes synchronously, so refreshVoice re-reads the new value; for
                    // example, on becomes false and the title becomes VOICE OFF.
                    voiceON = !voiceON;
                    editor.putBoolean("voiceON", voiceON).commit();
                    refreshVoice(item);
                }

                return false;
            }
        });


        mMessageRecycler = findViewById(R.id.reyclerview_message_list);

        layout_qr = findViewById(R.id.layout_qr);
        layout_robo = findViewById(R.id.layout_robo);

        // Created after the click listeners above, which is fine because they reach
        // mMessageAdapter only when clicked.
        mMessageAdapter = new MessageListAdapter(this, messageList);
        Button button_send = findViewById(R.id.button_chatbox_send);
        final EditText editText = findViewById(R.id.robotalk_chattext);
        // Only these two themes recolor the toolbar, the quick-reply bar, the bot layout and the
        // input text; any other theme keeps the layout's own colors.
        if(instance.theme == Themes.THEME_AQUABLUE.value()) {
            toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.primaryColorDark));
            layout_qr.setBackgroundColor(ContextCompat.getColor(this,R.color.primaryColorDark));
            layout_robo.setBackgroundColor(ContextCompat.getColor(this,com.mirarel.hello_geojit.R.color.white));
            editText.setTextColor(getResources().getColor(com.mirarel.hello_geojit.R.color.white));
            editText.setHintTextColor(getResources().getColor(com.mirarel.hello_geojit.R.color.white));
        }
        else if(instance.theme == Themes.THEME_CRYSTALBLACK.value()) {
            toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.page_bg_color_black));
            editText.setTextColor(getResources().getColor(com.mirarel.hello_geojit.R.color.white));
            editText.setHintTextColor(getResources().getColor(com.mirarel.hello_geojit.R.color.white));
            layout_qr.setBackgroundColor(getResources().getColor(R.color.page_bg_color_black));
            layout_robo.setBackgroundColor(getResources().getColor(R.color.page_bg_color_black));
        }
        button_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a completely empty field is ignored; a field holding just spaces is still
                // sent.
                if(editText.getText().toString().isEmpty()){
                    return;
                }
                ClientMessage msg = new ClientMessage();
                msg.setText(editText.getText().toString());
                // No message type is set here, so sendRequest defaults this typed message to type
                // 2.
                msg.setDisplayText(msg.getText());
                mMessageAdapter.add(msg);
                mMessageRecycler.scrollToPosition(messageList.size() - 1);
                sendRequest(msg);
                // Clearing after sendRequest is fine because the text was already copied into msg
                // before the call.
                editText.setText("");
            }
        });

        mMessageRecycler.setLayoutManager(new LinearLayoutManager(this));
        mMessageRecycler.setAdapter(mMessageAdapter);
        // Called last because its callback writes to the adapter and recycler wired up above.
        initPubNub();

    }

    /**
     * Fetches the stored messages for userID, rebuilds the list from them, and then sends Get
     * Started so the bot replies afresh. On error or failure it only logs, and no Get Started is
     * sent.
     */
    private void initPubNub() {
        try {
            Long timeStamp = Calendar.getInstance().getTimeInMillis();
            retrofit2.Call<String[]> call = RumiTrade.getApiService().history("ROBOTALK_API_KEY_PLACEHOLDER", userID, (long) 0);
            call.enqueue(new RumiTradeResponseHandler<String[]>() {
                @Override
                public void onSuccess(String[] result) {
                    Log.d("Robotalk", "History receieved with count:" + result.length);
                    for(String item : result){
                        ObjectMapper mapper = new ObjectMapper();
                        try {
                            JsonNode node = mapper.readTree(item);
                            // Each item's type picks its class: types 1 and 3 parse as
                            // RoboMessage, types 2 and 4 as ClientMessage. Any other type is
                            // skipped, though the list is still refreshed and scrolled.
                            int messageType = node.get("messageType").asInt();

                            switch(messageType){
                                case 1:
                                {
                                    RoboMessage robomMessage = mapper.readValue(item, RoboMessage.class);
                                    messageList.add(robomMessage);
                                    break;
                                }
                                case 2:
                                {
                                    ClientMessage clientMessage = mapper.readValue(item, ClientMessage.class);
                                    messageList.add(clientMessage);
                                    break;
                                }
                                case 4:
                                {
                                    ClientMessage clientMessage = mapper.readValue(item, ClientMessage.class);
                                    messageList.add(clientMessage);
                                    break;
                                }
                                case 3:
                                {
                                    RoboMessage robomMessage = mapper.readValue(item, RoboMessage.class);
                                    messageList.add(robomMessage);
                                    break;
                                }
                            }
                            mMessageAdapter.notifyDataSetChanged();
                            mMessageRecycler.scrollToPosition(messageList.size() - 1);

                        } catch (IOException e) {
                            // A parse failure drops only that item; the loop goes on with the
                            // rest.
                            Log.e("Robotalk", "exception parsing message", e);
                        }
                    }
                    // Sent only after every history item has been handled, so the bot's greeting
                    // lands below the restored messages.
                    ClientMessage msg = new ClientMessage();
                    msg.setMessageType(4);
                    msg.setDisplayText("Get Started");
                    msg.setIntent(0);
                    sendRequest(msg);

                }

                @Override
                public void onError(RumiTradeError error) {
                    Log.e("Robotalk", "unknown error fetching history");
                }

                @Override
                public void onFailure(Call<String[]> call, Throwable t) {
                    Log.e("Robotalk", "exception loading history messages", t);
                }
            });

        } catch (Exception e) {
            Log.e("Robotalk", "exception requesting history messages", e);
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.robotalk_refresh: {
                ClientMessage msg = new ClientMessage();
                msg.setMessageType(4);
                msg.setDisplayText("Get Started");
                msg.setIntent(0);
                sendRequest(msg);
                return true;
            }
            case R.id.robotal_voice: {
                SharedPreferences.Editor editor = PreferenceManager
                        .getDefaultSharedPreferences(this).edit();
                voiceON = !voiceON;
                editor.putBoolean("voiceON", voiceON).commit();
                refreshVoice(item);
                return true;
            }
            default:
                // If we got here, the user's action was not recognized.
                // Invoke the superclass to handle it.
                return super.onOptionsItemSelected(item);

        }
    }

    /**
     * Hides all ten buttons. GONE also removes them from layout, so the bar shrinks until a reply
     * shows some again.
     */
    private void clearQuickReplies() {
        for (QuickReplyButton quickReplyButton : quickReplyButtons) {
            quickReplyButton.setVisibility(View.GONE);
        }
    }

    /**
     * Fills in the time, sender, type and context, then posts msg asynchronously. Quick replies
     * are hidden first, so options from the previous reply cannot be pressed while the answer is
     * pending.
     */
    public void sendRequest(ClientMessage msg) {
        try {
            clearQuickReplies();
            msg.setMsgTime(Calendar.getInstance().getTimeInMillis());
            msg.setSender(userID);

            // Typed text arrives with no type and becomes 2; quick replies and Get Started already
            // carry 4.
            if (msg.getMessageType() == null) {
                msg.setMessageType(2);
            }
            if (currentContext != null) {
                msg.setContext(currentContext);
            }

            msg.setUserID(userID);
            msg.setAccountID("");
            msg.setLive(true);
            msg.setSessionKey("");

            retrofit2.Call<RoboMessage> call = RumiTrade.getApiService().message("ROBOTALK_API_KEY_PLACEHOLDER", userID, msg);
            call.enqueue(new RumiTradeResponseHandler<RoboMessage>() {
                @Override
                public void onSuccess(RoboMessage result) {
                    mMessageAdapter.add(result);
                    mMessageRecycler.scrollToPosition(messageList.size() - 1);
                    // Shows one button per reply option, capped at ten; for example, 3 options
                    // show buttons 0 to 2, and 12 options show only the first 10.
                    for (int i = 0; i < Math.min(10, result.quickReplies.size()); i++) {

                        final QuickReplyButton quickReplyButton = quickReplyButtons[i];
                        // Three spaces on each side widen the button around its title.
                        quickReplyButton.setText("   " + result.quickReplies.get(i).getTitle() + "   ");
                        quickReplyButton.setPayLoad(result.quickReplies.get(i).getPayload());
                        quickReplyButton.setIntentID(result.quickReplies.get(i).getClientIntent());
                        quickReplyButton.setVisibility(View.VISIBLE);
                    }

                    // A null clearContext counts as false, so the reply's context is kept for the
                    // next request.
                    if (result.getClearContext() != null && result.getClearContext()) {
                        currentContext = null;
                    } else {
                        currentContext = result.getContext();
                    }
                    // Spoken only after the context update, so a quick follow-up send already
                    // carries the new context.
                    speakOut(result.getLongMessage());
                }

                @Override
                public void onError(RumiTradeError error) {
                    Log.e("Robotalk", "unknown error parsing robo message");
                }

                @Override
                public void onFailure(Call<RoboMessage> call, Throwable t) {
                    Log.e("Robotalk", "exception parsing robo response", t);

                }
            });
        } catch (Exception e) {
            Log.e("Robotalk", "exception sending robo message", e);
        }

    }

    @Override
    public void onInit(int status) {

        // US English is set only after a successful start; a missing or unsupported language is
        // logged, but speakOut still calls the engine.
        if (status == TextToSpeech.SUCCESS) {

            int result = tts.setLanguage(Locale.US);

            if (result == TextToSpeech.LANG_MISSING_DATA
                    || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Log.e("TTS", "This Language is not supported");
            }

        } else {
            Log.e("TTS", "Initilization Failed!");
        }

    }

    /**
     * QUEUE_FLUSH drops any utterance still playing or queued, so only the newest reply is heard.
     */
    private void speakOut(String text) {
        if (voiceON)
            tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);

    }

    static{
        // Runs once at class load, giving the simple class name RoboTalkActivity as the tag.
        LOG_TAG = RoboTalkActivity.class.getSimpleName();
    }
}
