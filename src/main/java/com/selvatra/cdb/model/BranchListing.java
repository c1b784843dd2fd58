/*
 * Holds one bank branch's details: code, name, type, facilities, five address lines, postcode,
 * coordinates, contact, fax, area code and status. The same class also acts as a container for a
 * branch list, a raw JSON array and a state lookup map. Only the sixteen single-branch strings go
 * through Parcel, handled in the same order by writeToParcel and the Parcel constructor; the JSON
 * array, map, list, stateName and stateOid are unset after a round trip. setBankBranchArray stores
 * field-by-field copies of the given branches rather than the caller's objects.
 */
package com.selvatra.cdb.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

public class BranchListing implements Parcelable {

    /**
     * Kept exactly as given; the setter stores the reference, and nothing here turns it into
     * BranchListing objects.
     */
    private JSONArray bankBranchJSONArray;

    private String branchCode;
    private String branchName;
    private String branchType;
    private String facilities;
    private String branchAddr1;
    private String branchAddr2;
    private String branchAddr3;
    private String branchAddr4;
    private String branchAddr5;
    private String branchPostcode;
    /**
     * Latitude and longitude are strings, so any numeric use needs parsing by the caller.
     */
    private String latitude;
    private String longitude;
    private String branchContact;
    private String branchFax;
    private String areaCode;
    private String status;
    private String stateName;
    private String stateOid;

    /**
     * Package-private, unlike the other fields, so classes in the same package can read it
     * directly as well as through its getter.
     */
    HashMap<String, Object> stateListingMap;
    private ArrayList<BranchListing> bankBranchArray;

    public BranchListing() {
    }

    /**
     * Builds a container that holds only the state map; every branch field stays null.
     */
    public BranchListing(HashMap<String, Object> stateListingMap) {
        this.stateListingMap = stateListingMap;
    }

    /**
     * Parameters follow the same order as the parcel fields, from branchCode to status, which
     * keeps both lists easy to compare when a field is added.
     */
    public BranchListing(String branchCode, String branchName, String branchType, String facilities, String branchAddr1, String branchAddr2, String branchAddr3, String branchAddr4, String branchAddr5, String branchPostcode, String latitude, String longitude, String branchContact, String branchFax, String areaCode, String status) {
        this.branchCode = branchCode;
        this.branchName = branchName;
        this.branchType = branchType;
        this.facilities = facilities;
        this.branchAddr1 = branchAddr1;
        this.branchAddr2 = branchAddr2;
        this.branchAddr3 = branchAddr3;
        this.branchAddr4 = branchAddr4;
        this.branchAddr5 = branchAddr5;
        this.branchPostcode = branchPostcode;
        this.latitude = latitude;
        this.longitude = longitude;
        this.branchContact = branchContact;
        this.branchFax = branchFax;
        this.areaCode = areaCode;
        this.status = status;
    }

    /**
     * Reads the sixteen strings in writeToParcel's order. Changing the order in one method without
     * the other would put each value into the wrong field without any error.
     */
    protected BranchListing(Parcel in) {
        branchCode = in.readString();
        branchName = in.readString();
        branchType = in.readString();
        facilities = in.readString();
        branchAddr1 = in.readString();
        branchAddr2 = in.readString();
        branchAddr3 = in.readString();
        branchAddr4 = in.readString();
        branchAddr5 = in.readString();
        branchPostcode = in.readString();
        latitude = in.readString();
        longitude = in.readString();
        branchContact = in.readString();
        branchFax = in.readString();
        areaCode = in.readString();
        status = in.readString();
    }

    /**
     * Android reads this static CREATOR to rebuild branches from a parcel, and newArray returns an
     * array of nulls of the given size.
     */
    public static final Creator<BranchListing> CREATOR = new Creator<BranchListing>() {
        @Override
        public BranchListing createFromParcel(Parcel in) {
            return new BranchListing(in);
        }

        @Override
        public BranchListing[] newArray(int size) {
            return new BranchListing[size];
        }
    };

    public JSONArray getBankBranchJSONArray() {
        return bankBranchJSONArray;
    }

    public void setBankBranchJSONArray(JSONArray bankBranchJSONArray) {
        this.bankBranchJSONArray = bankBranchJSONArray;
    }

    public HashMap<String, Object> getStateListingMap() {
        return stateListingMap;
    }

    public void setStateListingMap(HashMap<String, Object> stateListingMap) {
        this.stateListingMap = stateListingMap;
    }

    public String getBranchCode() {
        return branchCode;
    }

    public void setBranchCode(String branchCode) {
        this.branchCode = branchCode;
    }

    public String getBranchName() {
        return branchName;
    }

    public void setBranchName(String branchName) {
        this.branchName = branchName;
    }

    public String getBranchType() {
        return branchType;
    }

    public void setBranchType(String branchType) {
        this.branchType = branchType;
    }

    public String getFacilities() {
        return facilities;
    }

    public void setFacilities(String facilities) {
        this.facilities = facilities;
    }

    public String getBranchAddr1() {
        return branchAddr1;
    }

    public void setBranchAddr1(String branchAddr1) {
        this.branchAddr1 = branchAddr1;
    }

    public String getBranchAddr2() {
        return branchAddr2;
    }

    public void setBranchAddr2(String branchAddr2) {
        this.branchAddr2 = branchAddr2;
    }

    public String getBranchAddr3() {
        return branchAddr3;
    }

    public void setBranchAddr3(String branchAddr3) {
        this.branchAddr3 = branchAddr3;
    }

    public String getBranchAddr4() {
        return branchAddr4;
    }

    public void setBranchAddr4(String branchAddr4) {
        this.branchAddr4 = branchAddr4;
    }

    public String getBranchAddr5() {
        return branchAddr5;
    }

    public void setBranchAddr5(String branchAddr5) {
        this.branchAddr5 = branchAddr5;
    }

    public String getBranchPostcode() {
        return branchPostcode;
    }

    public void setBranchPostcode(String branchPostcode) {
        this.branchPostcode = branchPostcode;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getBranchContact() {
        return branchContact;
    }

    public void setBranchContact(String branchContact) {
        this.branchContact = branchContact;
    }

    public String getBranchFax() {
        return branchFax;
    }

    public void setBranchFax(String branchFax) {
        this.branchFax = branchFax;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public ArrayList<BranchListing> getBankBranchArray() {
        return bankBranchArray;
    }

    /**
     * With null, the field simply becomes null. With a list, the field ends up pointing at a new
     * list of new BranchListing objects, one per input element in the same order, so later edits
     * to the caller's list or its elements do not reach the stored copies.
     */
    public void setBankBranchArray(ArrayList<BranchListing> bankBranchArray) {
        this.bankBranchArray = bankBranchArray;
        if(bankBranchArray!=null){
            // copy into a fresh list so the source list is not modified while iterating
            this.bankBranchArray = new ArrayList<>();
            // A null element would throw NullPointerException at the first getter call below.
            for(BranchListing object : bankBranchArray){
                // Each copy takes the sixteen branch fields, the same set the parcel writes; its
                // own container fields stay unset.
                BranchListing branchListing=new BranchListing();
                branchListing.setAreaCode(object.getAreaCode());
                branchListing.setBranchAddr1(object.getBranchAddr1());
                branchListing.setBranchAddr2(object.getBranchAddr2());
                branchListing.setBranchAddr3(object.getBranchAddr3());
                branchListing.setBranchAddr4(object.getBranchAddr4());
                branchListing.setBranchAddr5(object.getBranchAddr5());
                branchListing.setBranchPostcode(object.getBranchPostcode());
                branchListing.setBranchCode(object.getBranchCode());
                branchListing.setBranchContact(object.getBranchContact());
                branchListing.setBranchFax(object.getBranchFax());
                branchListing.setBranchType(object.getBranchType());
                branchListing.setFacilities(object.getFacilities());
                branchListing.setLatitude(object.getLatitude());
                branchListing.setLongitude(object.getLongitude());
                branchListing.setStatus(object.getStatus());
                branchListing.setBranchName(object.getBranchName());
                this.bankBranchArray.add(branchListing);
            }
        }
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes only the branch strings; readString on the receiving side returns null for any that
     * were null here.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(branchCode);
        dest.writeString(branchName);
        dest.writeString(branchType);
        dest.writeString(facilities);
        dest.writeString(branchAddr1);
        dest.writeString(branchAddr2);
        dest.writeString(branchAddr3);
        dest.writeString(branchAddr4);
        dest.writeString(branchAddr5);
        dest.writeString(branchPostcode);
        dest.writeString(latitude);
        dest.writeString(longitude);
        dest.writeString(branchContact);
        dest.writeString(branchFax);
        dest.writeString(areaCode);
        dest.writeString(status);
    }
}
