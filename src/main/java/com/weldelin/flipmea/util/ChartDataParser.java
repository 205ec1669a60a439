/*
 * Downloads chart rows with HTTP GET on a background thread, parses each comma-separated line into
 * an OHLCChart, and hands the list plus any corporate-action remarks to a callback on the main
 * thread. execute takes three strings: the URL, the data mode (MODE_NORMAL or gzip-compressed) and
 * the request type, which decides whether timestamps are in milliseconds or seconds. Results
 * accumulate in instance fields, and an AsyncTask runs only once, so each instance serves one
 * download.
 */
package com.weldelin.flipmea.util;

import android.os.AsyncTask;
import android.util.Log;

import com.meltelin.sdk.model.OHLCChart;
import com.weldelin.flipmea.ui.vos.ChartRemark;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.zip.GZIPInputStream;

public class ChartDataParser extends AsyncTask<String, String, java.util.ArrayList<OHLCChart>> {
	public static final String MODE_NORMAL = "0";
	public static final String MODE_COMPRESSED = "1";
	public static final String REQ_INTRADAY = "0";
	public static final String REQ_HISTORY = "1";
	public static final int TYPE_INITIAL = 0;
	public static final int TYPE_PAGE = 1;

	private ChartDataCallbackInterface callbackInterface;

    private java.util.ArrayList<OHLCChart> dataModels = new java.util.ArrayList<OHLCChart>();
	private boolean dataSourceExhausted;
	/**
	 * Remarks keyed by the row's timestamp in milliseconds.
	 */
	private Map<Long, ChartRemark> remarks;
	private boolean isIntraday;

	/**
	 * Holds the converted time of the row being parsed; if conversion throws, the previous row's
	 * value (null on the first row) is reused.
	 */
	public Date dateIST;


	public ChartDataParser(ChartDataCallbackInterface dataCallbackInterface) {
		this.callbackInterface = dataCallbackInterface;
		dataSourceExhausted = false;
		remarks=new HashMap<>();
	}

	@Override
	protected java.util.ArrayList<OHLCChart> doInBackground(String... params) {
		InputStream in = null;
		BufferedReader reader = null;
		String urlString = params[0];
		try {
			URL url = new URL(urlString);
			HttpURLConnection c = (HttpURLConnection) url.openConnection();
			c.setRequestMethod("GET");
			String dataMode = params[1];
			if (dataMode.equals(MODE_NORMAL)) {
				c.setRequestProperty("Content-Type", "application/json");
			} else {
				c.setRequestProperty("Content-Type", "text/plain; charset=utf8;");
				c.setRequestProperty("Accept-Encoding", "gzip");
			}
			c.connect();
			int status = c.getResponseCode();
			StringBuilder builder;
			// For 4xx and 5xx responses the error body is read instead, through the same parsing
			// loop.
			if(status>=200&&status<400){
				builder = new StringBuilder();
				in=c.getInputStream();
			}else {
				in=c.getErrorStream();
				builder = new StringBuilder("Error("+status+"): ");
			}
			if(in!=null){
				if (dataMode.equals(MODE_NORMAL)) {
					reader=new BufferedReader(new InputStreamReader(in)) ;
				} else {
					GZIPInputStream gzipStream = new GZIPInputStream(in);
					reader=new BufferedReader(new InputStreamReader(gzipStream, "ISO-8859-1")) ;
				}
				String reqType = params[2];
				isIntraday=true;
				String line;
				Calendar calendar = Calendar.getInstance();


				// Any exception in a row, such as a non-numeric field, ends the loop through the
				// outer catch; rows already added are still returned.
				while ((line=reader.readLine()) != null) {
					builder.append(line);
					if(line.startsWith("#")){ // ignore such rows
						continue;
					}
					String[] tokens=line.split(",");
					// History timestamps arrive in milliseconds and intraday ones in seconds, so
					// an intraday 60 becomes 60000 ms.
					if(reqType.equals(REQ_HISTORY)) {
						calendar.setTimeInMillis(Long.parseLong(tokens[0]));
					} else {
						calendar.setTimeInMillis(Long.parseLong(tokens[0]) * 1000);
					}



					try {
						Date date = calendar.getTime();
						SimpleDateFormat simpleDateFormat =
								new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
						simpleDateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));


						SimpleDateFormat deviceZoneFormat =
								new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");

						// Formats the instant as Kolkata wall-clock text and reads it back in the
						// device zone, so on a device set to UTC, 10:00 UTC becomes a Date of
						// 15:30 UTC.
						String strDate= simpleDateFormat.format(date);
						System.out.println(deviceZoneFormat.parse(strDate));

						dateIST= deviceZoneFormat.parse(strDate);

					}catch (Exception e)
					{
						e.printStackTrace();

					}


					// Tokens 1 to 5 become the five numeric fields, with 0.0 for the last
					// argument.
					OHLCChart dataModel=new OHLCChart(dateIST
							,Double.parseDouble(tokens[1])
							,Double.parseDouble(tokens[2])
							,Double.parseDouble(tokens[3])
							,Double.parseDouble(tokens[4])
							,Double.parseDouble(tokens[5]),0.0);

					if(tokens.length>7 && tokens[7]!=null && !tokens[7].trim().isEmpty()) {
						String remark=tokens[7];
						Log.e("remark",remark);
						// Remarks are parsed only when they contain both a pipe and a semicolon;
						// each ';' part is "code|text", where B, S and D select bonus, split and
						// dividend and any other code becomes news.
						if((remark.contains("|")) &&(remark.contains(";")))
						{
							String[] splits = remark.split(";");
							for(String part:splits) {
								String[] remarkTokens = part.split("\\|");
								String remarkType = remarkTokens[0].trim();
								String type = ChartRemark.TYPE_NEWS;
								if (remarkType.equals("B")) {
									type = ChartRemark.TYPE_BONUS;
								} else if (remarkType.equals("S")) {
									type = ChartRemark.TYPE_SPLIT;
								} else if (remarkType.equals("D")) {
									type = ChartRemark.TYPE_DIVIDEND;
								}
								// All parts of one row share the same key, so a later part
								// replaces an earlier one.
								remarks.put(calendar.getTimeInMillis(), new ChartRemark(type, remarkTokens[1]));
							}
						}



					}
					dataModels.add(dataModel);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try{
				if(in!=null){
					in.close();
				}
				if(reader!=null){
					reader.close();
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return dataModels;
	}

	@Override
	protected void onPostExecute(java.util.ArrayList<OHLCChart> result) {
		if(callbackInterface!=null){
			if(isIntraday){
				callbackInterface.onData(result, dataSourceExhausted,remarks);
			}else {
				callbackInterface.onData(result, dataSourceExhausted,remarks);
			}
		}
	}

	public interface ChartDataCallbackInterface {
		void onData(java.util.ArrayList<OHLCChart> dataModels, boolean isEnd,Map<Long, ChartRemark>  remarks);
	}
}
