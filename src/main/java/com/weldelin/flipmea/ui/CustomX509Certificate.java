/*
 * Holds one X509Certificate, set directly or taken from an HTTPS server's certificate chain, and
 * exposes its fields as raw values and display strings. With no certificate set, numeric getters
 * return -1, Date and array getters null and string getters an empty string, except
 * getBasicConstraintsAsString, which gives "none". getSigHashAlg, getIssuedTo and
 * getKeyUsageAsString derive shorter display text from the algorithm name, subject and key usage
 * flags.
 */
package com.weldelin.flipmea.ui;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Date;

import javax.net.ssl.HttpsURLConnection;

public class CustomX509Certificate {
    /**
     * Stays null until a setCertificate call succeeds; a failed call leaves the previous value in
     * place.
     */
    private X509Certificate  certificate=null;

    /**
     * argument should not be null
     * @param xc certificate to be set
     * @return true if certificate is set
     */
    public boolean setCertificate(X509Certificate xc){
        if(xc!=null){
            certificate=xc;
            return true;
        }
        else{
            return false;
        }
    }
    /**
     * argument should not be null
     * @param url url of the web site
     * @return true if certificate is set
     */
    public boolean setCertificate(URL url){
        // Connects to the URL and keeps the first certificate of the server's chain, the server's
        // own. A non-HTTPS URL makes the cast throw ClassCastException and an unreachable host an
        // IOException; both are logged and give false. The connection is disconnected in every
        // case.
        HttpsURLConnection connection = null;
        try {
            connection = (HttpsURLConnection) url.openConnection();
            connection.connect();

            if(connection!=null){

                Certificate[] cs = connection.getServerCertificates();

                X509Certificate x509 = (X509Certificate) cs[0];
                certificate = x509;
                return true;
            }
            return false;
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassCastException e) {
            e.printStackTrace();
        } finally {
            if(connection!=null){
                connection.disconnect();
            }
        }


        return false;
    }
    /**
     * argument should not be null
     * @param url url of the web site
     * @return true if certificate is set
     */
    public boolean setCertificate(String url){
        try {
            // A string that is not a valid URL is logged and gives false.
            return setCertificate(new URL(url));

        } catch (MalformedURLException e) {
            e.printStackTrace();

        }
        return false;

    }
    public int getVersion(){
        if(certificate!=null){
            return certificate.getVersion();
        }
        return -1;
    }
    public String getVersionAsString(){
        if(certificate!=null){
            // Version 3 gives "V3".
            return "V"+Integer.toString(getVersion());
        }
        return "";
    }
    public String getSerialNumber(){
        if(certificate!=null){
            // Serial number in lowercase hexadecimal without leading zeros, so 255 becomes "ff".
            return certificate.getSerialNumber().toString(16);
        }
        return "";
    }
    public String getSigAlgName(){
        if(certificate!=null){
            return certificate.getSigAlgName();
        }
        return "";
    }
    /**
     * Cuts the signature algorithm name before "With" or "with": "SHA256withRSA" yields "SHA256".
     * A name containing neither, or starting with it, is returned whole.
     */
    public String getSigHashAlg(){
        String w=getSigAlgName();
        if(w.length()==0){
            return "";
        }else{

            int i=w.indexOf("With");
            if(i<0){
                i=w.indexOf("with");
            }
            if(i>0){
                w = w.substring(0,i);
            }
        }

        return w;
    }
    public String getIssuer(){
        if(certificate!=null){
            return certificate.getIssuerDN().getName();
        }
        return "";
    }
    public Date getValidFrom(){
        if(certificate!=null){
            return certificate.getNotBefore();
        }
        return null;

    }
    public String getValidFromAsString(){
        if(certificate!=null){

            Date d= getValidFrom();
            return d.toString();

        }
        return "";
    }
    public Date getValidTo(){
        if(certificate!=null){
            return certificate.getNotAfter();
        }
        return null;
    }
    public String getValidToAsString(){
        if(certificate!=null){
            Date d= getValidTo();
            return d.toString();

        }
        return "";
    }

    public String getSubject(){
        if(certificate!=null){
            return certificate.getSubjectDN().getName();
        }
        return "";
    }
    public String getAlgorithm(){
        if(certificate!=null){
            return certificate.getPublicKey().getAlgorithm();
        }
        return "";
    }
    public String getAlgorithmWithLength(){

        if(certificate!=null){
            PublicKey pk = certificate.getPublicKey();

            // Rough key size estimate: encoded length minus a fixed header
            byte[] l = pk.getEncoded();
            // A 294-byte encoding gives (294-38)*8 = 2048, shown as the algorithm name followed by
            // " (2048 Bits)".
            String s = Integer.toString((l.length-38)*8);
            return getAlgorithm()+" ("+s+" Bits)";
        }
        return "";
    }
    /**
     * The library returns -1 for a non-CA certificate and the path length limit for a CA; here -1
     * also means no certificate, and the string form shows both as "none".
     */
    public int getBasicConstraints(){
        if(certificate!=null){
            return certificate.getBasicConstraints();
        }
        return -1;

    }
    public String getBasicConstraintsAsString(){
        try{
            if(getBasicConstraints()==-1){
                return "none";
            }else{
                return Integer.toString(getBasicConstraints());
            }
        }catch(NullPointerException npe){

        }


        return "";
    }
    public boolean[] getKeyUsage(){

        if(certificate!=null){
            return certificate.getKeyUsage();
        }
        return null;
    }
    /**
     * Each set flag, in X.509 key usage bit order, appends its name and ", "; the last separator
     * is then removed. Flags 0 and 2 set give "Digital Signature, Key Encipherment".
     */
    public String getKeyUsageAsString(){

        boolean[] kg = getKeyUsage();

        String w="";
        if(kg==null){
            return w;
        }
        if(kg[0]){
            w+="Digital Signature, ";
        }
        if(kg[1]){
            w+="Non Repudiation, ";
        }
        if(kg[2]){
            w+="Key Encipherment, ";
        }
        if(kg[3]){
            w+="Data Encipherment, ";
        }
        if(kg[4]){
            w+="Key Agreement, ";
        }
        if(kg[5]){
            w+="Key Certificate Signature, ";
        }
        if(kg[6]){
            w+="CRL Signature, ";
        }
        if(kg[7]){
            w+="Encipher Only, ";
        }
        if(kg[8]){
            w+="Decipher Only, ";
        }
        if(w.length()>0){
            w= w.substring(0, w.length()-2);
        }
        return w;
    }
    /**
     * Extracts the CN value from the subject name, up to the next comma or the end:
     * "CN=Alpha,O=Beta" gives "Alpha". A subject without "CN=" gives an empty string.
     */
    public String getIssuedTo(){
        String w =getSubject();
        if(w.length()>0){
            int s = w.indexOf("CN=");
            if(s<0){
                return "";
            }
            s+=3;
            int e = w.indexOf(',',s+1);
            if(e<0){
                e = w.length();
            }
            w= w.substring(s, e);
        }
        return w;
    }
}
