package com.selvatra.cdb.utils;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;

public class AccessUserFiles {

    /**
     * The phone number (digits and a leading "+" only) of the most recently updated contact, or ""
     * when there is none. Callers only pass the resolver, not the picked contact's URI.
     */
    public static String getContact(ContentResolver resolver) {
        try (Cursor cursor = resolver.query(Phone.CONTENT_URI, new String[]{Phone.NUMBER}, null, null,
                Phone.CONTACT_LAST_UPDATED_TIMESTAMP + " DESC")) {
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
