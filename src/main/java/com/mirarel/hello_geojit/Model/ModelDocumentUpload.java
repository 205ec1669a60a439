package com.mirarel.hello_geojit.Model;

import java.util.ArrayList;

public class ModelDocumentUpload {

    /**
     * <p>Model of a document to upload</p>
     * code Numerical ID of document
     * title Text value of title
     * description Text value of description
     * status Text of status for document selection
     * upload Set status of upload button
     * list ArrayList of spinner item as list
     * listItem Text value of clicked spinner item
     * docNo Document number
     * date Document date
     * passport1 Status of primary passport image
     * passport2 Status of secondary passport image
     */

    String code;
    String title;
    String description;
    String status;
    boolean upload;
    ArrayList<ModelArrayList> list;
    boolean passport1;
    boolean passport2;

    /**
     * These defaults are always overwritten by the constructor, even with null, because field
     * initialisers run before the constructor body.
     */
    String listItem = "";
    String docNo = "";
    String date = "";



    /**
     * The first four arguments are all strings, so swapping any of them still compiles. The list
     * is stored by reference and shared with the caller. There are no setters, but the fields are
     * package-private, so classes in this package can still change them.
     */
    public ModelDocumentUpload(String code, String title, String description, String status, boolean upload, ArrayList<ModelArrayList> list, String listItem, String docNo, String date, boolean passport1, boolean passport2) {
        this.code = code;
        this.title = title;
        this.description = description;
        this.status = status;
        this.list = list;
        this.upload = upload;
        this.listItem = listItem;
        this.docNo = docNo;
        this.date = date;
        this.passport1 = passport1;
        this.passport2 = passport2;
    }

    public String getCode() {
        return code;
    }

    public String getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getDate() {
        return date;
    }

    public String getDocNo() {
        return docNo;
    }

    public String getListItem() {
        return listItem;
    }

    public ArrayList<ModelArrayList> getList() {
        return list;
    }

    public boolean isUpload() {
        return upload;
    }

    public boolean isPassport1() {
        return passport1;
    }

    public boolean isPassport2() {
        return passport2;
    }
}
