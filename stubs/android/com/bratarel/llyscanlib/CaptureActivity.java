/*
 * Stand-in for the llyscanlib QR/barcode scan screen: there is no camera scanning here, the code
 * is typed in instead. OK returns it the way the scanner reports a hit: result code 1000 with the
 * text in the "orderNo" extra.
 */
package com.bratarel.llyscanlib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.bratarel.life.R;

public class CaptureActivity extends Activity {

    private static final int RESULT_SCANNED = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.llyscan_capture);
        final EditText input = (EditText) findViewById(R.id.capture_input);
        findViewById(R.id.capture_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_SCANNED, new Intent().putExtra("orderNo", input.getText().toString()));
                finish();
            }
        });
    }
}
