/*
 * Binds watch-list rows to swipeable list rows built on the daimajia swipe library's
 * BaseSwipeAdapter, where each row wraps an Instrument in a MarketBaseWatch. The library calls
 * generateView to inflate a row layout, and the ismf flag picks that layout once for the whole
 * adapter. It then calls fillValues to bind one position. fillValues decides which swipe menu
 * actions the instrument allows and wires each action to the shared SwipeMenuClickListener
 * together with the row position. It then fills the price, change and contract text, colouring
 * them by sign and theme. Colours are resolved in the constructors, while the column modes are
 * read on every bind from static fields of MarketWatchFragment.
 */
package com.weldelin.flipmea.ui.watch;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.weldelin.flipmea.data.Instrument;
import com.weldelin.flipmea.data.SettingsData;
import com.weldelin.flipmea.gbnpp.R;
import com.weldelin.flipmea.ui.custom.SwipeMenuClickListener;
import com.weldelin.flipmea.util.Utils;
import com.weldelin.flipmea.util.enums.Themes;
import com.weldelin.flipmea.widgets.CustomTextView;

import conf.Config;

import java.util.List;

public class MarketWatchSwipeAdapter extends BaseSwipeAdapter {
    /**
     * Held by reference, not copied, so remove and clear edit the caller's list. fillValues casts
     * every element to MarketBaseWatch, and the raw List type means the compiler does not check
     * this.
     */
    private final List stocks;
    private final Activity activity;
    /**
     * Receives every menu, click and long-press action. It may be null: each handler checks it and
     * drops the action until setSwipeMenuItemClickListener supplies one.
     */
    private SwipeMenuClickListener mSwipeMenuClickListener;
    /**
     * Fixed at construction. When true it picks the mutual-fund layout, and fillValues shows the
     * NAV date instead of the price and change columns.
     */
    private boolean ismf;
    /**
     * Resolved once in inColors, so a theme change after construction shows up only in a newly
     * built adapter.
     */
    private int listLevel1, listLevel2, green1, red1;

    /**
     * Uses the regular price layout.
     */
    public MarketWatchSwipeAdapter(Activity activity, List items) {
        this.stocks = items;
        this.activity = activity;
        ismf = false;
        inColors(activity);
    }

    /**
     * Same as the two-argument form, but the caller chooses the mutual-fund layout.
     */
    public MarketWatchSwipeAdapter(Activity activity, List item, boolean ismf) {
        this.stocks = item;
        this.activity = activity;
        this.ismf = ismf;
        inColors(activity);
    }

    /**
     * listLevel1 is the crystal-black colour for that theme and the aqua-blue colour for the
     * others, the light themes.
     */
    private void inColors(Activity activity) {
        if (SettingsData.getInstance(activity).theme == Themes.THEME_CRYSTALBLACK.value()) {
            this.listLevel1 = ContextCompat.getColor(activity,R.color.list_color_level1_black);
        } else {
            this.listLevel1 = ContextCompat.getColor(activity,R.color.list_color_level1);
        }
        // Red and green do not depend on the theme; only listLevel1, the neutral colour used for
        // zero or missing values, varies by theme.
        red1 = ContextCompat.getColor(activity,R.color.textRed);
        this.green1 = ContextCompat.getColor(activity,R.color.quote_green_white);
    }

    @Override
    public View generateView(int position, ViewGroup parent) {
        LayoutInflater layoutInflater = activity.getLayoutInflater();
        // Inflated without attaching, so the list view attaches it. Both layouts need the swipe id
        // returned by getSwipeLayoutResourceId, because fillValues looks it up.
        return ismf ? layoutInflater.inflate(R.layout.rowlistmf, parent, false) : layoutInflater.inflate(R.layout.rowlist, parent, false);
    }

    @Override
    public void fillValues(final int position, View convertView) {
        // The cast throws ClassCastException if the list holds anything other than a
        // MarketBaseWatch. decimalidx is the decimal count used for most prices formatted below.
        MarketBaseWatch stock = (MarketBaseWatch) getItem(position);
        Instrument data = stock.getInstrument();
        int decimalidx = data.getLtpDecimalPositions();

        // Each swipe menu entry reports its action code to the listener
        final SwipeLayout swipeLayout = (SwipeLayout) (convertView.findViewById(getSwipeLayoutResourceId(position)));
        // Returning false leaves the long press unconsumed, so the surface click listener set
        // further down can still run when the finger lifts.
        swipeLayout.getSurfaceView().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mSwipeMenuClickListener != null) {
                    mSwipeMenuClickListener.onMenuItemSelected(v, position, SwipeMenuClickListener.LONG_PRESS);
                }
                return false;
            }
        });

        // Row views are reused for other positions, so each button's visibility is set in every
        // branch; otherwise a button hidden for an earlier item would stay hidden.
        LinearLayout tradelayout = swipeLayout.findViewById(R.id.trade);
        LinearLayout fstodr = swipeLayout.findViewById(R.id.fstodr);
        LinearLayout smartordr = swipeLayout.findViewById(R.id.smart_order);
        LinearLayout optionChain = swipeLayout.findViewById(R.id.option_chain);
        LinearLayout graphLayout = swipeLayout.findViewById(R.id.graph);

        // The visibility rules run in order and later ones win. An index hides trade and fast
        // order, and a mutual fund hides fast order and chart. A commodity base hides all four of
        // those action buttons, the option chain included, whatever the earlier steps chose.
        if (data.isIndex()) {
            tradelayout.setVisibility(View.GONE);
            fstodr.setVisibility(View.GONE);
        } else {
            tradelayout.setVisibility(View.VISIBLE);
            fstodr.setVisibility(View.VISIBLE);
        }
        if (data.isMF()) {
            fstodr.setVisibility(View.GONE);
            graphLayout.setVisibility(View.GONE);
        } else {
            graphLayout.setVisibility(View.VISIBLE);
        }
        // The option chain starts hidden. It is shown for an index whose trimmed symbol is a key
        // of Config.OPTION_INDEXES. It is also shown for a non-index with a non-negative type that
        // is neither a mutual fund nor a commodity.
        optionChain.setVisibility(View.GONE);
        String symbol = data.symbol;
        if (data.isIndex()) {
            String trimmedSymbol = Utils.trimSpaces(symbol);
            if (Config.OPTION_INDEXES.containsKey(trimmedSymbol)) {
                optionChain.setVisibility(View.VISIBLE);
            }
        } else {
            if (data.type >= 0 && !data.isMF() && !data.isCommodity()) {
                optionChain.setVisibility(View.VISIBLE);
            }
        }
        if (data.isCommodityBase()) {
            tradelayout.setVisibility(View.GONE);
            fstodr.setVisibility(View.GONE);
            graphLayout.setVisibility(View.GONE);
            optionChain.setVisibility(View.GONE);
        }

        // Each menu action closes the swipe before notifying. The position is captured when the
        // row is bound, so the listener receives the position as it was at fill time.
        optionChain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                swipeLayout.close();
                if (mSwipeMenuClickListener != null) {
                    mSwipeMenuClickListener.onMenuItemSelected(v, position, SwipeMenuClickListener.OPTION_CHAIN);
                }
            }
        });
        // Delete, add symbol and alert have no visibility rules here, so they stay as the layout
        // defines them.
        swipeLayout.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                swipeLayout.close();
                if (mSwipeMenuClickListener != null) {
                    mSwipeMenuClickListener.onMenuItemSelected(v, position, SwipeMenuClickListener.DELETE);
                }
            }
        });
        swipeLayout.findViewById(R.id.add_symbol_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                swipeLayout.close();
                if (mSwipeMenuClickListener != null) {
                    mSwipeMenuClickListener.onMenuItemSelected(v, position, SwipeMenuClickListener.ADD_SYMBOL);
                }
            }
        });
        swipeLayout.findViewById(R.id.alert).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                swipeLayout.close();
                if (mSwipeMenuClickListener != null) {
                    mSwipeMenuClickListener.onMenuItemSelected(view, position, SwipeMenuClickListener.ALERT);
                }
            }
        });
        swipeLayout.findViewById(R.id.graph).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                swipeLayout.close();
                if (mSwipeMenuClickListener != null) {
                    mSwipeMenuClickListener.onMenuItemSelected(view, position, SwipeMenuClickListener.CHART);
                }
            }
        });
        fstodr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                swipeLayout.close();
                if (mSwipeMenuClickListener != null) {
                    mSwipeMenuClickListener.onMenuItemSelected(v, position, SwipeMenuClickListener.FAST_ORDER);
                }
            }
        });
        tradelayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                swipeLayout.close();
                if (mSwipeMenuClickListener != null) {
                    mSwipeMenuClickListener.onMenuItemSelected(view, position, SwipeMenuClickListener.TRADE);
                }
            }
        });

        // A row tap closes any open swipe first. It reports ITEM only if the status read right
        // after close() is Close.
        swipeLayout.getSurfaceView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                swipeLayout.close();
                if (mSwipeMenuClickListener != null) {
                    if (swipeLayout.getOpenStatus() == SwipeLayout.Status.Close)
                        mSwipeMenuClickListener.onMenuItemSelected(v, position, SwipeMenuClickListener.ITEM);
                }
            }
        });

        // Crystal-black and aqua-blue share one selector, and every other theme uses the
        // dark-theme selector.
        if (SettingsData.getInstance(activity).theme == Themes.THEME_CRYSTALBLACK.value())
            convertView.setBackgroundResource(R.drawable.listview_selection_mw);
        else if (SettingsData.getInstance(activity).theme == Themes.THEME_AQUABLUE.value())
            convertView.setBackgroundResource(R.drawable.listview_selection_mw);
        else convertView.setBackgroundResource(R.drawable.list_row_selector_dark_theme);
        ImageView img = convertView.findViewById(R.id.statusImg);
        TextView exchange = convertView.findViewById(R.id.exchange);
        TextView symbolView = convertView.findViewById(R.id.symbol);
        TextView contractDetails = convertView.findViewById(R.id.contract_details);
        ImageView mojoImg = convertView.findViewById(R.id.marketMojo);
        ImageView mojoImgGreyed = convertView.findViewById(R.id.marketMojoGreyed);

        // The venue name is compared ignoring case and must not be null here. Both mojo views are
        // optional in the layouts, so they are checked before being toggled.
        if (data.getVenueName().equalsIgnoreCase("NSE") || data.getVenueName().equalsIgnoreCase("BSE")) {
            if (mojoImg != null && mojoImgGreyed != null) {
                mojoImg.setVisibility(View.VISIBLE);
                mojoImgGreyed.setVisibility(View.GONE);
            }
        } else {
            if (mojoImg != null && mojoImgGreyed !=null) {
                mojoImg.setVisibility(View.GONE);
                mojoImgGreyed.setVisibility(View.VISIBLE);
            }
        }

        if (mojoImg != null) {
            // Unlike the swipe menu actions, this tap does not close the swipe before notifying.
            mojoImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mSwipeMenuClickListener != null) {
                        mSwipeMenuClickListener.onMenuItemSelected(v, position, SwipeMenuClickListener.MOJO);

                    }
                }
            });
        }

        // Present in both layouts; its text is set at the end of fillValues for both.
        CustomTextView ltprice = convertView.findViewById(R.id.ltPrice);
        if (!ismf) {
            TextView change = convertView.findViewById(R.id.change);
            TextView percentage = convertView.findViewById(R.id.percentage);


            TextView priceChange = convertView.findViewById(R.id.pice_Change);
            TextView data1 = convertView.findViewById(R.id.data);
            // The change text is coloured by the sign of percentageChangeStr with "%" removed. For
            // example, "-1.25" parses to -1.25 and turns red, while "0.00" gets the neutral
            // colour. A non-numeric value makes parseDouble throw, and this block has no catch.
            if (!data.percentageChangeStr.equals("")) {
                priceChange.setText(data.getPriceChangeStringValue() + "(" + data.percentageChangeStr + "%)");
                if (Double.parseDouble(data.percentageChangeStr.replace("%", "")) < 0) {
                    priceChange.setTextColor(red1);
                } else if (Double.parseDouble(data.percentageChangeStr.replace("%", "")) > 0) {
                    priceChange.setTextColor(green1);
                } else priceChange.setTextColor(listLevel1);

            } else {
                priceChange.setText("-");
                priceChange.setTextColor(listLevel1);
            }
            // columnShownLtp is a static value read by every row, and it picks the price column. 0
            // shows the last-traded price view. 1 shows the data view and rewrites the change
            // text. 2 shows the data view holding the absolute price change coloured by sign. Any
            // other value leaves both visibilities as the reused view had them.
            switch (MarketWatchFragment.columnShownLtp) {
                case 0:
                    ltprice.setVisibility(View.VISIBLE);
                    data1.setVisibility(View.GONE);
                    break;
                case 1:
                    ltprice.setVisibility(View.GONE);
                    data1.setVisibility(View.VISIBLE);
                    if (!data.percentageChangeStr.equals("")) {
                        priceChange.setText(data.getPriceChangeStringValue() + "(" + data.percentageChangeStr + "% )");
                        if (Double.parseDouble(data.percentageChangeStr.replace("%", "")) < 0) {
                            priceChange.setTextColor(red1);
                        } else if (Double.parseDouble(data.percentageChangeStr.replace("%", "")) > 0) {
                            priceChange.setTextColor(green1);
                        }

                    } else {
                        priceChange.setText("-");
                    }

                    break;
                case 2:
                    ltprice.setVisibility(View.GONE);
                    data1.setVisibility(View.VISIBLE);
                    // With no price change the view keeps "-" in the neutral colour. For example,
                    // a change of -3.5 formatted with decimalidx 2 gives "-3.50", which parses
                    // negative and turns red.
                    String str = "-";
                    data1.setTextColor(listLevel1);
                    if (data.getPriceChange() != null) {
                        str = data.getPriceChange().stringValue(decimalidx);
                        if (Double.parseDouble(str) < 0) {
                            data1.setTextColor(red1);
                        } else if (Double.parseDouble(str) > 0) {
                            data1.setTextColor(green1);
                        }
                    }
                    data1.setText(str);
                    break;
            }

            // columnChange picks what the percentage and change views show. 0 is the 52-week high
            // and low, 1 is the day high and low, and 3 is best buy and sell, each "-" when
            // missing. 2 only makes per_symbol INVISIBLE, which keeps its space, and does not
            // touch the text.
            switch (MarketWatchFragment.columnChange) {
                case 0:
                    convertView.findViewById(R.id.per_symbol).setVisibility(View.GONE);
                    percentage.setText((data._52weekHigh != null) ? data._52weekHigh.stringValue(decimalidx) : "-");
                    change.setText((data._52weekLow != null) ? data._52weekLow.stringValue(decimalidx) : "-");
                    break;
                case 1:
                    convertView.findViewById(R.id.per_symbol).setVisibility(View.GONE);
                    percentage.setText((data.dayHighPrice != null) ? data.dayHighPrice.stringValue(decimalidx) : "-");
                    change.setText((data.dayLowPrice != null) ? data.dayLowPrice.stringValue(decimalidx) : "-");

                    break;

                case 2:
                    convertView.findViewById(R.id.per_symbol).setVisibility(View.INVISIBLE);
                    break;

                case 3:
                    convertView.findViewById(R.id.per_symbol).setVisibility(View.GONE);
                    percentage.setText((data.bestBuyPrice != null) ? data.bestBuyPrice.stringValue(decimalidx) : "-");
                    change.setText((data.bestSellPrice != null) ? data.bestSellPrice.stringValue(decimalidx) : "-");

                    break;

            }


            ltprice.setColorValue(stock);

            if (!ismf) {
                // Any direction other than -1 or 1 gets the neutral arrow, the same as 0.
                switch (stock.getChangeDirection()) {
                    case -1:
                        img.setBackgroundResource(R.drawable.downred);
                        break;
                    case 0:
                        img.setBackgroundResource(R.drawable.nullarrow_big);
                        break;
                    case 1:
                        img.setBackgroundResource(R.drawable.upgreen);
                        break;
                    default:
                        img.setBackgroundResource(R.drawable.nullarrow_big);
                        break;
                }
                // A percentage with "%" is coloured by its sign, and one without "%" gets the
                // neutral colour. An empty percentage or a bare "%" falls back to the sign of the
                // change. Any parse failure is swallowed, so the colours set earlier stay.
                try {
                    if (!stock.getPercentage().replace("%", "").equals("")) {
                        if (stock.getPercentage().contains("%")) {
                            String percentageValue = stock.getPercentage().replace("%", "");
                            if (Double.parseDouble(percentageValue) < 0) {
                                percentage.setTextColor(red1);
                                change.setTextColor(red1);
                            } else if (Double.parseDouble(percentageValue) > 0) {
                                percentage.setTextColor(green1);
                                change.setTextColor(green1);
                            } else {
                                percentage.setTextColor(listLevel1);
                                change.setTextColor(listLevel1);
                            }
                        } else {
                            change.setTextColor(listLevel1);
                            percentage.setTextColor(listLevel1);
                        }

                    } else if (stock.getChange() != null) {
                        percentage.setTextColor(listLevel1);
                        if (Double.parseDouble(stock.getChange().stringValue(decimalidx)) < 0) {
                            change.setTextColor(red1);
                        } else if (Double.parseDouble(stock.getChange().stringValue(decimalidx)) > 0) {
                            change.setTextColor(green1);
                        } else {
                            change.setTextColor(listLevel1);
                        }
                    } else {
                        change.setTextColor(listLevel1);
                        percentage.setTextColor(listLevel1);
                    }
                } catch (Exception e) {
                }
            }
        } else {
            // Mutual-fund rows show only the NAV date, with "-" when it is null.
            TextView navDate = convertView.findViewById(R.id.navdate);
            if (data.navDate != null) {

                navDate.setText(data.navDate);
            } else {
                navDate.setText("-");
            }
        }
        // This part is best effort. An exception is printed, and the symbol, previous close and
        // price below are still filled.
        try {

            // Option text is the strike with two decimals, a dash, and the entry of
            // Instrument.OPTION_STYLES at index optionStyle. For example, strike 1500 with style
            // index 0 gives "1500.00-" followed by the first style name.
            StringBuffer buff = new StringBuffer();

            if (data.isOption()) {
                buff.append(data.strikePrice.stringValue(2));
                buff.append("-");
                buff.append(Instrument.OPTION_STYLES[data.optionStyle]);

            }

            // An equity shows venue plus series, and an index shows venue plus "-INDEX"; both hide
            // the contract line. Any other instrument shows it. A mutual fund uses its contract as
            // the exchange text and appends its name. The rest append the instrument type and
            // expiry when these are non-empty, and futures and commodity bases then hide the
            // contract line again.
            if (data.isEquity()) {
                exchange.setText(data.getVenueName() + "-" + data.getSeries());
                contractDetails.setVisibility(View.GONE);
            } else if (data.isIndex()) {
                exchange.setText(data.getVenueName() + "-INDEX");
                contractDetails.setVisibility(View.GONE);
            } else {
                contractDetails.setVisibility(View.VISIBLE);
                if (data.isMF()) {
                    exchange.setText(stock.getContract());
                    contractDetails.setText(stock.getExchange());
                    if (data.Name != null)
                        exchange.append("-" + data.Name);

                } else {
                    contractDetails.setText(buff);
                    exchange.setText(data.getVenueName());

                    if (stock.getInstrumentTypeStr() != null && !stock.getInstrumentTypeStr().isEmpty())
                        exchange.append("-" + stock.getInstrumentTypeStr());

                    if (stock.getExpDate() != null && !stock.getExpDate().isEmpty())
                        exchange.append("-" + stock.getExpDate());

                    if (data.isFuture()) {
                        contractDetails.setVisibility(View.GONE);
                    } else if (data.isCommodityBase()) {
                        contractDetails.setVisibility(View.GONE);
                    }
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The blink setting is read again from SettingsData on every bind, unlike the colours.
        ltprice.setBlink(SettingsData.getInstance(activity).colornotification);
        symbolView.setText(stock.getSymbol());
        TextView prevclose = convertView.findViewById(R.id.prevClose);
        if (prevclose != null) {
            // Emptiness is checked on the unformatted string, but the shown value is formatted to
            // decimalidx with a leading space.
            if (data.prevClosePrice != null && !data.prevClosePrice.stringValue().isEmpty())
                prevclose.setText(" " + data.prevClosePrice.stringValue(decimalidx));
            else prevclose.setText("");
        }
        if (stock.getLtPrice() != null) {
            ltprice.setText(stock.getLtPrice().stringValue(decimalidx));
        } else {
            ltprice.setText("-");
        }
    }

    @Override
    public int getCount() {
        // Counts the list as stored, so the list view sees removals only after it is refreshed.
        return this.stocks.size();
    }

    @Override
    public Object getItem(int position) {

        return this.stocks.get(position);

    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when a row is removed.
        return position;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {

        // One swipe id serves every position, and both row layouts must define it.
        return R.id.swipe;
    }

    public void remove(int position) {
        // Edits the shared list without sending a change notification, so the caller has to
        // refresh the list view.
        this.stocks.remove(position);
    }

    public void clear() {
        // Empties the caller's list as well, since it is the same object; no notification is sent.
        this.stocks.clear();
    }

    public void setSwipeMenuItemClickListener(SwipeMenuClickListener swipeMenuClickListener) {
        // The handlers read this field when an action fires, so rows that are already bound use
        // the new listener at once.
        mSwipeMenuClickListener = swipeMenuClickListener;
    }


}
