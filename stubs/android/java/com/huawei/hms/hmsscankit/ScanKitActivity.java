// Stand-in for the HMS scan kit's camera scan screen: the code is typed into a text field and the
// confirm button returns it as the scan result (an HmsScan under ScanUtil.RESULT, RESULT_OK).
// Back cancels. The field is android.R.id.edit, the button android.R.id.button1; the views are
// built in code, so no resources are needed.
package com.huawei.hms.hmsscankit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.huawei.hms.ml.scan.HmsScan;

public class ScanKitActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final EditText code = new EditText(this);
        code.setId(android.R.id.edit);
        code.setSingleLine(true);
        Button confirm = new Button(this);
        confirm.setId(android.R.id.button1);
        confirm.setText(android.R.string.ok);
        confirm.setOnClickListener(v -> {
            setResult(RESULT_OK, new Intent().putExtra(ScanUtil.RESULT, new HmsScan(code.getText().toString())));
            finish();
        });
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(code);
        root.addView(confirm);
        setContentView(root);
    }
}
