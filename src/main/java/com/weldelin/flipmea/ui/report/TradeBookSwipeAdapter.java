/*
 * Binds each TradeData in a list to one swipeable trade-book row for the swipe library's
 * BaseSwipeAdapter, which calls generateView to inflate the tradebookrow layout and fillValues to
 * bind a row for a position. fillValues first decides which swipe actions the row offers. It then
 * attaches click and long-click handlers that pass the row position and an action constant to the
 * SwipeMenuClickListener given through setSwipeMenuItemClickListener. Last, it fills the text
 * views with quantities, values, averages and a venue/contract label, coloring net quantity, P&L
 * and MTM by sign. The text colors are resolved once in the constructor and shared by every row.
 */
package com.weldelin.flipmea.ui.report;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.weldelin.flipmea.data.Instrument;
import com.weldelin.flipmea.gbnpp.R;
import com.weldelin.flipmea.ui.custom.SwipeMenuClickListener;
import com.weldelin.flipmea.util.Decimal;
import com.weldelin.flipmea.util.InstrumentType;
import com.weldelin.flipmea.util.ProductType;

import conf.Config;

import java.text.DecimalFormat;
import java.util.List;

class TradeBookSwipeAdapter extends BaseSwipeAdapter {
    private List<TradeData> tradeList;
    private int green;
    private int red;
    private int red_mview;
    private int green_mview;
    private Activity context;
    private SwipeMenuClickListener mSwipeMenuClickListener;

    /**
     * The context is cast to Activity because generateView needs its LayoutInflater, so passing a
     * plain Context throws ClassCastException here.
     */
    TradeBookSwipeAdapter(Context context, List<TradeData> newlist) {
        this.context = (Activity) context;
        this.tradeList = newlist;
        red = ContextCompat.getColor(context, R.color.textRed);
        green = ContextCompat.getColor(context, R.color.textGreen);
        green_mview = ContextCompat.getColor(context, R.color.green_mview);
        red_mview = ContextCompat.getColor(context, R.color.red_mview);
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, but getItem and fillValues read the list without a null
        // check.
        return tradeList != null ? tradeList.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return tradeList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getSwipeLayoutResourceId(int i) {
        // Every row uses the same SwipeLayout id, so the library finds the swipe container the
        // same way for any position.
        return R.id.swipe;
    }

    @Override
    public View generateView(final int position, ViewGroup viewGroup) {
        LayoutInflater inflater = context.getLayoutInflater();
        // The row is inflated against the parent for its layout params but not attached (false),
        // since the adapter returns it for the list to attach.
        View view = inflater.inflate(R.layout.tradebookrow, viewGroup, false);
        return view;
    }

    @Override
    public void fillValues(final int position, View convertView) {
        final SwipeLayout swipeLayout = (SwipeLayout) convertView.findViewById(getSwipeLayoutResourceId(position));
        LinearLayout swipeConvertTo = (LinearLayout) swipeLayout.findViewById(R.id.convert_to);
        LinearLayout swipe_sqrOff = (LinearLayout) swipeLayout.findViewById(R.id.square_off);
        LinearLayout symbolNameContainer = (LinearLayout) swipeLayout.findViewById(R.id.symbolNameContainer);
        // When the position is past the end of the list, the row views are looked up but left
        // unbound.
        if (tradeList.size() <= position) {
            return;
        }
        TradeData orderToDisplay = (TradeData) getItem(position);
        if (!orderToDisplay.getInstrument().isEquity()) {
            orderToDisplay.product.equalsIgnoreCase("smartplus");
        }
        // Net quantity is bought minus sold, for example 150 bought and 50 sold gives 100, shown
        // green; a net short gives a negative number shown red.
        int netQty = orderToDisplay.getTotalBghtQty() - orderToDisplay.getTotalSoldQty();
        orderToDisplay.product.equalsIgnoreCase("smartplus");
        // Together with the non-equity check below, the convert action stays visible only for
        // equity rows whose product type is neither BO nor TSL. The explicit VISIBLE branch is
        // needed because row views are reused and may still carry GONE from an earlier row.
        if ((orderToDisplay.productType == ProductType.BO.value()) || (orderToDisplay.productType == ProductType.TSL.value())) {
            swipeConvertTo.setVisibility(View.GONE);
        }
        else
        {
            swipeConvertTo.setVisibility(View.VISIBLE);
        }
        if (!orderToDisplay.getInstrument().isEquity()) {
            swipeConvertTo.setVisibility(View.GONE);
        }

        // Long press on the row surface forwards LONG_PRESS. Several long-press handlers in this
        // method call the listener without a null check, so it must be set before the user can
        // interact.
        swipeLayout.getSurfaceView().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                mSwipeMenuClickListener.onMenuItemSelected(view, position, SwipeMenuClickListener.LONG_PRESS);
                return true;
            }
        });

        swipeLayout.findViewById(R.id.trade).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each menu action closes the swipe menu first, then forwards the action only if a
                // listener is set.
                swipeLayout.close();
                if (mSwipeMenuClickListener != null) {
                    mSwipeMenuClickListener.onMenuItemSelected(view, position, SwipeMenuClickListener.TRADE);
                }
            }
        });

        swipe_sqrOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                swipeLayout.close();
                if (mSwipeMenuClickListener != null) {
                    mSwipeMenuClickListener.onMenuItemSelected(view, position, SwipeMenuClickListener.SQUARE_OFF);
                }
            }
        });
        swipeConvertTo.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(final View view) {
                swipeLayout.close();
                if (mSwipeMenuClickListener != null) {
                    // delay so the swipe menu can finish closing first
                    Runnable navigateRunnable = new Runnable() {
                        public void run() {
                            mSwipeMenuClickListener.onMenuItemSelected(view, position, SwipeMenuClickListener.CONVERT_TO);
                        }
                    };
                    // The Handler is created on the thread running fillValues, the UI thread for
                    // list binding, so the delayed callback runs there.
                    Handler handler = new Handler();
                    handler.postDelayed(navigateRunnable,400);
                }
            }
        });
        symbolNameContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSwipeMenuClickListener.onMenuItemSelected(view, position, SwipeMenuClickListener.MUTIVIEW);
            }
        });
        // A no-op click listener makes the layout itself clickable without producing any action.
        swipeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        swipeLayout.getSurfaceView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The close call comes first and ITEM is forwarded only when getOpenStatus then
                // reports Close, so a tap that closes an open menu and a tap on a closed row can
                // be told apart by that status.
                swipeLayout.close();
                if (mSwipeMenuClickListener != null) {
                    if (swipeLayout.getOpenStatus() == SwipeLayout.Status.Close)
                        mSwipeMenuClickListener.onMenuItemSelected(view, position, SwipeMenuClickListener.ITEM);
                }
            }
        });
        TextView symbol = (TextView) convertView.findViewById(R.id.tb_symbol);
        TextView venue = (TextView) convertView.findViewById(R.id.tb_venue);
        TextView contract = (TextView) convertView.findViewById(R.id.contract);
        TextView netPos = (TextView) convertView.findViewById(R.id.tb_netpos);
        TextView soldQty = (TextView) convertView.findViewById(R.id.tb_sellqty);
        TextView boughtQty = (TextView) convertView.findViewById(R.id.tb_broughtqty);
        TextView pnl = (TextView) convertView.findViewById(R.id.tb_profitloss);
        TextView mtm = (TextView) convertView.findViewById(R.id.txtmtm);
        TextView soldAmt = (TextView) convertView.findViewById(R.id.tb_sellvalue);
        TextView boughtAmt = (TextView) convertView.findViewById(R.id.tb_buyvalue);
        TextView boughtAvg = (TextView) convertView.findViewById(R.id.tb_buyavgvalue);
        TextView soldAvg = (TextView) convertView.findViewById(R.id.tb_sellavgvalue);
        // The symbol text color is never changed here, so it still holds the layout default and is
        // used as the neutral color for zero values on reused rows.
        int defaultColor = symbol.getCurrentTextColor();

        // Long press on the symbol, venue, name container and buy-side fields forwards the same
        // LONG_PRESS action as the row surface.
        symbol.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                mSwipeMenuClickListener.onMenuItemSelected(view, position, SwipeMenuClickListener.LONG_PRESS);

                return true;
            }
        });
        venue.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                mSwipeMenuClickListener.onMenuItemSelected(view, position, SwipeMenuClickListener.LONG_PRESS);
                return true;
            }
        });
        symbolNameContainer.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                mSwipeMenuClickListener.onMenuItemSelected(view, position, SwipeMenuClickListener.LONG_PRESS);
                return true;
            }
        });
        boughtQty.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                mSwipeMenuClickListener.onMenuItemSelected(view, position, SwipeMenuClickListener.LONG_PRESS);
                return true;
            }
        });
        boughtAvg.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                mSwipeMenuClickListener.onMenuItemSelected(view, position, SwipeMenuClickListener.LONG_PRESS);
                return true;
            }
        });
        boughtAmt.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                mSwipeMenuClickListener.onMenuItemSelected(view, position, SwipeMenuClickListener.LONG_PRESS);
                return true;
            }
        });
        convertView.setBackgroundResource(R.drawable.listview_selection_mw);
        // Decimal places come from the venue and are applied to both average prices; P&L and
        // strike use a fixed 2 places.
        int places = Config.getDecimalPlaces(orderToDisplay.venue);
        netPos.setText(String.valueOf(netQty));

        if (netQty > 0) {
            netPos.setTextColor(green);
        } else if (netQty < 0) {
            netPos.setTextColor(red);
        } else {
            netPos.setTextColor(defaultColor);
        }

        symbol.setText(orderToDisplay.symbol);
        // pandl is parsed as a double outside the try block below, so it must hold a numeric
        // string.
        Decimal decimal = new Decimal(orderToDisplay.pandl, 2);
        pnl.setText(decimal.stringValue());
        if (Double.parseDouble(orderToDisplay.pandl) > 0) {
            pnl.setTextColor(green);
        } else if (Double.parseDouble(orderToDisplay.pandl) < 0) {
            pnl.setTextColor(red);
        } else {
            pnl.setTextColor(defaultColor);
        }

        // Label is venue-fullContract-product when series is blank, otherwise
        // venue-series-product. Every branch inside the try block below sets the venue text again,
        // so this label stays only if that block throws first.
        String displayVenueVal = "";
        if (orderToDisplay.series.trim().equals("")) {
            displayVenueVal = orderToDisplay.venue + "-" + orderToDisplay.getInstrument().getFullContract() + "-" + orderToDisplay.product;
        } else {
            displayVenueVal = orderToDisplay.venue + "-" + orderToDisplay.series + "-" + orderToDisplay.product;
        }
        venue.setText(displayVenueVal);
        // The MTM text is whatever TradeData last stored through getMTM, or "0" when it was never
        // computed; its sign picks the mview colors.
        String mvalue = orderToDisplay.getMTMStringValue();
        mtm.setText(mvalue);
        if (Double.parseDouble(mvalue) > 0) {
            mtm.setTextColor(green_mview);
        } else if (Double.parseDouble(mvalue) < 0) {
            mtm.setTextColor(red_mview);
        } else {
            mtm.setTextColor(defaultColor);
        }
        soldAmt.setText(orderToDisplay.totalSellValue.toString());
        boughtAmt.setText(orderToDisplay.totalBuyValue.toString());
        symbol.setText(orderToDisplay.symbol);
        boughtQty.setText(String.valueOf(orderToDisplay.getTotalBghtQty()));
        boughtAvg.setText(orderToDisplay.avgBghtPrice.stringValue(places));
        soldQty.setText(String.valueOf(orderToDisplay.getTotalSoldQty()));
        soldAvg.setText(orderToDisplay.avgSoldPrice.stringValue(places));
        // Any exception while building the contract details or venue label is printed, and the row
        // keeps the texts set above.
        try {
            Instrument instrument = orderToDisplay.getInstrument();
            // Details are built as date, then strike, then option style, joined with "-"; for
            // example a strike of 1500.50 with a known style gives date-1500.5-style.
            StringBuffer instrumentDetails = new StringBuffer();
            if (instrument.contractDate != null && !instrument.contractDate.equals("")) {
                instrumentDetails.append(instrument.contractDate);
            }
            // Non-option types add a strike only when one is present and positive; option types
            // always add the strike and, when optionStyle is not -1, the style name taken from
            // OPTION_STYLES by that index.
            if (instrument.type != Instrument.TYPE_OPTSTK && instrument.type != Instrument.TYPE_OPTIDX && instrument.type != Instrument.TYPE_OPTCUR
                    && instrument.type != Instrument.TYPE_OPTCOM) {
                if (instrument.strikePrice != null && instrument.strikePrice.value() > 0) {
                    instrumentDetails.append("-");
                    instrumentDetails.append(processStike(instrument.strikePrice.stringValue(2)));
                    if (instrument.optionStyle != -1) {
                        instrumentDetails.append("-");
                        instrumentDetails.append(Instrument.OPTION_STYLES[instrument.optionStyle]);
                    }
                }
            } else {
                instrumentDetails.append("-");
                instrumentDetails.append(processStike(instrument.strikePrice.stringValue(2)));
                if (instrument.optionStyle != -1) {
                    instrumentDetails.append("-");
                    instrumentDetails.append(Instrument.OPTION_STYLES[instrument.optionStyle]);
                }
            }

            // Equity, mutual fund and market index rows hide the contract line with INVISIBLE,
            // which keeps its space in the layout; other types show the details and use the
            // instrument type name in the venue label.
            if (instrument.isEquity()) {
                venue.setText(instrument.displayvenuecode + "-" + orderToDisplay.product);
                contract.setVisibility(View.INVISIBLE);
            } else if (instrument.isMF()) {
                venue.setText(instrument.getVenueName() + "-" + instrument.getSeries() + "-" + orderToDisplay.product);
                contract.setVisibility(View.INVISIBLE);
            } else if (instrument.type == Instrument.TYPE_MARKET_INDEX) {
                venue.setText(instrument.getVenueName() + "-INDEX-" + orderToDisplay.product);
                contract.setVisibility(View.INVISIBLE);
            } else {
                contract.setVisibility(View.VISIBLE);
                contract.setText(instrumentDetails);
                venue.setText(instrument.getVenueName() + "-" + InstrumentType.getInstance().getInstrumentTypeName(instrument.type)
                        + "-" + orderToDisplay.product);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Stores the listener used by every handler attached in fillValues; handlers on rows already
     * bound read the field when they fire, so a later call changes them too.
     */
    public void setSwipeMenuItemClickListener(SwipeMenuClickListener mSwipeMenuClickListener) {
        this.mSwipeMenuClickListener = mSwipeMenuClickListener;
    }

    /**
     * Reformats a strike with up to four decimals and no trailing zeros, for example "1500.00"
     * becomes "1500" and "1500.50" becomes "1500.5"; a string that does not parse returns "-".
     */
    private String processStike(String strike) {
        try {
            Double d = Double.parseDouble(strike);
            DecimalFormat df = new DecimalFormat("0.####");
            return df.format(d);
        } catch (Exception e) {
            e.printStackTrace();
            return "-";
        }
    }
}
