package data;

import org.json.JSONException;

/**
 * A user's profile as the login, register and user-info replies give it.
 * Several fields carry the same value under the names different screens read.
 */
public class ProfileData {
    public final String userId;
    public final String lastName;
    public final String name;
    public final String firstName;
    public final String phone;
    public final String contact;
    public final String email;
    public final String status;
    public final String loginType;
    public final String notify;
    public final String deviceId;
    public final String fcmId;
    public final String created;
    public final String modified;
    public final String photo;
    public final String pathImage;
    public final String userCategory;
    public final String newMobile;
    public final String currency;
    public final String cc;
    public final String prefix;
    public final String gender;
    public final String address;
    public final String city;
    public final String token;
    public final String gst;
    public final String country;
    public final String role;
    public final String userRole;
    /**
     * These five are final and initialised to "", and the constructor never sets them, so they are
     * always "".
     */
    public final String referralCode = "";
    public final String termsAccepted = "";
    public final String profileComplete = "";
    public final String isVerified = "";
    public final String emailVerified = "";

    /**
     * Twenty-five parameters, all Strings: the compiler cannot catch a swapped argument, so keep
     * call sites in this order.
     */
    public ProfileData(String id, String nom, String prenom, String phone, String email, String statut,
                       String loginType, String toNotify, String deviceId, String fcmId, String created,
                       String modified, String photoPath, String userCategory, String newMobile, String currency,
                       String cc, String prefix, String gender, String address, String city, String token,
                       String gst, String country, String role) throws JSONException {
        // Only id is checked; a null id throws JSONException, and every other argument may be
        // null.
        if (id == null) {
            throw new JSONException("profile without id");
        }
        this.userId = id;
        // nom fills both lastName and name; prenom fills firstName.
        this.lastName = nom;
        this.name = nom;
        this.firstName = prenom;
        this.phone = phone;
        // contact, pathImage and userRole copy phone, photoPath and role; the fields are final, so
        // each pair always holds the same value.
        this.contact = phone;
        this.email = email;
        this.status = statut;
        this.loginType = loginType;
        this.notify = toNotify;
        this.deviceId = deviceId;
        this.fcmId = fcmId;
        this.created = created;
        this.modified = modified;
        this.photo = photoPath;
        this.pathImage = photoPath;
        this.userCategory = userCategory;
        this.newMobile = newMobile;
        this.currency = currency;
        this.cc = cc;
        this.prefix = prefix;
        this.gender = gender;
        this.address = address;
        this.city = city;
        this.token = token;
        this.gst = gst;
        this.country = country;
        this.role = role;
        this.userRole = role;
    }
}
