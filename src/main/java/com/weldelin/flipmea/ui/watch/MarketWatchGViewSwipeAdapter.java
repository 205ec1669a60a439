/*
 * Binds each market-watch row of a grid to a swipeable cell. The front surface shows the symbol,
 * the exchange and contract, the last price, the change, the percentage change, the best bid and
 * ask, and a direction arrow. The swiped-open menu offers trade, fast order, alert, chart, delete,
 * add-symbol, option chain and smart order. Rows come as MarketBaseWatch entries from a list the
 * adapter shares by reference with its caller. Most actions forward the row position and an action
 * code to one SwipeMenuClickListener, which does the real work; option chain and smart order are
 * handled here instead. fillValues reattaches every listener each time a cell is bound or reused.
 */
package com.weldelin.flipmea.ui.watch;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.weldelin.flipmea.data.Instrument;
import com.weldelin.flipmea.data.Order;
import com.weldelin.flipmea.data.SettingsData;
import com.weldelin.flipmea.gbnpp.R;
import com.weldelin.flipmea.ui.CustomAlert;
import com.weldelin.flipmea.ui.Workspace;
import com.weldelin.flipmea.ui.custom.SwipeMenuClickListener;
import com.weldelin.flipmea.ui.optionchain.FutureAndOption;
import com.weldelin.flipmea.util.Utils;
import com.weldelin.flipmea.util.enums.Themes;
import com.weldelin.flipmea.widgets.CustomTextView;

import conf.Config;

import java.util.List;

public class MarketWatchGViewSwipeAdapter extends BaseSwipeAdapter {
    private final Activity activity;
    /**
     * Held by reference, so add, remove and clear change the caller's list and the caller's
     * changes show here. Elements must be MarketBaseWatch, because fillValues casts them.
     */
    private final List stocks;
    /**
     * Receives every reported menu action. While it is null, taps that would report an action do
     * nothing beyond closing the swipe. It is set through setSwipeMenuItemClickListener.
     */
    SwipeMenuClickListener mSwipeMenuClickListener;

    public MarketWatchGViewSwipeAdapter(Activity activity, List objects) {
        this.activity = activity;
        stocks = objects;
    }

    @Override
    public View generateView(int i, ViewGroup viewGroup) {
        // Passing false for attachToRoot takes layout params from the parent but leaves attaching
        // the cell to BaseSwipeAdapter.
        return activity.getLayoutInflater().inflate(R.layout.gridviewcell, viewGroup, false);
    }

    @Override
    public int getSwipeLayoutResourceId(int i) {
        // Every position shares this one SwipeLayout id, and fillValues uses it to find the layout
        // inside the cell.
        return R.id.swipe;
    }

    /**
     * May receive a recycled cell. It reads the watch at position, chooses which menu entries the
     * instrument kind shows, attaches listeners that capture this position, and then fills the
     * price fields and their colours.
     */
    @Override
    public void fillValues(final int position, final View convertView) {
        final SwipeLayout swipeLayout = convertView.findViewById(getSwipeLayoutResourceId(position));
        LinearLayout fstodrLayout = swipeLayout.findViewById(R.id.fstodr);
        LinearLayout tradeLayout = swipeLayout.findViewById(R.id.trade);
        LinearLayout smartOrderLayout = swipeLayout.findViewById(R.id.smart_order);
        final LinearLayout graphLayout = swipeLayout.findViewById(R.id.graph);
        // The list element must be a MarketBaseWatch, otherwise this cast throws
        // ClassCastException.
        MarketBaseWatch watch = ((MarketBaseWatch) stocks.get(position));
        final Instrument instrument = watch.getInstrument();
        int ltpDecimalPositions = instrument.getLtpDecimalPositions();
        //options
        final LinearLayout optionChainLayout = swipeLayout.findViewById(R.id.option_chain);
        // Index rows hide trade and fast order. Other rows show trade again, because a recycled
        // cell may still carry the hidden state from an index row.
        if (instrument.isIndex()) {
            tradeLayout.setVisibility(View.GONE);
            fstodrLayout.setVisibility(View.GONE);
        } else {
            tradeLayout.setVisibility(View.VISIBLE);
        }
        // Mutual fund rows hide fast order and chart, and other rows show chart again for the same
        // recycling reason.
        if (instrument.isMF()) {
            fstodrLayout.setVisibility(View.GONE);
            graphLayout.setVisibility(View.GONE);
        } else {
            graphLayout.setVisibility(View.VISIBLE);
        }
        // Option chain starts hidden. It is shown in only two cases: an index whose space-trimmed
        // symbol is a key of Config.OPTION_INDEXES, or a non-index with type zero or above that is
        // neither a mutual fund nor a commodity.
        optionChainLayout.setVisibility(View.GONE);
        String symbol = instrument.symbol;
        if (instrument.isIndex()) {
            String trimmedSymbol = Utils.trimSpaces(symbol);
            if (Config.OPTION_INDEXES.containsKey(trimmedSymbol)) {
                optionChainLayout.setVisibility(View.VISIBLE);
            }
        } else if (instrument.type >= 0)
            if (!instrument.isMF() && !instrument.isCommodity()) {
                optionChainLayout.setVisibility(View.VISIBLE);
            }
        // This check runs after the ones above, so it overrides them. A commodity base row hides
        // trade, fast order, chart and option chain whatever else it is.
        if (instrument.isCommodityBase()) {
            tradeLayout.setVisibility(View.GONE);
            fstodrLayout.setVisibility(View.GONE);
            graphLayout.setVisibility(View.GONE);
            optionChainLayout.setVisibility(View.GONE);
        }
        // long press opens the overflow menu
        swipeLayout.getSurfaceView().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (null != mSwipeMenuClickListener) {
                    mSwipeMenuClickListener.onMenuItemSelected(v, position, SwipeMenuClickListener.LONG_PRESS);
                }
                // Returning true consumes the long press, so the surface's click listener does not
                // also report ITEM. The swipe is left as it is.
                return true;
            }
        });

        // Smart order does not go through mSwipeMenuClickListener and, unlike the forwarding
        // entries, leaves the swipe open.
        smartOrderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(activity, "working on it", Toast.LENGTH_LONG).show();
                new CustomAlert().showDialogForSmartOrder(activity);
            }
        });

        // Each forwarding menu entry closes the swipe first, so the row shows its front again
        // whatever the listener does. The action code tells the listener which entry was tapped.
        swipeLayout.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                swipeLayout.close();
                if (null != mSwipeMenuClickListener) {
                    mSwipeMenuClickListener.onMenuItemSelected(view, position, SwipeMenuClickListener.DELETE);
                }
            }
        });
        swipeLayout.findViewById(R.id.alert).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                swipeLayout.close();
                if (null != mSwipeMenuClickListener) {
                    mSwipeMenuClickListener.onMenuItemSelected(view, position, SwipeMenuClickListener.ALERT);
                }
            }
        });
        swipeLayout.findViewById(R.id.graph).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                swipeLayout.close();
                if (null != mSwipeMenuClickListener) {
                    mSwipeMenuClickListener.onMenuItemSelected(view, position, SwipeMenuClickListener.CHART);
                }
            }
        });
        tradeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                swipeLayout.close();
                if (null != mSwipeMenuClickListener) {
                    mSwipeMenuClickListener.onMenuItemSelected(view, position, SwipeMenuClickListener.TRADE);
                }
            }
        });
        fstodrLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                swipeLayout.close();
                if (null != mSwipeMenuClickListener) {
                    mSwipeMenuClickListener.onMenuItemSelected(view, position, SwipeMenuClickListener.FAST_ORDER);
                }
            }
        });

        // Attaching a listener, even an empty one, makes the SwipeLayout clickable, so taps on the
        // layout itself are consumed and do nothing.
        swipeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        swipeLayout.getSurfaceView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ITEM is reported only when the status is exactly Close. A tap on an open or
                // half-dragged row therefore never opens the item.
                if (null != mSwipeMenuClickListener &&
                        swipeLayout.getOpenStatus() == SwipeLayout.Status.Close) {
                    mSwipeMenuClickListener.onMenuItemSelected(view, position, SwipeMenuClickListener.ITEM);
                }
            }
        });
        optionChainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                swipeLayout.close();
                // The intent carries no extras. The instrument travels through
                // Workspace.setActiveOrder, which runs before startActivity, and this path works
                // even when no listener is set.
                Intent i = new Intent(activity, FutureAndOption.class);
                //send the information for creating the "Order" object
                Workspace.setActiveOrder(new Order(instrument));
                activity.startActivity(i);
            }
        });
        swipeLayout.findViewById(R.id.add_symbol_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                swipeLayout.close();
                if (null != mSwipeMenuClickListener) {
                    mSwipeMenuClickListener.onMenuItemSelected(view, position, SwipeMenuClickListener.ADD_SYMBOL);
                }
            }
        });
        ImageView statusImage = convertView.findViewById(R.id.statusImg_);
        TextView symbolText = convertView.findViewById(R.id.symbol_);
        TextView exchangeText = convertView.findViewById(R.id.exchange_);
        TextView bestBuyText = convertView.findViewById(R.id.bbuy);
        TextView bestSellText = convertView.findViewById(R.id.bsell_);
        TextView changeText = convertView.findViewById(R.id.change_);
        CustomTextView ltpText = convertView.findViewById(R.id.ltPrice_);
        TextView percentageText = convertView.findViewById(R.id.percentage_);
        ImageView overFlowImage = convertView.findViewById(R.id.overflow_grid);
        // The overflow icon reports LONG_PRESS, the same code as a long press on the surface, so
        // the listener treats both alike.
        overFlowImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != mSwipeMenuClickListener) {
                    mSwipeMenuClickListener.onMenuItemSelected(view, position, SwipeMenuClickListener.LONG_PRESS);
                }
            }
        });
        ImageView marketMojo = convertView.findViewById(R.id.marketMojo);
        ImageView marketMojoGreyed = convertView.findViewById(R.id.marketMojoGreyed);
        // Only NSE or BSE rows (case-insensitive) show the active mojo icon, and any other venue
        // shows the greyed one. The venue name must not be null. Both icons are null-checked
        // because the inflated layout may not contain them.
        if (!instrument.getVenueName().equalsIgnoreCase("NSE") && !instrument.getVenueName().equalsIgnoreCase("BSE")) {
            if ((marketMojo != null) && (marketMojoGreyed != null)) {
                marketMojo.setVisibility(View.GONE);
                marketMojoGreyed.setVisibility(View.VISIBLE);
            }
        } else {
            if ((marketMojo != null) && (marketMojoGreyed != null)) {
                marketMojo.setVisibility(View.VISIBLE);
                marketMojoGreyed.setVisibility(View.GONE);
            }
        }
        // Only the active icon reports MOJO; taps on the greyed icon report nothing.
        if (marketMojo != null) {
            marketMojo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (null != mSwipeMenuClickListener) {
                        mSwipeMenuClickListener.onMenuItemSelected(view, position, SwipeMenuClickListener.MOJO);
                    }
                }
            });
        }
        // Blinking of the last price follows the colornotification setting, which is read again on
        // every bind.
        ltpText.setBlink(SettingsData.getInstance(activity).colornotification);
        if (stocks.size() <= position) {
            return;
        }
        // For example, exchange "NSE" with contract "EQ" gives "NSE-EQ". If either part is null,
        // the field is cleared.
        if (watch.getExchange() != null && watch.getContract() != null) {
            if (watch.getExchange() != null) {
                exchangeText.setText(watch.getExchange());
            }
            if (watch.getContract() != null) {
                exchangeText.append("-" + watch.getContract());
            }
        } else {
            exchangeText.setText("");
        }
        // Mutual fund rows replace that text with exchange-contract, followed by a space and the
        // NAV date when one is present.
        if (watch.getInstrument().isMF()) {
            if (watch.getInstrument().navDate != null)
                exchangeText.setText(watch.getExchange() + "-" + watch.getContract() + " " + watch.getInstrument().navDate);
            else
                exchangeText.setText(watch.getExchange() + "-" + watch.getContract());
        }
        symbolText.setText(watch.getSymbol());
        // Each price field is cleared when its value is null, so a reused cell never keeps the
        // previous row's number. All prices are formatted with the instrument's LTP decimal count.
        if (watch.getLtPrice() != null) {
            ltpText.setText(watch.getLtPrice().stringValue(watch.getInstrument().getLtpDecimalPositions()));
        } else {
            ltpText.setText("");
        }
        // percentageChangeStr is used without a null check here and below, so it must be non-null;
        // an empty string clears the field.
        if (!instrument.percentageChangeStr.equals("")) {
            percentageText.setText(instrument.percentageChangeStr + "%");
        } else {
            percentageText.setText("");
        }
        if (instrument.getPriceChange() != null) {
            changeText.setText(instrument.getPriceChange().stringValue(watch.getInstrument().getLtpDecimalPositions()));
        } else {
            changeText.setText("");
        }
        if (watch.getInstrument().bestBuyPrice != null) {
            bestBuyText.setText(watch.getInstrument().bestBuyPrice.stringValue(watch.getInstrument().getLtpDecimalPositions()));
        } else {
            bestBuyText.setText("");
        }
        if (watch.getInstrument().bestSellPrice != null) {
            bestSellText.setText(watch.getInstrument().bestSellPrice.stringValue(watch.getInstrument().getLtpDecimalPositions()));
        } else {
            bestSellText.setText("");
        }
        ltpText.setColorValue(watch);
        // 1 = up, -1 = down, anything else = flat
        switch (watch.getChangeDirection()) {
            case 1:
                statusImage.setBackgroundResource(R.drawable.upgreen);
                break;
            case -1:
                statusImage.setBackgroundResource(R.drawable.downred);
                break;
            case 0:
            default:
                statusImage.setBackgroundResource(R.drawable.nullarrow_big);
                break;
        }
        // colour the change and percentage change columns by the sign of the change
        try {
            // Both columns take their colour from the parsed percentage, never from the price
            // change, so they always match. For example, "-1.25" gives textRed for both, while
            // "0.00" or an unparsable string counts as 0 and gets the neutral colour. Only the
            // AQUABLUE and CRYSTALBLACK themes set a neutral colour; under other themes the cell
            // keeps whatever colour it already had. Any exception in this block is caught and
            // ignored, leaving the texts bound above.
            if (!instrument.percentageChangeStr.equals("")) {
                double percentageChange = 0;
                try {
                    percentageChange = Double.parseDouble(instrument.percentageChangeStr);
                } catch (NumberFormatException e) {
                    // A non-numeric placeholder is coloured as no change.
                }
                if (percentageChange < 0) {
                    percentageText.setTextColor(activity.getResources().getColor(R.color.textRed));
                    changeText.setTextColor(activity.getResources().getColor(R.color.textRed));
                } else if (percentageChange > 0) {
                    percentageText.setTextColor(activity.getResources().getColor(R.color.textGreen));
                    changeText.setTextColor(activity.getResources().getColor(R.color.textGreen));
                } else if (percentageChange == 0) {
                    if (SettingsData.getInstance(activity).theme == Themes.THEME_AQUABLUE.value()) {
                        percentageText.setTextColor(activity.getResources().getColor(R.color.list_color_level1));
                        changeText.setTextColor(activity.getResources().getColor(R.color.list_color_level1));
                    } else if (SettingsData.getInstance(activity).theme == Themes.THEME_CRYSTALBLACK.value()) {
                        percentageText.setTextColor(activity.getResources().getColor(R.color.list_color_level1_black));
                        changeText.setTextColor(activity.getResources().getColor(R.color.list_color_level1_black));
                    }
                }
            } else {
                // An empty percentage makes both columns transparent; their text was already
                // cleared above.
                percentageText.setTextColor(activity.getResources().getColor(android.R.color.transparent));
                changeText.setTextColor(activity.getResources().getColor(android.R.color.transparent));
            }
            // The previous-close view is optional in the layout. Its text gets a leading space and
            // is cleared when the price is null or renders empty. It uses the decimal count read
            // at the top of the method.
            TextView prevCloseText = convertView.findViewById(R.id.prevClose);
            if (prevCloseText != null) {
                if (instrument.prevClosePrice != null && !instrument.prevClosePrice.stringValue().isEmpty()) {
                    prevCloseText.setText(" " + instrument.prevClosePrice.stringValue(ltpDecimalPositions));
                } else {
                    prevCloseText.setText("");
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public boolean isEnabled(int position) {
        // Every row stays enabled, whatever its instrument.
        return true;
    }

    @Override
    public int getCount() {
        // The count follows the shared list, so changes made here or by the caller appear after
        // the adapter is notified.
        return stocks.size();
    }

    @Override
    public Object getItem(int i) {
        return stocks.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids move whenever rows are inserted or removed above
        // them.
        return i;
    }

    /**
     * None of add, remove or clear calls notifyDataSetChanged, so the caller must do so for the
     * grid to update.
     */
    public void add(Object object) {
        stocks.add(object);
    }

    public void remove(int index) {
        stocks.remove(index);
    }

    public void clear() {
        stocks.clear();
    }

    /**
     * Replaces any earlier listener; passing null stops all action reporting.
     */
    public void setSwipeMenuItemClickListener(SwipeMenuClickListener mSwipeMenuClickListener) {
        this.mSwipeMenuClickListener = mSwipeMenuClickListener;
    }
}
