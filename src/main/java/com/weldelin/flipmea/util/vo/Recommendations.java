package com.weldelin.flipmea.util.vo;

import java.util.ArrayList;
import java.util.List;

/**
 * The research reply: the list of recommendations. The list stays empty, not null, when the reply
 * has none.
 */
public class Recommendations {

    private List<Recommendation> recommendations = new ArrayList<>();

    public List<Recommendation> getRecommendations() {
        return recommendations;
    }

    /**
     * The recommendations for one symbol: those that Recommendation.equals matches with it (its
     * security code, or a mention in its message).
     */
    public List<Recommendation> getRecommendations(String symbol) {
        List<Recommendation> matching = new ArrayList<>();
        for (Recommendation recommendation : recommendations) {
            if (recommendation.equals(symbol)) {
                matching.add(recommendation);
            }
        }
        return matching;
    }
}
