/*
 * A plain data holder for one nominee. Each of its twenty-two String fields has a getter and a
 * setter, and nothing is parsed, checked or derived, so whatever one screen sets is exactly what
 * the other screen reads back once the Intent extra is rebuilt.
 */
package com.mirarel.hello_geojit.Util;

import java.io.Serializable;

/**
 * One nominee as the nominee list and ActivityNomForm pass it to each other in an Intent extra
 * ("nominidata"). Add1-Add4 are the address lines, Number the nominee's place in the list (1-3),
 * Id the identity proof's code, Idno its number and Documentid the uploaded proof document.
 */
public class NomineeLis implements Serializable {

    /**
     * Because every field is a String, default Java serialization writes the whole object into the
     * Intent extra. A new field of a type that is not Serializable would make that write fail.
     */
    private String title;
    private String add1;
    private String add2;
    private String add3;
    private String add4;
    private String firstname;
    private String middlename;
    private String lastname;
    private String email;
    private String mobile;
    private String pin;
    private String relation;
    private String city;
    private String state;
    private String country;
    /**
     * The share is held as text. No range is checked, and nothing here relates it to the shares of
     * the other nominees.
     */
    private String share;
    private String id;
    private String idno;
    private String flag;
    /**
     * The date of birth is kept as whatever string is set, and this class enforces no date format.
     */
    private String dob;
    private String documentid;
    private String number;

    /**
     * Every field starts as null and stays null until its setter runs, so a getter on a partly
     * filled nominee returns null rather than empty text. Callers that show or compare a value
     * must allow for that.
     */
    public String getTitle() {
        return title;
    }

    /**
     * Setters store the given reference as is, with no trimming and no null check, so passing null
     * clears the field.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getMiddlename() {
        return middlename;
    }

    public void setMiddlename(String middlename) {
        this.middlename = middlename;
    }

    public String getLastname() {
        return lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public String getRelation() {
        return relation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getShare() {
        return share;
    }

    public void setShare(String share) {
        this.share = share;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIdno() {
        return idno;
    }

    public void setIdno(String idno) {
        this.idno = idno;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getDocumentid() {
        return documentid;
    }

    public void setDocumentid(String documentid) {
        this.documentid = documentid;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }
    /**
     * The address lines are independent fields, so an empty middle line is kept as set and is not
     * shifted up.
     */
    public String getAdd1() {
        return add1;
    }

    public void setAdd1(String add1) {
        this.add1 = add1;
    }

    public String getAdd2() {
        return add2;
    }

    public void setAdd2(String add2) {
        this.add2 = add2;
    }

    public String getAdd3() {
        return add3;
    }

    public void setAdd3(String add3) {
        this.add3 = add3;
    }

    public String getAdd4() {
        return add4;
    }

    public void setAdd4(String add4) {
        this.add4 = add4;
    }
}
