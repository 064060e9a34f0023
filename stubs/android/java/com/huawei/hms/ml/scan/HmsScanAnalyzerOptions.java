// Stand-in for the HMS scan kit's scan options: the code types to look for (an OR of HmsScan's
// *_SCAN_TYPE flags). The typed-code stand-in accepts any text, so they are only kept.
package com.huawei.hms.ml.scan;

public class HmsScanAnalyzerOptions {
    public final int scanTypes;

    private HmsScanAnalyzerOptions(int scanTypes) {
        this.scanTypes = scanTypes;
    }

    public static class Creator {
        private int scanTypes;

        public Creator setHmsScanTypes(int... types) {
            scanTypes = 0;
            for (int type : types) {
                scanTypes |= type;
            }
            return this;
        }

        public HmsScanAnalyzerOptions create() {
            return new HmsScanAnalyzerOptions(scanTypes);
        }
    }
}
