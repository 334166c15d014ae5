package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Debug;

import java.io.File;
import java.security.MessageDigest;
import java.util.Scanner;

/** Tells whether this is the publisher's build: its signing certificate, a debugger, a hook. */
public final class IntegrityChecker {
    private IntegrityChecker() {
    }

    /** Lower-case hex SHA-256 of the app's signing certificate. */
    public static String signature(Context context) throws Exception {
        PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES);
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(info.signingInfo.getApkContentsSigners()[0].toByteArray());
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /** True when the process is being debugged or traced, or a hooking framework is loaded. */
    public static boolean checkRuntime() {
        if (Debug.isDebuggerConnected() || Debug.waitingForDebugger()) {
            return true;
        }
        try {
            Class.forName("de.robv.android.xposed.XposedBridge");
            return true;
        } catch (ClassNotFoundException e) {
            // not hooked by Xposed
        }
        File status = new File("/proc/self/status");
        File maps = new File("/proc/self/maps");
        try (Scanner lines = new Scanner(status)) {
            while (lines.hasNextLine()) {
                String line = lines.nextLine();
                if (line.startsWith("TracerPid:") && !line.substring(10).trim().equals("0")) {
                    return true;
                }
            }
        } catch (Exception e) {
            // no status file to read
        }
        try (Scanner lines = new Scanner(maps)) {
            while (lines.hasNextLine()) {
                String line = lines.nextLine().toLowerCase();
                if (line.contains("frida") || line.contains("xposed") || line.contains("substrate")) {
                    return true;
                }
            }
        } catch (Exception e) {
            // no maps file to read
        }
        return false;
    }
}
