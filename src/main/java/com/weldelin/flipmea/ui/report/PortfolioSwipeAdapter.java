/*
 * Binds a list of portfolio positions to swipeable rows, each with a hidden drawer of actions.
 * Visible items inflate the full row layout and hidden items an empty one, and fillValues fills
 * the full rows with symbol, contract, venue, quantity, rate and P/L columns. The rate and
 * quantity column sets are picked by setters that rebind every row. Drawer and text taps go to a
 * SwipeMenuClickListener, mostly after a short delay. A price change flashes the market rate: a
 * shared Timer runs TimeHandler a second later, which posts to Timerhandler to clear the flash on
 * the thread that built the adapter.
 */
package com.weldelin.flipmea.ui.report;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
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
import com.weldelin.flipmea.util.InstrumentType;
import com.weldelin.flipmea.util.enums.Themes;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import conf.Config;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PortfolioSwipeAdapter extends BaseSwipeAdapter {
    /**
     * Activity used to inflate row layouts and to resolve colours and settings.
     */
    private final Activity context;
    /**
     * Stored as passed, not copied, so add, remove and the caller's own changes all act on the
     * same list; every element is cast to PortfolioItems when read.
     */
    private final List items;
    /**
     * Receives every drawer, text and long-press action; the long-press and symbol, venue and
     * contract taps call it without a null check, so it must be set before rows can be touched.
     */
    private SwipeMenuClickListener mSwipeMenuClickListener;
    /**
     * Red and green colour negative and positive P/L and the price-change flash; blue marks a
     * clickable average rate.
     */
    private int red;
    private int green;
    private int blue;
    /**
     * Default text colour for neutral values, zero P/L and the market value column.
     */
    private int normalListColor;
    /**
     * One timer thread shared by all rows; each flash schedules a TimeHandler on it that runs
     * after 1000 ms.
     */
    private Timer updateBackGround = new Timer();
    /**
     * Settings whose theme value picks the text colours used during binding and flash clearing.
     */
    private SettingsData instance;
    /**
     * Optional; a tap on the expand handle is ignored while it is null.
     */
    private IExpandHandler iExpandHandler;
    /**
     * Strike formatter with up to four decimals and no trailing zeros, e.g. "1500.00" gives "1500"
     * and "102.50" gives "102.5".
     */
    DecimalFormat format = new DecimalFormat("0.####");
    /**
     * Market value always shows two decimals, e.g. 1234.5 gives "1234.50".
     */
    private DecimalFormat twoDForm = new DecimalFormat("0.00");

    /**
     * Resolves the fixed colours once, so a row bind never looks them up again.
     */
    public PortfolioSwipeAdapter(Activity context, List objects) {
        this.context = context;
        this.items = objects;
        this.red = ContextCompat.getColor(context, R.color.textRed);
        this.green = ContextCompat.getColor(context, R.color.green_mview);
        this.blue = ContextCompat.getColor(context, R.color.portfolio_avg_rate_color);
        this.instance = SettingsData.getInstance(context);

        // normalListColor is the crystal-black colour for that theme and the aqua-blue colour for
        // the others, the light themes.
        if (instance.theme != Themes.THEME_CRYSTALBLACK.value()) {
            normalListColor = ContextCompat.getColor(context, R.color.list_color_level1);
        } else if (instance.theme == Themes.THEME_CRYSTALBLACK.value()) {
            normalListColor = ContextCompat.getColor(context, R.color.list_color_level1_black);
        }
    }

    /**
     * Registers the receiver of expand-handle taps.
     */
    public void setExpandHandler(IExpandHandler iExpandHandler) {
        this.iExpandHandler = iExpandHandler;
    }

    /**
     * All three default to 0, so before any setter runs the rows show rate mode 0 and quantity
     * mode 0.
     */
    private int chosenRateColumn;
    private int chosenQtyColumn;
    private int chosenIndex5;

    /**
     * Changing the mode calls notifyDataSetChanged so every row is rebound with the new columns.
     */
    public void setChosenRateColumn(int chosenRateColumn) {
        this.chosenRateColumn = chosenRateColumn;
        notifyDataSetChanged();
    }

    public void setChosenQtyColumn(int chosenQtyColumn) {
        this.chosenQtyColumn = chosenQtyColumn;
        notifyDataSetChanged();
    }

    /**
     * Stores the value and rebinds all rows like the other two setters.
     */
    public void setChosenIndex5(int choodenIndex5) {
        this.chosenIndex5 = choodenIndex5;
        notifyDataSetChanged();
    }

    /**
     * Must agree with generateView and getViewTypeCount: type 1 rows get the full layout and type
     * 0 rows the empty one, so recycled views never cross between the two.
     */
    @Override
    public int getItemViewType(int i) {

        return ((PortfolioItems) getItem(i)).isVisible() ? 1 : 0;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * The id is just the position, so it changes when items are added or removed before it.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Every row uses the same SwipeLayout id, whatever the position.
     */
    @Override
    public int getSwipeLayoutResourceId(int i) {
        return R.id.swipe;
    }

    /**
     * Picks the layout by visibility; the full row is inflated without being attached, and the
     * swipe library then calls fillValues on it.
     */
    @Override
    public View generateView(int i, ViewGroup viewGroup) {
        if (((PortfolioItems) getItem(i)).isVisible()) {
            return this.context.getLayoutInflater().inflate(R.layout.portfoliorow, viewGroup, false);
        }
        return this.context.getLayoutInflater().inflate(R.layout.null_item, viewGroup, false);
    }

    /**
     * Binds one row; views may be recycled, so each setting below that depends on the item is set
     * in both of its branches.
     */
    @Override
    public void fillValues(final int position, View convertView) {
        final View view = convertView;
        // An empty or absent list leaves the view untouched.
        if (items == null || items.size() <= 0) {
            return;
        }

        // A position past the end of the list is skipped rather than read.
        if (position >= items.size()) {
            return;
        }


        PortfolioItems item = (PortfolioItems) getItem(position);

        // A hidden item has the empty layout, which lacks every view looked up below, so binding
        // must stop here.
        if (!item.isVisible()) {
            return;
        }

        final SwipeLayout swipeLayout = (SwipeLayout) convertView.findViewById(getSwipeLayoutResourceId(position));
        LinearLayout fnoTrade = (LinearLayout) swipeLayout.findViewById(R.id.trade);
        LinearLayout convertToFooter = swipeLayout.findViewById(R.id.convert_to);
        LinearLayout topDrawerBottomSection = swipeLayout.findViewById(R.id.square_off);
        LinearLayout btstReport = swipeLayout.findViewById(R.id.btst_report);
        // BO and TSL products (any case) hide the convert action; with a null product its
        // visibility stays whatever the recycled view had.
        if (item.getProduct() != null) {
            if (item.getProduct().equalsIgnoreCase("BO") || item.getProduct().equalsIgnoreCase("TSL")) {
                convertToFooter.setVisibility(View.GONE);
            } else {
                convertToFooter.setVisibility(View.VISIBLE);
            }
        }
        // Net quantity is parsed as a float, e.g. "-25" gives -25.0 and shows square-off, while
        // "0" or "0.0" hides it; a null or non-numeric value throws out of fillValues here.
        final float qty = Float.parseFloat(item.getNetQty());
        // Convert closes the drawer first, then posts CONVERT_TO 400 ms later, so the callback
        // runs after close() has started.
        convertToFooter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                swipeLayout.close();
                if (mSwipeMenuClickListener != null) {
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            mSwipeMenuClickListener.onMenuItemSelected(v, position, SwipeMenuClickListener.CONVERT_TO);
                        }
                    };

                    // A Handler built in a click callback is bound to the UI thread's looper, so
                    // the delayed callback also runs there.
                    Handler handler = new Handler();
                    handler.postDelayed(runnable, 400);
                }
            }
        });
        if (qty == 0) {
            topDrawerBottomSection.setVisibility(View.GONE);
        } else {
            topDrawerBottomSection.setVisibility(View.VISIBLE);
        }
        // BTST is compared case-sensitively, unlike the BO and TSL check above.
        if (item.getProduct() != null && (item.getProduct().equals("BTST"))) {
            btstReport.setVisibility(View.VISIBLE);
        } else {
            btstReport.setVisibility(View.GONE);
        }
        // Square-off closes the drawer and forwards SQUARE_OFF after 200 ms.
        topDrawerBottomSection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                swipeLayout.close();
                if (mSwipeMenuClickListener != null) {
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            mSwipeMenuClickListener.onMenuItemSelected(v, position, SwipeMenuClickListener.SQUARE_OFF);
                        }
                    };

                    Handler handler = new Handler();
                    handler.postDelayed(runnable, 200);
                }
            }
        });

        // A long press on the row surface is always consumed and forwarded as LONG_PRESS.
        swipeLayout.getSurfaceView().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                mSwipeMenuClickListener.onMenuItemSelected(view, position, SwipeMenuClickListener.LONG_PRESS);
                return true;
            }
        });

        // The venue code is upper-cased and mapped to an index into the per-venue active flags; an
        // inactive venue hides the trade action.
        if (!Config.VENUE_FLIPME_ACTIVE[Config.getVenueIndex(item.getVenueCode().toUpperCase())])
            fnoTrade.setVisibility(View.GONE);
        else
            fnoTrade.setVisibility(View.VISIBLE);

        if (fnoTrade != null) {
            // Trade closes the drawer and forwards TRADE after 200 ms.
            fnoTrade.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    swipeLayout.close();
                    if (mSwipeMenuClickListener != null) {
                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                mSwipeMenuClickListener.onMenuItemSelected(v, position, SwipeMenuClickListener.TRADE);
                            }
                        };

                        Handler handler = new Handler();
                        handler.postDelayed(runnable, 200);
                    }
                }
            });
        }
        // Add-to-watch closes the drawer and forwards ADD_TO_WATCH after 200 ms.
        swipeLayout.findViewById(R.id.add_to_watch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                swipeLayout.close();
                if (mSwipeMenuClickListener != null) {
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            mSwipeMenuClickListener.onMenuItemSelected(v, position, SwipeMenuClickListener.ADD_TO_WATCH);
                        }
                    };

                    Handler handler = new Handler();
                    handler.postDelayed(runnable, 200);
                }
            }
        });


        // The drawer's details button forwards ITEM, the same code that symbol and contract taps
        // send.
        swipeLayout.findViewById(R.id.details).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                swipeLayout.close();
                if (mSwipeMenuClickListener != null) {
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            mSwipeMenuClickListener.onMenuItemSelected(v, position, SwipeMenuClickListener.ITEM);
                        }
                    };

                    Handler handler = new Handler();
                    handler.postDelayed(runnable, 200);
                }
            }
        });

        // The BTST report button, shown only for BTST products, forwards BTST_REPORT after 200 ms.
        swipeLayout.findViewById(R.id.btst_report).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                swipeLayout.close();
                if (mSwipeMenuClickListener != null) {
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            mSwipeMenuClickListener.onMenuItemSelected(v, position, SwipeMenuClickListener.BTST_REPORT);
                        }
                    };
                    Handler handler = new Handler();
                    handler.postDelayed(runnable, 200);
                }
            }
        });
        // Registering a listener makes the swipe layout clickable, so taps that reach it are
        // consumed with no action.
        swipeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // A surface tap closes the drawer and sends DETAILS only when the layout reports the Close
        // status after the close() call.
        swipeLayout.getSurfaceView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                swipeLayout.close();
                if (mSwipeMenuClickListener != null && swipeLayout.getOpenStatus() == SwipeLayout.Status.Close) {
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            mSwipeMenuClickListener.onMenuItemSelected(v, position, SwipeMenuClickListener.DETAILS);
                        }
                    };

                    Handler handler = new Handler();
                    handler.postDelayed(runnable, 200);
                }
            }
        });

        // Row text views are looked up on every bind, since the recycled view may belong to
        // another position.
        TextView symbol = (TextView) view.findViewById(R.id.symbol);
        TextView venue_code = (TextView) view.findViewById(R.id.venuecode);
        TextView txt_qtylot = (TextView) view.findViewById(R.id.qtylot);
        TextView txt_dpqty = (TextView) view.findViewById(R.id.dpqty);
        TextView txt_avgrate = (TextView) view.findViewById(R.id.avgrate);
        TextView txt_mktrate = (TextView) view.findViewById(R.id.mktrate);
        TextView txt_mtm = (TextView) view.findViewById(R.id.mtm);
        TextView txt_mktVal = (TextView) view.findViewById(R.id.mktVal);
        TextView txtContract = (TextView) view.findViewById(R.id.contract);
        LinearLayout symbolNameContainer = (LinearLayout) view.findViewById(R.id.symbolNameContainer);
        // Symbol, venue and contract taps forward ITEM at once, with no drawer close and no delay.
        symbolNameContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                mSwipeMenuClickListener.onMenuItemSelected(v, position, SwipeMenuClickListener.ITEM);

            }
        });

        venue_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSwipeMenuClickListener.onMenuItemSelected(view, position, SwipeMenuClickListener.ITEM);
            }
        });
        venue_code.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                mSwipeMenuClickListener.onMenuItemSelected(view, position, SwipeMenuClickListener.LONG_PRESS);
                return true;
            }
        });
        txtContract.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                mSwipeMenuClickListener.onMenuItemSelected(view, position, SwipeMenuClickListener.LONG_PRESS);
                return true;
            }
        });
        symbol.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                mSwipeMenuClickListener.onMenuItemSelected(view, position, SwipeMenuClickListener.LONG_PRESS);
                return true;
            }
        });
        txtContract.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSwipeMenuClickListener.onMenuItemSelected(view, position, SwipeMenuClickListener.ITEM);


            }
        });
        // The surface colour comes from the item, so each row keeps its own background when
        // recycled.
        swipeLayout.getSurfaceView().setBackgroundColor(item.getBgColor());

        LinearLayout expandHandleLayout = (LinearLayout) view.findViewById(R.id.expand_handle);
        ImageView expandImage = (ImageView) view.findViewById(R.id.expand_image);
        // INVISIBLE rather than GONE keeps the handle's space, so rows without children keep their
        // columns lined up with rows that have them.
        if (item.hasChild()) {
            expandHandleLayout.setVisibility(View.VISIBLE);
        } else {
            expandHandleLayout.setVisibility(View.INVISIBLE);
        }

        // The arrow turns -90 degrees while the children are shown and returns to 0 when they are
        // hidden.
        if (item.isChildVisible()) {
            expandImage.setRotation(-90);
        } else {
            expandImage.setRotation(0);
        }


        // Only the position is reported; the expand handler decides how the children are shown or
        // hidden.
        expandHandleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iExpandHandler != null) {
                    iExpandHandler.onExpandClicked(position);
                }
            }
        });

        // A non-null net quantity shows the available quantity; the quantity mode below may
        // replace this text.
        if (item.getNetQty() != null) {
            txt_qtylot.setText(item.getAvailQty());
        } else {
            txt_qtylot.setText("");
        }

        // A pledge quantity of exactly "0" is shown blank rather than as 0.
        if (item.getPledgeqty() != null) {
            if (item.getPledgeqty().equals("0")) {
                txt_dpqty.setText("");
            } else {
                txt_dpqty.setText("" + item.getPledgeqty());
            }
        } else {
            txt_dpqty.setText("");
        }
        view.setBackgroundResource(R.drawable.listview_selection_mw);
        if (position < this.items.size()) {
            if (item.getSymbol() != null) {
                symbol.setText(item.getSymbol());
            } else {
                symbol.setText("");
            }

            // Builds the contract text and venue label; any exception, such as a null instrument,
            // is printed and leaves these views as they were.
            try {
                Instrument instrument = item.getInstrument();
                // The text joins contract date, strike and option style with dashes, e.g. date
                // "27JUN" and strike "150.50" give "27JUN-150.5" and then the style.
                StringBuffer instrDesc = new StringBuffer();
                if (instrument.contractDate != null && !(instrument.contractDate.equals(""))) {
                    instrDesc.append(instrument.contractDate);
                }
                // Option types always show strike and style
                if (instrument.type == Instrument.TYPE_OPTSTK || instrument.type == Instrument.TYPE_OPTIDX
                        || instrument.type == Instrument.TYPE_OPTCUR
                        || instrument.type == Instrument.TYPE_OPTCOM) {
                    instrDesc.append("-");
                    instrDesc.append(processStike(instrument.strikePrice.stringValue(2)));
                    // An option style of -1 means none, so no style suffix is added.
                    if (instrument.optionStyle != -1) {
                        instrDesc.append("-");
                        instrDesc.append(Instrument.OPTION_STYLES[instrument.optionStyle]);
                    }
                } else if (instrument.strikePrice != null && instrument.strikePrice.value() > 0) {
                    instrDesc.append("-");
                    instrDesc.append(processStike(instrument.strikePrice.stringValue(2)));
                    if (instrument.optionStyle != -1) {
                        instrDesc.append("-");
                        instrDesc.append(Instrument.OPTION_STYLES[instrument.optionStyle]);
                    }
                }

                // Equity, mutual fund and index rows hide the contract text; all other types show
                // it with a venue and type label.
                if (instrument.isEquity()) {
                    venue_code.setText(item.getDispalyvenue());
                    txtContract.setVisibility(View.GONE);
                } else if (instrument.isMF()) {
                    venue_code.setText(instrument.getVenueName() + "-" + instrument.getSeries());
                    txtContract.setVisibility(View.GONE);
                } else if (instrument.type == Instrument.TYPE_MARKET_INDEX) {
                    venue_code.setText(instrument.getVenueName() + "-INDEX");
                    txtContract.setVisibility(View.GONE);
                } else {
                    txtContract.setVisibility(View.VISIBLE);
                    txtContract.setText(instrDesc);
                    venue_code.setText(instrument.getVenueName() + "-" + InstrumentType
                            .getInstance().getInstrumentTypeName(instrument.type));
                }
                // The product is appended to whatever venue label was set; SMARTFOLIO gets a fixed
                // orange, other products a grey that depends on the theme.
                if (item.getProduct() != null) {
                    venue_code.append("-" + item.getProduct());
                    if (item.getProduct().equalsIgnoreCase("SMARTFOLIO")) {
                        venue_code.setTextColor(Color.parseColor("#FB5B1B"));
                    } else {
                        if (SettingsData.getInstance(context).theme
                                == Themes.THEME_AQUABLUE.value()) {
                            venue_code.setTextColor(Color.parseColor("#808085"));
                        } else {
                            venue_code.setTextColor(Color.parseColor("#b1b7bc"));
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Average rate text for the chosen mode; it stays empty when the mode's source is
            // missing or throws.
            String avg = "";
            try {
                // chosenRateColumn selects the column set. In mode 0 the columns show average rate and
                // MTM. In mode 1 they show previous close and day gain/loss. In mode 2 they show
                // contract average rate and weighted P/L. Any other value leaves the average
                // blank.
                if (chosenRateColumn == 0) {
                    avg = item.getAvgRate();
                } else if (chosenRateColumn == 1) {
                    if (item.getInstrument() != null && item.getInstrument().prevClosePrice
                            != null) {
                        avg = item.getInstrument().prevClosePrice.stringValue(item.getInstrument()
                                .getLtpDecimalPositions());
                    } else {
                        avg = "";
                    }
                } else if (chosenRateColumn == 2) {
                    if (item.getInstrument() != null) {
                        // A missing contract average rate throws here and falls to the catch,
                        // which blanks the value.
                        avg = item.getContractavgrate().stringValue(item.getInstrument()
                                .getLtpDecimalPositions());
                    } else {
                        avg = "";
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                avg = "";
            }

            // An empty average is written out as well, so a recycled view never keeps the previous
            // row's rate.
            if (!avg.isEmpty()) {
                txt_avgrate.setText(avg);
            } else {
                txt_avgrate.setText("");
            }
            // Only in mode 0, with the item enabling it, is the average rate blue and tappable for
            // SPLIT_UP.
            if (item.isAvgRateEnabled() && chosenRateColumn == 0) {
                txt_avgrate.setTextColor(this.blue);
                txt_avgrate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mSwipeMenuClickListener != null) {
                            mSwipeMenuClickListener.onMenuItemSelected(v, position, SwipeMenuClickListener.SPLIT_UP);
                        }
                    }
                });
            } else {
                txt_avgrate.setTextColor(normalListColor);
                // The listener is cleared because the recycled view may still carry the tap action
                // of an earlier row.
                txt_avgrate.setOnClickListener(null);
            }

            // A null market rate is shown as an empty string.
            if (item.getMktRate() != null) {
                txt_mktrate.setText(item.getMktRate());
            } else {
                txt_mktrate.setText("");
            }
            // Flash the market rate on a price change; TimeHandler clears it again
            switch (item.getChangeDirection()) {
                // An upward change paints the rate green, with a text colour that depends on the
                // theme, and schedules its clearing one second later.
                case 1:
                    txt_mktrate.setBackgroundColor(this.green);
                    if (instance.theme == Themes.THEME_AQUABLUE.value()) {
                        txt_mktrate.setTextColor(Color.WHITE);
                    } else {
                        txt_mktrate.setTextColor(Color.BLACK);
                    }
                    TimeHandler clearrowbackground = new TimeHandler(txt_mktrate, item);
                    updateBackGround.schedule(clearrowbackground, 1000);
                    break;
                // A downward change does the same in red.
                case -1:
                    txt_mktrate.setBackgroundColor(this.red);
                    if (instance.theme == Themes.THEME_AQUABLUE.value()) {
                        txt_mktrate.setTextColor(Color.WHITE);
                    } else {
                        txt_mktrate.setTextColor(Color.BLACK);
                    }
                    TimeHandler clearrowbackground1 = new TimeHandler(txt_mktrate, item);
                    updateBackGround.schedule(clearrowbackground1, 1000);
                    break;
                // No change resets the text colour for the theme and removes the background; any
                // other direction value leaves both as they were.
                case 0:
                    if (instance.theme == Themes.THEME_AQUABLUE.value()) {
                        txt_mktrate.setTextColor(Color.BLACK);
                    } else {
                        txt_mktrate.setTextColor(Color.WHITE);
                    }
                    txt_mktrate.setBackgroundColor((Color.TRANSPARENT));
                    break;
            }

            // Fills the P/L, market value and quantity columns by rate mode; any exception is
            // logged and leaves the rest of the row as it was.
            try {
                if (chosenRateColumn == 0) {
                    // Mode 0 shows MTM with its percentage appended, e.g. "1250.00" and "3.2" give
                    // "1250.00(3.2%)"; a "NaN" percentage is left off.
                    String plValue = item.getMtmValueFormated();
                    if (plValue != null) {
                        txt_mtm.setText(plValue);
                    } else {
                        txt_mtm.setText("");
                    }
                    String plPercentage = item.getPlPercentageFormatted();
                    if (plPercentage != null && !plPercentage.equals("NaN")) {
                        txt_mtm.append("(" + plPercentage + "%)");
                    }

                    txt_mktVal.setText(twoDForm.format(item.getMktValue()));
                    txt_mktVal.setTextColor(normalListColor);
                    // The MTM colour follows the sign of mtmCalc: red below zero, green above,
                    // neutral at zero.
                    double value = item.mtmCalc();
                    if (value < 0) {
                        txt_mtm.setTextColor(red);

                    } else if (value > 0) {
                        txt_mtm.setTextColor(green);
                    } else if (value == 0) {

                        txt_mtm.setTextColor(normalListColor);
                    }
                    txt_qtylot.setText(item.getAvailQty());
                } else if (chosenRateColumn == 1) {
                    txt_mktVal.setText(item.getDayGainLossString());
                    txt_mtm.setText(item.getDayGainLossPercentageString());

                    double value = item.getDayGainLoss();
                    if (value < 0) {
                        txt_mktVal.setTextColor(red);

                    } else if (value > 0) {
                        txt_mktVal.setTextColor(green);
                    } else if (value == 0) {

                        txt_mktVal.setTextColor(normalListColor);
                    }
                    value = item.getDayGainLossPercentage();
                    if (value < 0) {
                        txt_mtm.setTextColor(red);

                    } else if (value > 0) {
                        txt_mtm.setTextColor(green);
                    } else if (value == 0) {

                        txt_mtm.setTextColor(normalListColor);
                    }

                } else if (chosenRateColumn == 2) {
                    String plValue = item.getPLByWghtAvgcalcFormated();
                    if (plValue != null) {
                        txt_mtm.setText(plValue);
                    } else {
                        txt_mtm.setText("");
                    }
                    String plPercentage = item.getPLbywtdangPercentageFormatted();
                    if (plPercentage != null && !plPercentage.equals("NaN")) {
                        txt_mtm.append("(" + plPercentage + "%)");
                    }
                    txt_mktVal.setText(twoDForm.format(item.getMktValue()));
                    txt_mktVal.setTextColor(normalListColor);
                    double value = item.PLByWghtAvgcalc();
                    if (value < 0) {
                        txt_mtm.setTextColor(red);

                    } else if (value > 0) {
                        txt_mtm.setTextColor(green);
                    } else if (value == 0) {

                        txt_mtm.setTextColor(normalListColor);
                    }
                    txt_qtylot.setText(item.getAvailQty());
                }
                // This runs after the mode branch, so chosenQtyColumn decides the quantity columns
                // last. A value of 1 shows blocked and pledge quantities; 0 shows available and SF
                // quantities.
                if (chosenQtyColumn == 1) {
                    try {
                        txt_dpqty.setText(item.getBlockedqty());
                        txt_qtylot.setText(String.valueOf(item.getPledgeqty()));
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().log(e.toString());
                        txt_qtylot.setText("-");
                        txt_dpqty.setText("-");
                    }

                } else if (chosenQtyColumn == 0) {
                    // Quantity mode 0 shows available and SF quantities; on failure the lot column
                    // shows "-" and the DP column a blank.
                    try {
                        txt_qtylot.setText(item.getAvailQty());
                        txt_dpqty.setText(item.getSfQty());
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().log(e.toString());
                        txt_qtylot.setText("-");
                        txt_dpqty.setText(" ");
                    }
                }
            } catch (Exception e) {
                // Any failure in the mode section is logged under the "Noformat" tag.
                Log.d("Noformat", "Exception in PortfolioSwipeAdapter");
                e.printStackTrace();
            }


        }
    }


    /**
     * A null list counts as empty, which matches the early return in fillValues.
     */
    @Override
    public int getCount() {
        if (items != null)
            return items.size();
        else
            return 0;
    }

    /**
     * No bounds check: a position outside the list throws from the list itself.
     */
    @Override
    public Object getItem(int position) {
        return items.get(position);

    }

    /**
     * Appends to the shared list without notifying; the caller must call notifyDataSetChanged for
     * the rows to update.
     */
    public void add(Object object) {
        items.add(object);


    }

    /**
     * Removes by index, shifting later items down, and does not notify either.
     */
    public void remove(int position) {
        items.remove(position);

    }

    /**
     * Must be set before rows are touched, since several listeners call it directly.
     */
    public void setSwipeMenuItemClickListener(SwipeMenuClickListener mSwipeMenuItemClickListener) {
        this.mSwipeMenuClickListener = mSwipeMenuItemClickListener;
    }

    /**
     * Timer task that clears one market rate flash; it runs on the timer thread, so it only posts
     * a message, because views may be changed only on the UI thread.
     */
    public class TimeHandler extends TimerTask {
        private TextView textView;
        private PortfolioItems item;

        TimeHandler(TextView textView, PortfolioItems item) {
            this.textView = textView;
            this.item = item;
        }

        @Override
        public void run() {
            // The message carries the text view as its object and the item in a bundle under
            // "parcel".
            Message msg = new Message();
            msg.obj = textView;
            Bundle bundle = new Bundle();
            bundle.putParcelable("parcel", item);
            msg.setData(bundle);
            Timerhandler.sendMessage(msg);
            try {
                finalize();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Created with the adapter, so its messages run on the looper of the thread that constructed
     * it; it removes the flash background, resets the item's change direction to 0 and restores
     * the theme text colour used for no change.
     */
    public Handler Timerhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // setBackground exists only from API 16, so older devices use setBackgroundDrawable.
            if (Build.VERSION.SDK_INT < 16) {
                ((TextView) msg.obj).setBackgroundDrawable(null);
            } else {
                ((TextView) msg.obj).setBackground(null);
            }

            // A missing item only skips the direction reset; the view is restored anyway.
            PortfolioItems curItem = (PortfolioItems) msg.getData().getParcelable("parcel");
            if (curItem != null)
                curItem.setChangeDirection(0);
            if (instance.theme == Themes.THEME_AQUABLUE.value()) {
                ((TextView) msg.obj).setTextColor(Color.BLACK);
            } else ((TextView) msg.obj).setTextColor(Color.WHITE);
        }
    };

    /**
     * Reformats a strike string through format, e.g. "150.50" gives "150.5"; null or non-numeric
     * input prints the error and gives "-".
     */
    private String processStike(String st) {
        try {

            Double stVal = Double.parseDouble(st);

            return format.format(stVal);
        } catch (Exception e) {
            e.printStackTrace();
            return "-";
        }
    }

    /**
     * Receives the position of a row whose expand handle was tapped.
     */
    public interface IExpandHandler {
        void onExpandClicked(int position);
    }
}
