/*
 * Holds the "key not allowed" message formats by language code, with English and German set at
 * construction; each format takes the key name through %s.
 */
package de.selrador;

import java.util.HashMap;

public class ClassLockKeyLang {
    HashMap<String, String> AccessForbidden = new HashMap<>();

    public HashMap<String, String> getAccessForbidden() {
        return AccessForbidden;
    }

    public void setAccessForbidden(HashMap<String, String> accessForbidden) {
        AccessForbidden = accessForbidden;
    }

    ClassLockKeyLang() {
        this.AccessForbidden.put("en", "Key[%s], not allowed!");
        this.AccessForbidden.put("de", "Taste[%s], nicht erlaubt!");
    }
}
