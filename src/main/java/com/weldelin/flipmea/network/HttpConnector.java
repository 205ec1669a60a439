/*
 * Runs one background worker that drains a queue of Message objects, POSTs them over HTTP or HTTPS
 * and hands each response body to a ConnectionHandler. send() can be called from any thread: it
 * appends to the shared messages Vector and wakes the worker. run() waits for work, takes a batch,
 * opens a fresh connection, writes the body, requires status 200, then reads the reply and stores
 * its cookies. While idle, the worker can queue a polling or heartbeat message every pollDelay
 * milliseconds. Nothing is sent until start() launches the thread, and destroy() ends the loop.
 */
package com.weldelin.flipmea.network;

import android.util.Log;

import com.weldelin.flipmea.conf.LocaleMsgs;
import com.weldelin.flipmea.data.User;
import com.weldelin.flipmea.message.Message;
import com.weldelin.flipmea.util.Destroyable;
import com.weldelin.flipmea.util.StreamHandler;
import com.weldelin.flipmea.util.Utils;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import info.guardianproject.netcipher.NetCipher;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import javax.net.ssl.SSLHandshakeException;

public class HttpConnector implements Runnable, Destroyable {
    /**
     * Static, so shared by every HttpConnector; while false, run() only waits and leaves queued
     * messages unsent.
     */
    public static boolean isAppForeground = true;
    /**
     * Static gate checked each time a polling or heartbeat message is due; false skips queuing it
     * but the wait loop keeps running.
     */
    public static boolean isPingAllowed = true;
    /**
     * Running totals for this connector: request body bytes written and response body bytes read.
     */
    public long bytesSent, bytesReceived;
    /**
     * Milliseconds from finishing the last write to finishing the read of its response body.
     */
    public long responseTime;
    /**
     * Minimum gap in milliseconds between polling messages, measured from lastPollSentTime in
     * waitForMessage.
     */
    private int pollDelay;
    /**
     * Fetched from the handler on the first poll and reused afterwards.
     */
    private Message pollingMsg, heartBeatMsg;
    private volatile boolean doPolling; // polling enabled ?
    private volatile boolean pollingPaused; // polling paused ?
    private long lastPollSentTime; // when the last Polling message was sent ?
    private ConnectionHandler connectionHandler;
    private String contentType;
    private boolean allowConsolidation;
    private long sentTime; // when the last message was sent ?
    URL connectURL;
    private HttpURLConnection connection;
    private InputStream inStream;
    private OutputStream outStream;
    /**
     * Queue shared by send() callers and the worker, and the monitor for every wait and notify;
     * all access is inside synchronized(messages).
     */
    private final Vector messages = new Vector(5);
    private StreamHandler streamHandler = new StreamHandler();

    /**
     * Built from the last response carrying Set-Cookie and sent back as the Cookie header;
     * getSessionId() replaces it with User's cookie.
     */
    private String cookie = null;
    private int maxTries = 3;
    private volatile boolean running = true;
    String cookieKey = "JSESSIONID=";

    /**
     * When set, initConnection appends it to every request URL as a ";JSESSIONID=" path parameter.
     */
    private String sessionId;

    private SimpleDateFormat sdf = new SimpleDateFormat("hh:mm:ss:SSS", Locale.getDefault());
    private Date date = new Date();

    /**
     * Only stores settings; no thread or connection exists until start().
     */
    public HttpConnector(int pollDelay, int maxTries, String contentType, boolean allowConsolidation,
                         ConnectionHandler connectionHandler) {
        this.pollDelay = pollDelay;
        this.connectionHandler = connectionHandler;
        this.contentType = contentType;
        this.allowConsolidation = allowConsolidation;
        this.maxTries = maxTries;
    }

    /**
     * Each call creates and starts another worker thread running run().
     */
    public void start() {
        new Thread(this).start();
    }

    /**
     * notifyAll wakes the worker if it is blocked in waitForMessage.
     */
    public void send(Message msg) {
        synchronized (messages) {
            messages.addElement(msg);
            messages.notifyAll();
        }
    }

    /**
     * msgs survives loop passes so a failed batch can be resent. After a failure in
     * initConnection, writeMessage or checkResponeCode, msgs is still set, so the next pass skips
     * waiting and sends the same batch again after 3 s. Once clearMessages has run, msgs is null,
     * so a failure in readResponse is reported as unable to send and ends the thread.
     */
    public void run() {
        Message[] msgs = null;
        Message queuedMsg = null;
        boolean stopRequested = false;

        while (running) {
            try {

                // In the background the queue is left untouched; once it holds a message,
                // waitForMessage returns at once and this check repeats.
                if (!HttpConnector.isAppForeground) {
                    waitForMessage();
                    continue;
                }

                // A new batch is taken only when the last one was consumed.
                if (msgs == null) {
                    waitForMessage();
                    msgs = getMessages();
                }

                // An empty batch means waitForMessage returned because destroy() cleared running
                // with nothing queued.
                if (msgs.length == 0) {
                    break;
                }

                // Read before sending: if destroy() already ran, the request is still made, but
                // its response is not read and msgs is kept.
                stopRequested = !running;

                // The first message supplies the URL and is the one passed to handleResponse and
                // to error reports.
                queuedMsg = msgs[0];

                initConnection(msgs[0]);

                writeMessage(msgs);

                // Runs before clearMessages, so a non-200 status leaves the batch in msgs for a
                // retry.
                checkResponeCode();

                if (!stopRequested) {
                    // The batch is dropped before the response is read, so a read failure does not
                    // resend it.
                    clearMessages(msgs);
                    msgs = null;
                    readResponse(queuedMsg);
                    closeConnection();
                    msgs = null;
                }

            } catch (SSLHandshakeException cause) {
                cause.printStackTrace();
                connectionHandler.handleNetworkException(
                        "Security certificate problem." + "Could not validate certificate", true, queuedMsg);
                FirebaseCrashlytics.getInstance().log(cause.toString());
                Log.e("ssl", "run: " + cause);
                break;

            } catch (SecurityException cause) {
                connectionHandler.handleNetworkException("Security certificate problem. " + cause.getMessage(), true,
                        queuedMsg);
                FirebaseCrashlytics.getInstance().log(cause.toString());
                Log.e("networkexception", "run: " + cause);
                break;

            } catch (Exception cause) {
                Log.d("httpconnector here ", cause.toString());
                cause.printStackTrace();
                if (!stopRequested) {
                    String errMessage = cause.getMessage();
                    // Empty text or the literal "null" becomes ""; anything else gains a leading
                    // space and a trailing period, e.g. "timeout" becomes " timeout.".
                    if (null == errMessage || errMessage.length() <= 0 || "null".equals(errMessage))
                        errMessage = "";
                    else
                        errMessage = " " + errMessage + ".";

                    boolean unableToSendMessage = false;
                    if (null == msgs) {
                        unableToSendMessage = true;

                    }
                    if (unableToSendMessage) {

                        closeConnection();
                        connectionHandler.handleNetworkException(LocaleMsgs.str[27]
                                + errMessage, false, queuedMsg);
                        // Returns rather than breaking, so the exit log line below is skipped.
                        return;
                    } else {
                        try {

                            // After the pause the loop sends the same batch again, since msgs is
                            // still set.
                            Thread.sleep(3000);

                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    break;
                }
            }
        }

        Log.d("httpconnector", running + "Exited Network thread.");

    }

    /**
     * Blocks in 100 ms slices until the queue is non-empty or running is cleared. On each slice,
     * if polling is on and more than pollDelay ms have passed, it queues a poll; send() adds to
     * this same queue, so that ends the wait. Calling send() while holding this lock works because
     * Java monitors are reentrant. Example: pollDelay 30000 and a last poll at t=0 gives the next
     * one on the first slice after t=30000.
     */
    private void waitForMessage() throws IOException {
        synchronized (messages) {
            while (messages.size() == 0) {
                try {
                    messages.wait(100);
                } catch (InterruptedException ie) {
                }
                if (!running) {
                    break;
                }
                if (doPolling && messages.size() == 0 && System.currentTimeMillis() - lastPollSentTime > pollDelay) {
                    sendPollingMessage();
                    lastPollSentTime = System.currentTimeMillis();
                }
            }
        }
    }

    /**
     * pollingPaused picks the heartbeat message instead of the polling message.
     */
    private void sendPollingMessage() throws IOException {
        if (pollingMsg == null) {
            pollingMsg = connectionHandler.getPollingMessage();
            heartBeatMsg = connectionHandler.getHearbeatMessage();

        }
        if (HttpConnector.isPingAllowed) {
            send((pollingPaused) ? heartBeatMsg : pollingMsg);
        }
    }

    private void initConnection(Message m) throws IOException {
        closeConnection();
        String destURL = m.url;
        if (sessionId != null) {
            destURL = destURL + ";JSESSIONID=" + sessionId;
        }
        connectURL = new URL(destURL);
        if (connectURL.getProtocol().toLowerCase().equals("https")) {
            connection = NetCipher.getHttpsURLConnection(destURL);
        } else {
            connection = (HttpURLConnection) connectURL.openConnection();
        }
        connection.setDoOutput(true);
        connection.setDoInput(true);
    }

    /**
     * Takes from the head of the queue. With consolidation, up to 5 at once: 7 queued gives 5 and
     * leaves 2. Without it, the array still has min(size, 5) slots but only slot 0 is filled,
     * which is why writeMessage stops at the first null. An empty queue gives an empty array.
     */
    private Message[] getMessages() {
        synchronized (messages) {
            int count = Math.min(messages.size(), 5);
            Message[] msgs = new Message[count];

            for (int i = 0; i < count; i++) {
                msgs[i] = (Message) messages.elementAt(0);
                messages.removeElementAt(0);
                if (!allowConsolidation) {
                    break;
                }
            }
            return msgs;
        }
    }

    private void clearMessages(Message[] msgs) {
        if (msgs == null) {
            return;
        }
        for (int i = 0; i < msgs.length; i++) {
            msgs[i] = null;
        }
    }

    /**
     * Joins getData() of each message, up to the first null, into one POST body. sentTime is set
     * after the write, so responseTime leaves out the upload.
     */
    private void writeMessage(Message[] msgs) throws IOException {
        try {

            ByteArrayOutputStream bao = new ByteArrayOutputStream(256);
            for (int i = 0; i < msgs.length; i++) {
                if (msgs[i] == null) {
                    break;
                }
                bao.write(msgs[i].getData());
            }
            byte[] buf = bao.toByteArray();

            setRequestParams(buf.length);

            outStream = connection.getOutputStream();
            outStream.write(buf, 0, buf.length);

            sentTime = System.currentTimeMillis();
            bytesSent += buf.length;

        } catch (Exception ex) {
            // Failures are printed and rethrown, so run() keeps the batch and resends it.
            ex.printStackTrace();
            if (ex instanceof IOException) {
                throw (IOException) ex;
            }
            throw new IOException(ex);
        }

    }

    /**
     * Must run before getOutputStream, because headers cannot change once the request has started.
     * The User-Agent is User's ua directly followed by User.userAddress.
     */
    private void setRequestParams(int contentLen) throws IOException {

        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Length", String.valueOf(contentLen));
        connection.setRequestProperty("Content-type", contentType);
        connection.setRequestProperty("User-Agent",
                com.weldelin.flipmea.data.User.getInstance().ua + com.weldelin.flipmea.data.User.userAddress);

        if (cookie != null) {
            connection.setRequestProperty("Cookie", cookie);
        }
    }

    /**
     * Does nothing once stopped. getContentLength() is -1 when the server sends no length, and
     * that value goes to StreamHandler.read as is.
     */
    private void readResponse(Message reqMsg) throws IOException {

        if (!running) {
            return;
        }

        Map<String, List<String>> headerFields = connection.getHeaderFields();

        // The stored cookie keeps each Set-Cookie name=value pair followed by ";", e.g.
        // "JSESSIONID=abc;". It goes to User only when it contains "sessionID",
        // case-sensitive.
        if (headerFields.containsKey("Set-Cookie")) {
            StringBuilder sb = new StringBuilder();
            for (String c : headerFields.get("Set-Cookie")) {
                int end = c.indexOf(';');
                sb.append(end >= 0 ? c.substring(0, end) : c).append("; ");
            }
            // E.g. headers "JSESSIONID=abc; Path=/" and "sessionID=x; HttpOnly" give
            // "JSESSIONID=abc; sessionID=x;".
            cookie = sb.toString().trim();

            if (cookie.contains("sessionID")) {
                User.getInstance().cookie = cookie;
            }
        }
        inStream = connection.getInputStream();

        int len = connection.getContentLength();
        byte[] buf = streamHandler.read(inStream, len);

        responseTime = System.currentTimeMillis() - sentTime;
        bytesReceived += buf.length;

        connectionHandler.handleResponse(buf, reqMsg);

    }

    /**
     * getResponseCode() waits for the server's status line; the connection stays open for
     * readResponse.
     */
    private void checkResponeCode() throws IOException {
        // do not close connection.
        int resCode = connection.getResponseCode();
        if (resCode != HttpURLConnection.HTTP_OK) {

            throw new IOException(LocaleMsgs.str[6] + resCode);
        }
    }

    /**
     * Runs before each new connection and after each response is handled.
     */
    private void closeConnection() {
        Utils.close(connection);
        connection = null;

        Utils.close(inStream);
        inStream = null;

        Utils.close(outStream);
        outStream = null;
    }

    /**
     * Does not interrupt a request in progress; the worker sees running false after its current
     * step. notifyAll ends a pending 100 ms wait at once.
     */
    public void destroy() {
        running = false;
        doPolling = false;
        synchronized (messages) {
            messages.notifyAll();
        }
    }

    /**
     * While paused, polls still go out but use the heartbeat message.
     */
    public void pausePolling() {
        pollingPaused = true;
    }

    public void resumePolling() {
        pollingPaused = false;
    }

    public void stopPolling() {
        doPolling = false;
    }

    /**
     * doPolling starts false, so no poll is queued until this is called.
     */
    public void startPolling() {
        doPolling = true;
    }

    /**
     * Takes the text between "JSESSIONID=" and the next ";": "JSESSIONID=abc; sessionID=x;" gives
     * "abc". A ";" must follow the value.
     */
    public void setSessionIdFromCookie() {
        // Reads the cookie from the last response, not User's.
        if (cookie == null) {
            return;
        }
        int start = cookie.indexOf(cookieKey);
        if (start >= 0) {
            setSessionId(cookie.substring(start + cookieKey.length(), cookie.indexOf(";", start)));
        }
    }

    /**
     * Replaces cookie with User's cookie, which may be null. If it holds "sessionID", takes the
     * text after "sessionID=" up to the next ";"; the offset cookieKey.length() - 1 is 10, the
     * length of "sessionID=". "JSESSIONID=abc; sessionID=x;" gives "x". The match is
     * case-sensitive, so "JSESSIONID" does not count. Otherwise the previous sessionId is
     * returned.
     */
    public String getSessionId() {
        cookie = User.getInstance().cookie;
        if (cookie != null) {
            int start = cookie.indexOf("sessionID");
            if (start >= 0) {
                setSessionId(cookie.substring(start + cookieKey.length() - 1, cookie.indexOf(";", start)));
            }
        }

        return sessionId;
    }

    public String getCookie() {
        return cookie;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * The result keeps the name, e.g. "JSESSIONID=abc", and is "" when absent; cookie must be
     * non-null.
     */
    public String getJsessionID() {
        String jsessionID = "";
        if (cookie.length() > 0) {
            int ind = cookie.indexOf("JSESSIONID");
            if (ind >= 0) {
                jsessionID = cookie.substring(ind, cookie.indexOf(";", ind));
            }
        }
        return jsessionID;
    }

}
