/*
 * Parses a canned reply with Gson and checks the symbol filter of Recommendations: a symbol's list
 * holds the entries whose securityCode is that symbol, plus those whose passToAllMsg names it, in
 * reply order.
 */
package com.weldelin.flipmea.util.vo;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;

import org.junit.Test;

import java.util.List;

/** A symbol's research list: the recommendations on that security or mentioning it. */
public class RecommendationsTest {

    /**
     * The TCS message names INFY, while the SBIN message names neither INFY nor WIPRO.
     */
    private static final String REPLY = "{\"recommendations\":["
            + "{\"securityCode\":\"INFY\",\"passToAllMsg\":\"Buy INFY above 1500\"},"
            + "{\"securityCode\":\"TCS\",\"passToAllMsg\":\"Sell TCS, switch to INFY\"},"
            + "{\"securityCode\":\"SBIN\",\"passToAllMsg\":\"Buy SBIN\"}]}";

    @Test
    public void symbolFilterKeepsItsOwnAndMentioningRecommendations() {
        Recommendations all = new Gson().fromJson(REPLY, Recommendations.class);

        assertEquals(3, all.getRecommendations().size());
        List<Recommendation> infy = all.getRecommendations("INFY");
        // Two of the three entries match, and the TCS entry counts only through its message.
        assertEquals(2, infy.size());
        assertEquals("INFY", infy.get(0).getSecurityCode());
        assertEquals("TCS", infy.get(1).getSecurityCode());
        // An unknown symbol gives an empty list, not null.
        assertEquals(0, all.getRecommendations("WIPRO").size());
    }

    @Test
    public void recommendationWithoutMessageIsSkippedForOtherSymbols() {
        // SBIN carries no passToAllMsg, so the INFY filter must pass over it without failing.
        Recommendations all = new Gson().fromJson("{\"recommendations\":["
                + "{\"securityCode\":\"SBIN\"},"
                + "{\"securityCode\":\"INFY\",\"passToAllMsg\":\"Buy INFY above 1500\"}]}", Recommendations.class);

        List<Recommendation> infy = all.getRecommendations("INFY");
        assertEquals(1, infy.size());
        assertEquals("INFY", infy.get(0).getSecurityCode());
        // The entry's own securityCode still matches without a message.
        assertEquals(1, all.getRecommendations("SBIN").size());
    }
}
