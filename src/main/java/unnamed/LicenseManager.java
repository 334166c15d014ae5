package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.time.LocalDate;

/**
 * Kind 9: the app's licence, kept in SharedPreferences (phone, unlock, used, chu) and judged by the
 * network date; nothing is allowed before that date is set. Trial: 6 videos; an unlock holds up to
 * and including its stored day.
 */
public final class LicenseManager {
    public final int kind;
    public SharedPreferences prefs;
    public LocalDate date;

    public LicenseManager(Context context, int kind) {
        this.kind = kind;
        this.prefs = context.getSharedPreferences("lt_lic", 0);
    }

    public String getString(String key) {
        return prefs.getString(key, null);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).commit();
    }

    public int usedCount() {
        String used = getString("used");
        return used == null ? 0 : Integer.parseInt(used);
    }

    private Long unlockDay() {
        String unlock = getString("unlock");
        return unlock == null ? null : Long.valueOf(unlock);
    }

    public boolean isUnlocked() {
        Long day = unlockDay();
        return date != null && day != null && day >= date.toEpochDay();
    }

    public boolean isExpired() {
        Long day = unlockDay();
        return date != null && day != null && day < date.toEpochDay();
    }

    public boolean isAllowed() {
        return date != null && (isUnlocked() || (usedCount() < 6 && !isExpired()));
    }
}
