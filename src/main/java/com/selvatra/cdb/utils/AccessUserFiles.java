package com.selvatra.cdb.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;

public class AccessUserFiles {

    /**
     * The phone number (digits and a leading "+" only) of the contact that a contact picker
     * returned, or "" when it has none.
     */
    public static String getContact(ContentResolver resolver, Uri contact) {
        try (Cursor cursor = resolver.query(Phone.CONTENT_URI, new String[]{Phone.NUMBER}, Phone.CONTACT_ID + " = ?",
                new String[]{String.valueOf(ContentUris.parseId(contact))}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                String number = cursor.getString(0);
                return number == null ? "" : number.replaceAll("[^0-9+]", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
