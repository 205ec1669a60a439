/*
 * Shows symbol search results as rows the user can tick, then hands the chosen entries back as
 * instruments. The constructor wires the activity's done button. Each bind builds the row text,
 * colours every word of the static search string found in it, and attaches listeners that add or
 * remove the row's entry in selectedSymbolList and mirror the tick in the entry's isclicked flag.
 * When fromPage is "ORDERFORM" the tick box is hidden, and a row tap sends one instrument to the
 * static listener and finishes the activity. Otherwise the done button turns the selection into a
 * de-duplicated instrument list and finishes.
 */
package com.weldelin.flipmea.ui.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.weldelin.flipmea.data.Instrument;
import com.weldelin.flipmea.gbnpp.R;
import com.weldelin.flipmea.ui.GlobalVenuSymbolSearch;
import com.weldelin.flipmea.util.CreateInstrumentList;
import com.weldelin.flipmea.util.SymbolSearchInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GlobalVenuSymbolSearchAdapter extends RecyclerView.Adapter<GlobalVenuSymbolSearchAdapter.MyViewHolder> {
    private Context context;

    private ArrayList<SymbolSearchInfo> symbolSearchInfoList=new ArrayList<SymbolSearchInfo>();

    /**
     * fromPage sets the mode: "ORDERFORM" means a single tap picks one instrument, and any other
     * value, including null, means multi-select.
     */
    private String currentWatchType=null,fromPage=null;

    /**
     * Scratch buffer that processinfo rebuilds for each bind and onBindViewHolder reads right
     * after, so it only ever holds the text of the row being bound.
     */
    private  StringBuffer contact;



    /**
     * Entries ticked so far, in tick order; checkWheatherAlreadyExist stops a second entry with
     * the same venue scrip code and venue code from being added.
     */
    private ArrayList<SymbolSearchInfo> selectedSymbolList=new ArrayList<>();


    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView symbol,fullSymbolName,venu;
         private CheckBox checkedTextView;
        private LinearLayout mainContainer;


        MyViewHolder(View view) {
            super(view);

            symbol=view.findViewById(R.id.symbol);
            venu=view.findViewById(R.id.venu);
            fullSymbolName=view.findViewById(R.id.full_Symbol_Name);
            mainContainer=view.findViewById(R.id.main_container);
            checkedTextView=view.findViewById(R.id.checkedTextView);
            // The holder reads fromPage from the enclosing adapter, so the mode must be set before
            // the first holder is created, which the constructor does.
            checkedTextView.setVisibility(View.VISIBLE);

            if(fromPage!=null && fromPage.equals("ORDERFORM"))
                checkedTextView.setVisibility(View.GONE);
        }
    }


    /**
     * The context is cast to Activity and searched for a view with id done, so it must be an
     * Activity whose layout has that view; setting the click listener replaces any listener an
     * earlier adapter put on the same button.
     */
    public GlobalVenuSymbolSearchAdapter(ArrayList<SymbolSearchInfo> symbolSearchInfoList, final Context context,
                                         String currentWatchType, String fromPage) {
        this.symbolSearchInfoList=symbolSearchInfoList;
        this.context=context;
        this.currentWatchType=currentWatchType;
        this.fromPage=fromPage;

        TextView textView=  ((Activity)context).findViewById(R.id.done);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping done with nothing ticked shows a short toast and leaves the activity
                // open.
                if(selectedSymbolList!=null && selectedSymbolList.size()>0)
                    createInstumentList(selectedSymbolList);
                else
                    Toast.makeText(context,context.getResources().getString(R.string.symbol_search_selected_error ),Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.global_venu_symbolsearch_single_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final SymbolSearchInfo symbolSearchInfo = symbolSearchInfoList.get(position);


        // processinfo must run first because it refills the shared contact buffer that the next
        // line wraps.
        processinfo(symbolSearchInfo);

        SpannableString text=new SpannableString(contact);
        SpannableString ss=new SpannableString(symbolSearchInfo.getSymbolName());

        SpannableString venue=null;

        // Index venue codes move INDEX to a suffix, so INDEXNSE is shown as NSE-INDEX; any other
        // code is shown unchanged.
        if(symbolSearchInfo.getVenueCode().equals("INDEXNSE"))
            venue=new SpannableString("NSE-INDEX");
        else if(symbolSearchInfo.getVenueCode().equals("INDEXBSE"))
            venue=new SpannableString("BSE-INDEX");
        else if(symbolSearchInfo.getVenueCode().equals("INDEXNSEFO"))
            venue=new SpannableString("NSEFO-INDEX");
        else if(symbolSearchInfo.getVenueCode().equals("INDEXBSEFO"))
            venue=new SpannableString("BSEFO-INDEX");
        else
            venue=new SpannableString(symbolSearchInfo.getVenueCode());

        // Each space-separated word of the search string is highlighted on its own, so a search of
        // "ab cd" colours both AB and CD wherever they appear in the symbol, name and venue texts.
        if(GlobalVenuSymbolSearch.searchSymbol!=null)
        {
            String []searchValue=GlobalVenuSymbolSearch.searchSymbol.split(" ");

            for(int i=0;i<searchValue.length;i++) {
                ss=processColor(ss, searchValue[i]);
                text = processColor(text, searchValue[i]);
                venue = processColor(venue, searchValue[i]);
             }
        }


        holder.symbol.setText(text);
        holder.venu.setText(venue);

        // The full name line is shown only when the name is non-empty and the venue is not NSEFO,
        // BSEFO, NSECD or BSECD.
        if(ss!=null && !ss.toString().equals("") && !symbolSearchInfo.getVenueCode().equals("NSEFO")
                && !symbolSearchInfo.getVenueCode().equals("BSEFO") && !symbolSearchInfo.getVenueCode().equals("NSECD")
                && !symbolSearchInfo.getVenueCode().equals("BSECD")){
            holder.fullSymbolName.setVisibility(View.VISIBLE);
            holder.fullSymbolName.setText(ss);
        }else
            holder.fullSymbolName.setVisibility(View.GONE);


        // The tick box and the whole row update the selection the same way; the row handler
        // toggles the box itself before reading it.
        holder.checkedTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(holder.checkedTextView.isChecked()) {
                    if(!checkWheatherAlreadyExist(symbolSearchInfo))
                        selectedSymbolList.add(symbolSearchInfo);

                    // The tick is stored on the data object so it survives view recycling; the end
                    // of this method restores the box from it.
                    symbolSearchInfo.setIsclicked(true);
                }
                else {
                    selectedSymbolList.remove(symbolSearchInfo);
                    symbolSearchInfo.setIsclicked(false);
                }
            }
        });

        holder.mainContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In ORDERFORM mode only the first instrument built for the tapped entry is sent,
                // and the activity closes even when no listener is set.
                if(fromPage!=null && fromPage.equals("ORDERFORM"))
                {
                    if(GlobalVenuSymbolSearch.symbolListener!=null){
                        Instrument instrument = CreateInstrumentList.getInstance()
                                .createSelectedInstrumentList(symbolSearchInfo, context).get(0);

                        GlobalVenuSymbolSearch.symbolListener.onInstrumentUpdate(instrument);
                    }
                    ((Activity)context).finish();
                }else
                {
                    holder.checkedTextView.setChecked(!holder.checkedTextView.isChecked());
                    if(holder.checkedTextView.isChecked()){
                        if(!checkWheatherAlreadyExist(symbolSearchInfo))
                            selectedSymbolList.add(symbolSearchInfo);

                        symbolSearchInfo.setIsclicked(true);
                    }
                    else {
                        selectedSymbolList.remove(symbolSearchInfo);
                        symbolSearchInfo.setIsclicked(false);
                    }
                }
            }
        });

        // setChecked does not fire the click listeners, so restoring the box from the entry's flag
        // changes only the view and not selectedSymbolList; a recycled view therefore does not
        // keep the previous row's tick.
        if(symbolSearchInfo.isclicked())
            holder.checkedTextView.setChecked(true);
        else
            holder.checkedTextView.setChecked(false);
    }

    @Override
    public int getItemCount() {
        return symbolSearchInfoList.size();
    }


    /**
     * Builds the contract text from the security code, followed by series, expiry date, strike
     * price and call/put, each with two leading spaces. A part is skipped when empty, and the
     * strike is skipped when it is "0". For example, code ABC with series EQ, an empty expiry,
     * strike "0" and an empty call/put gives "ABC  EQ".
     */
    private void processinfo(SymbolSearchInfo symbolSearchInfo){

        contact=new StringBuffer();
        contact.append(symbolSearchInfo.getSecurityCode());

        if(!symbolSearchInfo.getSeries().equals(""))
        {
            contact.append("  ");
            contact.append(symbolSearchInfo.getSeries());
        }

        if(!symbolSearchInfo.getExpirationDate().equals(""))
        {
            contact.append("  ");
            contact.append(symbolSearchInfo.getExpirationDate());
        }

        if(!symbolSearchInfo.getStrikePrice().equals("0"))
        {
            contact.append("  ");
            contact.append(symbolSearchInfo.getStrikePrice());
        }

        if(!symbolSearchInfo.getCallPut().equals(""))
        {
            contact.append("  ");
            contact.append(symbolSearchInfo.getCallPut());
        }
    }

    /**
     * Colours each occurrence of the upper-cased search word with the accent colour and returns
     * the same SpannableString, so spans build up across calls. The match is case-sensitive
     * against the text, so only upper-case occurrences are coloured.
     */
    private SpannableString processColor(SpannableString text, String searchText)
    {
        // search text is matched literally, not as a regular expression
        Pattern p = Pattern.compile(Pattern.quote(searchText.toUpperCase()));
        Matcher m = p.matcher(text);

        while (m.find()) {
            int s = m.start();
            int e = m.end();
            // A match ending at offset 0 can only be an empty match at the start, and it gets no
            // span.
            if (e != 0) {
                ForegroundColorSpan foreCol = new ForegroundColorSpan(context.getResources().getColor
                        ( R.color.accentColor));
                text.setSpan(foreCol, s, e, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return text;
    }


    /**
     * One selected entry may expand to several instruments. Passing them through a HashSet drops
     * duplicates by Instrument's equals and hashCode, and it also loses the original order. The
     * listener is called only when at least one instrument results, but the activity is finished
     * either way.
     */
    private void createInstumentList(ArrayList<SymbolSearchInfo> selectedSymbolList)
    {
        HashSet<Instrument> instrumentSet = new HashSet<Instrument>();

        ArrayList<Instrument> instrumentlist = new ArrayList<Instrument>();

        for(int i=0;i<selectedSymbolList.size();i++)
        {
            instrumentlist.addAll(CreateInstrumentList.getInstance().createSelectedInstrumentList(
                    selectedSymbolList.get(i), context));
        }

        instrumentSet.addAll(instrumentlist);

        instrumentlist.clear();
        instrumentlist.addAll(instrumentSet);

        if(instrumentlist.size()>0 && GlobalVenuSymbolSearch.symbolListener!=null) {
            GlobalVenuSymbolSearch.symbolListener.onInstrumentUpdate(instrumentlist);
        }

        ((Activity)context).finish();
    }

    /**
     * Matches on venue scrip code and venue code together rather than on identity; the loop
     * carries on after a match, which leaves the result unchanged.
     */
    private boolean checkWheatherAlreadyExist(SymbolSearchInfo symbolSearchInfo)
    {
        boolean isAlreadyExist=false;
        for(int i=0;i<selectedSymbolList.size();i++)
        {
            if(selectedSymbolList.get(i).getVenueScripCode().equals(symbolSearchInfo.getVenueScripCode())
            && selectedSymbolList.get(i).getVenueCode().equals(symbolSearchInfo.getVenueCode()))
                isAlreadyExist=true;
        }

        return isAlreadyExist;
    }
}
