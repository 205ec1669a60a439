package com.mirarel.hello_geojit.Model;

/**
 * Model used to display a list - Serial No, Doc ID and Name
 */
public class ModelDocListView {

    /**
     * <p>Fields are:
     *      <ol>
     *          <li>docId: Doc ID</li>
     *          <li>name: Name of Doc</li>
     *          <li>slNo: Serial number of the item</li>
     *      </ol>
     * </p>
     */
    public String docId;
    public String name;
    public String slNo;

    /**
     * All three arguments are strings, so passing them out of order still compiles. The serial
     * number is kept as text.
     */
    public ModelDocListView(String docId, String name, String sl_no) {
        this.docId = docId;
        this.name = name;
        this.slNo = sl_no;
    }
}
