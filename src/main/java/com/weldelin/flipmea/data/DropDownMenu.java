/*
 * Enumerates the app's menu actions, each carrying a fixed integer code from 0 to 20, and maps
 * those codes to English or Arabic display labels. validType checks a raw code by scanning every
 * constant. Both label methods switch on the raw int rather than on a constant, so the codes and
 * the label cases have to be kept in step by hand.
 */
package com.weldelin.flipmea.data;

public enum DropDownMenu
{
    /**
     * Codes are stored explicitly rather than taken from ordinal(), so callers should use value()
     * to get them.
     */
    ADD_SYMBOL(0),
    MBP(1),
    MARKET_STATUS(2),
    LOGOUT(3),
    EXIT(4),
    CLOSE(5),
    CHANGE_PASSWORD(6),
    CALL_US(7),
    HIDE_MENU(8),
    SHOW_MENU(9),
    PROVISIONAL_LEDGER(10),
    FUND_TRANSFER(11),
    TOP_GAINERS_LOSERS(12),
    MARGIN_CALCULATOR(13),
    OPTION_CALCULATOR(14),
    HELP(15),
    FIRST_USER_EXPERIENCES(16),
    ALERT(17),
    GCC(18),
    LIVEVIDEO(19),
    WHATSAPP(20);

    private int dropDownMenu;
    DropDownMenu(int i){
        this.dropDownMenu = i;
    }

    /**
     * Example: 20 matches WHATSAPP and returns true, while 21 or -1 matches no constant and
     * returns false.
     */
    public static boolean validType(int i){
        for(DropDownMenu dropDown : values()){
            if(dropDown.value()==i)
                return true;
        }
        return false;
    }


    public int value(){
        return this.dropDownMenu;
    }



    /**
     * Several labels differ from their constant names: 12 shows "Top Rankings", 16 shows
     * "Tutorial" and 18 shows "MyPortal". A code outside 0 to 20 returns null.
     */
    public static String getDropDownMenu(int dropDownMenu) {
        switch (dropDownMenu) {
            case 0:
                return "Add Symbol";
            case 1:
                return "MBP";
            case 2:
                return "Market Status";
            case 3:
                return "Logout";
            case 4:
                return "Exit";
            case 5:
                return "Close";
            case 6:
                return "Change Password";
            case 7:
                return "Call Us";
            case 8:
                return "Hide Menu";
            case 9:
                return "Show Menu";
            case 10:
                return "Provisional Ledger";
            case 11:
                return "Fund Transfer";
            case 12:
                return "Top Rankings";
            case 13:
                return "Margin Calculator";
            case 14:
                return "Option Calculator";
            case 15:
                return "Help";
            case 16:
                return "Tutorial";
            case 17:
                return "Alerts";
            case 18:
                return "MyPortal";
            case 19:
                return "Live TV";
            case 20:
                return "WhatsApp";
            default:
                return null;
        }
    }

    /**
     * Arabic labels for the same codes, with null for unknown codes. Codes 13 to 20 return English
     * text. Adding a constant needs a case here and in getDropDownMenu, or its label comes back
     * null.
     */
    public static String getDropDownMenuAR(int dropDownMenu) {
        switch (dropDownMenu) {
            case 0:
                return "اضف رمز";
            case 1:
                return "سعر شراء السوق ";
            case 2:
                return "حالة السوق ";
            case 3:
                return "تسجيل الخروج";
            case 4:
                // Some labels, such as this one and codes 1, 2, 6, 9, 10 and 12, carry leading or
                // trailing spaces, which affect exact string matches and text width.
                return " خروج ";
            case 5:
                return "اغلق";
            case 6:
                return "كلمة سر التغيير ";
            case 7:
                return "إتصل بنا";
            case 8:
                return "قائمة مخفيه";
            case 9:
                return "قائمة العرض ";
            case 10:
                return "دفتر الاستاذ تجريبي ";
            case 11:
                return "تحويل الأموال";
            case 12:
                return "اعلى مرتبة ";
            case 13:
                return "Margin Calculator";
            case 14:
                return "Option Calculator";
            case 15:
                return "Help";
            case 16:
                return "Tutorial";
            case 17:
                return "Alerts";
            case 18:
                return "MyPortal";
            case 19:
                return "Live TV";
            case 20:
                return "WhatsApp";
            default:
                return null;
        }
    }
}
