// Stand-in for the HMS scan kit's ScanUtil: there is no camera scanner, so startScan opens
// ScanKitActivity (declared in the app's manifest), where the code is typed; it comes back to
// onActivityResult as an HmsScan under RESULT with RESULT_OK.
package com.huawei.hms.hmsscankit;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;

public class ScanUtil {
    public static final String RESULT = "SCAN_RESULT";

    public static void startScan(Activity activity, int requestCode, HmsScanAnalyzerOptions options) {
        activity.startActivityForResult(new Intent(activity, ScanKitActivity.class), requestCode);
    }
}
