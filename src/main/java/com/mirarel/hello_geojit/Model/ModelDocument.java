package com.mirarel.hello_geojit.Model;

/**
 * Display item pairing a text label with a drawable resource id.
 */
public class ModelDocument {

    /**
     * <p>
     *     Display fields are:
     *     <ol>
     *         <li>rvText: Text value of string</li>
     *         <li>rvImage: int resource of drawable image</li>
     *     </ol>
     * </p>
     */

    String rvText;
    /**
     * A drawable resource id, not image data.
     */
    int rvImage;

    public ModelDocument(String str, int image) {
        this.rvText = str;
        this.rvImage = image;
    }

    public String getDocumentName() {
        return rvText;
    }

    public int getRvImage() {
        return rvImage;
    }

}
