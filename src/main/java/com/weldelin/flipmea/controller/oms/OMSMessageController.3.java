package com.weldelin.flipmea.controller.oms;

import android.util.Log;
import com.weldelin.flipmea.data.Order;
import com.weldelin.flipmea.util.DateUtil;

import conf.Config;
import java.util.Arrays;
import java.util.Hashtable;

/**
 * Builds the Hashtable requests sent to the OMS for single, square-off and two-leg spread orders.
 * Keys are numeric tags held as strings. Every request carries an auth table under "50", filled
 * from the user code and session key.
 */
public class OMSMessageController {

    /**
     * Both values go into every request and into its auth table. Hashtable rejects null values, so
     * setting either to null makes every builder throw NullPointerException.
     */
    private String omsMsgUserCode = "";
    public String omsMsgSessionKey = "";

    /**
     * Builds a two-leg spread request. Each leg is its own table inside "441": the first leg uses
     * scripCode1 and type, the second uses scripCode2 and type2. Any exception is printed and
     * swallowed. If it happens while the legs are built, the result is null. Once the outer table
     * exists, a partly filled table is returned, so the caller has to handle both.
     */
    private Hashtable createNewSpreadOrderDto(Order order) {
        Hashtable spreadOrder = null;

        try {
            Hashtable[] spreadOrderData = new Hashtable[2];
            spreadOrderData[0] = new Hashtable(28);
            spreadOrderData[1] = new Hashtable(28);

            // first leg
            spreadOrderData[0].put("172", order.price);
            spreadOrderData[0].put("171", order.getQty());
            spreadOrderData[0].put("170", 0);
            // Disclosed size is in the order's own unit: quantity when isSizeInQty, lots
            // otherwise. It is always sent as a string.
            spreadOrderData[0].put("169", order.isSizeInQty() ? "" + order.getDisclosedQty() : "" + order.getDisclosedLots());
            spreadOrderData[0].put("168", order.triggerPrice);
            spreadOrderData[0].put("167", order.instrument.scripCode1);
            spreadOrderData[0].put("166", order.priceCondition + "");
            spreadOrderData[0].put("165", order.underlyingScripCode);
            spreadOrderData[0].put("161", order.type + "");

            String expiry = order.instrument.contractDate;
            // A null or blank expiry leaves "154" out of this leg.
            if (expiry != null && order.instrument.contractDate.trim().length() > 0) {
                expiry = DateUtil.formatDate(order.instrument.contractDate, "ddMMMyy", "yyyy-MM-d-H-m-s-SS");
                // A formatted value equal to the input counts as not converted, and "154" is left
                // out.
                if (!order.instrument.contractDate.equals(expiry)) {
                    spreadOrderData[0].put("154", expiry);
                }
            }

            if (order.instrument.strikePrice != null) {
                spreadOrderData[0].put("153", order.instrument.strikePrice.stringValue());
            }
            spreadOrderData[0].put("152", order.instrument.getTypeName());
            spreadOrderData[0].put("2", 89);

            // second leg
            spreadOrderData[1].put("172", order.price);
            spreadOrderData[1].put("171", order.getQty());
            spreadOrderData[1].put("170", 0);
            spreadOrderData[1].put("169", order.isSizeInQty() ? "" + order.getDisclosedQty() : "" + order.getDisclosedLots());
            spreadOrderData[1].put("168", order.triggerPrice);
            spreadOrderData[1].put("167", order.instrument.scripCode2);
            spreadOrderData[1].put("166", order.priceCondition + "");
            spreadOrderData[1].put("165", order.underlyingScripCode);
            // This leg differs from the first only in scrip code "167", side "161" and expiry
            // "154", which is taken from contractDate2.
            spreadOrderData[1].put("161", order.type2 + "");

            if (order.instrument.contractDate2 != null) {
                String expiry2 = order.instrument.contractDate2;
                if (expiry2 != null && order.instrument.contractDate2.trim().length() > 0) {
                    expiry2 = DateUtil.formatDate(order.instrument.contractDate2, "ddMMMyy", "yyyy-MM-d-H-m-s-SS");
                    if (!order.instrument.contractDate2.equals(expiry2)) {
                        spreadOrderData[1].put("154", expiry2);
                    }
                }
            }

            if (order.instrument.strikePrice != null) {
                spreadOrderData[1].put("153", order.instrument.strikePrice.stringValue());
            }
            spreadOrderData[1].put("152", order.instrument.getTypeName());
            spreadOrderData[1].put("2", 89);
            Log.i("array spreadddd: ", Arrays.toString(spreadOrderData));

            spreadOrder = new Hashtable(30);
            spreadOrder.put("177", 0);
            spreadOrder.put("442", 2);
            spreadOrder.put("174", 0);
            spreadOrder.put("173", 0);
            spreadOrder.put("182", 0);
            spreadOrder.put("253", 21);

            spreadOrder.put("163", omsMsgUserCode);
            spreadOrder.put("162", String.valueOf(order.productType));

            // Put before setTimeCondition, which may write the same "181" again from the same
            // field.
            if (order.goodTilldate != null) {
                spreadOrder.put("181", order.goodTilldate);
            }
            spreadOrder.put("239", 0);
            spreadOrder.put("175", 0);
            spreadOrder.put("187", 35);
            // Mutual-fund spreads carry no "180" or "159" time-condition keys.
            if (!order.instrument.isMF()) {
                setTimeCondition(order, spreadOrder);
            }
            spreadOrder.put("135", "6");

            spreadOrder.put("401", omsMsgSessionKey);
            spreadOrder.put("179", 0);
            spreadOrder.put("123", order.instrument.isEquity() || order.instrument.isMF() ? "1" : "2");
            spreadOrder.put("210", 0);
            spreadOrder.put("164", omsMsgUserCode);
            spreadOrder.put("200", order.instrument.getVenueName());

            spreadOrder.put("466", order.instrument.scripCodeMainDTO);
            spreadOrder.put("465", order.price);
            // The leg array itself is the value; each leg also carries its own "2" set to 89.
            spreadOrder.put("441", spreadOrderData);

            // auth information
            Hashtable metisAuthDTO = new Hashtable(6);
            metisAuthDTO.put("9", "0.0.30");
            metisAuthDTO.put("4", todayAsString());
            metisAuthDTO.put("2", "85");
            metisAuthDTO.put("1", omsMsgUserCode);
            metisAuthDTO.put("3", omsMsgSessionKey);
            spreadOrder.put("50", metisAuthDTO);

            Hashtable basket = new Hashtable(2);
            basket.put("208", "22");
            // The lot size travels as a string in the basket table.
            basket.put("366", order.instrument.lotSize + "");
            spreadOrder.put("52", basket);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return spreadOrder;
    }

    /**
     * Builds a new order request to be sent through the OMS service.
     *
     * @param orderDto the order to place.
     * @param is_insta_csh when 1, field "57" is set on the request.
     * @return a new order request that can be used to place a new order through the OMS.
     */
    private Hashtable createNewOrderDto(Order orderDto, int is_insta_csh) {

        Hashtable hashtable = new Hashtable(30);

        hashtable.put("162", String.valueOf(orderDto.productType));
        // Online orders send "1" and all others "26". Spread requests always send "35".
        hashtable.put("187", Integer.toString(orderDto.isOnline() ? 1 : 26));
        if (is_insta_csh == 1) {
            hashtable.put("57", "1");
        }
        hashtable.put("200", orderDto.instrument.getVenueName());
        hashtable.put("135", "6");
        // The trading session is sent one-based: session 0 goes out as "1".
        hashtable.put("178", Integer.toString(orderDto.getTradingSession() + 1));
        // "1" for equity and mutual funds, "2" for everything else.
        hashtable.put("123", orderDto.instrument.isEquity() || orderDto.instrument.isMF() ? "1" : "2");
        hashtable.put("165", orderDto.instrument.symbol);
        hashtable.put("161", String.valueOf(orderDto.type));
        // Hashtable rejects null values, so a missing series is sent as an empty string.
        hashtable.put("158", orderDto.instrument.series == null ? "" : orderDto.instrument.series);
        hashtable.put("167", orderDto.instrument.scripCode);

        hashtable.put("166", "" + orderDto.priceCondition);
        System.out.println("ALEX SCRIPT CODE = " + orderDto.instrument.scripCode);
        hashtable.put("152", orderDto.instrument.getTypeName());
        if (orderDto.instrument.strikePrice != null) {
            hashtable.put("153", orderDto.instrument.strikePrice.stringValue());
        }
        hashtable.put("171", orderDto.isSizeInQty() ? String.valueOf(orderDto.getQty()) : String.valueOf(orderDto.getLots()));

        // Mutual funds get no time condition. Instead they carry the purchase and depository
        // fields, and purchase type 3 adds the four schedule fields "468" to "471".
        if (!orderDto.instrument.isMF()) {
            setTimeCondition(orderDto, hashtable);
        } else {
            hashtable.put("410", "" + orderDto.instrument.purchaseType);
            if (orderDto.instrument.purchaseType == 3 && orderDto.instrument.isMF()) {
                hashtable.put("468", orderDto.instrument.periodicity);
                hashtable.put("469", orderDto.instrument.days);
                hashtable.put("470", orderDto.instrument.frequency);
                hashtable.put("471", orderDto.instrument.month);
            }
            hashtable.put("411", orderDto.instrument.depositorySettlement);
            hashtable.put("412", orderDto.instrument.dpId);
            hashtable.put("413", orderDto.instrument.dpClientCode);
            hashtable.put("414", orderDto.instrument.modeHold);
            // Replaces the "171" put above: a mutual-fund size given in units comes from
            // getDoubleqty instead.
            hashtable.put("171", orderDto.isSizeInQty() ? String.valueOf(orderDto.getDoubleqty()) : String.valueOf(orderDto.getLots()));
        }

        // "169" is sent only when a disclosed size was entered.
        if (orderDto.getStringDisclosedQty() != null) {
            // NCDEX always takes the disclosed size in lots
            if (orderDto.instrument.getVenueName().equalsIgnoreCase("ncdex")) {
                hashtable.put("169", String.valueOf(orderDto.getDisclosedLots()));
            } else {
                hashtable.put("169", orderDto.isSizeInQty() ? String.valueOf(orderDto.getDisclosedQty()) : String.valueOf(orderDto.getDisclosedLots()));
            }
        }

        // Price "172" is left out for price conditions 1 and 4. Trigger "168" is sent only for 3
        // and 4. So condition 3 carries both, 4 only the trigger, and 1 neither.
        if (orderDto.priceCondition != 1 && orderDto.priceCondition != 4) {
            hashtable.put("172", orderDto.price);
        }

        if (orderDto.priceCondition == 3 || orderDto.priceCondition == 4) {
            hashtable.put("168", orderDto.triggerPrice);
        }
        if (orderDto.goodTilldate != null) {
            hashtable.put("181", orderDto.goodTilldate);
        }
        // Without a transaction password "280" is left out, since Hashtable would reject a null
        // value.
        String tpin = orderDto.getTxPassword();
        if (tpin != null) {
            hashtable.put("280", tpin);
        }
        hashtable.put("160", "CLI");
        hashtable.put("163", omsMsgUserCode);
        hashtable.put("164", omsMsgUserCode);

        // auth information
        Hashtable metisAuthDTO = new Hashtable(6);
        metisAuthDTO.put("9", "0.0.30");
        metisAuthDTO.put("4", todayAsString());
        // Single orders send "10" here, where spread requests send "85".
        metisAuthDTO.put("2", "10");
        metisAuthDTO.put("1", omsMsgUserCode);
        metisAuthDTO.put("3", omsMsgSessionKey);
        hashtable.put("50", metisAuthDTO);

        Hashtable basket = new Hashtable(2);
        basket.put("208", "22");
        basket.put("366", orderDto.instrument.lotSize + "");
        hashtable.put("52", basket);
        return hashtable;

    }

    /**
     * Square-off request with the same fields as createNewOrderDto, with these differences: "55"
     * is "SQUAREOFF", "166" is fixed at "1" and the price comes from the instrument's LTP.
     * Disclosed size has no NCDEX rule, and neither "57" nor the "52" basket is added.
     */
    private Hashtable createBosqreofffOrderDto(Order orderDto) {

        Hashtable hashtable = new Hashtable(30);

        hashtable.put("162", String.valueOf(orderDto.productType));
        hashtable.put("187", Integer.toString(orderDto.isOnline() ? 1 : 26));
        hashtable.put("200", orderDto.instrument.getVenueName());
        hashtable.put("135", "6");
        hashtable.put("178", Integer.toString(orderDto.getTradingSession() + 1));
        hashtable.put("123", orderDto.instrument.isEquity() || orderDto.instrument.isMF() ? "1" : "2");
        hashtable.put("55", "SQUAREOFF");
        hashtable.put("165", orderDto.instrument.symbol);
        hashtable.put("161", String.valueOf(orderDto.type));
        hashtable.put("158", orderDto.instrument.series == null ? "" : orderDto.instrument.series);
        hashtable.put("167", orderDto.instrument.scripCode);
        hashtable.put("166", "1");
        System.out.println("ALEX SCRIPT CODE = " + orderDto.instrument.scripCode);
        hashtable.put("152", orderDto.instrument.getTypeName());
        if (orderDto.instrument.strikePrice != null) {
            hashtable.put("153", orderDto.instrument.strikePrice.stringValue());
        }
        hashtable.put("171", orderDto.isSizeInQty() ? String.valueOf(orderDto.getQty()) : String.valueOf(orderDto.getLots()));

        if (!orderDto.instrument.isMF()) {
            setTimeCondition(orderDto, hashtable);
        } else {
            hashtable.put("410", "" + orderDto.instrument.purchaseType);
            if (orderDto.instrument.purchaseType == 3 && orderDto.instrument.isMF()) {
                hashtable.put("468", orderDto.instrument.periodicity);
                hashtable.put("469", orderDto.instrument.days);
                hashtable.put("470", orderDto.instrument.frequency);
                hashtable.put("471", orderDto.instrument.month);
            }
            hashtable.put("411", orderDto.instrument.depositorySettlement);
            hashtable.put("412", orderDto.instrument.dpId);
            hashtable.put("413", orderDto.instrument.dpClientCode);
            hashtable.put("414", orderDto.instrument.modeHold);
            hashtable.put("171", orderDto.isSizeInQty() ? String.valueOf(orderDto.getDoubleqty()) : String.valueOf(orderDto.getLots()));
        }

        if (orderDto.getStringDisclosedQty() != null) {
            hashtable.put("169", orderDto.isSizeInQty() ? String.valueOf(orderDto.getDisclosedQty()) : String.valueOf(orderDto.getDisclosedLots()));
        }

        // square-off orders are priced at the last traded price
        if (orderDto.priceCondition != 1 && orderDto.priceCondition != 4) {
            hashtable.put("172", orderDto.instrument.getLtpStringValue());
        }

        if (orderDto.priceCondition == 3 || orderDto.priceCondition == 4) {
            hashtable.put("168", orderDto.triggerPrice);
        }
        if (orderDto.goodTilldate != null) {
            hashtable.put("181", orderDto.goodTilldate);
        }
        String tpin = orderDto.getTxPassword();
        if (tpin != null) {
            hashtable.put("280", tpin);
        }
        hashtable.put("160", "CLI");
        hashtable.put("163", omsMsgUserCode);
        hashtable.put("164", omsMsgUserCode);
        // auth information
        Hashtable metisAuthDTO = new Hashtable(6);
        metisAuthDTO.put("9", "0.0.30");
        metisAuthDTO.put("4", todayAsString());
        metisAuthDTO.put("2", "10");
        metisAuthDTO.put("1", omsMsgUserCode);
        metisAuthDTO.put("3", omsMsgSessionKey);
        hashtable.put("50", metisAuthDTO);
        return hashtable;

    }

    /**
     * True only for the selector and time-condition pairs that setTimeCondition sends with "181":
     * 2/1, 3/2, 4/3, 5/3 and 6/2. Keep this table in step with both time-condition methods when a
     * venue or condition is added.
     */
    private boolean isGTD(Order orderDto) {
        int goodTillDateId = Config.TIME_CONDITION_DATA_SELECTOR_ID[orderDto.instrument.venueIndex];
        int timeCodition = orderDto.timeCondition;
        switch (goodTillDateId) {
            case 2:
                switch (timeCodition) {
                    case 1:
                        return true;
                    default:
                        return false;
                }
            case 3:
                switch (timeCodition) {
                    case 2:
                        return true;
                    default:
                        return false;
                }
            case 4:
                switch (timeCodition) {
                    case 3:
                        return true;
                    default:
                        return false;
                }
            case 5:
                switch (timeCodition) {
                    case 3:
                        return true;
                    default:
                        return false;
                }
            case 6:
                switch (timeCodition) {
                    case 2:
                        return true;
                    default:
                        return false;
                }
            default:
                return false;
        }
    }

    /**
     * Same mapping as setTimeCondition, except that the good-till-date pairs put only "180" as
     * DAY, with neither "181" nor "159". Whether "181" is sent then depends only on what the
     * caller adds.
     */
    private void setTimeConditionTifCDOnly(Order orderDto, Hashtable hashtable) {
        int goodTillDateId = Config.TIME_CONDITION_DATA_SELECTOR_ID[orderDto.instrument.venueIndex];
        int timeCodition = orderDto.timeCondition;
        switch (goodTillDateId) {
            case 0:
                hashtable.put("180", "DAY");
                hashtable.put("159", "0");
                break;
            case 1:
                switch (timeCodition) {
                    case 0:
                        hashtable.put("180", "DAY");
                        hashtable.put("159", "0");

                        break;
                    case 1:
                        hashtable.put("180", "IOC");
                        hashtable.put("159", "1");
                        break;
                }
                break;
            case 2:
                switch (timeCodition) {
                    case 0:
                        hashtable.put("180", "DAY");
                        hashtable.put("159", "0");
                        break;
                    case 1:
                        hashtable.put("180", "DAY");
                        break;
                }
                break;
            case 3:
                switch (timeCodition) {
                    case 0:
                        hashtable.put("180", "DAY");
                        hashtable.put("159", "0");
                        break;
                    case 1:
                        hashtable.put("180", "IOC");
                        hashtable.put("159", "1");

                        break;
                    case 2:
                        hashtable.put("180", "DAY");
                        break;
                }
                break;
            case 4:
                switch (timeCodition) {
                    case 0:
                        hashtable.put("180", "DAY");
                        hashtable.put("159", "0");
                        break;
                    case 1:
                        hashtable.put("180", "IOC");
                        hashtable.put("159", "1");

                        break;
                    case 2:
                        hashtable.put("180", "EOD");
                        hashtable.put("159", "0");
                        break;
                    case 3:
                        hashtable.put("180", "DAY");
                        break;
                }
                break;
            case 5:
                switch (timeCodition) {
                    case 0:
                        hashtable.put("180", "DAY");
                        hashtable.put("159", "0");
                        break;
                    case 1:
                        hashtable.put("180", "IOC");
                        hashtable.put("159", "1");

                        break;
                    case 2:
                        hashtable.put("180", "GTC");
                        hashtable.put("159", "0");
                        break;
                    case 3:
                        hashtable.put("180", "DAY");
                        break;
                    case 4:
                        hashtable.put("180", "EOS");
                        hashtable.put("159", "0");
                        break;
                }
                break;
            case 6:
                switch (timeCodition) {
                    case 0:
                        hashtable.put("180", "DAY");
                        hashtable.put("159", "0");
                        break;
                    case 1:
                        hashtable.put("180", "GTC");
                        hashtable.put("159", "0");

                        break;
                    case 2:
                        hashtable.put("180", "DAY");
                        break;
                    case 3:
                        hashtable.put("180", "GTW");
                        hashtable.put("159", "0");
                        break;
                    case 4:
                        hashtable.put("180", "GTM");
                        hashtable.put("159", "0");
                        break;
                    case 5:
                        hashtable.put("180", "OPEN");
                        hashtable.put("159", "0");
                        break;
                    case 6:
                        hashtable.put("180", "FAK");
                        hashtable.put("159", "0");
                        break;
                }
                break;
        }
    }

    /**
     * Maps the venue's selector and the order's time condition to "180" and "159". Selector 0
     * always gives DAY, whatever the time condition. A selector or time condition not listed
     * leaves both keys unset. The branches that put "181" are exactly the pairs isGTD accepts.
     * Hashtable rejects null values, so those branches need goodTilldate to be non-null or put
     * throws NullPointerException. IOC is the only value sent with "159" as "1".
     */
    private void setTimeCondition(Order orderDto, Hashtable hashtable) {
        // venueIndex must lie within the Config array, otherwise this throws
        // ArrayIndexOutOfBoundsException before any key is written.
        int goodTillDateId = Config.TIME_CONDITION_DATA_SELECTOR_ID[orderDto.instrument.venueIndex];
        int timeCodition = orderDto.timeCondition;
        switch (goodTillDateId) {
            case 0:
                hashtable.put("180", "DAY");
                hashtable.put("159", "0");
                break;
            case 1:
                switch (timeCodition) {
                    case 0:
                        hashtable.put("180", "DAY");
                        hashtable.put("159", "0");

                        break;
                    case 1:
                        hashtable.put("180", "IOC");
                        hashtable.put("159", "1");
                        break;
                }
                break;
            case 2:
                switch (timeCodition) {
                    case 0:
                        hashtable.put("180", "DAY");
                        hashtable.put("159", "0");
                        break;
                    case 1:
                        hashtable.put("180", "DAY");
                        hashtable.put("181", orderDto.goodTilldate);
                        hashtable.put("159", "0");
                        break;
                }
                break;
            case 3:
                switch (timeCodition) {
                    case 0:
                        hashtable.put("180", "DAY");
                        hashtable.put("159", "0");
                        break;
                    case 1:
                        hashtable.put("180", "IOC");
                        hashtable.put("159", "1");

                        break;
                    case 2:
                        hashtable.put("180", "DAY");
                        hashtable.put("181", orderDto.goodTilldate);
                        hashtable.put("159", "0");
                        break;
                }
                break;
            case 4:
                switch (timeCodition) {
                    case 0:
                        hashtable.put("180", "DAY");
                        hashtable.put("159", "0");
                        break;
                    case 1:
                        hashtable.put("180", "IOC");
                        hashtable.put("159", "1");

                        break;
                    case 2:
                        hashtable.put("180", "EOD");
                        hashtable.put("159", "0");
                        break;
                    case 3:
                        hashtable.put("180", "DAY");
                        hashtable.put("181", orderDto.goodTilldate);
                        hashtable.put("159", "0");
                        break;
                }
                break;
            case 5:
                switch (timeCodition) {
                    case 0:
                        hashtable.put("180", "DAY");
                        hashtable.put("159", "0");
                        break;
                    case 1:
                        hashtable.put("180", "IOC");
                        hashtable.put("159", "1");

                        break;
                    case 2:
                        hashtable.put("180", "GTC");
                        hashtable.put("159", "0");
                        break;
                    case 3:
                        hashtable.put("180", "DAY");
                        hashtable.put("181", orderDto.goodTilldate);
                        hashtable.put("159", "0");
                        break;
                    case 4:
                        hashtable.put("180", "EOS");
                        hashtable.put("159", "0");
                        break;
                }
                break;
            case 6:
                switch (timeCodition) {
                    case 0:
                        hashtable.put("180", "DAY");
                        hashtable.put("159", "0");
                        break;
                    case 1:
                        hashtable.put("180", "GTC");
                        hashtable.put("159", "0");

                        break;
                    case 2:
                        hashtable.put("180", "DAY");
                        hashtable.put("181", orderDto.goodTilldate);
                        hashtable.put("159", "0");
                        break;
                    case 3:
                        hashtable.put("180", "GTW");
                        hashtable.put("159", "0");
                        break;
                    case 4:
                        hashtable.put("180", "GTM");
                        hashtable.put("159", "0");
                        break;
                    case 5:
                        hashtable.put("180", "OPEN");
                        hashtable.put("159", "0");
                        break;
                    case 6:
                        hashtable.put("180", "FAK");
                        hashtable.put("159", "0");
                        break;
                }
                break;
        }
    }

}
