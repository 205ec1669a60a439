/*
 * Shows the scrips picked in the margin calculator as swipeable rows, each with a hidden delete
 * button. The swipe library inflates rows through generateView and fills them through fillValues.
 * A delete tap closes the row and reports its position to the listener set with
 * setSwipeMenuItemClickListener. The first three entries of types choose what three columns show:
 * contract or buy/sell, lots or quantity, and total, span or exposure margin.
 */
package com.weldelin.flipmea.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.weldelin.flipmea.gbnpp.R;
import com.weldelin.flipmea.ui.custom.SwipeMenuClickListener;
import com.weldelin.flipmea.ui.vos.MarginCalcSelScripVo;

import java.util.ArrayList;
import java.util.List;

public class MrgnCalcSymAddMoreSwipeAdapter extends BaseSwipeAdapter   {

    List<MarginCalcSelScripVo> items;
    Context context;
    SwipeMenuClickListener mSwipeMenuClickListener;
    /**
     * Column selectors, matched by whether an entry contains a string resource. With fewer than
     * three entries fillValues throws, the exception is printed, and the later columns stay
     * unfilled. An entry matching none of its options leaves that column's text unchanged.
     */
    ArrayList<String> types;

    public MrgnCalcSymAddMoreSwipeAdapter(Context context, List<MarginCalcSelScripVo> items,ArrayList<String> types ) {
        this.items= items;
        this.context=context;
        this.types=types;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Every row uses the same id, which the library uses to find the SwipeLayout inside each
        // row.
        return R.id.swipe;
    }

    @Override
    public View generateView(int position, ViewGroup parent) {
        LayoutInflater mInflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return mInflater.inflate(R.layout.marg_calc_add_more_lst, parent, false);
    }

    @Override
    public void fillValues(final int position, View convertView) {

        final SwipeLayout swipeLayout = (SwipeLayout) convertView.findViewById(getSwipeLayoutResourceId(position));

        try {
            // The listener is set again on each fill and captures this position, so a recycled row
            // reports the item it now shows; the row is closed before the listener is told.
            swipeLayout.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    swipeLayout.close();
                    // The listener is optional; without one, a delete tap only closes the row.
                    if(mSwipeMenuClickListener != null){
                        mSwipeMenuClickListener.onMenuItemSelected(view,position,SwipeMenuClickListener.DELETE);
                    }
                }
            });

            MarginCalcSelScripVo marginCalcSelScripVo=(MarginCalcSelScripVo)this.getItem(position);

            TextView venue = (TextView) convertView.findViewById(R.id.venue);
            TextView buyOrSell = (TextView) convertView.findViewById(R.id.product);
            TextView symbol = (TextView) convertView.findViewById(R.id.security);
            TextView contract = (TextView) convertView.findViewById(R.id.contract);
            TextView lots = (TextView) convertView.findViewById(R.id.lots);
            TextView span = (TextView) convertView.findViewById(R.id.span);


            venue.setText(marginCalcSelScripVo.getExchange());
            buyOrSell.setText(marginCalcSelScripVo.getProdTyp());

            // With no expiry the symbol column shows the name alone, and with an expiry it shows
            // name and expiry. When a strike other than "0" is also present, it shows name, then
            // strike with the option type appended directly, then expiry. For example, name N,
            // strike 100, type T and expiry E give "N 100T E".
            if((marginCalcSelScripVo.getExpiridate()==null) || marginCalcSelScripVo.getExpiridate().isEmpty()){

                symbol.setText(marginCalcSelScripVo.getSeqName());

            }else{
                symbol.setText(marginCalcSelScripVo.getSeqName()+" "+marginCalcSelScripVo.getExpiridate());

                if((marginCalcSelScripVo.getStrikePrc()!= null) && !marginCalcSelScripVo.getStrikePrc().isEmpty()
                        && !marginCalcSelScripVo.getStrikePrc().equalsIgnoreCase("0") ){

                    symbol.setText(marginCalcSelScripVo.getSeqName()+" "+marginCalcSelScripVo.getStrikePrc()+marginCalcSelScripVo.getOptType()+" "
                            +marginCalcSelScripVo.getExpiridate());
                }
            }


            // The tests use contains, so a selector only has to include the resource text.
            // Contract is tested before buy/sell, so an entry containing both shows the instrument
            // type.
            if((types.get(0)).contains(context.getResources().getString(R.string.contract))){
                contract.setText(marginCalcSelScripVo.getInstrTyp());

            }else if((types.get(0)).contains(context.getResources().getString(R.string.buy_sell))){
                contract.setText(marginCalcSelScripVo.getTradeTyp());
            }

            if((types.get(1)).contains(context.getResources().getString(R.string.lots))){
                lots.setText(marginCalcSelScripVo.getLots());
            }else if((types.get(1)).contains(context.getResources().getString(R.string.qty))){
                // Concatenating with "" means setText always receives text, whatever type getQty
                // returns.
                lots.setText(""+marginCalcSelScripVo.getQty());
            }

            if((types.get(2)).contains(context.getResources().getString(com.mirarel.hello_geojit.R.string.total))){
                span.setText(marginCalcSelScripVo.getTotMgn());
            }else if((types.get(2)).contains(context.getResources().getString(R.string.span))){
                span.setText(marginCalcSelScripVo.getSpanMgn());
            }else if((types.get(2)).contains(context.getResources().getString(R.string.exposure))){
                span.setText(marginCalcSelScripVo.getExpsreMgn());
            }

        } catch (Exception e) {
            // Any failure is printed, and the fields not yet set keep whatever text the reused row
            // already had.
            e.printStackTrace();
        }
    }


    public void setSwipeMenuItemClickListener(SwipeMenuClickListener clickListener){
        this.mSwipeMenuClickListener = clickListener;
    }
}
