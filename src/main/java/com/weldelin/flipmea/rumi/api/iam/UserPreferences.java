/*
 * Holds one user's preferences as a Jackson-mapped bean: account fields, several string sets and a
 * login flag. Favourite identifiers are kept in five sets picked by a tab position, and
 * getFavoritesAt, addToFavorites and removeFromFavorites all use the same mapping: positions 2 to
 * 5 pick favorites1 to favorites4, and any other value picks favorites. A favourites set is
 * created on its first add and is set back to null when its last entry is removed. Because null
 * fields are left out of the JSON, a set emptied this way drops out of the serialized form.
 */
package com.weldelin.flipmea.rumi.api.iam;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.HashSet;
import java.util.Set;

/**
 * ignoreUnknown lets a payload that carries extra fields deserialize without error. NON_NULL
 * leaves out every unset field when writing, including favourite sets that removal has reset to
 * null.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class UserPreferences {
    private String userID;
    /**
     * Default favourites set. It is used for any tab position other than 2 to 5, including 0, 1
     * and negative values.
     */
    private Set<String> favorites;
    private Set<String> baskets;
    private Set<String> strategies;
    private String referralCode;
    private String firebaseToken;
    private String firstName;
    private String userName;
    /**
     * favorites1 to favorites4 serve tab positions 2, 3, 4 and 5 in that order. Each stays null
     * until something is added for its position.
     */
    private Set<String> favorites1;
    private Set<String> favorites2;
    private Set<String> favorites3;
    private Set<String> favorites4;
    /**
     * A boxed Boolean, so an unknown login state stays null and is left out of the output.
     */
    private Boolean loggedIn;

    public Boolean getLoggedIn() {
        return loggedIn;
    }

    public void setLoggedIn(Boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public Set<String> getFavorites1() {
        return favorites1;
    }

    public void setFavorites1(Set<String> favorites1) {
        this.favorites1 = favorites1;
    }

    public Set<String> getFavorites2() {
        return favorites2;
    }

    public void setFavorites2(Set<String> favorites2) {
        this.favorites2 = favorites2;
    }

    public Set<String> getFavorites3() {
        return favorites3;
    }

    public void setFavorites3(Set<String> favorites3) {
        this.favorites3 = favorites3;
    }

    public Set<String> getFavorites4() {
        return favorites4;
    }

    public void setFavorites4(Set<String> favorites4) {
        this.favorites4 = favorites4;
    }

    public Set<String> getBaskets() {
        return baskets;
    }

    public void setBaskets(Set<String> baskets) {
        this.baskets = baskets;
    }

    public String getReferralCode() {
        return referralCode;
    }

    public void setReferralCode(String referralCode) {
        this.referralCode = referralCode;
    }

    public Set<String> getStrategies() {
        return strategies;
    }

    public void setStrategies(Set<String> strategies) {
        this.strategies = strategies;
    }

    public String getFirebaseToken() {
        return firebaseToken;
    }

    public void setFirebaseToken(String firebaseToken) {
        this.firebaseToken = firebaseToken;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public Set<String> getFavorites() {
        return favorites;
    }

    public void setFavorites(Set<String> favorites) {
        this.favorites = favorites;
    }

    /**
     * Returns the field itself, so changes to the result change this object. It returns null for a
     * position that has nothing added or whose last entry was removed. For example, position 3
     * gives favorites2, and 7 gives favorites.
     */
    @JsonIgnore
    public Set<String> getFavoritesAt(int tabPosition) {
        switch (tabPosition) {
            case 2:
                return favorites1;
            case 3:
                return favorites2;
            case 4:
                return favorites3;
            case 5:
                return favorites4;
            default:
                return favorites;
        }
    }

    /**
     * Does nothing when the chosen set is null, empty or lacks the id. For example, if favorites3
     * holds only "A", removeFromFavorites(4, "A") empties it and sets favorites3 to null.
     */
    @JsonIgnore
    public void removeFromFavorites(int tabPosition, String instrumentID) {
        switch (tabPosition) {
            case 2:
                if (favorites1 != null && !favorites1.isEmpty() && favorites1.contains(instrumentID)) {
                    favorites1.remove(instrumentID);
                    // Resetting to null keeps the rule that a favourites set is either absent or
                    // non-empty. Callers of getFavoritesAt therefore see null, never an empty set.
                    if (favorites1.isEmpty())
                        favorites1 = null;
                }
                break;
            case 3:
                if (favorites2 != null && !favorites2.isEmpty() && favorites2.contains(instrumentID)) {
                    favorites2.remove(instrumentID);
                    if (favorites2.isEmpty())
                        favorites2 = null;
                }
                break;
            case 4:
                if (favorites3 != null && !favorites3.isEmpty() && favorites3.contains(instrumentID)) {
                    favorites3.remove(instrumentID);
                    if (favorites3.isEmpty())
                        favorites3 = null;
                }
                break;
            case 5:
                if (favorites4 != null && !favorites4.isEmpty() && favorites4.contains(instrumentID)) {
                    favorites4.remove(instrumentID);
                    if (favorites4.isEmpty())
                        favorites4 = null;
                }
                break;
            default:
                if (favorites != null && !favorites.isEmpty() && favorites.contains(instrumentID)) {
                    favorites.remove(instrumentID);
                    if (favorites.isEmpty())
                        favorites = null;
                }
                break;
        }
    }

    /**
     * Adding an id that is already present leaves the set unchanged, because it is a HashSet.
     */
    @JsonIgnore
    public void addToFavorites(int tabPosition, String instrumentID) {
        switch (tabPosition) {
            case 2:
                // The field can be null from a fresh object, a setter call, a JSON payload without
                // it, or a removal that emptied it, so the set is created on demand.
                if (favorites1 == null) {
                    favorites1 = new HashSet<>();
                }
                favorites1.add(instrumentID);
                break;
            case 3:
                if (favorites2 == null) {
                    favorites2 = new HashSet<>();
                }
                favorites2.add(instrumentID);
                break;
            case 4:
                if (favorites3 == null) {
                    favorites3 = new HashSet<>();
                }
                favorites3.add(instrumentID);
                break;
            case 5:
                if (favorites4 == null) {
                    favorites4 = new HashSet<>();
                }
                favorites4.add(instrumentID);
                break;
            default:
                if (favorites == null) {
                    favorites = new HashSet<>();
                }
                favorites.add(instrumentID);
                break;
        }
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
